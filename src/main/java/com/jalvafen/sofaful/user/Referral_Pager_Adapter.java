/*
 * ViewPager adapter that shows a list of images, each in a referral_pager_item view loaded by
 * Glide. The list holds strings that are either image sources passed straight to Glide or integer
 * resource ids in text form, chosen once by IsImage for the whole list.
 */
package com.jalvafen.sofaful.user;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class Referral_Pager_Adapter extends PagerAdapter {
    private ArrayList<String> ImageDataSet;
    private LayoutInflater layoutInflater;
    private boolean IsImage;

    public Referral_Pager_Adapter(ArrayList<String> list,boolean IsImage){
        this.ImageDataSet = list;
        this.IsImage = IsImage;
    }

    @Override
    public int getCount() {
        return ImageDataSet.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself, so a page matches its object by identity.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater = LayoutInflater.from(container.getContext());
        View v = layoutInflater.inflate(R.layout.referral_pager_item,container,false);
        ImageView imageView = v.findViewById(R.id.recycle_referral_imgbtn1);
        if(IsImage){
            // Each image is centre-cropped to 400x220 and the transformed result is disk-cached.
            Glide.with(container.getContext()).load(ImageDataSet.get(position)).centerCrop().override(400,220).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
            container.addView(v);
        }else{
            // Here every entry must parse as an int, or Integer.parseInt throws.
            Glide.with(container.getContext()).load(Integer.parseInt(ImageDataSet.get(position))).centerCrop().override(400,220).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // list changes always show.
        return POSITION_NONE;
    }
}
