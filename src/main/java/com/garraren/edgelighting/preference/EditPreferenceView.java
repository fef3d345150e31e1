/*
 * A settings row whose summary shows a number held as a String. A tap opens a numeric text dialog,
 * and OK passes the text to enter, which updates the summary and stores the text under the row's
 * key only when the listener approves.
 */
package com.garraren.edgelighting.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A number settings row (a String value) edited in a dialog.
 */
public class EditPreferenceView extends PreferenceItemView {
    /**
     * Empty until setIconAndValue runs; the dialog opens with this text.
     */
    private String value = "";

    public EditPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconAndValue(int icon, String value) {
        setmIcon(icon);
        // A stored value wins over the given fallback.
        this.value = getKey() == null ? value : preferences().getString(getKey(), value);
        setSummary(this.value);
    }

    @Override
    protected void onClick() {
        final EditText input = new EditText(getContext());
        // Asks for a numeric keyboard; the listener still has to check the text.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(value);
        new AlertDialog.Builder(getContext()).setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> enter(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The text entered in the dialog. */
    public void enter(String text) {
        // Cancel never reaches here; rejected text is dropped and value keeps its old text.
        if (accept(text)) {
            value = text;
            setSummary(text);
            if (getKey() != null) {
                preferences().edit().putString(getKey(), text).commit();
            }
        }
    }
}
