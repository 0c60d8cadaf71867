/*
 * Builds a bottom-anchored dialog of five wheels for year, month, day, hour and minute, starting
 * at the current time, and reports the chosen values to a listener when the sure button is
 * pressed. The constructor inflates the layout, fills each wheel with a numeric adapter and
 * positions it, while onCreate only attaches that view and places the window. Wheel positions are
 * zero-based indices, and confirm turns them back into calendar values. Changing the year or month
 * replaces the day wheel's adapter, so it offers 28, 29, 30 or 31 days.
 */
package com.lorrera.view.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorrera.cctv.lite.R;
import com.lorrera.view.widget.scroll.Ke224cWheelView;
import com.lorrera.view.widget.scroll.NumericWheelAdapter;
import com.lorrera.view.widget.scroll.OnWheelChangedListener;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerDialog extends Dialog implements android.view.View.OnClickListener {
    private final Calendar calendar;

    /**
     * The year shown at wheel index 0, since the year wheel holds minYear through maxYear.
     */
    public int minYear;
    public int maxYear = 2100;

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;

    final Ke224cWheelView yearWheel;
    final Ke224cWheelView monthWheel;
    final Ke224cWheelView dayWheel;
    final Ke224cWheelView hourWheel;
    final Ke224cWheelView minuteWheel;
    public View contentView = null;
    public LayoutInflater inflater;
    int unusedIndex;
    public int unusedValueA;
    public int unusedValueB;

    /**
     * Months with 31 and with 30 days, kept as strings so a month number converted with
     * String.valueOf can be looked up in the lists below. February is in neither list and falls
     * through to the leap-year branch.
     */
    String[] longMonths = {"1", "3", "5", "7", "8", "10", "12"};
    String[] shortMonths = {"4", "6", "9", "11"};
    final List<String> longMonthList;
    final List<String> shortMonthList;

    private final DateTimeSelectedListener listener;

    public Context context;

    public interface DateTimeSelectedListener {
        void onDateTimeSelected(int year, int month, int day, int hour, int minute);
    }

    public DateTimePickerDialog(Context context, int themeResId, int minYear, int maxYear,
                                String title, DateTimeSelectedListener listener) {
        super(context, themeResId);
        this.context = context;
        this.minYear = minYear;
        calendar = Calendar.getInstance();

        final int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which matches the month wheel's index, so
        // it is used directly as the position.
        final int curMonth = calendar.get(Calendar.MONTH);
        final int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int curMinute = calendar.get(Calendar.MINUTE);
        this.maxYear = maxYear;
        this.listener = listener;
        longMonthList = Arrays.asList(longMonths);
        shortMonthList = Arrays.asList(shortMonths);

        setTitle("日期时间选择");

        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.l_ke224cl_time_layout, null);
        setTitleText(title);

        final View btnSure = (Button) contentView.findViewById(R.id.btnke224cidsure);
        final View btnCancel = (Button) contentView.findViewById(R.id.btnke224cidcancel);

        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Pixel size from the dimension resource, applied to every wheel at the end of the
        // constructor.
        final int textSize = (int) context.getResources().getDimension(R.dimen.ke224cdpwheel_text_size);

        // year
        yearWheel = (Ke224cWheelView) contentView.findViewById(R.id.ke224cidyear);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(minYear, maxYear);
        yearWheel.setfke224cadapter(numericWheelAdapter1);
        yearWheel.setfke224cisCyclic(true);// 可循环滚动
        yearWheel.setfke224clabel("年");// 添加文字
        // Expects minYear <= current year <= maxYear so that the index lands inside the adapter.
        // For example, minYear 2000 in the year 2024 gives index 24.
        yearWheel.setfke224ccurrentItem(curYear - minYear);// 初始化当前年

        // month
        monthWheel = (Ke224cWheelView) contentView.findViewById(R.id.ke224cidmonth);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12);
        monthWheel.setfke224cadapter(numericWheelAdapter2);
        monthWheel.setfke224cisCyclic(true);
        monthWheel.setfke224clabel("月");
        monthWheel.setfke224ccurrentItem(curMonth);// 初始化时显示的数据

        // day
        dayWheel = (Ke224cWheelView) contentView.findViewById(R.id.ke224cidday);
        dayWheel.setfke224cisCyclic(true);
        // curMonth + 1 turns the zero-based month into 1..12 before the list lookup.
        if (longMonthList.contains(String.valueOf(curMonth + 1))) {
            dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 31));
        } else if (shortMonthList.contains(String.valueOf(curMonth + 1))) {
            dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 30));
        } else {
            // Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 (divisible by 100 but
            // not by 400) gives 28.
            if (((curYear % 4 == 0) && (curYear % 100 != 0)) || (curYear % 400 == 0)) {
                dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 29));
            } else {
                dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 28));
            }
        }
        dayWheel.setfke224clabel("日");
        // Day 1 sits at index 0.
        dayWheel.setfke224ccurrentItem(curDay - 1);

        // hour
        hourWheel = (Ke224cWheelView) contentView.findViewById(R.id.ke224cidhour);
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(0, 23);
        hourWheel.setfke224cadapter(numericWheelAdapter3);

        hourWheel.setfke224cisCyclic(true);
        hourWheel.setfke224clabel("时");
        hourWheel.setfke224ccurrentItem(curHour);

        // minute
        minuteWheel = (Ke224cWheelView) contentView.findViewById(R.id.ke224cidmins);
        // The format pads minutes to two digits, so 5 shows as 05.
        NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(0, 59, "%02d");
        minuteWheel.setfke224cadapter(numericWheelAdapter4);

        minuteWheel.setfke224cisCyclic(true);
        minuteWheel.setfke224clabel("分");
        minuteWheel.setfke224ccurrentItem(curMinute);

        OnWheelChangedListener wheelListenerYear = new OnWheelChangedListener() {
            @Override
            public void onChanged(Ke224cWheelView wheel, int oldValue, int newValue) {
                // newValue is the year wheel's new index. The day count depends on the year only
                // for February, but the adapter is rebuilt whatever the month is.
                int year_num = newValue + minYear;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (longMonthList.contains(String.valueOf(monthWheel.getfke224ccurrentItem() + 1))) {
                    dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 31));
                } else if (shortMonthList.contains(String.valueOf(monthWheel.getfke224ccurrentItem() + 1))) {
                    dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0)) {
                        dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 29));
                    } else {
                        dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 28));
                    }
                }
            }
        };
        OnWheelChangedListener wheelListenerMonth = new OnWheelChangedListener() {
            @Override
            public void onChanged(Ke224cWheelView wheel, int oldValue, int newValue) {
                // newValue is the zero-based month index, so index 1 becomes February and takes
                // the leap-year branch, using the year currently on the year wheel.
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (longMonthList.contains(String.valueOf(month_num))) {
                    dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 31));
                } else if (shortMonthList.contains(String.valueOf(month_num))) {
                    dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((((yearWheel.getfke224ccurrentItem() + minYear) % 4 == 0) && ((yearWheel
                            .getfke224ccurrentItem() + minYear) % 100 != 0))
                            || ((yearWheel.getfke224ccurrentItem() + minYear) % 400 == 0)) {
                        dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 29));
                    } else {
                        dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 28));
                    }
                }
            }
        };

        // Only year and month are watched, because the day, hour and minute wheels do not change
        // the range of any other wheel.
        yearWheel.addChangingListener(wheelListenerYear);
        monthWheel.addChangingListener(wheelListenerMonth);

        dayWheel.textSize = textSize;
        hourWheel.textSize = textSize;
        minuteWheel.textSize = textSize;
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;
    }

    public void confirm() {
        // Each index is mapped back: year adds minYear, month and day add 1, and hour and minute
        // equal their index. For example, month index 0 with day index 14 gives January 15.
        selectedYear = yearWheel.getfke224ccurrentItem() + minYear;
        selectedMonth = monthWheel.getfke224ccurrentItem() + 1;
        selectedDay = dayWheel.getfke224ccurrentItem() + 1;
        selectedHour = hourWheel.getfke224ccurrentItem();
        selectedMinute = minuteWheel.getfke224ccurrentItem();
        if (listener != null) {
            listener.onDateTimeSelected(
                    selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
        }
    }

    public void setTitleText(String title) {
        TextView tvtitle = (TextView) contentView.findViewById(R.id.ke224cidtitle);
        tvtitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // The sure button commits and closes, while any other clicked view, such as cancel, only
        // closes.
        if (v.getId() == R.id.btnke224cidsure) {
            confirm();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentView was inflated in the constructor so that setTitleText works before show. Here
        // it becomes the dialog content, the window is anchored to the bottom with x 0, and an
        // outside tap closes the dialog without calling the listener.
        if (null != contentView) {
            setContentView(contentView);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.x = 0;
            params.y = -1000;
            params.gravity = Gravity.BOTTOM;
            this.onWindowAttributesChanged(params);
            setCanceledOnTouchOutside(true);
        }
    }
}
