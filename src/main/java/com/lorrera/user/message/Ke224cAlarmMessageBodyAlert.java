/*
 * Holds the alert's body and title text, which are shown in the notification.
 */
package com.lorrera.user.message;

import java.io.Serializable;

public class Ke224cAlarmMessageBodyAlert implements Serializable {


    public String body;
    public String title;
}
