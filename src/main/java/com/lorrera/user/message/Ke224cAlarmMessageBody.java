/*
 * Holds an alarm push's aps block: the alert, a badge int and a sound string.
 */
package com.lorrera.user.message;

import java.io.Serializable;

public class Ke224cAlarmMessageBody implements Serializable {

    public Ke224cAlarmMessageBodyAlert alert;
    public int badge;
    public String sound;
}
