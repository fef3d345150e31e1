// Stand-in for the skin library's settings (solid.ren.skinlibrary): which skin file is in use.
package solid.ren.skinlibrary;

import android.content.Context;

public class SkinConfig {
    public static final String DEFAULT_SKIN = "skin_default";

    public static String getCustomSkinPath(Context context) {
        return context.getSharedPreferences("skin", Context.MODE_PRIVATE).getString("custom_skin_path", DEFAULT_SKIN);
    }

    public static boolean isDefaultSkin(Context context) {
        return DEFAULT_SKIN.equals(getCustomSkinPath(context));
    }

    public static void saveSkinPath(Context context, String path) {
        context.getSharedPreferences("skin", Context.MODE_PRIVATE).edit().putString("custom_skin_path", path).commit();
    }
}
