package com.common.tool.gift;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvilin.control_center.R;

/**
 * Case du panneau avec un overlay :
 *  - setFocus(true) => l'overlay devient invisible
 *  - setFocus(false) => l'overlay redevient visible
 */
public class PanelItemView extends FrameLayout implements FocusableItem {

    /**
     * Stays null if inflation fails, and setFocus then does nothing.
     */
    private View focusOverlay;

    public PanelItemView(Context context) {
        this(context, null);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {
            inflate(context, R.layout.hu, this);
            focusOverlay = findViewById(R.id.yd);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Avec le focus, l'overlay est masqué ; sans le focus, il est affiché.
     */
    @Override
    public void setFocus(boolean focused) {
        try{
            // On modifie la visibilité de l'overlay
            if (focusOverlay != null) {
                // INVISIBLE rather than GONE keeps the overlay's space in the layout, so the item
                // does not change size as the highlight moves.
                focusOverlay.setVisibility(focused ? INVISIBLE : VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
