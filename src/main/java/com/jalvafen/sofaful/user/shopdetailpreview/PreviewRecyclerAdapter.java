/*
 * Fills shop preview cards whose images come from one list, while tags, price and name come from a
 * parallel category list at the same index. The item count is the image list's size, so the
 * category list needs at least as many entries, though single entries may be null. registerItem
 * picks the leading register tag for every card. Binding builds a tag line of "#value " parts,
 * then shows the price range and the name only when their data exists. Visibility is set on both
 * branches so that reused holders do not keep an earlier item's state.
 */
package com.jalvafen.sofaful.user.shopdetailpreview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.ImgData;
import com.jalvafen.sofaful.user.model.TempCategoryData;

import java.util.ArrayList;
import java.util.Iterator;

public class PreviewRecyclerAdapter extends RecyclerView.Adapter<PreviewRecyclerAdapter.PreviewViewHolder>{
    Context context;
    ArrayList<ImgData> imgDataSet;
    ArrayList<TempCategoryData> tempCategoryDataSet;
    /**
     * Compared with "both" and "repair", and any other value counts as sale only; equals is called
     * on it, so it must not be null.
     */
    String registerItem;

    public PreviewRecyclerAdapter(Context context, ArrayList<ImgData> imgDataSet,
                                  ArrayList<TempCategoryData> tempCategoryDataSet, String registerItem) {
        this.context = context;
        this.imgDataSet = imgDataSet;
        this.tempCategoryDataSet = tempCategoryDataSet;
        this.registerItem = registerItem;
    }

    @NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_shop_detail_preview, viewGroup, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewViewHolder previewViewHolder, int i) {
        StringBuilder sb = new StringBuilder("");
        //이미지 설정
        Glide.with(context).load(imgDataSet.get(i).img_name).centerCrop().into(previewViewHolder.previewImageView);

        // "both" adds the 판매 and 천갈이 tags, "repair" adds only 천갈이, and any other value adds only
        // 판매.
        if(registerItem.equals("both")){
            sb.append("#판매 ");
            sb.append("#천갈이 ");
        } else if (registerItem.equals("repair")){
            sb.append("#천갈이 ");
        } else {
            sb.append("#판매 ");
        }

        //태그 설정

        if(tempCategoryDataSet.get(i) != null){
            // The outer check only asks whether any of sort, material or place has entries;
            // inside, each map is still null-checked on its own because the others may be null.
            if((tempCategoryDataSet.get(i).getCategory_material() != null && tempCategoryDataSet.get(i).getCategory_material().size() > 0)
                    || (tempCategoryDataSet.get(i).getCategory_place() != null && tempCategoryDataSet.get(i).getCategory_place().size() > 0)
                    || (tempCategoryDataSet.get(i).getCategory_sort() != null && tempCategoryDataSet.get(i).getCategory_sort().size() > 0)){
                Iterator<String> keyIterator;
                // Category tags are added in the order sort, material, place, each value as
                // "#value " with a trailing space. For example, "both" with sort {k: "sofa"} gives
                // "#판매 #천갈이 #sofa ".
                if (tempCategoryDataSet.get(i).getCategory_sort() != null) {
                    keyIterator = tempCategoryDataSet.get(i).getCategory_sort().keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        sb.append("#" + tempCategoryDataSet.get(i).getCategory_sort().get(key) + " ");
                    }
                }

                if (tempCategoryDataSet.get(i).getCategory_material() != null) {
                    keyIterator = tempCategoryDataSet.get(i).getCategory_material().keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        sb.append("#" + tempCategoryDataSet.get(i).getCategory_material().get(key) + " ");
                    }
                }

                if (tempCategoryDataSet.get(i).getCategory_place() != null) {
                    keyIterator = tempCategoryDataSet.get(i).getCategory_place().keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        sb.append("#" + tempCategoryDataSet.get(i).getCategory_place().get(key) + " ");
                    }
                }
            }
        }

        // Intro values come after the category tags in the same format; this block sits outside
        // the one above, so it checks for a null entry again.
        if(tempCategoryDataSet.get(i) != null && tempCategoryDataSet.get(i).getCategory_intro() != null && tempCategoryDataSet.get(i).getCategory_intro().size() > 0){
            Iterator<String> keyIterator = tempCategoryDataSet.get(i).getCategory_intro().keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                sb.append("#" + tempCategoryDataSet.get(i).getCategory_intro().get(key) + " ");
            }
        }

        if(sb.toString().equals("")){
            previewViewHolder.tagTextView.setVisibility(View.GONE);
        } else {
            previewViewHolder.tagTextView.setText(sb.toString());
        }

        //가격 설정
        if(tempCategoryDataSet.get(i) != null && tempCategoryDataSet.get(i).getMaxPrice() != null && tempCategoryDataSet.get(i).getMinPrice() != null){
            previewViewHolder.priceTextView.setVisibility(View.VISIBLE);
            String price = Utils.getPrice(tempCategoryDataSet.get(i).getMinPrice(),tempCategoryDataSet.get(i).getMaxPrice());

            previewViewHolder.priceTextView.setText(price);
        } else {
            previewViewHolder.priceTextView.setVisibility(View.GONE);
        }

        //상품명
        String text;
        // Short-circuiting keeps getSf_name from being called on a null entry, and the assignment
        // inside the condition stores the name for the else branch.
        if(tempCategoryDataSet.get(i) == null || (text=tempCategoryDataSet.get(i).getSf_name())==null) {
            previewViewHolder.itemNameTextView.setVisibility(View.GONE);
        } else {
            previewViewHolder.itemNameTextView.setVisibility(View.VISIBLE);
            previewViewHolder.itemNameTextView.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the image list, not the category list.
        return imgDataSet.size();
    }

    /**
     * Looks up the card's four views once, when the holder is created for an inflated layout.
     */
    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImageView;
        TextView tagTextView, priceTextView, itemNameTextView;

        public PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImageView = itemView.findViewById(R.id.recycle_preview_imageview);
            tagTextView = itemView.findViewById(R.id.recycle_preview_tag_textview);
            priceTextView = itemView.findViewById(R.id.recycle_preview_price_textview);
            itemNameTextView = itemView.findViewById(R.id.recycle_preview_product_name_textview);
        }
    }

}
