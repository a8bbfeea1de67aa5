/*
 * Drives the app's quote-request flow under Robolectric: each test seeds the Firebase database
 * through Seed, starts the app with AppRunner, clicks through screens, then checks the views and
 * the stored tree read back with read. Seed helpers build shops, requests and chat rooms in the
 * shape the app's pages store them. Screen helpers pair a view lookup or click with settle, so
 * queued work has run before the next assertion. The static owners map is their shared state: shop
 * fills it, and store reads it to reach each quoted shop's owner. Every test calls
 * Seed.notFirstRun and seeds before AppRunner.start.
 */
package com.jalvafen.sofaful.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.jalvafen.sofaful.user.model.CategoryRegisterData;
import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.Pair2;
import com.jalvafen.sofaful.user.model.Pair3;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Quote requests: writing one, the list, a request's detail, its matched shops, notices. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
  /**
   * Milliseconds in a day, 86,400,000. The 24L literal makes every product with it long
   * arithmetic, so daysAgo * DAY for 200 days gives 17,280,000,000 without int overflow.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;
  /**
   * Maps each shop key returned by shop to its owner uid, because store must address the owner's
   * chat and referral keysets. It is static and nothing here clears it, so entries from one test
   * remain in the next.
   */
  private static final Map<String, String> owners = new HashMap<>();

  // ---- seeds ----

  /** A registered shop (status 0) of the given item and sofa types, 일반가죽 at unit won per seat. */
  static String shop(String owner, String name, String item, int unit, double score, Integer... types) {
    // Seed.newShop gives a shop with basic data and status 0. The score set here is what the
    // repair test relies on when matches are ordered by service.
    SellerData s = Seed.newShop(owner, name);
    s.setScore(score);
    CategoryRegisterData c = new CategoryRegisterData(0);
    c.isNew = false;
    c.setRegister_item(item);
    // The varargs become the sofa types the shop takes. For example, shop(..., 0, 2) takes types 0
    // and 2, and the form's category1_check3 asks for type 2. Category2 is fixed to [0] and place
    // to 1, the same place asked and firstPages use.
    c.setCheckbox_category1(new ArrayList<>(Arrays.asList(types)));
    c.setCheckbox_category2(new ArrayList<>(Arrays.asList(0)));
    c.setPlace(1);
    // Prices for four and eight seats are derived from the per-seat unit. A unit of 100000 gives
    // "400000" and "800000", and 400,000 is the price the first test finds stored for the cheap
    // shop's match.
    ArrayList<Pair3> prices = new ArrayList<>(Arrays.asList(new Pair3("일반가죽", String.valueOf(unit * 4), String.valueOf(unit * 8))));
    ArrayList<Pair2> units = new ArrayList<>(Arrays.asList(new Pair2("일반가죽", unit)));
    // "sell" gets only sell prices, "repair" only repair prices, and any other item, such as
    // "both", gets both. The two categories then share the same list objects.
    if (!item.equals("repair")) {
      c.setSell_category(prices);
      c.setUnit_sell_prices(units);
    }
    if (!item.equals("sell")) {
      c.setRepair_category(prices);
      c.setUnit_repair_prices(units);
    }
    s.setCategoryData(c);
    s.getImageData().isNew = false;
    s.getImageData().setShop_title(name + " 소개");
    s.getImageData().getImg_url().add(new seller_ImageData("file:///shop/" + owner + ".png", owner));
    // saveShop stores the shop and links it to the owner's Users record. The key is recorded in
    // owners before it is returned, so store can find the owner later.
    String key = Seed.saveShop(s);
    owners.put(key, owner);
    return key;
  }

  /** A request of uid as ReferralP5 leaves it before matching: a 4-seat corner sofa for a home. */
  static ReferralData asked(String uid, String item, long daysAgo) {
    // Type 2 with options [0, 2] is what the detail test sees as category1_check3 plus
    // category4_check1 and category4_check3 checked.
    ReferralData r = new ReferralData();
    r.setClientUID(uid);
    r.setRegister_item(item);
    r.setCheckbox_category1(2);
    r.setPlace(1);
    r.setCheckbox_category4(new ArrayList<>(Arrays.asList(0, 2)));
    Pair3 price = new Pair3("일반가죽", "1000000", "2000000");
    // The same 1,000,000 to 2,000,000 range goes to sell_price for "sell" and to repair_price for
    // every other item.
    if (item.equals("sell")) {
      r.setSell_price(price);
    } else {
      r.setRepair_price(price);
    }
    r.setAddress("서울 강남구 테헤란로 152");
    r.address_detail = "3층";
    // Backdates writtenTime by daysAgo whole days from the current clock.
    r.writtenTime = new WrittenTime(new Date(System.currentTimeMillis() - daysAgo * DAY));
    return r;
  }

  /** Stores the request as ReferralP5 does: sent to the quoted shops, a chat room with each. */
  static String store(ReferralData r, String lastMsg, MatchingShopData... quotes) {
    // Precondition: every quote's shop key must come from shop, or owners has no seller for it.
    // The request gets a fresh push key, so requests stored one after another keep their writing
    // order.
    String key = Seed.db("ReferralDatas").push().getKey();
    // The quotes are kept in the order given. The sorting test relies on this, passing them
    // already in price order.
    r.setMatchingShopKey(new ArrayList<>(Arrays.asList(quotes)));
    Seed.db("ReferralDatas").child(key).setValue(r);
    // The writer's keyset marks the request with 1 and each seller's with 0. These are the same
    // values the first test reads back after the app stores a request.
    Seed.db("User_Referral_Keyset").child(r.getClientUID()).child(key).setValue(1);
    // Each quoted shop gets its own chat room tied to this request and shop. The room is listed
    // under both the writer and the seller, and the writer is recorded in the shop's
    // Cur_Matching_UID.
    for (MatchingShopData q : quotes) {
      String seller = owners.get(q.shopKey);
      String room = Seed.db("ChatRooms").push().getKey();
      ChatRoomData c = new ChatRoomData(lastMsg, r.getClientUID(), seller, "김고객", seller, "", "", "26/01/05", room, "오후 1:00");
      c.referral_key = key;
      c.shop_key = q.shopKey;
      Seed.db("ChatRooms").child(room).setValue(c);
      Seed.db("User_Chatroom_Keyset").child(r.getClientUID()).child(room).setValue(1);
      Seed.db("User_Chatroom_Keyset").child(seller).child(room).setValue(1);
      Seed.db("User_Referral_Keyset").child(seller).child(key).setValue(0);
      Seed.db("SellerShopDatas").child(q.shopKey).child("Cur_Matching_UID").child(r.getClientUID()).setValue(1);
    }
    // Runs the main looper until it is idle, so every queued write has landed before the app
    // starts and reads.
    Seed.idle();
    return key;
  }

  /**
   * The arguments are the shop key, the quoted price, the distance and the service rating that the
   * matched-shops list sorts by.
   */
  static MatchingShopData quote(String shop, double price, double distance, double service) {
    return new MatchingShopData(shop, price, distance, service);
  }

  /** The request as EstimateP2 leaves it, rated (by its writer) the given days ago. */
  static ReferralData finished(ReferralData r, long daysAgo) {
    // Marks the request as finished and attaches a 4.0 rating written by the request's own client.
    // Its timestamp is then backdated separately from the request's own writtenTime.
    r.isFinish = true;
    r.finished_estimatItem = new EstimateItem(4.0, "좋았어요", r.getClientUID(), "김고객", "", r.getRegister_item(), null, null, null, null);
    r.finished_estimatItem.writtenTime = new WrittenTime(new Date(System.currentTimeMillis() - daysAgo * DAY));
    return r;
  }
  /**
   * Returns the plain value the database client gives: a Map for an object, a Long for a whole
   * number, a Double for a fractional one, and null when nothing is stored. That is why assertions
   * compare against 1L and 0L.
   */
  static Object read(String path) {
    return Seed.read(path).getValue();
  }

  // ---- screen helpers ----

  /** Clicks a check box that has no listener of its own (AppRunner.click wants one). */
  static void tap(AppRunner app, int id) {
    // performClick fires the view's own click handling directly. settle then lets the screen react
    // before the caller continues.
    app.top().findViewById(id).performClick();
    app.settle();
  }

  /**
   * setSelection alone only queues the selection, so settle is needed for the spinner's listener
   * to run and the screen to update.
   */
  static void pick(AppRunner app, int spinnerId, int position) {
    ((Spinner) app.top().findViewById(spinnerId)).setSelection(position);
    app.settle();
  }

  /**
   * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this works
   * only for rows currently bound in the list.
   */
  static View row(AppRunner app, int recyclerId, int position) {
    RecyclerView list = app.top().findViewById(recyclerId);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /**
   * Counts the adapter's items rather than the visible children, so rows scrolled off screen still
   * count.
   */
  static int rows(AppRunner app, int recyclerId) {
    return ((RecyclerView) app.top().findViewById(recyclerId)).getAdapter().getItemCount();
  }

  static String text(View v, int id) {
    // Line breaks are dropped so text that wraps onto several lines compares as one string.
    return ((TextView) v.findViewById(id)).getText().toString().replace("\n", "");
  }

  /** Fills page 1-3 of the form: sell or repair, a corner sofa (type 2) for a home, option 1. */
  static void firstPages(AppRunner app, int itemButton) {
    // Page 1 takes the item button, the corner type and place position 1. Page 2 takes option 1.
    // After the second next the form is on page 3, with prices, photos and the address.
    app.click(itemButton);
    tap(app, R.id.category1_check3);
    pick(app, R.id.spinner_place, 1);
    app.click(R.id.referral_next_btn);
    tap(app, R.id.category4_check1);
    app.click(R.id.referral_next_btn);
  }

  /** Opens the address search page and plays its part: the page's script calls the "TestApp" bridge. */
  static void searchAddress(AppRunner app, String road) {
    // Opens the address screen, whose WebView has a JavaScript bridge registered under "TestApp".
    app.click(R.id.btn_myaddress);
    try {
      // The bridge is fetched through the WebView shadow and called by reflection, the way the
      // page's script would call it. setAccessible allows the call even if the bridge class is not
      // public.
      Object bridge = Shadows.shadowOf((WebView) app.top().findViewById(R.id.webView)).getJavascriptInterface("TestApp");
      Method setAddress = bridge.getClass().getMethod("setAddress", String.class, String.class, String.class);
      setAddress.setAccessible(true);
      // Passes a postcode, the road address and a district suffix. The first test then sees the
      // road and suffix joined, followed by the typed detail.
      setAddress.invoke(bridge, "06236", road, "(역삼동)");
    } catch (ReflectiveOperationException e) {
      // Turns a missing bridge or method into a test failure, so callers need no checked
      // exception.
      throw new AssertionError(e);
    }
    // Lets whatever the bridge call queued on the main looper run, so the address screen shows the
    // result before the next click.
    app.settle();
  }

  static void prices(AppRunner app, String min, String max) {
    app.type(R.id.min_price, min);
    app.type(R.id.max_price, max);
  }

  // ---- writing a request ----

  @Test
  public void writeRequestMatchesShopsAndOpensTheList() throws Exception {
    Seed.notFirstRun();
    // Six shops, of which only cheap and dear match. seller3 repairs only; seller4 takes type 5
    // only; seller5's four seats cost 2,400,000, above the 2,000,000 maximum; seller6 gets status
    // 1. Cheap at 400,000 and dear at 800,000 are the two left, in that order.
    String cheap = shop("seller1", "싼소파", "sell", 100000, 4.0, 0, 2);
    String dear = shop("seller2", "비싼소파", "both", 200000, 5.0, 2);
    shop("seller3", "천갈이집", "repair", 100000, 5.0, 2);
    shop("seller4", "의자집", "sell", 100000, 5.0, 5);
    shop("seller5", "명품소파", "sell", 600000, 5.0, 2);
    // The status is overwritten after shop has saved the record, turning a registered shop into
    // one with status 1.
    Seed.db("SellerShopDatas").child(shop("seller6", "정지된집", "sell", 100000, 5.0, 2)).child("status").setValue(1);
    String uid = Seed.member("kim@mail.example", "secret1", "김고객");
    AppRunner app = AppRunner.start();

    app.click(R.id.requestbtn);
    firstPages(app, R.id.btn_sell);
    prices(app, "1000000", "2000000");
    app.click(R.id.referral_address_layout);
    searchAddress(app, "서울 강남구 테헤란로 152");
    app.type(R.id.et_inputaddress, "3층");
    app.click(R.id.btn_next);
    assertTrue(app.screenTexts().contains("서울 강남구 테헤란로 152 (역삼동) 3층"));
    app.click(R.id.referral_next_btn);

    // After the last next the form has closed and the main screen shows the request list with the
    // one new request.
    MainFrameActivity main = app.top(MainFrameActivity.class);
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ReferralListActivity);
    assertEquals(1, rows(app, R.id.referral_recycler_view));
    assertTrue(text(row(app, R.id.referral_recycler_view, 0), R.id.recycle_referral_et).startsWith("#구매#코너형 소파#일반 가죽#4인용#가정집#기존소파 수거 필요"));

    Map<?, ?> keys = (Map<?, ?>) read("User_Referral_Keyset/" + uid);
    String key = (String) keys.keySet().iterator().next();
    assertEquals(1, keys.size());
    Map<?, ?> stored = (Map<?, ?>) read("ReferralDatas/" + key);
    assertEquals("서울 강남구 테헤란로 152 (역삼동)", stored.get("address"));
    assertEquals("3층", stored.get("address_detail"));
    assertEquals(uid, stored.get("clientUID"));
    // 250,000 equals both 1,000,000 over four seats and 2,000,000 over eight seats.
    assertEquals(250000L, ((Map<?, ?>) stored.get("unit_price")).get("unitprice"));
    // The shops that take the item, the type and the price, cheapest first.
    List<?> matched = (List<?>) stored.get("matchingShopKey");
    assertEquals(2, matched.size());
    assertEquals(cheap, ((Map<?, ?>) matched.get(0)).get("shopKey"));
    assertEquals(400000.0, ((Map<?, ?>) matched.get(0)).get("price"));
    assertEquals(dear, ((Map<?, ?>) matched.get(1)).get("shopKey"));
    Map<?, ?> rooms = (Map<?, ?>) read("ChatRooms");
    assertEquals(2, rooms.size());
    for (Object room : rooms.values()) {
      assertEquals(key, ((Map<?, ?>) room).get("referral_key"));
      assertEquals(uid, ((Map<?, ?>) room).get("user_id"));
    }
    // seller2 is dear's owner. Its keyset entry is 0, while the writer's is 1.
    assertEquals(0L, read("User_Referral_Keyset/seller2/" + key));
    assertEquals(1L, read("SellerShopDatas/" + cheap + "/Cur_Matching_UID/" + uid));
    // The day's request count goes from nothing to 1 after one request is stored.
    assertEquals(1L, read("Users/" + uid + "/num_referral_day"));
    // The address used before is kept as the latest one, under the key the profile reads.
    assertEquals("서울 강남구", read("Users/" + uid + "/latest_address"));
    assertEquals("서울 강남구 테헤란로 152 (역삼동)", read("Users/" + uid + "/delivery_address"));
  }

  @Test
  public void repairRequestTakesPhotosAndTheLatestAddress() throws Exception {
    Seed.notFirstRun();
    // The four-seat prices are 400,000 for repairer and 600,000 for better. better comes first in
    // the stored matches only because the match order is switched to service rating, where 4.5
    // beats 4.0.
    String repairer = shop("seller1", "천갈이집", "repair", 100000, 4.0, 2);
    String better = shop("seller2", "평점좋은집", "both", 150000, 4.5, 2);
    String uid = Seed.member("kim@mail.example", "secret1", "김고객");
    // The latest address seeded here is what textview_myaddress fills in on the address screen,
    // with its detail.
    Seed.db("Users").child(uid).child("latest_address").setValue("서울 서초구 반포대로 1");
    Seed.db("Users").child(uid).child("latest_address_detail").setValue("101호");
    AppRunner app = AppRunner.start();

    app.click(R.id.user_go_referral_layout);
    firstPages(app, R.id.btn_repair);
    prices(app, "600000", "900000");
    // Two of the photo slots are filled. Each click leaves the app, and the answer is a RESULT_OK
    // intent carrying a fresh local PNG.
    for (int slot : new int[] {R.id.referral_img1, R.id.referral_img3}) {
      app.click(slot);
      app.answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
    }
    // Matching order: by service rating.
    app.click(R.id.btn_plus_minus);
    // Spinner position 2 is stored as matching_order "estimate".
    pick(app, R.id.spinner_match_selector, 2);
    app.click(R.id.referral_address_layout);
    app.click(R.id.textview_myaddress);
    app.click(R.id.btn_next);
    app.click(R.id.referral_next_btn);

    String key = (String) ((Map<?, ?>) read("User_Referral_Keyset/" + uid)).keySet().iterator().next();
    Map<?, ?> stored = (Map<?, ?>) read("ReferralDatas/" + key);
    assertEquals("repair", stored.get("register_item"));
    assertEquals("서울 서초구 반포대로 1", stored.get("address"));
    assertEquals("101호", stored.get("address_detail"));
    assertEquals("estimate", stored.get("matching_order"));
    List<?> matched = (List<?>) stored.get("matchingShopKey");
    assertEquals(better, ((Map<?, ?>) matched.get(0)).get("shopKey"));
    assertEquals(repairer, ((Map<?, ?>) matched.get(1)).get("shopKey"));
    List<?> images = (List<?>) stored.get("imageDataset");
    assertEquals(2, images.size());
    for (Object image : images) {
      String url = (String) ((Map<?, ?>) image).get("img_uri");
      // Each stored photo URI points into a per-user Referral folder and must name an existing
      // local file.
      assertTrue(url.contains("/Referral/" + uid + "/"));
      assertTrue(new File(Uri.parse(url).getPath()).isFile());
    }
    View item = row(app, R.id.referral_recycler_view, 0);
    assertTrue(text(item, R.id.recycle_referral_et).startsWith("#천갈이#"));
    // The request with photos shows its full-image view in the list row.
    assertEquals(View.VISIBLE, item.findViewById(R.id.referral_img_full).getVisibility());
  }

  private static File photo() throws Exception {
    // createTempFile gives a new name each call, so the two slots never share a file.
    File f = File.createTempFile("sofa", ".png", RuntimeEnvironment.getApplication().getCacheDir());
    try (FileOutputStream out = new FileOutputStream(f)) {
      // A 40 by 30 ARGB bitmap compressed losslessly as PNG is enough to be read as an image.
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return f;
  }

  /** The form's checks, page by page, then a request no shop takes (the no-match notice). */
  @Test
  public void formChecksThenNoShopTakesTheRequest() {
    Seed.notFirstRun();
    shop("seller1", "싼소파", "sell", 100000, 4.0, 2);
    String uid = Seed.member("kim@mail.example", "secret1", "김고객");
    AppRunner app = AppRunner.start();
    app.click(R.id.requestbtn);
    app.click(R.id.btn_sell);

    // Page 1 refuses to go on without a place, and each refusal shows a one-button dialog that
    // assertDialog checks and closes.
    app.click(R.id.referral_next_btn);
    assertDialog(app, "장소 항목을 선택해 주세요.");
    pick(app, R.id.spinner_place, 3);
    app.click(R.id.referral_next_btn);
    app.click(R.id.referral_next_btn);
    assertDialog(app, "기타 옵션을 선택해 주세요.");
    // Back keeps what page 2 was given.
    app.click(R.id.referral_back_btn);
    assertEquals(3, ((Spinner) app.top().findViewById(R.id.spinner_place)).getSelectedItemPosition());
    app.click(R.id.referral_next_btn);
    tap(app, R.id.category4_check2);
    app.click(R.id.referral_next_btn);

    app.click(R.id.referral_next_btn);
    assertDialog(app, "가격을 입력해 주세요.");
    prices(app, "500000", "400000");
    app.click(R.id.referral_next_btn);
    // A maximum below the minimum, 400,000 against 500,000, is refused first.
    assertDialog(app, "최대 가격이 최소 가격보다");
    prices(app, "100000", "400000");
    app.click(R.id.referral_next_btn);
    // 400,000 is exactly four times 100,000 and is refused, while 399,999 passes this check.
    assertDialog(app, "최대 가격은 최소 가격 4배 이상");
    prices(app, "100000", "399999");
    // Resetting clears the address so the next step hits the required-address dialog.
    app.click(R.id.referral_btn_reset_address);
    app.click(R.id.referral_next_btn);
    assertDialog(app, "의뢰서 작성 시 주소 입력은 필수 값입니다.");
    app.click(R.id.referral_address_layout);
    searchAddress(app, "서울 마포구 양화로 1");
    app.click(R.id.btn_next);
    // 일반가죽 at 100,000 a seat makes 400,000 for four seats, above the 399,999 asked.
    app.click(R.id.referral_next_btn);

    // With no match, the no-match fragment fills its own frame over the main screen.
    MainFrameActivity main = app.top(MainFrameActivity.class);
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.notmatched_frame) instanceof NotMatchedP);
    assertEquals(View.VISIBLE, main.findViewById(R.id.notmatched_frame).getVisibility());
    assertTrue(app.screenTexts().contains("조건에 맞는 업체가 없습니다."));
    // Nothing is stored, no room is opened and the day's count is reset to 0 rather than raised.
    assertNull(read("ReferralDatas"));
    assertNull(read("ChatRooms"));
    assertEquals(0L, read("Users/" + uid + "/num_referral_day"));
    // The rewrite button takes the user back to the form.
    app.click(R.id.rewrite_ref_btn);
    app.top(ReferralFrameActivity.class);
  }

  static String dialogText(AppRunner app) {
    // Reads the message of the dialog showing now. AppRunner.dialog supplies it.
    return ((TextView) app.dialog().findViewById(R.id.dialog_text1)).getText().toString();
  }

  static void assertDialog(AppRunner app, String first) {
    // The text must match exactly. btn_single then dismisses the dialog, so later clicks reach the
    // screen underneath.
    assertEquals(first, dialogText(app));
    app.clickInDialog(R.id.btn_single);
  }

  /** Three requests a day: the fourth is refused; the count starts again the next day. */
  @Test
  public void threeRequestsADay() {
    Seed.notFirstRun();
    String uid = Seed.member("kim@mail.example", "secret1", "김고객");
    // A count of 3 with no last_referral_time makes the request button show the daily-limit dialog
    // and stay on the main screen.
    Seed.db("Users").child(uid).child("num_referral_day").setValue(3);
    AppRunner app = AppRunner.start();
    app.click(R.id.requestbtn);
    assertDialog(app, "일일 의뢰서 작성은 3개까지 가능합니다.");
    app.top(MainFrameActivity.class);

    // The next day.
    Seed.db("Users").child(uid).child("last_referral_time").setValue(new WrittenTime(new Date(System.currentTimeMillis() - DAY)));
    app = AppRunner.start();
    app.click(R.id.requestbtn);
    app.top(ReferralFrameActivity.class);
    assertEquals(0L, read("Users/" + uid + "/num_referral_day"));
  }

  /** The form closes when the account is removed elsewhere, also after the address screen stopped it. */
  @Test
  public void formClosesWhenTheAccountIsRemovedElsewhere() {
    Seed.notFirstRun();
    String uid = Seed.member("kim@mail.example", "secret1", "김고객");
    AppRunner app = AppRunner.start();
    app.click(R.id.requestbtn);
    firstPages(app, R.id.btn_sell);
    // The address screen is opened and backed out of, so the form has been stopped once before the
    // account disappears.
    app.click(R.id.referral_address_layout);
    app.click(R.id.inputaddress_back_btn);
    app.top(ReferralFrameActivity.class);
    // Removing the user's Users record, with settle, is enough for the form to close and the main
    // screen to be on top.
    Seed.db("Users").child(uid).removeValue();
    app.settle();
    app.top(MainFrameActivity.class);
  }

  // ---- the request list ----

  @Test
  public void requestListShowsSentAndReceivedAndDropsOnesFinishedLongAgo() {
    Seed.notFirstRun();
    // mine is a shop owned by the user, and lee's request quotes it, so that request shows up as
    // received rather than sent.
    String a = shop("seller1", "싼소파", "both", 100000, 4.0, 2);
    String uid = Seed.member("kim@mail.example", "secret1", "김고객");
    String mine = shop(uid, "김가게", "both", 100000, 4.0, 2);
    Seed.db("Users").child(uid).child("num_ref_seen").setValue(2);
    // Stored in the order they were written, as push keys sort.
    String old = store(finished(asked(uid, "sell", 200), 190), "", quote(a, 400000, 1, 4));
    ReferralData withPhotos = finished(asked(uid, "repair", 100), 90);
    withPhotos.getImageDataset().add(new seller_ImageData("file:///referral/1.png", "1"));
    withPhotos.getImageDataset().add(new seller_ImageData("file:///referral/2.png", "2"));
    String recent = store(withPhotos, "", quote(a, 400000, 1, 4));
    store(asked(uid, "sell", 2), "", quote(a, 400000, 1, 4));
    store(asked("lee", "repair", 1), "", quote(mine, 400000, 1, 4));
    AppRunner app = AppRunner.start();

    app.click(R.id.navigation_request);
    assertNull(read("ReferralDatas/" + old));
    assertNull(read("User_Referral_Keyset/" + uid + "/" + old));
    assertTrue(((Map<?, ?>) read("ReferralDatas/" + recent)).containsKey("isFinish"));
    // Opening the list resets the unseen-request count from 2 to 0.
    assertEquals(0L, read("Users/" + uid + "/num_ref_seen"));

    int list = R.id.referral_recycler_view;
    // Spinner position 1 shows the two sent requests, the 2-day-old sale first and the older
    // repair second. Position 2 shows only lee's repair, and position 0 shows all three.
    pick(app, R.id.referral_list_spinner, 1);
    assertEquals(2, rows(app, list));
    assertTrue(text(row(app, list, 0), R.id.recycle_referral_et).startsWith("#구매#"));
    assertTrue(text(row(app, list, 1), R.id.recycle_referral_et).startsWith("#천갈이#"));
    // A finished request is shaded; its photos fill its pager.
    assertEquals(View.INVISIBLE, row(app, list, 0).findViewById(R.id.frame_referral_item).getVisibility());
    assertEquals(View.VISIBLE, row(app, list, 1).findViewById(R.id.frame_referral_item).getVisibility());
    // The sale with no photos still has a one-page pager, while the request with two photos has
    // two pages.
    assertEquals(1, pages(row(app, list, 0)));
    assertEquals(2, pages(row(app, list, 1)));
    pick(app, R.id.referral_list_spinner, 2);
    assertEquals(1, rows(app, list));
    assertTrue(text(row(app, list, 0), R.id.recycle_referral_et).startsWith("#천갈이#"));
    pick(app, R.id.referral_list_spinner, 0);
    assertEquals(3, rows(app, list));
    // Item filter position 2 keeps the two repair requests, recent and lee's.
    pick(app, R.id.spinner_referral_item, 2);
    assertEquals(2, rows(app, list));
  }

  /**
   * Counts the pages in a list row's photo pager.
   */
  static int pages(View item) {
    // The pager's id is its row's position + 1 (ReferralAdapter), so it is found as the frame's first child.
    return ((ViewPager) ((ViewGroup) item.findViewById(R.id.recycle_referral_frame1)).getChildAt(0)).getAdapter().getCount();
  }

  // ---- a request's detail ----

  @Test
  public void requestDetailShowsWhatWasAsked() {
    Seed.notFirstRun();
    String a = shop("seller1", "싼소파", "sell", 100000, 4.0, 2);
    String uid = Seed.member("kim@mail.example", "secret1", "김고객");
    ReferralData r = asked(uid, "sell", 1);
    // Size 3 and design 1 show in the detail view as category3_check2 and design_check2 checked,
    // with category3_check1 left unchecked.
    r.setSize_category(3);
    r.setDesign(1);
    store(r, "", quote(a, 300000, 1, 4));
    AppRunner app = AppRunner.start();
    app.click(R.id.navigation_request);
    View item = row(app, R.id.referral_recycler_view, 0);
    // Clicking frame2 expands the row's detail buttons, and the first of them opens the detail
    // screen.
    app.click(item.findViewById(R.id.recycle_referral_frame2));
    assertEquals(View.VISIBLE, item.findViewById(R.id.layout_referral_detail).getVisibility());
    app.click(item.findViewById(R.id.btn_referral_detail1));

    ReferralDetailActivity detail = app.top(ReferralDetailActivity.class);
    for (int id : new int[] {R.id.category1_check3, R.id.category2_check1, R.id.category3_check2, R.id.category4_check1, R.id.category4_check3, R.id.design_check2}) {
      // Every answer is shown checked but disabled, so the detail screen is read-only.
      assertTrue(((CheckBox) detail.findViewById(id)).isChecked());
      assertFalse(detail.findViewById(id).isEnabled());
    }
    assertFalse(((CheckBox) detail.findViewById(R.id.category3_check1)).isChecked());
    assertEquals(1, ((Spinner) detail.findViewById(R.id.referral_detail_spinner)).getSelectedItemPosition());
    assertEquals(1, ((Spinner) detail.findViewById(R.id.spinner_place)).getSelectedItemPosition());
    // The stored prices are shown with thousands separators.
    assertEquals("1,000,000", ((EditText) detail.findViewById(R.id.min_price)).getText().toString());
    assertEquals("2,000,000", ((EditText) detail.findViewById(R.id.max_price)).getText().toString());
    assertFalse(detail.findViewById(R.id.min_price).isEnabled());
    assertTrue(app.screenTexts().contains("서울 강남구 테헤란로 152 3층"));
    // Going back returns to the list with the request still there.
    app.click(R.id.referral_detail_back_btn);
    assertEquals(1, rows(app, R.id.referral_recycler_view));
  }

  // ---- the shops matched to a request ----

  @Test
  public void matchedShopsSortByPriceDistanceOrService() {
    Seed.notFirstRun();
    String a = shop("seller1", "가게A", "sell", 100000, 4.0, 2);
    String b = shop("seller2", "가게B", "both", 200000, 3.0, 2);
    String c = shop("seller3", "가게C", "sell", 150000, 5.0, 2);
    String uid = Seed.member("kim@mail.example", "secret1", "김고객");
    // In price order A (400,000), C (600,000), B (800,000). In distance order B (1), A (3), C (5).
    // In service order C (5), A (4), B (3). These are the three orders the filter dialog's entries
    // produce below.
    store(asked(uid, "sell", 1), "", quote(a, 400000, 3, 4), quote(c, 600000, 5, 5), quote(b, 800000, 1, 3));
    AppRunner app = AppRunner.start();
    app.click(R.id.navigation_request);
    View item = row(app, R.id.referral_recycler_view, 0);
    app.click(item.findViewById(R.id.recycle_referral_frame2));
    app.click(item.findViewById(R.id.btn_referral_detail2));

    assertTrue(app.top(MainFrameActivity.class).getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ListShopMatched);
    assertShops(app, "가게A", "가게C", "가게B");
    View first = row(app, R.id.shop_recycler_view, 0);
    // The shop address is the one Seed.newShop gives every shop, shown with a trailing space.
    assertEquals("서울 강남구 테헤란로 1 ", text(first, R.id.recycle_shop_address));
    assertEquals(" 400,000~", text(((RecyclerView) first.findViewById(R.id.sell_recycleview)).getChildAt(0), R.id.tv_price));
    app.click(R.id.seller_list_filter_btn);
    app.clickInDialog(R.id.diallayout2);
    assertShops(app, "가게B", "가게A", "가게C");
    app.click(R.id.seller_list_filter_btn);
    app.clickInDialog(R.id.diallayout3);
    assertShops(app, "가게C", "가게A", "가게B");
    app.click(R.id.seller_list_filter_btn);
    app.clickInDialog(R.id.diallayout1);
    assertShops(app, "가게A", "가게C", "가게B");
    // B is the only one of the three seeded as "both", the others being "sell" only, so position 1
    // leaves it alone.
    pick(app, R.id.seller_list_spinner, 1);
    assertShops(app, "가게B");
    // Under another order, showing all again brings back the rows the category hid.
    app.click(R.id.seller_list_filter_btn);
    app.clickInDialog(R.id.diallayout2);
    // Position 2 shows every row again, kept in the distance order chosen just before.
    pick(app, R.id.seller_list_spinner, 2);
    assertShops(app, "가게B", "가게A", "가게C");
    app.click(R.id.seller_list_back_btn);
    assertTrue(app.top(MainFrameActivity.class).getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ReferralListActivity);
  }

  static void assertShops(AppRunner app, String... names) {
    // Checks the number of rows first, then each name in order.
    assertEquals(names.length, rows(app, R.id.shop_recycler_view));
    for (int i = 0; i < names.length; i++) {
      assertEquals(names[i], text(row(app, R.id.shop_recycler_view, i), R.id.recycle_shop_name));
    }
  }

  // ---- the no-match and closed notices ----

  @Test
  public void ratingARequestWhoseShopsAllLeftShowsTheClosedNotice() {
    Seed.notFirstRun();
    String a = shop("seller1", "싼소파", "sell", 100000, 4.0, 2);
    String uid = Seed.member("kim@mail.example", "secret1", "김고객");
    ReferralData r = asked(uid, "sell", 1);
    MatchingShopData left = quote(a, 400000, 1, 4);
    // The only quoted shop is marked deleted and the request records why it ended, so rating it
    // leads to the closed notice instead of a rating page.
    left.isDelete = true;
    r.reasonFinish = "user_deleted";
    store(r, "", left);
    AppRunner app = AppRunner.start();
    app.click(R.id.user_estimate_layout);
    assertTrue(app.screenTexts().contains("서비스 평가"));
    // View id 1 is row 0's photo pager, given the pager's id rule of position plus one.
    app.click(row(app, R.id.referral_recycler_view, 0).findViewById(1));

    MainFrameActivity main = app.top(MainFrameActivity.class);
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.notmatched_frame) instanceof EstimationDeletedP);
    assertTrue(app.screenTexts().contains("판매자가 탈퇴하였습니다."));
    app.click(R.id.notmatched_back_btn);
    // Back hides the notice frame entirely.
    assertEquals(View.GONE, main.findViewById(R.id.notmatched_frame).getVisibility());
  }
}
