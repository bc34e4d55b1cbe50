/*
 * Builds a bottom-anchored dialog whose content is a vertical list of text rows made on the fly.
 * builder() must be called first because it creates the dialog and layout the other methods use;
 * addSheetItem calls append rows in order, and show() appends the cancel row and displays the
 * dialog.
 */
package com.ralnodor.ypd.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项菜单：addSheetItem 添加选项，最后一项为“取消”
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Each constant carries the hex text color used for its row.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String hex;

        SheetItemColor(String hex) {
            this.hex = hex;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        lLayout_content.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context);
        dialog.setContentView(lLayout_content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Items are numbered from 1 in the order added, e.g. the third call passes which = 3 to
        // its listener.
        final int which = lLayout_content.getChildCount() + 1;
        TextView textView = item(strItem, color.hex);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed.
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        lLayout_content.addView(textView);
        return this;
    }

    public void show() {
        TextView cancel = item("取消", "#333333");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lLayout_content.addView(cancel);
        dialog.show();
    }

    private TextView item(String text, String color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor(color));
        // A 48 dp minimum height in pixels; at density 3.0 that is 144 px.
        textView.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        return textView;
    }
}
