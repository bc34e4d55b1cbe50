/*
 * Adds nothing to TimePickerDialog; every constructor argument goes straight to it, and the chosen
 * time reaches callBack.
 */
package com.ralnodor.ypd.Utils;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 时间选择对话框
 */
public class TimeDialogTwo extends TimePickerDialog {

    public TimeDialogTwo(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }
}
