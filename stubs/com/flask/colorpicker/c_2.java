// Stand-in for the colour picker library's ColorPickerView (com.flask.colorpicker); only its wheel
// type is used, and this picker shows a row of colours whatever the type.
package com.flask.colorpicker;

public class c_2 {
    public enum a_2 {
        FLOWER, CIRCLE
    }
}
