/*
 * A date-and-time picker shown as an AlertDialog, with five wheels inflated from a layout and
 * seeded from the current system time. The year and month listeners rebuild the day wheel's range
 * for the chosen month and leap year, but nothing is reported while scrolling. Only the positive
 * button, handled by onClick, converts the wheel indices into year, month, day, hour and minute
 * and passes them to the callback given at construction. The negative button has no listener and
 * just closes the dialog. The constructor writes the static minYear and maxYear, which the
 * two-argument constructor and onClick later read.
 */
package com.lorrera.view.widget.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lorrera.cctv.lite.R;
import com.lorrera.view.widget.scroll.Ke224cWheelView;
import com.lorrera.view.widget.scroll.NumericWheelAdapter;
import com.lorrera.view.widget.scroll.OnWheelChangedListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期管理控件
 */
public class TimePickerCallbacks extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * These are static and shared by all instances. Each construction overwrites them with the
     * range it receives, and the two-argument constructor passes the current values on.
     */
    public static int minYear = 2000;
    public static int maxYear = 2100;

    final Ke224cWheelView yearWheel;
    final Ke224cWheelView monthWheel;
    final Ke224cWheelView dayWheel;
    final Ke224cWheelView hourWheel;
    final Ke224cWheelView minuteWheel;
    private final Calendar calendar;
    private final OnTimeChangedListener callback;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    final List<String> days31;
    final List<String> days30;
    String[] months31 = new String[]{"1", "3", "5", "7", "8", "10", "12"};
    String[] months30 = new String[]{"4", "6", "9", "11"};

    public TimePickerCallbacks(Context context, OnTimeChangedListener callBack) {
        this(context, minYear, maxYear, callBack);
    }

    /**
     * Inside this constructor, minYear and maxYear refer to the parameters, not the static fields.
     * The listeners created here capture the parameter, while onClick reads the static field; the
     * two agree until another instance overwrites the static.
     */
    public TimePickerCallbacks(Context context, int minYear, int maxYear, OnTimeChangedListener callBack) {
        super(context);
        TimePickerCallbacks.minYear = minYear;
        calendar = Calendar.getInstance();
        int $year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, the same as the month wheel's index. DATE is 1-based and is
        // shifted down by one for the day wheel.
        int $month = calendar.get(Calendar.MONTH);
        int $day = calendar.get(Calendar.DATE);
        int $hour = calendar.get(Calendar.HOUR_OF_DAY);
        int $minute = calendar.get(Calendar.MINUTE);
        TimePickerCallbacks.maxYear = maxYear;
        this.callback = callBack;
        this.days31 = Arrays.asList(months31);
        this.days30 = Arrays.asList(months30);

        // This instance handles the positive button. setButton2 with a null listener gives a
        // negative button that only dismisses.
        setButton(context.getText(R.string.ke224csok), this);
        setButton2(context.getText(R.string.ke224csnegative), (OnClickListener) null);
        setTitle("日期时间选择");

        View dateTimeLayout = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.l_ke224cl_time_layout, null);
        //设置文本大小
        int textSize = (int) context.getResources().getDimension(R.dimen.ke224cdpwheel_text_size);

        yearWheel = dateTimeLayout.findViewById(R.id.ke224cidyear);
        yearWheel.setfke224cadapter(new NumericWheelAdapter(minYear, maxYear));// 设置"年"的显示数据
        yearWheel.setfke224cisCyclic(true);// 可循环滚动
        yearWheel.setfke224clabel("年");
        // The year index is the offset from minYear: with the default of 2000, the year 2025 is
        // index 25.
        yearWheel.setfke224ccurrentItem($year - minYear);
        monthWheel = dateTimeLayout.findViewById(R.id.ke224cidmonth);
        monthWheel.setfke224cadapter(new NumericWheelAdapter(1, 12));
        monthWheel.setfke224cisCyclic(true);// 可循环滚动
        monthWheel.setfke224clabel("月");
        monthWheel.setfke224ccurrentItem($month);
        dayWheel = dateTimeLayout.findViewById(R.id.ke224cidday);
        dayWheel.setfke224cisCyclic(true);
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (days31.contains(String.valueOf($month + 1))) {
            dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 31));
        } else if (days30.contains(String.valueOf($month + 1))) {
            dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 30));
        } else {
            if (($year % 4 == 0 && $year % 100 != 0) || $year % 400 == 0)
                dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 29));
            else
                dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 28));
        }
        dayWheel.setfke224clabel("日");
        dayWheel.setfke224ccurrentItem($day - 1);
        hourWheel = dateTimeLayout.findViewById(R.id.ke224cidhour);
        hourWheel.setfke224cadapter(new NumericWheelAdapter(0, 23));
        hourWheel.setfke224cisCyclic(true);
        hourWheel.setfke224clabel("时");
        hourWheel.setfke224ccurrentItem($hour);
        minuteWheel = dateTimeLayout.findViewById(R.id.ke224cidmins);
        minuteWheel.setfke224cadapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setfke224cisCyclic(true);// 可循环滚动
        minuteWheel.setfke224clabel("分");
        minuteWheel.setfke224ccurrentItem($minute);
        // 添加"年"监听
        OnWheelChangedListener yearChangeListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(Ke224cWheelView wheel, int oldValue, int newValue) {
                // The new index plus minYear gives the year, and the month is read from the month
                // wheel as it currently stands.
                int n_year = newValue + minYear;// 年
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (days31.contains(String.valueOf(monthWheel.getfke224ccurrentItem() + 1))) {
                    dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 31));
                } else if (days30.contains(String.valueOf(monthWheel.getfke224ccurrentItem() + 1))) {
                    dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((n_year % 4 == 0 && n_year % 100 != 0) || n_year % 400 == 0)
                        dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 29));
                    else
                        dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        // 添加"月"监听
        OnWheelChangedListener monthChangeListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(Ke224cWheelView wheel, int oldValue, int newValue) {
                int n_month = newValue + 1;
                //判断月份天数
                if (days31.contains(String.valueOf(n_month))) {
                    dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 31));
                } else if (days30.contains(String.valueOf(n_month))) {
                    dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 30));
                } else {
                    // For February, the leap check uses the year currently shown on the year
                    // wheel.
                    if (((yearWheel.getfke224ccurrentItem() + minYear) % 4 == 0 && (yearWheel
                            .getfke224ccurrentItem()
                            + minYear)
                            % 100 != 0)
                            || (yearWheel.getfke224ccurrentItem() + minYear) % 400 == 0)
                        dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 29));
                    else
                        dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        // Only the year and month wheels get listeners. They are added after all current items are
        // set, so the initial positioning fires neither.
        yearWheel.addChangingListener(yearChangeListener);
        monthWheel.addChangingListener(monthChangeListener);
        dayWheel.textSize = textSize;
        hourWheel.textSize = textSize;
        minuteWheel.textSize = textSize;
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;

        // The wheel layout becomes the dialog's custom view, placed between the title and the
        // buttons.
        setView(dateTimeLayout);
    }

    /**
     * Maps the default display's width in pixels to a padding value using thresholds, each bound
     * inclusive. For example, 480 returns 22, 481 to 540 return 24, 720 returns 28, and anything
     * over 800 returns 30.
     */
    public static int getTextPadding(WindowManager wm) {
        int wmPhone = wm.getDefaultDisplay().getWidth();
        if (wmPhone <= 240) {
            return 10;
        } else if (wmPhone <= 320) {
            return 12;
        } else if (wmPhone <= 480) {
            return 22;
        } else if (wmPhone <= 540) {
            return 24;
        } else if (wmPhone <= 800) {
            return 28;
        } else {
            return 30;
        }
    }

    /**
     * Runs only for the positive button, the one button given this listener. It undoes the same
     * index offsets used when seeding: with minYear 2000, the indices 25, 0, 30, 23 and 59 give
     * 2025-01-31 23:59. The callback may be null and is then skipped.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        year = yearWheel.getfke224ccurrentItem() + minYear;
        month = monthWheel.getfke224ccurrentItem() + 1;
        day = dayWheel.getfke224ccurrentItem() + 1;
        hour = hourWheel.getfke224ccurrentItem();
        minute = minuteWheel.getfke224ccurrentItem();
        if (callback != null) {
            callback.onTimeChanged(year, month, day, hour, minute);
        }
    }

    /**
     * Receives a 1-based month and day, an hour from 0 to 23 and a minute from 0 to 59.
     * Ke224cTimePickerView reports through this same interface on every wheel change.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(int year, int month, int day, int hour, int minute);
    }
}
