/*
 * Shows product image records as preview cards in a RecyclerView, one card per list entry.
 * onCreateViewHolder inflates the shared preview layout and the holder looks up its four views
 * once. onBindViewHolder then fills the card for position i: the image through Glide, a
 * comma-joined tag line, a price range built by Utils.getPrice and the product name. The adapter
 * keeps the caller's list itself, so item count and contents follow that list.
 */
package com.jalvafen.sofaful.user.shopdetailpreview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.PdImageData;

import java.util.ArrayList;
import java.util.Iterator;

public class PreviewProductRecyclerAdapter extends RecyclerView.Adapter<PreviewProductRecyclerAdapter.PreviewProductViewHolder>{
    Context context;
    ArrayList<PdImageData> pdImageDataSet;

    public PreviewProductRecyclerAdapter(Context context, ArrayList<PdImageData> pdImageDataSet) {
        this.context = context;
        this.pdImageDataSet = pdImageDataSet;
    }

    @NonNull
    @Override
    public PreviewProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_shop_detail_preview, viewGroup, false);
        return new PreviewProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewProductViewHolder previewViewHolder, int i) {
        //이미지 설정
        Glide.with(context).load(pdImageDataSet.get(i).getPd_img_uri()).centerCrop().into(previewViewHolder.previewImageView);

        //태그 설정
        StringBuilder sb = new StringBuilder("");

        // Type and sort each add their value followed by ", ", and null ones are skipped.
        if(pdImageDataSet.get(i).getPd_type() != null){
            sb.append(pdImageDataSet.get(i).getPd_type() + ", ");
        }

        if(pdImageDataSet.get(i).getPd_sort() != null){
            sb.append(pdImageDataSet.get(i).getPd_sort() + ", ");
        }
        // Every value of the detail map is added with the same trailing separator, in the map's
        // iteration order; keySet is called directly, so the map must not be null.
        Iterator<String> keyIterator = pdImageDataSet.get(i).getCheckbox_pd_details().keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            sb.append(pdImageDataSet.get(i).getCheckbox_pd_details().get(key) + ", ");
        }

        String result = sb.toString();
        // Drops the last ", " left by the final part, so "sofa, leather, " becomes "sofa,
        // leather"; an empty string is left as it is.
        if(result.length() > 2) {
            result = result.substring(0, result.length() - 2);
        }

        previewViewHolder.tagTextView.setText(result);

        //가격 설정
        previewViewHolder.priceTextView.setMaxLines(1);
        //가격 위치 조정
        previewViewHolder.priceTextView.setGravity(Gravity.TOP);
        previewViewHolder.priceTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        previewViewHolder.priceTextView.setText(Utils.getPrice(pdImageDataSet.get(i).getPd_min_price(),
                pdImageDataSet.get(i).getPd_max_price()));

        //상품명 설정
        String text;
        // The name view is hidden for a null name and shown again otherwise, because a reused
        // holder may still be GONE from an earlier item.
        if((text=pdImageDataSet.get(i).getPd_name())==null) {
            previewViewHolder.productNameTextView.setVisibility(View.GONE);
        } else {
            previewViewHolder.productNameTextView.setVisibility(View.VISIBLE);
            previewViewHolder.productNameTextView.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return pdImageDataSet.size();
    }

    /**
     * Caches the card's views when it is inflated, so binding does not search the view tree again.
     */
    public class PreviewProductViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImageView;
        TextView tagTextView, priceTextView, productNameTextView;

        public PreviewProductViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImageView = itemView.findViewById(R.id.recycle_preview_imageview);
            tagTextView = itemView.findViewById(R.id.recycle_preview_tag_textview);
            priceTextView = itemView.findViewById(R.id.recycle_preview_price_textview);
            productNameTextView = itemView.findViewById(R.id.recycle_preview_product_name_textview);
        }
    }
}
