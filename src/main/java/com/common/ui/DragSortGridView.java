package com.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/** A grid whose items are moved by a long press and a drag onto another item's place. */
public class DragSortGridView extends GridView {

    public interface ReorderListener {
        void onReorder(int from, int to);

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private ReorderListener listener;
    /**
     * INVALID_POSITION while no drag is under way; otherwise the adapter position of the
     * long-pressed item.
     */
    private int dragFrom = INVALID_POSITION;

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragFrom = position;
                // The dimmed card marks the drag. On release every child is set back to 1, because
                // this view is not kept.
                view.setAlpha(0.5f);
                // From here the drag is the grid's: no scrolling parent takes the moves.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /** In a horizontal scroll the grid takes the width its layout params give it (all panels in one row). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A horizontal scroll parent passes an UNSPECIFIED width. The fixed width from the layout
        // params then becomes EXACTLY.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && getLayoutParams() != null
                && getLayoutParams().width > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getLayoutParams().width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnReorderingListener(final ReorderListener listener) {
        this.listener = listener;
        // This replaces any click listener set before. Clicks call the listener with no null
        // check, so it must not be null.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    /** Once a drag has started, the rest of the gesture comes to the grid, not to the pressed card. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (dragFrom != INVALID_POSITION && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // A drop outside every item gives INVALID_POSITION, and nothing moves.
            int to = pointToPosition((int) event.getX(), (int) event.getY());
            int from = dragFrom;
            // The drag is cleared before the listener runs, so a reorder that relays out the grid
            // sees no drag in progress.
            dragFrom = INVALID_POSITION;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(1f);
            }
            // A cancel only ends the drag. Only a lift over a different item reorders.
            if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from && listener != null) {
                listener.onReorder(from, to);
            }
            return true;
        }
        // While dragging, every event is swallowed, so the grid neither scrolls nor clicks.
        return dragFrom != INVALID_POSITION || super.onTouchEvent(event);
    }
}
