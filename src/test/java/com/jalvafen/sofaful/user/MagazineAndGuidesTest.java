/*
 * Seeds magazine articles and promotions into the database and storage, starts the app from its
 * launcher through AppRunner, and then drives the magazine list, article detail, guide,
 * service-guide and ad-inquiry screens with clicks and touch events. Every test seeds its data
 * before AppRunner.start, then checks the result through the fragment in a frame, the pager
 * counts, the dialog texts and the window's FLAG_SECURE bit. The helpers find views through the
 * fragment in a given frame, because the same ids appear in several fragments. magazine is also
 * used by the push tests to seed the article that a history entry points at.
 */
package com.jalvafen.sofaful.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.google.android.exoplayer2.Player;
import com.google.firebase.storage.FirebaseStorage;
import com.jalvafen.sofaful.user.guide.AppGuideActivity;
import com.jalvafen.sofaful.user.guide.FairTradeGuideActivity;
import com.jalvafen.sofaful.user.guide.MoreGuideActivity;
import com.jalvafen.sofaful.user.model.Promotion;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The magazine and the guides, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MagazineAndGuidesTest {

  /** A magazine article as the admin tool leaves it: its DB entry and, if stored, its media file. */
  static MagazineData magazine(String key, String title, String category, String type, String ext, boolean stored) throws Exception {
    // The file is always a 40×20 blank PNG; only the name takes ext, so a ".mp4" article is stored
    // under an .mp4 path with PNG bytes.
    File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), key + ext);
    ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", f);
    String path = "AdvertiseMent/Magazine/" + key + ext;
    // The storage path AdvertiseMent/Magazine/<key><ext> is the same one the video test deletes
    // directly, for example "AdvertiseMent/Magazine/m3.mp4".
    FirebaseStorage.getInstance().getReference().child(path).putFile(Uri.fromFile(f));
    MagazineData m = new MagazineData(title);
    m.key = key;
    m.category = category;
    m.img_type = type;
    m.contents = title + " 본문";
    // The download URL is taken while the file still exists, so an article seeded with stored
    // false still carries a URL, but one whose file is then deleted.
    m.imgUri = FirebaseStorage.getInstance().getReference().child(path).getDownloadUrl().getResult().toString();
    // With stored false the entry stays in the database but its file is gone; the app shows such
    // an article as expired when it is tapped.
    if (!stored) {
      FirebaseStorage.getInstance().getReference().child(path).delete();
    }
    Seed.db("AdvertiseMent/Magazine").child(key).setValue(m);
    Seed.idle();
    return m;
  }

  private static void promotion(String key, String part, String title) {
    Promotion p = new Promotion();
    p.setPromotionKey(key);
    p.setPart(part);
    p.setTitle(title);
    p.setContents(title + " 내용");
    p.setImageUri("file:///guide/" + key + ".png");
    Seed.db("AdvertiseMent/Promotion").child(key).setValue(p);
    Seed.idle();
  }

  /**
   * The window blocks screen capture only if the FLAG_SECURE bit is set. The tests expect it set
   * for a guest and cleared once a member has been seeded.
   */
  private static boolean secure(Activity a) {
    return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** The text of a view of the fragment shown in the given frame (ids repeat across fragments). */
  private static String text(MainFrameActivity main, int frame, int id) {
    return ((TextView) view(main, frame, id)).getText().toString();
  }

  /**
   * Asks the fragment manager which fragment the frame holds now and searches only that fragment's
   * view. An id shared by the home screen and the magazine screens therefore resolves to the one
   * that is actually shown. An empty frame gives a NullPointerException.
   */
  private static View view(MainFrameActivity main, int frame, int id) {
    return main.getSupportFragmentManager().findFragmentById(frame).getView().findViewById(id);
  }

  /** The row of a list that shows the given text. */
  private static View row(RecyclerView list, String text) {
    // Only the children the list has laid out are checked. A row scrolled out of view is not found
    // and ends in the AssertionError.
    for (int i = 0; i < list.getChildCount(); i++) {
      if (AppRunner.textsIn(list.getChildAt(i)).contains(text)) {
        return list.getChildAt(i);
      }
    }
    throw new AssertionError("no row shows " + text);
  }

  /** A finger's short press (down, up) on the view. */
  private static void press(AppRunner app, View v) {
    // Both events share down time t, and the up event comes 50 ms later, which makes a short tap
    // rather than a long press. The point (5, 5) lies inside the view's bounds, and settle lets
    // the result run before the caller asserts.
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    app.settle();
  }

  private static Object fragmentIn(MainFrameActivity main, int frame) {
    return main.getSupportFragmentManager().findFragmentById(frame);
  }

  @Test
  public void magazineListByCategory() throws Exception {
    Seed.notFirstRun();
    magazine("m1", "소파 고르기", "Sofa", "이미지", ".png", true);
    magazine("m2", "주방 꾸미기", "Kitchen", "이미지", ".png", true);
    magazine("m3", "가구 배치", "Furniture", "비디오", ".mp4", true);
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    // The home screen's magazine card already lists the Furniture article before the list screen
    // is opened.
    assertTrue(app.screenTexts().contains("가구 배치"));

    app.click(R.id.layout_all);
    assertTrue(fragmentIn(main, R.id.notmatched_frame) instanceof MagazineManageFragment);
    // No member is seeded here, so the app runs as a guest.
    assertTrue("guests may not capture the magazine", secure(main));
    ViewPager pager = main.findViewById(R.id.viewpager_magazine);
    assertEquals(3, pager.getAdapter().getCount());
    // Page 0 shows "가구 배치", the last of the three seeded. In the next test page 0 is likewise the
    // last seeded, "주방 꾸미기".
    assertEquals("가구 배치", text(main, R.id.notmatched_frame, R.id.tv_title));
    // After leaving and coming back the pager must still hold 3 pages, neither filtered nor
    // duplicated.
    app.leave().comeBack();
    assertEquals("still every article", 3, pager.getAdapter().getCount());

    // The Kitchen filter leaves only m2. Its underline becomes visible and the "all" underline
    // becomes invisible.
    app.click(R.id.layout_kitchen_manage);
    assertEquals(1, pager.getAdapter().getCount());
    assertEquals("주방 꾸미기", text(main, R.id.notmatched_frame, R.id.tv_title));
    assertEquals(View.VISIBLE, main.findViewById(R.id.line_kitchen).getVisibility());
    assertEquals(View.INVISIBLE, main.findViewById(R.id.line_all).getVisibility());
    app.click(R.id.layout_all_manage);
    assertEquals(3, pager.getAdapter().getCount());

    // Back closes the magazine screen completely: main_frame is back to HomeActivity and
    // notmatched_frame is hidden.
    app.back();
    assertTrue(fragmentIn(main, R.id.main_frame) instanceof HomeActivity);
    assertEquals(View.GONE, main.findViewById(R.id.notmatched_frame).getVisibility());
  }

  @Test
  public void tappingTheNeighbouringPageOpensThatArticle() throws Exception {
    Seed.notFirstRun();
    magazine("m1", "소파 고르기", "Sofa", "이미지", ".png", true);
    magazine("m2", "주방 꾸미기", "Kitchen", "이미지", ".png", true);
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    app.click(R.id.layout_all);
    ViewPager pager = main.findViewById(R.id.viewpager_magazine);
    assertEquals("주방 꾸미기", text(main, R.id.notmatched_frame, R.id.tv_title));
    // Page 1 shows at the side of the centred page 0.
    app.click(pager.getChildAt(1).findViewById(R.id.imgview_magazine_viewpager));
    // The tap opens the neighbouring article m1, not the centred page m2.
    assertTrue(fragmentIn(main, R.id.notmatched_frame) instanceof MagazineDetailFragment);
    assertEquals("소파 고르기", text(main, R.id.notmatched_frame, R.id.tv_title));
  }

  @Test
  public void anArticleWhoseFileIsGoneHasExpired() throws Exception {
    Seed.notFirstRun();
    magazine("m1", "지난 기사", "Sofa", "이미지", ".png", false);
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    app.click(R.id.layout_all);
    ViewPager pager = main.findViewById(R.id.viewpager_magazine);
    // Tapping an article whose file was deleted shows the expiry dialog instead of the detail.
    // Dismissing it leaves the list screen in place.
    app.click(pager.getChildAt(0).findViewById(R.id.imgview_magazine_viewpager));

    assertTrue(AppRunner.textsIn(app.dialog().getWindow().getDecorView()).contains("해당 리스트는 만료되었습니다."));
    app.clickInDialog(R.id.btn_single);
    assertTrue(fragmentIn(main, R.id.notmatched_frame) instanceof MagazineManageFragment);
  }

  @Test
  public void readImageAndPanoramaArticles() throws Exception {
    Seed.notFirstRun();
    Seed.member("kim@mail.example", "secret12", "김고객");
    MagazineData image = magazine("m1", "소파 고르기", "Sofa", "이미지", ".png", true);
    magazine("m2", "거실 360", "Living", "파노라마360", ".png", true);
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);

    // From the home screen's card: the article, its picture full screen, back home.
    app.click(row((RecyclerView) main.findViewById(R.id.recyclerview_magazine), "소파 고르기"));
    assertTrue(fragmentIn(main, R.id.notmatched_frame) instanceof MagazineDetailFragment);
    assertEquals("소파 고르기", text(main, R.id.notmatched_frame, R.id.tv_title));
    assertEquals("소파 고르기 본문", text(main, R.id.notmatched_frame, R.id.ctv_inform));
    // A member has been seeded here, so FLAG_SECURE is clear.
    assertFalse("members may capture", secure(main));
    app.click(R.id.imgview_magazine);
    FullScreenImageActivity full = app.top(FullScreenImageActivity.class);
    // FullScreenImageActivity receives the pictures as a Serializable list named "imageList"
    // inside the "data" bundle. Its first entry is the article's imgUri.
    ArrayList<?> shown = (ArrayList<?>) full.getIntent().getBundleExtra("data").getSerializable("imageList");
    assertEquals(image.imgUri, shown.get(0));
    app.back();
    // The detail's own back button returns to where the article was opened: to HomeActivity here,
    // because it came from the home card, and to the list at the second use below.
    app.click(view(main, R.id.notmatched_frame, R.id.btn_back));
    assertTrue(fragmentIn(main, R.id.main_frame) instanceof HomeActivity);

    // From the list: the 360 picture opens in the panorama viewer.
    app.click(R.id.layout_all);
    ViewPager pager = main.findViewById(R.id.viewpager_magazine);
    app.click(pager.getChildAt(0).findViewById(R.id.imgview_magazine_viewpager));
    assertEquals("거실 360", text(main, R.id.notmatched_frame, R.id.tv_title));
    app.click(R.id.imgview_magazine);
    PanoViewActivity pano = app.top(PanoViewActivity.class);
    // A drawable in the panorama view shows that the 360 picture was loaded into it.
    assertNotNull(((VrPanoramaView) pano.findViewById(R.id.panorama_view)).getDrawable());
    app.back();
    app.click(view(main, R.id.notmatched_frame, R.id.btn_back));
    assertTrue(fragmentIn(main, R.id.notmatched_frame) instanceof MagazineManageFragment);
  }

  @Test
  public void videoArticlePlaysMutedAndPausesOnTap() throws Exception {
    Seed.notFirstRun();
    magazine("m3", "가구 영상", "Furniture", "비디오", ".mp4", true);
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    app.click(R.id.layout_all);
    ViewPager pager = main.findViewById(R.id.viewpager_magazine);
    app.click(pager.getChildAt(0).findViewById(R.id.imgview_magazine_viewpager));

    MagazineDetailFragment detail = (MagazineDetailFragment) fragmentIn(main, R.id.notmatched_frame);
    View playerView = main.findViewById(R.id.magazine_playerview);
    assertEquals(View.VISIBLE, playerView.getVisibility());
    // A video article starts ready and playing, at volume 0, and repeats all. The player is read
    // directly from the fragment's field.
    assertEquals(Player.STATE_READY, detail.player.getPlaybackState());
    assertTrue(detail.player.getPlayWhenReady());
    assertEquals(0f, detail.player.getVolume(), 0);
    assertEquals(Player.REPEAT_MODE_ALL, detail.player.getRepeatMode());
    // Each short press toggles playWhenReady, first pausing and then resuming.
    press(app, playerView);
    assertFalse(detail.player.getPlayWhenReady());
    press(app, playerView);
    assertTrue(detail.player.getPlayWhenReady());

    // Once the stored video is deleted, the next press on the player shows the expiry dialog.
    FirebaseStorage.getInstance().getReference().child("AdvertiseMent/Magazine/m3.mp4").delete();
    press(app, playerView);
    assertTrue(AppRunner.textsIn(app.dialog().getWindow().getDecorView()).contains("해당 리스트는 만료되었습니다."));
  }

  @Test
  public void buyingTipsAndTheFairTradeGuide() {
    Seed.notFirstRun();
    promotion("p1", "팁", "소파 구매 요령");
    promotion("p2", "쿠폰", "봄맞이 할인");
    AppRunner app = AppRunner.start();
    app.click(R.id.home_buying_tip_layout);
    AppGuideActivity guide = app.top(AppGuideActivity.class);
    assertEquals("구매 전 Tip", text(guide, R.id.app_guide_title_textview));
    RecyclerView list = guide.findViewById(R.id.buying_tip_recyclerview);
    // Two promotions are seeded, but only the one whose part is "팁" is listed; the "쿠폰" one is
    // left out.
    assertEquals("only tips are listed", 1, list.getAdapter().getItemCount());

    app.click(row(list, "소파 구매 요령").findViewById(R.id.buying_tip_recycle_item_more_textview));
    assertEquals("file:///guide/p1.png", app.top(MoreGuideActivity.class).getIntent().getStringExtra("imageUrl"));
    app.click(R.id.more_guide_back);

    // The entry is removed while its row is still on screen. The next "more" tap then stays on the
    // guide and shows the ended dialog.
    Seed.db("AdvertiseMent/Promotion").child("p1").removeValue();
    app.click(row(list, "소파 구매 요령").findViewById(R.id.buying_tip_recycle_item_more_textview));
    assertTrue(app.top() == guide);
    assertTrue(AppRunner.textsIn(app.dialog().getWindow().getDecorView()).contains("해당 건은 종료되었습니다."));
    app.clickInDialog(R.id.btn_single);

    // Reached from the tips page as a guest, the fair-trade guide shows guide1, hides guide2 and
    // blocks capture. Compare fairTradeGuideFromTheCategoryPage.
    app.click(R.id.buying_tip_more_textview);
    FairTradeGuideActivity fair = app.top(FairTradeGuideActivity.class);
    assertEquals(View.VISIBLE, fair.findViewById(R.id.guide1).getVisibility());
    assertEquals(View.GONE, fair.findViewById(R.id.guide2).getVisibility());
    assertTrue(secure(fair));
  }

  @Test
  public void materialGuideAndDiscountTips() {
    Seed.notFirstRun();
    promotion("p1", "가이드", "가죽 관리법");
    AppRunner app = AppRunner.start();
    app.click(R.id.home_material_design_tip_layout);
    AppGuideActivity guide = app.top(AppGuideActivity.class);
    assertEquals("소재 · 디자인 가이드", text(guide, R.id.app_guide_title_textview));
    assertEquals(1, ((RecyclerView) guide.findViewById(R.id.design_material_tip_recyclerview)).getAdapter().getItemCount());
    // The third design button opens CategoryInformActivity with position 2, a zero-based index.
    app.click(R.id.design_tip_button3);
    assertEquals(2, app.top(CategoryInformActivity.class).getIntent().getIntExtra("position", -1));
    app.click(R.id.category_inform_btn);
    app.click(R.id.app_guide_toolbar_back);

    app.click(R.id.home_coupon_discount_tip_layout);
    guide = app.top(AppGuideActivity.class);
    assertEquals("쿠폰 · 할인 이벤트", text(guide, R.id.app_guide_title_textview));
    // No promotion has part "쿠폰", so the coupon page shows its fixed notice.
    assertEquals("no coupons: the fixed notice shows", View.VISIBLE, guide.findViewById(R.id.discount_fixed_textview).getVisibility());
  }

  @Test
  public void fairTradeGuideFromTheCategoryPage() {
    Seed.notFirstRun();
    // The member owns a shop. Reached from the category page, the fair-trade guide shows guide2
    // instead of guide1 and does not block capture.
    String uid = Seed.member("lee@mail.example", "secret12", "이사장");
    Seed.saveShop(Seed.newShop(uid, "좋은소파"));
    AppRunner app = AppRunner.start();
    app.click(R.id.home_menu);
    app.click(R.id.ctglayout);
    app.clickInDialog(R.id.btn_yes);
    app.click(R.id.baseframe_right_btn);
    FairTradeGuideActivity fair = app.top(FairTradeGuideActivity.class);
    assertEquals(View.GONE, fair.findViewById(R.id.guide1).getVisibility());
    assertEquals(View.VISIBLE, fair.findViewById(R.id.guide2).getVisibility());
    assertFalse(secure(fair));
  }

  @Test
  public void serviceGuide() {
    Seed.notFirstRun();
    Seed.member("kim@mail.example", "secret12", "김고객");
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    app.click(R.id.user_menu);
    // Running 500 ms of frames lets the drawer's opening animation finish before isDrawerOpen is
    // checked.
    app.frames(500);
    assertTrue(main.leftMenuLayout.isDrawerOpen(Gravity.RIGHT));
    app.click(R.id.mainframe_serviceguide_btn);
    ServiceGuideActivity guide = app.top(ServiceGuideActivity.class);
    ViewPager pager = guide.findViewById(R.id.viewpager_serviceguide);
    assertEquals(2, pager.getAdapter().getCount());
    // The second tab button moves the pager to page 1 and swaps the underlines.
    app.click(R.id.serviceguide_layout2);
    assertEquals(1, pager.getCurrentItem());
    assertEquals(View.VISIBLE, guide.findViewById(R.id.serviceguide_line2).getVisibility());
    assertEquals(View.INVISIBLE, guide.findViewById(R.id.serviceguide_line1).getVisibility());

    // The drawer is closed without animation before leaving the guide. The later isDrawerOpen
    // check then proves the guide's right button reopened it, rather than finding it still open.
    main.leftMenuLayout.closeDrawer(Gravity.RIGHT, false);
    app.click(R.id.serviceguide_right_btn);
    assertTrue(app.top() == main);
    app.frames(500);
    assertTrue("back at the user menu", main.leftMenuLayout.isDrawerOpen(Gravity.RIGHT));
  }

  @Test
  public void advertisingInquiry() {
    Seed.notFirstRun();
    Seed.member("kim@mail.example", "secret12", "김고객");
    AppRunner app = AppRunner.start();
    app.click(R.id.user_menu);
    app.click(R.id.mainframe_adv_inquire_btn);
    InquireADVActivity inquire = app.top(InquireADVActivity.class);
    String email = text(inquire, R.id.tv_email);
    // Tapping the address copies the same text to the clipboard and then shows a confirmation
    // dialog.
    app.click(R.id.tv_email);
    ClipboardManager clipboard = (ClipboardManager) inquire.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(email, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertTrue(AppRunner.textsIn(app.dialog().getWindow().getDecorView()).contains("이메일 주소가 복사되었습니다."));
    app.clickInDialog(R.id.btn_single);

    // The second tab moves the pager to page 1, where the terms text, article 4 on fees, appears
    // on screen.
    app.click(R.id.layout2);
    assertEquals(1, ((ViewPager) inquire.findViewById(R.id.viewpager)).getCurrentItem());
    assertEquals(View.VISIBLE, inquire.findViewById(R.id.line2).getVisibility());
    assertTrue(app.screenTexts().contains("제4조 광고 서비스 이용료"));
    app.click(R.id.back_btn);
    assertTrue(app.top() instanceof MainFrameActivity);
  }
}
