/*
 * Button group that sets the screen timeout through a ScreenTimeoutHelper, one option per button.
 * init inflates the layout into this view and makes this view the click listener of all six
 * buttons; each click passes an option index to the helper, then notifies the TimeoutListener if
 * one is set.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.common.tool.ControlCode.hardware.ScreenTimeoutHelper;
import com.common.tool.ControlCode.customui.ButtonGroupLayout;
import com.fenvilin.control_center.R;

public class ScreenTimeOutLayout extends ButtonGroupLayout implements View.OnClickListener {
    private TimeoutListener timeoutListener;
    private ScreenTimeoutHelper timeoutHelper;
    private String logTag="ScreenTimeOutLayout";
    public ScreenTimeOutLayout(Context context) {
        super(context);
        init(context);
    }

    public ScreenTimeOutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // The layout must hold all six ids, since setOnClickListener is called on each lookup
        // unchecked.
        LayoutInflater.from(context).inflate(R.layout.h6,this);
        timeoutHelper=new ScreenTimeoutHelper(context);
        Button btn15s=findViewById(R.id.a7t);
        Button btn30s=findViewById(R.id.a7x);
        Button btn1=findViewById(R.id.a7u);
        Button btn2=findViewById(R.id.a7v);
        Button btn5=findViewById(R.id.a7s);
        Button btn10=findViewById(R.id.a7w);

        btn15s.setOnClickListener(this);
        btn30s.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn10.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v==null){
            return;
        }
        // Each button selects a timeout option by its index
        switch (v.getId()){
            case R.id.a7t:
                timeoutHelper.setTimeout(0);
                break;
            case R.id.a7x:
                timeoutHelper.setTimeout(1);
                break;
            case R.id.a7u:
                timeoutHelper.setTimeout(2);
                break;
            case R.id.a7v:
                timeoutHelper.setTimeout(3);
                break;
            // The cases are not in index order: a7w passes 5 and a7s passes 4.
            case R.id.a7w:
                timeoutHelper.setTimeout(5);
                break;
            case R.id.a7s:
                timeoutHelper.setTimeout(4);
                break;
        }


        // Runs after any click, even one whose id matches no case, so the listener can fire
        // without a new timeout.
        if(timeoutListener!=null){
            timeoutListener.onTimeoutSet();
        }
    }


    /**
     * Replaces any earlier listener; null stops the notifications.
     */
    public void setOnFinishedSetTimeoutListener(TimeoutListener listener){
        this.timeoutListener=listener;
    }

    /**
     * Called once per click, after the helper has been given the index.
     */
    public interface TimeoutListener{

        void onTimeoutSet();
    }
}
