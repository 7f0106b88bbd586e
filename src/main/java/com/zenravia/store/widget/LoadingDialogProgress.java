/*
 * Builds the waiting dialog entirely in code instead of inflating a layout. The result is a padded
 * vertical box with a rounded, translucent background that holds a spinner above a text line.
 * Sizes are given in dp and converted to pixels with the screen density, so at density 2 the 20 dp
 * padding becomes 40 px and the 8 dp corners become 16 px.
 */
package com.zenravia.store.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求网络时的等待框：深色圆角底上一个转圈和“加载中...”，点外面不关，请求结束后 dismiss()。
 */
public class LoadingDialogProgress extends Dialog {

    public LoadingDialogProgress(Context context) {
        super(context);
        // The title feature has to be dropped before setContentView, because window features can
        // no longer be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(8 * dp);
        box.setBackgroundDrawable(bg);
        box.addView(new ProgressBar(context));
        TextView tv_loading = new TextView(context);
        tv_loading.setText("加载中...");
        tv_loading.setTextColor(Color.WHITE);
        tv_loading.setPadding(0, (int) (10 * dp), 0, 0);
        box.addView(tv_loading);
        setContentView(box);
        // A transparent window background leaves only the rounded box visible, without the default
        // dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are ignored; the dialog stays cancelable, so the back key can still
        // close it.
        setCanceledOnTouchOutside(false);
    }
}
