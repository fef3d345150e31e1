/*
 * RelativeLayout wrapper that forwards stop, start and destroy to an optional WeatherEdge set by
 * callers; while weatherEdge is null each call does nothing, and destroy leaves the field set.
 */
package com.fenvilin.edge8.people;

import android.content.Context;
import android.widget.RelativeLayout;

import com.common.tool.weather.WeatherEdge;

public class WeatherLayout extends RelativeLayout {
    public WeatherEdge weatherEdge = null;

    public WeatherLayout(Context context) {
        super(context);
    }

    public void stop() {
        if (this.weatherEdge != null) {
            this.weatherEdge.stopAnimation();
        }
    }

    public void start() {
        if (this.weatherEdge != null) {
            this.weatherEdge.myStartAnimation();
        }
    }

    public void destroy() {
        if (this.weatherEdge != null) {
            this.weatherEdge.onDestroy();
        }
    }
}
