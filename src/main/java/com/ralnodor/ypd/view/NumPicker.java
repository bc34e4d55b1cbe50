/*
 * Dialog whose picker runs from 1 to 99 and reports the chosen number to a confirm listener.
 * Neither button dismisses the dialog itself, so the listeners must do so.
 */
package com.ralnodor.ypd.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.ralnodor.ypd.R;

/**
 * 数量选择对话框（每单限购份数）
 */
public class NumPicker extends Dialog {

    private NumberPicker np_num;
    private OnCancelClickListener cancelListener;
    private onComfirmClickListener comfirmListener;

    public interface OnCancelClickListener {
        void onClick();
    }

    public interface onComfirmClickListener {
        void onClick(int num);
    }

    public NumPicker(Context context) {
        super(context);
        setContentView(R.layout.dialog_numpicker);
        np_num = (NumberPicker) findViewById(R.id.np_num);
        np_num.setMinValue(1);
        np_num.setMaxValue(99);
        // The buttons do nothing until a listener is set.
        findViewById(R.id.np_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
            }
        });
        findViewById(R.id.np_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comfirmListener != null) {
                    comfirmListener.onClick(np_num.getValue());
                }
            }
        });
    }

    /**
     * This overload takes its own interface and is separate from Dialog's cancel listener. It runs
     * only on the cancel button, not on back or an outside touch.
     */
    public void setOnCancelListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }

    public void setOnComfirmListener(onComfirmClickListener listener) {
        comfirmListener = listener;
    }
}
