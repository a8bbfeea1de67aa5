/*
 * Drives the app under Robolectric against seeded members, shops and reviews to check a shop's
 * detail page and its reviews screen, as a buyer or as the shop's own seller sees them. Each test
 * seeds through Seed and BrowsingTest before AppRunner.start(), so the first screens load that
 * data. Some tests write to the database while a screen is open to check what changes. The helpers
 * at the bottom push reviews under a shop and build dates relative to the current time, so review
 * ages are the same on every run.
 */
package com.jalvafen.sofaful.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.jalvafen.sofaful.user.model.Pair3;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** One shop's page, calling or texting it and its reviews. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

  @Test
  public void viewAShopPageWithBannerAndTabs() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    SellerData shop = Seed.newShop("o1", "명품소파");
    shop.getBasicData().shop_address_detail = "2층";
    shop.getBasicData().setTelephone("02-555-6666");
    shop.getCategoryData().isNew = false;
    // The "both" register item is what the page shows as "[판매,천갈이]", the second text checked
    // below.
    shop.getCategoryData().setRegister_item("both");
    // The assertions below give the mapping: category1 codes 1 and 2 show as "#일자형 소파 #코너형 소파",
    // category2 codes 0 and 3 as "일반 가죽/인조 가죽", and category4 code 2 as "매장방문 가능".
    shop.getCategoryData().setCheckbox_category1(new ArrayList<>(Arrays.asList(1, 2)));
    shop.getCategoryData().setCheckbox_category2(new ArrayList<>(Arrays.asList(0, 3)));
    shop.getCategoryData().setCheckbox_category4(new ArrayList<>(Arrays.asList(2)));
    // Only the minimum of each sell range and the maximum of each repair range are read back on
    // the price tab, with digit grouping: 1000000 shows as "1,000,000" and 600000 as "600,000".
    shop.getCategoryData().setSell_category(new ArrayList<>(Arrays.asList(
        new Pair3("일반가죽", "1000000", "3000000"), new Pair3("인조가죽", "500000", "1500000"))));
    shop.getCategoryData().setRepair_category(new ArrayList<>(Arrays.asList(
        new Pair3("일반가죽", "300000", "600000"), new Pair3("인조가죽", "200000", "400000"))));
    ArrayList<seller_ImageData> imgs = new ArrayList<>();
    // Three 40x30 images give the banner pager three pages, which the page-count check relies on.
    for (int i = 0; i < 3; i++) {
      imgs.add(new seller_ImageData(BrowsingTest.image("ShopDetail/o1/p" + i + ".png", 40, 30), "p" + i));
    }
    shop.getImageData().setImg_url(imgs);
    shop.getImageData().setShop_title("30년 전통");
    shop.getImageData().setShop_inform("직접 만든 소파를 팝니다");
    // Hours 10 and 20 are shown as "10:00 ~ 20:00".
    shop.getImageData().setStart_hour(10);
    shop.getImageData().setEnd_hour(20);
    // recommend returns the shop key it puts on the recommendation list, and this is the only
    // recommended shop, so it is row 0.
    String key = BrowsingTest.recommend(Seed.saveShop(shop));

    AppRunner app = AppRunner.start();
    app.click(app.row(R.id.recomrecycle, 0).findViewById(R.id.recomimg));
    assertEquals(key, app.top(BaseFrameActivity.class).shop_key);
    // Each string only has to appear somewhere on the page; the string itself is the failure
    // message, so a failure names the missing text.
    for (String text : new String[] {"샵 상세", "[판매,천갈이]", "명품소파", "30년 전통", "10:00 ~ 20:00", "02-555-6666",
        "#일자형 소파 #코너형 소파", "일반 가죽/인조 가죽", "매장방문 가능"}) {
      assertTrue(text, app.screenTexts().contains(text));
    }

    ViewPager banner = app.top().findViewById(R.id.shop_detail_pager);
    assertEquals(3, banner.getAdapter().getCount());
    // Two steps right from page 0 reach the last page, 2, where the right arrow turns INVISIBLE;
    // one step left then returns to page 1.
    app.click(R.id.btn_right_viewpager);
    app.click(R.id.btn_right_viewpager);
    assertEquals(2, banner.getCurrentItem());
    assertEquals(View.INVISIBLE, app.top().findViewById(R.id.btn_right_viewpager).getVisibility());
    app.click(R.id.btn_left_viewpager);
    assertEquals(1, banner.getCurrentItem());

    TabLayout tabs = app.top().findViewById(R.id.shop_detail_sub_tablayout);
    assertEquals(3, tabs.getTabCount());
    assertEquals("소개글", tabs.getTabAt(0).getText().toString());
    assertTrue(app.screenTexts().contains("직접 만든 소파를 팝니다"));
    tabs.getTabAt(1).select();
    // settle() after each tab change lets the tab's content lay out before its lists are read.
    app.settle();
    assertEquals("가격", tabs.getTabAt(1).getText().toString());
    assertEquals(Arrays.asList("일반 가죽 - 독고 가죽 또는 코팅 가죽 등", "인조 가죽 - PU 가죽 또는 합성 피혁 등"),
        BrowsingTest.texts(app, R.id.price_recycle, R.id.nametxt));
    assertEquals(Arrays.asList("1,000,000", "500,000"), BrowsingTest.texts(app, R.id.price_recycle, R.id.minprice));
    assertEquals(Arrays.asList("600,000", "400,000"), BrowsingTest.texts(app, R.id.price_recycle2, R.id.maxprice));
    tabs.getTabAt(2).select();
    app.settle();
    assertEquals("위치", tabs.getTabAt(2).getText().toString());
    // The location tab joins the shop's address and the detail "2층" set above with a space.
    assertTrue(app.screenTexts().contains("서울 강남구 테헤란로 1 2층"));
  }

  @Test
  public void shopPageFromAShowroomOpensThatShopsReviews() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    String key = BrowsingTest.showroomShop("o1", "강남소파");
    // One review written three days ago, so the reviews list opened from the showroom path holds
    // exactly "좋아요".
    review(key, "김철수", "u1", 4.0, daysAgo(3), "좋아요");

    AppRunner app = AppRunner.start();
    app.click(R.id.home_showroom_button);
    // The path goes home, showroom tour, first showroom, its seller-shop button, and it must land
    // on the same shop key that showroomShop returned.
    app.click(app.row(R.id.showroom_tour_recyclerview, 0).findViewById(R.id.showroom_tour_item_background_imageview));
    app.click(R.id.showroom_tour_go_sellershop);
    assertEquals(key, app.top(BaseFrameActivity.class).shop_key);
    app.click(R.id.btn_go_clientestimation);
    app.top(ClientEstimation.class);
    assertEquals("강남소파", BrowsingTest.text(app, R.id.estimation_nickname_tv_1));
    assertEquals(Arrays.asList("좋아요"), BrowsingTest.texts(app, R.id.client_estimation_recycler_view, R.id.estimation_text_tv));
  }

  @Test
  public void callOrTextTheShop() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    String mobile = BrowsingTest.shop("o1", "휴대폰소파", "서울 강남구 1");
    // Only the first shop's number is changed to a mobile one; the second keeps the number noted
    // on its line.
    Seed.db("SellerShopDatas").child(mobile).child("basicData").child("telephone").setValue("010-2222-3333");
    BrowsingTest.recommend(mobile);
    BrowsingTest.recommend(BrowsingTest.shop("o2", "일반전화소파", "서울 강남구 2")); // 02-555-6666

    AppRunner app = AppRunner.start();
    // Row 0 is the mobile-number shop because it was recommended first; row 1 is the landline
    // shop.
    app.click(app.row(R.id.recomrecycle, 0).findViewById(R.id.recomimg));
    app.click(R.id.btn_call);
    // The dial intent is the last one sent outside the app, and the dashes are stripped:
    // "010-2222-3333" becomes "tel:01022223333".
    Intent dial = app.outsideIntents.get(app.outsideIntents.size() - 1);
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:01022223333", dial.getDataString());
    app.click(R.id.btn_text);
    Intent sms = app.outsideIntents.get(app.outsideIntents.size() - 1);
    assertEquals(Intent.ACTION_SENDTO, sms.getAction());
    assertEquals("sms:01022223333", sms.getDataString());
    app.click(R.id.baseframe_back_btn);

    // a landline takes no text message
    app.click(app.row(R.id.recomrecycle, 1).findViewById(R.id.recomimg));
    assertEquals(View.INVISIBLE, app.top().findViewById(R.id.btn_text).getVisibility());
    app.click(R.id.btn_call);
    assertEquals("tel:025556666", app.outsideIntents.get(app.outsideIntents.size() - 1).getDataString());
  }

  @Test
  public void readAShopsReviewsNewestFirst() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    String key = BrowsingTest.recommend(BrowsingTest.shop("o1", "명품소파", "서울 강남구 1"));
    // The three review scores also average 4.0, (4.5 + 3.5 + 4.0) / 3, so the header check below
    // passes whether it reads this stored score or the reviews.
    Seed.db("SellerShopDatas").child(key).child("score").setValue(4.0);
    review(key, "김철수", "u1", 4.5, daysAgo(20), "튼튼해요");
    review(key, "이영희님", "u2", 3.5, daysAgo(10), "배송이 빨라요");
    // An empty writer uid is what marks this review as a guest's.
    review(key, "손님", "", 4.0, daysAgo(1), "만족합니다");

    AppRunner app = AppRunner.start();
    app.click(app.row(R.id.recomrecycle, 0).findViewById(R.id.recomimg));
    app.click(R.id.btn_go_clientestimation);
    assertEquals("명품소파", BrowsingTest.text(app, R.id.estimation_nickname_tv_1));
    assertEquals("고객평 Total 3개 / 평균평점 4.0점", BrowsingTest.text(app, R.id.estimation_num_tv));
    // Newest first follows the written times: 1, 10, then 20 days ago.
    assertEquals(Arrays.asList("만족합니다", "배송이 빨라요", "튼튼해요"),
        BrowsingTest.texts(app, R.id.client_estimation_recycler_view, R.id.estimation_text_tv));
    // names are partly masked; a review without a writer is a guest's
    assertEquals(Arrays.asList("비회원", "이영**", "김철*"),
        BrowsingTest.texts(app, R.id.client_estimation_recycler_view, R.id.estimation_nickname_tv));
    app.click(R.id.client_estimation_back_btn);
    app.top(BaseFrameActivity.class);
  }

  @Test
  public void sellerSortsOwnReviewsByScoreAndDate() {
    Seed.notFirstRun();
    // The member's uid is used as the shop owner, so the drawer entry below opens this shop's
    // reviews.
    String uid = Seed.member("seller@mail.example", "pass1234", "판매자");
    String key = BrowsingTest.shop(uid, "명품소파", "서울 강남구 1");
    review(key, "가", "u1", 5.0, monthsAgo(8), "오래된 평");
    review(key, "나", "u2", 2.0, daysAgo(20), "보통");
    review(key, "다", "u3", 4.5, daysAgo(10), "훌륭해요");
    review(key, "라", "u4", 3.0, new Date(), "오늘 쓴 평");

    AppRunner app = AppRunner.start();
    app.click(R.id.client_estimation_layout); // LEFT drawer: my shop's reviews
    app.top(ClientEstimation.class);
    int text = R.id.estimation_text_tv;
    // the last six months only
    assertEquals(Arrays.asList("오늘 쓴 평", "훌륭해요", "보통"), BrowsingTest.texts(app, R.id.client_estimation_recycler_view, text));
    BrowsingTest.select(app, R.id.spinner_ce_item, 1); // 평점순
    // Score order runs 4.5, 3.0, 2.0.
    assertEquals(Arrays.asList("훌륭해요", "오늘 쓴 평", "보통"), BrowsingTest.texts(app, R.id.client_estimation_recycler_view, text));

    // up to yesterday
    app.click(R.id.btn_date2);
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DATE, -1);
    DatePickerDialog picker = (DatePickerDialog) app.dialog();
    picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    app.settle();
    assertEquals(Arrays.asList("훌륭해요", "보통"), BrowsingTest.texts(app, R.id.client_estimation_recycler_view, text));
    // The header still counts all four stored reviews, including the eight-month-old one missing
    // from the list, and the average is expected as 0.0 here.
    assertEquals("고객평 Total 4개 / 평균평점 0.0점", BrowsingTest.text(app, R.id.estimation_num_tv));
  }

  @Test
  public void shopPageListsMaterialsAndOptionsWithoutATrailingSlash() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    String key = BrowsingTest.recommend(BrowsingTest.shop("o1", "명품소파", "서울 강남구 1"));
    // Code 5 (무관) is not listed.
    Seed.db("SellerShopDatas").child(key).child("categoryData").child("checkbox_category2").setValue(Arrays.asList(0, 3, 5));
    Seed.db("SellerShopDatas").child(key).child("categoryData").child("checkbox_category4").setValue(Arrays.asList(2, 5));

    AppRunner app = AppRunner.start();
    app.click(app.row(R.id.recomrecycle, 0).findViewById(R.id.recomimg));
    assertEquals("일반 가죽/인조 가죽", BrowsingTest.text(app, R.id.shop_detail_material));
    assertEquals("매장방문 가능", BrowsingTest.text(app, R.id.shop_detail_options));
  }

  @Test
  public void shopStarsFollowTheScoreAfterReadingReviews() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    String key = BrowsingTest.recommend(BrowsingTest.shop("o1", "명품소파", "서울 강남구 1"));
    Seed.db("SellerShopDatas").child(key).child("score").setValue(4.5);

    AppRunner app = AppRunner.start();
    app.click(app.row(R.id.recomrecycle, 0).findViewById(R.id.recomimg));
    View fifth = app.top().findViewById(R.id.recomstar5);
    // A 4.5 score gives the fifth star the ic_seller_star_small3 drawable.
    assertEquals(R.drawable.ic_seller_star_small3, Shadows.shadowOf(fifth.getBackground()).getCreatedFromResId());
    app.click(R.id.btn_go_clientestimation);
    // The score changes while the reviews screen is on top, so the stars checked after going back
    // show the new score, not the one the page loaded with.
    Seed.db("SellerShopDatas").child(key).child("score").setValue(4.0);
    app.click(R.id.client_estimation_back_btn);
    // Four full stars and an empty fifth.
    View fourth = app.top().findViewById(R.id.recomstar4);
    assertEquals(R.drawable.ic_seller_star_small, Shadows.shadowOf(fourth.getBackground()).getCreatedFromResId());
    assertEquals(R.drawable.ic_seller_star_small2, Shadows.shadowOf(fifth.getBackground()).getCreatedFromResId());
  }

  /** A review of the shop as the rating screen stores it under SellerShopDatas/<shop>/Estimations. */
  static void review(String shopKey, String name, String writerUid, double score, Date written, String text) {
    // push() gives each review its own child key under Estimations, so several reviews of one shop
    // never overwrite each other.
    EstimateItem item = new EstimateItem(score, text, writerUid, name, "", "sell", null, null, null, null);
    item.writtenTime = new WrittenTime(written);
    Seed.db("SellerShopDatas").child(shopKey).child("Estimations").push().setValue(item);
    Seed.idle();
  }

  /**
   * Calendar.add with a negative count steps back from now and keeps the time of day: daysAgo(3)
   * is exactly three days earlier, and daysAgo(0) is now.
   */
  static Date daysAgo(int days) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, -days);
    return c.getTime();
  }

  /**
   * monthsAgo(8) is used to put a review outside the seller's six-month window.
   */
  static Date monthsAgo(int months) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.MONTH, -months);
    return c.getTime();
  }
}
