/*
 * Binds each referral record to a card row in a RecyclerView list, choosing for each row which
 * buttons, overlays and click targets are active. The choice depends on the adapter's mode (code 1
 * for client, 2 for shop), whether the signed-in Firebase user wrote the referral, whether it is
 * finished, and whether any matching shop entry is still undeleted. Each row also gets an image
 * pager filled with the referral's image URIs, or one random bundled background when it has none,
 * plus tag text and a timestamp. Clicks on the detail buttons and the pager go to the
 * OnItemClicked listener given through setOnClick. The ImageDataSet and referral_pager_adapter
 * fields are shared by all rows and replaced on every bind.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.ViewHolder> {

    public ArrayList<FilteringReferralData> mDataset;
    private Context context;
    /**
     * Mode flag: 1 runs the client branch and 2 the shop branch in onBindViewHolder; any other
     * value skips both, leaving button state as the recycled holder last had it.
     */
    int code =1;
    int spinner_position;
    int index;
    /**
     * Replaced with a new list in every ViewHolder constructor and every bind, so it only ever
     * describes the most recently bound row.
     */
    private ArrayList<String> ImageDataSet;

    /**
     * Read by position only for client-mode rows written by another user; a value of 1 forces the
     * finished overlay, so it needs an entry for each such row.
     */
    private ArrayList<Integer> check_referral_shadeset;

    /**
     * Receives the row position and the id of the tapped view: a detail button's own resource id,
     * or position+1 for the image pager, since onBindViewHolder sets the pager's id that way.
     */
    public interface OnItemClicked {
        void onItemClick(int position, int id);
    }
    private Referral_Pager_Adapter referral_pager_adapter;
    private OnItemClicked onClick;

    /**
     * The list is kept by reference, not copied, so getItemCount and onBindViewHolder see whatever
     * the caller's list holds when they run.
     */
    public ReferralAdapter(Context context, ArrayList<FilteringReferralData> _refrenaceData,
                           int code, int _spinner_position,
                           int _index , ArrayList<Integer> _check_referral_shadeset) {
        this.mDataset = _refrenaceData;
        this.code=code;
        this.spinner_position = _spinner_position;
        this.index=  _index;
        this.check_referral_shadeset=_check_referral_shadeset;
        this.context = context;


    }

    public class ViewHolder extends RecyclerView.ViewHolder {




        public FrameLayout mainframe, finishframe, flayout1;
        public RelativeLayout textlayout;
        public TextView et_category, et_time;
        public ImageButton imgbtn1, imgbtn2 , btn_left_viewpager, btn_right_viewpager;
        public ImageView fullImageVIew;
        /**
         * Image count of the row last bound with two or more images; the right arrow compares
         * against it to detect the last page, and keeping it per holder avoids reading the shared
         * ImageDataSet.
         */
        int view_num;
        public LinearLayout layout_detail;
        public Button btn_detail1, btn_detail2;


        public ViewPager viewPager;
        View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imgbtn2 = (ImageButton) view.findViewById(R.id.recycle_referral_imgbtn2);
            mainframe = (FrameLayout) view.findViewById(R.id.recycle_referral_mainframe);
            flayout1 = (FrameLayout) view.findViewById(R.id.recycle_referral_frame1);
            finishframe = (FrameLayout) view.findViewById(R.id.frame_referral_item);
            textlayout = (RelativeLayout) view.findViewById(R.id.recycle_referral_frame2);
            et_category = (TextView) view.findViewById(R.id.recycle_referral_et);
            et_time = (TextView) view.findViewById(R.id.recycle_referral_time);
            fullImageVIew = (ImageView) view.findViewById(R.id.referral_img_full);

                    layout_detail = (LinearLayout) view.findViewById(R.id.layout_referral_detail);
                    btn_detail1 = (Button) view.findViewById(R.id.btn_referral_detail1);
                    btn_detail2 = (Button) view.findViewById(R.id.btn_referral_detail2);

                    ImageDataSet  = new ArrayList<>();
                    viewPager = view.findViewById(R.id.referral_pager);

                    view_num =0;


                    btn_left_viewpager = (ImageButton)view.findViewById(R.id.btn_left_viewpager);
                    btn_right_viewpager = (ImageButton)view.findViewById(R.id.btn_right_viewpager);
                    // The adapter's mode is read once, when the holder is created; only in client
                    // mode does tapping the text area switch the detail buttons between VISIBLE
                    // and GONE.
                    if (code == 1) {
                        textlayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                System.out.println("레이아웃 클릭이벤트 안");
                                if (layout_detail.getVisibility() == View.GONE) {
                                    layout_detail.setVisibility(View.VISIBLE);
                                } else {
                                    layout_detail.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
        }
    }

    // 새 뷰 홀더(frame)를 생성하기 위해 레이아웃 매니저에 의해 호출됨
    @Override
    public ReferralAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_referral_item, parent, false);
        return new ViewHolder(view);
    }

    // 뷰 홀더(frame)의 내용을 최신화하기 위해 레이아웃 매니저에 의해 호출됨
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The full-screen icon is shown only for "repair" referrals that have at least one image;
        // a null or empty image list hides it.
        if (!(mDataset.get(position).referralData.getRegister_item().equals("repair"))
                || mDataset.get(position).referralData.getImageDataset() == null
                || mDataset.get(position).referralData.getImageDataset().size() <= 0
            ) {
            holder.fullImageVIew.setVisibility(View.GONE);
        } else {
            holder.fullImageVIew.setVisibility(View.VISIBLE);
            // The URIs go into a local final list that the click handler captures, so the viewer
            // does not depend on the shared ImageDataSet field, which later binds replace.
            final ArrayList<String> temp_fulllist = new ArrayList();
            for (int i = 0; i < mDataset.get(position).referralData.getImageDataset().size(); i++)
                temp_fulllist.add(mDataset.get(position).referralData.getImageDataset().get(i).getImg_uri());
            holder.fullImageVIew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full-screen viewer at the first image (curPos 0); the list and
                    // flags travel inside a Bundle stored under the "data" extra.
                    Intent intent = new Intent(context, FullScreenImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageList", temp_fulllist); //Bundle안에 ArrayList를 넣음
                    bundle.putBoolean("type", false);
                    bundle.putInt("curPos", 0);

                    intent.putExtra("data", bundle); //intent안에 Bundle을 넣는다.
                    context.startActivity(intent);
                }
            });
            // Raised to the top of its parent's drawing order so sibling views do not cover it.
            holder.fullImageVIew.bringToFront();
        }
        boolean finish_enabled = false;
        boolean check_deleted_activate = false;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);

        // The row counts as finished when the referral is marked finished or has no matching shop
        // entries at all; for example, an unfinished referral with zero shop keys is still treated
        // as finished.
        if (mDataset.get(position).referralData.isFinish ||
                mDataset.get(position).referralData.getMatchingShopKey().size() == 0) {
            finish_enabled = true;
        }

        // Becomes true as soon as one matching shop entry has isDelete false; an empty list or one
        // where every entry is deleted leaves it false.
        if (mDataset.get(position).referralData.getMatchingShopKey().size() != 0) {

            for (int i = 0; i < mDataset.get(position).referralData.getMatchingShopKey().size(); i++) {
                if (!mDataset.get(position).referralData.getMatchingShopKey().get(i).isDelete) {
                    check_deleted_activate = true;
                    break;
                }
            }
        }
        if(mDataset.get(position).referralData.getMatchingShopKey().size() != 0){
            for (int i = 0; i < mDataset.get(position).referralData.getMatchingShopKey().size(); i++) {
                if (!mDataset.get(position).referralData.getMatchingShopKey().get(i).isDelete) {
                    check_deleted_activate = true;
                    break;
                }
            }
        }

        // Client mode: the text area starts enabled and is disabled below for rows where the
        // detail buttons have no handler to offer.
        if (code == 1) {//client
            holder.textlayout.setEnabled(true);
            // Compares the referral's author with the current Firebase user; when nobody is signed
            // in getUid returns null, the comparison fails and the row is handled as another
            // user's.
            if (mDataset.get(position).referralData.getClientUID().equals(FirebaseAuth.getInstance().getUid())) {
                if (mDataset.get(position).referralData.isFinish) {
                    holder.btn_detail1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClick.onItemClick(position, v.getId());
                        }
                    });
                    holder.btn_detail2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClick.onItemClick(position, v.getId());
                        }
                    });
                } else {
                    // The author's unfinished referral with at least one live shop entry gets
                    // working detail buttons and a visible close button.
                    if (check_deleted_activate) {

                        holder.btn_detail1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClick.onItemClick(position, v.getId());
                            }
                        });
                        holder.btn_detail2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClick.onItemClick(position, v.getId());
                            }
                        });
                        holder.imgbtn2.setVisibility(View.VISIBLE);//마감버튼
                    } else {
                        // With every shop entry deleted or none present, the author's row only
                        // responds through the pager and is shown as finished.
                        holder.textlayout.setEnabled(false);
                        holder.viewPager.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onClick.onItemClick(position, view.getId());
                            }
                        });
                        holder.imgbtn2.setVisibility(View.INVISIBLE);//마감버튼
                        finish_enabled = true;
                    }
                }
            } else {//다른아이디입출
                // Another user's row is shown as finished when its check_referral_shadeset entry
                // is 1 or it has no live shop entry; it never gets the detail toggle or close
                // button.
                if (check_referral_shadeset.get(position) == 1 || !check_deleted_activate) {
                    finish_enabled = true;
                }
                holder.textlayout.setEnabled(false);
                holder.viewPager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClick.onItemClick(position, view.getId());
                    }
                });
                holder.imgbtn2.setVisibility(View.INVISIBLE);//마감버튼
            }
        } else if (code == 2) {//shop
            holder.viewPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClick.onItemClick(position, view.getId());
                }
            });
            // Shop mode hides the close button only when the referral is unfinished and has no
            // live shop entry; a finished referral keeps it visible.
            if (!check_deleted_activate && !mDataset.get(position).referralData.isFinish) {
                holder.imgbtn2.setVisibility(View.INVISIBLE);//마감버튼
            } else {
                holder.imgbtn2.setVisibility(View.VISIBLE);//마감버튼
            }
        }
        // The finished overlay also appears whenever no shop entry is live, even if the mode
        // branches left finish_enabled false.
        if (finish_enabled || !check_deleted_activate) {
            holder.finishframe.setVisibility(View.VISIBLE);
        } else {
            holder.finishframe.setVisibility(View.INVISIBLE);
        }
        // Eight hex digits are read as alpha then RGB, so the text band is about 90 percent opaque
        // (0xe5 is 229 of 255).
        holder.textlayout.setBackgroundColor(Color.parseColor("#e53e657d"));


        ImageDataSet = new ArrayList<>();
        if (mDataset.get(position).referralData.getImageDataset() == null
                || mDataset.get(position).referralData.getImageDataset().isEmpty()) {
            //서버에서 받아온 이미지 없을때
            int[] IMG = {
                    R.drawable.img_estimatelist_bg01,
                    R.drawable.img_estimatelist_bg02,
                    R.drawable.img_estimatelist_bg03,
                    R.drawable.img_estimatelist_bg04,
                    R.drawable.img_estimatelist_bg05,
                    R.drawable.img_estimatelist_bg06,
                    R.drawable.img_estimatelist_bg07,
                    R.drawable.img_estimatelist_bg08,
                    R.drawable.img_estimatelist_bg09,
                    R.drawable.img_estimatelist_bg10,
                    R.drawable.img_estimatelist_bg11,
                    R.drawable.img_estimatelist_bg12,
                    R.drawable.img_estimatelist_bg13,
                    R.drawable.img_estimatelist_bg14,
                    R.drawable.img_estimatelist_bg15,
                    R.drawable.img_estimatelist_bg16,
                    R.drawable.img_estimatelist_bg17,
                    R.drawable.img_estimatelist_bg18,
                    R.drawable.img_estimatelist_bg19,
                    R.drawable.img_estimatelist_bg20,
                    R.drawable.img_estimatelist_bg21,
                    R.drawable.img_estimatelist_bg22,
                    R.drawable.img_estimatelist_bg23,
                    R.drawable.img_estimatelist_bg24,
                    R.drawable.img_estimatelist_bg25,
                    R.drawable.img_estimatelist_bg26,
                    R.drawable.img_estimatelist_bg27,
                    R.drawable.img_estimatelist_bg28,
                    R.drawable.img_estimatelist_bg29,
                    R.drawable.img_estimatelist_bg30,
            };
            // nextInt(30) returns 0 to 29, one index per entry of the 30-element array; a new pick
            // is made on every bind, so the background can change when a row is rebound.
            int random_index = new Random().nextInt(30);
            // The drawable resource id is stored as its decimal string so both cases can pass the
            // same list of Strings to the pager adapter.
            ImageDataSet.add("" + IMG[random_index]);


            referral_pager_adapter = new Referral_Pager_Adapter(ImageDataSet, false);

        } else {
            for (int i = 0; i < mDataset.get(position).referralData.getImageDataset().size(); i++) {
                    System.out.println("의뢰서 포지션 이미지 " + position + " " + mDataset.get(position).referralData.getImageDataset().get(i).getImg_uri());
                    ImageDataSet.add(mDataset.get(position).referralData.getImageDataset().get(i).getImg_uri());
            }

            referral_pager_adapter = new Referral_Pager_Adapter(ImageDataSet, true);

        }
        // The shared adapter field is overwritten by the next bind, but this pager keeps the
        // instance handed to it here.
        holder.viewPager.setAdapter(referral_pager_adapter);
        // Gives the pager id position+1, which is what its click handler reports; tapping the
        // pager of row 4 reports id 5.
        holder.viewPager.setId(position+1);
        holder.viewPager.setClipToPadding(false);

        // Separates taps from swipes by timing the press, so the pager's click listener fires only
        // on short touches.
        holder.viewPager.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;
            private boolean moved;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true for the down event, via the final return, keeps the later
                    // events of the same gesture coming to this listener.
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        // A release within 200 ms counts as a tap: down at 1000 and up at 1150
                        // gives 150 and calls performClick; up at 1350 gives 350 and falls through
                        // to the move case.
                        if (clickDuration < MAX_CLICK_DURATION) {
                            v.performClick();
                            break;
                        }
                    }
                    // a long press is passed on like a move
                    case MotionEvent.ACTION_MOVE:
                        return false;
                }
                return true;
            }
        });



        // The stored integers index these arrays directly, so category1 and place must be 0 to 7,
        // material 0 to 5 and each category4 entry 0 to 4, or an index exception is thrown.
        final String[] category_div = {"일반 소파", "일자형 소파", "코너형 소파", "스툴 및 벤치", "붙박이 소파",
                "의자 등 기타", "리클라이너", "무관"};
        final String[] size_div = {"일반 가죽", "고급 가죽", "최고급 가죽", "인조 가죽", "패브릭 및 기타", "무관"};
        final String[] location_div = {"장소선택", "가정집", "음식점", "카페", "학원", "학교", "사무실", "기타"};
        final String[] etc_div = {"기존소파 수거 필요", "근거리 매장 선호", "매장방문 희망", "직접배송 희망", "가구 구매 있음"};
        String test = "";

        final ReferralData refData = mDataset.get(position).referralData;
        // Only "sell" and "repair" add a prefix tag; any other value starts the text with the
        // category tag.
        if (refData.getRegister_item().equals("sell")) {
            test +="";
            test+="#구매";
        }else if(refData.getRegister_item().equals("repair")){
            test +="";
            test+="#천갈이";
        }

        // The material index selects from size_div, while size_category is inserted as its raw
        // number before the unit text.
        test += "#" + category_div[refData.getCheckbox_category1()] + //체크한 카테고리의 항목이름
                "#" + size_div[refData.getMaterial()] + //체크한 소재
                "#" + (refData.getSize_category()) + "인용" +
                "#" + location_div[refData.getPlace()] ; //장소선택 . 집/음식점/.. 중하나

        // Adds one tag for each stored extra-option index, in stored order.
        for (int i = 0; i < refData.getCheckbox_category4().size(); i++) {
            test +="#"+etc_div[refData.getCheckbox_category4().get(i)];//기타 버튼
        }
        // The tag string is cut into 28-character lines by getChangedText.
        holder.et_category.setText(getChangedText(test));
        WrittenTime t =  mDataset.get(position).referralData.writtenTime;
        // Hour and minute are zero-padded through changeTime, so 9 and 5 print as "09" and "05";
        // year, month and day are printed unpadded.
        String date = t.year+"년 "+t.month+"월 "+t.date+"일 "+
                changeTime(t.hour)+"시 "+changeTime(t.min)+"분 작성";

        holder.et_time.setText(date);


        // The pager starts on page 0, so the left arrow starts hidden. The arrows are wired only
        // when there are two or more images; with fewer, the right arrow is hidden too and any
        // handlers from a recycled row are removed.
        holder.btn_left_viewpager.setVisibility(View.INVISIBLE);
        if(ImageDataSet.size() < 2){
            holder.btn_right_viewpager.setVisibility(View.INVISIBLE);
            holder.btn_left_viewpager.setOnClickListener(null);
            holder.btn_right_viewpager.setOnClickListener(null);
        }else{
            holder.btn_right_viewpager.setVisibility(View.VISIBLE);
            System.out.println("포지션 " + position+" "+ImageDataSet.size());
            // Saved on the holder so the arrow handlers of this row use this row's count rather
            // than the shared list.
            holder.view_num = ImageDataSet.size();
            holder.btn_left_viewpager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the left arrow when moving from page 1 to page 0, and reshows the
                    // right arrow since a page now lies to the right.
                    if(holder.viewPager.getCurrentItem() == 1 ){
                        holder.btn_left_viewpager.setVisibility(View.INVISIBLE);
                    }
                    if(holder.btn_right_viewpager.getVisibility() == View.INVISIBLE){
                        holder.btn_right_viewpager.setVisibility(View.VISIBLE);
                    }
                    holder.viewPager.setCurrentItem(holder.viewPager.getCurrentItem()-1);
                }
            });
            holder.btn_right_viewpager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("포지션 " + position+" "+
                            holder.viewPager.getCurrentItem()+" "+ImageDataSet.size());

                    // Hides the right arrow when moving onto the last page: with 3 images, a tap
                    // at page 0 moves to 1 with the arrow kept, and a tap at page 1 (3-2) hides it
                    // and moves to 2.
                    if(holder.viewPager.getCurrentItem() == holder.view_num -2 ){
                        holder.btn_right_viewpager.setVisibility(View.INVISIBLE);
                    }
                    if(holder.btn_left_viewpager.getVisibility() == View.INVISIBLE){
                        holder.btn_left_viewpager.setVisibility(View.VISIBLE);
                    }
                    holder.viewPager.setCurrentItem(holder.viewPager.getCurrentItem()+1);
                }
            });
        }
    }

    /**
     * Pads with a leading zero when integer division by 10 gives 0, so 0 to 9 become "00" to "09"
     * and 10 or more is returned as is.
     */
    public String changeTime(int input){
        int t1 = input/10;
        if(t1 == 0){
            return "0"+input;
        }
        return String.valueOf(input);
    }


    /**
     * Breaks the text into 28-character lines joined by newlines, cutting by character count
     * regardless of word boundaries.
     */
    public String getChangedText(String emailtext) {
        int linemax = 28;
        String changedText = "";
        ArrayList<String> splitStr = new ArrayList<>();

        // Line count is the length divided by 28, rounded up: 60 characters give 2 remainder 4, so
        // 3 lines of 28, 28 and 4; an empty string gives 0 lines and returns "".
        int enterNum = emailtext.length() / linemax;
        if ((emailtext.length() % linemax) > 0)
            enterNum++;
        for (int i = 0; i < enterNum; i++) {
            // The last line takes the rest of the string, which is exactly 28 characters when the
            // length is a multiple of 28, so no empty line or trailing newline is added.
            if (i == enterNum - 1)
                splitStr.add(emailtext.substring(i * linemax));
            else
                splitStr.add(emailtext.substring(i * linemax, (i * linemax) + linemax));
        }
        for (int i = 0; i < splitStr.size(); i++) {
            if (i != splitStr.size() - 1)
                changedText += splitStr.get(i) + "\n";
            else
                changedText += splitStr.get(i);
        }
        return changedText;
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list's current size, so callers must notify the adapter
        // after changing that list.
        return mDataset.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Must be called before any row is tapped, since every click handler calls this listener
     * directly.
     */
    public void setOnClick(OnItemClicked onClick) {
        this.onClick = onClick;
    }
}
