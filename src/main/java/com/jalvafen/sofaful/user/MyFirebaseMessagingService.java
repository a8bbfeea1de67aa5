/*
 * Receives Firebase data messages and turns them into system notifications that open
 * MainFrameActivity on a chosen screen. onMessageReceived saves the message's title and text in
 * static fields that the getters expose, then passes both to sendNotification. sendNotification
 * reads a category digit at index 7 of the title and the recipient uid from later characters. A
 * notification is posted only when that uid equals the signed-in Firebase user's uid. Chat pushes
 * also need the matching preference and the app to be in the background, and categories 4 to 7
 * need the event preference, both read from the "UserPush" SharedPreferences file.
 */
package com.jalvafen.sofaful.user;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Static, so every instance of the service shares these values and they outlast a single
     * message; they hold the title and text of the latest non-empty data message, whether or not a
     * notification follows.
     */
    public static String pushTitle = "";
    public static String pushText = "";

    /**
     * Instance getters over the static fields, so any instance returns the same last-received
     * values.
     */
    public String getPushTitle() { return pushTitle; }
    public String getPushText() { return pushText; }

    /**
     * Dialog that checkNecessaryListener dismisses on click.
     */
    CustomDialog dialog;

    /**
     * Only the data payload is read, so a message whose data map is empty leaves the stored title
     * and text unchanged and posts nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage.getData().size() > 0){
            // Both keys are read as soon as the map is non-empty, so a sender must supply title
            // and text together.
            String title = remoteMessage.getData().get("title").toString();
            String text = remoteMessage.getData().get("text").toString();

            // Stored before sendNotification runs, so the values update even when the uid or
            // preference checks later suppress the notification.
            pushTitle = title;
            pushText = text;

           sendNotification(title, text);

            System.out.println("메세지 있음 " + title + remoteMessage.getCollapseKey());
        }
        else{
            // Reached for messages with no data entries, such as notification-only payloads;
            // nothing is stored or posted.
            System.out.println("메세지 없음");
        }
    }


    /**
     * Treats the title as a routing header: index 7 picks the category, and the characters after
     * it carry the recipient uid (for chat, a room key comes first). Each branch compares that uid
     * with FirebaseAuth's current uid and builds an Intent for MainFrameActivity whose push_click
     * extra names the target screen. It then splits or replaces the text for display and posts a
     * notification whose ID and PendingIntent request code both equal the category digit.
     */
    private void sendNotification(String title, String text) {

        // Decoded on every call, but only the chat branch attaches it as the large icon.
        Bitmap Icon = BitmapFactory.decodeResource(getResources(), R.drawable.pushicon);

        // Guards every charAt(7) below; titles of 7 characters or fewer post nothing.
        if(title.length() > 7) {

            // 푸시 대상 확인 => 페이지 이름 전달
            if (title.charAt(7) == '3') {
                System.out.println("푸시 타이틀 채팅거 확인");

                // push to_uid 확인
                String to_uid = ""; // 푸시를 받을 대상
                // For chat the uid starts at index 28, because indexes 8 to 27 hold the room key;
                // a 31-character title yields a 3-character uid from indexes 28, 29 and 30.
                for (int i = 28; i < title.length(); i++) {
                    to_uid += title.charAt(i);
                }

                // Equality with the signed-in uid is the only targeting check; with no signed-in
                // user getUid() returns null, equals returns false, and nothing is posted.
                if (to_uid.equals(FirebaseAuth.getInstance().getUid())){

                    // The matching preference is checked before the foreground test, so turning it
                    // off suppresses chat notifications whatever state the app is in.
                    if(getSavedUserDataMatchingNodification()) {
                        // 현재 상태가 포그라운드인지 확인
                        ActivityManager manager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                        // Only used to log each running process name; the background decision is
                        // made by isAppIsInBackground.
                        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();

                        for (int i = 0; i < infos.size(); i++) {
                            System.out.println("프로세스이름: " + infos.get(i).processName);
                        }

                        // While the app is in the foreground this branch only logs, so no system
                        // notification is posted for chat messages then.
                        if (!isAppIsInBackground(getApplicationContext())) { // 포그라운드
                            System.out.println("포그라운드!!");

                        } else { // 백그라운드

                            System.out.println("백그라운드!!");

                            // push roomkey 확인
                            String roomkey = "";
                            // Indexes 8 through 27 inclusive, exactly 20 characters, sit between
                            // the category digit and the uid.
                            for (int i = 8; i < 28; i++) {
                                roomkey += title.charAt(i);
                            }
                            // push title, text 분리
                            String push_title = "";
                            String push_text = "";
                            // The part before the first newline becomes the notification title
                            // and the rest the body. With no newline, both stay empty.
                            for (int i = 0; i < text.length(); i++) {
                                if (text.charAt(i) == '\n') {
                                    for (int j = 0; j < i; j++) {
                                        push_title += text.charAt(j);
                                    }
                                    for (int j = i + 1; j < text.length(); j++) {
                                        push_text += text.charAt(j);
                                    }
                                    // Stopping at the first newline keeps any later newlines
                                    // inside the body text.
                                    break;
                                }
                            }

                            // CLEAR_TOP brings an existing MainFrameActivity forward instead of
                            // stacking another, and NEW_TASK is required because a service has no
                            // activity task to start from; the extras tell the activity which
                            // screen and room to open.
                            Intent intent = new Intent(this, MainFrameActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("push_click", "chat");
                            intent.putExtra("to_uid", to_uid);
                            intent.putExtra("roomkey", roomkey);

                            // Request code 3 with FLAG_CANCEL_CURRENT replaces any earlier chat
                            // PendingIntent, so a tap delivers the newest room key rather than
                            // extras from an older message.
                            PendingIntent pendingIntent = PendingIntent.getActivity(this, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.drawable.pushicon_topstatus)
                                    .setContentTitle(push_title) // 한 줄
                                    .setContentText(push_text) // 한 줄
                                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                                    .setLargeIcon(Icon)
                                    .setAutoCancel(true)
                                    .setSound(defaultSoundUri)
                                    .setNumber(3)
                                    .setColor(Color.parseColor("#4c7b99"))
                                    .setContentIntent(pendingIntent);

                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (Build.VERSION.SDK_INT >= 26) { // OREO 버전이 후에 맞는 설정 , 없으면 알림 작동 안함
                                notificationBuilder.setChannelId("2");
                            }

                            if (Build.VERSION.SDK_INT >= 21) { // LOLLIPOP 버전이 후에 맞는 설정
                                notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE)
                                        .setPriority(Notification.PRIORITY_HIGH)
                                        .setVisibility(Notification.VISIBILITY_PUBLIC);
                            }

                            // A fixed ID of 3 means each new chat notification replaces the
                            // previous one instead of adding a second.
                            notificationManager.notify(3 /* ID of notification */, notificationBuilder.build());
                        } // 백그라운드
                    } // if getSavedUserDataMatchingNodification
                }
            }
            // 푸시 대상 확인 => 페이지 이름 전달
            if (title.charAt(7) == '2') {
                System.out.println("푸시 타이틀 서비스평가거 확인");

                // push to_uid 확인
                String to_uid = ""; // 푸시를 받을 대상
                // Categories other than chat carry no room key, so the uid runs from index 8 to
                // the end; a 12-character title gives a 4-character uid from indexes 8 to 11.
                for (int i = 8; i < title.length(); i++) {
                    to_uid += title.charAt(i);
                }

                if (to_uid.equals(FirebaseAuth.getInstance().getUid())) {

                    Intent intent = new Intent(this, MainFrameActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("push_click", "estimate");
                    intent.putExtra("to_uid", to_uid);

                    // Request code and notification ID 2 keep this category apart from the others,
                    // so it replaces only earlier notifications of the same kind.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    String push_title = "";
                    String push_text = "";

                    // Splits at a fixed distance from the end: the last 14 characters become the
                    // body and the rest the title. A 20-character text gives a 6-character title
                    // and a 14-character body; text of 14 characters or fewer leaves the title
                    // empty.
                    for (int i = 0; i < text.length(); i++) {
                        if (i < text.length() - 14)
                            push_title += text.charAt(i);
                        else
                            push_text += text.charAt(i);
                    }

                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.pushicon_topstatus)
                            .setContentTitle(push_title) // 한 줄
                            .setContentText(push_text) // 한 줄
                            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setNumber(3)
                            .setColor(Color.parseColor("#4c7b99"))
                            .setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= 26) { // OREO 버전이 후에 맞는 설정 , 없으면 알림 작동 안함
                        notificationBuilder.setChannelId("2");
                    }

                    if (Build.VERSION.SDK_INT >= 21) { // LOLLIPOP 버전이 후에 맞는 설정
                        notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setVisibility(Notification.VISIBILITY_PUBLIC);
                    }

                    notificationManager.notify(2 /* ID of notification */, notificationBuilder.build());
                }
            }

            // 푸시 대상 확인 => 페이지 이름 전달
            if (title.charAt(7) == '1') {
                System.out.println("푸시 타이틀 의뢰서거 확인");
                String to_uid = ""; // 푸시를 받을 대상
                for (int i = 8; i < title.length(); i++) {
                    to_uid += title.charAt(i);
                }

                if (to_uid.equals(FirebaseAuth.getInstance().getUid())) {

                    Intent intent = new Intent(this, MainFrameActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // push_click differs per branch (chat, estimate, referral, adv) so
                    // MainFrameActivity can tell which screen to open; categories 4 to 7 all send
                    // adv.
                    intent.putExtra("push_click", "referral");
                    intent.putExtra("to_uid", to_uid);

                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    String push_title = "";
                    String push_text = "";

                    // Same split as category 2 but the body is the last 12 characters: a
                    // 20-character text gives an 8-character title and a 12-character body.
                    for (int i = 0; i < text.length(); i++) {
                        if (i < text.length() - 12)
                            push_title += text.charAt(i);
                        else
                            push_text += text.charAt(i);
                    }

                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.pushicon_topstatus)
                            .setContentTitle(push_title) // 한 줄
                            .setContentText(push_text) // 한 줄
                            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setNumber(3)
                            .setColor(Color.parseColor("#4c7b99"))
                            .setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= 26) { // OREO 버전이 후에 맞는 설정 , 없으면 알림 작동 안함
                        notificationBuilder.setChannelId("2");
                    }

                    if (Build.VERSION.SDK_INT >= 21) { // LOLLIPOP 버전이 후에 맞는 설정
                        notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setVisibility(Notification.VISIBILITY_PUBLIC);
                    }

                    notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());
                }
            }
            // Categories 4 to 7 check the event preference before parsing the uid, so turning it
            // off silences all four; their titles are fixed strings and the whole text becomes the
            // body.
            if (title.charAt(7) == '4') {
                if (getSavedUserDataEventAlarm()) { // 설정값에 맞춰서 알림 뛸지말지 결정
                    System.out.println("푸시 타이틀 배너광고거 확인");

                    String to_uid = ""; // 푸시를 받을 대상
                    for (int i = 8; i < title.length(); i++) {
                        to_uid += title.charAt(i);
                    }

                    if (to_uid.equals(FirebaseAuth.getInstance().getUid())) {

                        Intent intent = new Intent(this, MainFrameActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("push_click", "adv");
                        intent.putExtra("to_uid", to_uid);

                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 4, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                        String push_title = "(광고) 배너";
                        String push_text = text;

                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.pushicon_topstatus)
                                .setContentTitle(push_title) // 한 줄
                                .setContentText(push_text) // 한 줄
                                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setNumber(3)
                                .setColor(Color.parseColor("#4c7b99"))
                                .setContentIntent(pendingIntent);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= 26) { // OREO 버전이 후에 맞는 설정 , 없으면 알림 작동 안함
                            notificationBuilder.setChannelId("2");
                        }

                        if (Build.VERSION.SDK_INT >= 21) { // LOLLIPOP 버전이 후에 맞는 설정
                            notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE)
                                    .setPriority(Notification.PRIORITY_HIGH)
                                    .setVisibility(Notification.VISIBILITY_PUBLIC);
                        }

                        // ID 4 here and 5, 6 and 7 below, so each of these categories replaces
                        // only its own previous notification.
                        notificationManager.notify(4 /* ID of notification */, notificationBuilder.build());
                    }
                }
            }
            if (title.charAt(7) == '5') {
                if (getSavedUserDataEventAlarm()) { // 설정값에 맞춰서 알림 뛸지말지 결정
                    System.out.println("푸시 타이틀 개인샵광고거 확인");

                    String to_uid = ""; // 푸시를 받을 대상
                    for (int i = 8; i < title.length(); i++) {
                        to_uid += title.charAt(i);
                    }

                    if (to_uid.equals(FirebaseAuth.getInstance().getUid())) {

                        Intent intent = new Intent(this, MainFrameActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("push_click", "adv");
                        intent.putExtra("to_uid", to_uid);

                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                        String push_title = "(광고) 개인샵";
                        String push_text = text;

                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.pushicon_topstatus)
                                .setContentTitle(push_title) // 한 줄
                                .setContentText(push_text) // 한 줄
                                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setNumber(3)
                                .setColor(Color.parseColor("#4c7b99"))
                                .setContentIntent(pendingIntent);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= 26) { // OREO 버전이 후에 맞는 설정 , 없으면 알림 작동 안함
                            notificationBuilder.setChannelId("2");
                        }

                        if (Build.VERSION.SDK_INT >= 21) { // LOLLIPOP 버전이 후에 맞는 설정
                            notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE)
                                    .setPriority(Notification.PRIORITY_HIGH)
                                    .setVisibility(Notification.VISIBILITY_PUBLIC);
                        }

                        notificationManager.notify(5 /* ID of notification */, notificationBuilder.build());
                    }
                }
            }
            if (title.charAt(7) == '6') {
                if (getSavedUserDataEventAlarm()) { // 설정값에 맞춰서 알림 뛸지말지 결정
                    System.out.println("푸시 타이틀 팝업광고거 확인");

                    String to_uid = ""; // 푸시를 받을 대상
                    for (int i = 8; i < title.length(); i++) {
                        to_uid += title.charAt(i);
                    }

                    if (to_uid.equals(FirebaseAuth.getInstance().getUid())) {

                        Intent intent = new Intent(this, MainFrameActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("push_click", "adv");
                        intent.putExtra("to_uid", to_uid);

                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 6, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                        String push_title = "(광고) 팝업";
                        String push_text = text;

                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.pushicon_topstatus)
                                .setContentTitle(push_title) // 한 줄
                                .setContentText(push_text) // 한 줄
                                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setNumber(1)
                                .setColor(Color.parseColor("#4c7b99"))
                                .setContentIntent(pendingIntent);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= 26) { // OREO 버전이 후에 맞는 설정 , 없으면 알림 작동 안함
                            notificationBuilder.setChannelId("2");
                        }

                        if (Build.VERSION.SDK_INT >= 21) { // LOLLIPOP 버전이 후에 맞는 설정
                            notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE)
                                    .setPriority(Notification.PRIORITY_HIGH)
                                    .setVisibility(Notification.VISIBILITY_PUBLIC);
                        }

                        notificationManager.notify(6 /* ID of notification */, notificationBuilder.build());
                    }
                }
            } // 팝업광고

            // Every branch tests the same character against a different digit, so at most one
            // notification is posted per message and any other digit posts nothing.
            if (title.charAt(7) == '7') {
                if (getSavedUserDataEventAlarm()) { // 설정값에 맞춰서 알림 뛸지말지 결정
                    System.out.println("푸시 타이틀 매거진거 확인");

                    // push to_uid 확인
                    String to_uid = ""; // 푸시를 받을 대상
                    for (int i = 8; i < title.length(); i++) {
                        to_uid += title.charAt(i);
                    }

                    if (to_uid.equals(FirebaseAuth.getInstance().getUid())) {

                        Intent intent = new Intent(this, MainFrameActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("push_click", "adv");
                        intent.putExtra("to_uid", to_uid);

                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 7, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                        String push_title = "(광고) 매거진";
                        String push_text = text;

                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.pushicon_topstatus)
                                .setContentTitle(push_title) // 한 줄
                                .setContentText(push_text) // 한 줄
                                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setNumber(1)
                                .setColor(Color.parseColor("#4c7b99"))
                                .setContentIntent(pendingIntent);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= 26) { // OREO 버전이 후에 맞는 설정 , 없으면 알림 작동 안함
                            notificationBuilder.setChannelId("2");
                        }

                        if (Build.VERSION.SDK_INT >= 21) { // LOLLIPOP 버전이 후에 맞는 설정
                            notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE)
                                    .setPriority(Notification.PRIORITY_HIGH)
                                    .setVisibility(Notification.VISIBILITY_PUBLIC);
                        }

                        notificationManager.notify(7 /* ID of notification */, notificationBuilder.build());
                    }
                }
        } // 매거진거


    } // title charAt > 7
}

    /**
     * Starts by assuming background and clears the flag only when it finds this package in the
     * foreground, so every other case, including an empty process list, counts as background.
     */
    private boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // KITKAT_WATCH is API 20, so this branch covers API 21 and above, where the
        // running-process list replaces the older task query.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            // A process with foreground importance counts if any package it hosts is this app's;
            // the loop continues after a match, which does not change the result.
            for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for(String activeProcess : processInfo.pkgList) {
                        if(activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // On API 20 and below the top activity of the most recent task decides: if it belongs
            // to this package, the app is in the foreground.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if(componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }

    /**
     * Closes the dialog held in the dialog field when the bound view is clicked.
     */
    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };


    /**
     * Read from the UserPush file on every call, so a newly saved value applies to the very next
     * message; it gates categories 4 to 7.
     */
    private boolean getSavedUserDataEventAlarm(){
        SharedPreferences prefs = getSharedPreferences("UserPush", MODE_PRIVATE);
        boolean eventalarm = prefs.getBoolean("event_alarm", true); // 기본값을 true로 고정

        return eventalarm;
    }

    /**
     * Same file as getSavedUserDataEventAlarm but a separate key, matching_nodification, which
     * gates only chat (category 3) notifications.
     */
    private boolean getSavedUserDataMatchingNodification(){
        SharedPreferences prefs = getSharedPreferences("UserPush", MODE_PRIVATE);
        boolean nodification = prefs.getBoolean("matching_nodification", true); // 기본값을 true로 고정

        return nodification;
    }

}
