/*
 * Binds a list of ItemData entries into shop cards, each with a round seller image, an example
 * image, an optional product name, the shop name and address, a hashtag line, a price range, a
 * review count and a five-star score. Three tap targets (the main image, the shop-detail icon and
 * the share icon) each read the seller record under SellerShopDatas/<shopKey> once from Firebase
 * Realtime Database. Each goes on only when that record exists, its status is not 1, and the
 * item's name appears in the seller's image list, which is the product list for non-sofa items and
 * the sofa image list for sofas. Otherwise a blocking dialog closes the host activity. The context
 * is cast to ShopItemViewActivity for dialogs and sharing, so the adapter must be built with that
 * activity. Two inner helpers check Firebase Storage for a file and report the result through
 * fileFindListener.
 */
package com.jalvafen.sofaful.user.shopitemview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jalvafen.sofaful.user.BaseFrameActivity;
import com.jalvafen.sofaful.user.CustomDialog;
import com.jalvafen.sofaful.user.FullScreenImageActivity;
import com.jalvafen.sofaful.user.LoginActivity;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.ShareDialogFragment;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.PdImageData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.recyclerviewDataModel.ItemData;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.HashMap;

//위 부분은 가격, 리뷰수, 이름, 쇼핑몰 정보
// 그리고 상세정보 예시 이미지

public class ShopItemRecyclerAdapter extends RecyclerView.Adapter<ShopItemRecyclerAdapter.ShopItemHolder> {
    /**
     * Used for inflating, Glide loads, resources and starting activities, and cast to
     * ShopItemViewActivity when a dialog or the share fragment is shown, so every click path
     * depends on it being that activity.
     */
    Context context;
    /**
     * Holds the most recently built CustomDialog so its own button listener can dismiss it; each
     * call to a show method replaces the previous reference.
     */
    CustomDialog dialog;


    /**
     * Backing list for the adapter, kept by reference; every position passed to onBindViewHolder
     * and getTags indexes into it.
     */
    ArrayList<ItemData> itemDataSet;

    /**
     * Keeps the caller's list itself rather than a copy, so the caller must notify the adapter
     * after changing that list.
     */
    public ShopItemRecyclerAdapter(Context context, ArrayList<ItemData> itemDataSet) {
        this.context = context;
        this.itemDataSet = itemDataSet;
    }

    @NonNull
    @Override
    public ShopItemRecyclerAdapter.ShopItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the item take its layout params from the
        // RecyclerView, while the RecyclerView itself does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_shop_view_item, parent, false);
        ShopItemRecyclerAdapter.ShopItemHolder holder = new ShopItemRecyclerAdapter.ShopItemHolder(view);

