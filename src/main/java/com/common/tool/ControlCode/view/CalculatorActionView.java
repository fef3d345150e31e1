/*
 * Calculator shortcut button: a click plays two animations in sequence and then opens the
 * calculator app whose package name is stored in shared preferences, while a long press opens an
 * app picker for choosing that package. An empty stored value, or any failure to resolve or start
 * the stored package, also falls back to the picker. After the launch attempt the inherited
 * start-activity listener is notified, whichever path was taken.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.common.data.app.EasyController;
import com.common.data.app.OtherAppsActivity;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.fenvilin.control_center.R;

public class CalculatorActionView extends ImageViewClickAnimation implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private String logTag = "CalculatorActionView";

    public CalculatorActionView(Context context) {
        super(context);
        initView(context);
    }

    public CalculatorActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalculatorActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Registers this view as its own click and long-click handler, so both gestures land in the
     * methods below.
     */
    private void initView(Context context) {
        this.context = context;
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
    }

    //启动所有应用选择器
    private void launchAppSelector() {
        Toast.makeText(getContext(), "Select Calculator App", Toast.LENGTH_SHORT).show();
        // Passes the same preference key that launchCalculator reads, as the selectWhichApp extra.
        Intent intent = new Intent(context, OtherAppsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("selectWhichApp", "calculator_user_select");
        context.startActivity(intent);
    }

    //启动计算器
    private void launchCalculator(CalculatorActionView calculator) {
        // The empty default sends both a missing and an empty saved package to the picker.
        String packageName = EasyController.getInstance().prefs.getString("calculator_user_select","");
        if(TextUtils.isEmpty(packageName)) {
            launchAppSelector();
        }else {
            try {
                PackageManager packageManager = getContext().getPackageManager();
                Intent intent = new Intent();
                // Null means the package has no launch intent, for example when it is no longer
                // installed; the Intent created above is simply replaced.
                intent = packageManager.getLaunchIntentForPackage(packageName);
                if(intent == null) {
                    launchAppSelector();
                }else {
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK lets a non-Activity context start it, and RESET_TASK_IF_NEEDED
                    // brings an already running task of that app back to its launch state.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    getContext().startActivity(intent);
                }
            } catch (Exception e) {
                launchAppSelector();
            }
        }
        // Reached on every path, including each fallback to the picker.
        if (calculator.getOnStartActivityListener() != null) {
            calculator.getOnStartActivityListener().onStartActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // The launch waits for the end of the second animation, which itself starts only when the
        // first one ends.
        Animation animationStart = AnimationUtils.loadAnimation(context, R.anim.ao);
        animationStart.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation endAnimation = AnimationUtils.loadAnimation(context, R.anim.ai);
                endAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        launchCalculator(CalculatorActionView.this);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                startAnimation(endAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        startAnimation(animationStart);
    }

    @Override
    public boolean onLongClick(View v) {
        launchAppSelector();
        // Returning true consumes the long press so the click listener does not also run.
        return true;
    }

}
