/*
 * Binds the shop-photo grid of Shop_PictureFragment and routes its taps. The row count is
 * ImgDataSet.size() and row 0 is drawn as the camera tile, so ImgDataSet's first entry is never
 * shown as a photo. The adapter does not own its state: del_imgdata is the fragment's list of
 * ticked row positions and fragment.img_del_chk is the delete-mode flag, and the listeners set in
 * onBindViewHolder read and change both. Picking, replacing and tagging photos leave through
 * activity results (request codes 1052, 777 and 2541), which are handled outside this adapter.
 */
package com.jalvafen.sofaful.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.ImgData;
import com.jalvafen.sofaful.user.model.TempCategoryData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The shop photos of Shop_PictureFragment. Row 0 is the camera tile that adds a photo; row p is
 * the photo ImgDataSet holds at p. A tap replaces a photo, a long press starts delete mode, in
 * which taps tick rows into del_imgdata.
 */
public class ImageRegisterAdapter extends RecyclerView.Adapter<ImageRegisterAdapter.ViewHolder> {

    /**
     * Used as the inflater and Glide context and to start the picker. Its SD and UI are passed on
     * to the tag page.
     */
    private BaseFrameActivity activity;
    /**
     * The caller's list, kept as passed; the adapter only reads it.
     */
    private ArrayList<ImgData> ImgDataSet;
    private Shop_PictureFragment fragment;
    /**
     * Row positions ticked for deletion, boxed as Integer and shared with the fragment, which
     * reads them when the rows are deleted.
     */
    private ArrayList<Integer> del_imgdata;