        return holder;
    }

    /**
     * Runs for every recycled holder. Each conditional below sets both the visible and the hidden
     * state, so a reused card never keeps the state of the item it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull ShopItemRecyclerAdapter.ShopItemHolder holder, int position) {
        // Data Part
        holder.locationImageView.setColorFilter(context.getResources().getColor(R.color.textThirdly)); // 위치 표시 이미지 색상 확인 차용

        // 셀러 정보
        Glide.with(context).load(itemDataSet.get(position).getMainImageUri()).placeholder(R.drawable.placeholder_01).apply(new RequestOptions().transform(new CircleCrop())).into(holder.profileImageView);

        // Example Data
        Glide.with(context).load(itemDataSet.get(position).getUri()).placeholder(R.drawable.placeholder_01).centerCrop().into(holder.mainImageView);

        // The lambda captures the bind-time position and re-reads itemDataSet when the database
        // answer arrives, so the list must still hold the same item at that index.
        holder.mainImageView.setOnClickListener(v -> {

            // A single-value listener reads the seller node once and then detaches, so repeated
            // taps each issue a fresh read rather than stacking live listeners.
            FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(itemDataSet.get(position).getShopKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        SellerData sellerData = snapshot.getValue(SellerData.class);
                        // A status of 1 is treated the same as a missing seller, and the user is
                        // sent out of the screen through the dialog.
                        if(sellerData != null && sellerData.status == 1){
                            showSellerNotExistDialog((ShopItemViewActivity)context);
                        } else{
                            // 메인 이미지에 있는 데이터가 셀러데이터 이미지에 존재하지 않을 경우
                            if (itemDataSet.get(position).getType() != ItemData.itemType.SOFA) {
                                // Non-sofa items are matched against the seller's product image
                                // list, comparing each entry's pd_img_name with the item's name.
                                ArrayList<PdImageData> dataList = sellerData.getImageData().getPd_img_url();
                                int index = 0;
                                Boolean itemExist = false;
                                // The null test sits in the loop condition, so a missing list ends
                                // the loop at once and leaves itemExist false. For example, with
                                // names [a, b] and item name b, the loop stops at index 1 with
                                // itemExist true.
                                for(index = 0; dataList != null && index < dataList.size(); index++){
                                    if(dataList.get(index).getPd_img_name().equals(itemDataSet.get(position).getName())){
                                        itemExist = true;
                                        break;
                                    }
                                }
                                if(itemExist){
                                    // FullScreenImageActivity expects a Bundle under the extra
                                    // "data", holding an ArrayList of image URIs under
                                    // "imageList". Here that list holds only this item's example
                                    // image.
                                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                                    Bundle bundle = new Bundle();
                                    ArrayList<String> single = new ArrayList<>();
                                    single.add(itemDataSet.get(position).getUri());
                                    bundle.putSerializable("imageList",single);
                                    intent.putExtra("data",bundle);
                                    context.startActivity(intent);
                                } else {
                                    showItemNotExistDialog((ShopItemViewActivity)context);
                                }
                            } else {
                                // Sofa items are matched against the seller's img_url list by
                                // img_name instead of the product list.
                                ArrayList<seller_ImageData> dataList = sellerData.getImageData().getImg_url();
                                int index = 0;
                                Boolean itemExist = false;
                                for(index = 0; dataList != null && index < dataList.size(); index++){
                                    if(dataList.get(index).getImg_name().equals(itemDataSet.get(position).getName())){
                                        itemExist = true;
                                        break;
                                    }
                                }
                                if(itemExist){
                                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                                    Bundle bundle = new Bundle();
                                    ArrayList<String> single = new ArrayList<>();
                                    single.add(itemDataSet.get(position).getUri());
                                    bundle.putSerializable("imageList",single);
                                    intent.putExtra("data",bundle);
                                    context.startActivity(intent);
                                } else {
                                    showItemNotExistDialog((ShopItemViewActivity)context);
                                }
                            }
                        }
                    } else {
                        // When the seller node is absent, the user sees the same dialog as for an
                        // inactive seller, so the two cases look the same on screen.
                        Log.d("[snapshot]", "not exist");
                        showSellerNotExistDialog((ShopItemViewActivity)context);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // A cancelled read only shows a toast; unlike the dialogs, it leaves the
                    // activity open so the user can tap again.
                    Toast.makeText(context, "데이터를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                }
            });

        });
        // 위에 회색부분 + 가격, 쇼핑몰정보 부분

        if(itemDataSet.get(position).getProductName() == null){
            // A null product name collapses the view with GONE, so it takes no space in the card.
            holder.itemNameTextView.setVisibility(View.GONE);
        } else {
            holder.itemNameTextView.setVisibility(View.VISIBLE);
            holder.itemNameTextView.setText(itemDataSet.get(position).getProductName());
        }

        holder.shopNameTextView.setText(itemDataSet.get(position).getShopName());
        // The base address and the detail address are joined with a single space.
        holder.addressTextView.setText(itemDataSet.get(position).getShopAddress() + " " + itemDataSet.get(position).getShopDetailAddress());

        // The hashtag line is rebuilt on every bind; getTags explains the rules.
        holder.tagTextView.setText(getTags(position));

        // The price row depends only on the minimum price being present. The maximum is passed as
        // it is to Utils.getPrice, which formats the range.
        if(itemDataSet.get(position).getMinPrice() == null){
            holder.priceTextView.setVisibility(View.GONE);
        } else {
            holder.priceTextView.setVisibility(View.VISIBLE);
            holder.priceTextView.setText(Utils.getPrice(itemDataSet.get(position).getMinPrice(), itemDataSet.get(position).getMaxPrice()));
        }

        // A null review count is shown as 0, for example "0 리뷰".
        holder.reviewTextView.setText((itemDataSet.get(position).getReviewNum() != null ? itemDataSet.get(position).getReviewNum() : 0) + " 리뷰");

        // Opening the shop detail requires a signed-in Firebase user. Without one, LoginActivity
        // is started and no database read happens.
        holder.shopDetailImageVIew.setOnClickListener(v-> {
            if(!login()){
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } else {

                // Uses the same seller checks as the main-image tap, but on success it opens the
                // shop page instead of the image viewer.
                FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(itemDataSet.get(position).getShopKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            SellerData sellerData = snapshot.getValue(SellerData.class);
                            if(sellerData != null && sellerData.status == 1){
                                showSellerNotExistDialog((ShopItemViewActivity)context);
                            } else {

                                // 메인 이미지에 있는 데이터가 셀러데이터 이미지에 존재하지 않을 경우
                                if (itemDataSet.get(position).getType() != ItemData.itemType.SOFA) {
                                    ArrayList<PdImageData> dataList = sellerData.getImageData().getPd_img_url();
                                    int index = 0;
                                    Boolean itemExist = false;
                                    for(index = 0; dataList != null && index < dataList.size(); index++){
                                        if(dataList.get(index).getPd_img_name().equals(itemDataSet.get(position).getName())){
                                            itemExist = true;
                                            break;
                                        }
                                    }
                                    if(itemExist){
                                        // BaseFrameActivity receives pageCode 0, the whole
                                        // SellerData object and the shop key. Passing SellerData
                                        // through putExtra means it must be Serializable or
                                        // Parcelable.
                                        Intent intent = new Intent(context, BaseFrameActivity.class);
                                        intent.putExtra("pageCode",0);
                                        intent.putExtra("sellerdata",sellerData);
                                        intent.putExtra("shopkey", itemDataSet.get(position).getShopKey());
                                        context.startActivity(intent);
                                    } else {
                                        showItemNotExistDialog((ShopItemViewActivity)context);
                                    }
                                } else {
                                    // This is the sofa branch of the shop-detail check, matching
                                    // names against the img_url list.
                                    ArrayList<seller_ImageData> dataList = sellerData.getImageData().getImg_url();
                                    int index = 0;
                                    Boolean itemExist = false;
                                    for(index = 0; dataList != null && index < dataList.size(); index++){
                                        if(dataList.get(index).getImg_name().equals(itemDataSet.get(position).getName())){
                                            itemExist = true;
                                            break;
                                        }
                                    }
                                    if(itemExist){
                                        Intent intent = new Intent(context, BaseFrameActivity.class);
                                        intent.putExtra("pageCode",0);
                                        intent.putExtra("sellerdata",sellerData);
                                        intent.putExtra("shopkey", itemDataSet.get(position).getShopKey());
                                        context.startActivity(intent);
                                    } else {
                                        showItemNotExistDialog((ShopItemViewActivity)context);
                                    }
                                }
                            }
                        } else {
                            showSellerNotExistDialog((ShopItemViewActivity)context);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(context, "데이터를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        holder.shareImageView.setOnClickListener(v -> {
            Intent intent = new Intent(context, BaseFrameActivity.class);
            Bundle bundle = new Bundle();

            // Sharing is allowed only after the seller and item pass the same existence checks, so
            // links are not shared for expired listings.
            FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(itemDataSet.get(position).getShopKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        SellerData sellerData = snapshot.getValue(SellerData.class);
                        if(sellerData != null && sellerData.status == 1){
                            showSellerNotExistDialog((ShopItemViewActivity)context);
                        } else {

                            // 메인 이미지에 있는 데이터가 셀러데이터 이미지에 존재하지 않을 경우
                            if (itemDataSet.get(position).getType() != ItemData.itemType.SOFA) {
                                ArrayList<PdImageData> dataList = sellerData.getImageData().getPd_img_url();
                                int index = 0;
                                Boolean itemExist = false;
                                // The explicit null guard has the same effect as the
                                // loop-condition test used in the other handlers: a missing list
                                // means the item is not found.
                                if(dataList != null) {
                                    for (index = 0; index < dataList.size(); index++) {
                                        if (dataList.get(index).getPd_img_name().equals(itemDataSet.get(position).getName())) {
                                            itemExist = true;
                                            break;
                                        }
                                    }
                                }
                                if(itemExist){
                                    // When the item is found, the share dialog fragment opens for
                                    // this position.
                                    onClickShareImageView(position);
                                } else {
                                    showItemNotExistDialog((ShopItemViewActivity)context);
                                }
                            } else {
                                // This is the sofa branch of the share check, using the img_url
                                // list and img_name.
                                ArrayList<seller_ImageData> dataList = sellerData.getImageData().getImg_url();
                                int index = 0;
                                Boolean itemExist = false;
                                if(dataList != null) {
                                    for (index = 0; index < dataList.size(); index++) {
                                        if (dataList.get(index).getImg_name().equals(itemDataSet.get(position).getName())) {
                                            itemExist = true;
                                            break;
                                        }
                                    }
                                }
                                if(itemExist){
                                    onClickShareImageView(position);
                                } else {
                                    showItemNotExistDialog((ShopItemViewActivity)context);
                                }
                            }
                        }
                    } else {
                        showSellerNotExistDialog((ShopItemViewActivity)context);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(context, "데이터를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                }
            });

        });

        // Converts a score on a 0 to 5 scale into five star icons that are full, half or empty.
        Double score = itemDataSet.get(position).getScore();
        // The map keys 1 to 5 line up with the loop counter, so star i is looked up directly by
        // its ordinal.
        HashMap<Integer, ImageView> starSets = new HashMap<>();
        starSets.put(1, holder.star1);
        starSets.put(2, holder.star2);
        starSets.put(3, holder.star3);
        starSets.put(4, holder.star4);
        starSets.put(5, holder.star5);

        if(score != null){
            for(int i = 1; i <= 5; i++){
                // A star is full when the score reaches its number and half when the score is
                // within 0.5 below it. For example, 3.5 gives three full stars, a half fourth and
                // an empty fifth. With 3.4 the fourth star fails 3.5 <= 3.4 and is empty.
                if(score >= i){
                    starSets.get(i).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_yellow));
                } else if(i - 0.5 <= score && score < i){
                    starSets.get(i).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_half));
                } else {
                    starSets.get(i).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_gray));
                }
            }
        } else {
            // A missing score resets all five stars to gray, which also clears icons left from a
            // recycled card.
            for(int i = 1; i <= 5; i++) {
                starSets.get(i).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_gray));
            }
        }

    }

    @Override
    public int getItemCount() {
        // The item count is read live from the shared list, so it follows whatever the caller has
        // put in it.
        return itemDataSet.size();
    }

    /**
     * Caches the card's child views once per holder, so binding does no findViewById lookups.
     */
    public class ShopItemHolder extends RecyclerView.ViewHolder {
        LinearLayout holderLayout;

        ImageView profileImageView;
        TextView shopNameTextView;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;

        ImageView mainImageView;
        TextView itemNameTextView;

        TextView addressTextView;
        TextView tagTextView;
        TextView priceTextView;
        TextView reviewTextView;

        ImageView shopDetailImageVIew;



        ImageView locationImageView;

        ImageView shareImageView;

        /**
         * Every view is looked up by id inside the recycle_shop_view_item layout; an id missing
         * from that layout leaves its field null.
         */
        public ShopItemHolder(@NonNull View itemView) {
            super(itemView);
            holderLayout = itemView.findViewById(R.id.recycle_shop_view_holder);
            profileImageView = itemView.findViewById(R.id.recycle_shop_view_seller_profile);
            shopNameTextView = itemView.findViewById(R.id.recycle_shop_view_shop_name_text);
            star1 = itemView.findViewById(R.id.recycle_shop_view_start1);
            star2 = itemView.findViewById(R.id.recycle_shop_view_start2);
            star3 = itemView.findViewById(R.id.recycle_shop_view_start3);
            star4 = itemView.findViewById(R.id.recycle_shop_view_start4);
            star5 = itemView.findViewById(R.id.recycle_shop_view_start5);

            mainImageView = itemView.findViewById(R.id.recycle_shop_view_main_image);
            reviewTextView = itemView.findViewById(R.id.recycle_shop_view_review_text);
            addressTextView = itemView.findViewById(R.id.recycle_shop_view_location_text);
            tagTextView = itemView.findViewById(R.id.recycle_shop_view_tag_text);
            priceTextView = itemView.findViewById(R.id.recycle_shop_view_price_text);

            shopDetailImageVIew = itemView.findViewById(R.id.recycle_shop_view_go_shop_detail_imageview);

            locationImageView = itemView.findViewById(R.id.recycle_shop_view_location_image);

            itemNameTextView = itemView.findViewById(R.id.recycle_shop_view_name_text);
            shareImageView = itemView.findViewById(R.id.recycle_shop_view_share);
        }
    }

    /**
     * Returns true only when FirebaseAuth reports a current user, which is a local check with no
     * network call.
     */
    private boolean login () {
        // 로그인 유무 판별을 위한 함수
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser user = firebaseAuth.getCurrentUser();

        if(user != null){
            return true;
        } else {
            return false;
        }

    }

    /**
     * Builds a line of hashtags, each followed by a space. For sofas, sofaType 0 adds "#판매 #천갈이 ",
     * types 1 and 3 add "#판매 ", type 2 adds "#천갈이 ", and any other type adds nothing. The values
     * of the sort, material and place tag maps follow in that order. For other items only the
     * values of getTag are used. For example, sofaType 2 with one material value X gives "#천갈이 #X
     * ".
     */
    private String getTags(int position){
        String tags = "";

        if(itemDataSet.get(position).getType() == ItemData.itemType.SOFA) {
            if(itemDataSet.get(position).getSofaType() == 0){
                tags += "";
                tags += "#판매 ";
                tags += "#천갈이 ";
            } else if(itemDataSet.get(position).getSofaType() == 1){
                tags += "";
                tags += "#판매 ";
            } else if(itemDataSet.get(position).getSofaType() == 2){
                tags += "";
                tags += "#천갈이 ";
            } else if(itemDataSet.get(position).getSofaType() == 3){
                tags += "";
                tags += "#판매 ";
            }

            // Only the map values become tags and the keys are ignored, so an empty map adds
            // nothing.
            for(String key : itemDataSet.get(position).getSofaSortTag().keySet()){
                String tempString = "#"+ itemDataSet.get(position).getSofaSortTag().get(key) + " ";

                tags += tempString;
            }

            for(String key : itemDataSet.get(position).getSofaMaterialTag().keySet()){
                String tempString = "#"+ itemDataSet.get(position).getSofaMaterialTag().get(key) + " ";

                tags += tempString;
            }

            for(String key : itemDataSet.get(position).getSofaPlaceTag().keySet()){
                String tempString = "#"+ itemDataSet.get(position).getSofaPlaceTag().get(key) + " ";

                tags += tempString;
            }

        } else {
            // Non-sofa items take every tag from the single getTag map, with no leading type tag.
            for(String key : itemDataSet.get(position).getTag().keySet()){
                String tempString = "#"+ itemDataSet.get(position).getTag().get(key) + " ";

                tags += tempString;
            }
        }

        return tags;
    }
    /**
     * Shows a centered dialog that cannot be cancelled. Its confirm button dismisses the dialog
     * and finishes the given activity, so this ends the current screen.
     */
    private void showSellerNotExistDialog(AppCompatActivity activity){

        dialog = new CustomDialog(
                context, "해당 셀러 정보가 없습니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.finish();
            }
        }, Color.RED, 1
        );
        // Turning off cancel blocks the back key and outside taps, leaving the button, which also
        // finishes the activity, as the only way out.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Works like showSellerNotExistDialog but reports that the listing has expired, and it
     * likewise finishes the activity on confirm.
     */
    private void showItemNotExistDialog(AppCompatActivity activity){
        dialog = new CustomDialog(
                context, "해당 리스트는 만료되었습니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.finish();
            }
        }, Color.RED, 1
        );
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    // Sofa 미리보기 이미지 체크
    public class CheckSofaImageFileExist {
        /**
         * Set uid and itemKey through the chained setters before calling findData, because both
         * form the storage path.
         */
        String uid;
        String itemKey;

        /**
         * Returns this so calls chain as uid(...).itemKey(...).findData(listener). Being private
         * inside an inner class, these members are still reachable from the adapter.
         */
        private CheckSofaImageFileExist uid(String uid){
            this.uid = uid;
            return this;
        }

        private CheckSofaImageFileExist itemKey (String itemKey){
            this.itemKey = itemKey;
            return this;
        }

        /**
         * Asks Firebase Storage for the download URL of ShopDetail/<uid>/<itemKey>.png as a cheap
         * existence test. On success it calls onExist, and any failure, whether a missing file or
         * a network error, calls onNotExist. The answer comes back asynchronously.
         */
        private void findData (ShopItemRecyclerAdapter.fileFindListener listener){

            FirebaseStorage mFirebaseStorage = FirebaseStorage.getInstance();
            StorageReference storageReference = mFirebaseStorage.getReferenceFromUrl("gs://sofaful.appspot.com")
                    .child("ShopDetail")
                    .child(uid)
                    .child(itemKey + ".png");
            storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    listener.onExist();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    listener.onNotExist();
                }
            });
        }

    }

    /**
     * This helper mirrors CheckSofaImageFileExist but looks under ShopProduct, keyed by shop, with
     * the item key used as the file name without an extension.
     */
    public class CheckProductFileExist {
        String shopKey;
        String itemKey;

        /**
         * The setters return this so they can be chained before findData, which needs both keys to
         * be set first.
         */
        private CheckProductFileExist shopKey (String shopKey) {
            this.shopKey = shopKey;
            return this;
        }

        private CheckProductFileExist itemKey (String itemKey) {
            this.itemKey = itemKey;
            return this;
        }

        /**
         * Resolves ShopProduct/<shopKey>/<itemKey> and reports existence through the listener by
         * whether the download-URL lookup succeeds. The failure callback does not look at the
         * exception, so every failure reads as "not exist".
         */
        private void findData (ShopItemRecyclerAdapter.fileFindListener listener) {
            FirebaseStorage mFirebaseStorage = FirebaseStorage.getInstance();
            StorageReference storageReference = mFirebaseStorage.getReferenceFromUrl("gs://sofaful.appspot.com")
                    .child("ShopProduct")
                    .child(shopKey)
                    .child(itemKey);
            storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    listener.onExist();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception eB) {
                    listener.onNotExist();
                }
            });
        }
    }

    /**
     * Each findData call invokes exactly one of the two methods once, depending on the outcome of
     * the download-URL task.
     */
    public interface fileFindListener {
        void onExist();
        void onNotExist();
    }

    /**
     * Opens ShareDialogFragment through the activity's support FragmentManager with the tag
     * "dialog". The fragment is given both the position and the ItemData at that position.
     */
    private void onClickShareImageView(int position) {
        FragmentManager fm = ((ShopItemViewActivity) context).getSupportFragmentManager();
        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(position, itemDataSet.get(position));
        shareDialogFragment.show(fm, "dialog");
    }
}
