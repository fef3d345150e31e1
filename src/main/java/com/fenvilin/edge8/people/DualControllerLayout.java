/*
 * RelativeLayout that holds a CompassView and a RulerView, set by callers through public fields,
 * and forwards lifecycle steps to them: pause saves state, resume refreshes, destroy tears down.
 * Each step skips a null view, and exceptions are only logged.
 */
package com.fenvilin.edge8.people;

import android.content.Context;
import android.widget.RelativeLayout;

import com.common.tool.compass.CompassView;
import com.common.tool.ruler.RulerView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DualControllerLayout extends RelativeLayout {

    public CompassView firstController = null;
    public RulerView secondController = null;

    public DualControllerLayout(Context context) {
        super(context);
    }

    public void pause() {
        try {
            if (this.firstController != null) {
                this.firstController.saveState();
            }
            if (this.secondController != null) {
                this.secondController.saveState();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void resume() {
        try {
            if (this.firstController != null) {
                this.firstController.scheduleRefresh();
            }
            if (this.secondController != null) {
                // Unlike the compass, the ruler's refresh is handed this layout.
                this.secondController.refresh(this);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    public void destroy() {
        try {
            // Pause runs first so both views save state before recycle; after the fields are
            // nulled, later pause or resume calls do nothing.
            pause();
            if (this.firstController != null) {
                this.firstController.recycle();
                this.firstController = null;
            }
            if (this.secondController != null) {
                this.secondController.recycle();
                this.secondController = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
