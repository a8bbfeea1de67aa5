/*
 * Drives the product photo grid of the product registration screen, with a fixed "add photo" tile
 * at position 0 followed by one tile per entry in the shared image list. Tapping the add tile
 * opens the gallery, or asks for storage permission, or refuses once 20 images exist. Tapping a
 * photo tile replaces its image, or toggles it for deletion while delete mode is on. Delete mode,
 * the delete count, the per-index marks and the index being replaced all live on the fragment, so
 * this adapter and that fragment must stay in step. Every picker or editor screen is started
 * through the fragment, so the fragment receives the results.
 */
package com.jalvafen.sofaful.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.PdImageData;
import com.jalvafen.sofaful.user.shopdetailpreview.ShopDetailImagePreviewActivity;
import com.jalvafen.sofaful.user.shopproducttagregister.ShopProductTagRegisterActivity;

import java.util.ArrayList;

public class ImageShopProductRegisterAdapter extends RecyclerView.Adapter<ImageShopProductRegisterAdapter.ImageShopProductViewHolder> {

    /**
     * Kept for inflating views, reading resources and building dialogs; the constructor also casts
     * it to the activity type.
     */
    Context context;
    private ArrayList<PdImageData> pdImageDataArrayList;
    CustomDialog dialog;

    /**
     * Both are looked up once in the constructor and then used by every click listener as the
     * place where selection state is shared and activities are started.
     */
    BaseFrameActivity activity;
    Shop_ProductRegisterFragment fragment;

