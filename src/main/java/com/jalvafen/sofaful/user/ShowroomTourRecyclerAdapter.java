/*
 * Fills each showroom row with a shop name and the shop's first image, darkened, and shows a prime
 * badge on row 0 when the activity has an ad seller. Tapping an image first asks CheckSellerExist
 * whether the shop node still exists and does not have status 1. If the check passes, it opens
 * ShowroomTourShopActivity with the SellerData and the shop key; if not, it shows a dialog that
 * restarts the activity. The adapter needs its context to be a ShowroomTourActivity, since it
 * casts it and reads its fields.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.SellerData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class ShowroomTourRecyclerAdapter extends RecyclerView.Adapter<ShowroomTourRecyclerAdapter.ShowroomTourViewHolder> {
    Context context;
    private List<ShowroomTourActivity.TData> dataList;
    CustomDialog dialog;
    ShowroomTourActivity activity;

    public ShowroomTourRecyclerAdapter(Context c, List<ShowroomTourActivity.TData> list ) {
        context = c;
        dataList = list;
        // The cast throws ClassCastException for any other context type.
        activity = (ShowroomTourActivity) c;
    }
    @NonNull
    @Override
    public ShowroomTourViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_showroomtour_item, parent, false);

        return new ShowroomTourViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShowroomTourViewHolder holder, int position) {
        // Relies on the activity putting the ad seller at index 0 of the list it passes in.
        if (position == 0 && activity.hasAdSeller == true) {
            holder.primeSellerLogoTextView.setVisibility(View.VISIBLE);
            holder.primeSellerLogoTextView.bringToFront();
            holder.primeSellerLogoTextView.setAlpha(0.8f);
        } else holder.primeSellerLogoTextView.setVisibility(View.GONE);

        holder.sellerNameTextView.setText(dataList.get(position).sellerData.getBasicData().getShop_name());
        // Uses the first entry of img_url, so every listed seller needs at least one shop image.
        Glide.with(context)
                .load(dataList.get(position).sellerData.getImageData().getImg_url().get(0).getImg_uri())
                .centerCrop()
                .into(holder.backgroundImageView);
         // MULTIPLY with gray 150 scales each channel by 150/255, about 0.59, e.g. white 255
         // becomes 150, which darkens the photo behind the name.
         holder.backgroundImageView.setColorFilter(Color.rgb(150,150,150), PorterDuff.Mode.MULTIPLY);
        holder.backgroundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("[SELLER KEY]", context.getClass().toString() + " " + dataList.get(position).getKey());
                new CheckSellerExist().shopKey(dataList.get(position).getKey()).checkNode(new onFindListener() {
                    @Override
                    public void onSuccess(boolean isSuccess) {
                        // Runs asynchronously once Firebase answers, so navigation happens after
                        // the tap, not during it.
                        if(isSuccess) {
                            Log.d("[SELLER EXIST]", "...");
                            Intent intent = new Intent(context, ShowroomTourShopActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data",dataList.get(position).sellerData);
                            bundle.putString("shopKey", dataList.get(position).key);
                            intent.putExtra("data",bundle);
                            activity.startActivity(intent);
                            activity.isFromLocationSearchActivity = true;
                        } else {
                            Log.d("[SELLER NOT EXIST]" , "...");
                            showSellerNotExistDialog();
                        }
                    }

                    @Override
                    public void onFailure(DatabaseError error) {
                        // A failed lookup is only logged; no screen opens and no dialog appears.
                        Log.d("[FDB ERROR]", error.toString());
                    }
                });
            }
        });
        holder.sellerNameTextView.bringToFront();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ShowroomTourViewHolder extends RecyclerView.ViewHolder {
        TextView sellerNameTextView, primeSellerLogoTextView;
        ImageView backgroundImageView;
        public ShowroomTourViewHolder(@NonNull View itemView) {
            super(itemView);
            sellerNameTextView = itemView.findViewById(R.id.showroom_tour_item_seller_textview);
            backgroundImageView = itemView.findViewById(R.id.showroom_tour_item_background_imageview);
            primeSellerLogoTextView = itemView.findViewById(R.id.showroom_tour_item_prime_logo);
        }
    }

    public interface onFindListener {
        void onSuccess(boolean isSuccess);
        void onFailure(DatabaseError error);
    }



    public static class CheckSellerExist {
        private String key;

        /**
         * Must be called before checkNode, which uses the key as the child path under
         * "SellerShopDatas".
         */
        CheckSellerExist shopKey(String key) {
            this.key = key;
            return this;
        }

        // Reports false when the shop node is missing or its status is 1
        void checkNode(final onFindListener listener) {
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("SellerShopDatas");
            reference.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if(dataSnapshot.exists()) {
                        SellerData data = dataSnapshot.getValue(SellerData.class);
                        // A node that exists but deserializes to null still counts as existing and
                        // reports true.
                        if(data!=null && data.status==1)    {
                            listener.onSuccess(false);
                        } else {
                            listener.onSuccess(true);
                        }
                    } else {
                        listener.onSuccess(false);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    listener.onFailure(databaseError);
                }
            });
        }
    }

    private void showSellerNotExistDialog() {
        // The dialog cannot be cancelled, so its button is the only way to close it.
        dialog = new CustomDialog(activity, "해당 셀러 정보가 없습니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarting the activity reloads the list, which drops the seller that could not
                // be opened.
                Utils.restartActivity(activity);
                dialog.dismiss();
            }
        }, 1);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }
}
