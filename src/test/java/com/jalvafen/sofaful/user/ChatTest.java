package com.jalvafen.sofaful.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The chat list (user and seller modes, filters, search, delete) and a chat room. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
  private static final String PWD = "secret1";

  @Test
  public void userAndShopExchangeMessagesWithUnreadCounts() {
    Seed.notFirstRun();
    String seller = Seed.member("seller@mail.example", PWD, "공방주인");
    String shop = Seed.saveShop(Seed.newShop(seller, "소파공방"));
    String user = Seed.member("user@mail.example", PWD, "고객님");
    String room = seedRoom(user, "고객님", seller, "소파공방", shop);
    AppRunner app = AppRunner.start();

    app.click(R.id.navigation_chat);
    assertEquals(Arrays.asList("소파공방"), nicks(app));
    app.click(row(app, 0));
    assertEquals("소파공방", ((TextView) app.top(ChatActivity.class).findViewById(R.id.chat_title)).getText().toString());
    app.type(R.id.chat_message, "소파 견적 문의드려요");
    app.click(R.id.chat_send_btn);
    assertTrue(app.screenTexts().contains("소파 견적 문의드려요"));
    assertEquals(2, Seed.read(Seed.db("ChatDatas").child(room)).getChildrenCount()); // a date row, then the message
    assertEquals("소파 견적 문의드려요", Seed.read(Seed.db("ChatRooms").child(room).child("last_msg")).getValue());
    assertEquals(1L, Seed.read(Seed.db("ChatRooms").child(room).child("num_seen_seller")).getValue());
    assertEquals(1L, Seed.read(Seed.db("Users").child(seller).child("num_chat_seen")).getValue());

    app.back();
    signInAs(app, "seller@mail.example");
    View badge = app.top().findViewById(R.id.chat_badge_oval);
    assertEquals("1", ((TextView) app.top().findViewById(R.id.chat_badge_tv)).getText().toString());
    assertEquals(View.VISIBLE, badge.getVisibility());
    app.click(R.id.sellerchatlayout);
    assertEquals("판매", ((TextView) spinner(app).getSelectedView()).getText().toString());
    assertEquals(Arrays.asList("고객님"), nicks(app));
    assertTrue(app.screenTexts().contains("소파 견적 문의드려요"));
    assertEquals(0xfffffcdf, ((ColorDrawable) ((View) row(app, 0).findViewById(R.id.layout_background)).getBackground()).getColor());
    assertEquals(0L, Seed.read(Seed.db("Users").child(seller).child("num_chat_seen")).getValue());
    assertEquals(View.GONE, badge.getVisibility());

    app.click(row(app, 0));
    assertEquals(0L, Seed.read(Seed.db("ChatRooms").child(room).child("num_seen_seller")).getValue());
    assertEquals("고객님", ((TextView) app.top().findViewById(R.id.chat_id)).getText().toString());
    app.type(R.id.chat_message, "네, 사진 부탁드립니다");
    app.click(R.id.chat_send_btn);
    assertTrue(app.screenTexts().containsAll(Arrays.asList("소파 견적 문의드려요", "네, 사진 부탁드립니다")));
    assertEquals(3, Seed.read(Seed.db("ChatDatas").child(room)).getChildrenCount());
    assertEquals(1L, Seed.read(Seed.db("ChatRooms").child(room).child("num_seen_user")).getValue());
    assertEquals(1L, Seed.read(Seed.db("Users").child(user).child("num_chat_seen")).getValue());
  }

  @Test
  public void listShowsUserAndSellerRoomsFilteredByReadStateAndName() {
    Seed.notFirstRun();
    String s1 = Seed.member("s1@mail.example", PWD, "주인1");
    String shop1 = Seed.saveShop(Seed.newShop(s1, "소파공방"));
    String s2 = Seed.member("s2@mail.example", PWD, "주인2");
    String shop2 = Seed.saveShop(Seed.newShop(s2, "가구나라"));
    String other = Seed.member("other@mail.example", PWD, "이웃");
    String me = Seed.member("me@mail.example", PWD, "나");
    String myShop = Seed.saveShop(Seed.newShop(me, "내가게"));
    String unread = seedRoom(me, "나", s1, "소파공방", shop1);
    Seed.db("ChatRooms").child(unread).child("num_seen_user").setValue(2);
    seedRoom(me, "나", s2, "가구나라", shop2);
    seedRoom(other, "이웃", me, "내가게", myShop);
    AppRunner app = AppRunner.start();

    app.click(R.id.userchatlayout); // RIGHT drawer: the rooms where I am the customer
    assertEquals("구매", ((TextView) spinner(app).getSelectedView()).getText().toString());
    assertEquals(Arrays.asList("가구나라", "소파공방"), nicks(app));
    spinner(app).setSelection(0);
    app.settle();
    assertEquals(Arrays.asList("이웃", "가구나라", "소파공방"), nicks(app));
    app.click(R.id.chat_list_filter_btn);
    app.clickInDialog(R.id.diallayout3); // unread only
    assertEquals(Arrays.asList("소파공방"), nicks(app));
    assertNull(app.dialog());
    app.click(R.id.chat_list_filter_btn);
    app.clickInDialog(R.id.diallayout2); // read only
    assertEquals(Arrays.asList("이웃", "가구나라"), nicks(app));
    app.click(R.id.chat_list_filter_btn);
    app.clickInDialog(R.id.diallayout1);

    app.click(R.id.chat_list_search_btn);
    app.type(R.id.search_msg, "가구");
    assertEquals(Arrays.asList("가구나라"), nicks(app));
    CharSequence nick = ((TextView) list(app).getChildAt(0).findViewById(R.id.chat_list_nickname)).getText();
    assertEquals(1, ((Spanned) nick).getSpans(0, nick.length(), BackgroundColorSpan.class).length);
    app.click(R.id.chat_search_close);
    assertEquals(3, nicks(app).size());

    app.click(R.id.sellerchatlayout); // LEFT drawer: the rooms of my shop
    assertEquals("판매", ((TextView) spinner(app).getSelectedView()).getText().toString());
    assertEquals(Arrays.asList("이웃"), nicks(app));
  }

  @Test
  public void aRoomLeftByTheUserStopsTheSellerAndGoesWhenTheSellerLeavesToo() {
    Seed.notFirstRun();
    String seller = Seed.member("seller@mail.example", PWD, "공방주인");
    String shop = Seed.saveShop(Seed.newShop(seller, "소파공방"));
    String user = Seed.member("user@mail.example", PWD, "고객님");
    String room = seedRoom(user, "고객님", seller, "소파공방", shop);
    String ref = (String) Seed.read(Seed.db("ChatRooms").child(room).child("referral_key")).getValue();
    Seed.db("ChatDatas").child(room).push().setValue(new ChatData("문의드려요", "", "고객님", "오후 1:00", false, "", "24/01/01", "user"));
    AppRunner app = AppRunner.start();

    app.click(R.id.navigation_chat);
    deleteFirstRoom(app);
    assertEquals("선택하신 상담내역이 삭제되었습니다.", dialogText());
    assertEquals(false, Seed.read(Seed.db("ChatRooms").child(room).child("isUser")).getValue());
    assertEquals(true, Seed.read(Seed.db("ChatRooms").child(room).child("chk_solo")).getValue());
    assertTrue(Seed.read(Seed.db("ChatDatas").child(room)).exists());
    assertFalse(Seed.read(Seed.db("User_Chatroom_Keyset").child(user).child(room)).exists());
    assertFalse(Seed.read(Seed.db("SellerShopDatas").child(shop).child("Cur_Matching_UID").child(user)).exists());
    // The shop was the request's last match: the request goes from both sides.
    assertFalse(Seed.read(Seed.db("ReferralDatas").child(ref)).exists());
    assertFalse(Seed.read(Seed.db("User_Referral_Keyset").child(user).child(ref)).exists());
    assertFalse(Seed.read(Seed.db("User_Referral_Keyset").child(seller).child(ref)).exists());
    assertEquals(-1L, Seed.read(Seed.db("Users").child(seller).child("num_alarm_seen")).getValue());
    app.click(shown().findViewById(R.id.btn_single));
    assertEquals(0, nicks(app).size());

    signInAs(app, "seller@mail.example");
    app.click(R.id.sellerchatlayout);
    app.click(row(app, 0));
    app.type(R.id.chat_message, "계신가요?");
    app.click(R.id.chat_send_btn);
    assertEquals("상대방이 대화방을 나갔습니다.", dialogText());
    assertEquals(1, Seed.read(Seed.db("ChatDatas").child(room)).getChildrenCount());
    app.click(shown().findViewById(R.id.btn_single));
    app.back();
    deleteFirstRoom(app);
    assertFalse(Seed.read(Seed.db("ChatRooms").child(room)).exists());
    assertFalse(Seed.read(Seed.db("ChatDatas").child(room)).exists());
    assertFalse(Seed.read(Seed.db("User_Chatroom_Keyset").child(seller).child(room)).exists());
  }

  @Test
  public void deletingARoomKeepsItForTheSellerWhenALeftRoomIsStillKeyed() {
    Seed.notFirstRun();
    String seller = Seed.member("seller@mail.example", PWD, "공방주인");
    String shop = Seed.saveShop(Seed.newShop(seller, "소파공방"));
    String s2 = Seed.member("s2@mail.example", PWD, "주인2");
    String shop2 = Seed.saveShop(Seed.newShop(s2, "가구나라"));
    String user = Seed.member("user@mail.example", PWD, "고객님");
    String room = seedRoom(user, "고객님", seller, "소파공방", shop);
    String ref = (String) Seed.read(Seed.db("ChatRooms").child(room).child("referral_key")).getValue();
    Seed.db("ReferralDatas").child(ref).child("matchingShopKey").child("1").setValue(new MatchingShopData(shop2, 90000, 5, 0));
    // A room I left whose key a late message wrote back, and a key whose room is gone.
    String left = seedRoom(user, "고객님", s2, "가구나라", shop2);
    Seed.db("ChatRooms").child(left).child("isUser").setValue(false);
    Seed.db("ChatRooms").child(left).child("chk_solo").setValue(true);
    String gone = Seed.db("ChatRooms").push().getKey();
    Seed.db("User_Chatroom_Keyset").child(user).child(gone).setValue(1);
    AppRunner app = AppRunner.start();

    app.click(R.id.navigation_chat);
    assertEquals(Arrays.asList("소파공방"), nicks(app));
    assertFalse(Seed.read(Seed.db("User_Chatroom_Keyset").child(user).child(gone)).exists());
    deleteFirstRoom(app);
    assertEquals(false, Seed.read(Seed.db("ChatRooms").child(room).child("isUser")).getValue());
    assertEquals(true, Seed.read(Seed.db("ChatRooms").child(room).child("isSeller")).getValue());
    // The request keeps its other match and stays the user's; the seller loses it.
    assertEquals(1, Seed.read(Seed.db("ReferralDatas").child(ref).child("matchingShopKey")).getChildrenCount());
    assertEquals(shop2, Seed.read(Seed.db("ReferralDatas").child(ref).child("matchingShopKey").child("0").child("shopKey")).getValue());
    assertTrue(Seed.read(Seed.db("User_Referral_Keyset").child(user).child(ref)).exists());
    assertFalse(Seed.read(Seed.db("User_Referral_Keyset").child(seller).child(ref)).exists());
  }

  @Test
  public void chatPushOpensTheRoomWhereSearchMarksMessages() {
    Seed.notFirstRun();
    String seller = Seed.member("seller@mail.example", PWD, "공방주인");
    String shop = Seed.saveShop(Seed.newShop(seller, "소파공방"));
    String user = Seed.member("user@mail.example", PWD, "고객님");
    String room = seedRoom(user, "고객님", seller, "소파공방", shop);
    Seed.db("ChatDatas").child(room).push().setValue(new ChatData("견적서 보내드렸습니다", "", "소파공방", "오후 1:00", false, "", "24/01/01", "seller"));
    Seed.db("ChatRooms").child(room).child("num_seen_user").setValue(1);
    Seed.db("Users").child(user).child("num_chat_seen").setValue(1);
    Seed.idle();
    AppRunner app = AppRunner.start(AppRunner.launcherIntent()
        .putExtra("push_click", "chat").putExtra("to_uid", user).putExtra("roomkey", room));

    ChatActivity chat = app.top(ChatActivity.class);
    assertEquals("소파공방", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
    assertEquals(0L, Seed.read(Seed.db("ChatRooms").child(room).child("num_seen_user")).getValue());
    assertEquals(0L, Seed.read(Seed.db("Users").child(user).child("num_chat_seen")).getValue());
    app.click(R.id.chat_search_btn);
    assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_search_layout).getVisibility());
    app.type(R.id.chat_search_msg, "견적");
    CharSequence msg = ((TextView) chat.findViewById(R.id.receive_message)).getText();
    assertEquals(0, ((Spanned) msg).getSpanStart(((Spanned) msg).getSpans(0, msg.length(), BackgroundColorSpan.class)[0]));
    app.type(R.id.chat_message, "   ");
    app.click(R.id.chat_send_btn);
    assertEquals(1, Seed.read(Seed.db("ChatDatas").child(room)).getChildrenCount());
  }

  @Test
  public void matchedShopListOpensTheRoomAndGetsItBack() {
    Seed.notFirstRun();
    String seller = Seed.member("seller@mail.example", PWD, "공방주인");
    // A shop ReferralP5 can match: categories and a photo registered.
    SellerData registered = Seed.newShop(seller, "소파공방");
    registered.getImageData().getImg_url().add(new seller_ImageData("", "front"));
    registered.getCategoryData().getCheckbox_category1().add(0);
    registered.getCategoryData().getCheckbox_category2().add(0);
    String shop = Seed.saveShop(registered);
    String user = Seed.member("user@mail.example", PWD, "고객님");
    String room = seedRoom(user, "고객님", seller, "소파공방", shop);
    AppRunner app = AppRunner.start();

    app.click(R.id.navigation_request);
    app.click(find(app, R.id.btn_referral_detail2));
    assertTrue(app.screenTexts().contains("매칭된 업체"));
    app.click(find(app, R.id.shop_list_chat_btn));
    app.type(R.id.chat_message, "방문 상담 가능할까요?");
    app.click(R.id.chat_send_btn);
    assertEquals("방문 상담 가능할까요?", Seed.read(Seed.db("ChatRooms").child(room).child("last_msg")).getValue());
    app.back();
    app.top(MainFrameActivity.class);
    assertTrue(app.screenTexts().containsAll(Arrays.asList("매칭된 업체", "소파공방")));
  }

  /** Long-presses the first room, taps the delete button and confirms. */
  private static void deleteFirstRoom(AppRunner app) {
    row(app, 0).performLongClick();
    app.click(R.id.chat_list_delete_btn);
    app.clickInDialog(R.id.btn_yes);
  }

  /** The first view with the given id on screen, list rows included. */
  private static View find(AppRunner app, int id) {
    List<View> all = new ArrayList<>();
    collect(app.top().getWindow().getDecorView(), id, all);
    return all.get(0);
  }

  private static void collect(View v, int id, List<View> out) {
    if (v.getId() == id) {
      out.add(v);
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        collect(((ViewGroup) v).getChildAt(i), id, out);
      }
    }
  }

  /** Signs out through the RIGHT drawer and signs in again with e-mail, as a user does. */
  private static void signInAs(AppRunner app, String email) {
    app.click(R.id.user_menu);
    app.click(R.id.user_logout);
    app.clickInDialog(R.id.btn_single);
    app.click(R.id.user_menu);
    app.click(R.id.login_email_btn);
    app.type(R.id.email_login_id_et, email);
    app.type(R.id.email_login_pwd_et, PWD);
    app.click(R.id.email_login_btn);
    app.top(MainFrameActivity.class);
  }

  /** The CustomDialog shown last that is still showing (a loading dialog may have come after it). */
  private static Dialog shown() {
    List<Dialog> all = ShadowDialog.getShownDialogs();
    for (int i = all.size() - 1; i >= 0; i--) {
      if (all.get(i).isShowing() && all.get(i).findViewById(R.id.dialog_text1) != null) {
        return all.get(i);
      }
    }
    return null;
  }

  private static String dialogText() {
    return ((TextView) shown().findViewById(R.id.dialog_text1)).getText().toString();
  }

  private static Spinner spinner(AppRunner app) {
    return (Spinner) app.top().findViewById(R.id.main_chat_list_spinner);
  }

  private static RecyclerView list(AppRunner app) {
    return (RecyclerView) app.top().findViewById(R.id.chat_list_recycle);
  }

  private static View row(AppRunner app, int i) {
    return list(app).getChildAt(i).findViewById(R.id.chat_list_item_layout);
  }

  /** The other sides' names in the chat list, top to bottom. */
  private static List<String> nicks(AppRunner app) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list(app).getChildCount(); i++) {
      out.add(((TextView) list(app).getChildAt(i).findViewById(R.id.chat_list_nickname)).getText().toString());
    }
    return out;
  }

  /** A quote request matched to the shop, with its chat room, as ReferralP5.writeReferral leaves them. */
  private static String seedRoom(String user, String userNick, String seller, String shopName, String shop) {
    String ref = Seed.db("ReferralDatas").push().getKey();
    ReferralData referral = new ReferralData();
    referral.setClientUID(user);
    ArrayList<MatchingShopData> matching = new ArrayList<>();
    matching.add(new MatchingShopData(shop, 100000, 3, 0));
    referral.setMatchingShopKey(matching);
    Seed.db("ReferralDatas").child(ref).setValue(referral);
    Seed.db("User_Referral_Keyset").child(user).child(ref).setValue(1);
    Seed.db("User_Referral_Keyset").child(seller).child(ref).setValue(0);
    String room = Seed.db("ChatRooms").push().getKey();
    ChatRoomData data = new ChatRoomData("", user, seller, userNick, shopName, "", "", "24/01/01", room, "오후 1:00");
    data.referral_key = ref;
    data.shop_key = shop;
    data.price = 100000.0;
    Seed.db("ChatRooms").child(room).setValue(data);
    Seed.db("User_Chatroom_Keyset").child(user).child(room).setValue(1);
    Seed.db("User_Chatroom_Keyset").child(seller).child(room).setValue(1);
    Seed.db("SellerShopDatas").child(shop).child("Cur_Matching_UID").child(user).setValue(1);
    Seed.idle();
    return room;
  }
}
