/*
 * First step of setting up an open-red activity: the user picks a start and an end time through
 * chained date and time dialogs. On "next", the two times are checked and passed to
 * OpenRedFoundActivity. showDialogPick builds each "yyyy-MM-dd HH:mm" value in a buffer shared by
 * its two listeners and writes it into the tapped field. The next-button check depends on
 * timeCompare requiring the end to be strictly after the start. requestData only checks
 * connectivity before navigating.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.DateDialogTwo;
import com.ralnodor.ypd.Utils.TimeDialogTwo;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NewOpenRedActivity extends Activity implements View.OnClickListener{
    private RelativeLayout iv_back,btn_next;
    private EditText openredstart,openredover,openredpeople;
    /**
     * kssj and jssj receive the picked start and end strings from showDialogPick.
     */
    private String kssj="",jssj="",tv_openredstart,tv_openredover,tv_openredpeople,txgz="0";//开始时间;结束时间
    AnimDrawableAlertDialog progressDrawableAlertDialog;//动画dialog
    private String resultCode;
    private String message;
    private String url;
    //比较两个时间大小，相等，大于，小于
    public static int timeCompare(String startTime, String endTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int i = 0;
        try {
            Date start = dateFormat.parse(startTime);
            Date end = dateFormat.parse(endTime);
            if (end.getTime() < start.getTime()) {
                i = 1;
            } else if (end.getTime() == start.getTime()) {
                i = 2;
            } else if (end.getTime() > start.getTime()) {
                i = 3;
            }
        } catch (Exception e) {
        }
        return i;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_open_red);
        initView();
    }

    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        openredstart= (EditText) findViewById(R.id.openredstart);
        openredover= (EditText) findViewById(R.id.openredover);
        btn_next= (RelativeLayout) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        openredstart.setOnClickListener(this);
        openredover.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            //选择开始时间
            case R.id.openredstart:
                showDialogPick(openredstart,"1");
                break;
            //选择结束时间
            case R.id.openredover:
                showDialogPick(openredover,"0");
                break;
            //点击了下一步
            case R.id.btn_next:
                tv_openredstart=openredstart.getText().toString().trim();
                tv_openredover=openredover.getText().toString().trim();
                //开始时间、结束时间不能为空
                if (tv_openredstart.equals(tv_openredover)||timeCompare(tv_openredstart, tv_openredover) != 3
                        ||tv_openredstart.equals("")||tv_openredover.equals("")) {
                    ToastUtil.showShort("开始时间、结束时间不能为空并且结束时间要大于开始时间");
                } else {
                    // The dialog is shown here, but requestData dismisses it straight away on both
                    // of its branches.
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(NewOpenRedActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    requestData();
                }
                break;
        }
    }
    //选择日期和时间
    private void showDialogPick(final EditText timeText,final String sj) {
        // A fresh buffer per call, shared by both listeners: the date listener appends
        // "yyyy-MM-dd" and then opens the time dialog, which appends " HH:mm". Together they give
        // exactly the format timeCompare parses.
        final StringBuffer time = new StringBuffer();
        final Calendar calFir = Calendar.getInstance();
        final int year = calFir.get(Calendar.YEAR);
        final int month = calFir.get(Calendar.MONTH);
        final int dayOfMonth = calFir.get(Calendar.DAY_OF_MONTH);
        final int hour = calFir.get(Calendar.HOUR_OF_DAY);
        final int minute = calFir.get(Calendar.MINUTE);
        final TimePickerDialog timePickerDialog;
        timePickerDialog = new TimeDialogTwo(this, new TimePickerDialog.OnTimeSetListener() {//选取时间
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-padding keeps the fixed-width format, so hour 9 and minute 5 become
                // "09:05".
                String hour = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                String minu = minute < 10 ? "0" + minute : "" + minute;
                time.append(" " + hour + ":" + minu);
                timeText.setText(time);
                String str=time.toString();
                // sj "1" marks the start field; any other value stores into the end string.
                if ("1".equals(sj)){
                    kssj =str;
                }else {
                    jssj =str;
                }
            }
        }, hour, minute, true);
        DatePickerDialog datePickerDialog = new DateDialogTwo(this, new DatePickerDialog.OnDateSetListener() {//选择日期
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so monthOfYear 2 is written as "03".
                int mm = monthOfYear + 1;
                String month = mm < 10 ? "0" + mm : "" + mm;
                String dayOfMonth1 = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                time.append(year + "-" + month + "-" + dayOfMonth1);
                timePickerDialog.show();
            }
        }, year, month, dayOfMonth);
        // Only the date is bounded; days before today are disabled, while the time dialog has no
        // lower limit.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);//最小时间为当前系统时间的前1000ms
        datePickerDialog.show();
    }

    /**
     * Created on the main thread, so its cases run there. Case 2 opens the next page with the same
     * extras requestData uses.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://数据请求失败
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    try {
                        Intent intent=new Intent(NewOpenRedActivity.this,OpenRedFoundActivity.class);
                        intent.putExtra("starttime",tv_openredstart);
                        intent.putExtra("overtime",tv_openredover);
                        intent.putExtra("resultCode",resultCode);
                        startActivity(intent);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case 3://请求未成功
                    try {
                        ToastUtil.showShort(message);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };


    //进入下一页面
    public void requestData(){
        // Without a network only a toast is shown; otherwise the trimmed start and end text are
        // forwarded to OpenRedFoundActivity along with resultCode.
        if (!CheckUtil.isNetworkConnected(NewOpenRedActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {//有网络的情况下
            progressDrawableAlertDialog.dismiss();
            //将id传给下个页面
            Intent intent=new Intent(NewOpenRedActivity.this,OpenRedFoundActivity.class);
            intent.putExtra("starttime",tv_openredstart);
            intent.putExtra("overtime",tv_openredover);
            intent.putExtra("resultCode",resultCode);
            startActivity(intent);
        }
    }
}
