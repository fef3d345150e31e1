package com.common.tool.music.utils;

import android.view.View;

import com.common.tool.music.enums.MusicLoadState;

/** Shows one of a list, its loading row and its failed row. */
public class LoadStateHelper {
    public static void setState(View content, View loading, View fail, MusicLoadState state) {
        // Exactly one view is visible in each of the three states. Any other state hides all
        // three.
        content.setVisibility(state == MusicLoadState.LOAD_SUCCESS ? View.VISIBLE : View.GONE);
        loading.setVisibility(state == MusicLoadState.LOADING ? View.VISIBLE : View.GONE);
        fail.setVisibility(state == MusicLoadState.LOAD_FAIL ? View.VISIBLE : View.GONE);
    }
}
