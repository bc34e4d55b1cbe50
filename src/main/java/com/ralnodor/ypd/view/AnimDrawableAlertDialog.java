/*
 * A dialog using the loading layout whose message can change while it shows.
 */
package com.ralnodor.ypd.View;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralnodor.ypd.R;

/**
 * 加载中对话框
 */
public class AnimDrawableAlertDialog extends Dialog {

    private TextView tvText;

    public AnimDrawableAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        // A touch outside does not close it; the back key still can, because setCancelable is left
        // at its default.
        setCanceledOnTouchOutside(false);
        tvText = (TextView) findViewById(R.id.tv_loading);
    }

    public void text(String text) {
        tvText.setText(text);
    }
}
