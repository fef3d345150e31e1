/*
 * Holds one app entry: title, component, intent, package and class names, and the screen and
 * position that key its slot in the favorites table. The intent is saved as its toUri(0) string
 * and restored through setIntentFromUri. loadIcon2 finds an icon through the application's
 * PackageManager.
 */
package com.common.data.app;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.net.URISyntaxException;

@TargetApi(15)
public class AppInfo {

	/**
	 * -1 means no icon resource is set, and the list then draws the icon from loadIcon2.
	 */
	public int iconRes = -1;
    private String title;
    private ComponentName componentName;
    private Intent intent;
    private String packageName;
    private String className;
    private int screen;
    private int position;
    
	public AppInfo() {}

    public AppInfo(String appTitle) {
        title = appTitle;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }    
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Resolves componentName to an activity and uses its icon, or a service's icon when only a
     * service matched. With neither, it falls back to the application icon of packageName. Any
     * failure, such as a package that is not installed, is printed and null is returned.
     */
    public Drawable loadIcon2() {
    	
    	
        
    	Drawable drawable = null;
    	
    	try {
    		Intent i = new Intent();
    		i.setComponent(componentName);
    		PackageManager pm = EasyController.getInstance().getPackageManager();
    		ResolveInfo resolveInfo = pm.resolveActivity(i,PackageManager.MATCH_DEFAULT_ONLY);
    		
    		if(resolveInfo != null){
        		if(resolveInfo != null && resolveInfo.activityInfo != null){
        			drawable = resolveInfo.activityInfo.loadIcon(pm);

                }else if(resolveInfo != null &&  resolveInfo.serviceInfo != null){
                	
                	drawable = resolveInfo.serviceInfo.loadIcon(pm);

                }
    		}
    		
    		// Fall back to the application icon of the package
    		if(drawable!=null){
    			return drawable;
    		}else
    		return EasyController.getInstance().getPackageManager()
    		.getApplicationInfo(packageName, 0)
    		.loadIcon(EasyController.getInstance().getPackageManager());
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return null;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * A null URI leaves the current intent unchanged, as does a URI that fails to parse; the parse
     * error is printed.
     */
    public void setIntentFromUri(String uri) {
        if(uri != null){
            try {
                intent = Intent.getIntent(uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }

	/**
	 * Shows only the title and component.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Item(");
		sb.append("title = ");
		sb.append(title);
		sb.append(" componentName=");
		sb.append(componentName);
		sb.append(" )");
		return sb.toString();
	}
}
