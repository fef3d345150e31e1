package com.common.tool.wallpaper;

/**
 * A grid page of the hub that redraws its cells when the theme mode or the ad queue changes.
 */
public interface ThemeModeListener {
    /**
     * The hub calls this after each native ad arrives, and only on the page in front.
     */
    void refreshGrid();
}
