/*
 * Serializable alarm schedule made of a list of time windows and a seven-slot int array named
 * weeks. The default constructor gives an empty list and all-zero slots; createAlarmTimeListInfo
 * builds a filled sample.
 */
package com.lorrera.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ke224cAlarmTimeListInfo implements Serializable{
    public List<Ke224cAlarmTimeInfo> timeList;
    public  int[] weeks;

    public Ke224cAlarmTimeListInfo() {
        timeList =  new ArrayList<>();
        weeks = new int[7];
    }

    /**
     * Keeps the caller's list and array references as given, so later changes the caller makes to
     * them show through here.
     */
    public Ke224cAlarmTimeListInfo(List<Ke224cAlarmTimeInfo> timeList,
                                   int[] weeks) {
        new ArrayList<>();
        this.timeList = timeList;
        this.weeks = weeks;
    }

    public static Ke224cAlarmTimeListInfo createAlarmTimeListInfo(){
        Ke224cAlarmTimeListInfo info = new Ke224cAlarmTimeListInfo();
        // Two passes add the morning and afternoon windows twice each, so the list ends with four
        // entries ordered 1, 2, 1, 2, and slots 0 and 1 are set.
        for(int i=0; i<2; i++){
            info.getTimeList().add(Ke224cAlarmTimeInfo.fke224ccreateAlarmTimeInfo1());
            info.getTimeList().add(Ke224cAlarmTimeInfo.fke224ccreateAlarmTimeInfo2());
            info.getWeeks()[i] = 1;
        }
        // After these lines slots 0 through 3 hold 1 and slots 4 through 6 stay 0.
        info.getWeeks()[2] = 1;
        info.getWeeks()[3] = 1;
        return info;
    }

    public List<Ke224cAlarmTimeInfo> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<Ke224cAlarmTimeInfo> timeList) {
        this.timeList = timeList;
    }
    public int[] getWeeks() {
        return weeks;
    }
    public void setWeeks(int[] weeks) {
        this.weeks = weeks;
    }
}
