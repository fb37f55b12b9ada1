/*
 * Builds a title-less loading dialog in code: a horizontal row with a spinning ProgressBar and an
 * optional message, padded by 16 dp.
 */
package com.briveto.net.fastdevelop.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载对话框
 */
public class FDDialogUtil {

    /**
     * 创建加载对话框；textColor、backgroundRes、loadingImageRes 为 null 时用默认样式
     *
     * @param showNow 1 立即显示，0 只创建
     */
    public static Dialog create(Context context, String message, Integer textColor, Integer backgroundRes,
            Integer loadingImageRes, int showNow) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp converted to pixels for the current screen density.
        int padding = FDUnitUtil.dp2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        if (backgroundRes != null) {
            layout.setBackgroundResource(backgroundRes);
        }

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        if (loadingImageRes != null) {
            // Replaces the spinner graphic while keeping indeterminate mode.
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(loadingImageRes));
        }
        layout.addView(progressBar);

        // A null or empty message adds no TextView, leaving only the spinner.
        if (message != null && message.length() > 0) {
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setPadding(padding, 0, 0, 0);
            if (textColor != null) {
                textView.setTextColor(textColor);
            }
            layout.addView(textView);
        }

        dialog.setContentView(layout);
        // Touches outside don't dismiss it; the back key still can, as the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        // Only 1 shows it; any other value returns the dialog for the caller to show.
        if (showNow == 1) {
            dialog.show();
        }
        return dialog;
    }
}
