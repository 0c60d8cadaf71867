/*
 * Static logging facade holding a shared default tag and a global enabled switch, with info,
 * debug, warn and error methods, each offered in a plain form and in a form that takes its own
 * tag.
 */
package com.Player.Core.Utils;

public class LogUtil {
    public static String tag = "PlayClient";

    /**
     * Checked by every log method at call time, so changing it affects all callers at once.
     */
    public static boolean enabled = true;

    public static void logInfo(String msg){
        if(enabled){
        }
    }
    public static void logInfoWithTag(String tag, String msg){
        if(enabled){
        }
    }

    public static void logDebug(String msg){
        if(enabled){
        }
    }
    ;

    public static void logDebugWithTag(String tag, String msg){
        if(enabled){
        }
    }

    public static void logWarn(String msg){
        if(enabled){
        }
    }
    ;
    public static void logWarnWithTag(String tag, String msg){
        if(enabled){
        }
    }

    public static void logError(String msg){
        if(enabled){
        }
    }
    public static void logErrorWithTag(String tag, String msg){
        if(enabled){
        }
    }
}
