/*
 * Holds a recipient and a title/text payload typed as NotificationModel.Data, which is created up
 * front.
 */
package com.jalvafen.sofaful.user.notificationmodel;

public class TestNotiModel {
    public String to;
    public NotificationModel.Data data = new NotificationModel.Data();

    public static class Data {
        //알림 제목
        public String title;
        //알림 내용
        public String text;
    }

}
