/*
 * Lists apps from the application's pendingMap followed by its favoriteMap and acts on a tap in
 * one of two modes set by the "selectWhichApp" extra. Without that extra, the tapped app is
 * written to the favorites table at the "EditPosition" slot on the edge screen, shortcuts are
 * reloaded and the position is returned as the result. With it, the app's package name is stored
 * in preferences under the extra's value. Either mode then sends the show-edge broadcast and
 * finishes. A receiver for updateListAction, registered in onCreate and unregistered in onDestroy,
 * refills the lists from those maps and refreshes the adapter.
 */
package com.common.data.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.unlock.UnlockManager;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.loader.SkinManager;

public class OtherAppsActivity extends Activity{

    
     /**
      * Only set when AppHelper.isRatedByUser is false; otherwise it stays null.
      */
     UnlockManager appHelper;
    
    List<AppInfo> appItems;
    
    List<AppInfo> leftItems;
    
    List<AppInfo> rightItems;
        
    private View statusBarView;
    
	final BaseAdapter adapter = new BaseAdapter(){
		
		// getView gives every row a new listener holding that row's index into the combined list.
		class ItemClickListener implements View.OnClickListener{
		    
		    private int position;
		    
		    public ItemClickListener(int position){
		        this.position = position;
		    }
		    
			@Override
			public void onClick(View v) {
			    
			    // selectWhichApp is null when the extra is absent, and TextUtils.isEmpty treats
			    // null and "" alike, so both choose slot editing.
			    if(TextUtils.isEmpty(selectWhichApp)){
			        int currentPosition = getIntent().getIntExtra("EditPosition", -1);
		            // -1 means the caller passed no slot, so nothing is saved.
		            if(currentPosition == -1){
		                return;
		            }
		            
		            AppInfo apinfo = getItemAt(position);
		            if(apinfo == null){
		                return;
		            }
		            
		            apinfo.setPosition((currentPosition));
		            
		            // The item is written before the shortcut reload is requested and before the
		            // result is returned.
		            saveItem(apinfo);
		            
		            ((EasyController) getApplication()).loadShortcuts(true);
		            
		            Intent resultIntent = new Intent();
		            
		            resultIntent.putExtra("EditPosition", currentPosition);
		            setResult(Activity.RESULT_OK, resultIntent);
		            
		            sendEdgeBroadcast();
		            
		            finish();
			    }else{
			        //application select
			        AppInfo apinfo = getItemAt(position);
	                if(apinfo == null || TextUtils.isEmpty(apinfo.getPackageName())){
	                    return;
	                }
			        
	                EasyController.getInstance().prefsEditor.putString(selectWhichApp, apinfo.getPackageName());
	                EasyController.getInstance().prefsEditor.commit();
			        sendEdgeBroadcast();
			        finish();
			    }
			}
			
			
			
		}
		
		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}
		
		// Indexes run through leftItems, then rightItems. With 3 left and 5 right items, position
		// 4 maps to rightItems index 1 and position 8 returns null.
		public AppInfo getItemAt(int position){
		    if(position < leftItems.size()){
		        return leftItems.get(position);
		    }else if ((position - leftItems.size()) < rightItems.size()){
		        return rightItems.get(position - leftItems.size());
		    }
		    
		    return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup vg) {
			// A new row view is inflated on every call; convertView is not reused.
			LinearLayout view = (LinearLayout) LinearLayout.inflate(getBaseContext(), R.layout.e8, null);
			
			ImageView icon = (ImageView) view.findViewById(R.id.mn);
			TextView text = (TextView) view.findViewById(R.id.ms);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.mp);
			RelativeLayout fayoutItem = (RelativeLayout) view.findViewById(R.id.ml);
			AppInfo appInfo  = getItemAt(position);
			if(appInfo == null){
			    return view;
			}
			
			// The app's own icon is used when iconType is 2 or no skin resource is set; a
			// failed skin lookup falls back to the plain resource.
			if(AppHelper.iconType == 2 || appInfo.iconRes == -1){
	               icon.setImageDrawable(appInfo.loadIcon2());
	           }else{
	               try{
                       icon.setImageDrawable(SkinManager.getInstance().getDrawable(appInfo.iconRes));
	               }catch(Exception e){
	                   e.printStackTrace();
	                   icon.setImageResource(appInfo.iconRes);
	               }
	           }
			text.setText(appInfo.getTitle());
			
			checkBox.setVisibility(View.GONE);

			fayoutItem.setOnClickListener(new ItemClickListener(position));

