/*
 * Plain holder for a notification message: a recipient plus two title/text pairs, both created up
 * front so their fields can be set directly.
 */
package com.jalvafen.sofaful.user.notificationmodel;

public class NotificationModel {
    public String to;
    public Notification notification = new Notification();
    public Data data = new Data();

    public static class Notification {
        //알림 제목
        public String title;
        //알림 내용
        public String text;
    }

    public static class Data {
        //알림 제목
        public String title;
        //알림 내용
        public String text;
    }

}
