/*
 * A DatePickerDialog with no added behaviour; the constructor passes every argument through, so
 * monthOfYear is 0-based as in the platform class.
 */
package com.ralnodor.ypd.Utils;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框
 */
public class DateDialogTwo extends DatePickerDialog {

    public DateDialogTwo(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