    public ImageRegisterAdapter(BaseFrameActivity activity, ArrayList<ImgData> ImgDataSet, Shop_PictureFragment fragment, ArrayList<Integer> del_imgdata) {
        this.activity = activity;
        this.ImgDataSet = ImgDataSet;
        this.fragment = fragment;
        this.del_imgdata = del_imgdata;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView registerImageView;
        ImageView delCheckImageView;
        LinearLayout infoLayout;
        TextView nameTextView;
        TextView tagTextView;
        TextView priceTextView;
        TextView tagRegisterTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            registerImageView = itemView.findViewById(R.id.register_img);
            delCheckImageView = itemView.findViewById(R.id.register_img_chk);
            infoLayout = itemView.findViewById(R.id.register_img_info_layout);
            nameTextView = itemView.findViewById(R.id.register_img_name_textview);
            tagTextView = itemView.findViewById(R.id.register_img_tag_textview);
            priceTextView = itemView.findViewById(R.id.register_img_price_textview);
            tagRegisterTextView = itemView.findViewById(R.id.register_img_tag_register_textview);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.recycle_shop_picture_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Holders are never reused, so visibility set for one row cannot leak into another.
        holder.setIsRecyclable(false);

        // The camera tile returns early, so it never gets the info views, the delete tick, the
        // long press or the tag link.
        if (position == 0) {
            holder.registerImageView.setImageResource(R.drawable.ic_seller_camera2);
            holder.registerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BaseFrameActivity opens the picker (request 7) once storage access is granted.
                    ArrayList<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    Utils.requestPermissions(activity, permissionList, 1052);
                }
            });
            return;
        }

        // The image is loaded from whatever img_name holds, center-cropped into the square tile.
        Glide.with(activity).load(ImgDataSet.get(position).img_name).centerCrop().into(holder.registerImageView);
        holder.infoLayout.setVisibility(View.VISIBLE);
        // A row that was ticked before a rebind shows its check again, because del_imgdata
        // outlives the holder.
        if (del_imgdata.contains(position))
            holder.delCheckImageView.setVisibility(View.VISIBLE);

        // Tags, name and price from SofaTagRegisterActivity. A map is null when the result did not carry it.
        final TempCategoryData tempCategoryData = ImgDataSet.get(position).getTempCategoryData();
        String tag = "";
        // Tags from all four maps are joined in intro, sort, place, material order. Within one map
        // they follow HashMap's iteration order, which is not defined. Example: intro {k:"a"} and
        // material {x:"b"} give "#a #b ", each tag ending in a space. Null maps are skipped, so
        // when all four are null the tag stays "" and the tag view is left as inflated.
        for (HashMap<String, String> map : Arrays.asList(tempCategoryData.getCategory_intro(), tempCategoryData.getCategory_sort(),
                tempCategoryData.getCategory_place(), tempCategoryData.getCategory_material())) {
            if (map != null) {
                for (String value : map.values())
                    tag += "#" + value + " ";
            }
        }
        if (!tag.equals("")) {
            holder.tagTextView.setVisibility(View.VISIBLE);
            holder.tagTextView.setText(tag);
        }
        if (tempCategoryData.getSf_name() != null) {
            holder.nameTextView.setVisibility(View.VISIBLE);
            holder.nameTextView.setText(tempCategoryData.getSf_name());
        }
        // Price is shown only when a minimum exists. The maximum is handed to Utils.getPrice as
        // stored, even if it is null.
        if (tempCategoryData.getMinPrice() != null) {
            holder.priceTextView.setVisibility(View.VISIBLE);
            holder.priceTextView.setText(Utils.getPrice(tempCategoryData.getMinPrice(), tempCategoryData.getMaxPrice()));
        }

        // position is captured when the row is bound. Because holders are not recycled, each row
        // keeps the listener made for its own position.
        holder.registerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.img_del_chk) {
                    if (del_imgdata.contains(position)) {
                        // Integer.valueOf makes this call remove(Object). remove(int) would
                        // instead drop the element stored at index position.
                        del_imgdata.remove(Integer.valueOf(position));
                        holder.delCheckImageView.setVisibility(View.GONE);
                    } else {
                        del_imgdata.add(position);
                        holder.delCheckImageView.setVisibility(View.VISIBLE);
                    }
                    // Unticking the last row leaves delete mode.
                    if (del_imgdata.isEmpty()) {
                        fragment.img_del_chk = false;
                        // Lets the fragment redraw its right button for the new mode.
                        fragment.change_right_btn();
                    }
                } else {
                    // BaseFrameActivity puts the picked photo (request 777) at getItemPos().
                    fragment.setItemPos(position);
                    if (activity.isPhotosAppInstalled()) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setPackage("com.google.android.apps.plus");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // The chooser wraps an intent limited to that single package, asking for
                        // an openable image.
                        activity.startActivityForResult(Intent.createChooser(intent, "select image"), 777);
                    } else {
                        // Without the app, the store page for the same package is opened and no
                        // picker runs. The item position set above stays as it is.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.plus")));
                    }
                }
            }
        });

        holder.registerImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press while already in delete mode does nothing. Returning true in both
                // cases consumes the press, so the click listener does not also fire on release.
                if (!fragment.img_del_chk) {
                    fragment.img_del_chk = true;
                    fragment.change_right_btn();
                    // The pressed row becomes the first ticked row, so the mode never starts with
                    // an empty list.
                    del_imgdata.add(position);
                    holder.delCheckImageView.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        holder.tagRegisterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sofa tags need the shop's categories, registered on the category pages first.
                if (activity.SD.getCategoryData().isNew) {
                    fragment.showRegisterCategoryItemDialog();
                    return;
                }
                Intent intent = new Intent(activity, SofaTagRegisterActivity.class);
                Bundle bundle = new Bundle();
                // Shop_PictureFragment reads "pos" back as the ImgDataSet position.
                bundle.putInt("pos", position);
                // The row's current tags, name and price are sent so the tag page starts from
                // them. SD and UI travel with them.
                bundle.putSerializable("data", tempCategoryData);
                bundle.putSerializable("SD", activity.SD);
                bundle.putSerializable("UI", activity.UI);
                intent.putExtra("data", bundle);
                // Started from the fragment, so the fragment's onActivityResult receives request
                // 2541.
                fragment.startActivityForResult(intent, 2541);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ImgDataSet.size();
    }
}
