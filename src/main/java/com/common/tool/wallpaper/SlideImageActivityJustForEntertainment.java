package com.common.tool.wallpaper;

/** The slide viewer for the entertainment panel and the media hub: the same swipe through IMAGE_ARRAY from POSITION_ID. */
public class SlideImageActivityJustForEntertainment extends SlideImageActivity {
}
