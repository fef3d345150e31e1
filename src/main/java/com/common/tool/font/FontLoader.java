package com.common.tool.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The fonts the edge texts can be shown in (pref which_font): 0 is the system font, the others
 * are the phone's built-in font families.
 */
public class FontLoader {
    /**
     * Index 0 is null so that slot means the system font rather than a family.
     */
    private static final String[] FAMILIES = {null, "sans-serif-light", "serif", "monospace",
            "sans-serif-condensed", "casual", "cursive"};

    /** The typeface of font n, or null for the system font. */
    public static Typeface getTypeface(Context context, int n) {
        // Out-of-range values fall back to the system font too. For example n = 3 gives monospace,
        // n = 9 gives null.
        if (n <= 0 || n >= FAMILIES.length) {
            return null;
        }
        return Typeface.create(FAMILIES[n], Typeface.NORMAL);
    }
}
