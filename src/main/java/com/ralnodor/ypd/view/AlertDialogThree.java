/*
 * Builds a three-button dialog in a chained style. builder must be called first, because it
 * creates the Dialog and looks up the title and message views that every setter uses. Each setter
 * returns this. The buttons are wired through AlertDialog.button with this dialog, and show
 * displays the result.
 */
package com.ralnodor.ypd.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;

/**
 * 三个按钮的提示对话框：确定、查看、取消
 */
public class AlertDialogThree {

    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;

    public AlertDialogThree(Context context) {
        this.context = context;
    }

    public AlertDialogThree builder() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.view_alertdialog_three);
        txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        txtMsg = (TextView) dialog.findViewById(R.id.txt_msg);
        return this;
    }

    public AlertDialogThree setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public AlertDialogThree setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public AlertDialogThree setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogThree setPositiveButton(String text, View.OnClickListener listener) {
        return button(R.id.btn_pos, text, listener);
    }

    public AlertDialogThree setChanKanButton(String text, View.OnClickListener listener) {
        return button(R.id.btn_ck, text, listener);
    }

    public AlertDialogThree setNegativeButton(String text, View.OnClickListener listener) {
        return button(R.id.btn_neg, text, listener);
    }

    /**
     * Looks the button up by id in this dialog's layout and passes the dialog, view, text and
     * listener on.
     */
    private AlertDialogThree button(int id, String text, View.OnClickListener listener) {
        AlertDialog.button(dialog, (TextView) dialog.findViewById(id), text, listener);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
