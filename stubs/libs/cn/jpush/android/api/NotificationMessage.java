/*
 * Stand-in for the JPush SDK (not served): a notification message.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationExtras;
}
