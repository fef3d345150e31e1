/*
 * Writes debug logs tagged "EdgLg-" plus the given category.
 */
package com.garraren.edgelighting;

import android.util.Log;

public class EdgeLog {
    public static void debug(String what, String message) {
        Log.d("EdgLg-" + what, message);
    }

}
