/*
 * Robolectric tests that seed members, shops, product photos, reviews and showroom media through
 * Seed, start the app through AppRunner, tap views by id and check list texts, dialogs, outgoing
 * intents and the activity on top. Each test seeds its data before AppRunner.start, so the first
 * screen already loads it. Where a test changes data while a screen is open, it calls Seed.idle so
 * the change reaches the screen before the next tap. The static helpers at the end build the
 * stored shop and image records, upload generated PNGs through FirebaseStorage, and read row texts
 * and tappable images back from RecyclerViews.
 */
package com.jalvafen.sofaful.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.jalvafen.sofaful.user.imagesearch.ImageSearchActivity;
import com.jalvafen.sofaful.user.imagesearchinshop.ImageSearchInShopActivity;
import com.jalvafen.sofaful.user.model.PdImageData;
import com.jalvafen.sofaful.user.model.RecomShopData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.jalvafen.sofaful.user.model.vrImageData;
import com.jalvafen.sofaful.user.model.vr_img_url;
import com.jalvafen.sofaful.user.shopitemview.ShopItemViewActivity;
import io.apptik.widget.MultiSlider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home, browsing by region and by image category, sharing, image search and the media viewers. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

  /**
   * The four shops are recommended in this order, and the home list is expected in that same
   * order. The region picks show that a region matches shops whose address starts with its short
   * form: 경기도 keeps the "경기 ..." addresses and 서울특별시 keeps the "서울 ..." one.
   */
  @Test
  public void recommendedShopsByRegion() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    recommend(shop("o1", "서울소파", "서울 강남구 테헤란로 1"));
    recommend(shop("o2", "수원소파", "경기 수원시 팔달구 2"));
    recommend(shop("o3", "성남소파", "경기 성남시 분당구 3"));
    // The key is kept so the page opened from the fourth row can be checked against this exact
    // shop.
    String busan = recommend(shop("o4", "부산소파", "부산 해운대구 우동 4"));

    AppRunner app = AppRunner.start();
    assertEquals(Arrays.asList("서울소파", "수원소파", "성남소파", "부산소파"), texts(app, R.id.recomrecycle, R.id.recomname));
    app.click(R.id.home_search_location_layout);
    app.clickRow(R.id.search_location_list1, 9); // 서울특별시: no second level
    assertEquals("서울특별시", text(app, R.id.home_location_title));
    assertEquals(Arrays.asList("서울소파"), texts(app, R.id.recomrecycle, R.id.recomname));
    app.click(R.id.home_search_location_layout);
    app.clickRow(R.id.search_location_list1, 2); // 경기도, then its cities
    app.clickRow(R.id.search_location_list2, 1); // 수원시
    assertEquals("경기도 수원시", text(app, R.id.home_location_title));
    assertEquals(Arrays.asList("수원소파"), texts(app, R.id.recomrecycle, R.id.recomname));
    app.click(R.id.home_search_location_layout);
    app.clickRow(R.id.search_location_list1, 2);
    app.clickRow(R.id.search_location_list2, 0); // all of 경기도
    assertEquals(Arrays.asList("수원소파", "성남소파"), texts(app, R.id.recomrecycle, R.id.recomname));
    app.click(R.id.home_search_location_layout);
    app.clickRow(R.id.search_location_list1, 0); // 전체
    // Row 0 clears the region, so all four recommended shops come back.
    assertEquals(4, texts(app, R.id.recomrecycle, R.id.recomname).size());

    // Row 3 is 부산소파, the last one recommended. Tapping its image must open BaseFrameActivity on
    // that shop's key and show its address.
    app.click(app.row(R.id.recomrecycle, 3).findViewById(R.id.recomimg));
    BaseFrameActivity page = app.top(BaseFrameActivity.class);
    assertEquals(busan, page.shop_key);
    assertTrue(app.screenTexts().contains("부산 해운대구 우동 4"));
  }

  /**
   * The sofa image category lists one shop's photos newest first, and the price filter keeps a
   * photo by its minimum price against the chosen upper bound.
   */
  @Test
  public void browseSofasByImageCategoryAndPrice() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    SellerData shop = Seed.newShop("o1", "가죽소파");
    shop.getCategoryData().setRegister_item("sell");
    ArrayList<seller_ImageData> imgs = new ArrayList<>();
    // With day = i, s4 is the newest photo. Maximum prices are 300,000, 700,000 and 1,100,000 won
    // for s0, s2 and s4.
    for (int i = 0; i < 6; i++) {
      // s0, s2, s4 are 일반 소파 from 150,000, 350,000 and 550,000 won
      imgs.add(sofa("o1", "s" + i, i % 2 == 0 ? "일반 소파" : "일자형 소파", 100000 * i + 150000, 200000 * i + 300000, i));
    }
    shop.getImageData().setImg_url(imgs);
    String key = Seed.saveShop(shop);

    AppRunner app = AppRunner.start();
    app.click(R.id.home_image_see_sofa_imageview);
    app.click(R.id.category_sofa_textview1);
    // Only the 일반 소파 photos (even i) appear, newest written day first.
    assertEquals(Arrays.asList("상품 s4", "상품 s2", "상품 s0"), shownNames(app));

    app.click(R.id.shop_item_view_filter_button);
    ((MultiSlider) app.top().findViewById(R.id.detail_filter_range_picker)).getThumb(1).setValue(50);
    assertTrue(app.screenTexts().contains("범위 : 0 ~ 50 만원"));
    app.click(R.id.detail_filter_ok);
    // s4 is dropped because its minimum of 550,000 is over 500,000. s2 stays even though its
    // maximum of 700,000 is over the bound, so the minimum price is what is compared.
    assertEquals(Arrays.asList("상품 s2", "상품 s0"), shownNames(app));

    // The first row is s2 after filtering. Its go-to-shop image opens the page of the shop that
    // owns the photo.
    app.click(app.row(R.id.shop_item_view_recyclerview, 0).findViewById(R.id.recycle_shop_view_go_shop_detail_imageview));
    assertEquals(key, app.top(BaseFrameActivity.class).shop_key);
    assertTrue(app.screenTexts().contains("가죽소파"));
  }

  /**
   * bed2 (day 2) sorts before bed1 (day 1). closet is left out of the 침대 list because its tag is
   * 옷장.
   */
  @Test
  public void furnitureByPriceAndAnExpiredItem() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    SellerData shop = sofaShop("o1", "가구점", 1);
    ArrayList<PdImageData> pds = new ArrayList<>();
    pds.add(product("o1", "bed1", "가구", "침실용", "침대", 500000, 900000, 1));
    pds.add(product("o1", "bed2", "가구", "침실용", "침대", 3000000, 5000000, 2));
    pds.add(product("o1", "closet", "가구", "드레스룸", "옷장", 300000, 400000, 3));
    shop.getImageData().setPd_img_url(pds);
    String key = Seed.saveShop(shop);

    AppRunner app = AppRunner.start();
    app.click(R.id.home_image_see_furniture_imageview);
    app.click(R.id.category_furniture_bedroom_textview1); // 침대
    assertEquals(Arrays.asList("상품 bed2", "상품 bed1"), shownNames(app));

    // furniture, 침실용 (all its tags stay checked), up to 100만원
    app.click(R.id.shop_item_view_filter_button);
    NumberPicker category = app.top().findViewById(R.id.detail_filter_category_picker);
    // A negative scroll of a third of the picker's height moves its selection one row, to 가구.
    // settle lets the picker finish and report the change.
    category.scrollBy(0, -category.getHeight() / 3);
    app.settle();
    ((RadioGroup) app.top().findViewById(R.id.detail_filter_subclass_radio_group)).getChildAt(0).performClick();
    ((MultiSlider) app.top().findViewById(R.id.detail_filter_range_picker)).getThumb(1).setValue(100);
    app.click(R.id.detail_filter_ok);
    // The filter is 100 만원, which is 1,000,000 won. bed2 starts at 3,000,000 and is dropped, so
    // only bed1 is left.
    assertEquals(Arrays.asList("상품 bed1"), shownNames(app));

    // the seller takes bed1 down while the list is open
    Seed.db("SellerShopDatas").child(key).child("imageData").child("pd_img_url").setValue(pds.subList(1, 3));
    Seed.idle();
    // Row 0 still shows bed1. Opening it finds the item gone and shows the expiry dialog, whose
    // single button returns to the category screen.
    app.click(app.row(R.id.shop_item_view_recyclerview, 0).findViewById(R.id.recycle_shop_view_main_image));
    assertTrue(app.dialogTexts().contains("해당 리스트는 만료되었습니다."));
    app.clickInDialog(R.id.btn_single);
    assertTrue(app.top() instanceof com.jalvafen.sofaful.user.imagecategory.ImageCategoryActivity);
  }

  /**
   * A shop with no shop photos (null img_url) must still show its one product in the image search,
   * in the shop's own product list, and under the bed category.
   */
  @Test
  public void productsOfAShopWithoutShopPhotos() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    SellerData shop = Seed.newShop("o1", "가구점");
    shop.getImageData().setImg_url(null);
    shop.getImageData().setPd_img_url(new ArrayList<>(Arrays.asList(product("o1", "bed1", "가구", "침실용", "침대", 500000, 900000, 1))));
    Seed.saveShop(shop);

    AppRunner app = AppRunner.start();
    app.click(R.id.btn_search_main);
    // The only tappable image comes from the product, since the shop has no shop photos.
    assertEquals(1, shownImages(app));
    app.click(app.row(R.id.image_search_recyclerview, 0).findViewById(R.id.image_1_2));
    app.top(ImageSearchInShopActivity.class);
    select(app, R.id.image_search_in_shop_main_spinner, 1); // 가구
    assertEquals(Arrays.asList("상품 bed1"), texts(app, R.id.image_search_in_shop_recyclerview, R.id.recycle_preview_product_name_textview));
    // Two back presses return from the in-shop screen and the image search to home, so the
    // category path can be tried next.
    app.back();
    app.back();

    app.click(R.id.home_image_see_furniture_imageview);
    app.click(R.id.category_furniture_bedroom_textview1); // 침대
    assertEquals(Arrays.asList("상품 bed1"), shownNames(app));
  }

  /**
   * A shop whose address is the single word "수원" is listed while no region is chosen. It is not
   * matched by the 경기도 수원시 district, which only 수원소파 satisfies.
   */
  @Test
  public void sofasOfADistrictBesideAShopWithAOneWordAddress() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    SellerData suwon = sofaShop("o1", "수원소파", 1);
    suwon.getBasicData().setShop_address("경기 수원시 팔달구 2");
    Seed.saveShop(suwon);
    SellerData oneWord = sofaShop("o2", "동네소파", 1);
    oneWord.getBasicData().setShop_address("수원");
    Seed.saveShop(oneWord);

    AppRunner app = AppRunner.start();
    app.click(R.id.home_image_see_sofa_imageview);
    app.click(R.id.category_sofa_textview1);
    // Each shop has one photo, index 0, tagged 일반 소파, so both shops are listed before a region is
    // chosen.
    assertEquals(2, shownNames(app).size());
    app.click(R.id.shop_item_view_title);
    app.clickRow(R.id.search_location_list1, 2); // 경기도
    app.clickRow(R.id.search_location_list2, 1); // 수원시
    assertEquals(Arrays.asList("상품 수원소파0"), shownNames(app));
  }

  /**
   * Picking sofa subclass 6 and then switching the category to 가구, which has fewer subclasses,
   * must still let OK close the filter.
   */
  @Test
  public void filterClosesAfterASubclassAndThenAnotherCategory() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    Seed.saveShop(sofaShop("o1", "가죽소파", 1));

    AppRunner app = AppRunner.start();
    app.click(R.id.home_image_see_sofa_imageview);
    app.click(R.id.category_sofa_textview1);
    app.click(R.id.shop_item_view_filter_button);
    // 소재 6 of the eight sofa materials, then 가구 with five subclasses
    ((RadioGroup) app.top().findViewById(R.id.detail_filter_subclass_radio_group)).getChildAt(5).performClick();
    NumberPicker category = app.top().findViewById(R.id.detail_filter_category_picker);
    category.scrollBy(0, -category.getHeight() / 3);
    app.settle();
    app.click(R.id.detail_filter_ok);
    // After OK the filter's button is no longer found on the top activity, so the filter is
    // closed.
    assertNull(app.top().findViewById(R.id.detail_filter_ok));
    // The sofa list is unchanged, showing the shop's single photo.
    assertEquals(Arrays.asList("상품 가죽소파0"), shownNames(app));
  }

  @Test
  public void shareAnItemAndOpenTheSharedLink() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    // n = 9 gives 일반 소파 at i = 0, 2, 4, 6, 8. Sorted newest first, 가죽소파0 (day 0) lands in row 4.
    Seed.saveShop(sofaShop("o1", "가죽소파", 9)); // five 일반 소파, the oldest (가죽소파0) last

    AppRunner app = AppRunner.start();
    app.click(R.id.home_image_see_sofa_imageview);
    app.click(R.id.category_sofa_textview1);
    app.click(app.row(R.id.shop_item_view_recyclerview, 4).findViewById(R.id.recycle_shop_view_share));
    DialogFragment share = (DialogFragment) ((AppCompatActivity) app.top()).getSupportFragmentManager().findFragmentByTag("dialog");
    // The share dialog is looked up by its "dialog" tag. Its title joins the shop name and the
    // item name with " - ".
    assertEquals("가죽소파 - 상품 가죽소파0", ((TextView) share.getDialog().findViewById(R.id.share_item_name)).getText().toString());
    app.click(share.getDialog().findViewById(R.id.share_send_btn));
    // The send button hands a chooser intent to the outside world, and it is the last one
    // recorded.
    Intent chooser = app.outsideIntents.get(app.outsideIntents.size() - 1);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    String link = text.substring(text.indexOf("sofaful://"));
    // The link carries category, subclass, node and itemKey as comma-separated pairs. Sofas have
    // no subclass here, so it reads "null".
    assertEquals("sofaful://item?category=소파,subclass=null,node=일반 소파,itemKey=가죽소파0", link);

    // the friend opens the link: the list of 일반 소파 comes up scrolled to the shared item
    AppRunner opened = AppRunner.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    RecyclerView list = opened.top(ShopItemViewActivity.class).findViewById(R.id.shop_item_view_recyclerview);
    // All five 일반 소파 rows are loaded, and the last visible position equals the shared item's
    // position, 4.
    assertEquals(5, list.getAdapter().getItemCount());
    int shown = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
    assertEquals(4, shown);
    assertEquals("상품 가죽소파0", ((TextView) list.findViewHolderForAdapterPosition(shown).itemView
        .findViewById(R.id.recycle_shop_view_name_text)).getText().toString());
  }

  @Test
  public void imageSearchWithinADistanceOfTheDevice() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    // Each shop has three photos, so the unfiltered search shows six images.
    Seed.saveShop(located(sofaShop("o1", "강남소파", 3), 37.4979, 127.0276));
    Seed.saveShop(located(sofaShop("o2", "부산소파", 3), 35.1587, 129.1604));
    LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    // Both providers start disabled, so the second GPS tap finds location off.
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

    AppRunner app = AppRunner.start();
    app.click(R.id.btn_search_main);
    app.top(ImageSearchActivity.class);
    assertEquals(6, shownImages(app));

    app.click(R.id.image_search_gps_button); // asks for the location permission
    app.click(R.id.image_search_gps_button); // location is off: the settings are opened
    // The last outgoing intent must be the location settings screen.
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, app.outsideIntents.get(app.outsideIntents.size() - 1).getAction());

    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(37.5006); // about 1 km from 강남소파, 320 km from 부산소파
    here.setLongitude(127.0364);
    here.setTime(System.currentTimeMillis());
    // After GPS is enabled and a fix is fed in, the next tap offers the distance choices.
    shadowOf(lm).simulateLocation(here);
    app.click(R.id.image_search_gps_button);
    app.dialog().findViewById(R.id.distance_filter_5km).performClick();
    app.settle();
    // With a 5 km limit, only 강남소파's three photos remain, since 부산소파 is far outside it.
    assertEquals(3, shownImages(app));
    assertTrue(app.screenTexts().contains("강남소파"));

    // the detail filter keeps the distance limit
    app.click(R.id.image_search_tour_title);
    // Opening and confirming the detail filter must not drop the distance limit: the count stays
    // at three.
    app.click(R.id.detail_filter_ok);
    assertEquals(3, shownImages(app));
  }

  @Test
  public void oneShopsImagesAndItsPageAfterLogIn() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    // Signing out after seeding means the shop page later asks for a log-in.
    FirebaseAuth.getInstance().signOut();
    SellerData shop = sofaShop("o1", "강남소파갤러리", 4);
    ArrayList<PdImageData> pds = new ArrayList<>();
    pds.add(product("o1", "bed1", "가구", "침실용", "침대", 500000, 900000, 1));
    pds.add(product("o1", "closet", "가구", "드레스룸", "옷장", 300000, 400000, 3));
    shop.getImageData().setPd_img_url(pds);
    String key = Seed.saveShop(shop);

    AppRunner app = AppRunner.start();
    app.click(R.id.btn_search_main);
    app.click(app.row(R.id.image_search_recyclerview, 0).findViewById(R.id.image_1_2));
    app.top(ImageSearchInShopActivity.class);
    // the title keeps 12 bytes of the shop name (a Korean letter takes 2)
    assertEquals("강남소파갤러...", text(app, R.id.image_search_in_shop_title));
    int name = R.id.recycle_preview_product_name_textview;
    // Here the shop's photos are listed in index order 0 to 3, not newest first as in the item
    // list.
    assertEquals(Arrays.asList("상품 강남소파갤러리0", "상품 강남소파갤러리1", "상품 강남소파갤러리2", "상품 강남소파갤러리3"), texts(app, R.id.image_search_in_shop_recyclerview, name));
    select(app, R.id.image_search_in_shop_spinner1, 2); // 일자형 소파
    // 일자형 소파 is on the odd indexes, 1 and 3.
    assertEquals(Arrays.asList("상품 강남소파갤러리1", "상품 강남소파갤러리3"), texts(app, R.id.image_search_in_shop_recyclerview, name));
    select(app, R.id.image_search_in_shop_main_spinner, 1); // 가구
    // Switching the main spinner to 가구 lists the shop's products, bed1 and closet, in stored
    // order.
    assertEquals(Arrays.asList("상품 bed1", "상품 closet"), texts(app, R.id.image_search_in_shop_recyclerview, name));
    select(app, R.id.image_search_in_shop_spinner2, 1); // 침실용
    // Subclass 침실용 leaves bed1. closet is 드레스룸.
    assertEquals(Arrays.asList("상품 bed1"), texts(app, R.id.image_search_in_shop_recyclerview, name));

    // the shop page needs a log-in
    app.click(R.id.image_search_in_shop_detail_imageview);
    app.top(LoginActivity.class);
    app.click(R.id.login_email_btn);
    app.type(R.id.email_login_id_et, "buyer@mail.example");
    app.type(R.id.email_login_pwd_et, "pass1234");
    app.click(R.id.email_login_btn);
    app.click(R.id.image_search_in_shop_detail_imageview);
    assertEquals(key, app.top(BaseFrameActivity.class).shop_key);
  }

  @Test
  public void reviewPhotoFullScreenWithWatermarkZoomsOnDoubleTap() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    // The review photo is stored under the recommended shop's key, so it is reached through the
    // shop's page.
    String key = recommend(shop("o1", "강남소파", "서울 강남구 1"));
    EstimateItem.estimationsData photo = new EstimateItem.estimationsData();
    photo.setImg_url(image("Estimation/" + key + "/photo.png", 60, 40));
    EstimateItem review = new EstimateItem(4.0, "사진 후기", "u1", "김철수", "", "sell", null, null, null, photo);
    // The review goes under the shop's Estimations node with a push key. Seed.idle lets the write
    // land before the app starts.
    Seed.db("SellerShopDatas").child(key).child("Estimations").push().setValue(review);
    Seed.idle();

    AppRunner app = AppRunner.start();
    app.click(app.row(R.id.recomrecycle, 0).findViewById(R.id.recomimg));
    app.click(R.id.btn_go_clientestimation);
    app.click(app.row(R.id.client_estimation_recycler_view, 0).findViewById(R.id.client_estimation_image));
    app.top(FullScreenImageActivity.class);
    assertEquals(View.VISIBLE, app.top().findViewById(R.id.fullscreen_watermark).getVisibility());
    final ZoomableImageView image = app.top().findViewById(R.id.fullscreen_image);
    // The image is decoded on another thread, so the test waits for a drawable before reading the
    // fitted scale.
    waitFor(app, () -> image.getDrawable() != null);
    float fit = scale(image);
    doubleTap(app, image);
    // The first double tap doubles the fitted scale and the second returns to it. Both are
    // compared within 0.01.
    assertEquals(2 * fit, scale(image), 0.01f);
    doubleTap(app, image);
    assertEquals(fit, scale(image), 0.01f);
    app.click(R.id.fullscreen_back);
    app.top(ClientEstimation.class);
  }

  @Test
  public void showroomPanoramaPanorama360AndVideoViewers() {
    Seed.notFirstRun();
    Seed.member("buyer@mail.example", "pass1234", "구매자");
    // The showroom media are stored in the order panorama, 360 panorama, video, and rows 0 to 2
    // follow that order.
    showroomShop("o1", "강남소파");

    AppRunner app = AppRunner.start();
    app.click(R.id.home_showroom_button);
    app.click(app.row(R.id.showroom_tour_recyclerview, 0).findViewById(R.id.showroom_tour_item_background_imageview));
    app.top(ShowroomTourShopActivity.class);

    // The panorama row opens a guide screen first. Its OK opens the full-screen viewer, which
    // shows the panorama watermark instead of the normal one.
    app.click(app.row(R.id.showroom_tour_shop_recyclerview, 0).findViewById(R.id.showroom_item_imageview)); // 파노라마
    app.top(FullScreenImageGuideActivity.class);
    app.click(R.id.pano_view_guide_ok_textview);
    app.top(FullScreenImageActivity.class);
    assertEquals(View.VISIBLE, app.top().findViewById(R.id.fullscreen_watermark_pano).getVisibility());
    assertEquals(View.GONE, app.top().findViewById(R.id.fullscreen_watermark).getVisibility());
    app.back();

    app.click(app.row(R.id.showroom_tour_shop_recyclerview, 1).findViewById(R.id.showroom_item_imageview)); // 파노라마360
    final ImageView pano = app.top(PanoViewActivity.class).findViewById(R.id.panorama_view);
    waitFor(app, () -> pano.getDrawable() != null);
    // 80 is the width of every image media() uploads, so the 360 viewer holds the uploaded image
    // at its full width.
    assertEquals(80, pano.getDrawable().getIntrinsicWidth());
    app.back();

    app.click(app.row(R.id.showroom_tour_shop_recyclerview, 2).findViewById(R.id.showroom_item_imageview)); // 비디오
    SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) app.top(VideoViewActivity.class).findViewById(R.id.videoView)).getPlayer();
    // The video starts by itself, muted at volume 0, once the player is ready.
    assertEquals(Player.STATE_READY, player.getPlaybackState());
    assertTrue(player.getPlayWhenReady());
    assertEquals(0f, player.getVolume(), 0f);
    app.click(R.id.videoview_back);
    app.top(ShowroomTourShopActivity.class);
  }

  // ---- seeding and reading helpers ----

  /** A shop at the given address with one photo; returns its key. */
  static String shop(String owner, String name, String address) {
    // Unlike sofaShop, this shop gets no register_item value, and its single photo is named "a" at
    // 40 by 30 pixels.
    SellerData shop = Seed.newShop(owner, name);
    shop.getBasicData().setShop_address(address);
    ArrayList<seller_ImageData> imgs = new ArrayList<>();
    imgs.add(new seller_ImageData(image("ShopDetail/" + owner + "/a.png", 40, 30), "a"));
    shop.getImageData().setImg_url(imgs);
    return Seed.saveShop(shop);
  }

  /** Lists the shop among the recommended ones on the home screen; returns the shop key. */
  static String recommend(String shopKey) {
    RecomShopData r = new RecomShopData();
    r.shopkey = shopKey;
    // The push key becomes recomkey, and the record is then stored under that same key.
    r.recomkey = Seed.db("RecomShopData").push().getKey();
    Seed.db("RecomShopData").child(r.recomkey).setValue(r);
    Seed.idle();
    return shopKey;
  }

  /** A shop that sells sofas, with n photos tagged "일반 소파" / "일자형 소파" in turn, newest last. */
  static SellerData sofaShop(String owner, String name, int n) {
    SellerData shop = Seed.newShop(owner, name);
    shop.getCategoryData().setRegister_item("sell");
    ArrayList<seller_ImageData> imgs = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      // Every photo costs 100,000 to 200,000 won and is written on day i. Its name is the shop
      // name plus i, so the shown product name is "상품 " + name + i.
      imgs.add(sofa(owner, name + i, i % 2 == 0 ? "일반 소파" : "일자형 소파", 100000, 200000, i));
    }
    shop.getImageData().setImg_url(imgs);
    return shop;
  }

  /** A sofa photo as the seller's tag screen stores it (sort tag under key "s1"), written on day. */
  static seller_ImageData sofa(String owner, String name, String sort, int min, int max, int day) {
    HashMap<String, String> sorts = new HashMap<>();
    // The sort tag goes under key "s1"; the two empty maps that follow hold no other tags.
    sorts.put("s1", sort);
    seller_ImageData d = new seller_ImageData(image("ShopDetail/" + owner + "/" + name + ".png", 40, 30), name,
        sorts, new HashMap<String, String>(), new HashMap<String, String>(), min, max);
    d.setSf_name("상품 " + name);
    // The written time is a fixed base in milliseconds plus day whole days of 86,400,000 ms. For
    // example, day 2 adds 172,800,000 ms, so a larger day means a newer photo.
    d.setWrittenTime(new WrittenTime(new Date(1700000000000L + day * 86400000L)));
    return d;
  }

  /** A product photo as the product tag screen stores it (tag under key "f1"). */
  static PdImageData product(String owner, String name, String type, String sort, String tag, int min, int max, int day) {
    PdImageData d = new PdImageData();
    d.setPd_img_name(name);
    d.setPd_img_uri(image("ShopProduct/" + owner + "/" + name, 40, 30));
    d.setPd_type(type);
    d.setPd_sort(sort);
    d.setPd_name("상품 " + name);
    // The product tag goes under key "f1" in the checkbox details map.
    d.getCheckbox_pd_details().put("f1", tag);
    d.setPd_min_price(min);
    d.setPd_max_price(max);
    // day is zero-padded to two digits, so day 3 becomes "03" and the text order matches the day
    // order.
    d.setWritten_time(String.format("2024-01-%02d 10:00:00", day));
    return d;
  }

  /**
   * Sets the shop's coordinates and returns the same shop so the call can wrap sofaShop inside
   * saveShop.
   */
  static SellerData located(SellerData shop, double lat, double lng) {
    shop.getBasicData().setShop_latitude(lat);
    shop.getBasicData().setShop_longitude(lng);
    return shop;
  }

  /** A shop with a showroom of a panorama, a 360 panorama and a video, stored as the seller uploads them. */
  static String showroomShop(String owner, String name) {
    SellerData shop = sofaShop(owner, name, 1);
    // The key is reserved with push before the shop is written, because the media storage paths
    // must contain it. The shop is then stored under that key directly instead of through
    // Seed.saveShop.
    String key = Seed.db("SellerShopDatas").push().getKey();
    List<vr_img_url> media = new ArrayList<>();
    media.add(media(key, "panorama", "pano.png", "파노라마"));
    media.add(media(key, "panorama", "round.png", "파노라마360"));
    media.add(media(key, "video", "tour.mp4", "비디오"));
    shop.setVrImageData(new vrImageData());
    shop.getVrImageData().setVr_img_url(media);
    Seed.db("SellerShopDatas").child(key).setValue(shop);
    Seed.idle();
    return key;
  }

  /**
   * Builds one showroom entry. Its file goes under ShowRoom/folder/shopKey/name as an 80 by 40
   * image, and type is stored as img_type.
   */
  static vr_img_url media(String shopKey, String folder, String name, String type) {
    vr_img_url m = new vr_img_url();
    m.setImg_type(type);
    m.setVr_img_name(name);
    m.setVr_img_uri(image("ShowRoom/" + folder + "/" + shopKey + "/" + name, 80, 40));
    m.setWritten_time("2024-01-01 10:00:00");
    return m;
  }

  /** A PNG of the given size stored at path in the Storage stand-in; returns its download URL. */
  static String image(String path, int w, int h) {
    try {
      // A blank ARGB_8888 bitmap of w by h pixels is compressed to PNG in a temp file, which is
      // then uploaded from its file URI.
      File f = File.createTempFile("img", ".png");
      try (FileOutputStream os = new FileOutputStream(f)) {
        android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os);
      }
      // The upload task's result is read with getResult, and its download URL string is returned
      // for storing in the seeded record.
      return FirebaseStorage.getInstance().getReference().child(path).putFile(Uri.fromFile(f))
          .getResult().getDownloadUrl().toString();
    } catch (IOException e) {
      // A failure writing the temp file fails the test at once instead of being passed on as a
      // checked exception.
      throw new AssertionError(e);
    }
  }

  /**
   * Reads the text of the TextView with the given id on the top activity.
   */
  static String text(AppRunner app, int id) {
    return ((TextView) app.top().findViewById(id)).getText().toString();
  }

  /** The text of the view textId in each row of the list listId, top to bottom. */
  static List<String> texts(AppRunner app, int listId, int textId) {
    List<String> out = new ArrayList<>();
    RecyclerView list = app.top().findViewById(listId);
    // The loop runs once for each adapter item, taking each row through app.row, so the list holds
    // as many entries as the adapter reports.
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      out.add(((TextView) app.row(listId, i).findViewById(textId)).getText().toString());
    }
    return out;
  }

  /** The product names the item list shows, top to bottom. */
  static List<String> shownNames(AppRunner app) {
    return texts(app, R.id.shop_item_view_recyclerview, R.id.recycle_shop_view_name_text);
  }

  /** The image slots of the search list that show an image (those take a tap). */
  static int shownImages(AppRunner app) {
    RecyclerView list = app.top().findViewById(R.id.image_search_recyclerview);
    int n = 0;
    // The visibility check is part of the loop condition, so a hidden list counts as zero images.
    for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
      n += tappableImages(app.row(R.id.image_search_recyclerview, i));
    }
    return n;
  }

  private static int tappableImages(View v) {
    // An ImageView counts only if it has a click listener. Child views are counted recursively, so
    // nested layouts in a row are covered.
    int n = v instanceof ImageView && v.hasOnClickListeners() ? 1 : 0;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      n += tappableImages(((ViewGroup) v).getChildAt(i));
    }
    return n;
  }

  static void select(AppRunner app, int spinnerId, int position) {
    ((Spinner) app.top().findViewById(spinnerId)).setSelection(position);
    app.settle();
  }

  /** Lets the app run until done holds (images are decoded on other threads). */
  static void waitFor(AppRunner app, BooleanSupplier done) {
    // Runs at most 300 settle rounds. The assert after the loop makes a condition that never holds
    // fail the test instead of hanging it.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      app.settle();
    }
    assertTrue(done.getAsBoolean());
  }

  /**
   * Each tap sends DOWN and then UP 30 ms later at the view's centre. Advancing 100 ms between the
   * two taps keeps the second inside the platform's double-tap timeout.
   */
  static void doubleTap(AppRunner app, View v) {
    for (int i = 0; i < 2; i++) {
      long t = SystemClock.uptimeMillis();
      v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
      app.advance(100);
    }
    app.settle();
  }

  /**
   * The X scale of the image matrix shows the zoom: the fit value before a double tap and twice
   * that after one.
   */
  static float scale(ImageView v) {
    float[] values = new float[9];
    v.getImageMatrix().getValues(values);
    return values[android.graphics.Matrix.MSCALE_X];
  }
}
