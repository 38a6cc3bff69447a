package com.jalvalin.randomneighborchatNew;

// One row of the server's notifications list (getNotificationsMod.php)
public class NotificationItem {
    public String id;
    public String content;
    public String createdAt;
    public String notificationMedia;
}
