/*
 * Feeds data pushes straight into MyFirebaseMessagingService, reads the notifications it posts
 * through Robolectric's shadow NotificationManager, and taps them by starting the app with a
 * notification's saved content intent. Push titles are "sofaful", then a type code, then the
 * target: a chat push (3) puts the room key before the member uid, while referral (1), review (2),
 * banner (4) and magazine (7) put just the uid. Each notification is fetched under the id equal to
 * its code. The foreground state is faked through the ActivityManager's process list and set
 * before each push, because the chat notice depends on it. The history tests seed pushMessages
 * entries and check that entries whose target is gone are dropped and deleted, and that each entry
 * opens its screen.
 */
package com.jalvafen.sofaful.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvafen.sofaful.user.model.BannerData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.WrittenTime;
import java.util.Collections;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes received, tapped, and the notice history, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAlarmTest {
  private static final String ROOM = "-RoomKey0123456789ab";
  private static final String SELLER = "SellerUid0123456789abcdefghi";
  /**
   * These are the request texts that a history row shows for the "sell" and "repair" referrals;
   * row lookups match on them.
   */
  private static final String SELL_REQUEST = "#구매#일반소파#일반 가죽#4인용#장소선택";
  private static final String REPAIR_REQUEST = "#천갈이#일반소파#일반 가죽#4인용#장소선택";

  private static NotificationManager notifications() {
    return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /** The app's process leaves the foreground (the user went to another app) or comes back. */
  private static void inForeground(boolean foreground) {
    // Replaces the shadow's process list with a single process for the app's own package, marked
    // foreground or background.
    ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
    p.processName = RuntimeEnvironment.getApplication().getPackageName();
    p.pkgList = new String[] {p.processName};
    p.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
    shadowOf(am).setProcesses(Collections.singletonList(p));
  }

  /** FCM hands a data push to the app's messaging service. */
  private static void push(String title, String text) {
    // setupService builds the service through its lifecycle. onMessageReceived is then called
    // directly with a message holding only the data fields title and text.
    MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    service.onMessageReceived(new RemoteMessage.Builder("sofaful@fcm.googleapis.com")
        .addData("title", title).addData("text", text).build());
  }

  /** A push arrives while the app is in the background; the user taps its notification. */
  private static AppRunner tapPush(String title, String text, int id) {
    // The app is put in the background first, because in the foreground a chat push posts no
    // notification. It is put back before start, which launches the app with the notification's
    // own intent, as a tap would.
    inForeground(false);
    push(title, text);
    Notification n = shadowOf(notifications()).getNotification(id);
    inForeground(true);
    return AppRunner.start(shadowOf(n.contentIntent).getSavedIntent());
  }

  /**
   * Both readers throw a NullPointerException if the notification lacks the extra.
   */
  private static String title(Notification n) {
    return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
  }

  private static String text(Notification n) {
    return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
  }
  /**
   * Returns null when the node does not exist, which the deletion checks rely on.
   */
  private static Object read(DatabaseReference ref) {
    return Seed.read(ref).getValue();
  }

  private static void chatRoom(String uid, String shop) {
    ChatRoomData room = new ChatRoomData();
    room.chat_roomkey = ROOM;
    room.user_id = uid;
    room.seller_id = SELLER;
    room.shop_key = shop;
    room.seller_nick_name = "좋은소파";
    room.user_nick_name = "김고객";
    Seed.db("ChatRooms").child(ROOM).setValue(room);
    Seed.idle();
  }

  private static void pushHistory(String uid, String key, int code, String refKey, String text, WrittenTime time) {
    pushHistory(uid, key, code, refKey, text, time, new ReferralData());
  }

  /**
   * code is the push type and refKey the key of the target the entry points at. A null time keeps
   * PushData's own writtenTime. The entry is stored at pushMessages/<uid>/<key>.
   */
  private static void pushHistory(String uid, String key, int code, String refKey, String text, WrittenTime time, ReferralData ref) {
    PushData p = new PushData("좋은소파", text, code);
    p.refKey = refKey;
    p.referralData = ref;
    if (time != null) {
      p.writtenTime = time;
    }
    Seed.db("pushMessages").child(uid).child(key).setValue(p);
    Seed.idle();
  }

  /**
   * finishedAnHourAgo marks the request finished, with a finish time 3,600,000 ms, one hour,
   * before now. The key is also indexed under User_Referral_Keyset/<uid>/<key> with the value 1,
   * and both nodes are expected to go when the request turns out ended.
   */
  private static ReferralData referral(String uid, String key, String item, boolean finishedAnHourAgo) {
    ReferralData ref = new ReferralData();
    ref.setRegister_item(item);
    ref.setClientUID(uid);
    if (finishedAnHourAgo) {
      ref.isFinish = true;
      ref.finished_estimatItem.writtenTime = new WrittenTime(new Date(System.currentTimeMillis() - 3600_000L));
    }
    Seed.db("ReferralDatas").child(key).setValue(ref);
    Seed.db("User_Referral_Keyset").child(uid).child(key).setValue(1);
    Seed.idle();
    return ref;
  }

  /**
   * A member's history: a purchase request (r1) and a finished repair request (r2), a review, a banner ad (b1, second
   * of four banners), a magazine ad (m1), and two entries whose targets are gone (p4, p6).
   */
  private static void history(String uid) throws Exception {
    ReferralData r1 = referral(uid, "r1", "sell", false);
    ReferralData r2 = referral(uid, "r2", "repair", true);
    MagazineData m = MagazineAndGuidesTest.magazine("m1", "소파 고르기", "Sofa", "이미지", ".png", true);
    WrittenTime bannerTime = new WrittenTime();
    // All four banners b0 to b3 share one time. p3 points at b1, while p4 points at "gone", which
    // no banner has.
    for (int i = 0; i < 4; i++) {
      BannerData b = new BannerData("배너 광고", "", "", "배너" + i, m.imgUri, "b" + i);
      b.writtenTime = bannerTime;
      Seed.db("AdvertiseMent/Banner").child("b" + i).setValue(b);
    }
    pushHistory(uid, "p1", 1, "r1", "의뢰서 작성", null, r1);
    pushHistory(uid, "p2", 2, "", "평가 작성", null);
    pushHistory(uid, "p3", 4, "b1", "배너 광고 안내", bannerTime);
    pushHistory(uid, "p4", 4, "gone", "끝난 배너", bannerTime);
    pushHistory(uid, "p5", 7, "m1", "매거진 안내", m.registerTime);
    pushHistory(uid, "p6", 1, "r-deleted", "지운 의뢰서", null);
    pushHistory(uid, "p7", 1, "r2", "끝난 의뢰서", null, r2);
    // num_alarm_seen starts at 3, so a reset to 0 can be observed.
    Seed.db("Users").child(uid).child("num_alarm_seen").setValue(3);
    Seed.idle();
  }

  private static Fragment tab(MainFrameActivity main, Class<?> type) {
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      // Matches the exact class, so AlarmHistoryFragment does not match AlarmHistoryFragment1 or
      // AlarmHistoryFragment2.
      if (f.getClass() == type) {
        return f;
      }
    }
    throw new AssertionError("no tab " + type.getSimpleName());
  }

  private static RecyclerView list(MainFrameActivity main, Class<?> type) {
    // Every tab uses the same list id, so the lookup is scoped to that tab's view.
    return tab(main, type).getView().findViewById(R.id.alarmhistory_recycleview1);
  }

  /** The history row showing the text, in the given tab, scrolled into view. */
  private static View row(AppRunner app, Class<?> type, String text) {
    RecyclerView list = list((MainFrameActivity) app.top(), type);
    for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
      // Each position is scrolled into view, and 50 ms are run so it gets laid out.
      // findViewByPosition gives null for a position that is not laid out, and such positions are
      // skipped.
      list.scrollToPosition(pos);
      app.advance(50);
      View row = list.getLayoutManager().findViewByPosition(pos);
      if (row != null && AppRunner.textsIn(row).contains(text)) {
        return row;
      }
    }
    throw new AssertionError("no row shows " + text);
  }

  private static boolean historyShown(MainFrameActivity main) {
    return main.findViewById(R.id.alarmhistory_layout).getVisibility() == View.VISIBLE
        && main.findViewById(R.id.alarmhistory_frame).getVisibility() == View.VISIBLE;
  }

  @Test
  public void pushesPostNotificationsAsTheSettingsAllow() {
    Seed.notFirstRun();
    String uid = Seed.member("kim@mail.example", "secret12", "김고객");
    // With event alarms off, the magazine push at 591 must post nothing.
    Seed.db("Users").child(uid).child("event_alarm").setValue(false);
    AppRunner.start();
    // Channel "2" exists right after start, before any push; the chat notification is posted on
    // it.
    assertNotNull("the app made channel 2", notifications().getNotificationChannel("2"));
    inForeground(false);

    push("sofaful3" + ROOM + uid, "좋은소파\n안녕하세요");
    Notification chat = shadowOf(notifications()).getNotification(3);
    assertEquals("2", chat.getChannelId());
    assertEquals("좋은소파", title(chat));
    assertEquals("안녕하세요", text(chat));
    // A message of several lines: the shop name is the title, the rest the text.
    push("sofaful3" + ROOM + uid, "좋은소파\n안녕하세요\n내일 뵐게요");
    assertEquals("좋은소파", title(shadowOf(notifications()).getNotification(3)));
    assertEquals("안녕하세요\n내일 뵐게요", text(shadowOf(notifications()).getNotification(3)));
    // This is the tap intent of the first chat notification. It carries the route "chat", the
    // member uid and the room key that were split out of the title.
    Intent tap = shadowOf(chat.contentIntent).getSavedIntent();
    assertEquals("chat", tap.getStringExtra("push_click"));
    assertEquals(uid, tap.getStringExtra("to_uid"));
    assertEquals(ROOM, tap.getStringExtra("roomkey"));

    push("sofaful1" + uid, "새 의뢰서가 도착했습니다. 견적을 확인해 보세요!");
    Notification request = shadowOf(notifications()).getNotification(1);
    // The body is the last 12 characters: "견적을 확인해 보세요!" is 12, counting the spaces and "!". The
    // title is what comes before it, trailing space included.
    assertEquals("the last 12 characters are the body", "견적을 확인해 보세요!", text(request));
    assertEquals("새 의뢰서가 도착했습니다. ", title(request));
    assertEquals("referral", shadowOf(request.contentIntent).getSavedIntent().getStringExtra("push_click"));

    // The uid in this title is SELLER, not the signed-in member, so no notification is posted.
    push("sofaful2" + SELLER, "다른 사람의 서비스 평가가 등록되었습니다");
    assertNull("not for this account", shadowOf(notifications()).getNotification(2));
    push("sofaful7" + uid, "새 매거진이 나왔습니다");
    assertNull("event alarms are off", shadowOf(notifications()).getNotification(7));

    // Clearing first keeps notifications posted earlier from hiding a wrong result in the null
    // checks below.
    notifications().cancelAll();
    inForeground(true);
    push("sofaful3" + ROOM + uid, "좋은소파\n또 왔어요");
    assertNull("no chat notice while the app is open", shadowOf(notifications()).getNotification(3));
    // Turning off the matching_nodification preference silences chat pushes even in the
    // background.
    RuntimeEnvironment.getApplication().getSharedPreferences("UserPush", Context.MODE_PRIVATE)
        .edit().putBoolean("matching_nodification", false).commit();
    inForeground(false);
    push("sofaful3" + ROOM + uid, "좋은소파\n또 왔어요");
    assertNull("chat alarms are off", shadowOf(notifications()).getNotification(3));
  }

  @Test
  public void tappingAChatPushOpensTheRoom() {
    Seed.notFirstRun();
    String uid = Seed.member("kim@mail.example", "secret12", "김고객");
    chatRoom(uid, Seed.saveShop(Seed.newShop(SELLER, "좋은소파")));
    // num_chat_seen starts at 2, so opening the room can be seen resetting it to 0.
    Seed.db("Users").child(uid).child("num_chat_seen").setValue(2);

    AppRunner app = tapPush("sofaful3" + ROOM + uid, "좋은소파\n안녕하세요", 3);
    ChatActivity chat = app.top(ChatActivity.class);
    assertEquals("straight to the room, no intro", 2, app.depth());
    assertEquals(ROOM, ((ChatRoomData) chat.getIntent().getSerializableExtra("roomdata")).chat_roomkey);
    assertEquals("user", chat.getIntent().getStringExtra("role"));
    assertEquals(0L, read(Seed.db("Users").child(uid).child("num_chat_seen")));
  }

  @Test
  public void tappedPushesRouteToTheirScreens() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("lee@mail.example", "secret12", "이사장");
    String shop = Seed.saveShop(Seed.newShop(uid, "좋은소파"));
    pushHistory(uid, "p1", 2, "", "평가 작성", null);

    // A review push opens ClientEstimation for the shop the member owns.
    AppRunner app = tapPush("sofaful2" + uid, "이사장님 가게에 서비스 평가가 등록되었습니다", 2);
    assertEquals(shop, app.top(ClientEstimation.class).getIntent().getStringExtra("shopkey"));

    app = tapPush("sofaful1" + uid, "새 의뢰서가 등록되었습니다", 1);
    MainFrameActivity main = app.top(MainFrameActivity.class);
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ReferralListActivity);

    // A banner push lands on the main screen with the notice history shown.
    app = tapPush("sofaful4" + uid, "봄맞이 배너 광고", 4);
    main = app.top(MainFrameActivity.class);
    assertTrue("an ad push opens the notice history", historyShown(main));
  }

  @Test
  public void noticeHistoryTabsDropEntriesWhoseTargetIsGone() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("kim@mail.example", "secret12", "김고객");
    history(uid);
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);

    app.click(R.id.navigation_notice);
    assertTrue(historyShown(main));
    // Seven entries are seeded. p4 (banner "gone") and p6 (request "r-deleted") are dropped,
    // leaving 5 in the first tab. The second tab keeps p1, p2 and p7, which are codes 1 and 2,
    // making 3. The third keeps p3 and p5, codes 4 and 7, making 2.
    assertEquals(5, list(main, AlarmHistoryFragment.class).getAdapter().getItemCount());
    assertEquals(3, list(main, AlarmHistoryFragment1.class).getAdapter().getItemCount());
    assertEquals(2, list(main, AlarmHistoryFragment2.class).getAdapter().getItemCount());
    assertTrue(AppRunner.textsIn(row(app, AlarmHistoryFragment1.class, SELL_REQUEST)).contains("의뢰서 작성 완료"));
    assertTrue(AppRunner.textsIn(row(app, AlarmHistoryFragment2.class, "매거진 안내")).contains("(광고) 매거진"));
    // Dropped entries are also deleted from the database, not just hidden.
    assertNull("a banner that ended", read(Seed.db("pushMessages").child(uid).child("p4")));
    assertNull("a request that was deleted", read(Seed.db("pushMessages").child(uid).child("p6")));
    // Opening the history resets the unseen count from 3 to 0 and hides the badge.
    assertEquals(0L, read(Seed.db("Users").child(uid).child("num_alarm_seen")));
    assertEquals(View.GONE, main.findViewById(R.id.alarmhistory_badge_oval).getVisibility());

    ViewPager pager = main.findViewById(R.id.alarmhistory_viewpager);
    // The third tab button moves the pager to page 2 and moves the underline.
    app.click(R.id.alarmhistory_layout_btn3);
    assertEquals(2, pager.getCurrentItem());
    assertEquals(View.VISIBLE, main.findViewById(R.id.alarmhistory_line3).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.alarmhistory_line1).getVisibility());
    app.click(R.id.alarmhistory_back_btn);
    assertFalse(historyShown(main));
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeActivity);
  }

  @Test
  public void historyEntriesOpenWhatTheyTellOf() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("kim@mail.example", "secret12", "김고객");
    history(uid);
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    app.click(R.id.user_menu);
    app.click(R.id.user_alarm_layout);
    assertTrue(historyShown(main));

    // The sell request's row opens ReferralDetailActivity with that member's referral.
    app.click(row(app, AlarmHistoryFragment.class, SELL_REQUEST).findViewById(R.id.layout_history_btn_referral));
    ReferralDetailActivity detail = app.top(ReferralDetailActivity.class);
    assertEquals(uid, ((ReferralData) detail.getIntent().getSerializableExtra("referraldata")).getClientUID());
    app.back();
    app.click(row(app, AlarmHistoryFragment.class, "서비스 평가 작성 완료").findViewById(R.id.layout_history_btn_referral));
    app.top(ClientEstimation.class);
    app.back();

    // A request finished over 15 minutes ago has ended: it is deleted and leaves the list.
    app.click(row(app, AlarmHistoryFragment1.class, REPAIR_REQUEST).findViewById(R.id.layout_history_btn_referral));
    assertTrue(AppRunner.textsIn(app.dialog().getWindow().getDecorView()).contains("해당 의뢰서가 종료되었습니다."));
    assertNull(read(Seed.db("ReferralDatas").child("r2")));
    assertNull(read(Seed.db("User_Referral_Keyset").child(uid).child("r2")));
    app.clickInDialog(R.id.btn_single);
    // The ended request r2 leaves the list, so the second tab drops from 3 rows to 2.
    assertEquals(2, list(main, AlarmHistoryFragment1.class).getAdapter().getItemCount());

    app.click(row(app, AlarmHistoryFragment.class, "배너 광고 안내").findViewById(R.id.layout_history_btn_event));
    assertFalse(historyShown(main));
    // p3 points at b1, the second of b0 to b3, so the main banner pager moves to page 1.
    assertEquals("the banner is shown", 1, ((ViewPager) main.findViewById(R.id.mainbanner)).getCurrentItem());

    // Back in the history after a banner: the list is there again.
    app.click(R.id.navigation_notice);
    assertTrue(historyShown(main));
    // The magazine entry p5 opens MagazineDetailFragment in notmatched_frame for m1.
    app.click(row(app, AlarmHistoryFragment2.class, "매거진 안내").findViewById(R.id.layout_history_btn_event));
    Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.notmatched_frame);
    assertTrue(shown instanceof MagazineDetailFragment);
    assertTrue(AppRunner.textsIn(shown.getView()).contains("소파 고르기"));
  }

  @Test
  public void aBackPopupEntryOpensTheBackPopupThoughBothShareTheShop() {
    Seed.notFirstRun();
    String uid = Seed.member("kim@mail.example", "secret12", "김고객");
    String shop = Seed.saveShop(Seed.newShop(SELLER, "좋은소파"));
    // The front and back popups share one shop key, so the entries' refKey alone cannot tell them
    // apart. They differ only in text and time: the back popup is registered at 3000 ms, the front
    // at 1000 ms.
    PopupAdvData front = new PopupAdvData(shop, "좋은소파");
    front.text = "봄맞이 할인";
    front.registerTime = new Date(1000L);
    front.imgUri = "file:///front.png";
    PopupAdvData back = new PopupAdvData(shop, "좋은소파");
    back.text = "가기 전에 보세요";
    back.registerTime = new Date(3000L);
    back.imgUri = "file:///back.png";
    Seed.db("AdvertiseMent/Popup/Front").setValue(front);
    Seed.db("AdvertiseMent/Popup/Back").setValue(back);
    pushHistory(uid, "p1", 6, shop, front.text, new WrittenTime(front.registerTime));
    pushHistory(uid, "p2", 6, shop, back.text, new WrittenTime(back.registerTime));
    AppRunner app = AppRunner.start();
    app.click(R.id.btn_close); // the front popup shown at start
    app.click(R.id.navigation_notice);

    // The back popup's entry must open PopUpActivity with from "back", both in the first tab and
    // again in the ads tab.
    app.click(row(app, AlarmHistoryFragment.class, back.text).findViewById(R.id.layout_history_btn_event));
    assertEquals("back", app.top(PopUpActivity.class).getIntent().getStringExtra("from"));
    app.click(R.id.btn_close);
    app.click(row(app, AlarmHistoryFragment2.class, back.text).findViewById(R.id.layout_history_btn_event));
    assertEquals("back", app.top(PopUpActivity.class).getIntent().getStringExtra("from"));
  }

  @Test
  public void anEmptyHistoryOpensOnTheFirstTapAndBackLeavesIt() {
    Seed.notFirstRun();
    Seed.member("kim@mail.example", "secret12", "김고객");
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    app.click(R.id.navigation_notice);
    assertTrue(historyShown(main));
    // With no entries seeded, the history still opens on the first tap, with an empty first tab.
    assertEquals(0, list(main, AlarmHistoryFragment.class).getAdapter().getItemCount());

    // Back from the history relaunches the main screen, without the intro, at home.
    app.back();
    MainFrameActivity again = app.top(MainFrameActivity.class);
    // Back ends this main screen and starts a new one, the only activity left, with HomeActivity
    // in main_frame.
    assertTrue(again != main);
    assertEquals(1, app.depth());
    assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeActivity);
  }
}
