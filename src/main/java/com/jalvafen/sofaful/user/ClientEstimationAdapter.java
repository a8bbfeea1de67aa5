/*
 * Binds a list of review entries to RecyclerView rows. onCreateViewHolder inflates a row and
 * ViewHolder caches its views; onBindViewHolder then reads the item at that position from
 * estimationDataset and fills option tags, score text, an optional review image, a masked writer
 * name, the profile picture, a formatted date and a five-star row. Images load asynchronously
 * through Glide with the stored Context, which also starts the full-screen image activity when a
 * review image is tapped. changeTime pads the date fields, and subStrByte wraps the masked name by
 * its EUC-KR byte width.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.WrittenTime;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ClientEstimationAdapter extends RecyclerView.Adapter<ClientEstimationAdapter.ViewHolder> {
    /**
     * Assigned by reference from the constructor argument, so the caller and the adapter share one
     * list; getItemCount and every bind read it directly.
     */
    public ArrayList<EstimateItem> estimationDataset;
    public ArrayList<Integer> notHaveImages = new ArrayList<>();
    /**
     * Used for Glide requests, for the resources behind the rounded corners and for starting the
     * full-screen image activity.
     */
    public Context context;

    /**
     * Caches each row's views once in the constructor, so binding does not repeat findViewById
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nickname;
        public TextView text;
        public TextView date;
        public ImageView imgview_profile;
        public ImageView image_estimate;
        public TextView productDetails;
        public TextView ratingTextView;
        public ImageView[] stars;
        public LinearLayout linearLayout;
        public LinearLayout imageLayout;
        public RelativeLayout textLayout;


        /**
         * Shows the image layout at full width and wrapped height, or hides it and shrinks it to
         * 0x0 so it takes no space; re-setting itemView's layout params then asks for a new layout
         * pass.
         */
        public void setVisibility(boolean isVisible) {

            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            LinearLayout view = itemView.findViewById(R.id.client_estimation_image_layout);
            LinearLayout.LayoutParams view_param = (LinearLayout.LayoutParams) view.getLayoutParams();

            if (isVisible) {
                view_param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                view_param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                view.setVisibility(View.VISIBLE);
            }
            else {
                view.setVisibility(View.GONE);
                view_param.width = 0;
                view_param.height = 0;
            }
            itemView.setLayoutParams(param);
        }


        public ViewHolder(View view) {
            super(view);
            nickname = (TextView)view.findViewById(R.id.estimation_nickname_tv);
            text = (TextView)view.findViewById(R.id.estimation_text_tv);
            date = (TextView)view.findViewById(R.id.estimation_date_tv);
            imgview_profile = (ImageView)view.findViewById(R.id.imgview_profile);
            image_estimate = (ImageView)view.findViewById(R.id.client_estimation_image);
            productDetails = (TextView)view.findViewById(R.id.client_estimation_product_details);
            ratingTextView = (TextView) view.findViewById(R.id.client_estimation_product_delivery_score);
            linearLayout = view.findViewById(R.id.client_estimation_entire_layout);
            imageLayout = (LinearLayout) view.findViewById(R.id.client_estimation_image_layout);
            textLayout = (RelativeLayout) view.findViewById(R.id.client_estimation_text_layout);


            // Ordered left to right; the star loop in onBindViewHolder indexes it 0 to 4.
            stars = new ImageView[5];
            stars[0] = (ImageView)view.findViewById(R.id.client_estimation_star1);
            stars[1] = (ImageView)view.findViewById(R.id.client_estimation_star2);
            stars[2] = (ImageView)view.findViewById(R.id.client_estimation_star3);
            stars[3] = (ImageView)view.findViewById(R.id.client_estimation_star4);
            stars[4] = (ImageView)view.findViewById(R.id.client_estimation_star5);
        }
    }

    public ClientEstimationAdapter(Context context, ArrayList<EstimateItem> dataSet) {
        estimationDataset = dataSet;
        this.context = context;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_client_estimation_item, parent, false);
        return new ViewHolder(v);
    }


    /**
     * Each section below sets visibility in both branches, so a reused holder does not keep state
     * from an earlier item.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final EstimateItem.estimationsData _estimationsData;
        String scoreInformation = "";

        _estimationsData = estimationDataset.get(position).estimationsData;

        String productDetails = "";
        // Keys are ignored; each value becomes a "#" tag followed by a space, e.g. values "red"
        // and "big" give "#red #big " in keySet order. An empty map still shows the view with
        // empty text.
        Map<String, String> checkboxPsDetails = estimationDataset.get(position).checkboxPsDetails;

        if(checkboxPsDetails != null) {
            Iterator<String> iter = checkboxPsDetails.keySet().iterator();
            String key;
            String value;
            while(iter.hasNext()) {
                key = iter.next();
                value = checkboxPsDetails.get(key);
                productDetails += "#" + value;
                productDetails += " ";
            }
            holder.productDetails.setVisibility(View.VISIBLE);
            holder.productDetails.setText(productDetails);
        } else {
            holder.productDetails.setVisibility(View.GONE);
        }

        // The four branches cover every null combination: both values, only shipment, only
        // product, or neither, which hides the score view.
        if (estimationDataset.get(position).productType != null && estimationDataset.get(position).shipmentScore != null){
            scoreInformation = "옵션: 상품 " + estimationDataset.get(position).productType + " / 배송 " + estimationDataset.get(position).shipmentScore;

        }else if(estimationDataset.get(position).productType == null && estimationDataset.get(position).shipmentScore != null){
            scoreInformation ="배송 " + estimationDataset.get(position).shipmentScore;

        }else if(estimationDataset.get(position).productType != null && estimationDataset.get(position).shipmentScore == null){
            scoreInformation = "옵션: 상품 "+ estimationDataset.get(position).productType;

        }else if(estimationDataset.get(position).productType == null && estimationDataset.get(position).shipmentScore == null){
            holder.ratingTextView.setVisibility(View.GONE);
        }

        // Empty only in the both-null case, so every other case shows the view with the built
        // text.
        if(!scoreInformation.equals("")) {
            holder.ratingTextView.setVisibility(View.VISIBLE);
            holder.ratingTextView.setText(scoreInformation);
        }

        // A null estimationsData hides the whole image area. A present one shows it even when
        // img_url is empty; in that case no load starts.
        if (_estimationsData != null) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            if ( _estimationsData.img_url != null && !_estimationsData.img_url.equals("")) {


                // Decodes as a bitmap, center-crops it and caches the transformed result on disk;
                // setResource below replaces the plain bitmap with a 10dp rounded-corner drawable.
                Glide.with(context)
                        .asBitmap()
                        .load(_estimationsData.img_url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(new BitmapImageViewTarget(holder.image_estimate) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(Utils.dpToPx(context, 10));
                                holder.image_estimate.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
            // Packs the single image URL into a one-element list inside a Bundle stored under the
            // "data" extra.
            holder.image_estimate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(_estimationsData.img_url);
                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                    Bundle data = new Bundle();

                    data.putSerializable("imageList", imageList);
                    // Passes the adapter position, not an index into imageList.
                    data.putInt("curItem", position);
                    intent.putExtra("data", data);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }
        String text = estimationDataset.get(position).estimateText;


        String nickname = "";
        int length;

        Log.d("[ESTIMATE TEXT]", text);

        /**
         * 비회원인 경우 별명 -> 비회원 으로 표시
         * 회원인 경우 이름의 앞 3/5만 보이고 나머지는 *로 가린다. */

        if (estimationDataset.get(position).writerUID.equals("")) {
            nickname = "비회원";
        } else {

            // Shows the first round(length * 3/5) characters and masks the rest with "*": length 5
            // gives 3 shown ("abc**"), length 4 gives round(2.4) = 2, and length 1 gives 1.
            length = estimationDataset.get(position).userName.length();
            double half = Math.round(length * 3 / 5.0);
            for (int i = 0; i < length; i++) {
                //앞 3/5만 표시
                if (i <= (int) half - 1)
                    nickname = nickname + estimationDataset.get(position).userName.charAt(i);
                    //나머지는 *표시로 가림
                else
                    nickname = nickname + "*";
            }

            // Wraps the masked name every 16 EUC-KR bytes; shorter names come back trimmed but
            // otherwise unchanged.
            try {
                nickname = subStrByte(nickname, 16);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Applies CircleCrop and then CenterCrop to the profile image.
        Glide.with(context).load(estimationDataset.get(position).profileURI)
                .apply(new RequestOptions().transform(new CircleCrop(), new CenterCrop()))
                .into(holder.imgview_profile);

        holder.nickname.setText(nickname);
        holder.text.setText(text);
        WrittenTime writtenTime = estimationDataset.get(position).writtenTime;

        // E.g. hour 9 and minute 5 become "09" and "05" through changeTime; the year, month and
        // day are not padded.
        String date = writtenTime.year + "년 "
                + writtenTime.month + "월 "
                + writtenTime.date + "일 "
                + changeTime(writtenTime.hour) + "시 "
                + changeTime(writtenTime.min) + "분 "
                + "작성";

        holder.date.setText(date);

        //star 관련 화면 작업.
        double score = estimationDataset.get(position).score;

        int starNum = 0;
        int isHave = 0;

        //starNum = 풀스타 수
        //isHave = 반스타 유무
        if (score != 0) {
            // Each half-point band maps to full stars plus an optional half star: 3.2 gives 3 full
            // stars and a half star, and 4.0 gives 4 full stars. A score of 0, or one outside 0 to
            // 5, keeps starNum 0 and isHave 0, so all five stars show as empty.
            if (score > 0 && score <= 0.5){
                starNum = 0;
                isHave = 1;
            }
            else if (score > 0.5 && score <= 1){
                starNum = 1;
                isHave = 0;
            }
            else if (score > 1 && score <= 1.5){
                starNum = 1;
                isHave = 1;
            }
            else if (score > 1.5 && score <= 2){
                starNum = 2;
                isHave = 0;
            }
            else if (score > 2 && score <= 2.5){
                starNum = 2;
                isHave = 1;
            }
            else if (score > 2.5 && score <= 3){
                starNum = 3;
                isHave = 0;
            }
            else if (score > 3 && score <= 3.5){
                starNum = 3;
                isHave = 1;
            }
            else if (score > 3.5 && score <= 4){
                starNum = 4;
                isHave = 0;
            }
            else if (score > 4 && score <= 4.5){
                starNum = 4;
                isHave = 1;
            }
            else if (score > 4.5 && score <= 5){
                starNum = 5;
                isHave = 0;
            }
        }

        // Stars before starNum are full. The star at starNum is half when isHave is 1, and the
        // rest are empty. With starNum 5 every index is below it, so all five are full.
        for (int i = 0; i < 5; i++) {
            if (i < starNum)
                holder.stars[i].setBackgroundResource(R.drawable.ic_evalulist_star);
            else if (i == starNum){
                if (isHave == 1)
                    holder.stars[i].setBackgroundResource(R.drawable.ic_evalulist_star3);
                else
                    holder.stars[i].setBackgroundResource(R.drawable.ic_evalulist_star2);
            }
            else
                holder.stars[i].setBackgroundResource(R.drawable.ic_evalulist_star2);
        }
    }


    /**
     * Zero-pads one-digit values by testing i/10 == 0: 7 becomes "07" and 12 stays "12".
     */
    public String changeTime(int i){
        int j = i/10;
        if(j == 0)
            return "0" + i;
        return String.valueOf(i);
    }

    @Override
    public int getItemCount() {
        return estimationDataset.size();
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the same position and creates a new one for each new position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The position also serves as the stable ID.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Breaks s into lines of about bt EUC-KR bytes each by appending '\n' after a chunk reaches bt
     * bytes. ASCII takes 1 byte per character and Korean takes 2, so with bt 16 a line holds 16
     * ASCII or 8 Korean characters.
     */
    public String subStrByte(String s, int bt) throws UnsupportedEncodingException {
        if (s.isEmpty())
            return "";

        // The empty check runs on the untrimmed string, and all byte counts below use the trimmed
        // one.
        s = s.trim();
        StringBuffer buf = new StringBuffer(70);
        byte[] bt_temp = s.getBytes("euc-kr");

        String str_substr = "";
        int byte_num = 0;
        int first_char = 0;
        int index = 0;

        // len is the number of line breaks allowed: 40 bytes with bt 16 gives 2 breaks, after 16
        // and 32 bytes, and the last 8 bytes are added after the loop. Below bt bytes, len is 0
        // and s comes back unsplit.
        int len = bt_temp.length / bt;

        if (len == 0)
            return s;

        // Walks one character at a time until the counted bytes equal the whole string's byte
        // length, so every character is consumed exactly once.
        while (s.getBytes("euc-kr").length != byte_num) {
            char b;
            b = s.charAt(index);
            byte_num += (String.valueOf(b)).getBytes("euc-kr").length;
            // first_char counts bytes in the current line only and resets after each break;
            // byte_num counts bytes across the whole string.
            first_char += (String.valueOf(b)).getBytes("euc-kr").length;
            buf.append(b);
            if (len == 0) {
                if (s.getBytes("euc-kr").length == byte_num) {
                    //마지막
                    str_substr += buf;
                    buf.delete(0, first_char);
                }
            } else {
                // Uses >= because a 2-byte character can push a line from bt - 1 to bt + 1 bytes;
                // the break then comes after that character.
                if (first_char >= bt) {
                    buf.append('\n');
                    str_substr += buf;
                    buf.delete(0, buf.length());
                    len--;
                    first_char = 0;
                }
            }
            index++;
        }
        // Adds whatever is left after the last break.
        str_substr += buf;
        return str_substr;
    }
}
