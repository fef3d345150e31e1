package com.common.tool.gift;

/**
 * An item of the lucky-draw ring that the moving highlight can rest on.
 */
public interface FocusableItem {
    /**
     * The item shows the highlight when focused is true and drops it when false.
     */
    void setFocus(boolean focused);
}
