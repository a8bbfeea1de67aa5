/*
 * Shows the rating page inside EstimateFrameActivity, using the referral, shop and user that the
 * host activity holds. A new rating goes through register, an optional photo upload to Storage,
 * and writeEstimate. writeEstimate pushes the EstimateItem and recomputes the shop's average and
 * count. finishReferral then rewrites the whole ReferralDatas entry as finished and shows a dialog
 * that ends the host. activity.isWrited is raised before any write and is lowered only when the
 * upload fails. For a finished referral, the views are filled from finished_estimatItem and locked
 * instead.
 */
package com.jalvafen.sofaful.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.ShopEstimateData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page 2 of EstimateFrameActivity: the user rates the shop being estimated. Writing the rating
 * finishes the referral (one rating per referral). A finished referral opens here read-only, with
 * the rating it was finished with.
 */
public class EstimateP2 extends Fragment {

    /**
     * The cast requires the host to be EstimateFrameActivity. Its fields (RFdata, RFkey,
     * shopDataset, user, intent) are read throughout.
     */
    EstimateFrameActivity activity;
    RatingBar rating_score, rating_product, rating_shipment;
    EditText et_text;
    ImageView img_photo;
    /**
     * null means no photo. It is set only by onActivityResult, and only when the picked item
     * resolves to a file path.
     */
    Uri photoUri;
    CustomDialog dialog;
    Customloading progressloading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_estimate_p2, container, false);
        activity = (EstimateFrameActivity) getActivity();
        progressloading = new Customloading(activity);

        ((Button) activity.findViewById(R.id.estimate_back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop list opens this page without the list page, so back leaves the screen.
                if (activity.intent.getStringExtra("from").equals("shoplist"))
                    activity.finish();
                else
                    activity.Replace_Page(-1);
            }
        });
        ((Button) activity.findViewById(R.id.estimate_right_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isHome true lets the caller tell this exit from the others.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("isHome", true));
                activity.finish();
            }
        });

        rating_score = view.findViewById(R.id.estimate_score_rating);
        rating_product = view.findViewById(R.id.estimate_product_rating);
        rating_shipment = view.findViewById(R.id.estimate_shipment_rating);
        et_text = view.findViewById(R.id.estimate_text_et);
        img_photo = view.findViewById(R.id.estimate_photo_img);
        Button btn_register = view.findViewById(R.id.estimate_register_btn);

        // Defaults to the shop being rated. For a finished referral, the shop flagged isEstimated
        // replaces it; if several are flagged the last wins, and if none are flagged the default
        // stays.
        SellerData shop = activity.estimatingShop;
        if (activity.RFdata.isFinish) {
            for (ShopEstimateData data : activity.RFdata.finished_shop_dataset) {
                if (data.isEstimated)
                    shop = data.shopdata;
            }
            EstimateItem item = activity.RFdata.finished_estimatItem;
            // score must be non-null. The optional ratings are stored as "<n>점", so "4점" becomes
            // "4" and then 4.0.
            rating_score.setRating(item.score.floatValue());
            if (item.productType != null)
                rating_product.setRating(Float.parseFloat(item.productType.replace("점", "")));
            if (item.shipmentScore != null)
                rating_shipment.setRating(Float.parseFloat(item.shipmentScore.replace("점", "")));
            // Turns the bars into display-only indicators.
            rating_score.setIsIndicator(true);
            rating_product.setIsIndicator(true);
            rating_shipment.setIsIndicator(true);
            et_text.setText(item.estimateText);
            et_text.setEnabled(false);
            if (item.estimationsData != null)
                Glide.with(this).load(item.estimationsData.img_url).centerCrop().into(img_photo);
            btn_register.setVisibility(View.GONE);
        } else {
            img_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same request code 1 is used for the permission request and the picker.
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (Utils.hasPermission(getActivity(), permissions))
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                    else
                        Utils.requestPermissions(getActivity(), permissions, 1);
                }
            });
            btn_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    register();
                }
            });
        }

        ((TextView) view.findViewById(R.id.estimate_shop_name)).setText(shop.getBasicData().getShop_name());
        // The shop must have basic data and at least one image, since get(0) is read unchecked.
        Glide.with(this).load(shop.getImageData().getImg_url().get(0).getImg_uri()).centerCrop()
                .into((ImageView) view.findViewById(R.id.estimate_shop_img));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results use request code 1. A photo is kept only when a file path resolves,
        // because register later compresses the file at that path.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && Utils.getPathFromUri(data.getData(), activity) != null) {
            photoUri = data.getData();
            Glide.with(this).load(photoUri).centerCrop().into(img_photo);
        }
    }

    public void register() {
        // Checks the overall score first, then the text. Product and shipment ratings are
        // optional.
        if (rating_score.getRating() == 0) {
            showDialog("서비스 평점을 선택해 주세요.");
        } else if (et_text.getText().toString().trim().equals("")) {
            showDialog("평가 내용을 입력해 주세요.");
        } else {
            progressloading.show();
            // Keeps the host's referral listener from closing the screen on this page's own write.
            activity.isWrited = true;
            if (photoUri == null) {
                writeEstimate(null);
            } else {
                // The compressed file is what gets uploaded. It is deleted after either outcome.
                final File file = Utils.compressImageFile(new File(Utils.getPathFromUri(photoUri, activity)));
                // push().getKey() is used only for a unique name; nothing is written at that
                // database path. The name is stored with the URL as img_name.
                final String name = FirebaseDatabase.getInstance().getReference().push().getKey();
                FirebaseStorage.getInstance().getReference().child("Estimations/" + activity.estimatingShopKey.shopKey + "/" + name + ".png")
                        .putFile(Uri.fromFile(file)).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                EstimateItem.estimationsData photo = new EstimateItem.estimationsData();
                                photo.setImg_url(taskSnapshot.getDownloadUrl().toString());
                                photo.setImg_name(name);
                                file.delete();
                                writeEstimate(photo);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                file.delete();
                                // Lowering the flag lets the host's referral listener act again,
                                // and the user may tap register once more.
                                activity.isWrited = false;
                                progressloading.dismiss();
                                showDialog("사진 업로드에 실패했습니다. 다시 시도해 주세요.");
                            }
                        });
            }
        }
    }

    /**
     * Adds the rating under the shop's Estimations, then stores the shop's count and average over
     * all of them.
     */
    public void writeEstimate(EstimateItem.estimationsData photo) {
        final String shopKey = activity.estimatingShopKey.shopKey;
        ReferralData referral = activity.RFdata;

        // What was asked for, shown as tags under the rating (ClientEstimationAdapter).
        String[] category_text1 = {"일반 소파", "일자형 소파", "코너형 소파", "스툴 및 벤치", "붙박이 소파", "의자 등 기타", "리클라이너"};
        String[] category_text3 = {"일반 가죽", "고급 가죽", "최고급 가죽", "인조 가죽", "패브릭 및 기타"};
        HashMap<String, String> details = new HashMap<>();
        // category1 is added only for an index within the seven names; index 7 leaves it out.
        // material and place use their indexes directly. A size of 3 gives "3인용".
        if (referral.getCheckbox_category1() < category_text1.length)
            details.put("category1", category_text1[referral.getCheckbox_category1()]);
        details.put("material", category_text3[referral.getMaterial()]);
        details.put("size", referral.getSize_category() + "인용");
        details.put("place", getResources().getStringArray(R.array.place)[referral.getPlace()]);

        // Shipment and product are stored as "<int>점", or null when left at 0. A rating of 3.5
        // truncates to "3점".
        final EstimateItem item = new EstimateItem((double) rating_score.getRating(), et_text.getText().toString(),
                FirebaseAuth.getInstance().getUid(), activity.user.name, activity.user.profile_uri, referral.getRegister_item(),
                rating_shipment.getRating() == 0 ? null : (int) rating_shipment.getRating() + "점",
                rating_product.getRating() == 0 ? null : (int) rating_product.getRating() + "점",
                details, photo);

        final DatabaseReference shopRef = FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(shopKey);
        // Firebase applies the local push before the single read's callback runs, so the new row
        // is counted in the sum.
        shopRef.child("Estimations").push().setValue(item);
        shopRef.child("Estimations").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                double sum = 0;
                for (DataSnapshot estimation : dataSnapshot.getChildren())
                    sum += estimation.getValue(EstimateItem.class).score;
                // ClientEstimation prints the stored average as it is, so it is kept to one decimal.
                shopRef.child("score").setValue(Math.round(sum / dataSnapshot.getChildrenCount() * 10) / 10.0);
                // Stored beside the average, so both come from the same read.
                shopRef.child("estimateNum").setValue((int) dataSnapshot.getChildrenCount());
                finishReferral(shopKey, item);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The rating row is already pushed; the average is recomputed over all rows on the next rating.
                finishReferral(shopKey, item);
            }
        });
    }

    /**
     * Marks the shop as estimated and finishes the referral with this rating and the shops it was
     * sent to.
     */
    public void finishReferral(final String shopKey, final EstimateItem item) {
        final String uid = FirebaseAuth.getInstance().getUid();
        FirebaseDatabase.getInstance().getReference("ReferralDatas").child(activity.RFkey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Only an existing referral is finished.
                if (dataSnapshot.exists()) {
                    final ReferralData referral = dataSnapshot.getValue(ReferralData.class);
                    for (MatchingShopData shop : referral.getMatchingShopKey()) {
                        // Only the rated shop is flagged isEstimate, but every matched shop is
                        // visited.
                        if (shop.shopKey.equals(shopKey))
                            shop.isEstimate = true;
                        // The referral is over, so ReferralP5 may match these shops to the user again.
                        FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(shop.shopKey)
                                .child("Cur_Matching_UID").child(uid).setValue(null);
                    }
                    // Mirrors the flags into the host's list, which becomes finished_shop_dataset.
                    // A reopened page finds the rated shop through isEstimated there.
                    for (ShopEstimateData data : activity.shopDataset) {
                        if (data.matchingShopData.shopKey.equals(shopKey)) {
                            data.isEstimated = true;
                            data.matchingShopData.isEstimate = true;
                        }
                    }
                    referral.isFinish = true;
                    referral.finished_estimatItem = item;
                    referral.finished_shop_dataset = activity.shopDataset;
                    // setValue replaces the whole referral node with the object read above plus
                    // these changes.
                    FirebaseDatabase.getInstance().getReference("ReferralDatas").child(activity.RFkey).setValue(referral);

                    progressloading.dismiss();
                    // A dialog cannot be shown for a finishing Activity.
                    if (activity.isFinishing())
                        return;
                    // The same results the host's referral listener gives for a rating written elsewhere.
                    dialog = new CustomDialog(activity, "서비스 평가가 등록되었습니다.", "확인", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // From the shop list, the finished referral is returned. Otherwise the
                            // same isMyinfo false exit as ChatActivity's back is used.
                            if (activity.intent.getStringExtra("from").equals("shoplist"))
                                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("referraldata", referral));
                            else
                                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("isMyinfo", false));
                            activity.finish();
                        }
                    }, 1);
                    // Not cancelable, so the button, which finishes the host, is the only way out.
                    dialog.setCancelable(false);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read closes the loading view; nothing is written.
                progressloading.dismiss();
            }
        });
    }

    /**
     * Opens a one-button dialog, cancelable and centred, and keeps it in the dialog field.
     */
    public void showDialog(String msg) {
        dialog = new CustomDialog(activity, msg, "확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 1);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }
}
