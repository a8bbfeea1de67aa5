/*
 * Binds a history list of push notifications into a RecyclerView, where every row inflates one
 * layout holding two frames: a referral frame for pushCode 1 or 2 and an advertisement frame for
 * pushCode 4 to 7. Rows with any other code are not bound, so a recycled row keeps whatever it
 * showed before. Whether a row's "go" button looks enabled depends on lookups in the data passed
 * to the constructor: isRefs for code 1, banner keys for codes 4 and 5, the front and back popups
 * for code 6, and magazine keys for code 7. Clicks are forwarded to the OnItemClicked listener
 * with the row position and the clicked view's id. The handlers call that listener without a null
 * check, so setOnClick has to run before any button can be tapped.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.WrittenTime;

import java.util.ArrayList;

public class AlarmHistoryAdapter extends RecyclerView.Adapter<AlarmHistoryAdapter.ViewHolder> {
    /**
     * Callback for button taps; viewid is the id of the tapped button layout, either the referral
     * or the event button, so one handler can tell the two apart.
     */
    static public interface OnItemClicked{
        void onItemClick(int position, int viewid);
    }
    /**
     * Assigned only through setOnClick; every click handler in onBindViewHolder dereferences it
     * directly.
     */
    private OnItemClicked onClick;

    private Context context;
    private ArrayList<PushData> pushDataset;
    /**
     * Indexed by adapter position, like pushDataset, and read only for pushCode 1 rows, so it
     * needs an entry at every such position.
     */
    private ArrayList<Boolean> isRefs;
    /**
     * A pushCode 4 or 5 row counts as valid only if its refKey equals one of these keys.
     */
    private ArrayList<String> bannerkeyset;
    private ArrayList<String> magazinekeyset;
    /**
     * Either popup may be null; both are null-checked before use in the pushCode 6 branch.
     */
    private PopupAdvData front_popup;
    private PopupAdvData back_popup;
    /**
     * Holds the views of both frames, because every row uses the same layout; onBindViewHolder
     * shows one frame and hides the other.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        public LinearLayout frame_referral;
        public LinearLayout layout_btn_referral;
        public TextView tv_time_referral;
        public TextView tv_inform_referral;
        public TextView tv_price_referral;
        public TextView tv_title;
        public TextView tv_go_referral;
        public ImageView imgview;

        public LinearLayout frame_event;
        public LinearLayout layout_btn_event;
        public TextView tv_time_event;
        public TextView tv_kind_event;
        public TextView tv_shopname_event;
        public TextView tv_contents_event;
        public TextView tv_go_event;
        public ImageView main_imgview_event;
        public ImageView imgview_event;

        public ViewHolder(View view) {
            super(view);
            this.view=view;

            //의뢰서
            frame_referral = (LinearLayout) view.findViewById(R.id.history_frame_referral);
            layout_btn_referral = (LinearLayout) view.findViewById(R.id.layout_history_btn_referral);
            tv_time_referral = (TextView) view.findViewById(R.id.tv_history_time_referral);
            tv_inform_referral = (TextView) view.findViewById(R.id.tv_history_inform_referral);
            tv_price_referral = (TextView) view.findViewById(R.id.tv_history_price_referral);
            tv_title = (TextView) view.findViewById(R.id.tv_history_title);
            tv_go_referral = (TextView) view.findViewById(R.id.tv_history_go_referral);
            imgview = (ImageView) view.findViewById(R.id.imgview_history_referral);

            //광고
            frame_event = (LinearLayout) view.findViewById(R.id.history_frame_event);
            layout_btn_event = (LinearLayout) view.findViewById(R.id.layout_history_btn_event);
            tv_time_event = (TextView) view.findViewById(R.id.tv_history_time_event);
            tv_kind_event = (TextView) view.findViewById(R.id.tv_kind_event);
            tv_shopname_event = (TextView) view.findViewById(R.id.tv_shopname_event);
            tv_contents_event = (TextView) view.findViewById(R.id.tv_contents_event);
            tv_go_event = (TextView) view.findViewById(R.id.tv_history_go_event);
            main_imgview_event = (ImageView) view.findViewById(R.id.main_imgview_history_event);
            imgview_event = (ImageView) view.findViewById(R.id.imgview_history_event);
        }

    }

    /**
     * Keeps the given references; the adapter only reads these lists and popups and never changes
     * them.
     */
    public AlarmHistoryAdapter(Context context, ArrayList<PushData> myDataset, ArrayList<Boolean> isRefs, ArrayList<String> bannerkeys, ArrayList<String>magazinekeys, PopupAdvData front_popup, PopupAdvData back_popup) {
        this.context = context;
        this.pushDataset = myDataset;
        this.isRefs = isRefs;
        this.bannerkeyset = bannerkeys;
        this.magazinekeyset = magazinekeys;
        this.front_popup = front_popup;
        this.back_popup = back_popup;
    }

    @Override
    public AlarmHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses one layout for every row and ignores viewType; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_alarmhistory_item, parent, false);

        AlarmHistoryAdapter.ViewHolder vh = new AlarmHistoryAdapter.ViewHolder(v);

        return vh;
    }


    @Override
    public void onBindViewHolder(final AlarmHistoryAdapter.ViewHolder holder, final int position) {

        // Builds the timestamp shared by both frames; only hour and minute go through changeTime,
        // so hour 9 and minute 7 become "09시 07분", while month and day stay unpadded.
        WrittenTime writtenTime = pushDataset.get(position).writtenTime;
        String time = writtenTime.year +"년 "+ writtenTime.month+"월 "+ writtenTime.date+"일 ";
        time += changeTime(writtenTime.hour)+"시 "+changeTime(writtenTime.min)+"분";

        //의뢰서 관련커스텀
        if(pushDataset.get(position).pushCode == 1 || pushDataset.get(position).pushCode == 2) {
            holder.tv_time_referral.setText(time);
            holder.frame_referral.setVisibility(View.VISIBLE);
            holder.frame_event.setVisibility(View.GONE);

            ReferralData referralData = pushDataset.get(position).referralData;
            // These arrays are indexed directly by the integer codes in ReferralData, so each code
            // must fall inside its array; for example, material must be 0 to 5, and place must be
            // 0 to 7.
            String[] checkbox1 = {"일반소파", "일자형소파","코너형소파", "스툴및벤치", "붙박이소파", "의자등기타", "리클라이너", "무관"};
            String[] checkbox2 = {"일반 가죽", "고급 가죽", "최고급 가죽", "인조 가죽", "패브릭 및 기타", "무관"};
            String[] checkbox3 = {"장소선택", "가정집", "음식점", "카페", "학원", "학교", "사무실", "기타"};
            String[] checkbox4 = {"기존소파 수거 필요", "근거리 매장 선호", "매장방문 희망", "직접배송 희망", "가구 구매 있음"};

            String inform = "";
            // register_item is compared with "sell" and "repair". With any other value, the price
            // stays empty and the tag list starts at the category.
            holder.tv_price_referral.setText("");
            if(referralData.getRegister_item().equals("sell")){
                inform += "#구매";
                // The minimum price string is grouped by changePrice, so "1500000" is shown as
                // "1,500,000".
                holder.tv_price_referral.setText(changePrice(referralData.getSell_price().getMinprice()));
            }
            if(referralData.getRegister_item().equals("repair")){
                inform += "#천갈이";
                holder.tv_price_referral.setText(changePrice(referralData.getRepair_price().getMinprice()));
            }

            // Tags are appended in a fixed order; with category 1, material 3, size 3, place 1 and
            // options [0], a sell request reads "#구매#일자형소파#인조 가죽#3인용#가정집#기존소파 수거 필요".
            inform += "#"+checkbox1[referralData.getCheckbox_category1()];
            inform += "#"+checkbox2[referralData.getMaterial()];
            inform += "#"+referralData.getSize_category()+"인용";
            inform += "#"+checkbox3[referralData.getPlace()];
            for(int i=0; i<referralData.getCheckbox_category4().size(); i++){
                inform += "#"+checkbox4[referralData.getCheckbox_category4().get(i)];
            }

            holder.tv_inform_referral.setText(inform);

            // Only code 1 consults isRefs; code 2 always gets the enabled colour and icon.
            if(pushDataset.get(position).pushCode == 1) {
                holder.tv_title.setText("의뢰서 작성 완료");

                if (isRefs.get(position) == true) {
                    // "#7f4c7b99" is the same colour with alpha 0x7f, so disabled rows draw the
                    // text at about half opacity.
                    holder.tv_go_referral.setTextColor(Color.parseColor("#4c7b99"));
                    holder.imgview.setBackgroundResource((R.drawable.ic_move));
                } else {
                    holder.tv_go_referral.setTextColor(Color.parseColor("#7f4c7b99"));
                    holder.imgview.setBackgroundResource((R.drawable.ic_move_disable));
                }
            }
            else if(pushDataset.get(position).pushCode == 2){
                    holder.tv_title.setText("서비스 평가 작성 완료");
                    holder.tv_go_referral.setTextColor(Color.parseColor("#4c7b99"));
                    holder.imgview.setBackgroundResource((R.drawable.ic_move));
            }

            // Set again on every bind so the listener captures the current position; it is
            // attached whether or not the row looks enabled.
            holder.layout_btn_referral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClick.onItemClick(position, view.getId());
                }
            });

            // Adds a 30-pixel top margin to the first row; the cast requires the frame's parent to
            // be a RelativeLayout.
            if(position == 0){
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.frame_referral.getLayoutParams();
                params.topMargin=30;
                holder.frame_referral.setLayoutParams(params);
            }
        }
        //광고 관련 커스텀
        else if(pushDataset.get(position).pushCode == 4 || pushDataset.get(position).pushCode == 5 || pushDataset.get(position).pushCode == 6 || pushDataset.get(position).pushCode == 7) {
            holder.tv_time_event.setText(time);
            holder.frame_referral.setVisibility(View.GONE);
            holder.frame_event.setVisibility(View.VISIBLE);
            // Clears any listener left from an earlier bind of this recycled holder; a new
            // listener is attached only when the row turns out valid.
            holder.layout_btn_event.setOnClickListener(null);

            boolean isVail1 = false;
            boolean isVail2 = false;
            boolean isVail3 = false;
            // Linear scan of the banner keys for the row's refKey, stopping at the first equal
            // key; an empty key list leaves the row disabled.
            if(pushDataset.get(position).pushCode == 4 || pushDataset.get(position).pushCode == 5){
                for(int i=0; i<bannerkeyset.size(); i++) {
                    if (bannerkeyset.get(i).equals(pushDataset.get(position).refKey)) {
                        isVail1 = true;
                        break;
                    }
                }
                if (isVail1 == true) {
                    holder.tv_go_event.setTextColor(Color.parseColor("#4c7b99"));
                    holder.imgview_event.setBackgroundResource((R.drawable.ic_move));

                    holder.layout_btn_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClick.onItemClick(position, view.getId());
                        }
                    });
                }
                else{
                    holder.tv_go_event.setTextColor(Color.parseColor("#7f4c7b99"));
                    holder.imgview_event.setBackgroundResource((R.drawable.ic_move_disable));
                }
            }
            else if(pushDataset.get(position).pushCode == 6){
                // A popup matches when its registerTime and the row's titleDate have the same
                // millisecond value and the texts are equal. The back popup is tried only when the
                // front one is null or its time differs, so a time match with different text
                // leaves the row disabled.
                if (front_popup != null && front_popup.registerTime.getTime() == pushDataset.get(position).writtenTime.titleDate.getTime()) {
                    if (front_popup.text.equals(pushDataset.get(position).text)) {
                        isVail2 = true;
                    }
                }
                else if (back_popup != null && back_popup.registerTime.getTime() == pushDataset.get(position).writtenTime.titleDate.getTime()) {
                    if (back_popup.text.equals(pushDataset.get(position).text)) {
                        isVail2 = true;
                    }
                }

                if (isVail2 == true) {
                    holder.tv_go_event.setTextColor(Color.parseColor("#4c7b99"));
                    holder.imgview_event.setBackgroundResource((R.drawable.ic_move));

                    holder.layout_btn_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClick.onItemClick(position, view.getId());
                        }
                    });
                }
                else{
                    holder.tv_go_event.setTextColor(Color.parseColor("#7f4c7b99"));
                    holder.imgview_event.setBackgroundResource((R.drawable.ic_move_disable));
                }
            }
            else if(pushDataset.get(position).pushCode == 7){
                // Same scan as the banner case, using the magazine keys for code 7.
                for(int i=0; i<magazinekeyset.size(); i++) {
                    if (magazinekeyset.get(i).equals(pushDataset.get(position).refKey)) {
                        isVail3 = true;
                        break;
                    }
                }

                if (isVail3 == true) {
                    holder.tv_go_event.setTextColor(Color.parseColor("#4c7b99"));
                    holder.imgview_event.setBackgroundResource((R.drawable.ic_move));

                    holder.layout_btn_event.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClick.onItemClick(position, view.getId());
                        }
                    });
                }
                else{
                    holder.tv_go_event.setTextColor(Color.parseColor("#7f4c7b99"));
                    holder.imgview_event.setBackgroundResource((R.drawable.ic_move_disable));
                }
            }

            // Reset to visible first because codes 4 and 7 hide the shop name, and the holder may
            // be reused for a code 5 or 6 row.
            holder.tv_shopname_event.setVisibility(View.VISIBLE);
            if(pushDataset.get(position).pushCode == 4){
                holder.tv_kind_event.setText("(광고) 배너");
                holder.tv_shopname_event.setVisibility(View.GONE);
            }
            else if(pushDataset.get(position).pushCode == 5){
                holder.tv_kind_event.setText("(광고) 개인샵");
                holder.tv_shopname_event.setText("#"+pushDataset.get(position).title);
            }
            else if(pushDataset.get(position).pushCode == 6){
                holder.tv_kind_event.setText("(광고) 팝업");
                holder.tv_shopname_event.setText("#"+pushDataset.get(position).title);
            }
            else if(pushDataset.get(position).pushCode == 7){
                holder.tv_kind_event.setText("(광고) 매거진");
                holder.tv_shopname_event.setVisibility(View.GONE);
            }
            holder.tv_contents_event.setText(pushDataset.get(position).text);

            // The image is requested only for valid rows; invalid rows hide it at once instead of
            // loading.
            if(isVail1 == true || isVail2 == true || isVail3 == true) {
                holder.main_imgview_event.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(pushDataset.get(position).imgURL)
                        .centerCrop()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed load hides the image view; returning false lets Glide
                                // go on with its own failure handling for the target.
                                holder.main_imgview_event.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide place the loaded drawable into
                                // main_imgview_event as usual.
                                return false;
                            }
                        })
                        .into(holder.main_imgview_event);
            }
            else{
                holder.main_imgview_event.setVisibility(View.GONE);
            }


            // Same first-row margin as the referral frame, applied to the event frame, which also
            // needs a RelativeLayout parent.
            if(position == 0){
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.frame_event.getLayoutParams();
                params.topMargin=30;
                holder.frame_event.setLayoutParams(params);
            }
        }
    }

    /**
     * Pads single-digit values with a leading zero: 7 gives "07", 0 gives "00", and 12 stays "12".
     */
    public String changeTime(int time){
        String timet;
        if(time/10 == 0){
            timet = "0"+time;
        }
        else{
            timet = String.valueOf(time);
        }
        return timet;
    }

    /**
     * Inserts a comma every three characters from the right. The string is walked backwards into
     * add, with a comma written before every fourth character, and then add is reversed. For
     * "1234567", add becomes "765,432,1" and the result is "1,234,567"; an empty string returns
     * "". Characters are not checked to be digits.
     */
    public String changePrice(String price){
        String add ="";
        String result="";
        int position = price.length()-1;
        int check = 0;

        while(position >= 0){
            if(check == 3){
                check = 1;
                add += ",";
                add += price.charAt(position);
            }
            else{
                check++;
                add += price.charAt(position);
            }
            position--;
        }

        for(int i = add.length()-1; i>=0; i--){
            result+=add.charAt(i);
        }

        return result;
    }

    @Override
    public int getItemCount() {
        // The row count comes only from pushDataset; the other lists are read by position and are
        // not counted.
        return pushDataset.size();
    }

    /**
     * Replaces any earlier listener; every click handler created in onBindViewHolder reads this
     * field when it fires, so a later call takes effect for rows that are already bound.
     */
    public void setOnClick(OnItemClicked onClick) {
        this.onClick = onClick;
    }
}
