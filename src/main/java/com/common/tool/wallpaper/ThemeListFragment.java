package com.common.tool.wallpaper;

/**
 * The wallpaper hub's first page: the theme categories.
 */
public class ThemeListFragment extends ThemeCategoriesFragment {
}
