/*
 * Supplies the full-screen viewer's pages, one per image URL. Each instantiateItem inflates
 * item_fullscreen_image, loads the URL into its ZoomableImageView with Glide, and tags the root
 * "Rel"+position. It also records the image view and root layout by position so the activity can
 * look them up. The constructor casts the context to FullScreenImageActivity, because pages read
 * its isPano flag.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FullScreenImagePagerAdapter extends PagerAdapter {
    /**
     * Both maps are keyed by page position. Entries are overwritten when a position is
     * instantiated again, and destroyItem leaves them in place.
     */
    private Map<Integer, ZoomableImageView> viewMap = new HashMap<>();
    private Map<Integer, RelativeLayout> layoutMap = new HashMap<>();
    private Context context;
    private ArrayList<String> ImageDataSet;
    private LayoutInflater layoutInflater;
    FullScreenImageActivity activity;
    int w, h;
    public FullScreenImagePagerAdapter(Context c, ArrayList<String> dataSet){
        this.ImageDataSet = dataSet;
        this.context = c;
        this.activity = (FullScreenImageActivity)context;
    }
    @Override
    public int getCount() {
        return ImageDataSet.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page's key object is its root view itself, which is what instantiateItem returns.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater)LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_fullscreen_image, null);
        ZoomableImageView zoomableImageView = view.findViewById(R.id.fullscreen_image);
        viewMap.put(position, zoomableImageView);
        layoutMap.put(position, (RelativeLayout)view);
        // Pano pages hide the normal watermark and show the pano watermark instead.
        if(activity.isPano){
            view.findViewById(R.id.fullscreen_watermark).setVisibility(View.GONE);
            view.findViewById(R.id.fullscreen_watermark_pano).setVisibility(View.VISIBLE);
        }
        // DiskCacheStrategy.RESOURCE caches the decoded, transformed image on disk rather than the
        // original download.
        Glide.with(context).load(ImageDataSet.get(position)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(zoomableImageView);
        view.setTag("Rel"+position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    public ZoomableImageView getZoomableImageViewAt(int position){
        // This returns null for a position that has never been instantiated.
        return viewMap.get(position);
    }
    public RelativeLayout getViewLayoutAt(int position){return layoutMap.get(position);}
    public String getImageUrl(int position){return  ImageDataSet.get(position);}

}
