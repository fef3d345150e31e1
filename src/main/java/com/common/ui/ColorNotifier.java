package com.common.ui;

import java.util.Observable;

/**
 * Tells ChangeColorImageViews that the text colour mode changed (16 or 17).
 */
public class ColorNotifier {

    private static final ColorEvent EVENT = new ColorEvent();

    public static Observable getObservable() {
        return EVENT;
    }

    public static class ColorEvent extends Observable {

        /** Marks the event as changed first, so that each notification reaches the observers. */
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    }
}
