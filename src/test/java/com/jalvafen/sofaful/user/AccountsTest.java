/*
 * Drives the app end to end under Robolectric for log-in, sign-up, dormant accounts, profile
 * settings and account deletion. Each test seeds the database and auth state through Seed, starts
 * the launcher through AppRunner, clicks views and dialog buttons, and then checks three things:
 * the activity stack, the texts on screen and the values read back from database paths. Seeding
 * has to finish before AppRunner.start, because the app reads that state as it launches. The
 * private helpers at the end are shared steps: e-mail log-in, opening the profile, making a member
 * dormant, checking reactivation, and reading and typing the SMS code.
 */
package com.jalvafen.sofaful.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jalvafen.sofaful.user.model.BannerData;
import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.RecomShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.WrittenTime;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Log-in, sign-up and the member's own account screens, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
  /**
   * Shared member credentials. PWD has a special character and is longer than six characters, so
   * it passes the password rule that the sign-up and password-change tests show rejecting
   * "pass123" and "newpass1".
   */
  private static final String EMAIL = "kim@mail.example";
  private static final String PWD = "pass12!";

  // The hub relays LoginEmailActivity's userdata and sellerdata to MainFrameActivity.
  @Test
  public void guestLogsInByEmailFromTheUserMenuAndTheMainScreenTakesMemberAndShop() {
    Seed.notFirstRun();
    String uid = Seed.member(EMAIL, PWD, "김철수");
    Seed.saveShop(Seed.newShop(uid, "소파하우스"));
    // Seed.member leaves the new member signed in, which the profile tests rely on when they open
    // the profile right after start; signing out here makes the app start for a guest.
    FirebaseAuth.getInstance().signOut();
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    // A guest's main screen hides the bottom navigation; it becomes visible only once a member is
    // known.
    assertEquals(View.GONE, main.bottomNavigationView.getVisibility());

    app.click(R.id.user_menu);
    app.top(LoginActivity.class);
    // LoginActivity and LoginEmailActivity finish, and AppRunner hands their results back down the
    // stack to the main screen that started them.
    logInByEmail(app, EMAIL, PWD);

    // The same main-screen instance takes the member, rather than a new one, and it is the only
    // activity left on the stack.
    assertSame(main, app.top());
    assertEquals(1, app.depth());
    assertEquals(View.VISIBLE, main.bottomNavigationView.getVisibility());
    assertEquals("김철수", text(main, R.id.user_id));
    assertEquals("소파하우스", text(main, R.id.shop_name));
    // Logging in stores the device's push token under userToken/<uid>.
    assertEquals(FirebaseInstanceId.getInstance().getToken(), read("userToken/" + uid));
  }

  // The e-mail log-in's branches, and the back buttons, which return RESULT_OK with a null userdata.
  @Test
  public void emailLogInChecksItsFieldsAndSendsResetMailOnlyToKnownAddresses() {
    Seed.notFirstRun();
    Seed.member(EMAIL, PWD, "김철수");
    FirebaseAuth.getInstance().signOut();
    AppRunner app = AppRunner.start();
    // The request button on the home page is a second way into the log-in hub besides the user
    // menu.
    app.click(app.top().findViewById(R.id.requestbtn)); // HomeActivity's request button
    app.click(R.id.login_email_btn);

    // With both fields empty, the e-mail notice comes first; the password is checked only once an
    // address is typed.
    app.click(R.id.email_login_btn);
    assertEquals("이메일 주소를 입력해 주세요.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    app.type(R.id.email_login_id_et, EMAIL).click(R.id.email_login_btn);
    assertEquals("비밀번호를 입력해 주세요.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    app.type(R.id.email_login_pwd_et, "wrong1!").click(R.id.email_login_btn);
    // dialogTexts().get(0) is the dialog's first visible text, so only the opening words of a
    // longer notice are compared.
    assertEquals("이메일 주소 또는 비밀번호를", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    // A failed sign-in leaves no current user and re-enables the button, so the member can retry
    // on the same screen.
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    assertTrue(app.top().findViewById(R.id.email_login_btn).isEnabled());

    // The reset dialog refuses an address that has no account. The second try carries a leading
    // space and is still taken as the registered address, after which the mail-sent dialog is
    // shown.
    app.click(R.id.email_login_modifypwd_tv);
    ((TextView) app.dialog().findViewById(R.id.et_email_dialog)).setText("nobody@mail.example");
    app.clickInDialog(R.id.dialog_pwd_oktv);
    assertEquals("가입하신 이메일을 입력해 주세요.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    app.click(R.id.email_login_modifypwd_tv);
    ((TextView) app.dialog().findViewById(R.id.et_email_dialog)).setText(" kim@mail.example");
    app.clickInDialog(R.id.dialog_pwd_oktv);
    assertEquals(Arrays.asList("이메일 전송완료.", "비밀번호를 재설정 해주세요.", "확인"), app.dialogTexts());

    // Both back buttons return to the main screen with no member: main.user stays null.
    app.click(R.id.email_login_back_btn);
    app.top(LoginActivity.class);
    app.click(R.id.login_back_btn);
    MainFrameActivity main = app.top(MainFrameActivity.class);
    assertEquals(View.GONE, main.bottomNavigationView.getVisibility());
    assertNull(main.user);
  }

  // Back leaves the wrong-credentials notice up; after its button the right password logs in.
  @Test
  public void wrongCredentialsNoticeStaysOnBackAndItsButtonLetsTheMemberLogIn() {
    Seed.notFirstRun();
    String uid = Seed.member(EMAIL, PWD, "김철수");
    FirebaseAuth.getInstance().signOut();
    AppRunner app = AppRunner.start();
    app.click(R.id.user_menu);
    logInByEmail(app, EMAIL, "wrong1!");
    // The notice is not closed by Back; only its button closes it.
    app.backInDialog();
    assertTrue(app.dialogTexts().contains("이메일 주소 또는 비밀번호를"));
    app.clickInDialog(R.id.btn_single);
    // The e-mail field keeps its text after the failed attempt, so only the password is retyped.
    app.type(R.id.email_login_pwd_et, PWD).click(R.id.email_login_btn);
    app.top(MainFrameActivity.class);
    assertEquals(uid, FirebaseAuth.getInstance().getUid());
  }

  // MagazineManageFragment restarts the main screen after a log-in, not after the hub's back.
  @Test
  public void backingOutOfTheHubKeepsTheMagazinePageAndLoggingInRestartsTheMainScreen() {
    Seed.notFirstRun();
    Seed.member(EMAIL, PWD, "김철수");
    FirebaseAuth.getInstance().signOut();
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    // layout_all puts MagazineManageFragment into notmatched_frame; the test checks that it is
    // still there after the hub is left by its back button.
    app.click(main.findViewById(R.id.layout_all));
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.notmatched_frame) instanceof MagazineManageFragment);

    app.click(R.id.btn_myinfo);
    app.click(R.id.login_back_btn);
    assertSame(main, app.top());
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.notmatched_frame) instanceof MagazineManageFragment);

    app.click(R.id.btn_myinfo);
    logInByEmail(app, EMAIL, PWD);
    // After a log-in from the magazine page, the old main screen is destroyed and a new one starts
    // with fromMagazine set. AppRunner.step launches it when the stack runs empty.
    MainFrameActivity restarted = app.top(MainFrameActivity.class);
    assertTrue(main.isDestroyed());
    assertTrue(restarted.getIntent().getBooleanExtra("fromMagazine", false));
    assertEquals("김철수", text(restarted, R.id.user_id));
  }

  // A new Kakao member agrees to the terms first; a returning one goes straight in.
  @Test
  public void kakaoNewMemberAgreesToTheTermsAndAReturningOneIsSignedInDirectly() {
    Seed.notFirstRun();
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    // For an account the app has not seen, the social log-in goes to SNSTermsActivity before any
    // account is made.
    app.click(R.id.user_menu).click(R.id.login_kakao_btn);
    app.top(SNSTermsActivity.class);
    // Leaving the terms page creates no account and no sign-in.
    app.click(R.id.terms_back_btn);
    app.top(LoginActivity.class);
    assertNull(FirebaseAuth.getInstance().getCurrentUser());

    app.click(R.id.login_kakao_btn);
    app.click(R.id.btn_sign_in);
    assertEquals("서비스 이용 약관(필수) 동의해 주세요.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    // The first three checks are given and check4 is left off. Declining the ad-consent question
    // then stores event_alarm false and writes no Event_Agree_Time; compare the sign-up test,
    // where check4 is given.
    app.click(R.id.layout_check1).click(R.id.layout_check2).click(R.id.layout_check3).click(R.id.btn_sign_in);
    app.clickInDialog(R.id.btn_no); // declines the ad consent

    assertSame(main, app.top());
    String uid = FirebaseAuth.getInstance().getUid();
    assertEquals("kakao", read("Users/" + uid + "/way_login"));
    assertEquals(false, read("Users/" + uid + "/event_alarm"));
    assertNull(read("Event_Agree_Time/" + uid));
    assertEquals("Kakao user", text(main, R.id.user_id));
    app.click(R.id.user_inform_setting);
    // The password-change row is hidden for a social-log-in account.
    assertEquals(View.GONE, app.top().findViewById(R.id.user_profile_modifypwd_layout).getVisibility());
    app.click(R.id.user_profile_back_btn);

    // Log-out confirms with a single-button dialog and signs the member out.
    app.click(R.id.user_logout).clickInDialog(R.id.btn_single);
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    // For the returning account the terms step is skipped: the main screen takes the same uid at
    // once.
    app.click(R.id.user_menu).click(R.id.login_kakao_btn);
    assertSame(main, app.top());
    assertEquals(uid, FirebaseAuth.getInstance().getUid());
    assertEquals("Kakao user", text(main, R.id.user_id));
  }

  // Sign-up: the form's checks, the SMS code (read from the log, as the stand-in sends none), terms.
  @Test
  public void signUpChecksTheFormAndTheSmsCodeThenSignsTheNewMemberIn() {
    Seed.notFirstRun();
    AppRunner app = AppRunner.start();
    app.click(R.id.user_menu).click(R.id.login_signup_tv);
    app.top(UserRegisterP.class);
    // The form is checked in this order: e-mail, the password rule, the password match, then phone
    // certification. The certify button separately asks for a phone number.
    app.click(R.id.user_register_finish_btn);
    assertEquals("이메일 주소를 입력해 주세요.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    app.type(R.id.user_register_email_et, "lee@mail.example").type(R.id.user_register_pwd_et, "pass123");
    app.click(R.id.user_register_finish_btn);
    assertEquals("6자리 이상 특수문자를 포함하여", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    app.type(R.id.user_register_pwd_et, PWD).type(R.id.user_register_pwd_check_et, "pass12?");
    app.click(R.id.user_register_finish_btn);
    assertEquals("비밀번호가 일치하지 않습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    app.type(R.id.user_register_pwd_check_et, PWD).type(R.id.user_register_name_et, "이영희");
    app.click(R.id.user_register_finish_btn);
    assertEquals("휴대폰 인증을 해주세요.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    app.click(R.id.user_register_certify_btn);
    assertEquals("휴대폰 번호를 입력해 주세요.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    // The dashed number is stored with digits only, as "01098765432" below.
    app.type(R.id.user_register_phone_et, "010-9876-5432").click(R.id.user_register_certify_btn);
    app.top(CertifyPhoneActivity.class);
    String code = smsCode();
    // Builds a wrong code that differs only in its last digit: "123456" becomes "123457", and
    // "123459" wraps to "123450". This is so the mismatch notice is certain.
    typeCode(app, code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1)));
    assertEquals("인증번호가 일치하지 않습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    typeCode(app, code);
    assertEquals("인증번호가 확인되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    assertEquals("인증완료", text(app.top(UserRegisterP.class), R.id.user_register_certify_btn));
    // The phone check leaves no one signed in, so the real account is created only at the end.
    assertNull(FirebaseAuth.getInstance().getCurrentUser()); // the check's phone account is gone

    app.click(R.id.user_register_finish_btn);
    // All four checks, including the ad consent, are given here, so event_alarm ends true and
    // Event_Agree_Time is written.
    app.click(R.id.layout_check1).click(R.id.layout_check2).click(R.id.layout_check3).click(R.id.layout_check4);
    // A single-button dialog after sign-in is closed before the completion notice appears.
    app.click(R.id.btn_sign_in).clickInDialog(R.id.btn_single);
    assertEquals("회원가입이 완료되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    MainFrameActivity main = app.top(MainFrameActivity.class);
    String uid = FirebaseAuth.getInstance().getUid();
    assertEquals("lee@mail.example", read("Users/" + uid + "/email"));
    assertEquals("01098765432", read("Users/" + uid + "/ph_number"));
    assertEquals(true, read("Users/" + uid + "/event_alarm"));
    assertNotNull(read("Event_Agree_Time/" + uid));
    assertEquals("이영희", text(main, R.id.user_id));
    assertEquals(View.VISIBLE, main.bottomNavigationView.getVisibility());
  }

  // A dormant account, from MainFrameActivity.CheckLogin: cancel signs out; confirm reopens account and shop.
  @Test
  public void dormantMemberAtStartCanStaySignedOutOrReactivateAccountAndShop() {
    Seed.notFirstRun();
    String uid = Seed.member(EMAIL, PWD, "김철수");
    String shop = dormant(uid);
    AppRunner app = AppRunner.start();
    // At start, a signed-in member with status 2 is asked about reactivation before anything else.
    assertEquals("고객님은 1년 간 미접속으로 인하여 현재", app.dialogTexts().get(0));
    app.backInDialog(); // Back leaves the question up
    assertTrue(app.dialogTexts().contains("고객님은 1년 간 미접속으로 인하여 현재"));
    // Declining signs the member out and leaves both the user and the shop dormant.
    app.clickInDialog(R.id.btn_no);
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    assertEquals(2L, read("Users/" + uid + "/status"));

    // Signing in again and starting a new runner plays a fresh launch of the app with the same
    // dormant member.
    FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, PWD);
    app = AppRunner.start();
    // Back on the congratulation notice leaves it up; its button then lets the main screen load
    // the reactivated member and shop.
    app.clickInDialog(R.id.btn_yes).backInDialog();
    assertEquals("축하합니다. 휴면상태가 해제되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    assertReactivated(uid, shop);
    MainFrameActivity main = app.top(MainFrameActivity.class);
    assertEquals(View.VISIBLE, main.bottomNavigationView.getVisibility());
    assertEquals("소파하우스", text(main, R.id.shop_name));
  }

  // A dormant account, from LoginEmailActivity.DataRead: declining signs out again; confirming logs in.
  @Test
  public void dormantMemberLoggingInByEmailCanDeclineOrReactivate() {
    Seed.notFirstRun();
    String uid = Seed.member(EMAIL, PWD, "김철수");
    String shop = dormant(uid);
    FirebaseAuth.getInstance().signOut();
    AppRunner app = AppRunner.start();
    app.click(R.id.user_menu);
    logInByEmail(app, EMAIL, PWD);
    // Declining during the e-mail log-in returns to LoginEmailActivity, signed out.
    app.clickInDialog(R.id.btn_no);
    app.top(LoginEmailActivity.class);
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    assertEquals(2L, read("Users/" + uid + "/status"));

    // The typed fields keep their text, so a second click retries with the same credentials; yes
    // reactivates and the notice is closed.
    app.click(R.id.email_login_btn).clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_single);
    MainFrameActivity main = app.top(MainFrameActivity.class);
    assertReactivated(uid, shop);
    // No dialog is showing once the main screen is on top.
    assertNull(app.dialog()); // CheckLogin sees the reactivated status
    assertEquals("소파하우스", text(main, R.id.shop_name));
  }

  // The profile photo goes to Storage Profile/<uid>/; the switches go to the DB and UserPush.
  @Test
  public void profilePhotoIsUploadedAndNotificationSwitchesAreStored() throws Exception {
    Seed.notFirstRun();
    String uid = Seed.member(EMAIL, PWD, "김철수");
    AppRunner app = AppRunner.start();
    User_Profile_Acitivity profile = openProfile(app);

    // The app's own drawable supplies the picture bytes; the shadow content resolver serves them
    // for the picked content URI.
    byte[] png = Files.readAllBytes(new File("src/main/res/drawable/img_user_profile.png").toPath());
    Uri picked = Uri.parse("content://media/external/images/media/42");
    shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
    app.click(R.id.user_profile_picture);
    // No activity of the app resolves ACTION_PICK, so AppRunner records it as an outside intent.
    Intent pick = app.outsideIntents.get(app.outsideIntents.size() - 1);
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // The gallery's answer is handed straight to the profile activity, and settle lets the upload
    // and the database write run.
    shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    app.settle();
    // profile_uri is a file URI whose parent folder is firebase-storage/Profile/<uid> under the
    // files dir. The stored bytes must equal the picked ones.
    File stored = new File(Uri.parse((String) read("Users/" + uid + "/profile_uri")).getPath());
    assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/Profile/" + uid), stored.getParentFile());
    assertTrue(Arrays.equals(png, Files.readAllBytes(stored.toPath())));

    // Switch 1 writes matching_nodification false. Switch 2 shows the ad-consent notice, writes
    // event_alarm false and records an Event_Agree_Time entry.
    app.click(R.id.user_profile_switch1);
    assertEquals(false, read("Users/" + uid + "/matching_nodification"));
    app.click(R.id.user_profile_switch2);
    assertEquals("광고 등 수신 동의를 허용하지 않았습니다.\n미 허용 시 할인쿠폰 및 이벤트 참여\n메일을 수신 받으실 수 없습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    assertEquals(false, read("Users/" + uid + "/event_alarm"));
    assertNotNull(read("Event_Agree_Time/" + uid));
    Context c = RuntimeEnvironment.getApplication();
    // The default true in getBoolean means these asserts pass only if the profile wrote false into
    // the UserPush preferences.
    assertFalse(c.getSharedPreferences("UserPush", Context.MODE_PRIVATE).getBoolean("matching_nodification", true));
    assertFalse(c.getSharedPreferences("UserPush", Context.MODE_PRIVATE).getBoolean("event_alarm", true));
  }

  // The profile's "last address": the picked address is saved (old one kept as latest) and reset.
  @Test
  public void deliveryAddressIsPickedFromTheLastAddressSavedAndReset() {
    Seed.notFirstRun();
    String uid = Seed.member(EMAIL, PWD, "김철수");
    // Seeds a last-used address and detail for the "my address" choice on InputAddressActivity.
    Seed.db("Users").child(uid).child("latest_address").setValue("부산 해운대구 우동 1");
    Seed.db("Users").child(uid).child("latest_address_detail").setValue("101호");
    AppRunner app = AppRunner.start();
    openProfile(app);
    app.click(R.id.user_profile_register_address_layout);
    app.top(InputAddressActivity.class);
    // Picking the last address and going on fills the profile's field with the address and its
    // detail, joined by one space.
    app.click(R.id.textview_myaddress).click(R.id.btn_next);
    assertEquals("부산 해운대구 우동 1 101호", text(app.top(User_Profile_Acitivity.class), R.id.user_profile_address_tv));
    app.click(R.id.user_profile_save_address_btn);
    assertEquals("주소 입력이 완료되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    assertEquals("부산 해운대구 우동 1", read("Users/" + uid + "/delivery_address"));
    assertEquals("101호", read("Users/" + uid + "/delivery_address_detail"));
    // After saving, delivery_address and delivery_address_detail hold the picked values, and
    // latest_address holds the value asserted here.
    assertEquals("서울 강남구", read("Users/" + uid + "/latest_address"));

    // Cancel clears delivery_address to an empty string, not null, and empties the shown text.
    app.click(R.id.user_profile_cancel_address_btn);
    assertEquals("", read("Users/" + uid + "/delivery_address"));
    assertEquals("", text(app.top(), R.id.user_profile_address_tv));
  }

  // The address search page's part is played through its JavaScript bridge; GPS through the shadows.
  @Test
  public void addressPageFillsTheAddressFromTheSearchPageOrFromGps() throws Exception {
    Seed.notFirstRun();
    Seed.member(EMAIL, PWD, "김철수");
    AppRunner app = AppRunner.start();
    openProfile(app);
    app.click(R.id.user_profile_register_address_layout);
    InputAddressActivity input = app.top(InputAddressActivity.class);

    app.click(R.id.btn_myaddress);
    WebView web = app.top(WebViewActivity.class).findViewById(R.id.webView);
    // The search page reaches the app through the JavaScript interface registered as "TestApp".
    // Calling setAddress by reflection plays the page's answer, and setAccessible lets the call go
    // through even when the bridge's class is not public.
    Object bridge = shadowOf(web).getJavascriptInterface("TestApp");
    Method setAddress = bridge.getClass().getMethod("setAddress", String.class, String.class, String.class);
    setAddress.setAccessible(true);
    setAddress.invoke(bridge, "06236", "서울 강남구 테헤란로 152", "(역삼동)");
    app.settle();
    assertSame(input, app.top());
    // The shown text joins the address and its extra part with a space; the postcode is not shown.
    assertEquals("서울 강남구 테헤란로 152 (역삼동)", text(input, R.id.btn_myaddress_txt));

    Address gps = new Address(Locale.KOREA);
    gps.setAddressLine(0, "서울특별시 중구 세종대로 110");
    // The shadow geocoder returns this single Address for any location. simulateLocation then
    // hands the location update to the listener that the GPS button registered.
    shadowOf(input.geocoder).setFromLocation(Collections.singletonList(gps));
    app.click(R.id.btn_mygps);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(37.5663);
    fix.setLongitude(126.9779);
    fix.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) input.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    app.settle();
    assertEquals("서울특별시 중구 세종대로 110", text(input, R.id.btn_myaddress_txt));
    // The typed detail is appended after the GPS address with a space.
    app.type(R.id.et_inputaddress, "3층").click(R.id.btn_next);
    assertEquals("서울특별시 중구 세종대로 110 3층", text(app.top(User_Profile_Acitivity.class), R.id.user_profile_address_tv));
  }

  // Member info: the whole Users/<uid> is rewritten; terms links; system Back ignored; empty nickname.
  @Test
  public void memberInfoIsEditedAndTheMainScreenShowsTheNewNickname() {
    Seed.notFirstRun();
    String uid = Seed.member(EMAIL, PWD, "김철수");
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    openProfile(app);
    app.click(R.id.user_profile_modify_btn);
    UserInfo_Modify_Activity modify = app.top(UserInfo_Modify_Activity.class);
    // The system Back does nothing on the modify screen; only its own buttons leave it.
    app.back();
    assertSame(modify, app.top());
    app.click(R.id.btn_term1);
    assertEquals("서비스 이용 약관", text(app.top(TermsActivity.class), R.id.terms_view_title_tv));
    app.click(R.id.terms_view_back_btn).click(R.id.btn_term2);
    assertEquals("개인정보취급방침", text(app.top(TermsActivity.class), R.id.terms_view_title_tv));
    app.click(R.id.terms_view_back_btn);

    // A nickname of only spaces counts as empty.
    app.type(R.id.user_modify_name_et, "  ").click(R.id.user_modify_finish_btn);
    assertEquals("별명을 입력해 주세요.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    // Clicking the event check turns event_alarm off in the rewritten node.
    app.type(R.id.user_modify_name_et, "김영수").click(R.id.user_modify_event_check);
    app.click(R.id.user_modify_finish_btn).clickInDialog(R.id.btn_yes);
    assertEquals("회원 정보 수정 완료.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    assertEquals("김영수", read("Users/" + uid + "/name"));
    assertEquals(false, read("Users/" + uid + "/event_alarm"));
    // The e-mail survives the rewrite of the whole Users/<uid> node.
    assertEquals(EMAIL, read("Users/" + uid + "/email"));
    assertEquals("김영수", text(app.top(User_Profile_Acitivity.class), R.id.user_profile_name_tv));
    app.click(R.id.user_profile_back_btn);
    // The main screen shows the new nickname once the profile closes.
    assertEquals("김영수", text(main, R.id.user_id));
  }

  // Password change: reauthenticate + updatePassword, then MainFrameActivity makes the member log in again.
  @Test
  public void passwordChangeChecksTheOldAndNewPasswordsThenAsksForALogInWithTheNewOne() {
    Seed.notFirstRun();
    String uid = Seed.member(EMAIL, PWD, "김철수");
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    openProfile(app);
    app.click(R.id.user_profile_modifypwd_layout);
    app.top(UserModifyPWDActivity.class);
    // The current password is checked first, then the new-password rule, then whether the two new
    // entries match.
    app.type(R.id.user_modifypwd_pwd_et, "wrong1!").click(R.id.user_modifypwd_finish_btn);
    assertEquals("비밀번호가 일치하지 않습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    app.type(R.id.user_modifypwd_pwd_et, PWD).type(R.id.user_new_pwd_et1, "newpass1").type(R.id.user_new_pwd_et2, "newpass1");
    app.click(R.id.user_modifypwd_finish_btn);
    assertEquals("6자리 이상 특수문자를 포함하여", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    // Only the first new entry gets a special character, so the two entries now differ.
    app.type(R.id.user_new_pwd_et1, "newpass1!").click(R.id.user_modifypwd_finish_btn);
    assertEquals("새 비밀번호가 일치하지 않습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    app.type(R.id.user_new_pwd_et2, "newpass1!").click(R.id.user_modifypwd_finish_btn);
    app.clickInDialog(R.id.btn_yes);
    assertEquals("비밀번호 변경 완료.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    // After the change the member is signed out and sent to LoginEmailActivity. The old password
    // then fails.
    app.top(LoginEmailActivity.class);
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    app.type(R.id.email_login_id_et, EMAIL).type(R.id.email_login_pwd_et, PWD).click(R.id.email_login_btn);
    assertEquals("이메일 주소 또는 비밀번호를", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    app.type(R.id.email_login_pwd_et, "newpass1!").click(R.id.email_login_btn);
    // Logging in again lands on the original main-screen instance.
    assertSame(main, app.top());
    assertEquals(uid, FirebaseAuth.getInstance().getUid());
    assertEquals(View.VISIBLE, main.bottomNavigationView.getVisibility());
  }

  // Password change from the request list: the log-in with the new password brings the home screen back.
  @Test
  public void logInAgainAfterAPasswordChangeFromTheRequestListShowsTheHomeScreen() {
    Seed.notFirstRun();
    Seed.member(EMAIL, PWD, "김철수");
    AppRunner app = AppRunner.start();
    MainFrameActivity main = app.top(MainFrameActivity.class);
    // The request tab replaces the main_frame fragment. The test checks that HomeActivity is in
    // main_frame again after the log-in.
    app.click(R.id.navigation_request);
    openProfile(app);
    app.click(R.id.user_profile_modifypwd_layout);
    app.type(R.id.user_modifypwd_pwd_et, PWD).type(R.id.user_new_pwd_et1, "newpass1!").type(R.id.user_new_pwd_et2, "newpass1!");
    app.click(R.id.user_modifypwd_finish_btn).clickInDialog(R.id.btn_yes).clickInDialog(R.id.btn_single);
    app.type(R.id.email_login_id_et, EMAIL).type(R.id.email_login_pwd_et, "newpass1!").click(R.id.email_login_btn);
    assertSame(main, app.top());
    assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeActivity);
  }

  // Account deletion: the account and its own nodes go; the app is left with one main screen, for a guest.
  @Test
  public void deletingTheAccountRemovesItAndLeavesOnlyAGuestMainScreen() {
    Seed.notFirstRun();
    String uid = Seed.member(EMAIL, PWD, "김철수");
    // Deletion must remove this consent record as well.
    Seed.db("Event_Agree_Time").child(uid).setValue(new WrittenTime());
    // Seeds a back popup ad, so pressing Back on the guest main screen opens PopUpActivity.
    PopupAdvData back = new PopupAdvData(Seed.saveShop(Seed.newShop("owner", "가구점")), "가구점");
    back.imgUri = "file:///popup.png";
    Seed.db("AdvertiseMent/Popup/Back").setValue(back);
    AppRunner app = AppRunner.start();
    openProfile(app);
    // Path to deletion: delete row, delete button, yes, then the password dialog.
    app.click(R.id.user_profile_delete_layout).click(R.id.user_delete_btn).clickInDialog(R.id.btn_yes);
    ((TextView) app.dialog().findViewById(R.id.et_pwd_dialog)).setText(PWD);
    app.clickInDialog(R.id.dialog_pwd_oktv);
    assertEquals("회원 탈퇴가 완료되었습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);

    MainFrameActivity main = app.top(MainFrameActivity.class);
    assertEquals(1, app.depth());
    assertNull(main.user);
    assertEquals(View.GONE, main.bottomNavigationView.getVisibility());
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    // The old credentials no longer sign in: the account itself is gone, not only the session.
    assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, PWD).isSuccessful());
    assertNull(read("Users/" + uid));
    assertNull(read("userToken/" + uid));
    assertNull(read("Event_Agree_Time/" + uid));

    // The first Back opens the popup and the second leaves the app, so no activity remains.
    app.back(); // the back popup, then leaving the app
    app.top(PopUpActivity.class);
    app.back();
    assertNull(app.top());
  }

  // Account deletion for a seller: the business number is checked; the shop, its ads and referral places go.
  @Test
  public void deletingASellerChecksTheBusinessNumberAndRemovesTheShopWithItsAdsAndReferralPlaces() {
    Seed.notFirstRun();
    String other = Seed.member("park@mail.example", PWD, "박민수");
    // A second member with a token. Its num_alarm_seen is checked at the end, after the seller's
    // deletion.
    Seed.db("userToken").child(other).setValue("token-of-park");
    String uid = Seed.member(EMAIL, PWD, "김철수");
    String shop = Seed.saveShop(Seed.newShop(uid, "소파하우스"));
    // A banner and a recommendation that point at the seller's shop; both nodes are removed with
    // it.
    BannerData banner = new BannerData();
    banner.shopkey = shop;
    banner.setPart("개인샵 광고");
    banner.setShopName("소파하우스");
    banner.setImageUri("file:///banner.png");
    Seed.db("AdvertiseMent/Banner/b1").setValue(banner);
    RecomShopData recom = new RecomShopData();
    recom.shopkey = shop;
    Seed.db("RecomShopData/r1").setValue(recom);
    // ref1 matches only this shop, so it is closed with reason "user_deleted". ref2 is shared, so
    // its reason stays empty and only the entry at index 1 is marked deleted.
    ReferralData alone = new ReferralData();
    alone.getMatchingShopKey().add(new MatchingShopData(shop, 1, 1, 1));
    Seed.db("ReferralDatas/ref1").setValue(alone);
    ReferralData shared = new ReferralData();
    shared.getMatchingShopKey().add(new MatchingShopData("otherShop", 1, 1, 1));
    shared.getMatchingShopKey().add(new MatchingShopData(shop, 1, 1, 1));
    Seed.db("ReferralDatas/ref2").setValue(shared);
    // Seed.idle lets the seeded writes finish before the app starts and reads them.
    Seed.idle();

    AppRunner app = AppRunner.start();
    openProfile(app);
    app.click(R.id.user_profile_delete_layout).click(R.id.user_delete_btn).clickInDialog(R.id.btn_yes);
    ((TextView) app.dialog().findViewById(R.id.et_pwd_dialog)).setText(PWD);
    app.clickInDialog(R.id.dialog_pwd_oktv);
    ((TextView) app.dialog().findViewById(R.id.et_licensenum_dialog)).setText("1234567899");
    app.clickInDialog(R.id.dialog_pwd_oktv);
    assertEquals("사업자등록번호를 확인해 주세요.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    assertNotNull(read("SellerShopDatas/" + shop));

    app.click(R.id.user_delete_btn).clickInDialog(R.id.btn_yes);
    ((TextView) app.dialog().findViewById(R.id.et_pwd_dialog)).setText(PWD);
    app.clickInDialog(R.id.dialog_pwd_oktv);
    ((TextView) app.dialog().findViewById(R.id.et_licensenum_dialog)).setText("123-45-67890");
    app.clickInDialog(R.id.dialog_pwd_oktv).clickInDialog(R.id.btn_single);

    app.top(MainFrameActivity.class);
    assertNull(read("Users/" + uid));
    assertNull(read("SellerShopDatas/" + shop));
    assertNull(read("AdvertiseMent/Banner/b1"));
    assertNull(read("RecomShopData/r1"));
    assertEquals("user_deleted", read("ReferralDatas/ref1/reasonFinish"));
    assertEquals(true, read("ReferralDatas/ref1/matchingShopKey/0/isDelete"));
    assertEquals("", read("ReferralDatas/ref2/reasonFinish"));
    assertEquals(true, read("ReferralDatas/ref2/matchingShopKey/1/isDelete"));
    assertEquals(-1L, read("Users/" + other + "/num_alarm_seen"));
  }

  // Deletion refusals: an admin e-mail cannot delete; a wrong or empty password stops the deletion.
  @Test
  public void deletionIsRefusedForAdminsAndWithoutTheRightPassword() {
    Seed.notFirstRun();
    // This e-mail is refused as an admin at the delete row, before any password is asked for.
    String admin = Seed.member("admin03@mail.example", PWD, "관리자");
    AppRunner app = AppRunner.start();
    openProfile(app);
    app.click(R.id.user_profile_delete_layout);
    assertEquals("관리자 ID는 탈퇴할 수 없습니다.", app.dialogTexts().get(0));
    app.top(User_Profile_Acitivity.class);
    app.clickInDialog(R.id.btn_single).click(R.id.user_profile_back_btn);
    app.click(R.id.user_logout).clickInDialog(R.id.btn_single);

    String uid = Seed.member(EMAIL, PWD, "김철수");
    app = AppRunner.start();
    openProfile(app);
    app.click(R.id.user_profile_delete_layout).click(R.id.user_delete_btn).clickInDialog(R.id.btn_yes);
    // An empty password gets its own notice; a wrong one gets the mismatch notice. Neither deletes
    // anything.
    app.clickInDialog(R.id.dialog_pwd_oktv);
    assertEquals("비밀번호를 입력해 주세요.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single).click(R.id.user_delete_btn).clickInDialog(R.id.btn_yes);
    ((TextView) app.dialog().findViewById(R.id.et_pwd_dialog)).setText("wrong1!");
    app.clickInDialog(R.id.dialog_pwd_oktv);
    assertEquals("비밀번호가 일치하지 않습니다.", app.dialogTexts().get(0));
    app.clickInDialog(R.id.btn_single);
    app.click(R.id.user_delete_back_btn);
    app.top(User_Profile_Acitivity.class);
    // After the refusals, both members' nodes remain and the second member is still signed in.
    assertNotNull(read("Users/" + uid));
    assertNotNull(read("Users/" + admin));
    assertEquals(uid, FirebaseAuth.getInstance().getUid());
  }

  /**
   * Expects LoginActivity on top; it opens the e-mail page and submits the given credentials.
   */
  private static void logInByEmail(AppRunner app, String email, String pwd) {
    app.click(R.id.login_email_btn);
    app.type(R.id.email_login_id_et, email).type(R.id.email_login_pwd_et, pwd).click(R.id.email_login_btn);
  }

  /** RIGHT drawer (user_menu) → user_inform_setting. */
  private static User_Profile_Acitivity openProfile(AppRunner app) {
    // Expects a signed-in member: for a guest, user_menu opens LoginActivity instead.
    app.click(R.id.user_menu).click(R.id.user_inform_setting);
    return app.top(User_Profile_Acitivity.class);
  }

  /** Makes the member dormant (status 2) with a shop stopped by the server; returns the shop key. */
  private static String dormant(String uid) {
    // Status 2 on the user is what the dormant checks look for; the shop is stopped with a reason
    // and a stop time, and reactivation clears them.
    String shop = Seed.saveShop(Seed.newShop(uid, "소파하우스"));
    Seed.db("Users").child(uid).child("status").setValue(2);
    Seed.db("SellerShopDatas").child(shop).child("status").setValue(1);
    Seed.db("SellerShopDatas").child(shop).child("reason").setValue("휴면 계정");
    Seed.db("SellerShopDatas").child(shop).child("stop_time").setValue(new WrittenTime());
    // Lets these writes finish before the caller starts the app.
    Seed.idle();
    return shop;
  }

  private static void assertReactivated(String uid, String shop) {
    // Reactivation sets both statuses to 0, empties the reason and removes stop_time. It also
    // keeps the member signed in and stores the push token.
    assertEquals(0L, read("Users/" + uid + "/status"));
    assertEquals(0L, read("SellerShopDatas/" + shop + "/status"));
    assertEquals("", read("SellerShopDatas/" + shop + "/reason"));
    assertNull(read("SellerShopDatas/" + shop + "/stop_time"));
    assertEquals(uid, FirebaseAuth.getInstance().getUid());
    assertEquals(FirebaseInstanceId.getInstance().getToken(), read("userToken/" + uid));
  }

  /** The code the phone-check stand-in wrote to the log in place of an SMS. */
  private static String smsCode() {
    // Takes the last message under the FirebaseAuth tag; its final six characters are the code.
    // The certify step must have run just before.
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAuth");
    String msg = logs.get(logs.size() - 1).msg;
    return msg.substring(msg.length() - 6);
  }

  private static void typeCode(AppRunner app, String code) {
    // Ordered so that the index equals the digit: '0' maps to btn_number10, and '7' gives 7 after
    // c - '0', which is btn_number7.
    int[] keys = {R.id.btn_number10, R.id.btn_number1, R.id.btn_number2, R.id.btn_number3, R.id.btn_number4,
        R.id.btn_number5, R.id.btn_number6, R.id.btn_number7, R.id.btn_number8, R.id.btn_number9};
    for (char c : code.toCharArray()) app.click(keys[c - '0']);
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }
  /**
   * Returns the raw database value: numbers come back as Long, hence the 0L, 2L and -1L asserts.
   */
  private static Object read(String path) {
    return Seed.read(path).getValue();
  }
}
