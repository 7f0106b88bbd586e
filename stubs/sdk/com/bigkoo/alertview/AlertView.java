// Replacement for Android-AlertView (com.bigkoo.alertview): a centred alert or a bottom action sheet with a
// title, a message and buttons, built in code on android.app.AlertDialog.
package com.bigkoo.alertview;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private final AlertDialog dialog;
    private final OnItemClickListener onItemClickListener;

    /**
     * @param theme   theme of the dialog, 0 for the context's default
     * @param cancel  text of the cancel button (position -1), or null for none
     * @param destructive buttons shown in red, positions 0.., or null
     * @param others  further buttons, positions after the destructive ones, or null
     */
    public AlertView(int theme, String title, String msg, String cancel, String[] destructive, String[] others,
            Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * dp);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView t = text(context, title, 18, pad);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(t);
        }
        if (msg != null) {
            root.addView(text(context, msg, 15, pad));
        }

        List<Button> buttons = new ArrayList<Button>();
        int position = 0;
        if (destructive != null) {
            for (String s : destructive) buttons.add(button(context, s, Color.rgb(0xD0, 0x20, 0x20), position++));
        }
        if (others != null) {
            for (String s : others) buttons.add(button(context, s, Color.rgb(0x10, 0x60, 0xC0), position++));
        }
        if (cancel != null) {
            Button b = button(context, cancel, Color.DKGRAY, -1);
            b.setTypeface(Typeface.DEFAULT_BOLD);
            buttons.add(b);
        }
        boolean row = style == Style.Alert && buttons.size() <= 2;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        for (Button b : buttons) {
            box.addView(b, row ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        root.addView(box);

        // This is a separate dialog window, while the library's AlertView adds its view to the
        // activity's decor view.
        dialog = new AlertDialog.Builder(context, theme).setView(root).create();
        if (style == Style.ActionSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private static TextView text(Context context, String s, int sp, int pad) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(Color.BLACK);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 0, 0, pad);
        return t;
    }

    private Button button(Context context, String s, int color, final int position) {
        Button b = new Button(context);
        b.setText(s);
        b.setTextColor(color);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, position);
            }
        });
        return b;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
