package com.jalvafen.sofaful.user;

import static com.jalvafen.sofaful.user.ReferralTest.asked;
import static com.jalvafen.sofaful.user.ReferralTest.dialogText;
import static com.jalvafen.sofaful.user.ReferralTest.quote;
import static com.jalvafen.sofaful.user.ReferralTest.read;
import static com.jalvafen.sofaful.user.ReferralTest.row;
import static com.jalvafen.sofaful.user.ReferralTest.rows;
import static com.jalvafen.sofaful.user.ReferralTest.shop;
import static com.jalvafen.sofaful.user.ReferralTest.store;
import static com.jalvafen.sofaful.user.ReferralTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rating a shop a request was sent to, from the matched-shop list or the rating list. */
@RunWith(RobolectricTestRunner.class)
public class EstimateTest {

  static void rate(AppRunner app, float stars, String words) {
    ((RatingBar) app.top().findViewById(R.id.estimate_score_rating)).setRating(stars);
    app.type(R.id.estimate_text_et, words);
    app.click(R.id.estimate_register_btn);
    assertEquals("서비스 평가가 등록되었습니다.", dialogText(app));
    app.clickInDialog(R.id.btn_single);
  }

  @Test
  public void rateAShopFromItsMatchedListThenTheSellerSeesIt() {
    Seed.notFirstRun();
    String seller = Seed.member("park@mail.example", "secret2", "박사장");
    String a = shop(seller, "가게A", "sell", 100000, 0.0, 2);
    String uid = Seed.member("kim@mail.example", "secret1", "김고객");
    // A shop can be rated once it has answered in its chat room.
    store(asked(uid, "sell", 1), "견적 드립니다", quote(a, 400000, 3, 4));
    String key = (String) ((Map<?, ?>) read("User_Referral_Keyset/" + uid)).keySet().iterator().next();
    AppRunner app = AppRunner.start();
    app.click(R.id.navigation_request);
    View item = row(app, R.id.referral_recycler_view, 0);
    app.click(item.findViewById(R.id.recycle_referral_frame2));
    app.click(item.findViewById(R.id.btn_referral_detail2));
    app.click(row(app, R.id.shop_recycler_view, 0).findViewById(R.id.shop_list_evaluation_btn));

    app.top(EstimateFrameActivity.class);
    assertTrue(app.screenTexts().contains("가게A"));
    rate(app, 4, "친절하고 튼튼해요");

    Map<?, ?> shopA = (Map<?, ?>) read("SellerShopDatas/" + a);
    assertEquals(4.0, shopA.get("score"));
    assertEquals(1L, shopA.get("estimateNum"));
    Map<?, ?> rating = (Map<?, ?>) ((Map<?, ?>) shopA.get("Estimations")).values().iterator().next();
    assertEquals("친절하고 튼튼해요", rating.get("estimateText"));
    assertEquals(uid, rating.get("writerUID"));
    assertNull(shopA.get("Cur_Matching_UID"));
    Map<?, ?> referral = (Map<?, ?>) read("ReferralDatas/" + key);
    assertEquals(true, referral.get("isFinish"));
    assertEquals(true, ((Map<?, ?>) ((List<?>) referral.get("matchingShopKey")).get(0)).get("isEstimate"));
    // Back on the matched list, now the finished request's.
    assertTrue(app.top(MainFrameActivity.class).getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ListShopMatched);
    assertEquals("가게A", text(row(app, R.id.shop_recycler_view, 0), R.id.recycle_shop_name));
    assertEquals(View.GONE, row(app, R.id.shop_recycler_view, 0).findViewById(R.id.shop_list_chat_btn).getVisibility());
    // The rating stays readable there (request 99).
    app.click(row(app, R.id.shop_recycler_view, 0).findViewById(R.id.shop_list_evaluation_btn));
    assertEquals("친절하고 튼튼해요", ((TextView) app.top(EstimateFrameActivity.class).findViewById(R.id.estimate_text_et)).getText().toString());
    assertEquals(View.GONE, app.top().findViewById(R.id.estimate_register_btn).getVisibility());
    app.click(R.id.estimate_back_btn);

    // The seller opens the app and the customer ratings.
    FirebaseAuth.getInstance().signInWithEmailAndPassword("park@mail.example", "secret2");
    app = AppRunner.start();
    app.click(R.id.home_menu);
    app.click(R.id.client_estimation_layout);
    app.top(ClientEstimation.class);
    assertTrue(app.screenTexts().contains("고객평 Total 1개 / 평균평점 4.0점"));
    assertTrue(app.screenTexts().contains("친절하고 튼튼해요"));
  }

  @Test
  public void rateTheSecondShopFromTheRatingList() {
    Seed.notFirstRun();
    String a = shop("seller1", "가게A", "sell", 100000, 0.0, 2);
    String b = shop("seller2", "가게B", "sell", 150000, 0.0, 2);
    String c = shop("seller3", "가게C", "sell", 180000, 0.0, 2);
    String uid = Seed.member("kim@mail.example", "secret1", "김고객");
    store(asked(uid, "sell", 1), "견적 드립니다", quote(a, 400000, 3, 4), quote(b, 600000, 5, 5), quote(c, 720000, 1, 3));
    Map<?, ?> rooms = (Map<?, ?>) read("ChatRooms");
    for (Object room : rooms.keySet()) {
      if (c.equals(((Map<?, ?>) rooms.get(room)).get("shop_key"))) {
        Seed.db("ChatRooms").child((String) room).child("last_msg").setValue("");
      }
    }
    AppRunner app = AppRunner.start();
    app.click(R.id.user_estimate_layout);
    app.click(row(app, R.id.referral_recycler_view, 0).findViewById(1));

    app.top(EstimateFrameActivity.class);
    assertEquals(3, rows(app, R.id.recomrecycle));
    assertEquals(View.VISIBLE, row(app, R.id.recomrecycle, 1).findViewById(R.id.estimate_go_btn).getVisibility());
    assertEquals(View.INVISIBLE, row(app, R.id.recomrecycle, 2).findViewById(R.id.estimate_go_btn).getVisibility());
    app.click(row(app, R.id.recomrecycle, 1).findViewById(R.id.estimate_go_btn));
    assertTrue(app.screenTexts().contains("가게B"));
    rate(app, 3, "보통이에요");

    assertNull(read("SellerShopDatas/" + a + "/Estimations"));
    assertEquals(3.0, read("SellerShopDatas/" + b + "/score"));
    app.top(MainFrameActivity.class);
    assertEquals(View.VISIBLE, row(app, R.id.referral_recycler_view, 0).findViewById(R.id.frame_referral_item).getVisibility());
  }
}
