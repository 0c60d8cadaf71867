package com.Player.Source;

/**
 * A single time period with its enable flags, used by SchedulePlan.
 */
public class DateRangeFlags {
    public boolean enabled; // 是否开启标志
    public boolean alarmEnabled; // 警报功能是否开启
    public boolean recordEnabled; // 录音功能开关标志
    public TDateTime startTime; // 开始时间
    public TDateTime endTime; // 结束时间

}