			return view;
		}

		@Override
		public int getCount() {
			// The count comes from appItems while rows come from leftItems and rightItems, so rows
			// past their combined size show an empty item.
			// The rows are the visible entries, then the rest: both lists, as getItemAt reads them.
			return leftItems.size() + rightItems.size();
		}
	};

	BroadcastReceiver updateReceiver  = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

		    
			EasyController ctx = (EasyController) context.getApplicationContext();
		    
			if(adapter!=null){
				
			    // The fields keep their list objects; every refresh clears and refills them from
			    // the maps before the adapter is notified.
			    if(appItems == null){
			        appItems = new ArrayList<AppInfo>(ctx.shortcutMap.values());
		        }
		        appItems.clear();
				appItems.addAll(ctx.shortcutMap.values());
				
				if(leftItems == null){
	                leftItems = new ArrayList<AppInfo>(ctx.pendingMap.values());
	            }
	            leftItems.clear();
	            leftItems.addAll(ctx.pendingMap.values());
	            
                if(rightItems == null){
                    rightItems = new ArrayList<AppInfo>(ctx.favoriteMap.values());
                }
                rightItems.clear();
                rightItems.addAll(ctx.favoriteMap.values());
				
				adapter.notifyDataSetChanged();
			}
			
		}
	};

    private String selectWhichApp = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EasyController ctx = (EasyController) getApplicationContext();
		
		// Starts loading only when no load is running. The lists below are snapshots of the maps,
		// and later changes arrive through updateReceiver.
		if(!ctx.isLoading()){
            ctx.startLoadTask();
		}
		
		appItems = new ArrayList<AppInfo>(ctx.shortcutMap.values());
		leftItems = new ArrayList<AppInfo>(ctx.pendingMap.values());
        rightItems = new ArrayList<AppInfo>(ctx.favoriteMap.values());
        
        // 设置全屏
        if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23){
            // API 19 to 22 only make both bars translucent.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        else if(Build.VERSION.SDK_INT >= 23){
            // From API 23 the layout extends behind the bars, and both bar colors are set fully
            // transparent.
            try{
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0x00000000);
                window.setNavigationBarColor(0x00000000);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        setContentView(R.layout.gf);

        LinearLayout mRootView = (LinearLayout) findViewById(R.id.a3x);
        
        if(AppHelper.hasNavigationBar){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
            // With a navigation bar, the bottom margin is realDisplayHeight minus screen
            // height, e.g. 1800 minus 1920 gives -120.
            layoutParams.bottomMargin = AppHelper.realDisplayHeight - getResources().getDisplayMetrics().heightPixels;
            mRootView.setLayoutParams(layoutParams);
        }
        // 状态栏
        statusBarView = findViewById(R.id.a5n);
        
        // statusBarView is shown only from API 19, matching the window settings above.
        if(Build.VERSION.SDK_INT >= 19){
            statusBarView.setVisibility(View.VISIBLE);
        }
		
		ListView listView = (ListView) findViewById(R.id.tn);
		
		listView.setAdapter(adapter);

		IntentFilter filter = new IntentFilter();
		filter.addAction(EasyController.updateListAction);
		// The receiver is registered for the whole activity life and unregistered in onDestroy.
		registerReceiver(updateReceiver, filter);
		
		
		if(!AppHelper.isRatedByUser){
			appHelper = UnlockManager.getInstance(getApplicationContext());
		}
		
		
        try{
            AnalyticsHelper.logEvent(""+getLocalClassName());
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // A null result here selects slot editing in onClick.
        selectWhichApp = getIntent().getStringExtra("selectWhichApp");
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}
	
	/**
	 * Sets the screen to EasyController.edgeScreen before updateAppInfo so the where clause
	 * targets that screen. The provider opens its own database, which is closed afterwards.
	 */
	private void saveItem(AppInfo appInfo) {
        EasyController ctx = EasyController.getInstance();
        AppEdgeProvider favoriteProvider = new AppEdgeProvider(ctx);
        
        
        appInfo.setScreen(EasyController.edgeScreen);

        favoriteProvider.updateAppInfo(appInfo);
        
        if (favoriteProvider != null) {
            favoriteProvider.closeDatabase();
        }
    }
	
	public void sendEdgeBroadcast(){
        boolean have = true;
            
        try {
            // From API 23 the broadcast needs overlay permission. Below 23, or if the check
            // throws, have stays true and the broadcast is sent.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)){
                 have = false;
            }else{
                 have = true;
            }
        }catch (Throwable e) {  
        }
            
        if(have){
            Intent intent = new Intent("com.smart.show_edge");
            sendBroadcast(intent);
       }
    }

}
