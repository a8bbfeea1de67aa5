/*
 * Robolectric tests that drive the user app from launch through the home screen, using AppRunner
 * to open activities and press views and Seed to write database records and sign members in before
 * each start. A typical test seeds data, calls AppRunner.start(), then checks the top activity,
 * request codes, view visibility, shared preferences and records read back with read(). Several
 * tests call AppRunner.start() more than once, so preferences and records written by one start are
 * seen by the next. The static MainFrameActivity.stoptime is read and rewritten directly to
 * simulate time spent in the background.
 */
package com.jalvafen.sofaful.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.jalvafen.sofaful.user.imagesearch.ImageSearchActivity;
import com.jalvafen.sofaful.user.model.BannerData;
import com.jalvafen.sofaful.user.model.RecomShopData;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.jalvafen.sofaful.user.shopitemview.ShopItemViewActivity;
import com.kakao.auth.Session;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Start, first-run guide, shared links, home feed, popups, badges, drawers, log-out, idle restart. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
  /**
   * An android.resource URI to a drawable in the app's own package, used as the image of every
   * seeded banner, magazine and popup.
   */
  private static final String IMG = "android.resource://com.jalvafen.sofaful.user/drawable/placeholder_01";

  // ---- splash, permissions, first-run guide ----

  @Test
  public void firstRunShowsTheGuideOnceAndTheSplashGoesOnWhenPermissionsAreDenied() {
    AppRunner app = new AppRunner();
    // Set before open() so the permission request made by the splash is answered with a denial.
    app.grantPermissions = false;
    app.open(AppRunner.launcherIntent());

    ShadowActivity.PermissionsRequest asked = app.permissionRequests.get(0);
    assertEquals(599, asked.requestCode);
    // containsAll rather than equals, so the request may carry more permissions and in any order
    // and still pass.
    assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
        Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    // Denied, the splash still runs on to the guide, which Back cannot leave.
    app.top(IntroDetailActivity.class);
    assertEquals(13579, app.topRequestCode());
    // Back is pressed on the guide and the guide is looked up again afterwards, which checks that
    // Back left it on top.
    app.back();
    ViewPager pager = (ViewPager) app.top(IntroDetailActivity.class).findViewById(R.id.viewpager_intro);
    // Page index 3 is the fourth page, the one that holds the start button; settle() runs before
    // the click so the page change takes effect.
    pager.setCurrentItem(3);
    app.settle().click(R.id.btn_start);

    // The default is true, so reading false proves the guide wrote the flag rather than the key
    // being absent.
    assertFalse(prefs("App").getBoolean("isFirst", true));
    assertTrue(homeShown(app));
    // A depth of 1 means the splash and the guide are gone and only the home screen remains on the
    // stack.
    assertEquals(1, app.depth());

    // The next start goes from the splash straight to the home screen.
    AppRunner again = AppRunner.start();
    assertEquals(599, again.permissionRequests.get(0).requestCode);
    assertTrue(homeShown(again));
    assertEquals(1, again.depth());
  }

  // ---- a shared item link ----

  @Test
  public void sharedItemLinkOpensTheItemListWithTheLinkData() {
    Seed.notFirstRun();
    // Parameters are split by commas, not ampersands, and the text "null" for subclass is expected
    // to arrive as a null value under a key that is still present.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sofaful://item?category=소파,subclass=null,node=일반 가죽,itemKey=item7"));
    // Pinning the package makes the view intent resolve to this app only.
    link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
    AppRunner app = AppRunner.start(link);

    Bundle data = app.top(ShopItemViewActivity.class).getIntent().getBundleExtra("data");
    assertEquals("소파", data.getString("category"));
    assertTrue(data.containsKey("subclass"));
    assertNull(data.getString("subclass"));
    assertEquals("일반 가죽", data.getString("node"));
    assertEquals("item7", data.getString("itemKey"));

    // Back from the item list lands on the home screen, so the link start leaves home beneath the
    // item list.
    app.back();
    assertTrue(homeShown(app));
  }

  // A link of the app's scheme without its parameters opens the home screen.
  @Test
  public void linkWithoutItsQueryOpensTheHomeScreen() {
    Seed.notFirstRun();
    // Same scheme and host as the item link, with no query string at all.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sofaful://item"));
    link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
    AppRunner app = AppRunner.start(link);
    assertTrue(homeShown(app));
    assertEquals(1, app.depth());
  }

  // ---- home feed ----

  @Test
  public void homeFeedShowsBannersShowroomAdRecommendedShopsAndMagazines() {
    Seed.notFirstRun();
    String shop = Seed.saveShop(Seed.newShop("owner1", "소파명가"));
    String showroom = Seed.saveShop(Seed.newShop("owner2", "쇼룸하우스"));
    banner("b1", "개인샵 광고", shop, "소파명가");
    banner("b2", "이벤트 광고", "", "이벤트");
    banner("b3", "쇼룸 투어 광고", showroom, "쇼룸하우스");
    recommend("r1", shop, "소파명가");
    MagazineData magazine = new MagazineData("거실 소파 고르기");
    magazine.imgUri = IMG;
    magazine.key = "m1";
    Seed.db("AdvertiseMent").child("Magazine").child("m1").setValue(magazine);
    // Called after the seed writes and before the app starts, as in the other tests that seed
    // data.
    Seed.idle();

    AppRunner app = AppRunner.start();
    HomeActivity home = home(app);
    // The showroom ad leaves the pager for its own card.
    assertEquals(2, home.bannerDataset.size());
    assertEquals(2, ((ViewPager) app.top().findViewById(R.id.mainbanner)).getAdapter().getCount());
    // Index 0 is b1, the first banner written.
    assertEquals("소파명가", home.bannerDataset.get(0).sellerData.getBasicData().getShop_name());
    assertEquals("쇼룸하우스", ((TextView) app.top().findViewById(R.id.home_showroom_shopname)).getText().toString());
    assertEquals(1, ((RecyclerView) app.top().findViewById(R.id.recomrecycle)).getAdapter().getItemCount());
    assertEquals(1, ((RecyclerView) app.top().findViewById(R.id.recyclerview_magazine)).getAdapter().getItemCount());
    assertTrue(app.screenTexts().containsAll(Arrays.asList("소파명가", "거실 소파 고르기")));
    // Guests get the image search button; members the bottom navigation instead.
    assertEquals(View.VISIBLE, app.top().findViewById(R.id.btn_search_main).getVisibility());
    assertEquals(View.GONE, app.top().findViewById(R.id.bottom_navigationview).getVisibility());

    // The banner timer turns the pages and wraps round after the last (ticks run here by hand).
    assertNotNull(home.timer);
    // The timer is cancelled so that only the hand-run ticks below move the pager.
    home.timer.cancel();
    ViewPager pager = (ViewPager) app.top().findViewById(R.id.mainbanner);
    int[] pages = new int[3];
    // Two pages, starting at 0: the first tick moves to 1, the second wraps from the last page
    // back to 0, and the third moves to 1 again, giving [1, 0, 1].
    for (int i = 0; i < pages.length; i++) {
      home.new MyTimeTask().run();
      app.settle();
      pages[i] = pager.getCurrentItem();
    }
    assertEquals("[1, 0, 1]", Arrays.toString(pages));
    // A tick already running as the screen closes finds no activity and does nothing.
    app.top().finish();
    app.settle();
    // There is no assertion; the test passes as long as this tick on a finished screen throws
    // nothing.
    home.new MyTimeTask().run();
  }

  @Test
  public void memberStartRecordsTheDaysLoginTimeAndToken() {
    Seed.notFirstRun();
    String uid = Seed.member("kim@example.com", "secret1", "김고객");
    // 24 * 3600 * 1000 = 86,400,000 ms, so the stored login time is a day earlier and the start
    // must write a new one.
    Date yesterday = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
    Seed.db("Users").child(uid).child("last_login_time").setValue(new WrittenTime(yesterday));
    Seed.idle();

    AppRunner app = AppRunner.start();
    assertTrue(homeShown(app));
    assertEquals(View.VISIBLE, app.top().findViewById(R.id.bottom_navigationview).getVisibility());
    WrittenTime login = read("Users/" + uid + "/last_login_time", WrittenTime.class);
    // The written login date has to match the date field of a WrittenTime made now, that is,
    // today.
    assertEquals(new WrittenTime().date, login.date);
    String token = read("userToken/" + uid, String.class);
    assertNotNull(token);

    // Each new home screen checks the day again with the login time read at start.
    Seed.db("userToken").child(uid).setValue("");
    app.click(R.id.navigation_home);
    assertEquals(token, read("userToken/" + uid, String.class));
  }

  // ---- banner / recommended shop to the shop page ----

  @Test
  public void shopBannerAndRecommendedShopOpenTheShopPageAndGuestsGoToLogIn() {
    Seed.notFirstRun();
    String shop = Seed.saveShop(Seed.newShop("owner1", "소파명가"));
    // The event banner is written first and becomes page 0; the shop banner is page 1.
    banner("b1", "이벤트 광고", "", "이벤트");
    banner("b2", "개인샵 광고", shop, "소파명가");
    recommend("r1", shop, "소파명가");
    Seed.idle();

    AppRunner guest = AppRunner.start();
    // A guest taps the shop banner and is sent to log-in with request code 10 instead of reaching
    // the shop page.
    clickBanner(guest, 1);
    guest.top(LoginActivity.class);
    assertEquals(10, guest.topRequestCode());
    guest.back();

    Seed.member("kim@example.com", "secret1", "김고객");
    AppRunner app = AppRunner.start();
    // Page 0 is the event banner with an empty shop key, so the tap leaves MainFrameActivity on
    // top.
    clickBanner(app, 0);
    app.top(MainFrameActivity.class);
    clickBanner(app, 1);
    BaseFrameActivity page = app.top(BaseFrameActivity.class);
    assertEquals(103, app.topRequestCode());
    // The shop page is opened with pageCode 0 and the banner's shop key.
    assertEquals(0, page.getIntent().getIntExtra("pageCode", -1));
    assertEquals(shop, page.getIntent().getStringExtra("shopkey"));
    app.back();

    RecyclerView recommended = (RecyclerView) app.top(MainFrameActivity.class).findViewById(R.id.recomrecycle);
    // The first child of the recommended list is the single seeded recommended shop.
    app.click(recommended.getChildAt(0).findViewById(R.id.recomimg));
    page = app.top(BaseFrameActivity.class);
    assertEquals(103, app.topRequestCode());
    assertEquals(shop, page.getIntent().getStringExtra("shopkey"));
  }

  // ---- unread badges ----

  @Test
  public void badgesShowUnreadCountsAndAChatResetKeepsTheChatCount() {
    Seed.notFirstRun();
    String uid = Seed.member("kim@example.com", "secret1", "김고객");
    Seed.db("Users").child(uid).child("num_ref_seen").setValue(2);
    Seed.db("Users").child(uid).child("num_chat_seen").setValue(1);
    // A count of zero is expected to keep the alarm badge hidden.
    Seed.db("Users").child(uid).child("num_alarm_seen").setValue(0);
    Seed.idle();
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    assertBadge(main, R.id.request_badge_oval, R.id.request_badge_tv, "2");
    assertBadge(main, R.id.chat_badge_oval, R.id.chat_badge_tv, "1");
    assertEquals(View.GONE, main.findViewById(R.id.alarmhistory_badge_oval).getVisibility());

    // Changed while the app runs, so the badge must follow the live record after settle().
    Seed.db("Users").child(uid).child("num_alarm_seen").setValue(4);
    app.settle();
    assertBadge(main, R.id.alarmhistory_badge_oval, R.id.alarmhistory_badge_tv, "4");

    // -1 asks the app to write back its own count (as it does for num_alarm_seen).
    Seed.db("Users").child(uid).child("num_chat_seen").setValue(-1);
    app.settle();
    assertEquals(Integer.valueOf(1), read("Users/" + uid + "/num_chat_seen", Integer.class));
    assertBadge(main, R.id.chat_badge_oval, R.id.chat_badge_tv, "1");

    // The account removed elsewhere: the app logs out.
    Seed.db("Users").child(uid).setValue(null);
    app.settle();
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    assertTrue(app.dialogTexts().contains("로그아웃 되었습니다."));
  }

  // ---- ad popups ----

  @Test
  public void guestPopupsShowUntilNeverAgainAndANewPopupShowsAgain() {
    Seed.notFirstRun();
    String shop = Seed.saveShop(Seed.newShop("owner1", "소파명가"));
    // Register times of 1000 ms and 3000 ms after the epoch; a later test reuses the front popup
    // slot with 2000 ms.
    popup("Front", shop, "봄맞이 할인", 1000L);
    popup("Back", shop, "가기 전에 보세요", 3000L);

    AppRunner app = AppRunner.start();
    app.top(PopUpActivity.class);
    // The front popup opens with request code 8 over the home screen.
    assertEquals(8, app.topRequestCode());
    assertTrue(app.screenTexts().containsAll(Arrays.asList("소파명가", "봄맞이 할인")));
    app.click(R.id.btn_close);
    assertTrue(homeShown(app));
    // Back shows the back popup; after "never again" Back only warns before leaving.
    app.back();
    app.top(PopUpActivity.class);
    assertTrue(app.screenTexts().contains("가기 전에 보세요"));
    // btn_bottom1 is the "never again" choice; for a guest it writes false under "back" in the
    // UserPopup preferences.
    app.click(R.id.btn_bottom1);
    assertFalse(prefs("UserPopup").getBoolean("back", true));
    app.back();
    assertTrue(homeShown(app));
    // With the back popup turned off, the first Back only shows this toast and stays on the home
    // screen.
    assertEquals("한번 더 뒤로가기 누르면 앱이 종료됩니다.", ShadowToast.getTextOfLatestToast());

    // The front popup was closed only: the next start shows it again; "never again" stops it.
    app = AppRunner.start();
    app.click(R.id.btn_bottom1);
    assertFalse(prefs("UserPopup").getBoolean("front", true));
    assertTrue(homeShown(AppRunner.start()));

    // A new front popup with a different register time is expected to show even though the guest
    // chose never again for the old one.
    popup("Front", shop, "여름 할인", 2000L);
    app = AppRunner.start();
    assertTrue(app.screenTexts().contains("여름 할인"));
    // Going to the shop asks a guest to log in first.
    app.click(R.id.frame_go);
    app.top(LoginActivity.class);
    assertEquals(10, app.topRequestCode());
  }

  @Test
  public void memberPopupChoicesAreKeptOnTheUserRecordAndTheBackPopupShowsOnExit() {
    Seed.notFirstRun();
    String uid = Seed.member("kim@example.com", "secret1", "김고객");
    String shop = Seed.saveShop(Seed.newShop("owner1", "소파명가"));
    popup("Front", shop, "봄맞이 할인", 1000L);
    popup("Back", shop, "가기 전에 보세요", 3000L);

    AppRunner app = AppRunner.start();
    app.top(PopUpActivity.class);
    // For a member the choices live on the user record: the front popup flag and the register time
    // of the popup that was shown.
    assertEquals(Boolean.TRUE, read("Users/" + uid + "/isSeeFrontPopup", Boolean.class));
    assertEquals(Long.valueOf(1000L), read("Users/" + uid + "/registerTime_frontPopup/time", Long.class));
    app.click(R.id.frame_go);
    BaseFrameActivity page = app.top(BaseFrameActivity.class);
    assertEquals(shop, page.getIntent().getStringExtra("shopkey"));
    // Back from the shop page returns to the popup, where "never again" writes false to
    // isSeeFrontPopup.
    app.back().click(R.id.btn_bottom1);
    assertEquals(Boolean.FALSE, read("Users/" + uid + "/isSeeFrontPopup", Boolean.class));
    assertTrue(homeShown(app));

    // Back on the home screen shows the back popup, again after closing it; Back in it leaves the app.
    app.back();
    app.top(PopUpActivity.class);
    assertEquals(Boolean.TRUE, read("Users/" + uid + "/isSeeBackPopup", Boolean.class));
    assertTrue(app.screenTexts().contains("가기 전에 보세요"));
    // Closing the back popup keeps the app open; pressing Back again shows the popup a second
    // time, and Back inside it finishes MainFrameActivity.
    app.click(R.id.btn_close);
    MainFrameActivity main = app.top(MainFrameActivity.class);
    app.back();
    app.top(PopUpActivity.class);
    app.back();
    assertTrue(main.isFinishing() || main.isDestroyed());

    // Next start: no front popup any more.
    assertTrue(homeShown(AppRunner.start()));
  }

  // ---- log-out, and the guest's way to log-in: Kakao member logs in from the drawer and out ----

  @Test
  public void guestLogsInFromTheDrawerAndLogsOutAgain() {
    Seed.notFirstRun();
    // A Kakao member from an earlier run (as LoginActivity registers one), signed out.
    String uid = Seed.member("kakao_1@kakao.invalid", "kakao_1", "Kakao user");
    Seed.db("Users").child(uid).child("way_login").setValue("kakao");
    FirebaseAuth.getInstance().signOut();

    AppRunner app = AppRunner.start();
    app.click(R.id.user_menu);
    app.top(LoginActivity.class);
    assertEquals(10, app.topRequestCode());
    app.click(R.id.login_kakao_btn);
    MainFrameActivity main = app.top(MainFrameActivity.class);
    assertTrue(Session.getCurrentSession().isOpened());
    assertEquals(uid, FirebaseAuth.getInstance().getUid());
    assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_navigationview).getVisibility());
    // The signed-in member's name comes from the stored record, so main.user is filled after
    // log-in.
    assertEquals("Kakao user", main.user.name);

    app.click(R.id.user_menu).frames(500);
    assertTrue(main.leftMenuLayout.isDrawerOpen(Gravity.RIGHT));
    app.click(R.id.user_logout);
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    // Log-out blanks the stored token and closes the Kakao session as well as the Firebase
    // sign-in.
    assertEquals("", read("userToken/" + uid, String.class));
    assertFalse(Session.getCurrentSession().isOpened());
    assertTrue(app.dialogTexts().contains("로그아웃 되었습니다."));
    // Dismissing the dialog closes the right drawer and returns the screen to its guest layout
    // with the search button.
    app.clickInDialog(R.id.btn_single).frames(500);
    assertFalse(main.leftMenuLayout.isDrawerOpen(Gravity.RIGHT));
    assertEquals(View.GONE, main.findViewById(R.id.bottom_navigationview).getVisibility());
    assertNull(main.user);
    assertTrue(homeShown(app));
    assertEquals(View.VISIBLE, main.findViewById(R.id.btn_search_main).getVisibility());
    // A guest again: the seller menu asks for log-in.
    app.click(R.id.home_menu);
    app.top(LoginActivity.class);
  }

  // ---- drawers and bottom navigation ----

  @Test
  public void drawersAndBottomNavigationReachTheirScreens() {
    Seed.notFirstRun();
    Seed.member("kim@example.com", "secret1", "김고객");
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);

    // home_menu opens the drawer on the left and user_menu the one on the right; each has its own
    // close button.
    app.click(R.id.home_menu).frames(500);
    assertTrue(main.leftMenuLayout.isDrawerOpen(Gravity.LEFT));
    app.click(R.id.shopinformbar_exit_btn).frames(500);
    assertFalse(main.leftMenuLayout.isDrawerOpen(Gravity.LEFT));
    app.click(R.id.user_menu).frames(500);
    assertTrue(main.leftMenuLayout.isDrawerOpen(Gravity.RIGHT));
    app.click(R.id.user_closer).frames(500);
    assertFalse(main.leftMenuLayout.isDrawerOpen(Gravity.RIGHT));

    app.click(R.id.navigation_request);
    assertTrue(mainFragment(main) instanceof ReferralListActivity);
    app.click(R.id.navigation_chat);
    assertTrue(mainFragment(main) instanceof ChatlistFragment);
    app.click(R.id.navigation_home);
    assertTrue(mainFragment(main) instanceof HomeActivity);
    app.click(R.id.navigation_notice);
    // The notice tab replaces no fragment; it shows the alarm history layout and gives its pager
    // an adapter.
    assertEquals(View.VISIBLE, main.findViewById(R.id.alarmhistory_layout).getVisibility());
    assertNotNull(main.viewPager_alarmhistory.getAdapter());
    // The find tab opens a separate image search activity rather than a fragment.
    app.click(R.id.navigation_find);
    app.top(ImageSearchActivity.class);
  }

  // ---- restart after 20 minutes in the background ----

  @Test
  public void appRestartsAfterTwentyMinutesInTheBackground() {
    Seed.notFirstRun();
    AppRunner app = AppRunner.start();
    MainFrameActivity first = app.top(MainFrameActivity.class);

    // Leaving the app records stoptime; coming back clears it.
    app.leave();
    assertNotNull(MainFrameActivity.stoptime);
    // 19 minutes is 1,140,000 ms of absence, which is short enough that the same activity instance
    // stays on top.
    awayFor(19);
    app.comeBack();
    assertNull(MainFrameActivity.stoptime);
    assertSame(first, app.top());

    app.leave();
    // 20 minutes is 1,200,000 ms, enough for the app to replace MainFrameActivity with a fresh
    // home screen.
    awayFor(20);
    app.comeBack();
    MainFrameActivity restarted = app.top(MainFrameActivity.class);
    assertNotSame(first, restarted);
    assertTrue(homeShown(app));
    assertNull(MainFrameActivity.stoptime);
  }

  // ---- helpers ----

  private static void banner(String key, String part, String shopKey, String shopName) {
    // The part text, shop key and shop name vary per banner; the image is always IMG and the
    // banner key is also passed to the BannerData.
    Seed.db("AdvertiseMent").child("Banner").child(key).setValue(new BannerData(part, shopKey, shopName, "", IMG, key));
  }

  private static void recommend(String key, String shopKey, String shopName) {
    RecomShopData recom = new RecomShopData();
    recom.recomkey = key;
    recom.shopkey = shopKey;
    recom.shopname = shopName;
    // Stored under its own key, so a second call with the same key overwrites the first entry.
    Seed.db("RecomShopData").child(key).setValue(recom);
  }

  private static void popup(String which, String shopKey, String text, long registerTime) {
    PopupAdvData popup = new PopupAdvData(shopKey, "소파명가");
    popup.text = text;
    popup.imgUri = IMG;
    popup.registerTime = new Date(registerTime);
    // which is "Front" or "Back", and a later call for the same slot replaces the earlier popup.
    Seed.db("AdvertiseMent").child("Popup").child(which).setValue(popup);
    Seed.idle();
  }

  /** Taps a banner page; the pager makes page 0's view first, then page 1's. */
  private static void clickBanner(AppRunner app, int page) {
    ViewPager pager = (ViewPager) app.top().findViewById(R.id.mainbanner);
    // getChildAt(page) depends on that creation order and on both pages having views.
    app.click(pager.getChildAt(page).findViewById(R.id.bannerimg));
  }

  private static void awayFor(int minutes) {
    // Moves the recorded stop time back instead of waiting, so it needs leave() to have set
    // stoptime first.
    MainFrameActivity.stoptime = new Date(MainFrameActivity.stoptime.getTime() - minutes * 60_000L);
  }

  private static HomeActivity home(AppRunner app) {
    // Throws a ClassCastException if the main frame holds another fragment, so use it only while
    // the home tab is shown.
    return (HomeActivity) mainFragment(app.top(MainFrameActivity.class));
  }

  private static Fragment mainFragment(MainFrameActivity main) {
    return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
  }

  private static boolean homeShown(AppRunner app) {
    // All three must hold: MainFrameActivity on top, HomeActivity in the main frame, and the
    // recommended store heading among the screen texts.
    return app.top() instanceof MainFrameActivity && mainFragment((MainFrameActivity) app.top()) instanceof HomeActivity
        && app.screenTexts().contains("추천 스토어");
  }

  private static void assertBadge(MainFrameActivity main, int oval, int text, String count) {
    // Checks both that the badge is shown and that it shows the given count text.
    assertEquals(View.VISIBLE, main.findViewById(oval).getVisibility());
    assertEquals(count, ((TextView) main.findViewById(text)).getText().toString());
  }

  private static SharedPreferences prefs(String name) {
    // The same preferences the app reads, so tests can check flags such as isFirst and the popup
    // choices.
    return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
  }
  private static <T> T read(String path, Class<T> type) {
    // Reads the database value at the path and converts it to the given type.
    return Seed.read(path).getValue(type);
  }
}
