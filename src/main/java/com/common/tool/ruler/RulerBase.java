/*
 * Holds the application and display contexts plus the active and imperialMode flags shared by
 * rulers. setOrientation, recycle and saveState do nothing here; RulerView overrides all three.
 */
package com.common.tool.ruler;

import android.content.Context;

public abstract class RulerBase {

    protected Context appContext;
    protected Context displayContext;

    protected boolean active;
    protected boolean imperialMode = false;

    public RulerBase(Context applicationContext, Context displayContext) {
        this.appContext = applicationContext;
        this.displayContext = displayContext;
        this.imperialMode = false;
    }

    public void setOrientation(int orientation) {
    }

    public void recycle() {
    }

    public void saveState() {
    }
}
