/*
 * Runs once when the fragment's view is created. It reads every shop under SellerShopDatas, then
 * filters and sorts them in matchShops. If any shop matched, it reads ChatRooms, uploads the
 * photos one by one and writes the referral, chat rooms and keysets in writeReferral. matched and
 * chatShot carry state between these asynchronous steps, and RFdata is the host's object, changed
 * in place. Each step checks first that the fragment still has an activity, and each path that
 * does ends in setResult. setResult finishes the host with RESULT_OK and reports success through
 * isMatched and result_msg.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.CategoryRegisterData;
import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.Pair2;
import com.jalvafen.sofaful.user.model.Pair3;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.SellerRegisterData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Last page of the referral form: matches the registered shops to RFdata, stores the referral
 * with a chat room per matched shop and hands the result to MainFrameActivity (request 1).
 * A shop matches when it is complete (status 0, categories registered), is not the writer's own
 * shop, is not already matched to this user (Cur_Matching_UID), takes the item (sell/repair or
 * both), the sofa type (unless "무관") and the material, and its unit price for that material times
 * the size stays within the referral's maximum price.
 */
public class ReferralP5 extends Fragment {

    ReferralData RFdata;
    String uid;
    /**
     * Filled by matchShops, then read by writeReferral and sent back to the caller.
     */
    ArrayList<ShopData> matched = new ArrayList<>();
    /**
     * Snapshot of all chat rooms, read once before the uploads and searched in writeReferral.
     */
    DataSnapshot chatShot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_referral_p5, container, false);

        // Page 5 sends at once, so there is no way back to the form.
        ((ReferralFrameActivity) getActivity()).findViewById(R.id.referral_back_btn).setVisibility(View.INVISIBLE);

        RFdata = ((ReferralFrameActivity) getActivity()).RFdata;
        uid = FirebaseAuth.getInstance().getUid();

        FirebaseDatabase.getInstance().getReference("SellerShopDatas").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The callback can arrive after the fragment is detached; then nothing is done.
                if (getActivity() == null)
                    return;
                matchShops(dataSnapshot);
                if (matched.isEmpty()) {
                    // With no match nothing will be uploaded, so the compressed local copies are
                    // deleted here.
                    for (seller_ImageData image : RFdata.getImageDataset())
                        new File(Uri.parse(image.getImg_uri()).getPath()).delete();
                    setResult(new Intent(), false, "조건에 맞는 업체가 없습니다.");
                } else {
                    // ChatRooms is read before the uploads, so writeReferral can search it without
                    // another read.
                    FirebaseDatabase.getInstance().getReference("ChatRooms").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            chatShot = snapshot;
                            uploadImage(0);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            setResult(new Intent(), false, "의뢰서를 보내지 못했습니다.");
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                setResult(new Intent(), false, "의뢰서를 보내지 못했습니다.");
            }
        });

        return view;
    }

    public void matchShops(DataSnapshot shops) {
        String item = RFdata.getRegister_item();
        // The title of price_range names the material, and its maximum is the budget.
        Pair3 price_range = item.equals("sell") ? RFdata.getSell_price() : RFdata.getRepair_price();
        // Looked up lazily, at most once per call, and only after the first shop that has a stored
        // latitude.
        double[] here = null;
        boolean located = false;

        for (DataSnapshot shot : shops.getChildren()) {
            // shopNum is a counter stored among the shops, not a shop, so it is skipped.
            if (shot.getKey().equals("shopNum"))
                continue;
            SellerData seller = shot.getValue(SellerData.class);
            CategoryRegisterData category = seller.getCategoryData();
            // Cur_Matching_UID/uid is set by writeReferral, so a shop that has already received a
            // referral from this user is skipped.
            if (seller.status != 0 || category == null || category.isNew || seller.getUID().equals(uid)
                    || shot.child("Cur_Matching_UID").child(uid).exists())
                continue;
            // A shop registered for "both" takes sell and repair referrals.
            if (!category.getRegister_item().equals(item) && !category.getRegister_item().equals("both"))
                continue;
            // 7 is "무관" (any type).
            if (RFdata.getCheckbox_category1() != 7 && !category.getCheckbox_category1().contains(RFdata.getCheckbox_category1()))
                continue;

            // The unit price (minimum price per seat) the shop registered for the referral's material.
            ArrayList<Pair2> unit_prices = item.equals("sell") ? category.getUnit_sell_prices() : category.getUnit_repair_prices();
            Pair2 unit = null;
            if (unit_prices != null) {
                for (Pair2 p : unit_prices) {
                    // There is no break, so when titles repeat the last matching entry wins.
                    if (p.getTitle().equals(price_range.getTitle()))
                        unit = p;
                }
            }
            if (unit == null)
                continue;
            // Example: unit price 150000 and size 3 give 450000. A maximum of "400000" skips the
            // shop; "500000" keeps it. A maximum that is not a number makes parseDouble throw.
            double price = (double) unit.getUnitprice() * RFdata.getSize_category();
            if (price > Double.parseDouble(price_range.getMaxprice()))
                continue;

            // Distance to the shop's stored position; the referral's address is looked up once, when
            // a shop has one. A distance that cannot be measured counts as farthest.
            SellerRegisterData basic = seller.getBasicData();
            double distance = Double.MAX_VALUE;
            if (basic.getShop_latitude() != null) {
                if (!located) {
                    // If the lookup returns null, every shop keeps MAX_VALUE as its distance.
                    here = Utils.getLocation(getActivity(), RFdata.getAddress());
                    located = true;
                }
                if (here != null)
                    distance = Utils.distance(here[0], here[1], basic.getShop_latitude(), basic.getShop_longitude(), "kilometer");
            }

            // Each match keeps the shop key, the computed price, the distance and the shop's
            // score.
            matched.add(new ShopData(new MatchingShopData(shot.getKey(), price, distance, seller.getScore()), "", null, seller));
        }

        // Stored in the referral's own order: ListShopMatched shows that order as loaded.
        if (RFdata.getMatching_order().equals("distance"))
            Collections.sort(matched, new ShopSortingDistane());
        else if (RFdata.getMatching_order().equals("estimate"))
            Collections.sort(matched, new ShopSortingService());
        else
            Collections.sort(matched, new ShopSortingPrice());
    }

    /**
     * Uploads ReferralP4's compressed photos one after another, replacing each local entry with
     * its download URL, and deletes the local copy.
     */
    public void uploadImage(final int index) {
        if (getActivity() == null)
            return;
        // After the last photo (or at once, with no photos) the referral is written.
        if (index == RFdata.getImageDataset().size()) {
            writeReferral();
            return;
        }
        final Uri file = Uri.parse(RFdata.getImageDataset().get(index).getImg_uri());
        // A push key is a unique name, so uploads never overwrite each other.
        final String name = FirebaseDatabase.getInstance().getReference().push().getKey();
        FirebaseStorage.getInstance().getReference().child("Referral/" + uid + "/" + name + ".png").putFile(file)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The local entry is replaced by the download URL and the upload key. Only
                        // after all uploads succeed does RFdata hold URLs alone.
                        RFdata.getImageDataset().set(index, new seller_ImageData(taskSnapshot.getDownloadUrl().toString(), name));
                        new File(file.getPath()).delete();
                        // The next upload starts only after this one succeeds, so uploads run one
                        // at a time in list order.
                        uploadImage(index + 1);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failure stops the chain; earlier entries keep their uploaded URLs.
                        setResult(new Intent(), false, "의뢰서를 보내지 못했습니다.");
                    }
                });
    }

    public void writeReferral() {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        UserInformClass user = ((ReferralFrameActivity) getActivity()).user;
        String key = db.getReference("ReferralDatas").push().getKey();

        ArrayList<MatchingShopData> matchingShopKey = new ArrayList<>();
        for (ShopData shop : matched)
            matchingShopKey.add(shop.matchingShopData);
        RFdata.setMatchingShopKey(matchingShopKey);
        RFdata.writtenTime = new WrittenTime();
        db.getReference("ReferralDatas").child(key).setValue(RFdata);
        // 1 marks a referral the user wrote. Matched sellers get 0 below.
        db.getReference("User_Referral_Keyset").child(uid).child(key).setValue(1);

        long now = System.currentTimeMillis();
        // Date and time strings for a new room, formatted in the Korean locale.
        String last_date = new SimpleDateFormat("yy/MM/dd", Locale.KOREAN).format(now);
        String last_time = new SimpleDateFormat("a h:mm", Locale.KOREAN).format(now);

        for (ShopData shop : matched) {
            String seller_id = shop.sellerData.getUID();

            // One room per user and seller: a room left from an earlier referral is reused.
            String roomKey = null;
            ChatRoomData room = null;
            // The first room in the snapshot with this user and seller is reused.
            for (DataSnapshot shot : chatShot.getChildren()) {
                ChatRoomData data = shot.getValue(ChatRoomData.class);
                if (data.user_id.equals(uid) && data.seller_id.equals(seller_id)) {
                    roomKey = shot.getKey();
                    room = data;
                    // A reused room is reset with ReStart before it is rewritten.
                    room.ReStart();
                    break;
                }
            }
            if (room == null) {
                roomKey = db.getReference("ChatRooms").push().getKey();
                room = new ChatRoomData("", uid, seller_id, user.nick_name, shop.sellerData.getBasicData().getShop_name(),
                        user.profile_uri, shop.sellerData.getImageData().getImg_url().get(0).getImg_uri(), last_date, roomKey, last_time);
            }
            // Reused or new, the room is pointed at this referral and takes this match's figures.
            room.referral_key = key;
            room.shop_key = shop.matchingShopData.shopKey;
            room.price = shop.matchingShopData.price;
            room.distance = shop.matchingShopData.distance;
            room.service = shop.matchingShopData.service;
            // The shop keeps its room, so the caller gets each room with the matched list.
            shop.chatroom_key = roomKey;
            shop.chatRoomData = room;

            db.getReference("ChatRooms").child(roomKey).setValue(room);
            db.getReference("User_Chatroom_Keyset").child(uid).child(roomKey).setValue(1);
            db.getReference("User_Chatroom_Keyset").child(seller_id).child(roomKey).setValue(1);
            // 0: a received referral still open for the seller (ReferralAdapter shades it at 1).
            db.getReference("User_Referral_Keyset").child(seller_id).child(key).setValue(0);
            // Marks the shop as matched to this user, which makes matchShops skip it on later
            // referrals.
            db.getReference("SellerShopDatas").child(shop.matchingShopData.shopKey).child("Cur_Matching_UID").child(uid).setValue(1);
        }

        // The daily count MainFrameActivity.startReferral checks.
        user.num_referral_day++;
        user.last_referral_time = new WrittenTime();
        // Only these two fields are written, not the whole Users record.
        db.getReference("Users").child(uid).child("num_referral_day").setValue(user.num_referral_day);
        db.getReference("Users").child(uid).child("last_referral_time").setValue(user.last_referral_time);

        Intent intent = new Intent();
        intent.putExtra("referraldata", RFdata);
        intent.putExtra("referralkey", key);
        intent.putExtra("matched", matched);
        setResult(intent, true, matched.size() + "개의 업체에 의뢰서를 보냈습니다.");
    }

    /**
     * Finishes the host with the request-1 result.
     */
    public void setResult(Intent intent, boolean isMatched, String msg) {
        if (getActivity() == null)
            return;
        intent.putExtra("isMatched", isMatched);
        intent.putExtra("result_msg", msg);
        intent.putExtra("userdata", ((ReferralFrameActivity) getActivity()).user);
        // The host always finishes with RESULT_OK. A failure shows only as isMatched false with
        // its message.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
