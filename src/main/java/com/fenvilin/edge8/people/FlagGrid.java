/*
 * RelativeLayout holding a 5-by-3 DraggableFlagView grid filled by callers. release frees all 15
 * cells row by row, then drops the array; an exception, such as from an empty cell, ends the walk
 * and is only logged.
 */
package com.fenvilin.edge8.people;

import android.content.Context;
import android.widget.RelativeLayout;

import com.common.ui.DraggableFlagView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FlagGrid extends RelativeLayout {

    public DraggableFlagView[][] flags = new DraggableFlagView[5][3];

    public FlagGrid(Context context) {
        super(context);
    }

    public void release() {
        try {
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 3; j++) {
                    this.flags[i][j].release();
                }
            }
            this.flags = null;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
