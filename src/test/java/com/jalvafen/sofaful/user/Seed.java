package com.jalvafen.sofaful.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import org.robolectric.RuntimeEnvironment;

/** Puts data into the Firebase stand-in through its public API, as an earlier run of the app would. */
final class Seed {
  private Seed() {}

  /** The first-run guide has been seen (IntroDetailActivity's start button stores this). */
  static void notFirstRun() {
    RuntimeEnvironment.getApplication().getSharedPreferences("App", Context.MODE_PRIVATE)
        .edit().putBoolean("isFirst", false).commit();
  }

  static DatabaseReference db(String top) {
    return FirebaseDatabase.getInstance().getReference(top);
  }

  /** An e-mail member with a Users record, signed in; returns the uid. */
  static String member(String email, String password, String nick) {
    FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
    String uid = FirebaseAuth.getInstance().getUid();
    UserInformClass user = new UserInformClass(nick, "010-1234-5678", email, "", nick, "서울 강남구", true, true, true);
    db("Users").child(uid).setValue(user);
    idle();
    return uid;
  }

  /** A shop of the given owner, with its basic data, as seller registration leaves it (status 0). */
  static SellerData newShop(String ownerUid, String name) {
    SellerData shop = new SellerData(ownerUid);
    shop.getBasicData().isNew = false;
    shop.getBasicData().setShop_name(name);
    shop.getBasicData().setShop_address("서울 강남구 테헤란로 1");
    shop.getBasicData().setMobile_phone("010-2222-3333");
    shop.getBasicData().setTelephone("02-555-6666");
    shop.getBasicData().setRepresentation_name("대표 " + name);
    shop.getBasicData().setLicense_number("1234567890");
    return shop;
  }

  /** Stores the shop and links it to its owner's Users record; returns the shop key. */
  static String saveShop(SellerData shop) {
    String key = db("SellerShopDatas").push().getKey();
    db("SellerShopDatas").child(key).setValue(shop);
    db("Users").child(shop.getUID()).child("shop_key").setValue(key);
    db("Users").child(shop.getUID()).child("shop_name").setValue(shop.getBasicData().getShop_name());
    idle();
    return key;
  }

  /** What is stored at the path (or under the reference) now, read once through the public API. */
  static DataSnapshot read(String path) {
    return read(FirebaseDatabase.getInstance().getReference(path));
  }

  static DataSnapshot read(DatabaseReference ref) {
    final DataSnapshot[] out = new DataSnapshot[1];
    ref.addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot snapshot) {
        out[0] = snapshot;
      }

      @Override
      public void onCancelled(DatabaseError error) {}
    });
    idle();
    return out[0];
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
