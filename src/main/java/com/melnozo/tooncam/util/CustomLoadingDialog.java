/*
 * Shows a loading dialog over an inflated layout whose frame animation starts at construction,
 * without dimming the window behind it. Touching outside cancels it by default, and setCancelable
 * keeps back-key and outside-touch cancelling in step.
 */
package com.melnozo.tooncam.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melnozo.tooncam.R;

public class CustomLoadingDialog  extends Dialog{

    public CustomLoadingDialog(Context context) {
        super(context, R.style.CustomIndicatorTheme);
        // Removes the dimming a dialog window applies behind itself.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(getLayout(context));


        setCanceledOnTouchOutside (true);
    }

    /**
     * Sets both back-key and touch-outside cancelling.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        setCanceledOnTouchOutside (flag);
    }

    /**
     * ############################################################################################### 로딩 애니메이션이 있는
     * 기본 레이아웃을 반환
     *
     */
    private View getLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.loading, null);


        ImageView progressView = (ImageView) view.findViewById(R.id.iv_progress);
        progressView.setImageResource(R.drawable.progress);
        // The cast requires R.drawable.progress to be an animation-list drawable; any other type
        // throws ClassCastException here.
        AnimationDrawable progressAni = (AnimationDrawable) progressView.getDrawable();
        progressAni.start();
        return view;




    }
}
