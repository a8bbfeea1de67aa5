/*
 * Binds a list of ShopEstimateData to shop cards in a RecyclerView. Each card shows a profile
 * image, a sale or repair label, the shop title, the lowest listed price and the shop name. The
 * isFinish flag set at construction switches cards between two modes: an estimate button driven by
 * each item's isTalk, or a star rating from the shared EstimateItem score when the item
 * isEstimated. Button and image taps are passed, with their position, to the OnItemClicked set by
 * setOnClick. Cards are handled two per row, so the button row and the bottom spacer depend on
 * each card's partner and on the end of the list.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jalvafen.sofaful.user.model.Pair3;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.ShopEstimateData;

import java.util.ArrayList;
import java.util.Random;

public class EstimateAdapter extends RecyclerView.Adapter<EstimateAdapter.ViewHolder>  {
    private ArrayList<ShopEstimateData> shopDataset;
    private Context context;
    /**
     * Receives estimate-button and image taps. It must be set through setOnClick before any tap,
     * because the listeners call it without a null check.
     */
    private OnItemClicked onClick;
    /**
     * When true, cards show ratings instead of the estimate button.
     */
    private boolean isFinish;
    /**
     * Its score is used for every estimated card, not a value per item.
     */
    private EstimateItem estimateItem;

    public interface OnItemClicked {
        void onItemClick(int position, View view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView titleImageView; //리스트 이미지
        public ImageView circleImageView;
        public TextView prcTextView; //가격 텍스트
        public TextView grpTextView_title;
        public CTextView grpTextView; //카테고리 텍스트
        public TextView namTextView; //리스트 이글이 표시될 텍스트뷰
        public LinearLayout layout_score;
        public Button btn_estimate; //평가하기 버튼
        public LinearLayout layout_btn;
        public FrameLayout layout_frame;
        public FrameLayout layout_bottomspace;
        /**
         * Five star slots, filled from left to right in onBindViewHolder.
         */
        public ImageView[] stars= new ImageView[5];

        public ViewHolder(View itemView)
        {
            super(itemView);
            titleImageView=(ImageView)itemView.findViewById(R.id.recomimg);
            circleImageView=(ImageView)itemView.findViewById(R.id.recomcircle);
            prcTextView=(TextView)itemView.findViewById(R.id.recomprc);
            grpTextView_title=(TextView)itemView.findViewById(R.id.recomdsp_title);
            grpTextView=(CTextView)itemView.findViewById(R.id.recomdsp);
            namTextView=(TextView)itemView.findViewById(R.id.recomname);
            btn_estimate=(Button)itemView.findViewById(R.id.estimate_go_btn);
            layout_score=(LinearLayout)itemView.findViewById(R.id.score_layout);
            layout_btn=(LinearLayout)itemView.findViewById(R.id.layout_btn);
            layout_frame = (FrameLayout) itemView.findViewById(R.id.framelayout_recycle_estimate);
            layout_bottomspace = (FrameLayout) itemView.findViewById(R.id.layout_bottomspace);

            stars[0]=(ImageView)itemView.findViewById(R.id.recomstar1);
            stars[1]=(ImageView)itemView.findViewById(R.id.recomstar2);
            stars[2]=(ImageView)itemView.findViewById(R.id.recomstar3);
            stars[3]=(ImageView)itemView.findViewById(R.id.recomstar4);
            stars[4]=(ImageView)itemView.findViewById(R.id.recomstar5);
        }

    }

    // EstimateAdapter의 생성자에서 shopdataset 배열을 전달 받는다.
    public EstimateAdapter(Context con, ArrayList<ShopEstimateData> myDataset,boolean isFinish, EstimateItem estimateItem) {
        this.context = con;
        shopDataset = myDataset;
        this.isFinish = isFinish;
        this.estimateItem = estimateItem;
    }

    // onCreateViewHolder() - 아이템 뷰를 위한 뷰홀더 객체 생성하여 리턴함.
    @Override
    public EstimateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_estimate_shoplist, parent, false);

        EstimateAdapter.ViewHolder vh = new EstimateAdapter.ViewHolder(v);

        return vh;
    }

    // onBindViewHolder() - position에 해당하는 데이터를 뷰홀더의 아이템뷰에 표시.
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A background is drawn from these 30 images at random on every bind, so a card can show a
        // different picture each time it is rebound.
        int[] shop_img = { R.drawable.img_seller_01,
                R.drawable.img_seller_02,
                R.drawable.img_seller_03,
                R.drawable.img_seller_04,
                R.drawable.img_seller_05,
                R.drawable.img_seller_06,
                R.drawable.img_seller_07,
                R.drawable.img_seller_08,
                R.drawable.img_seller_09,
                R.drawable.img_seller_10,
                R.drawable.img_seller_11,
                R.drawable.img_seller_12,
                R.drawable.img_seller_13,
                R.drawable.img_seller_14,
                R.drawable.img_seller_15,
                R.drawable.img_seller_16,
                R.drawable.img_seller_17,
                R.drawable.img_seller_18,
                R.drawable.img_seller_19,
                R.drawable.img_seller_20,
                R.drawable.img_seller_21,
                R.drawable.img_seller_22,
                R.drawable.img_seller_23,
                R.drawable.img_seller_24,
                R.drawable.img_seller_25,
                R.drawable.img_seller_26,
                R.drawable.img_seller_27,
                R.drawable.img_seller_28,
                R.drawable.img_seller_29,
                R.drawable.img_seller_30};

        Random rnd = new Random();
        int ran=rnd.nextInt(30);


        SellerData shopdata = shopDataset.get(position).shopdata;

        //프로필 사진
        {
            holder.titleImageView.setBackgroundResource(shop_img[ran]);
            // Only the shop's first image URL is loaded, cropped to a circle, so the image list
            // must not be empty.
            Glide.with(context).load(shopdata.getImageData().getImg_url()
                    .get(0).getImg_uri())
                    .apply(new RequestOptions().transform(new CircleCrop(), new CenterCrop()))
                    .into(holder.circleImageView);

        }


        String grp_data = new String("");
        String gr = new String("");
        int minprc = 0;
        int price_kind = 0;
        ArrayList<Pair3> selldata = null;
        ArrayList<Pair3> rpdata = null;

        // register_item picks the label and which price lists count. Any other value leaves the
        // label empty, adds no padding and shows a price of 0.
        if (shopdata.getCategoryData().getRegister_item().equals("sell")) {
            price_kind = 3;
            gr += "[판매]";
            selldata = shopdata.getCategoryData().getSell_category();

            //최소가격 출력
            minprc = Integer.parseInt(selldata.get(0).getMinprice());
            // The minimum starts from the first entry, so the list must hold at least one. Each
            // minprice string is parsed as an int, and a non-numeric one throws
            // NumberFormatException. Example: minprices 30000, 15000 and 20000 give 15000.
            for (int i = 0; i < selldata.size(); i++) {
                if (minprc > Integer.parseInt(selldata.get(i).getMinprice()))
                    minprc = Integer.parseInt(selldata.get(i).getMinprice());
            }
        } else if (shopdata.getCategoryData().getRegister_item().equals("repair")) {
            price_kind = 4;
            gr += "[천갈이]";
            rpdata = shopdata.getCategoryData().getRepair_category();

            //최소가격 출력
            minprc = Integer.parseInt(rpdata.get(0).getMinprice());
            for (int i = 0; i < rpdata.size(); i++) {
                if (minprc > Integer.parseInt(rpdata.get(i).getMinprice()))
                    minprc = Integer.parseInt(rpdata.get(i).getMinprice());
            }
        } else if (shopdata.getCategoryData().getRegister_item().equals("both")) {
            price_kind = 7;
            gr += "[판매,천갈이]";

            selldata = shopdata.getCategoryData().getSell_category();
            rpdata = shopdata.getCategoryData().getRepair_category();

            //최소가격 출력
            minprc = Integer.parseInt(selldata.get(0).getMinprice());
            for (int i = 0; i < selldata.size(); i++) {
                if (minprc > Integer.parseInt(selldata.get(i).getMinprice()))
                    minprc = Integer.parseInt(selldata.get(i).getMinprice());
            }
            // For both, the repair loop continues from the sale minimum, so the lowest price
            // across both lists wins; sale 20000 and repair 12000 give 12000.
            for (int i = 0; i < rpdata.size(); i++) {
                if (minprc > Integer.parseInt(rpdata.get(i).getMinprice()))
                    minprc = Integer.parseInt(rpdata.get(i).getMinprice());
            }
        }


        // More leading spaces go before the shop title for a longer label: fewest for sale, most
        // for both.
        if (price_kind == 3) {
            grp_data += "           ";
        } else if (price_kind == 4) {
            grp_data += "               ";
        } else if (price_kind == 7) {
            grp_data += "                        ";
        }
        grp_data += shopdata.getImageData().getShop_title();

        holder.grpTextView_title.setText(gr);
        holder.grpTextView.setText(grp_data);
        // The price gets thousands commas and a trailing 원~, so 15000 becomes 15,000원~.
        holder.prcTextView.setText(changePrice(String.valueOf(minprc))+"원~");
        holder.namTextView.setText(shopdata.getBasicData().getShop_name());

        // Without isTalk the button becomes INVISIBLE rather than GONE, so it keeps its space.
        if (shopDataset.get(position).isTalk) {
            holder.btn_estimate.setVisibility(View.VISIBLE);
            holder.btn_estimate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    System.out.println("오류포지션: " + position + " " + shopDataset.size() + " " + shopDataset.get(position).matchingShopData.shopKey);
                    // position is the final parameter captured when this card was bound.
                    onClick.onItemClick(position, view);

                }
            });
        } else holder.btn_estimate.setVisibility(View.INVISIBLE);

        // Finished mode hides the button and its row whatever isTalk is.
        if (isFinish) {
            holder.btn_estimate.setVisibility(View.INVISIBLE);
            holder.layout_btn.setVisibility(View.GONE);

            if (shopDataset.get(position).isEstimated) {
                int stars = 0;
                boolean half_star = false;
                // The rating comes from the shared estimateItem, so every estimated card shows the
                // same score.
                double est_score = estimateItem.score;
                // Each half-point band rounds up. A score in (n-0.5, n] gives n full stars, and
                // one in (n, n+0.5] gives n full stars plus a half. Example: 3.2 gives 3 full
                // stars and a half, while 0 or anything above 5 gives none.
                if (est_score != 0.0) {
                    if (0.0 < est_score && est_score <= 0.5) {
                        stars = 0;
                        half_star = true;
                    } else if (0.5 < est_score && est_score <= 1.0) {
                        stars = 1;
                    } else if (1.0 < est_score && est_score <= 1.5) {
                        stars = 1;
                        half_star = true;
                    } else if (1.5 < est_score && est_score <= 2.0) {
                        stars = 2;
                    } else if (2.0 < est_score && est_score <= 2.5) {
                        stars = 2;
                        half_star = true;
                    } else if (2.5 < est_score && est_score <= 3.0) {
                        stars = 3;
                    } else if (3.0 < est_score && est_score <= 3.5) {
                        stars = 3;
                        half_star = true;
                    } else if (3.5 < est_score && est_score <= 4.0) {
                        stars = 4;
                    } else if (4.0 < est_score && est_score <= 4.5) {
                        stars = 4;
                        half_star = true;
                    } else if (4.5 < est_score && est_score <= 5.0) {
                        stars = 5;
                    }
                }

                // Slots below stars turn yellow, the slot at stars turns half when half_star is
                // set, and later slots turn gray; 3.2 gives yellow, yellow, yellow, half, gray.
                for(int i=0;i < 5;i++)
                {
                    if(i<stars)
                    {
                        holder.stars[i].setBackgroundResource(R.drawable.ic_star_yellow);
                    }
                    else
                    {
                        if(i==stars)
                        {
                            if(half_star==true)
                                holder.stars[i].setBackgroundResource(R.drawable.ic_star_half);
                        }
                        else
                            holder.stars[i].setBackgroundResource(R.drawable.ic_star_gray);
                    }

                }

                // The score layout replaces the frame, and the profile image becomes clickable.
                holder.layout_score.setVisibility(View.VISIBLE);
                holder.layout_frame.setVisibility(View.INVISIBLE);

                holder.titleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick.onItemClick(position, v);
                    }
                });
            }
            else {
                /**
                 * 평점 보여주는 레이아웃을 없앤다.
                 */
                holder.layout_score.setVisibility(View.GONE);
                holder.layout_frame.setVisibility(View.VISIBLE);
                // Clearing the listener stops a recycled view from keeping an earlier card's image
                // click.
                holder.titleImageView.setOnClickListener(null);
            }
        } else
            {
            // Within a pair, the button row stays only if either card has isTalk, so both cards of
            // a pair agree. A lone last card at an even position decides alone. The row is shown
            // first, so the empty if-branches keep it shown.
            holder.layout_btn.setVisibility(View.VISIBLE);
            // Example: with five cards where only card 3 has isTalk, cards 2 and 3 keep the row,
            // and cards 0, 1 and 4 hide it.
            if (position % 2 == 0) {
                if (position < shopDataset.size() - 1) {
                    if ((shopDataset.get(position + 1).isTalk == true) || (shopDataset.get(position).isTalk == true)) ;
                    else {
                        holder.layout_btn.setVisibility(View.GONE);
                    }
                } else if (position == shopDataset.size() - 1) {
                    if (shopDataset.get(position).isTalk == true) ;
                    else holder.layout_btn.setVisibility(View.GONE);
                }
            } else {
                if (position > 0) {
                    if ((shopDataset.get(position-1).isTalk == true) || (shopDataset.get(position).isTalk == true)) ;
                    else {
                        holder.layout_btn.setVisibility(View.GONE);
                    }
                }

            }
        }

        // The spacer marks the last row of the two-card grid. With 6 cards positions 4 and 5 get
        // it; with 5 cards only position 4 does.
        if (position % 2 == 0) {
            if (position == shopDataset.size() - 2 || position == shopDataset.size() - 1) holder.layout_bottomspace.setVisibility(View.VISIBLE);
            else holder.layout_bottomspace.setVisibility(View.GONE);
        } else {
            if (position == shopDataset.size() - 1) holder.layout_bottomspace.setVisibility(View.VISIBLE);
            else holder.layout_bottomspace.setVisibility(View.GONE);
        }



    }

    public void setOnClick(OnItemClicked onClick) {
        this.onClick = onClick;
    }

    public int getItemCount() {
        return shopDataset.size();
    }

    /**
     * Inserts a comma every three digits from the right by building the string backwards and then
     * reversing it. Example: 1500000 is walked as 0, 0, 0, then a comma before the next 0, giving
     * 000,005,1, which reverses to 1,500,000. Resetting cnt to 1 counts the digit written together
     * with the comma.
     */
    public String changePrice(String prc) {
        String str1 = "";
        String str2 = "";
        int cnt = 0;
        for (int i = prc.length() - 1; i >= 0; i--) {
            if (cnt == 3) {
                str1 += ",";
                str1 += prc.charAt(i);
                cnt = 1;
            } else {
                str1 += prc.charAt(i);
                cnt++;
            }
        }
        for (int i = str1.length() - 1; i >= 0; i--) {
            str2 += str1.charAt(i);
        }
        return str2;
    }
}
