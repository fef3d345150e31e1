package com.common.tool.wallpaper;

/**
 * The hub learns which grid page is in front (null when none is).
 */
public interface PageSelectionListener {
    /**
     * page is null when no grid page is in front. The hub then redraws nothing when an ad arrives.
     */
    void onPageSelected(ThemeModeListener page);
}
