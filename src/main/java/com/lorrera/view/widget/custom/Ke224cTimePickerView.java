/*
 * An inline date-and-time picker made of five wheel views, inflated from a layout and added as
 * this layout's child. initView seeds the wheels from the current system time, sizes the day wheel
 * to the current month and wires the listeners. Year and month changes rebuild the day range and
 * then report, while day, hour and minute changes report directly. Every report goes through
 * notifyChanged, which turns wheel indices back into calendar values and passes them to the
 * callback set with setfke224cmCallBack. minYear and maxYear are static, so changing them affects
 * the year conversion of every instance.
 */
package com.lorrera.view.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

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
public class Ke224cTimePickerView extends LinearLayout {
    //年
    public static int minYear = 2010;
    /**
     * The year wheel covers minYear to maxYear inclusive, and its item index is always the year
     * minus minYear.
     */
    public static int maxYear = 2050;
    Ke224cWheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

    private Calendar calendar;
    private TimePickerCallbacks.OnTimeChangedListener callBack;
    /**
     * These hold the last values computed by notifyChanged. Month and day are 1-based; hour and
     * minute are 0-based.
     */
    private int year;// 年
    private int month;// 月
    private int day;//日
    private int hour;//时
    private int minute;//分

    public Ke224cTimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public Ke224cTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Ke224cTimePickerView(Context context) {
        super(context);
        initView(context);
    }

    void initView(Context context) {
        calendar = Calendar.getInstance();
        //获取此系统当前年
        int year = calendar.get(Calendar.YEAR);
        //当前月份
        int month = calendar.get(Calendar.MONTH);
        //当前天
        int day = calendar.get(Calendar.DATE);
        //当前小时
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        //当前分钟
        int minute = calendar.get(Calendar.MINUTE);
        // months31 and months30 are field initializers, which run before the constructor body
        // calls initView. They are therefore already filled here, even though they are declared
        // later in the class.
        days31 = Arrays.asList(this.months31);
        days30 = Arrays.asList(this.months30);
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.l_ke224cl_time_select_layout, null);
        //年
        yearWheel = contentView.findViewById(R.id.ke224cidyear);
        yearWheel.setfke224cadapter(new NumericWheelAdapter(minYear, maxYear));// 设置"年"的显示数据
        yearWheel.setfke224cisCyclic(true);// 可循环滚动
        // The index is the offset from minYear: with minYear 2010, the year 2024 selects index 14.
        yearWheel.setfke224ccurrentItem(year - minYear);
        //月
        monthWheel = contentView.findViewById(R.id.ke224cidmonth);
        monthWheel.setfke224cadapter(new NumericWheelAdapter(1, 12));
        monthWheel.setfke224cisCyclic(true);// 可循环滚动
        // Calendar.MONTH is 0-based, so it serves directly as the index into the 1 to 12 adapter:
        // March is 2 and shows 3.
        monthWheel.setfke224ccurrentItem(month);
        //日
        dayWheel = contentView.findViewById(R.id.ke224cidday);
        dayWheel.setfke224cisCyclic(true);
        // The day range depends on the 1-based month and, for February only, on the Gregorian leap
        // rule. For example, 2024 and 2000 give 29 days, while 1900 (divisible by 100 but not by
        // 400) gives 28.
        if (days31.contains(String.valueOf(month + 1))) {
            dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 31));
        } else if (days30.contains(String.valueOf(month + 1))) {
            dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 30));
        } else {
            // 判断大小月及是否闰年,用来确定"日"的数据
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 29));
            else
                dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 28));
        }
        // The day of the month is 1-based, so day 15 becomes index 14.
        dayWheel.setfke224ccurrentItem(day - 1);
        //时
        hourWheel = contentView.findViewById(R.id.ke224cidhour);
        hourWheel.setfke224cadapter(new NumericWheelAdapter(0, 23));
        hourWheel.setfke224cisCyclic(true);
        hourWheel.setfke224ccurrentItem(hour);
        //分
        minuteWheel = contentView.findViewById(R.id.ke224cidmins);
        // The %02d format pads minutes to two digits, so 5 shows as 05.
        minuteWheel.setfke224cadapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setfke224cisCyclic(true);// 可循环滚动
        minuteWheel.setfke224ccurrentItem(minute);
        // 添加"年"监听
        OnWheelChangedListener yearChangeListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(Ke224cWheelView wheel, int oldValue, int newValue) {
                // Uses the wheel's new index for the year, while the month still comes from the
                // month wheel's current item.
                int n_year = newValue + minYear;// 年
                //设置天的范围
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
                // Reports only after the day adapter has been replaced. The reported day is then
                // the day wheel's current index plus one.
                notifyChanged();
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
                    // Only the month changed, so the leap check here uses the year currently shown
                    // on the year wheel.
                    if (((yearWheel.getfke224ccurrentItem() + minYear) % 4 == 0 && (yearWheel
                            .getfke224ccurrentItem()
                            + minYear)
                            % 100 != 0)
                            || (yearWheel.getfke224ccurrentItem() + minYear) % 400 == 0)
                        dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 29));
                    else
                        dayWheel.setfke224cadapter(new NumericWheelAdapter(1, 28));
                }
                notifyChanged();
            }
        };
        //添加 wheelview 值变化监听
        WheelListener listener = new WheelListener();
        // Listeners are attached only after every current item has been set, so none of them sees
        // the initial positioning above.
        dayWheel.addChangingListener(listener);
        hourWheel.addChangingListener(listener);
        minuteWheel.addChangingListener(listener);
        yearWheel.addChangingListener(yearChangeListener);
        monthWheel.addChangingListener(monthChangeListener);
        //设置文本大小
        int textSize = (int) context.getResources().getDimension(R.dimen.ke224cdpwheel_text_size);
        dayWheel.textSize = textSize;
        hourWheel.textSize = textSize;
        minuteWheel.textSize = textSize;
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;

        // The inflated tree was created without a parent, so it is attached here as a child of
        // this LinearLayout.
        addView(contentView);
    }

    /**
     * Converts each wheel index back to a value using the same offsets applied when seeding. Year
     * adds minYear, month and day add 1, and hour and minute are used as they are. For example,
     * with minYear 2010 the indices 14, 2, 9, 8 and 5 give 2024-03-10 08:05. The callback is
     * optional and is skipped when null.
     */
    public void notifyChanged() {
        //读取选择的值
        year = yearWheel.getfke224ccurrentItem() + minYear;
        month = monthWheel.getfke224ccurrentItem() + 1;
        day = dayWheel.getfke224ccurrentItem() + 1;
        hour = hourWheel.getfke224ccurrentItem();
        minute = minuteWheel.getfke224ccurrentItem();
        if (callBack != null) {
            //回调实时数据
            callBack.onTimeChanged(year, month, day, hour, minute);
        }
    }

    public TimePickerCallbacks.OnTimeChangedListener getfke224cmCallBack() {
        return callBack;
    }

    public void setfke224cmCallBack(TimePickerCallbacks.OnTimeChangedListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Filled in initView from the arrays below, then searched with 1-based month numbers converted
     * to strings.
     */
    List<String> days31;
    List<String> days30;
    String[] months31 = {"1", "3", "5", "7", "8", "10", "12"};
    String[] months30 = {"4", "6", "9", "11"};

    //wheelview 值变化监听
    class WheelListener implements OnWheelChangedListener {
        /**
         * Shared by the day, hour and minute wheels, whose changes never alter another wheel's
         * range, so it only reports.
         */
        @Override
        public void onChanged(Ke224cWheelView wheel, int oldValue, int newValue) {
            notifyChanged();
        }
    }
}
