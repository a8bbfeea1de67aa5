/*
 * Binds a list of matched shops for one referral into card views, one card per ShopData, showing
 * the shop's name, first image, address, a slash-joined category summary and nested price lists
 * for selling and repair. Which action buttons appear depends on whether the referral is finished
 * and on each entry's chat and matching state. The evaluation and shop-entry clicks re-read the
 * referral and the seller record from Firebase before opening a screen, and otherwise hand control
 * back to the ListShopMatched through its reload methods. The context must be an Activity (a
 * MainFrameActivity for the chat and finished-evaluation paths), since results come back through
 * startActivityForResult with request codes 77, 88 or 99.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvafen.sofaful.user.model.CategoryRegisterData;
import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ListShopRecycleAdapter extends RecyclerView.Adapter<ListShopRecycleAdapter.ViewHolder> {
    /**
     * Backing list shared with the caller; its size is the item count and each bind reads entry
     * position from it.
     */
    public ArrayList<ShopData> mDataset;
    /**
     * The sell and repair list fields below are overwritten on every bind, so after binding they
     * refer to whichever card was bound last, not to any particular row.
     */
    private RecyclerView sellRecyclerView;
    private RecyclerView.Adapter sellAdapter;
    private ArrayList<String> sell_dataset1;
    private ArrayList<String> sell_dataset2;
    private RecyclerView repairRecyclerView;
    private RecyclerView.Adapter repairAdapter;
    private ArrayList<String> repair_dataset1;
    private ArrayList<String> repair_dataset2;
    /**
     * Referral state used on every bind: isFinish picks the button layout, and the object is
     * forwarded to the evaluation screen.
     */
    private ReferralData referralData;
    private String referralKey;
    private UserInformClass user;
    /**
     * Callback target; its setListShopData or setFinishListShopData is called when a clicked shop
     * turns out to be unavailable.
     */
    private ListShopMatched ls;

    public Context context;

    /**
     * Set by every ViewHolder constructor, so it holds the most recently created card view; only
     * its context is read, when giving nested lists a layout manager.
     */
    View vieww;

    public ListShopRecycleAdapter(Context context, ListShopMatched ls, ArrayList<ShopData> Dataset, ReferralData referralData, String referralKey, UserInformClass user){
        mDataset = Dataset;
        this.referralData = referralData;
        this.referralKey = referralKey;
        this.user = user;
        this.context = context;
        this.ls = ls;
    }

    /**
     * Caches the child views of one recycle_shop_item card so binding does not repeat the
     * findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvShopname;
        public TextView tvShopaddress;
        public TextView tvShopcategory;
        public ImageButton go_chat;
        public ImageButton go_evaluation;
        public RecyclerView recyclerView_sell;
        public RecyclerView recyclerView_repair;
        public LinearLayout layout_sell;
        public LinearLayout layout_repair;
        public LinearLayout layout_go_shop;
        public ImageView imgview;
        
        public ViewHolder(View vieww) {
            super(vieww);
            
            // Writes to the outer adapter's field, not a holder field, so all holders share this
            // last-assigned view.
            ListShopRecycleAdapter.this.vieww = vieww;

            tvShopname = (TextView)vieww.findViewById(R.id.recycle_shop_name);
            tvShopaddress = (TextView)vieww.findViewById(R.id.recycle_shop_address);
            tvShopcategory = (TextView)vieww.findViewById(R.id.recycle_shop_category);
            go_chat = (ImageButton)vieww.findViewById(R.id.shop_list_chat_btn);
            go_evaluation = (ImageButton)vieww.findViewById(R.id.shop_list_evaluation_btn);
            recyclerView_sell = (RecyclerView) vieww.findViewById(R.id.sell_recycleview);
            recyclerView_repair = (RecyclerView) vieww.findViewById(R.id.repair_recycleview);
            layout_sell = (LinearLayout)vieww.findViewById(R.id.shoplist_sell_layout);
            layout_repair = (LinearLayout)vieww.findViewById(R.id.shoplist_repair_layout);
            layout_go_shop = (LinearLayout)vieww.findViewById(R.id.layout_go_shop);
            imgview = (ImageView)vieww.findViewById(R.id.imgview_recycle_shop);
        }
    }

    @Override
    public ListShopRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){ //바인더 생성
        // Inflated with attachToRoot false because the RecyclerView attaches the card itself; the
        // parent is still passed so layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_shop_item, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position){ //리스트 설정
        holder.tvShopname.setText(mDataset.get(position).sellerData.getBasicData().getShop_name());

        // Loads the first entry of the shop's image list, so each seller needs at least one image
        // record, and center-crops it into the card.
        Glide.with(context).load(mDataset.get(position).sellerData.getImageData().getImg_url().get(0).getImg_uri()).centerCrop().into(holder.imgview);

        // An empty address hides the field entirely; otherwise address and detail are joined with
        // one space, for example "A street" and "3F" give "A street 3F".
        if(mDataset.get(position).sellerData.getBasicData().getShop_address().equals("")){
			System.out.println("주소없음 " + position);
            holder.tvShopaddress.setVisibility(View.GONE);
        }
        else{
            System.out.println("주소있음 " + position);
            holder.tvShopaddress.setVisibility(View.VISIBLE);
            holder.tvShopaddress.setText(mDataset.get(position).sellerData.getBasicData().getShop_address()
                    + " " + mDataset.get(position).sellerData.getBasicData().shop_address_detail);
        }

        // Index tables for the stored category codes: category_text1 covers codes 0 to 7,
        // category_text2 codes 0 to 5, place_text codes 0 to 7, and category_text3 gives the short
        // material names used in the price lists.
        final String[] category_text1 = {"일반 소파", "일자형 소파", "코너형 소파", "스툴 및 벤치", "붙박이 소파", "의자 등 기타", "리클라이너", "무관"};
        final String[] category_text2 = {"일반 가죽 - 독고 가죽 또는 코팅 가죽 등", "고급 가죽 - 면피 등", "최고급 가죽 - 통가죽 등",
                "인조 가죽 - PU 가죽 또는 합성 피혁 등", "패브릭 및 기타 - 샤무드 또는 코튼 소재 등", "무관"};
        final String[] category_text3 = {"일반 가죽", "고급 가죽", "최고급 가죽", "인조 가죽", "패브릭 및 기타"};
        final String[] place_text = {"장소선택", "가정집", "음식점", "카페", "학원", "학교", "사무실", "기타"};

        CategoryRegisterData categoryData = mDataset.get(position).sellerData.getCategoryData();
        String categories = "";

        // Code 8 is skipped here and code 6 in the next loop, so neither adds a label. Example:
        // category1 [1, 8], category2 [0] and place 2 give category_text1[1] + "/" +
        // category_text2[0] + "/" + place_text[2].
        for(int i = 0; i < categoryData.getCheckbox_category1().size(); ++i) {
            if(categoryData.getCheckbox_category1().get(i) == 8)
                continue; 
        	categories += category_text1[categoryData.getCheckbox_category1().get(i)] + "/";
        }

        for(int i = 0; i < categoryData.getCheckbox_category2().size(); ++i) {
            if(categoryData.getCheckbox_category2().get(i) == 6)
            	continue;
            categories += category_text2[categoryData.getCheckbox_category2().get(i)] + "/";
        }

        // The place label is always appended last and without a trailing slash, so the text never
        // ends in "/".
        categories += place_text[categoryData.getPlace()];

        holder.tvShopcategory.setText(categories);

        // While the referral is open, chat is offered only when both the user and seller sides of
        // the chat room are set; a finished referral never shows chat.
        if(!referralData.isFinish) {
            if (mDataset.get(position).chatRoomData.isUser && mDataset.get(position).chatRoomData.isSeller) {
                holder.go_chat.setVisibility(View.VISIBLE);
                // The listener captures the bind-time position and reads mDataset at click time,
                // so the list must not have shifted between bind and click.
                holder.go_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("chatkey", mDataset.get(position).chatroom_key);
                        intent.putExtra("roomdata", mDataset.get(position).chatRoomData);
                        intent.putExtra("sellerdata", mDataset.get(position).sellerData);
                        intent.putExtra("role", "user");

                        ((MainFrameActivity) context).startActivityForResult(intent, 77);
                    }
                });
            } else {
                holder.go_chat.setVisibility(View.GONE);
            }
        }
        else{
            holder.go_chat.setVisibility(View.GONE);
            // For a finished referral an empty seller UID makes the shop-entry area INVISIBLE,
            // which keeps its space in the card instead of collapsing it like GONE would.
            if(mDataset.get(position).sellerData.getUID().equals("")){
                holder.layout_go_shop.setVisibility(View.INVISIBLE);
            }
            else{
                holder.layout_go_shop.setVisibility(View.VISIBLE);
            }
        }

        // Finished referral: evaluation is shown only for matches flagged isEstimate and opens the
        // evaluation screen directly, without re-checking Firebase.
        if(referralData.isFinish){
            if(mDataset.get(position).matchingShopData.isEstimate){
                holder.go_evaluation.setVisibility(View.VISIBLE);
                holder.go_evaluation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EstimateFrameActivity.class);
                        intent.putExtra("from", "shoplist");
                        intent.putExtra("userdata", user);
                        intent.putExtra("referraldata", referralData);
                        intent.putExtra("referralkey", referralKey);
                        intent.putExtra("estimateshop", mDataset.get(position).sellerData);
                        intent.putExtra("estimateshopkey", mDataset.get(position).matchingShopData.shopKey);
                        intent.putExtra("estimateindex", position);
                        ((MainFrameActivity)context).startActivityForResult(intent, 99);
                    }
                });
            }
            else{
                holder.go_evaluation.setVisibility(View.GONE);
            }
        }
        else {
            // Open referral: evaluation is offered only once the chat room has a non-empty last
            // message and the user side is set.
            if(!mDataset.get(position).chatRoomData.last_msg.equals("") && mDataset.get(position).chatRoomData.isUser) {
                holder.go_evaluation.setVisibility(View.VISIBLE);
                holder.go_evaluation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Two chained single reads: first the current referral record, then the
                        // seller record, and only after both does the screen open.
                        FirebaseDatabase.getInstance().getReference("ReferralDatas")
                                .child(referralKey)
                                .addListenerForSingleValueEvent(new ValueEventListener() {

                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        // A missing referral record ends the click silently, with
                                        // no screen and no reload.
                                        if (dataSnapshot.exists()) {
                                            ArrayList<MatchingShopData> matching_shop = dataSnapshot.getValue(ReferralData.class).getMatchingShopKey();
                                            MatchingShopData check_data = null;
                                            // Finds this card's match in the fresh referral data
                                            // by shopKey; if the key appears more than once, the
                                            // last occurrence wins, and none leaves check_data
                                            // null.
                                            for(MatchingShopData a : matching_shop){
                                                if(a.shopKey.equals(mDataset.get(position).matchingShopData.shopKey)){
                                                    check_data = a;
                                                }
                                            }
                                            final MatchingShopData final_check_data = check_data;
                                            FirebaseDatabase.getInstance().getReference("SellerShopDatas")
                                                    .child(mDataset.get(position).matchingShopData.shopKey)
                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                            if(dataSnapshot.exists()){
                                                                SellerData sellerData = dataSnapshot.getValue(SellerData.class);

                                                                // Opens evaluation only if the seller status is not
                                                                // 1 and the match still exists and is not marked
                                                                // deleted; any other outcome, or a missing seller
                                                                // record, calls setListShopData instead.
                                                                if(sellerData.status != 1 && final_check_data != null && !final_check_data.isDelete) {
                                                                    System.out.println("estimateshop, estimateshopkey " + mDataset.get(position).sellerData.getBasicData().getShop_name() + " " + mDataset.get(position).matchingShopData.shopKey);

                                                                    Intent intent = new Intent(v.getContext(), EstimateFrameActivity.class);
                                                                    intent.putExtra("from", "shoplist");
                                                                    intent.putExtra("userdata", user);
                                                                    intent.putExtra("referraldata", referralData);
                                                                    intent.putExtra("referralkey", referralKey);
                                                                    intent.putExtra("estimateshop", mDataset.get(position).sellerData);
                                                                    intent.putExtra("estimateshopkey", mDataset.get(position).matchingShopData.shopKey);
                                                                    intent.putExtra("estimateindex", position);
                                                                    ((Activity) context).startActivityForResult(intent, 88);
                                                                }
                                                                else{
                                                                    ls.setListShopData();
                                                                }
                                                            }
                                                            else {
                                                                ls.setListShopData();
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                    }
                });
            }
            else{
                holder.go_evaluation.setVisibility(View.GONE);
            }
        }

        // Attached on every bind whatever the referral state, running the same
        // referral-then-seller checks as the open-referral evaluation click before opening the
        // shop screen.
        holder.layout_go_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                FirebaseDatabase.getInstance().getReference("ReferralDatas")
                        .child(referralKey)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    ArrayList<MatchingShopData> matching_shop = dataSnapshot.getValue(ReferralData.class).getMatchingShopKey();
                                    MatchingShopData check_data = null;
                                    for(MatchingShopData a : matching_shop){
                                        if(a.shopKey.equals(mDataset.get(position).matchingShopData.shopKey)){
                                            check_data = a;
                                        }
                                    }
                                    final MatchingShopData final_check_data = check_data;
                                    FirebaseDatabase.getInstance().getReference("SellerShopDatas")
                                            .child(mDataset.get(position).matchingShopData.shopKey)
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                    if(dataSnapshot.exists()){
                                                        SellerData sellerData = dataSnapshot.getValue(SellerData.class);

                                                        // Same availability rule as evaluation: seller
                                                        // status not 1, match found and not deleted. Passes
                                                        // pageCode 0 and request code 77 to the shop screen.
                                                        if(sellerData.status != 1 && final_check_data != null && !final_check_data.isDelete) {
                                                            Intent intent = new Intent(v.getContext(), BaseFrameActivity.class);
                                                            intent.putExtra("sellerdata", mDataset.get(position).sellerData);
                                                            intent.putExtra("shopkey", mDataset.get(position).matchingShopData.shopKey);
                                                            intent.putExtra("pageCode", 0);
                                                            ((Activity) context).startActivityForResult(intent, 77);
                                                        }
                                                        else{
                                                            // Unlike the evaluation fallback, this one picks the
                                                            // reload method by referral state:
                                                            // setFinishListShopData when finished,
                                                            // setListShopData otherwise.
                                                            if(referralData.isFinish)
                                                                ls.setFinishListShopData();
                                                            else
                                                                ls.setListShopData();
                                                        }
                                                    }
                                                    else {
                                                        if(referralData.isFinish)
                                                            ls.setFinishListShopData();
                                                        else
                                                            ls.setListShopData();
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                }
                                            });
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
            }
        });

        CategoryRegisterData categoryRegisterData = mDataset.get(position).sellerData.getCategoryData();
        // "both" shows the sell and repair price lists; "sell" or "repair" shows only the matching
        // one, and any other value hides both.
        if (categoryRegisterData.getRegister_item().equals("sell") || categoryRegisterData.getRegister_item().equals("both")) {
            sellRecyclerView = holder.recyclerView_sell;
            sellRecyclerView.setHasFixedSize(true);

            // Recycled holders keep their layout manager, so it is created only the first time
            // this nested list is bound.
            if (sellRecyclerView.getLayoutManager() == null) {
                sellRecyclerView.setLayoutManager(new LinearLayoutManager(vieww.getContext()));
            }

            // Fresh lists on every bind, so a recycled card never shows prices from the shop it
            // displayed before.
            sell_dataset1 = new ArrayList<>();
            sell_dataset2 = new ArrayList<>();

            // One row per sell category; the row label comes from checkbox_category2 at the same
            // index, so that list needs at least as many entries as sell_category and its codes
            // must be 0 to 4 for category_text3.
            for (int i = 0; i < categoryRegisterData.getSell_category().size(); ++i) {
                sell_dataset1.add(category_text3[categoryRegisterData.getCheckbox_category2().get(i)]);
                sell_dataset2.add(categoryRegisterData.getSell_category().get(i).getMinprice());
            }

            // First list holds labels and second holds the minimum prices; both grow in the same
            // loop, so they have equal length.
            sellAdapter = new ListShopPriceAdapter(sell_dataset1, sell_dataset2);
            sellRecyclerView.setAdapter(sellAdapter);

            holder.layout_sell.setVisibility(View.VISIBLE);
        } else {
            holder.layout_sell.setVisibility(View.GONE);
        }

        if (categoryRegisterData.getRegister_item().equals("repair") || categoryRegisterData.getRegister_item().equals("both")) {
            repairRecyclerView = holder.recyclerView_repair;
            repairRecyclerView.setHasFixedSize(true);

            if (repairRecyclerView.getLayoutManager() == null) {
                repairRecyclerView.setLayoutManager(new LinearLayoutManager(vieww.getContext()));
            }

            repair_dataset1 = new ArrayList<>();
            repair_dataset2 = new ArrayList<>();

            // Repair rows take their labels from checkbox_category2 at the same index too, so it
            // must also be at least as long as repair_category.
            for (int i = 0; i < categoryRegisterData.getRepair_category().size(); ++i) {
                repair_dataset1.add(category_text3[categoryRegisterData.getCheckbox_category2().get(i)]);
                repair_dataset2.add(categoryRegisterData.getRepair_category().get(i).getMinprice());
            }

            repairAdapter = new ListShopPriceAdapter(repair_dataset1, repair_dataset2);
            repairRecyclerView.setAdapter(repairAdapter);

            holder.layout_repair.setVisibility(View.VISIBLE);
        } else {
            holder.layout_repair.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount(){ //아이템 개수
        // Reads the live shared list, so the caller must notify the adapter after changing
        // mDataset.
        return mDataset.size();
    }

    @Override
    public long getItemId(int position){//아이템 아이디
        // Delegates to the base class, which returns RecyclerView.NO_ID, so items have no stable
        // IDs.
        return super.getItemId(position);
    }
}
