/*
 * Lays out search results as rows, where each row is one inner list of up to seven image models
 * and its layout cycles through five designs by position modulo 5. onCreateViewHolder inflates the
 * design for the view type, and onBindViewHolder clears the row's shop badges, fills the badges
 * chosen for that design, loads each background image with Glide and then calls setClickListener
 * to wire the slots. A tap reads the shop from the Firebase Realtime Database under
 * SellerShopDatas. A shop that exists without status 1 opens ImageSearchInShopActivity with its
 * key, while a missing, status 1 or failed lookup shows a blocking dialog that restarts the
 * current screen.
 */
package com.jalvafen.sofaful.user.imagesearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jalvafen.sofaful.user.CustomDialog;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.imagesearchinshop.ImageSearchInShopActivity;
import com.jalvafen.sofaful.user.model.SellerData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ImageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each inner list is one row, indexed by adapter position; a row must hold at most ITEM_SIZE
     * models because model i is drawn in slot imageViews[i].
     */
    private ArrayList<ArrayList<ImageSearchActivity.ImageModel>> lists;
    /**
     * Used for inflating, for Glide requests and for starting activities; showListNotValidDialog
     * also finishes it when it is an AppCompatActivity.
     */
    private Context context;
    /**
     * Kept in a field so the dialog's own button listener can dismiss it; each call to
     * showListNotValidDialog replaces it.
     */
    private CustomDialog dialog;

    /**
     * Number of image slots in every row layout and the length of each holder's imageViews array.
     */
    final private static int ITEM_SIZE = 7;
    /**
     * View type codes returned by getItemViewType; TYPE1 to TYPE5 select layouts
     * recycle_shop_item_type1 to type5.
     */
    final private static int TYPE1 = 0;
    final private static int TYPE2 = 1;
    final private static int TYPE3 = 2;
    final private static int TYPE4 = 3;
    final private static int TYPE5 = 4;


    public ImageRecyclerAdapter(Context context, ArrayList<ArrayList<ImageSearchActivity.ImageModel>> setList) {
        this.context = context;
        this.lists = setList;
    }

    /**
     * Holder for the type 1 layout, with seven image slots and two shop badges; imageViews[i]
     * shows model i of the row, whatever number appears in the view id.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder{

        private ImageView[] imageViews;
        private ImageView profileImageView1, profileImageView2;
        private TextView profileTextView1, profileTextView2;

        public ViewHolder1(View itemView) {
            super(itemView);

            imageViews = new ImageView[ITEM_SIZE];
            imageViews[0] = itemView.findViewById(R.id.image_1_2);
            imageViews[1] = itemView.findViewById(R.id.image_1_3);
            imageViews[2] = itemView.findViewById(R.id.image_1_4);
            imageViews[3] = itemView.findViewById(R.id.image_1_5);
            imageViews[4] = itemView.findViewById(R.id.image_1_6);
            imageViews[5] = itemView.findViewById(R.id.image_1_7);
            imageViews[6] = itemView.findViewById(R.id.image_1_8);

            profileImageView1 = itemView.findViewById(R.id.profile_image1_1);
            profileImageView2 = itemView.findViewById(R.id.profile_image1_2);
            profileTextView1 = itemView.findViewById(R.id.profile_text1_1);
            profileTextView2 = itemView.findViewById(R.id.profile_text1_2);
        }
    }

    /**
     * Holder for the type 2 layout with two badges; the ids skip image2_5, so slot 4 is image2_6.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder{

        private ImageView[] imageViews;
        private ImageView profileImageView1, profileImageView2;
        private TextView profileTextView1, profileTextView2;

        public ViewHolder2(View itemView) {
            super(itemView);

            imageViews = new ImageView[ITEM_SIZE];
            imageViews[0] = itemView.findViewById(R.id.image2_1);
            imageViews[1] = itemView.findViewById(R.id.image2_2);
            imageViews[2] = itemView.findViewById(R.id.image2_3);
            imageViews[3] = itemView.findViewById(R.id.image2_4);
            imageViews[4] = itemView.findViewById(R.id.image2_6);
            imageViews[5] = itemView.findViewById(R.id.image2_7);
            imageViews[6] = itemView.findViewById(R.id.image2_8);

            profileImageView1 =  itemView.findViewById(R.id.profile_image2_1);
            profileImageView2 =  itemView.findViewById(R.id.profile_image2_2);
            profileTextView1 =  itemView.findViewById(R.id.profile_text2_1);
            profileTextView2 =  itemView.findViewById(R.id.profile_text2_2);
        }
    }

    /**
     * Holder for the type 3 layout with two badges; the ids skip image3_2, so slot 1 is image3_3.
     */
    public class ViewHolder3 extends RecyclerView.ViewHolder{

        private ImageView[] imageViews;
        private ImageView profileImageView1, profileImageView2;
        private TextView profileTextView1, profileTextView2;

        public ViewHolder3(View itemView) {
            super(itemView);

            imageViews = new ImageView[ITEM_SIZE];
            imageViews[0] = itemView.findViewById(R.id.image3_1);
            imageViews[1] = itemView.findViewById(R.id.image3_3);
            imageViews[2] = itemView.findViewById(R.id.image3_4);
            imageViews[3] = itemView.findViewById(R.id.image3_5);
            imageViews[4] = itemView.findViewById(R.id.image3_6);
            imageViews[5] = itemView.findViewById(R.id.image3_7);
            imageViews[6] = itemView.findViewById(R.id.image3_8);

            profileImageView1 = itemView.findViewById(R.id.profile_image3_1);
            profileImageView2 = itemView.findViewById(R.id.profile_image3_2);
            profileTextView1 = itemView.findViewById(R.id.profile_text3_1);
            profileTextView2 = itemView.findViewById(R.id.profile_text3_2);
        }
    }

    /**
     * Holder for the type 4 layout, which has a single badge; the ids skip image4_2.
     */
    public class ViewHolder4 extends RecyclerView.ViewHolder{

        private ImageView[] imageViews;
        private ImageView profileImageView1;
        private TextView profileTextView1;

        public ViewHolder4(View itemView) {
            super(itemView);

            imageViews = new ImageView[ITEM_SIZE];
            imageViews[0] = itemView.findViewById(R.id.image4_1);
            imageViews[1] = itemView.findViewById(R.id.image4_3);
            imageViews[2] = itemView.findViewById(R.id.image4_4);
            imageViews[3] = itemView.findViewById(R.id.image4_5);
            imageViews[4] = itemView.findViewById(R.id.image4_6);
            imageViews[5] = itemView.findViewById(R.id.image4_7);
            imageViews[6] = itemView.findViewById(R.id.image4_8);

            profileImageView1 = itemView.findViewById(R.id.profile_image4_1);
            profileTextView1 = itemView.findViewById(R.id.profile_text4_1);
        }
    }

    /**
     * Holder for the type 5 layout with a single badge; the ids skip image5_3.
     */
    public class ViewHolder5 extends RecyclerView.ViewHolder{

        private ImageView[] imageViews;
        private ImageView profileImageView1;
        private TextView profileTextView1;

        public ViewHolder5(View itemView) {
            super(itemView);

            imageViews = new ImageView[ITEM_SIZE];
            imageViews[0] = itemView.findViewById(R.id.image5_1);
            imageViews[1] = itemView.findViewById(R.id.image5_2);
            imageViews[2] = itemView.findViewById(R.id.image5_4);
            imageViews[3] = itemView.findViewById(R.id.image5_5);
            imageViews[4] = itemView.findViewById(R.id.image5_6);
            imageViews[5] = itemView.findViewById(R.id.image5_7);
            imageViews[6] = itemView.findViewById(R.id.image5_8);

            profileImageView1 = itemView.findViewById(R.id.profile_image5_1);
            profileTextView1 = itemView.findViewById(R.id.profile_text5_1);
        }
    }

    /**
     * Inflates the layout matching the view type; the fallback after the switch uses layout type 1
     * for any code outside 0 to 4, which getItemViewType does not return for a non-negative
     * position.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE1 :
                View view1 = LayoutInflater.from(context).inflate(R.layout.recycle_shop_item_type1, parent, false);
                return new ViewHolder1(view1);
            case TYPE2 :
                View view2 = LayoutInflater.from(context).inflate(R.layout.recycle_shop_item_type2, parent, false);
                return new ViewHolder2(view2);
            case TYPE3 :
                View view3 = LayoutInflater.from(context).inflate(R.layout.recycle_shop_item_type3, parent, false);
                return new ViewHolder3(view3);
            case TYPE4 :
                View view4 = LayoutInflater.from(context).inflate(R.layout.recycle_shop_item_type4, parent, false);
                return new ViewHolder4(view4);
            case TYPE5 :
                View view5 = LayoutInflater.from(context).inflate(R.layout.recycle_shop_item_type5, parent, false);
                return new ViewHolder5(view5);
        }
        View view1 = LayoutInflater.from(context).inflate(R.layout.recycle_shop_item_type1, parent, false);
        return new ViewHolder1(view1);
    }

    /**
     * Binds row position into a holder whose type equals position % 5. Badges are cleared first
     * because a recycled holder still shows the previous row's shops, then filled from fixed
     * indexes that depend on the design and the row size, and then every model's background is
     * loaded into its slot.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){
        ArrayList<ImageSearchActivity.ImageModel> items = lists.get(position);
        Log.d("[size]", ""+items.size());
        switch (holder.getItemViewType()){
            case TYPE1 :
                ViewHolder1 holder1 = (ViewHolder1)holder;
                clearProfile(holder1.profileImageView1, holder1.profileTextView1);
                clearProfile(holder1.profileImageView2, holder1.profileTextView2);
                // Type 1 badges come from models 2 and 6: a row of 3 to 6 models fills only the
                // first badge, a full row of 7 fills both, and rows of 1 or 2 show none.
                if( 3 <= items.size() && items.size() < ITEM_SIZE ){
                    setProfile(items.get(2).getProfileImageUrl(), items.get(2).getShopName(), holder1.profileImageView1, holder1.profileTextView1);
                }
                else if( items.size() == ITEM_SIZE ){
                    setProfile(items.get(2).getProfileImageUrl(), items.get(2).getShopName(), holder1.profileImageView1, holder1.profileTextView1);
                    setProfile(items.get(6).getProfileImageUrl(), items.get(6).getShopName(), holder1.profileImageView2, holder1.profileTextView2);
                }
                for (int i=0; i<items.size(); i++) {
                    Log.d("gps data", items.get(i).getLatitude()+", "+items.get(i).getLongitude());
                    Log.d("bind view", "0_"+(i+1)+" : "+items.get(i).getBackgroundImageUrl());
                    setImage(items.get(i).getBackgroundImageUrl(), holder1.imageViews[i]);
                }
                setClickListener(holder1.imageViews, position);
                break;
            case TYPE2 :
                ViewHolder2 holder2 = (ViewHolder2)holder;
                clearProfile(holder2.profileImageView1, holder2.profileTextView1);
                clearProfile(holder2.profileImageView2, holder2.profileTextView2);
                // Badges come from models 1 and 4; a row of 3 fills badge one from model 1, and a
                // row of 5 or more also fills badge two from model 4.
                if( 2 <= items.size() && items.size() < 5 ) {
                    setProfile(items.get(1).getProfileImageUrl(), items.get(1).getShopName(), holder2.profileImageView1, holder2.profileTextView1);
                }
                else if( items.size() >= 5 ) {
                    setProfile(items.get(1).getProfileImageUrl(), items.get(1).getShopName(), holder2.profileImageView1, holder2.profileTextView1);
                    setProfile(items.get(4).getProfileImageUrl(), items.get(4).getShopName(), holder2.profileImageView2, holder2.profileTextView2);
                }
                for (int i=0; i<items.size(); i++) {
                    setImage(items.get(i).getBackgroundImageUrl(), holder2.imageViews[i]);
                }
                setClickListener(holder2.imageViews, position);
                break;
            case TYPE3 :
                ViewHolder3 holder3 = (ViewHolder3)holder;
                clearProfile(holder3.profileImageView1, holder3.profileTextView1);
                clearProfile(holder3.profileImageView2, holder3.profileTextView2);
                // Same badge rule as type 2: model 1 once the row has 2 models, and model 4 as
                // well once it has 5.
                if( 2 <= items.size() && items.size() < 5 ) {
                    setProfile(items.get(1).getProfileImageUrl(), items.get(1).getShopName(), holder3.profileImageView1, holder3.profileTextView1);
                }
                else if( items.size() >= 5 ) {
                    setProfile(items.get(1).getProfileImageUrl(), items.get(1).getShopName(), holder3.profileImageView1, holder3.profileTextView1);
                    setProfile(items.get(4).getProfileImageUrl(), items.get(4).getShopName(), holder3.profileImageView2, holder3.profileTextView2);
                }
                for (int i=0; i<items.size(); i++) {
                    setImage(items.get(i).getBackgroundImageUrl(), holder3.imageViews[i]);
                }
                setClickListener(holder3.imageViews, position);
                break;
            case TYPE4 :
                ViewHolder4 holder4 = (ViewHolder4)holder;
                clearProfile(holder4.profileImageView1, holder4.profileTextView1);
                // The single badge shows model 3, so rows of fewer than 4 models leave it empty.
                if( 4 <= items.size() ) {
                    setProfile(items.get(3).getProfileImageUrl(), items.get(3).getShopName(), holder4.profileImageView1, holder4.profileTextView1);
                }
                for (int i=0; i<items.size(); i++) {
                    setImage(items.get(i).getBackgroundImageUrl(), holder4.imageViews[i]);
                }
                setClickListener(holder4.imageViews, position);
                break;
            case TYPE5 :
                ViewHolder5 holder5 = (ViewHolder5)holder;
                clearProfile(holder5.profileImageView1, holder5.profileTextView1);
                // The single badge shows model 0, so any non-empty row fills it.
                if( 1 <= items.size() ) {
                    setProfile(items.get(0).getProfileImageUrl(), items.get(0).getShopName(), holder5.profileImageView1, holder5.profileTextView1);
                }
                for (int i=0; i<items.size(); i++) {
                    setImage(items.get(i).getBackgroundImageUrl(), holder5.imageViews[i]);
                }
                setClickListener(holder5.imageViews, position);
                break;
        }
    }

    /**
     * Handlers are attached only to slots that have a model in row pos; the remaining slots lose
     * their handler and image. pos and idx are captured at bind time, but the shop key is read
     * from lists again when the slot is clicked.
     */
    private void setClickListener(final ImageView[] imageViews, final int pos){
        // Slots past the row's size are reset, since a recycled holder may still carry an image
        // and a handler from a longer row; for a row of 4, slots 4, 5 and 6 are emptied.
        for(int i=lists.get(pos).size(); i<imageViews.length; i++){
            imageViews[i].setOnClickListener(null);
            Glide.with(context).clear(imageViews[i]);
            imageViews[i].setImageDrawable(null);
        }
        for(int i=0; i<lists.get(pos).size(); i++){
            // idx is copied into a final local so each listener keeps its own slot index.
            final int idx = i;
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(pos != -1) {
                        final String key = lists.get(pos).get(idx).getShopKey();
                        // The shop record is read once under SellerShopDatas/key; the listener
                        // does not keep watching for later changes.
                        FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                SellerData data = dataSnapshot.getValue(SellerData.class);

                                if (dataSnapshot.exists()) {
                                    // A record with status 1 is handled like a missing one and
                                    // shows the expiry dialog instead of opening the shop.
                                    if (data != null && data.status == 1)
                                        showListNotValidDialog();
                                    else {
                                        // Any other existing record opens the in-shop image
                                        // search, passing the shop key as the shopKey extra.
                                        Intent intent = new Intent(context, ImageSearchInShopActivity.class);
                                        intent.putExtra("shopKey", key);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    showListNotValidDialog();              //shop이 없는 경우 => dialog창 -> 확인 -> list 초기화
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled read, such as one refused by the database's security
                                // rules, also shows the expiry dialog.
                                showListNotValidDialog();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Shows a non-cancelable red dialog with a single confirm button and an expiry message.
     * Confirming dismisses it, finishes the hosting activity when it is an AppCompatActivity and
     * starts a new instance of the same activity class, so the screen is rebuilt with a fresh
     * list.
     */
    private void showListNotValidDialog(){
        dialog = new CustomDialog(context, "해당 리스트는 만료되었습니다.", "확인",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The intent is built from context.getClass(), so it targets whatever
                        // activity hosts this adapter.
                        Intent intent = new Intent(context, context.getClass());
                        if(context instanceof AppCompatActivity)
                            ((AppCompatActivity)context).finish();

                        context.startActivity(intent);
                    }
                }
                , Color.RED, 1);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Requests a thumbnail at 20 percent of full size alongside the center-cropped full image;
     * RESOURCE caching stores the transformed result on disk, and the placeholder shows while
     * loading.
     */
    private void setImage(String url, ImageView imageView){
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).thumbnail(0.2f).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.placeholder_01)
                .into(imageView);
    }

    /**
     * Loads the shop's profile picture cropped to a circle at 50 dp converted to pixels, and sets
     * the shop name in the text view.
     */
    private void setProfile(String url, String shopName, ImageView imageView, TextView textView){
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new CircleCrop()))
                .override(Utils.dpToPxIntFormat(context, 50))
                .into(imageView);
        textView.setText(shopName);
    }

    // Empties a profile badge that the row being bound does not fill.
    private void clearProfile(ImageView imageView, TextView textView){
        // Clearing through Glide cancels any pending load into this view, so a late request for
        // the previous row cannot fill the badge afterwards.
        Glide.with(context).clear(imageView);
        textView.setText("");
    }

    /**
     * One adapter item per row, not per image.
     */
    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Cycles the five designs: position 7 gives 7 % 5 = 2, so it uses TYPE3 and layout type 3.
     */
    @Override
    public int getItemViewType(int position){
        return position%5;
    }
}
