/*
 * Drives the seller side of the app end to end under Robolectric. Each test seeds members, shops
 * and related records through Seed, then launches the app with AppRunner. It then walks the drawer
 * and the registration pages by typing, ticking boxes, answering outside intents and confirming
 * dialogs. Finally it reads the stored records and storage paths back to check them. The
 * registration steps chain into one another, so several tests end by checking which page the
 * BaseFrameActivity opened next through its pageCode, and every test seeds before it calls
 * AppRunner.start.
 */
package com.jalvafen.sofaful.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.firebase.storage.FirebaseStorage;
import com.jalvafen.sofaful.user.model.BannerData;
import com.jalvafen.sofaful.user.model.CategoryRegisterData;
import com.jalvafen.sofaful.user.model.ImageRegisterData;
import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.Pair2;
import com.jalvafen.sofaful.user.model.PdImageData;
import com.jalvafen.sofaful.user.model.Pair3;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.jalvafen.sofaful.user.model.vrImageData;
import com.jalvafen.sofaful.user.model.vr_img_url;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The seller's jobs from the left drawer: registering a shop step by step (basic info,
 * categories and prices, photos, products, intro), editing and withdrawing it, and the shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerTest {
  /** Download URLs as Firebase Storage hands them out (the code tells uploaded images by "https"). */
  private static final String UPLOADED = "https://storage.example/o/";

  // ---- register a shop's basic info ----

  @Test
  @Config(shadows = SellerTest.Geocoding.class)
  public void memberRegistersShopBasicInfoAndGoesOnToCategories() throws Exception {
    // Every test seeds this state first, before any member, shop or app launch is set up.
    Seed.notFirstRun();
    // Seed.member returns the new member's uid, and the stored paths checked below are built on
    // it, such as Users/uid/shop_key.
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    AppRunner app = AppRunner.start();
    // The drawer's register button opens the registration form; the title check makes sure the
    // right page is in front before anything is typed.
    app.click(R.id.home_menu).click(R.id.shop_register_btn);
    assertTrue(app.screenTexts().contains("셀러 등록"));

    // The number field formats as it is typed: the ten digits 1234567890 come back split 3-2-5 as
    // 123-45-67890, which is also the form stored below.
    app.type(R.id.et1, "소파상회").type(R.id.et2, "1234567890");
    assertEquals("123-45-67890", text(app, R.id.et2));
    // No seeded shop holds this number, so the duplicate check passes; its dialog must be closed
    // with the yes button before the form is used again.
    app.click(R.id.btn_dup);
    assertEquals("중복되지 않았습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes);
    app.type(R.id.et3, "김대표").type(R.id.et4, "소파샵");

    // The address layout leads to a web page for finding the address; webAddress then plays that
    // page's part by calling its bridge.
    app.click(R.id.seller_register_address_layout).click(R.id.btn_myaddress);
    // The road and extra parts become the stored shop address, and the typed detail is appended
    // for display, as the next check shows with all three joined by single spaces.
    webAddress(app, "06234", "서울 강남구 테헤란로 123", "(역삼동)");
    app.type(R.id.et_inputaddress, "2층").click(R.id.btn_next);
    assertEquals("서울 강남구 테헤란로 123 (역삼동) 2층", text(app, R.id.tv_seller_address));

    // The licence button sends an intent out of the app; answering it with RESULT_OK and a file
    // URI plays the gallery's part.
    app.click(R.id.btn_register_picture1);
    app.answer(app.lastOutsideIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("licence.png"))));
    // Opening the terms page and coming back must leave the form as it was, which is why the
    // agreement box is ticked only after returning.
    app.click(R.id.btn_term1);
    assertEquals("서비스 이용 약관", text(app, R.id.terms_view_title_tv));
    app.click(R.id.terms_view_back_btn);
    tick(app, R.id.check_agree);

    // Submitting asks for confirmation first and reports completion after; each dialog is checked
    // by its first text only.
    app.click(R.id.seller_submit_btn);
    assertEquals("셀러 등록 신청", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes);
    assertEquals("셀러 등록이 완료", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    // The shop is stored under a generated key, so the test reads that key back from the member's
    // record before it can find the shop.
    String key = (String) Seed.read("Users/" + uid + "/shop_key").getValue();
    assertEquals("소파샵", Seed.read("Users/" + uid + "/shop_name").getValue());
    SellerData shop = Seed.read("SellerShopDatas/" + key).getValue(SellerData.class);
    assertEquals(uid, shop.getUID());
    // A freshly registered shop sits at status 4 while its later steps are open; the intro test
    // shows a shop reaching 0 once the last step is saved.
    assertEquals(4, shop.status);
    // isNew false marks the basic step as done; the category and image data use the same flag for
    // their steps.
    assertFalse(shop.getBasicData().isNew);
    assertEquals("123-45-67890", shop.getBasicData().getLicense_number());
    assertEquals("소파상회", shop.getBasicData().getLicense_name());
    // The stored address keeps the road and extra parts together and leaves the typed detail to
    // its own field.
    assertEquals("서울 강남구 테헤란로 123 (역삼동)", shop.getBasicData().getShop_address());
    assertEquals("2층", shop.getBasicData().shop_address_detail);
    // The picked address's position, as the device's geocoder finds it.
    assertEquals(37.5006, shop.getBasicData().getShop_latitude(), 0);
    assertEquals(127.0364, shop.getBasicData().getShop_longitude(), 0);
    // The licence picture is stored under ShopBasic, keyed by the uid and the generated image
    // name, with a .png suffix.
    String licence = shop.getBasicData().getLicense_data().getImg_name();
    assertTrue(stored("ShopBasic/" + uid + "/" + licence + ".png"));
    // The chain goes on to the category page (request 101, pageCode 3).
    assertEquals(3, app.top(BaseFrameActivity.class).pageCode);
    // The category page is recognised by its text, on top of the page code above.
    assertTrue(app.screenTexts().contains("카테고리"));
  }

  /** checkNecessary and the duplicate check walk the form in screen order, one dialog per miss. */
  @Test
  public void registrationFormRefusesEachMissingOrWrongField() throws Exception {
    Seed.notFirstRun();
    // This other shop holds 123-45-67890, the number typed later, so the duplicate check for that
    // number must fail.
    SellerData other = Seed.newShop("other-uid", "옆집 소파");
    other.getBasicData().setLicense_number("123-45-67890");
    Seed.saveShop(other);
    Seed.member("seller@mail.example", "pw123456", "셀러");
    AppRunner app = AppRunner.start();
    app.click(R.id.home_menu).click(R.id.shop_register_btn);

    // With nothing filled in, the agreement box is the first thing refused.
    assertRefused(app, R.id.seller_submit_btn, "판매자 이용약관(필수)에");
    tick(app, R.id.check_agree);
    assertRefused(app, R.id.seller_submit_btn, "사업자명을 입력해 주세요.");
    app.type(R.id.et1, "소파상회");
    // The duplicate check has its own rules: an empty number is refused first, then a number too
    // short for the 3-2-5 form, such as the five digits 12345.
    assertRefused(app, R.id.btn_dup, "사업자등록번호를 입력해 주세요.");
    app.type(R.id.et2, "12345");
    assertRefused(app, R.id.btn_dup, "사업자등록번호를 확인해 주세요.");
    app.type(R.id.et2, "1234567890");
    // The formatted 123-45-67890 matches the seeded shop, so the check reports a duplicate, and a
    // submit right after counts the check as not done.
    assertRefused(app, R.id.btn_dup, "중복되었습니다.");
    assertRefused(app, R.id.seller_submit_btn, "중복 체크를 하지");
    // A number one digit apart passes the check; only then does the submit move on to the contact
    // name.
    app.type(R.id.et2, "1234567891").click(R.id.btn_dup).clickInDialog(R.id.btn_yes);
    assertRefused(app, R.id.seller_submit_btn, "담당자명을 입력해 주세요.");
    app.type(R.id.et3, "김대표");
    assertRefused(app, R.id.seller_submit_btn, "셀러샵명을 입력해 주세요.");
    // Seven digits with the spinner's first prefix are refused as a telephone number.
    app.type(R.id.et4, "소파샵").type(R.id.et5, "1234567");
    assertRefused(app, R.id.seller_submit_btn, "전화번호를 확인해 주세요.");
    ((Spinner) app.top().findViewById(R.id.spinner_tellephone)).setSelection(19);
    // Changing the prefix spinner, here to position 19, empties the telephone field, as the next
    // check shows.
    app.settle();
    assertEquals("", text(app, R.id.et5));
    app.type(R.id.et5, "1234567");
    assertEquals("1234-567", text(app, R.id.et5));
    // The retyped seven digits are shown split 4-3 as 1234-567 but are still refused; the eight
    // digits typed next pass, so the missing licence picture is refused instead.
    assertRefused(app, R.id.seller_submit_btn, "전화번호를 확인해 주세요.");
    app.type(R.id.et5, "12345678");
    assertRefused(app, R.id.seller_submit_btn, "사업자등록증을 등록해 주세요.");
    // No refusal moved the seller off the registration form.
    assertTrue(app.screenTexts().contains("셀러 등록"));
  }

  /**
   * Edit mode shows the stored number masked; an untouched mask keeps the stored number, a partly
   * edited mask is refused. A shop without photos can't be withdrawn yet, and after the edit the
   * chain opens the photo page.
   */
  @Test
  public void sellerEditsBasicInfoOfAnUnfinishedShop() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    SellerData shop = completeShop(uid);
    // An empty ImageRegisterData leaves the shop without photos; this keeps the photo step open,
    // and the withdraw refusal below depends on it.
    shop.setImageData(new ImageRegisterData(0));
    shop.getBasicData().setLicense_number("123-45-67890");
    shop.getBasicData().setTelephone("02-1234-5678");
    // A stored position set apart from the geocoder's answer lets the final checks show that the
    // edit keeps it.
    shop.getBasicData().setShop_latitude(35.1);
    shop.getBasicData().setShop_longitude(129.0);
    String key = Seed.saveShop(shop);
    AppRunner app = AppRunner.start();
    // The inform entry opens the same form in edit mode, filled from the stored shop.
    app.click(R.id.home_menu).click(R.id.informlayout);

    // Withdrawal is refused while the photo step is open, and the form stays in edit mode, as its
    // title shows.
    assertRefused(app, R.id.seller_delete_btn, "회원 탈퇴 시 모든 정보가 삭제됩니다.");
    assertTrue(app.screenTexts().contains("셀러 등록 수정"));
    // The stored 123-45-67890 is shown with its last five digits replaced by asterisks.
    assertEquals("123-45-*****", text(app, R.id.et2));
    // The stored 02-1234-5678 is split into the spinner's prefix 02 and the rest of the number.
    assertEquals("02", ((Spinner) app.top().findViewById(R.id.spinner_tellephone)).getSelectedItem());
    assertEquals("1234-5678", text(app, R.id.et5));
    // Any edit of the number asks for the duplicate check again.
    app.type(R.id.et2, "123-45-6****");
    assertRefused(app, R.id.seller_modify_btn, "중복 체크를 하지");
    // The partly unmasked number passes the duplicate check but is then refused as a malformed
    // number on saving.
    app.click(R.id.btn_dup).clickInDialog(R.id.btn_yes);
    assertRefused(app, R.id.seller_modify_btn, "사업자등록번호를 확인해 주세요.");
    // With the mask put back exactly and checked again, the save keeps the stored number, as the
    // checks after saving show.
    app.type(R.id.et2, "123-45-*****").click(R.id.btn_dup).clickInDialog(R.id.btn_yes).type(R.id.et4, "새 소파샵");
    // The save asks for confirmation and then reports completion in a one-button dialog.
    app.click(R.id.seller_modify_btn);
    assertEquals("기본 정보를 수정하시겠습니까?", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_single);

    SellerData saved = Seed.read("SellerShopDatas/" + key).getValue(SellerData.class);
    assertEquals("새 소파샵", saved.getBasicData().getShop_name());
    // The stored number is still the original, not the mask that was on screen.
    assertEquals("123-45-67890", saved.getBasicData().getLicense_number());
    assertEquals("02-1234-5678", saved.getBasicData().getTelephone());
    // The address is kept, and so is its stored position.
    assertEquals(35.1, saved.getBasicData().getShop_latitude(), 0);
    assertEquals(129.0, saved.getBasicData().getShop_longitude(), 0);
    // The member's shop_name follows the shop's new name.
    assertEquals("새 소파샵", Seed.read("Users/" + uid + "/shop_name").getValue());
    // Page code 2 opens the photo page, the step this shop has not finished.
    assertEquals(2, app.top(BaseFrameActivity.class).pageCode);
  }

  // ---- withdraw (delete) the shop ----

  @Test
  public void sellerWithdrawsShopAndOtherUsersRecordsFollow() throws Exception {
    Seed.notFirstRun();
    // An older shop of another member with one panorama and no VR ad; the checks later show the ad
    // flag passing to it.
    SellerData older = Seed.newShop("other-uid", "옆집 소파");
    vr_img_url pano = new vr_img_url();
    pano.setWritten_time("2024-01-01 10:00:00");
    older.setVrImageData(new vrImageData());
    older.getVrImageData().setVr_img_url(new ArrayList<>(Arrays.asList(pano)));
    older.getVrImageData().setVr_ad(false);
    String other = Seed.saveShop(older);
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    SellerData mine = completeShop(uid);
    // The withdrawing shop holds the VR ad flag.
    mine.setVrImageData(new vrImageData());
    mine.getVrImageData().setVr_ad(true);
    String key = Seed.saveShop(mine);
    // A client on this shop's current matching list; that list must leave with the shop.
    Seed.db("SellerShopDatas").child(key).child("Cur_Matching_UID/client-uid").setValue(1);
    // The client's alarm count starts at 3, so its reset to -1 can be seen.
    Seed.db("Users/client-uid/num_alarm_seen").setValue(3);
    Seed.db("userToken/client-uid").setValue("client-token");
    // A chat room links this seller and the client and points at the referral ref-both.
    ChatRoomData room = new ChatRoomData();
    room.seller_id = uid;
    room.user_id = "client-uid";
    room.isSeller = true;
    room.referral_key = "ref-both";
    Seed.db("ChatRooms/room1").setValue(room);
    // Keys are listed in argument order, so in ref-both index 0 is this shop and index 1 the
    // other; ref-mine lists this shop alone, and ref-closed is already finished.
    Seed.db("ReferralDatas/ref-both").setValue(referral(false, key, other));
    Seed.db("ReferralDatas/ref-mine").setValue(referral(false, key));
    Seed.db("ReferralDatas/ref-closed").setValue(referral(true, key));
    // One banner and one popup belong to each shop, so the checks can tell removal of this shop's
    // ads from the other shop's.
    Seed.db("AdvertiseMent/Banner/b1").setValue(new BannerData("개인샵 광고", key, "소파샵", "", "", "b1"));
    Seed.db("AdvertiseMent/Banner/b2").setValue(new BannerData("개인샵 광고", other, "옆집 소파", "", "", "b2"));
    Seed.db("AdvertiseMent/Popup/Front").setValue(new PopupAdvData(key, "소파샵"));
    Seed.db("AdvertiseMent/Popup/Back").setValue(new PopupAdvData(other, "옆집 소파"));
    // Recommendation entries point at a shop only through shopkey.
    Seed.db("RecomShopData/r1/shopkey").setValue(key);
    Seed.db("RecomShopData/r2/shopkey").setValue(other);
    // A photo file in this seller's ShopDetail folder, which withdrawal must remove from storage.
    FirebaseStorage.getInstance().getReference().child("ShopDetail/" + uid + "/photo1.png").putFile(Uri.fromFile(image("photo1.png")));
    AppRunner app = AppRunner.start().click(R.id.btn_close); // the front popup ad

    app.click(R.id.home_menu).click(R.id.informlayout).click(R.id.seller_delete_btn);
    assertEquals("셀러 등록을 철회하시겠습니까?", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes);
    assertEquals("셀러 등록이 철회되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    // The shop keeps its basic data only, back at status 1; its matching list goes with the rest.
    SellerData left = Seed.read("SellerShopDatas/" + key).getValue(SellerData.class);
    assertEquals(1, left.status);
    assertEquals("소파샵", left.getBasicData().getShop_name());
    // isNew true on the category and image data marks both steps as not done again.
    assertTrue(left.getCategoryData().isNew && left.getImageData().isNew);
    assertNull(left.getVrImageData());
    assertFalse(Seed.read("SellerShopDatas/" + key + "/Cur_Matching_UID").exists());
    // Nothing named Cur_Matching_UID is left directly under SellerShopDatas either.
    assertFalse(Seed.read("SellerShopDatas/Cur_Matching_UID").exists());
    // The other shop, whose flag was seeded false, now carries the VR ad.
    assertEquals(Boolean.TRUE, Seed.read("SellerShopDatas/" + other + "/vrImageData/vr_ad").getValue());
    // Open requests lose this shop; one left with no shop closes; a finished one stays as it was.
    assertEquals(Boolean.TRUE, Seed.read("ReferralDatas/ref-both/matchingShopKey/0/isDelete").getValue());
    // The request that still lists the other shop stays open with an empty finish reason.
    assertEquals("", Seed.read("ReferralDatas/ref-both/reasonFinish").getValue());
    // The request that listed only this shop is closed with the reason shop_deleted.
    assertEquals("shop_deleted", Seed.read("ReferralDatas/ref-mine/reasonFinish").getValue());
    assertEquals(Boolean.FALSE, Seed.read("ReferralDatas/ref-closed/matchingShopKey/0/isDelete").getValue());
    // ref-both stays in the seller's referral keyset with the value 1.
    assertEquals(1L, Seed.read("User_Referral_Keyset/" + uid + "/ref-both").getValue());
    // Its ads go, the other shop's stay, and every user's alarm count is reset.
    assertFalse(Seed.read("AdvertiseMent/Banner/b1").exists());
    assertTrue(Seed.read("AdvertiseMent/Banner/b2").exists());
    assertFalse(Seed.read("AdvertiseMent/Popup/Front").exists());
    assertTrue(Seed.read("AdvertiseMent/Popup/Back").exists());
    assertFalse(Seed.read("RecomShopData/r1").exists());
    assertTrue(Seed.read("RecomShopData/r2").exists());
    // The client's count goes from the seeded 3 to -1.
    assertEquals(-1L, Seed.read("Users/client-uid/num_alarm_seen").getValue());
    assertFalse(stored("ShopDetail/" + uid + "/photo1.png"));
    // The drawer shows the shop without its detail button and with only the basic step done.
    app.top(MainFrameActivity.class);
    assertEquals(View.GONE, app.top().findViewById(R.id.shop_detail_btn).getVisibility());
    // The second step's check mark is hidden, while the basic step stays done.
    assertEquals(View.INVISIBLE, app.top().findViewById(R.id.shop_register_check2).getVisibility());
  }

  // ---- categories and prices ----

  @Test
  public void sellerRegistersCategoriesAndPricesThenThePhotoPageOpens() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    SellerData shop = completeShop(uid);
    // Empty category and photo data at status 4 make the category entry run first-time
    // registration, opened by its explanation dialog.
    shop.setCategoryData(new CategoryRegisterData(0));
    shop.setImageData(new ImageRegisterData(0));
    shop.status = 4;
    String key = Seed.saveShop(shop);
    AppRunner app = AppRunner.start();
    app.click(R.id.home_menu).click(R.id.ctglayout);
    assertEquals("카테고리 정보는 소파 \"판매\" 또는", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes);

    // Ticking the sell-and-repair box stores register_item as both.
    tick(app, R.id.check_sell_repair);
    app.click(R.id.category_next_btn);
    // The all-items box ticks every item, which is stored as the indexes 0 to 7.
    tick(app, R.id.category1_check8); // all items
    ((Spinner) app.top().findViewById(R.id.spinner_place)).setSelection(1);
    // Spinner position 1 is stored as place 1, and boxes are stored by zero-based index, so the
    // second material box becomes 1.
    tick(app, R.id.category2_check2);
    app.click(R.id.category_next_btn);
    // The second size box is stored as size_category 3.
    app.click(R.id.category3_check2); // 3-seater
    tick(app, R.id.category4_check3);
    app.click(R.id.category_next_btn);
    // The price page lists a row for each chosen material, in a sell list and a repair list.
    assertTrue(app.screenTexts().contains("고급 가죽 - 면피 등"));
    // 1200000 is three times 400000, inside the four-times limit that the refusal test shows.
    prices(app, R.id.my_recycler_view1, 0, "400000", "1200000");
    prices(app, R.id.my_recycler_view2, 0, "170000", "500000");
    // The field shows the digits grouped by thousands, while the stored price keeps the plain
    // digits.
    assertEquals("1,200,000", priceField(app, R.id.my_recycler_view1, 0, R.id.max_price));
    app.click(R.id.category_next_btn);
    assertEquals("카테고리 등록이 완료되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    CategoryRegisterData saved = Seed.read("SellerShopDatas/" + key + "/categoryData").getValue(CategoryRegisterData.class);
    assertFalse(saved.isNew);
    assertEquals("both", saved.getRegister_item());
    assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7), saved.getCheckbox_category1());
    assertEquals(1, saved.getPlace());
    assertEquals(Arrays.asList(1), saved.getCheckbox_category2());
    assertEquals(3, saved.getSize_category());
    assertEquals(Arrays.asList(2), saved.getCheckbox_category4());
    // The stored title is the row's words without the space shown on screen.
    assertEquals("고급가죽", saved.getSell_category().get(0).getTitle());
    assertEquals("400000", saved.getSell_category().get(0).getMinprice());
    assertEquals("1200000", saved.getSell_category().get(0).getMaxprice());
    // The unit price is the minimum divided by four: 400000 / 4 = 100000 here, and 170000 / 4 =
    // 42500 for repair below.
    assertEquals(100000, saved.getUnit_sell_prices().get(0).getUnitprice());
    assertEquals("170000", saved.getRepair_category().get(0).getMinprice());
    assertEquals(42500, saved.getUnit_repair_prices().get(0).getUnitprice());
    // Status stays 4 because the photo step is still open.
    assertEquals(4L, Seed.read("SellerShopDatas/" + key + "/status").getValue());
    // Page code 2 is the photo page, next in the chain.
    assertEquals(2, app.top(BaseFrameActivity.class).pageCode);
  }

  /** Each category page refuses to go on while a choice is missing; the price page checks its rules. */
  @Test
  public void categoryPagesRefuseMissingChoicesAndPricesOutOfRange() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    // completeShop sells one material priced 300000 to 900000 at place 1, so the pages open in
    // edit mode with those choices.
    Seed.saveShop(completeShop(uid));
    AppRunner app = AppRunner.start();
    app.click(R.id.home_menu).click(R.id.ctglayout);

    // A registered shop edits: its choice is restored; "both" on and off again leaves none.
    assertTrue(app.top().findViewById(R.id.btn_sell).isSelected());
    // Turning the both box on and off again clears the sell choice too, so the page refuses to go
    // on.
    tick(app, R.id.check_sell_repair);
    tick(app, R.id.check_sell_repair);
    assertRefused(app, R.id.category_next_btn, "구분을 선택해 주세요.");
    // Each page's next button asks whether to modify and then shows a second dialog; both yes
    // buttons are needed to move on.
    app.click(R.id.btn_sell).click(R.id.category_next_btn);
    assertEquals("카테고리를 수정하시겠습니까?", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_yes);
    // Unticking the only stored item leaves none.
    tick(app, R.id.category1_check1);
    assertRefused(app, R.id.category_next_btn, "취급 항목을 선택해 주세요.");
    tick(app, R.id.category1_check1);
    ((Spinner) app.top().findViewById(R.id.spinner_place)).setSelection(0);
    // Spinner position 0 counts as no place chosen; position 2 is chosen next and stored.
    assertRefused(app, R.id.category_next_btn, "배송 가능 장소를 선택해 주세요.");
    ((Spinner) app.top().findViewById(R.id.spinner_place)).setSelection(2);
    tick(app, R.id.category2_check1);
    assertRefused(app, R.id.category_next_btn, "소재를 선택해 주세요.");
    tick(app, R.id.category2_check1);
    // The fifth material box adds index 4 and a second row on the price page.
    tick(app, R.id.category2_check5);
    app.click(R.id.category_next_btn).clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_yes);
    tick(app, R.id.category4_check1);
    assertRefused(app, R.id.category_next_btn, "기타 옵션을 선택해 주세요.");
    tick(app, R.id.category4_check1);
    app.click(R.id.category_next_btn).clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_yes);

    // The stored prices come back into the rows of the same kind; a new material starts empty.
    assertEquals("300,000", priceField(app, R.id.my_recycler_view1, 0, R.id.min_price));
    assertEquals("", priceField(app, R.id.my_recycler_view1, 1, R.id.min_price));
    // The empty second row blocks the page.
    assertRefused(app, R.id.category_next_btn, "가격을 입력해 주세요.");
    prices(app, R.id.my_recycler_view1, 1, "150000", "300000");
    // A minimum of 150000 is refused; the message names the fabric row and a four-seater.
    assertRefused(app, R.id.category_next_btn, "패브릭및기타\"판매\"의 최소 가격은 4인용");
    prices(app, R.id.my_recycler_view1, 1, "300000", "250000");
    // 300000 to 250000 fails the order check.
    assertRefused(app, R.id.category_next_btn, "최대 가격이 최소 가격보다");
    prices(app, R.id.my_recycler_view1, 1, "300000", "1200000");
    // 1200000 is exactly four times 300000 and is refused; 1199999, one under it, passes.
    assertRefused(app, R.id.category_next_btn, "최대 가격은 최소 가격 4배 이상");
    prices(app, R.id.my_recycler_view1, 1, "300000", "1199999");
    // On the price page a single yes leads to the completion dialog.
    app.click(R.id.category_next_btn).clickInDialog(R.id.btn_yes);
    assertEquals("카테고리가 수정 완료되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    String key = (String) Seed.read("Users/" + uid + "/shop_key").getValue();
    CategoryRegisterData saved = Seed.read("SellerShopDatas/" + key + "/categoryData").getValue(CategoryRegisterData.class);
    assertEquals("sell", saved.getRegister_item());
    assertEquals(2, saved.getPlace());
    assertEquals(Arrays.asList(0, 4), saved.getCheckbox_category2());
    assertEquals("1199999", saved.getSell_category().get(1).getMaxprice());
    // With sell alone, no repair prices are stored.
    assertTrue(saved.getRepair_category() == null || saved.getRepair_category().isEmpty());
    // The main screen is in front again after the completion dialog.
    app.top(MainFrameActivity.class);
  }

  /** A cancelled completion dialog and a second confirm still save one price per type. */
  @Test
  public void categoryEditConfirmedTwiceSavesEachPriceOnce() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    String key = Seed.saveShop(completeShop(uid));
    AppRunner app = AppRunner.start();
    app.click(R.id.home_menu).click(R.id.ctglayout);
    // Pages 1 to 3 pass with the stored choices, each through its two dialogs.
    for (int page = 1; page <= 3; page++) {
      app.click(R.id.category_next_btn).clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_yes);
    }
    app.click(R.id.category_next_btn).clickInDialog(R.id.btn_yes);
    assertEquals("카테고리가 수정 완료되었습니다.", app.dialogTexts().get(0));
    // Cancelling the completion dialog leaves the seller on the price page, where next is pressed
    // again.
    app.dialog().cancel();
    app.settle().click(R.id.category_next_btn).clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_single);

    CategoryRegisterData saved = Seed.read("SellerShopDatas/" + key + "/categoryData").getValue(CategoryRegisterData.class);
    // The one stored material still gives one price and one unit price after two confirmations.
    assertEquals(1, saved.getSell_category().size());
    assertEquals(1, saved.getUnit_sell_prices().size());
  }

  // ---- shop photos with sofa tags ----

  @Test
  public void sellerAddsATaggedShopPhotoThenTheProductPageOpens() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    SellerData shop = completeShop(uid);
    shop.setImageData(new ImageRegisterData(0));
    shop.status = 4;
    String key = Seed.saveShop(shop);
    AppRunner app = AppRunner.start();
    // Row 0 of the photo list is the add tile, and each picked photo adds a row after it.
    RecyclerView photos = openPhotoPage(app);

    // Without Google Photos the camera tile sends the seller to its store page.
    app.click(photos.getChildAt(0).findViewById(R.id.register_img));
    // With no picker found, the intent sent out is the store's market URI for the picker's
    // package.
    assertEquals("market://details?id=com.google.android.apps.plus", app.lastOutsideIntent().getDataString());
    // Once the picker is listed among launcher apps, the tile sends a chooser whose wrapped intent
    // names that package.
    photosInstalled();
    app.click(photos.getChildAt(0).findViewById(R.id.register_img));
    Intent chooser = app.lastOutsideIntent();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("com.google.android.apps.plus", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    // Answering the chooser with one file URI adds a second row.
    app.answer(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("shop1.png"))));
    assertEquals(2, photos.getChildCount());

    // The new row's tag link opens the sofa tag page.
    app.click(photos.getChildAt(1).findViewById(R.id.register_img_tag_register_textview));
    // Stored keys are s plus the zero-based box index: the second item box becomes s1, and the
    // first location and material boxes become s0.
    tick(app, R.id.itemCheckBox2);
    tick(app, R.id.locationCheckBox1);
    tick(app, R.id.materialCheckBox1);
    app.type(R.id.sofa_tag_min_price_edittext, "1000000").type(R.id.sofa_tag_max_price_edittext, "2000000");
    app.type(R.id.sofa_tag_name_edittext, "클래식").click(R.id.sofa_tag_register_textview);
    // Tags are joined with #, and prices are shown in units of 10000: 1000000 to 2000000 reads
    // 100만원 ~ 200만원.
    assertTrue(app.screenTexts().containsAll(Arrays.asList("클래식", "#일자형 소파 #가정집 #일반 가죽", "100만원 ~ 200만원")));

    // Saving asks for confirmation, uploads the picked photo and reports completion.
    app.click(R.id.set_image_btn);
    assertEquals("선택한 이미지를 등록하시겠습니까?", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes);
    assertEquals("이미지 등록 완료.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    seller_ImageData photo = Seed.read("SellerShopDatas/" + key + "/imageData/img_url/0").getValue(seller_ImageData.class);
    // Each group is stored as a map from the s key to the box's label.
    assertEquals("일자형 소파", photo.getCheckbox_sort().get("s1"));
    assertEquals("가정집", photo.getCheckbox_place().get("s0"));
    assertEquals("일반 가죽", photo.getCheckbox_material().get("s0"));
    assertEquals(Integer.valueOf(1000000), photo.getSf_minprice());
    assertEquals(Integer.valueOf(2000000), photo.getSf_maxprice());
    assertEquals("클래식", photo.getSf_name());
    // The file lands under ShopDetail/uid with the generated name and a .png suffix.
    assertTrue(stored("ShopDetail/" + uid + "/" + photo.getImg_name() + ".png"));
    // The chain moves on to the optional product page.
    assertTrue(app.screenTexts().contains("상품 등록(선택)"));
  }

  /**
   * The sofa tag screen restores a photo's tags and refuses too many tags, missing or out-of-range
   * prices and an empty group; a publicity tag goes alone without price. Deleting a photo rewrites
   * the list and its file, but the last photo of a registered shop stays; a replaced photo keeps
   * its tags.
   */
  @Test
  public void sofaTagsFollowTheirRulesAndDeletedPhotosLeaveStorage() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    SellerData shop = completeShop(uid);
    // The first photo carries sofa tags and prices and the second only a publicity tag; tags
    // builds each single-entry map.
    seller_ImageData sofa = new seller_ImageData(UPLOADED + "photo1", "photo1", tags("s0", "일반 소파"),
        tags("s1", "음식점"), tags("s0", "일반 가죽"), 1000000, 2000000);
    seller_ImageData sign = new seller_ImageData(UPLOADED + "photo2", "photo2", tags("s1", "간판"));
    shop.getImageData().setImg_url(new ArrayList<>(Arrays.asList(sofa, sign)));
    String key = Seed.saveShop(shop);
    // Only the second photo has a file in storage, so its deletion can be seen there.
    FirebaseStorage.getInstance().getReference().child("ShopDetail/" + uid + "/photo2.png").putFile(Uri.fromFile(image("photo2.png")));
    AppRunner app = AppRunner.start();
    RecyclerView photos = openPhotoPage(app);
    // Three rows: the add tile and the two stored photos.
    assertEquals(3, photos.getAdapter().getItemCount());

    // Row 1 is the sofa photo; its stored location s1 comes back as the second location box
    // ticked.
    app.click(photos.getChildAt(1).findViewById(R.id.register_img_tag_register_textview));
    assertTrue(((android.widget.CheckBox) app.top().findViewById(R.id.locationCheckBox2)).isChecked());
    // The three restored tags plus these four make seven, one over the limit of six.
    for (int id : new int[] {R.id.itemCheckBox2, R.id.itemCheckBox3, R.id.locationCheckBox3, R.id.materialCheckBox2}) {
      tick(app, id);
    }
    assertRefused(app, R.id.sofa_tag_register_textview, "태그 선택은 6개까지 가능합니다.");
    // Unticking one brings the count back to six, which passes the limit.
    tick(app, R.id.itemCheckBox3);
    // The stored prices are not put back into the fields; they must be typed again.
    assertRefused(app, R.id.sofa_tag_register_textview, "가격을 입력해 주세요.");
    app.type(R.id.sofa_tag_min_price_edittext, "1000000").type(R.id.sofa_tag_max_price_edittext, "4000001");
    // 4000001 is just over four times 1000000 and is refused, and 999999 falls below the minimum;
    // 4000000, exactly four times, passes on this page.
    assertRefused(app, R.id.sofa_tag_register_textview, "최대 가격은 최소 가격 4배 이상");
    app.type(R.id.sofa_tag_max_price_edittext, "999999");
    assertRefused(app, R.id.sofa_tag_register_textview, "최대 가격이 최소 가격보다");
    app.type(R.id.sofa_tag_max_price_edittext, "4000000");
    // The first material box was restored and the second ticked above, so these taps turn both off
    // and leave no material.
    tick(app, R.id.materialCheckBox1);
    tick(app, R.id.materialCheckBox2);
    assertRefused(app, R.id.sofa_tag_register_textview, "소재를 입력해 주세요.");
    // With every item-side tag off, a publicity tag can be chosen; it clears the prices.
    for (int id : new int[] {R.id.itemCheckBox1, R.id.itemCheckBox2, R.id.locationCheckBox2, R.id.locationCheckBox3}) {
      // These item and location boxes were all on, so the taps turn every one of them off.
      tick(app, id);
    }
    // The third publicity box is stored as s2, as the saved photo shows later.
    tick(app, R.id.publicityCheckBox3);
    assertEquals("", text(app, R.id.sofa_tag_min_price_edittext));
    app.click(R.id.sofa_tag_register_textview);
    View row = photos.getChildAt(1);
    // The row shows the one publicity tag with a trailing space and hides its price line.
    assertEquals("#가게전경 ", ((TextView) row.findViewById(R.id.register_img_tag_textview)).getText().toString());
    assertEquals(View.GONE, row.findViewById(R.id.register_img_price_textview).getVisibility());

    // Long press starts delete mode; the toolbar button then deletes the ticked photos.
    row(app, photos, 2).findViewById(R.id.register_img).performLongClick();
    // The toolbar's right button deletes the photos ticked in delete mode.
    app.click(R.id.baseframe_right_btn);
    assertEquals("선택한 이미지를 삭제하시겠습니까?", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes);
    assertEquals("선택한 이미지가 삭제 되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    // The list now holds the add tile and one photo.
    assertEquals(2, photos.getAdapter().getItemCount());
    assertFalse(stored("ShopDetail/" + uid + "/photo2.png"));
    // The stored list is rewritten with the one entry left, photo1, at index 0.
    assertEquals(1L, Seed.read("SellerShopDatas/" + key + "/imageData/img_url").getChildrenCount());
    assertEquals("photo1", Seed.read("SellerShopDatas/" + key + "/imageData/img_url/0/img_name").getValue());
    // The one remaining photo can be ticked, but deleting the last photo of a registered shop is
    // refused.
    photos.getChildAt(1).findViewById(R.id.register_img).performLongClick();
    assertRefused(app, R.id.baseframe_right_btn, "메인 이미지는 삭제는 불가능하며");
    assertEquals(2, photos.getAdapter().getItemCount());

    // Out of delete mode, a tap on a photo replaces it (request 777); saving uploads the new one.
    photos.getChildAt(1).findViewById(R.id.register_img).performClick();
    photosInstalled();
    // The tap on the stored photo now sends an intent out for its replacement.
    app.click(photos.getChildAt(1).findViewById(R.id.register_img));
    app.answer(app.lastOutsideIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("photo3.png"))));
    // Saving a replacement edits existing photos, so the dialog reports a modification rather than
    // a registration.
    app.click(R.id.set_image_btn).clickInDialog(R.id.btn_yes);
    assertEquals("이미지 수정 완료.", app.dialogTexts().get(0));
    // The replaced photo keeps its publicity tag and has no price, but gets a new image name and
    // file.
    seller_ImageData first = Seed.read("SellerShopDatas/" + key + "/imageData/img_url/0").getValue(seller_ImageData.class);
    assertEquals("가게전경", first.getCheckbox_intro().get("s2"));
    assertNull(first.getSf_minprice());
    assertFalse(first.getImg_name().equals("photo1"));
    assertTrue(stored("ShopDetail/" + uid + "/" + first.getImg_name() + ".png"));
  }

  @Test
  public void sellerPicksSeveralPhotosAtOnceAndTagsTheSecond() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    SellerData shop = completeShop(uid);
    shop.setImageData(new ImageRegisterData(0));
    shop.status = 4;
    String key = Seed.saveShop(shop);
    AppRunner app = AppRunner.start();
    RecyclerView photos = openPhotoPage(app);
    photosInstalled();
    app.click(photos.getChildAt(0).findViewById(R.id.register_img));
    // The gallery hands several picks over as clip data, with no single data URI.
    ClipData picked = ClipData.newRawUri("", Uri.fromFile(image("shop1.png")));
    picked.addItem(new ClipData.Item(Uri.fromFile(image("shop2.png"))));
    Intent result = new Intent();
    result.setClipData(picked);
    app.answer(app.lastOutsideIntent(), Activity.RESULT_OK, result);
    // The two clip items add two rows after the add tile.
    assertEquals(3, photos.getAdapter().getItemCount());

    // row scrolls position 2 into view before its tag link is clicked.
    app.click(row(app, photos, 2).findViewById(R.id.register_img_tag_register_textview));
    tick(app, R.id.itemCheckBox2);
    tick(app, R.id.locationCheckBox1);
    tick(app, R.id.materialCheckBox1);
    app.type(R.id.sofa_tag_min_price_edittext, "1000000").type(R.id.sofa_tag_max_price_edittext, "2000000");
    app.click(R.id.sofa_tag_register_textview).click(R.id.set_image_btn).clickInDialog(R.id.btn_yes);
    assertEquals("이미지 등록 완료.", app.dialogTexts().get(0));

    // Both picks are stored in pick order, with the tags on the second.
    assertEquals(2L, Seed.read("SellerShopDatas/" + key + "/imageData/img_url").getChildrenCount());
    seller_ImageData second = Seed.read("SellerShopDatas/" + key + "/imageData/img_url/1").getValue(seller_ImageData.class);
    assertEquals("일자형 소파", second.getCheckbox_sort().get("s1"));
    assertEquals(Integer.valueOf(1000000), second.getSf_minprice());
  }

  /** Photos deleted one after the other beside one tagged without a sofa type each leave the list. */
  @Test
  public void sellerDeletesShopPhotosTwiceOnTheSamePage() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    SellerData shop = completeShop(uid);
    // photo1 has no sort tags but has location and material tags; the two others carry only a
    // publicity tag.
    shop.getImageData().setImg_url(new ArrayList<>(Arrays.asList(
        new seller_ImageData(UPLOADED + "photo1", "photo1", null, tags("s1", "음식점"), tags("s0", "일반 가죽")),
        new seller_ImageData(UPLOADED + "photo2", "photo2", tags("s1", "간판")),
        new seller_ImageData(UPLOADED + "photo3", "photo3", tags("s1", "간판")))));
    String key = Seed.saveShop(shop);
    AppRunner app = AppRunner.start();
    RecyclerView photos = openPhotoPage(app);

    // left counts the photos that remain after each pass: position 3 goes first and position 2
    // next, each scrolled into view before its long press.
    for (int left = 2; left >= 1; left--) {
      row(app, photos, left + 1).findViewById(R.id.register_img).performLongClick();
      app.click(R.id.baseframe_right_btn).clickInDialog(R.id.btn_yes);
      assertEquals("선택한 이미지가 삭제 되었습니다.", app.dialogTexts().get(0));
      app.clickInDialog(R.id.btn_single);
      // The stored list shrinks by one on each pass.
      assertEquals((long) left, Seed.read("SellerShopDatas/" + key + "/imageData/img_url").getChildrenCount());
    }
    // Only the first photo remains, at index 0.
    assertEquals("photo1", Seed.read("SellerShopDatas/" + key + "/imageData/img_url/0/img_name").getValue());
  }

  // ---- products with tags and their preview ----

  @Test
  public void sellerAddsATaggedProductPreviewsItAndGoesOnToTheIntro() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    String key = Seed.saveShop(completeShop(uid));
    AppRunner app = AppRunner.start();
    // Saving the unchanged photo page confirms a modification, reports it and then offers the
    // optional product page.
    app.click(R.id.home_menu).click(R.id.imglayout).click(R.id.set_image_btn);
    assertEquals("등록하신 이미지를 수정하시겠습니까?", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_single);
    assertEquals("상품 등록은 소파 이외의 가구 또는", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes); // 등록하기
    RecyclerView products = app.top().findViewById(R.id.shop_product_register_img_recyclerview);

    // Row 0 is the add tile, and the answer adds a product row after it.
    app.click(products.getChildAt(0).findViewById(R.id.register_product_img));
    app.answer(app.lastOutsideIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("table.png"))));
    // The counter shows one product of at most 20.
    assertTrue(app.screenTexts().contains("1 / 20"));
    app.click(products.getChildAt(1).findViewById(R.id.registerimg_product_tag_register_textview));
    // The prop picture selects the prop category in the spinner; the first tag box becomes the
    // stored pd_sort.
    app.click(R.id.shop_product_tag_register_prop_imageview);
    assertEquals("소품", ((Spinner) app.top().findViewById(R.id.shop_product_tag_register_category_spinner)).getSelectedItem());
    tagBox(app, 0).performClick();
    // 80000 is under four times 50000, so the prices pass.
    app.type(R.id.shop_product_tag_register_lowest_edittext, "50000").type(R.id.shop_product_tag_register_highest_edittext, "80000");
    app.type(R.id.shop_product_tag_register_product_name_edittext, "꽃병").click(R.id.shop_product_tag_register_button);
    String tag = ((TextView) products.getChildAt(1).findViewById(R.id.register_product_img_tag_textview)).getText().toString();
    // The tag text starts with the category and the chosen box, followed by more text not checked
    // here.
    assertTrue(tag, tag.startsWith("#소품 #홈데코 #"));
    assertTrue(app.screenTexts().containsAll(Arrays.asList("꽃병", "5만원 ~ 8만원")));

    // The preview from row 0 shows the product's name and price.
    app.click(products.getChildAt(0).findViewById(R.id.register_product_img_preview_textview));
    assertTrue(app.screenTexts().containsAll(Arrays.asList("이미지 미리보기(상품)", "꽃병", "5만원 ~ 8만원")));
    app.click(R.id.shop_detail_preview_back_button);
    app.click(R.id.shop_product_img_register_next_btn);
    assertEquals("선택한 이미지를 등록하시겠습니까?", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes);
    assertEquals("상품 태그가 등록되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    PdImageData product = Seed.read("SellerShopDatas/" + key + "/imageData/pd_img_url/0").getValue(PdImageData.class);
    assertEquals("소품", product.getPd_type());
    assertEquals("홈데코", product.getPd_sort());
    assertEquals("꽃병", product.getPd_name());
    assertEquals(Integer.valueOf(50000), product.getPd_min_price());
    assertEquals(Integer.valueOf(80000), product.getPd_max_price());
    // One tag box gives one detail entry.
    assertEquals(1, product.getCheckbox_pd_details().size());
    assertTrue(product.getWritten_time().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    // Product files are stored under ShopProduct and the shop key with the bare image name, with
    // no suffix.
    assertTrue(stored("ShopProduct/" + key + "/" + product.getPd_img_name()));
    // The chain opens the intro page next.
    assertTrue(app.screenTexts().contains("매장 제목"));
  }

  /**
   * A product already stored gets new tags (nothing to upload), then a new picture: each save
   * writes the list and shows its dialog, and the replaced picture leaves storage.
   */
  @Test
  public void sellerRetagsAStoredProductThenReplacesItsPicture() throws Exception {
    // The stored product has a maximum of 500000, and its file pd1 is in storage.
    String key = shopWithStoredProduct(500000);
    AppRunner app = openStoredProducts();
    RecyclerView products = app.top().findViewById(R.id.shop_product_register_img_recyclerview);

    // Row 1 holds the stored product.
    app.click(products.getChildAt(1).findViewById(R.id.registerimg_product_tag_register_textview));
    app.click(R.id.shop_product_tag_register_prop_imageview);
    // The second prop box; equal minimum and maximum prices of 30000 are accepted.
    tagBox(app, 1).performClick();
    app.type(R.id.shop_product_tag_register_lowest_edittext, "30000").type(R.id.shop_product_tag_register_highest_edittext, "30000");
    app.click(R.id.shop_product_tag_register_button);
    app.click(R.id.shop_product_img_register_next_btn).clickInDialog(R.id.btn_yes);
    assertEquals("상품 태그가 등록되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    // Only tags changed, so the stored entry is rewritten with the new type and price and nothing
    // is uploaded.
    assertEquals("소품", Seed.read("SellerShopDatas/" + key + "/imageData/pd_img_url/0/pd_type").getValue());
    // Prices read back from the store as Long.
    assertEquals(30000L, Seed.read("SellerShopDatas/" + key + "/imageData/pd_img_url/0/pd_max_price").getValue());

    // After going back and confirming, the product list is found again on the page in front.
    app.click(R.id.baseframe_back_btn).clickInDialog(R.id.btn_yes);
    products = app.top().findViewById(R.id.shop_product_register_img_recyclerview);
    // The stored product's picture is replaced with a new file.
    app.click(products.getChildAt(1).findViewById(R.id.register_product_img));
    app.answer(app.lastOutsideIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("pd1-new.png"))));
    app.click(R.id.shop_product_img_register_next_btn).clickInDialog(R.id.btn_yes);
    assertEquals("상품 태그가 등록되었습니다.", app.dialogTexts().get(0));
    PdImageData replaced = Seed.read("SellerShopDatas/" + key + "/imageData/pd_img_url/0").getValue(PdImageData.class);
    // The new picture keeps the tags set before it.
    assertEquals("소품", replaced.getPd_type());
    assertTrue(stored("ShopProduct/" + key + "/" + replaced.getPd_img_name()));
    // The old pd1 file is gone from storage.
    assertFalse(stored("ShopProduct/" + key + "/pd1"));
  }

  /**
   * The product tag page refuses no tag or price, more than two tags and prices out of range; a
   * deleted product leaves the list and storage; an untagged new picture is dropped on saving.
   */
  @Test
  public void productTagRulesDeletionAndUntaggedPictures() throws Exception {
    // The stored product has no maximum price.
    String key = shopWithStoredProduct(null);
    AppRunner app = openStoredProducts();
    RecyclerView products = app.top().findViewById(R.id.shop_product_register_img_recyclerview);

    app.click(products.getChildAt(1).findViewById(R.id.registerimg_product_tag_register_textview));
    // The furniture picture selects the furniture tag boxes.
    app.click(R.id.shop_product_tag_register_furniture_imageview);
    assertRefused(app, R.id.shop_product_tag_register_button, "항목 또는 가격을 입력해 주세요.");
    // Three boxes are one over the limit of two.
    for (int i = 0; i < 3; i++) {
      tagBox(app, i).performClick();
    }
    assertRefused(app, R.id.shop_product_tag_register_button, "태그 선택은 2개까지 가능합니다.");
    // With two tags but no prices the page still refuses.
    tagBox(app, 2).performClick();
    assertRefused(app, R.id.shop_product_tag_register_button, "항목 또는 가격을 입력해 주세요.");
    // 200000 under 300000 fails the order check.
    app.type(R.id.shop_product_tag_register_lowest_edittext, "300000").type(R.id.shop_product_tag_register_highest_edittext, "200000");
    assertRefused(app, R.id.shop_product_tag_register_button, "최대 가격이 최소 가격보다");
    // 1200001 is one over four times 300000.
    app.type(R.id.shop_product_tag_register_highest_edittext, "1200001");
    assertRefused(app, R.id.shop_product_tag_register_button, "최대 가격은 최소 가격 4배 이상");
    // Two taps on back close the tag page and return to the BaseFrameActivity.
    app.click(R.id.shop_product_tag_register_back_button).click(R.id.shop_product_tag_register_back_button);
    app.top(BaseFrameActivity.class);

    // The long press ticks the stored product for deletion, and the toolbar button deletes it.
    products.getChildAt(1).findViewById(R.id.register_product_img).performLongClick();
    app.click(R.id.baseframe_right_btn);
    assertEquals("해당 상품을 삭제하시겠습니까?", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes);
    assertEquals("상품 삭제가 완료되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    // With the one product gone, no product list is stored at all.
    assertFalse(Seed.read("SellerShopDatas/" + key + "/imageData/pd_img_url").exists());
    assertFalse(stored("ShopProduct/" + key + "/pd1"));

    // A new picture is added but never tagged.
    app.click(products.getChildAt(0).findViewById(R.id.register_product_img));
    app.answer(app.lastOutsideIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("chair.png"))));
    app.click(R.id.shop_product_img_register_next_btn);
    // Saving warns that the picture is only kept for now; two yes taps go on with the save.
    assertEquals("이미지가 임시 저장 상태입니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_yes);
    assertEquals("상품 태그가 등록되었습니다.", app.dialogTexts().get(0));
    // The untagged picture is dropped: no list is stored and nothing is uploaded.
    assertFalse(Seed.read("SellerShopDatas/" + key + "/imageData/pd_img_url").exists());
    // The shop's folder under firebase-storage in the app's files holds no file.
    assertEquals(0, new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/ShopProduct/" + key).list().length);
  }

  // ---- intro text and opening hours ----

  /** The intro page refuses an empty title or text and hours that end before they start. */
  @Test
  public void sellerWritesIntroAndHoursAndTheShopPageOpens() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    SellerData shop = completeShop(uid);
    shop.getImageData().isNew = true; // photos uploaded, intro not written yet
    // Status 4 keeps the shop unfinished until the intro is saved.
    shop.status = 4;
    String key = Seed.saveShop(shop);
    AppRunner app = AppRunner.start();
    // The same way in as openStoredProducts, but the product page is skipped with its no button.
    app.click(R.id.home_menu).click(R.id.imglayout).click(R.id.set_image_btn);
    app.clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_single);
    app.clickInDialog(R.id.btn_no); // 넘어가기: no products

    // With both fields empty, the title is refused first.
    app.type(R.id.shop_title, "").type(R.id.shop_inform, "");
    assertRefused(app, R.id.write_btn, "샵 메인 제목을");
    app.type(R.id.shop_title, "편안한 소파");
    assertRefused(app, R.id.write_btn, "샵 소개 내용을");
    app.type(R.id.shop_inform, "20년 경력의 소파 공방");
    // A 19:30 start with a 10:00 end is refused; the swapped times pass.
    setTime(app, R.id.watch1, 19, 30);
    setTime(app, R.id.watch2, 10, 0);
    assertRefused(app, R.id.write_btn, "상담가능 시간을 확인해 주세요.");
    setTime(app, R.id.watch1, 10, 0);
    setTime(app, R.id.watch2, 19, 30);
    // The first and sixth day boxes are stored as 0 and 5.
    tick(app, R.id.openday_check1);
    tick(app, R.id.openday_check6);
    // Ticking the first parking box leaves the second unticked and stores parking 0.
    tick(app, R.id.parking_check1);
    assertFalse(((android.widget.CheckBox) app.top().findViewById(R.id.parking_check2)).isChecked());
    app.click(R.id.write_btn);
    assertEquals("입력한 제목 및 소개글을", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_yes);
    assertEquals("제목 및 소개글 등록 완료.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    ImageRegisterData saved = Seed.read("SellerShopDatas/" + key + "/imageData").getValue(ImageRegisterData.class);
    assertFalse(saved.isNew);
    assertEquals("편안한 소파", saved.getShop_title());
    assertEquals("20년 경력의 소파 공방", saved.getShop_inform());
    assertEquals(Arrays.asList(0, 5), saved.getOpendays());
    assertEquals(0, saved.getParking());
    // The times come back as the four numbers set in the pickers.
    assertEquals(Arrays.asList(10, 0, 19, 30), Arrays.asList(saved.getStart_hour(), saved.getStart_min(), saved.getEnd_hour(), saved.getEnd_min()));
    // The one stored photo is kept.
    assertEquals(1, saved.getImg_url().size());
    // Status drops to 0 once the last step is saved.
    assertEquals(0L, Seed.read("SellerShopDatas/" + key + "/status").getValue());
    assertEquals(0, app.top(BaseFrameActivity.class).pageCode);
    // The shop page shows the hours as 10:00 ~ 19:30.
    assertTrue(app.screenTexts().containsAll(Arrays.asList("샵 상세", "편안한 소파", "10:00 ~ 19:30")));
  }

  // ---- the seller drawer's shortcuts ----

  @Test
  public void sellerDrawerShortcutsReachTheirScreens() {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    String key = Seed.saveShop(completeShop(uid));
    AppRunner app = AppRunner.start();

    // The detail button opens a BaseFrameActivity at page 0 for the shop's key, showing a
    // ShopDetailFragment.
    app.click(R.id.home_menu).click(R.id.shop_detail_btn);
    BaseFrameActivity detail = app.top(BaseFrameActivity.class);
    assertEquals(0, detail.pageCode);
    assertEquals(key, detail.shop_key);
    assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ShopDetailFragment);
    // Back returns to the main screen, where the other shortcuts are tried.
    app.back();

    MainFrameActivity main = app.top(MainFrameActivity.class);
    // The referral and chat entries swap the fragment in the main frame, so the same main activity
    // stays in front.
    app.click(R.id.home_menu).click(R.id.sellerreferrallayout);
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ReferralListActivity);
    app.click(R.id.home_menu).click(R.id.sellerchatlayout);
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ChatlistFragment);
    app.click(R.id.home_menu).click(R.id.client_estimation_layout);
    // The estimation screen receives the shop key as the shopkey extra.
    assertEquals(key, app.top(ClientEstimation.class).getIntent().getStringExtra("shopkey"));
  }

  // ---- helpers ----

  /** Clicks the button, checks the first line of the dialog it shows and closes the dialog. */
  private static void assertRefused(AppRunner app, int button, String message) {
    // The message must equal the first dialog text exactly, and closing by the single button
    // expects a one-button dialog.
    app.click(button);
    assertEquals(message, app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
  }

  /** A shop whose basic, category and image data are registered (status 0), photos uploaded. */
  private static SellerData completeShop(String uid) {
    // Seed.newShop gives the base shop, and only the fields the tests rely on are set after it.
    SellerData shop = Seed.newShop(uid, "소파샵");
    shop.getBasicData().setLicense_name("소파상회");
    shop.getBasicData().setLicense_data(new seller_ImageData(UPLOADED + "licence", "licence"));
    CategoryRegisterData category = shop.getCategoryData();
    // isNew false on the category and image data marks both steps as done.
    category.isNew = false;
    category.setRegister_item("sell");
    category.setCheckbox_category1(new ArrayList<>(Arrays.asList(0)));
    category.setCheckbox_category2(new ArrayList<>(Arrays.asList(0)));
    category.setCheckbox_category4(new ArrayList<>(Arrays.asList(0)));
    category.setPlace(1);
    // One sell material priced 300000 to 900000, with the unit price 75000 = 300000 / 4, the same
    // rule the category page applies.
    category.setSell_category(new ArrayList<>(Arrays.asList(new Pair3("일반가죽", "300000", "900000"))));
    category.setUnit_sell_prices(new ArrayList<>(Arrays.asList(new Pair2("일반가죽", 75000))));
    ImageRegisterData images = shop.getImageData();
    images.isNew = false;
    images.setShop_title("편안한 소파");
    images.setShop_inform("20년 경력");
    // One uploaded photo, which is the last photo that the photo page refuses to delete.
    images.setImg_url(new ArrayList<>(Arrays.asList(new seller_ImageData(UPLOADED + "photo1", "photo1"))));
    return shop;
  }

  /**
   * Builds a referral for client-uid with one matching entry per shop key, in argument order, each
   * with 500000, 1.0 and 4.0; finished sets isFinish.
   */
  private static ReferralData referral(boolean finished, String... shopKeys) {
    ReferralData r = new ReferralData();
    r.setClientUID("client-uid");
    r.isFinish = finished;
    for (String k : shopKeys) {
      r.getMatchingShopKey().add(new MatchingShopData(k, 500000, 1.0, 4.0));
    }
    return r;
  }

  /** Types a minimum and maximum price into the given row of a price list (CategoryRegisterP4). */
  private static void prices(AppRunner app, int list, int row, String min, String max) {
    // Rows are reached by child index, so the row must already be laid out; settle lets the page
    // react to the new text.
    View item = ((RecyclerView) app.top().findViewById(list)).getChildAt(row);
    ((TextView) item.findViewById(R.id.min_price)).setText(min);
    ((TextView) item.findViewById(R.id.max_price)).setText(max);
    app.settle();
  }

  /**
   * Returns the field as shown, with its digits grouped, such as 1,200,000.
   */
  private static String priceField(AppRunner app, int list, int row, int field) {
    View item = ((RecyclerView) app.top().findViewById(list)).getChildAt(row);
    return ((TextView) item.findViewById(field)).getText().toString();
  }

  /**
   * A one-entry tag group, such as s0 mapped to its label.
   */
  private static HashMap<String, String> tags(String key, String value) {
    HashMap<String, String> map = new HashMap<>();
    map.put(key, value);
    return map;
  }

  /** The row at the given position, scrolled into view as the seller would. */
  /** Opens the shop-photo page from the seller drawer and returns its list of photos. */
  private static RecyclerView openPhotoPage(AppRunner app) {
    app.click(R.id.home_menu).click(R.id.imglayout);
    return app.top().findViewById(R.id.img_recycle);
  }

  private static View row(AppRunner app, RecyclerView list, int position) {
    // Scrolling first lets the list bind a holder for a position off screen; without one,
    // findViewHolderForAdapterPosition returns null.
    list.scrollToPosition(position);
    app.settle();
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /** The n-th tag box of the product tag page (four to a row). */
  private static View tagBox(AppRunner app, int n) {
    // n / 4 picks the row and n % 4 the box in it: box 5 is row 1, box 1.
    ViewGroup rows = app.top().findViewById(R.id.shop_product_tag_register_tag_layout);
    return ((ViewGroup) rows.getChildAt(n / 4)).getChildAt(n % 4);
  }

  private static String text(AppRunner app, int id) {
    return ((TextView) app.top().findViewById(id)).getText().toString();
  }

  /** Taps a box that has no click listener of its own (performClick then reports no handler). */
  private static void tick(AppRunner app, int id) {
    // settle after the click lets the page react before the next step.
    app.top().findViewById(id).performClick();
    app.settle();
  }

  /** Plays the address page's part: its script calls the "TestApp" bridge with the chosen address. */
  private static void webAddress(AppRunner app, String zip, String road, String extra) throws Exception {
    WebView web = app.top().findViewById(R.id.webView);
    // Robolectric's WebView shadow keeps each added JavaScript interface under its name.
    Object bridge = shadowOf(web).getJavascriptInterface("TestApp");
    Method set = bridge.getClass().getMethod("setAddress", String.class, String.class, String.class);
    // setAccessible lets the reflective call through even when the bridge's class is not public.
    set.setAccessible(true);
    set.invoke(bridge, zip, road, extra);
    app.settle();
  }

  /** A small PNG in the app's files, as a gallery would hand it over. */
  private static File image(String name) throws Exception {
    File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    // An 8 by 8 RGB image written as PNG; the same name overwrites the earlier file.
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
    return f;
  }

  /** Google Photos, the picker BaseFrameActivity asks for, shows up among the launcher apps. */
  private static void photosInstalled() {
    // A launcher activity for the picker's package, so the app finds it as installed.
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "com.google.android.apps.plus";
    info.activityInfo.name = "com.google.android.apps.photos.home.HomeActivity";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
  }

  /** Opens the time picker of the given button and sets the time, as the user does. */
  private static void setTime(AppRunner app, int button, int hour, int minute) {
    app.click(button);
    // The picker is the dialog in front after the button click.
    TimePickerDialog picker = (TimePickerDialog) app.dialog();
    picker.updateTime(hour, minute);
    // Pressing the positive button delivers the time as the user's tap would.
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    app.settle();
  }

  /** A seller's complete shop with one uploaded product "pd1" (furniture, bedroom, 침대); returns its key. */
  private static String shopWithStoredProduct(Integer maxPrice) throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member("seller@mail.example", "pw123456", "셀러");
    SellerData shop = completeShop(uid);
    PdImageData stored = new PdImageData();
    stored.setPd_img_uri(UPLOADED + "pd1");
    stored.setPd_img_name("pd1");
    stored.setPd_type("가구");
    stored.setPd_sort("침실용");
    stored.setCheckbox_pd_details(tags("f0", "침대"));
    stored.setPd_min_price(200000);
    // maxPrice may be null, which leaves the stored product without a maximum.
    stored.setPd_max_price(maxPrice);
    stored.setWritten_time("2024-01-01 10:00:00");
    shop.getImageData().setPd_img_url(new ArrayList<>(Arrays.asList(stored)));
    String key = Seed.saveShop(shop);
    // The file is stored as pd1, the same name as the entry's image name.
    FirebaseStorage.getInstance().getReference().child("ShopProduct/" + key + "/pd1").putFile(Uri.fromFile(image("pd1.png")));
    return key;
  }

  /** From the launcher, the seller's drawer to the product page, past the photo page. */
  private static AppRunner openStoredProducts() {
    AppRunner app = AppRunner.start();
    app.click(R.id.home_menu).click(R.id.imglayout).click(R.id.set_image_btn);
    // Three dialogs: the photo page's modify confirmation, its completion, then the product page's
    // register button.
    app.clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_single).clickInDialog(R.id.btn_yes);
    return app;
  }

  /** The device's geocoder: finds the road address that the registration test picks, and no other. */
  @Implements(Geocoder.class)
  public static class Geocoding {
    /**
     * Takes the place of Geocoder.getFromLocationName only in tests that list this class in their
     * Config; maxResults is ignored, and any other name gives an empty list.
     */
    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
      List<Address> found = new ArrayList<>();
      if (name.equals("서울 강남구 테헤란로 123 (역삼동)")) {
        Address address = new Address(Locale.KOREA);
        address.setLatitude(37.5006);
        address.setLongitude(127.0364);
        found.add(address);
      }
      return found;
    }
  }

  /**
   * Reads the download-URL task's success at the moment of the call, with no listener and no wait.
   */
  private static boolean stored(String path) {
    return FirebaseStorage.getInstance().getReference().child(path).getDownloadUrl().isSuccessful();
  }
}