    /**
     * The context must be a BaseFrameActivity whose fragment_container holds a
     * Shop_ProductRegisterFragment, otherwise one of the casts throws ClassCastException.
     */
    public ImageShopProductRegisterAdapter(Context context,ArrayList<PdImageData> pdImageDataArrayList){
        this.context = context;
        this.pdImageDataArrayList = pdImageDataArrayList;
        activity = (BaseFrameActivity) this.context;
        fragment = (Shop_ProductRegisterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @NonNull
    @Override
    public ImageShopProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_shop_product_item,viewGroup,false);
        return new ImageShopProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageShopProductViewHolder holder, int position) {
        // Position 0 is the add tile, so adapter position 1 maps to list index 0, position 2 to
        // index 1, and so on.
        final int dataIdx = position-1;
        // Binding only ever switches visibility one way (for example the name view is hidden and
        // never shown again), so reusing a holder for another position would carry stale state;
        // turning off recycling gives each position its own holder.
        holder.setIsRecyclable(false);
        // The add tile, which exists even when the list is empty.
        if(position == 0){


            // With at least one image the tile shows the counter, for example 3 images gives "3 /
            // 20".
            if(pdImageDataArrayList.size() > 0 ) {
                holder.previewLayout.setVisibility(View.VISIBLE);
                holder.productDetailLayout.setVisibility(View.GONE);
                String size =pdImageDataArrayList.size() + " / 20";
                holder.itemSizeTextView.setText(size);
            }
            holder.registerImageView.setBackground(context.getResources().getDrawable(R.drawable.ic_seller_camera));
            holder.registerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count includes the add tile, so 20 images give 21 and the dialog
                    // appears; at 19 images the count is 20 and the gallery still opens.
                    if(getItemCount() > 20){
                        showImageCapacityNotCorrectDialog();
                    }else {
                        ArrayList<String> permissionList = new ArrayList<String>();
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Both read and write storage permissions must be held; otherwise they are
                        // requested and the user has to tap again after granting.
                        if (Utils.hasPermission(activity, permissionList)) {

                            //사진첩
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Started from the fragment rather than the activity, so the
                            // fragment's result handling receives the picked image under this
                            // code.
                            fragment.startActivityForResult(intent, 1009);

                        } else {
                            Utils.requestPermissions(activity, permissionList, 119);
                        }
                    }
                }
            });

            // The preview button is turned on only if some image already has a product type, and
            // the loop stops at the first such image, so listeners are set once.
            for(PdImageData data : pdImageDataArrayList){
                if(data.getPd_type() != null){
                    //미리보기 상태
                    holder.previewTextView.setVisibility(View.VISIBLE);
                    ((GradientDrawable)holder.previewTextView.getBackground().getCurrent() ).setColor(context.getResources().getColor(R.color.colorMain));
                    ((GradientDrawable)holder.previewTextView.getBackground().getCurrent() ).setStroke(Utils.dpToPxIntFormat(context,1), context.getResources().getColor(R.color.colorMain));


                    holder.previewTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(activity, ShopDetailImagePreviewActivity.class);

                            Bundle bundle = new Bundle();
                            // The whole list is passed along with the activity's seller and user
                            // data, and the result comes back to the fragment under its own
                            // request code.
                            bundle.putSerializable("data",pdImageDataArrayList);
                            bundle.putSerializable("sellerData",((BaseFrameActivity) fragment.getActivity()).SD);
                            bundle.putSerializable("userData",((BaseFrameActivity) fragment.getActivity()).UI);
                            in.putExtra("productData",bundle);
                            fragment.startActivityForResult(in,24801);
                        }
                    });
                    break;
                }
            }


        }else{
            // A photo tile: the image fills its cell and the tag register button becomes visible.
            holder.registerImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.tagRegisterTextView.setVisibility(View.VISIBLE);

            holder.registerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In delete mode a tap flips this index's mark in the fragment's map and moves
                    // the counter by one in the same direction, keeping the counter equal to the
                    // number of true marks.
                    if(fragment.isDelMode){
                        if(fragment.delObject.get(dataIdx)){
                            fragment.delCnt--;
                            fragment.delObject.put(dataIdx,false);
                            holder.delCheckImageView.setVisibility(View.GONE);
                        }else{
                            fragment.delCnt++;
                            fragment.delObject.put(dataIdx,true);
                            holder.delCheckImageView.setVisibility(View.VISIBLE);

                        }
                        // Unmarking the last marked tile leaves delete mode and hides the toolbar
                        // button that the long press showed.
                        if(fragment.delCnt == 0){
                            activity.toolbar_right_btn.setVisibility(View.GONE);
                            fragment.isDelMode = false;
                        }
                    }else{
                        //사진첩
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The index is stored before the picker starts so the fragment knows which
                        // entry to replace when the result arrives.
                        fragment.modifiedIdx = dataIdx;
                        fragment.startActivityForResult(intent,1010);
                    }
                }
            });

            // A long press outside delete mode enters it with this tile as the first mark; during
            // delete mode it does nothing, and marking is left to the tap handler.
            holder.registerImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!fragment.isDelMode){
                        activity.toolbar_right_btn.setVisibility(View.VISIBLE);
                        fragment.delCnt++;
                        fragment.isDelMode = true;
                        fragment.delObject.put(dataIdx,true);
                        holder.delCheckImageView.setVisibility(View.VISIBLE);


                    }

                    // Returning true consumes the event, so the tap listener does not also run and
                    // undo the mark.
                    return true;
                }
            });

            // Opens the tag editor for this list index; the index travels in the bundle so the
            // result can be applied to the right entry.
            holder.tagRegisterTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, ShopProductTagRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("pos",dataIdx);
                    bundle.putSerializable("SD",activity.SD);
                    bundle.putSerializable("UI",activity.UI);
                    intent.putExtra("data",bundle);
                    fragment.startActivityForResult(intent, 2054);
                }
            });

            //glide setting
            Glide.with(context)
                    .load(pdImageDataArrayList.get(dataIdx).getPd_img_uri())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Utils.dpToPxIntFormat(context,10))))
                    .placeholder(R.drawable.placeholder_01)
                    .into(holder.registerImageView);


            String name = pdImageDataArrayList.get(dataIdx).getPd_name();
            // Without a name the name line is hidden instead of showing empty text.
            if(name == null){
                holder.productNameTextView.setVisibility(View.GONE);
            }else{
                holder.productNameTextView.setText(name);
            }
            // Tags and price appear only when the item has at least one detail checkbox value.
            if(pdImageDataArrayList.get(dataIdx).getCheckbox_pd_details() != null && pdImageDataArrayList.get(dataIdx).getCheckbox_pd_details().size() > 0){
                holder.tagTextView.setVisibility(View.VISIBLE);
                holder.priceTextView.setVisibility(View.VISIBLE);
                // Tags are built as type, sort, then every detail value, each with a leading "#"
                // and a trailing space; type "A", sort "B" and one detail "C" give "#A #B #C ".
                String tag ="#" + pdImageDataArrayList.get(dataIdx).getPd_type() + " " + "#"+pdImageDataArrayList.get(dataIdx).getPd_sort() + " ";
                for(String key : pdImageDataArrayList.get(dataIdx).getCheckbox_pd_details().keySet()){
                    tag += "#" + pdImageDataArrayList.get(dataIdx).getCheckbox_pd_details().get(key) + " ";
                }
                String price = Utils.getPrice(pdImageDataArrayList.get(dataIdx).getPd_min_price(), pdImageDataArrayList.get(dataIdx).getPd_max_price());

                holder.tagTextView.setText(tag);
                holder.priceTextView.setText(price);
            }
        }
    }

    /**
     * One more than the list size because of the add tile.
     */
    @Override
    public int getItemCount() {
        //첫 번째 추가 버튼 아이템 포함
        return pdImageDataArrayList.size() + 1;
    }

    /**
     * Holds the tile's views, looked up once from recycle_shop_product_item.
     */
    public class ImageShopProductViewHolder extends RecyclerView.ViewHolder{
        ImageView registerImageView;
        TextView tagRegisterTextView;
        TextView tagTextView;
        TextView priceTextView;
        TextView productNameTextView;
        TextView previewTextView;
        LinearLayout productDetailLayout;
        ImageView delCheckImageView;
        LinearLayout previewLayout;
        TextView itemSizeTextView;

        public ImageShopProductViewHolder(@NonNull View itemView) {
            super(itemView);
            registerImageView = itemView.findViewById(R.id.register_product_img);
            tagRegisterTextView = itemView.findViewById(R.id.registerimg_product_tag_register_textview);
            delCheckImageView = itemView.findViewById(R.id.register_product_img_chk);
            tagTextView = itemView.findViewById(R.id.register_product_img_tag_textview);
            priceTextView = itemView.findViewById(R.id.register_product_img_price_textview);
            previewTextView = itemView.findViewById(R.id.register_product_img_preview_textview);
            productNameTextView = itemView.findViewById(R.id.register_product_img_name_textview);
            previewLayout = itemView.findViewById(R.id.register_product_tag_preview_layout);
            productDetailLayout = itemView.findViewById(R.id.register_product_item_intro_layout);
            itemSizeTextView = itemView.findViewById(R.id.register_product_img_item_size);
        }
    }
    /**
     * The field is assigned before the dialog is shown, so the button listener dismisses this same
     * dialog; each call replaces the field with a new one.
     */
    private void showImageCapacityNotCorrectDialog(){
        dialog = new CustomDialog(context, "이미지는 최대 20개까지", "등록 가능합니다.", "확인",  new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        }, 2);
        dialog.setCancelable(true); //취소 가능 by 유저.
        dialog.getWindow().setGravity(Gravity.CENTER); // dialog 위치를 가운데로.
        dialog.show();
    }
}
