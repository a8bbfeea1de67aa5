/*
 * Binds Promotion items to cards that show a rounded, darkened image, a title and contents. Three
 * fragments use it, each passing its own filtered list. The list is held by reference, so items
 * the caller adds appear after a notify call. Tapping a card's more text re-reads that promotion's
 * node by key. If the node still exists, MoreGuideActivity opens with the image URL; if not, a
 * dialog says the item has ended; and if the read fails, a toast appears.
 */
package com.jalvafen.sofaful.user.guide;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalvafen.sofaful.user.CustomDialog;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.Promotion;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

//BuyingTipRecyclerAdapter
public class BuyingTipRecyclerAdapter extends RecyclerView.Adapter<BuyingTipRecyclerAdapter.BuyingTipViewHolder> {

    private Context context;
    /**
     * The caller's own ArrayList instance; getItemCount and binding read it live.
     */
    private ArrayList<Promotion> promotions;
    /**
     * Kept as a field so the dialog's button listener can dismiss it; each call to
     * showMoreGuideNotExistDialog replaces it.
     */
    private CustomDialog dialog;

    public BuyingTipRecyclerAdapter(Context context, ArrayList<Promotion> promotions) {
        this.context = context;
        this.promotions = promotions;
    }

    @Override
    public void onBindViewHolder(@NonNull BuyingTipViewHolder holder, int position) {
        Promotion promotion = promotions.get(position);
        // CenterCrop runs first, then RoundedCorners, so the corners are rounded on the cropped
        // bitmap; the 15 dp radius is converted to pixels for this context.
        Glide.with(context)
                .load(promotion.getImageUri())
                .apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(Utils.dpToPxIntFormat(context, 15))))
                .into(holder.backgroundImageVIew);

        // The filter is set on the view at every bind, darkening the loaded image by about 175/255
        // per channel.
        Utils.setImageViewColorFilter(holder.backgroundImageVIew, 175, 175, 175);
        holder.titleTextView.setText(promotion.getTitle());
        holder.contentsTextView.setText(promotion.getContents());

        // Every bind sets a new listener, replacing the one a recycled holder had for its earlier
        // position, so a tap acts on the promotion now shown.
        holder.moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The lookup runs at tap time, so a promotion removed after the list was loaded
                // leads to the ended-item dialog.
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                DatabaseReference ref = database
                        .getReference("AdvertiseMent")
                        .child("Promotion")
                        .child(promotion.getPromotionKey());
                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Intent intent = new Intent(context, MoreGuideActivity.class);
                            // Only the image URL is passed on; MoreGuideActivity shows just that
                            // image.
                            intent.putExtra("imageUrl", promotion.getImageUri());
                            context.startActivity(intent);
                        } else {
                            showMoreGuideNotExistDialog();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(context, "이미지 불러오기를 실패했습니다.", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    @NonNull
    @Override
    public BuyingTipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.recycle_buying_tip_promotion_item, parent, false);
        return new BuyingTipViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Read from the shared list, so the count follows the caller's additions once the adapter
        // is notified.
        return promotions.size();
    }

    public class BuyingTipViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout backgroundLayout;
        private TextView titleTextView, contentsTextView, moreTextView;
        private ImageView backgroundImageVIew;
        private BuyingTipViewHolder(View view) {
            super(view);
            this.backgroundLayout = (RelativeLayout)view.findViewById(R.id.buying_tip_recycle_item_background_layout);
            this.titleTextView = (TextView)view.findViewById(R.id.buying_tip_recycle_item_title_textview);
            this.contentsTextView = (TextView)view.findViewById(R.id.buying_tip_recycle_item_contents_textview);
            this.moreTextView = (TextView)view.findViewById(R.id.buying_tip_recycle_item_more_textview);
            this.backgroundImageVIew = (ImageView)view.findViewById(R.id.buying_tip_recycle_item_background_imageview);
        }
    }

    /**
     * The dialog's only button listener closes the dialog stored in the field.
     */
    private void showMoreGuideNotExistDialog() {
        dialog = new CustomDialog(context, "해당 건은 종료되었습니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, 1);
        dialog.show();
    }

}
