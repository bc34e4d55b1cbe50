/*
 * Wraps a Dialog inflated from view_alertdialog, exposing chainable setters for title, message and
 * the two buttons. builder() must run before any setter because it creates the dialog and finds
 * the views; both buttons start hidden and appear only once their setter is called.
 */
package com.ralnodor.ypd.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.ypd.R;

/**
 * 提示对话框：标题、内容、确定与取消按钮
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private TextView btnNeg;
    private TextView btnPos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.view_alertdialog);
        txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        txtMsg = (TextView) dialog.findViewById(R.id.txt_msg);
        btnNeg = (TextView) dialog.findViewById(R.id.btn_neg);
        btnPos = (TextView) dialog.findViewById(R.id.btn_pos);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public AlertDialog setMsgColor(int colorRes, String msg) {
        // colorRes is a color resource id, not a color value.
        txtMsg.setTextColor(context.getResources().getColor(colorRes));
        return setMsg(msg);
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        return button(btnPos, text, listener);
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        return button(btnNeg, text, listener);
    }

    /**
     * Delegates to the static overload with this dialog so the builder chain can continue.
     */
    private AlertDialog button(TextView button, String text, View.OnClickListener listener) {
        button(dialog, button, text, listener);
        return this;
    }

    /** 显示按钮并设文字：点击时先调 listener（可为 null），再关闭对话框 */
    public static void button(final Dialog dialog, TextView button, String text, final View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
