package com.common;

/**
 * App-wide settings and state. Each settings field mirrors a stored preference; its initial value
 * is the default the code reads that preference with.
 */
public class AppHelper {

    /** have_buy_static: the premium purchase. */
    public static boolean isRatedByUser = false;
    /** support_splash_advert: the splash waits 5 s with a skip countdown. */
    public static boolean isPromptEnabled = true;
}
