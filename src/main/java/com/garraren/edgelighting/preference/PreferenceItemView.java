package com.garraren.edgelighting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;

/**
 * A settings row: icon, title and summary. Its value is kept in the preferences under the row's
 * android:key once the listener accepts a change.
 */
public class PreferenceItemView extends LinearLayout {

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(PreferenceItemView preference, Object newValue);
    }

    private final String key;
    /** android:defaultValue, the value before one is stored. */
    protected final String defaultValue;
    private final ImageView icon;
    private final TextView title;
    private final TextView summary;
    private OnPreferenceChangeListener listener;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes must be read before recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
        // This is null when android:key is absent; subclasses then keep the value without storing
        // it.
        key = a.getString(R.styleable.PreferenceItemView_android_key);
        defaultValue = a.getString(R.styleable.PreferenceItemView_android_defaultValue);
        a.recycle();
        // Inflated into this row, so icon, title and summary come first and the views that
        // subclasses add go to the end of the row.
        LayoutInflater.from(context).inflate(R.layout.preference_item, this, true);
        icon = (ImageView) findViewById(R.id.preference_icon);
        title = (TextView) findViewById(R.id.preference_title);
        summary = (TextView) findViewById(R.id.preference_summary);
        // The whole row is the tap target; subclasses override onClick.
        setOnClickListener(v -> onClick());
    }

    /** What a tap does; the base row hands the tap to the listener, with no value. */
    protected void onClick() {
        accept(null);
    }

    public String getKey() {
        return key;
    }

    public void setTitle(int title) {
        this.title.setText(title);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setSummary(String summary) {
        this.summary.setText(summary);
        // A null or empty summary hides the line instead of leaving a blank gap.
        this.summary.setVisibility(summary == null || summary.isEmpty() ? GONE : VISIBLE);
    }

    public void setmIcon(int icon) {
        this.icon.setImageResource(icon);
    }

    /** The icon on a round swatch of the colour. */
    public void setIconWithBackground(int icon, int color) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        this.icon.setBackground(swatch);
        // 6 dp of padding on each side between the icon and its round swatch.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        this.icon.setPadding(pad, pad, pad, pad);
        this.icon.setImageResource(icon);
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        this.listener = listener;
    }

    protected SharedPreferences preferences() {
        return EasyController.getInstance().prefs;
    }

    /** Asks the listener; when it accepts, the caller stores the value. */
    protected boolean accept(Object newValue) {
        // With no listener, every change is accepted.
        return listener == null || listener.onPreferenceChange(this, newValue);
    }
}
