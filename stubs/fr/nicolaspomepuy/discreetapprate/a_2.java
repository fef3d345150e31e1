// Stand-in for the rate prompt: a plain star dialog. On OK the listener hears the stars chosen:
// a positive rating at or above the threshold (remembered, see c()), else a negative one with this
// prompt, which the caller may close. a(Activity) builds it, a(boolean) lets a tap outside close
// it, a(int) sets the threshold, a(b_2) the listener, b() shows, e() closes; the field b tells
// whether it is showing.
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class a_2 {
    private static final String PREFS = "discreet_app_rate";

    private final Activity activity;
    private boolean cancelable;
    private int threshold = 5;
    private b_2 listener;
    private AlertDialog dialog;
    public boolean b;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    public a_2 a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public a_2 a(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public a_2 a(b_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the stars. */
    public void b() {
        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        // The frame keeps the bar as wide as its five stars, so a star's place gives its number.
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(stars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        dialog = new AlertDialog.Builder(activity)
                .setView(frame)
                .setPositiveButton(android.R.string.ok, (d, which) -> rated((int) stars.getRating()))
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnDismissListener(d -> b = false);
        dialog.show();
        b = true;
    }

    /** Whether the user has given a positive rating before. */
    public boolean c() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("rated", false);
    }

    /** Closes the prompt. */
    public void e() {
        if (dialog != null) {
            dialog.dismiss();
        }
        b = false;
    }

    private void rated(int rating) {
        if (listener == null) {
            return;
        }
        if (rating >= threshold) {
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();
            listener.onPositiveRating(rating);
        } else {
            listener.onNegativeRating(rating, this);
        }
    }

    public interface b_2 {
        void onPositiveRating(int rating);

        void onNegativeRating(int rating, a_2 prompt);
    }
}
