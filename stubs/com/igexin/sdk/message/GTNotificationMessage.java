/*
 * Stand-in for the Getui push SDK's GTNotificationMessage (com.igexin.sdk.message): a notification
 * shown by the push SDK. The app only receives it; the stand-in shows none.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private final String title;
    private final String content;

    public GTNotificationMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
