/*
 * Parses a connection string into the fields the device engine needs. Every string field starts as
 * "", so a missing key never leaves null. A string without '=' becomes the device id. Otherwise
 * each pair is split on its first '=' and matched by key, ignoring case. Unknown keys are ignored.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * Connection details of a device node, decoded from the node's connection string.
 * <p>
 * The string is a list of key=value pairs separated by ',' (';', '&' or new lines are also
 * accepted), with the keys DevIp, DevPort, DevId, DevUserName, DevUserPwd, DevChNo, DevStreamNo
 * and VendorId; e.g. "DevId=A1B2C3,DevUserName=admin,DevUserPwd=,DevChNo=0,DevStreamNo=1".
 * A string without any '=' is taken as a bare device id.
 * In connection mode 1 (by address) pAddress, devport and dwVendorId identify the device; in mode 2
 * (by device id) pDevId does.
 */
public class TDevNodeInfor implements Serializable {
    public int iConnMode;
    public int dwVendorId;
    public String pAddress;
    public int devport;
    public String pDevId;
    public String pDevUser;
    public String pDevPwd;
    public int iChNo;
    public int streamtype;

    public static TDevNodeInfor changeToTDevNodeInfor(String connParam, int connMode) {
        TDevNodeInfor info = new TDevNodeInfor();
        info.iConnMode = connMode;
        info.pAddress = "";
        info.pDevId = "";
        info.pDevUser = "";
        info.pDevPwd = "";
        // A null string yields an empty node carrying only the connection mode.
        if (connParam == null) {
            return info;
        }
        if (connParam.indexOf('=') < 0) {
            // For example, " A1B2C3 " gives pDevId "A1B2C3", and every other field keeps its
            // default.
            info.pDevId = connParam.trim();
            return info;
        }
        // Any one of ',', ';', '&', CR or LF ends a pair. Empty pieces come from doubled
        // separators and are skipped below.
        for (String pair : connParam.split("[,;&\\r\\n]")) {
            int eq = pair.indexOf('=');
            // Skips pieces with no '=' and pieces starting with '=', which have no key.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            // Only the first '=' splits, so a value may itself contain '='. "DevUserPwd=" gives an
            // empty password.
            String value = pair.substring(eq + 1).trim();
            // When a key repeats, the last occurrence wins.
            if ("DevIp".equalsIgnoreCase(key)) {
                info.pAddress = value;
            } else if ("DevPort".equalsIgnoreCase(key)) {
                info.devport = toInt(value);
            } else if ("DevId".equalsIgnoreCase(key)) {
                info.pDevId = value;
            } else if ("DevUserName".equalsIgnoreCase(key)) {
                info.pDevUser = value;
            } else if ("DevUserPwd".equalsIgnoreCase(key)) {
                info.pDevPwd = value;
            } else if ("DevChNo".equalsIgnoreCase(key)) {
                info.iChNo = toInt(value);
            } else if ("DevStreamNo".equalsIgnoreCase(key)) {
                info.streamtype = toInt(value);
            } else if ("VendorId".equalsIgnoreCase(key)) {
                info.dwVendorId = toInt(value);
            }
        }
        return info;
    }

    /**
     * Non-numeric or empty text gives 0. For example, "DevPort=abc" leaves devport 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
