package com.ralnodor.ypd.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项菜单
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        addItem("取消", SheetItemColor.Blue, null, 0);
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

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        addItem(name, color, listener, content.getChildCount() - 1);
        return this;
    }

    private void addItem(String name, SheetItemColor color, final OnSheetItemClickListener listener, final int index) {
        TextView item = new TextView(context);
        item.setText(name);
        item.setTextSize(18);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 30, 0, 30);
        item.setTextColor(Color.parseColor(color.getName()));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(index + 1);
                }
                dialog.dismiss();
            }
        });
        content.addView(item, index);
    }

    public void show() {
        dialog.show();
    }
}
