package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import com.ralnodor.ypd.R;

import java.util.Locale;

/**
 * 日历选择：选中某一天后返回 "timedate"（yyyy-MM-dd），结果码 9000
 */
public class SimpleCalendarDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_calendar);
        CalendarView calendarView = (CalendarView) findViewById(R.id.calendarview);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Intent intent = new Intent();
                intent.putExtra("timedate", String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                setResult(9000, intent);
                finish();
            }
        });
    }
}
