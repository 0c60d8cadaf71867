/*
 * Holds six DateRangeFlags periods, whose array slots start out null.
 */
package com.Player.Source;

public class SchedulePlan {
    public DateRangeFlags[] periods; // 时间段

    public SchedulePlan() {
        this.periods = new DateRangeFlags[6];
    }

}
