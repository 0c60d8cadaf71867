/*
 * Holds a name, serial number, two watermark flags, an index and AreaHide entries. toString omits
 * index, uses labels differing from field names and prints a null areaHides as "null".
 */
package com.Player.Source;

import java.util.Arrays;

public class VideoWidget {
    public AreaHide[] areaHides;
    public String name = ""; // 名称
    public String serialNo = "";
    public boolean timeBlend = false;// 时间水印
    public boolean titleBlend = false; // 摄像头名称水印
    public int index = 0;

    @Override
    public String toString() {
        return "TVideoWidget [sName=" + name +
                ", sSerialNo=" + serialNo +
                ", timebIfEncodeBlend=" + timeBlend +
                ", titlebIfEncodeBlend=" + titleBlend +
                ", tAreaHides=" + Arrays.toString(areaHides) + "]";
    }


}
