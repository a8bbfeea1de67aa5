/*
 * Binds a list of recommended-shop entries to recommendview cards. Each card gets a random seller
 * title image, the seller's first image as a circular thumbnail, a category tag, a padded shop
 * title, the lowest listed price, the shop name and a five-star rating. onCreateViewHolder
 * inflates the card and the ViewHolder caches its views. onBindViewHolder reads the SellerData of
 * the entry at a position and fills those views. Clicks on the title image go to the OnItemClicked
 * listener given to setOnClick.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jalvafen.sofaful.user.model.Pair3;
import com.jalvafen.sofaful.user.model.RecomShopData;
import com.jalvafen.sofaful.user.model.SellerData;

import java.util.ArrayList;
import java.util.Random;

/**
 * Seller data array를 받아
 * 리사이클러뷰에 보여줌
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder>{

    /**
     * Receives the bound position and the id of the clicked view; only the title image reports
     * clicks.
     */
    public interface OnItemClicked {
        void onItemClick(int position, int viewId);
    }
    /**
     * Stays null until setOnClick is called; a title-image click before that throws a
     * NullPointerException.
     */
    private OnItemClicked onClick;

    /**
     * The list is kept as passed. Positions index it directly, and both getItemCount and the
     * bottom-space rule read its current size.
     */
    private ArrayList<RecomShopData> RcmDataset;
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView titleImageView;
        public ImageView circleImageView;
        public TextView prcTextView;
        public ImageView[] stars=new ImageView[5];
        public TextView namTextView;
        public TextView dspTextView_title;
        public CTextView dspTextView;
        public FrameLayout layout_bottomspace;
        public LinearLayout l;
        public ViewHolder(View v){
            super(v);
            titleImageView=(ImageView) v.findViewById(R.id.recomimg);
            circleImageView=(ImageView)v.findViewById(R.id.recomcircle);
            dspTextView_title=(TextView)v.findViewById(R.id.recomdsp_title);
            dspTextView=(CTextView)v.findViewById(R.id.recomdsp);
            prcTextView=(TextView)v.findViewById(R.id.recomprc);
            namTextView=(TextView)v.findViewById(R.id.recomname);
            layout_bottomspace = (FrameLayout) v.findViewById(R.id.layout_bottomspace);
            l = (LinearLayout) v.findViewById(R.id.recommendview);
            stars[0] = (ImageView)v.findViewById(R.id.recomstar1);
            stars[1] = (ImageView)v.findViewById(R.id.recomstar2);
            stars[2] = (ImageView)v.findViewById(R.id.recomstar3);
            stars[3] = (ImageView)v.findViewById(R.id.recomstar4);
            stars[4] = (ImageView)v.findViewById(R.id.recomstar5);

        }
    }


    public RecommendAdapter(Context context, ArrayList<RecomShopData> data){
        this.RcmDataset = data;
        this.context = context;
    }

    @Override
    public RecommendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommendview, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) { //내용채우기

        System.out.println("추천샵 포지션은 : "+position);

        // nextInt(30) yields 0 to 29, matching the 30 entries of imagedb. The title image is
        // picked at random on each bind, so it can change when a row is rebound while scrolling.
        int dx = new Random().nextInt(30);
        int[] imagedb = new int[]{R.drawable.img_seller_01,R.drawable.img_seller_02,R.drawable.img_seller_03,
                R.drawable.img_seller_04,R.drawable.img_seller_05,R.drawable.img_seller_06,
                R.drawable.img_seller_07,R.drawable.img_seller_08,R.drawable.img_seller_09,
                R.drawable.img_seller_10,R.drawable.img_seller_11,R.drawable.img_seller_12,
                R.drawable.img_seller_13,R.drawable.img_seller_14,R.drawable.img_seller_15,
                R.drawable.img_seller_16,R.drawable.img_seller_17,R.drawable.img_seller_18,
                R.drawable.img_seller_19,R.drawable.img_seller_20,R.drawable.img_seller_21,
                R.drawable.img_seller_22,R.drawable.img_seller_23,R.drawable.img_seller_24,
                R.drawable.img_seller_25,R.drawable.img_seller_26,R.drawable.img_seller_27,
                R.drawable.img_seller_28,R.drawable.img_seller_29,R.drawable.img_seller_30};
        int imgNum = imagedb[dx];
        SellerData seller = RcmDataset.get(position).seller;

        holder.titleImageView.setBackgroundResource(imgNum);
        // A non-null URL list must hold at least one entry, because its first image is loaded with
        // a circle crop; when the list is null the view is left as it was.
        if(seller.getImageData().getImg_url() !=null) {
            Glide.with(context).load(seller.getImageData().getImg_url().get(0).getImg_uri()).apply(new RequestOptions().transform(new CircleCrop()
            ,new CenterCrop())).into(holder.circleImageView);
        }

        // state picks the padding below: 3 for sell, 4 for repair, 7 for both, and 0 for any other
        // register_item. minprice stays 0 unless a category list is scanned.
        int state = 0;
        int minprice = 0;
        String registerphrase = "";
        String dspphrase = "";
        // A missing or empty register_item is shown as a sale but has no price list, so its price
        // label falls back to the inquiry text.
        if (seller.getCategoryData().getRegister_item() == null || seller.getCategoryData().getRegister_item().equals("")) {
            registerphrase += "[판매]";
            state = 3;
        } else if (seller.getCategoryData().getRegister_item().equals("sell")) {
            registerphrase += "[판매]";
            state = 3;
            ArrayList<Pair3> pairArrayList2 = seller.getCategoryData().getSell_category();
            // The list must be non-empty and every minprice must parse as an int, or parseInt
            // throws. The loop keeps the smallest value; e.g. "90000", "70000", "80000" gives
            // 70000.
            minprice = Integer.parseInt(pairArrayList2.get(0).getMinprice());
            for (int i = 0; i < pairArrayList2.size(); i++) {
                if (minprice > Integer.parseInt(pairArrayList2.get(i).getMinprice())) {
                    minprice = Integer.parseInt(pairArrayList2.get(i).getMinprice());
                }
            }
        } else if (seller.getCategoryData().getRegister_item().equals("repair")) {
            registerphrase += "[천갈이]";
            state = 4;
            ArrayList<Pair3> pairArrayList3 = seller.getCategoryData().getRepair_category();
            minprice = Integer.parseInt(pairArrayList3.get(0).getMinprice());
            for (int i = 0; i < pairArrayList3.size(); i++) {
                if (minprice > Integer.parseInt(pairArrayList3.get(i).getMinprice())) {
                    minprice = Integer.parseInt(pairArrayList3.get(i).getMinprice());
                }
            }
        } else if (seller.getCategoryData().getRegister_item().equals("both")) {
            registerphrase += "[판매,천갈이]";
            state = 7;
            ArrayList<Pair3> pairArrayList2 = seller.getCategoryData().getSell_category();
            // Only the sell list seeds the minimum, so it must be non-empty while the repair list
            // may be empty. The result is the smallest minprice across both lists.
            minprice = Integer.parseInt(pairArrayList2.get(0).getMinprice());
            for (int i = 0; i < pairArrayList2.size(); i++) {
                if (minprice > Integer.parseInt(pairArrayList2.get(i).getMinprice())) {
                    minprice = Integer.parseInt(pairArrayList2.get(i).getMinprice());
                }
            }
            ArrayList<Pair3> pairArrayList3 = seller.getCategoryData().getRepair_category();
            for (int i = 0; i < pairArrayList3.size(); i++) {
                if (minprice > Integer.parseInt(pairArrayList3.get(i).getMinprice())) {
                    minprice = Integer.parseInt(pairArrayList3.get(i).getMinprice());
                }
            }
        }

        //텍스트뷰를 이용한 텍스트 정렬
        if(state ==3){
            // The leading spaces grow with the tag length: 11 for the sell tag, 15 for repair and
            // 24 for both. This shifts the title to follow the tag shown in dspTextView_title; any
            // other state adds no padding.
            dspphrase = "           ";
            dspphrase += seller.getImageData().getShop_title();
        }else if(state == 4){
            dspphrase = "               ";
            dspphrase += seller.getImageData().getShop_title();
        }else if(state == 7){
            dspphrase = "                        ";
            dspphrase += seller.getImageData().getShop_title();
        }else{
            dspphrase += seller.getImageData().getShop_title();
        }

        String str = dspphrase;
        holder.dspTextView_title.setText(registerphrase);
        holder.dspTextView.setText(str);

        // A minimum of 0 shows the inquiry label, whether it comes from no category scan or a
        // listed price of 0. Otherwise, e.g. 150000 becomes "150,000원~".
        if(minprice ==0) {
            holder.prcTextView.setText("가격 문의");
        }else{
            holder.prcTextView.setText(changePrice(String.valueOf(minprice))+"원~");
        }
        holder.namTextView.setText(seller.getBasicData().getShop_name());
        double score = seller.getScore();
        int starnum = 0;
        int halfneed = 0;
        // The score maps to whole stars plus a possible half star in 0.5 steps, with each upper
        // bound inclusive. For example, 3.2 and 3.5 both give 3 whole stars and a half, while 3.6
        // gives 4 whole stars. Scores of 0, below 0, above 5, or NaN show no stars.
        if(score==0)
        {
            starnum = 0;
            halfneed = 0;
        }else{
            if(0.0<score&&score<=0.5)
            {
                starnum=0;
                halfneed = 1;
            }else if(0.5<score&&score<=1.0)
            {
                starnum=1;
                halfneed = 0;
            }else if(1.0<score&&score<=1.5)
            {
                starnum=1;
                halfneed = 1;
            }else if(1.5<score&&score<=2.0)
            {
                starnum=2;
                halfneed = 0;
            }else if(2.0<score&&score<=2.5)
            {
                starnum=2;
                halfneed = 1;
            }else if(2.5<score&&score<=3.0)
            {
                starnum=3;
                halfneed = 0;
            }else if(3.0<score&&score<=3.5)
            {
                starnum=3;
                halfneed = 1;
            }else if(3.5<score&&score<=4.0)
            {
                starnum=4;
                halfneed = 0;
            }else if(4.0<score&&score<=4.5)
            {
                starnum=4;
                halfneed = 1;
            }else if(4.5<score&&score<=5.0)
            {
                starnum=5;
                halfneed = 0;
            }else{
                starnum=0;
                halfneed = 0;
            }
        }

        //별 채우기
        for(int i=0; i<5; i++)
        {
            // Stars before starnum are yellow, the one at starnum is half or gray, and the rest
            // are gray; e.g. starnum 3 with a half gives yellow, yellow, yellow, half, gray. Every
            // star is set because holders are recycled.
            if(i<starnum)
            {
                holder.stars[i].setBackgroundResource(R.drawable.ic_star_yellow);
            }else if(i==starnum) {
                if(halfneed==1)
                {
                    holder.stars[i].setBackgroundResource(R.drawable.ic_star_half);
                }else{
                    holder.stars[i].setBackgroundResource(R.drawable.ic_star_gray);
                }
            }else{
                holder.stars[i].setBackgroundResource(R.drawable.ic_star_gray);
            }
        }

        // Each bind sets a new listener that captures this bind's position, so a click reports the
        // position the row was last bound with.
        holder.titleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onItemClick(position,v.getId());
            }
        });



        //마지막 아이템 fill space로 꽉채우기
        if(position%2==0)
        {
            // Even positions show the spacer when they are among the last two, odd positions only
            // when they are last. With 5 items only position 4 shows it; with 6 items, positions 4
            // and 5 do.
            if(position == RcmDataset.size()-2 || position == RcmDataset.size()-1) {
                holder.layout_bottomspace.setVisibility(View.VISIBLE);

            }else{
                // GONE has to be set explicitly, because a recycled holder may still show the
                // spacer from an earlier bind.
                holder.layout_bottomspace.setVisibility(View.GONE);
            }
        }else{
            if(position == RcmDataset.size()-1) {
                holder.layout_bottomspace.setVisibility(View.VISIBLE);
            }else{
                holder.layout_bottomspace.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public int getItemCount() {
        return RcmDataset.size();
    }

    /**
     * Replaces any earlier listener. Rows read this field at click time, so rows already on screen
     * use the new one too.
     */
    public void setOnClick(OnItemClicked listener){
        this.onClick = listener;
    }

    /**
     * Groups digits in threes from the right by building the reversed string with a comma before
     * each fourth digit, then reversing it back; e.g. "70000" builds "000,07" and returns
     * "70,000".
     */
    public String changePrice(String prc) { //입력될 Data를 형식에 맞춰서 바꾼다

        String str1 = "";
        String result = ""; //최종 결과 값
        char[] rev_p; //price를 역으로 뒤집을 배열

        int pnum = 0;

        for(int i=prc.length()-1; i>=0; i--) { //price를 역순으로 다시 배치
            if (pnum == 3) {
                str1 += ",";
                pnum = 0;
            }

            str1 += prc.charAt(i);
            pnum++;

        }


        pnum=0;

        rev_p = new char[str1.length()]; //뒤집혀진 price를 받을 배열

        for(int i=str1.length()-1; i>=0; i--) { //정상적인 순서로 다시 복구
            rev_p[pnum] = str1.charAt(i);
            result += rev_p[pnum];
            pnum++;
        }

        return result;

    }

}
