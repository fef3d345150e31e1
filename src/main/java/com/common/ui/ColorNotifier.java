package com.common.ui;

import java.util.Observable;

/**
 * Tells ChangeColorImageViews that the text colour mode changed (16 or 17).
 */
public class ColorNotifier {

    /**
     * One instance for the whole process, so every view observes the same event.
     */
    private static final ColorEvent EVENT = new ColorEvent();

    public static Observable getObservable() {
        return EVENT;
    }

    public static class ColorEvent extends Observable {
    }
}
