/*
 * RelativeLayout with left and right panels and one DraggableFlagView slot per entry in
 * AppHelper.peopleSlots, all filled by callers.
 */
package com.fenvilin.edge8.people;

import android.content.Context;
import android.widget.RelativeLayout;

import com.common.ui.DraggableFlagView;
import com.common.AppHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FlagList extends RelativeLayout {
    public RelativeLayout leftPanel = null;
    public RelativeLayout rightPanel = null;
    /**
     * Array length follows AppHelper.peopleSlots at construction time and does not track later
     * changes.
     */
    public DraggableFlagView[] flagViews = new DraggableFlagView[AppHelper.peopleSlots.length];

    public FlagList(Context context) {
        super(context);
    }

    public void release() {
        try {
            int i = 0;
            while (true) {
                DraggableFlagView[] dragViews = this.flagViews;
                // Each pass rereads flagViews; after all entries are released it is set to null,
                // so a second release call throws on length and only logs. A null entry also ends
                // the loop in the catch, leaving the array in place.
                if (i < dragViews.length) {
                    dragViews[i].release();
                    i++;
                } else {
                    this.flagViews = null;
                    return;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
