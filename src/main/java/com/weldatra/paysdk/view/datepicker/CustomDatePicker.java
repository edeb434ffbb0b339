/*
 * Shows a date chooser, optionally with time, in an AlertDialog and reports the result as text.
 * The constructor fixes the allowed range, showSpecificTime decides whether hours and minutes are
 * offered, and each show call builds new pickers. All parsing and output go through one shared
 * formatter.
 */
package com.weldatra.paysdk.view.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选日期（和时分）的对话框，用系统的 DatePicker / TimePicker 在代码里搭。
 * 时间的文字格式都是 "yyyy-MM-dd HH:mm"，可选范围是构造时给的开始到结束时间。
 */
public class CustomDatePicker {

    /** 选好时间后的回调 */
    public interface ResultHandler {
        /**
         * @param time 选中的时间，格式 "yyyy-MM-dd HH:mm"
         */
        void handle(String time);
    }

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private final Context context;
    private final ResultHandler handler;
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar endTime = Calendar.getInstance();
    private boolean showTime;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        try {
            // If the start string fails to parse, the exception also skips the end, and both stay
            // at the current time. If only the end fails, the start is set and the end stays at
            // now.
            startTime.setTime(format.parse(startDate));
            endTime.setTime(format.parse(endDate));
        } catch (ParseException e) {
            // 格式不对时保持当前时间
        }
    }

    /** 是否也选时和分 */
    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    /** 系统的日期控件本来就不循环滚动，这里无需处理 */
    public void setIsLoop(boolean isLoop) {
    }

    /**
     * 显示对话框。
     *
     * @param time 初始时间，格式 "yyyy-MM-dd HH:mm"
     */
    public void show(String time) {
        Calendar selected = Calendar.getInstance();
        try {
            selected.setTime(format.parse(time));
        } catch (ParseException e) {
            // An initial time that cannot be parsed falls back to the end of the range.
            selected.setTime(endTime.getTime());
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        // Limits the selectable days to the parsed range; updateDate then moves the picker to the
        // initial day.
        datePicker.setMinDate(startTime.getTimeInMillis());
        datePicker.setMaxDate(endTime.getTimeInMillis());
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        // The time picker is created even when time is not offered, because the confirm callback
        // refers to it. It joins the layout only when showTime is set.
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
        if (showTime) {
            layout.addView(timePicker);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);

        new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(scrollView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar result = Calendar.getInstance();
                        // Without time selection the hour and minute are 0. If the range starts at
                        // 09:30 and the user picks that first day, the result is 00:00, and the
                        // check below raises it to 09:30.
                        result.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                showTime ? timePicker.getCurrentHour() : 0, showTime ? timePicker.getCurrentMinute() : 0, 0);
                        // 时分可能让时间超出范围，超出时取边界
                        Date date = result.getTime();
                        if (date.before(startTime.getTime())) {
                            date = startTime.getTime();
                        } else if (date.after(endTime.getTime())) {
                            date = endTime.getTime();
                        }
                        // A result before the start or after the end has already been replaced by
                        // that bound.
                        handler.handle(format.format(date));
                    }
                })
                .show();
    }
}
