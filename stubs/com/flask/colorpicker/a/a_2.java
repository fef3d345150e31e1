// Stand-in for the colour picker library's ColorPickerClickListener (com.flask.colorpicker).
package com.flask.colorpicker.a;

import android.content.DialogInterface;

public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
