/*
 * Pages banner images for a ViewPager from a list of BannerData and reports taps by position. Each
 * page loads its image through Glide; when the banner has no image URI, it uses the seller's first
 * image instead. Taps are forwarded to the listener registered with setOnClick.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvafen.sofaful.user.model.BannerData;

import java.util.ArrayList;

public class MainBannerAdapter extends PagerAdapter {

    /**
     * Read live through getCount, so after changing it the caller must call notifyDataSetChanged.
     */
    private ArrayList<BannerData> bannerDataset;
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Null until setOnClick is called, so a banner tapped before then throws.
     */
    private MainBannerAdapter.OnItemClicked onClick;

    public interface OnItemClicked {
        void onItemClick(int position);
    }

    public MainBannerAdapter(ArrayList<BannerData> bannerDataset, Context context){
        this.bannerDataset = bannerDataset;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bannerDataset.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.mainbannerview, container, false);

        ImageView bannerImage = v.findViewById(R.id.bannerimg);

        // 배너 이미지가 없으면 판매자의 첫 이미지를 사용
        String url = bannerDataset.get(position).getImageUri() == null ? bannerDataset.get(position).sellerData.getImageData().getImg_url().get(0).getImg_uri() : bannerDataset.get(position).getImageUri() ;

        // RESOURCE caches only the decoded, centre-cropped image on disk, not the original
        // download.
        Glide.with(context).load(url)
                .placeholder(R.drawable.placeholder_01)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(bannerImage);


        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the page position, which is an index into bannerDataset.
                onClick.onItemClick(position);
            }
        });

        container.addView(v);
        return v;
    }


    public void setOnClick(MainBannerAdapter.OnItemClicked onItemClicked){
        this.onClick = onItemClicked;
    }


    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
