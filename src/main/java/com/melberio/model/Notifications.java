/*
 * Notification record holding a message, an id, a title, and separate date and time strings. Every
 * field has a getter and setter, and nothing is derived or checked.
 */
package com.melberio.model;

public class Notifications {
    private String fld_message,fld_notification_id,fld_title;

    public String getFld_message() {
        return fld_message;
    }

    public String getFld_notification_id() {
        return fld_notification_id;
    }

    public String getFld_title() {
        return fld_title;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setFld_message(String fld_message) {
        this.fld_message = fld_message;
    }

    public void setFld_notification_id(String fld_notification_id) {
        this.fld_notification_id = fld_notification_id;
    }

    public void setFld_title(String fld_title) {
        this.fld_title = fld_title;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    /**
     * Declared after the methods but still ordinary private fields. Both stay null until
     * setNotificationDate and setNotificationTime are called.
     */
    private String notificationDate, notificationTime;
}
