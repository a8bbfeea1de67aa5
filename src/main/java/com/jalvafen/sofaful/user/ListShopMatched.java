/*
 * Lists the shops matched to the referral held by MainFrameActivity, loading them from Firebase
 * Realtime Database into a RecyclerView. setData wires the views and picks one of two paths. A
 * finished referral is rebuilt from its finished_shop_dataset plus the current SellerShopDatas. An
 * open one first stores all ChatRooms in chatShot, then readShopDatas matches live seller records
 * and each shop's chat room for the signed-in user. Both paths refill list_matched_dataset and
 * call FilterData, which copies it, keeps the spinner's category, sorts when needed and refreshes
 * the adapter over filterDataSet.
 */
package com.jalvafen.sofaful.user;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ListShopMatched extends Fragment {

    private DatabaseReference Ref;

    /**
     * Referral whose matches are listed; first taken from MainFrameActivity, then replaced by the
     * fresh copy that each referral read returns.
     */
    public ReferralData selectedReferral;
    /**
     * Child key under ReferralDatas used to re-read the referral; both loading paths need it set
     * before they run.
     */
    public String selectedReferralKey;

    public RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager1;
    public ListShopRecycleAdapter mAdapter1;
    /**
     * Full result of the last load, before category filtering and sorting; both loading paths
     * clear and refill it.
     */
    public ArrayList<ShopData> list_matched_dataset;
    /**
     * Scratch copy of list_matched_dataset, remade at the start of each FilterData call.
     */
    public ArrayList<ShopData> beforeDataSet;
    /**
     * The list the adapter shows; this same object is handed to the adapter and is only cleared
     * and refilled, never replaced.
     */
    public ArrayList<ShopData> filterDataSet;

    public ImageButton fillter;
    public ImageButton btn_back;
    public Spinner spinner_item;

    private CustomFilterDialog customFilterDialog;
    /**
     * 1-based position in filter_items of the sort order in use: 1 price, 2 distance, 3 estimate.
     * FilterData indexes filter_items with index_filter-1, so values outside 1 to 3 throw there.
     */
    public int index_filter =1;
    public boolean isStart = true;

    /**
     * All ChatRooms as read by setListShopData; readShopDatas scans it, so it must be set before
     * that method runs.
     */
    DataSnapshot chatShot;
    Customloading progressloading;

    /**
     * Order names compared with the referral's matching_order; their positions line up with
     * index_filter values 1 to 3.
     */
    String[] filter_items = {"price", "distance", "estimate"};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_list_shop_matched,container,false);
            progressloading = new Customloading(getActivity());

            // The casts assume the host activity is MainFrameActivity; the referral and its key
            // are read once from that activity's fields.
            selectedReferral = ((MainFrameActivity)getActivity()).referralData;
            selectedReferralKey = ((MainFrameActivity)getActivity()).referralDBKey;

            setData(rootView);

            return rootView;
    }

    @Override
    public void onDestroy() {

        // Dismissing here keeps the loading dialog from outliving the fragment when a database
        // callback has not yet arrived.
        if ( progressloading != null && progressloading.isShowing()){
            progressloading.dismiss();
        }

        super.onDestroy();
    }

    public void setData(View rootView){
        if(selectedReferral != null) {
            // Maps the stored order name to index_filter; any other name leaves index_filter
            // unchanged, which is 1 on a fresh fragment.
            switch (selectedReferral.getMatching_order()){
                case "price":
                    index_filter = 1;
                    break;
                case  "distance":
                    index_filter =2;
                    break;
                case "estimate":
                    index_filter = 3;
                    break;
            }
        }

        // The dialog gets three labels and this fragment as a back reference; its window
        // background is made transparent next, so only the dialog's own layout shows.
        customFilterDialog = new CustomFilterDialog(getActivity(),"저 가격 순","근거리 순","서비스 평점 순",this);
        customFilterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 셀러 리스트 스피너
        List<String> categories = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.kinds)));
        // Spinner entries come from the kinds string array; FilterData treats position 0 as sell,
        // 1 as repair and any other position as no category filter.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.my_spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.my_spinner_list);

        spinner_item = (Spinner)rootView.findViewById(R.id.seller_list_spinner);
        spinner_item.setAdapter(dataAdapter);
        spinner_item.setOnItemSelectedListener(spinnerListener);

        fillter =(ImageButton)rootView.findViewById(R.id.seller_list_filter_btn);
        btn_back =(ImageButton)rootView.findViewById(R.id.seller_list_back_btn);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainFrameActivity)getActivity()).GoReferralList();
            }
        });

        // 필터 버튼 눌렀을 때
        fillter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customFilterDialog.show();
            }
        });

        // 리사이클러뷰 설정
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.shop_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mLayoutManager1 = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager1);
        list_matched_dataset = new ArrayList<>();
        beforeDataSet = new ArrayList<>();
        filterDataSet = new ArrayList<>();
        mRecyclerView.setVisibility(View.VISIBLE);
        // The adapter is built around filterDataSet itself, so later changes to that list show up
        // after notifyDataSetChanged.
        mAdapter1 = new ListShopRecycleAdapter(((MainFrameActivity) getActivity()), this,filterDataSet, selectedReferral, selectedReferralKey, ((MainFrameActivity)getActivity()).user);
        mAdapter1.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter1);

        // Chooses the loading path from the referral read in onCreateView; both paths are
        // asynchronous, so isStart is set false before any data arrives.
        if(selectedReferral.isFinish){
            System.out.println("끝난의뢰서");
            setFinishListShopData();
            isStart = false;
        }else{
            System.out.println("안끝난 의뢰서");
            Ref = FirebaseDatabase.getInstance().getReference();
            setListShopData();
            isStart = false;
        }

        // Position 2 is the no-filter case in FilterData; selecting it fires spinnerListener,
        // which runs FilterData again once the spinner delivers the selection.
        spinner_item.setSelection(2);


    }

    public void setFinishListShopData(){

        // The guard avoids showing the dialog on an activity that is gone or finishing.
        if(getActivity() != null && !getActivity().isFinishing()) {
            progressloading.show();
        }

        // 업데이트된 의뢰서 데이터 받아오기
        FirebaseDatabase.getInstance().getReference("ReferralDatas").child(selectedReferralKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // When the referral node is missing, nothing further happens here and the list
                // keeps its previous contents.
                if (dataSnapshot.exists()) {

                    selectedReferral = dataSnapshot.getValue(ReferralData.class);

                    // 업데이트된 매칭셀러 데이터 받아오기
                    FirebaseDatabase.getInstance().getReference("SellerShopDatas").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            progressloading.dismiss();

                            list_matched_dataset.clear();

                            // Each finished shop yields exactly one entry: the live seller record
                            // when one is found, otherwise the copy stored in the referral.
                            for(int i =0; i<selectedReferral.finished_shop_dataset.size(); i++){
                                String shopkey = selectedReferral.finished_shop_dataset.get(i).matchingShopData.shopKey;
                                boolean sellerFound = false;
                                SellerData selldata = new SellerData("");
                                // Finished shops get an empty chat room key and a ChatRoomData
                                // with both flags false, so no chat room is attached to them.
                                ChatRoomData chatRoomData = new ChatRoomData();

                                chatRoomData.isUser = false;
                                chatRoomData.isSeller = false;

                                for(DataSnapshot shopdatas : snapshot.getChildren()){
                                    // sellerFound becomes true only for a seller record with this
                                    // shop's key and a status other than 1.
                                    if(shopdatas.getKey().equals(shopkey) && shopdatas.getValue(SellerData.class).status != 1){
                                        selldata = shopdatas.getValue(SellerData.class);
                                        System.out.println("리스트샵매치드 끝난으뢰서샵: "+shopkey + " "+selldata.getBasicData().getShop_name());
                                        sellerFound = true;
                                        break;
                                    }
                                }

                                if(sellerFound) {
                                    list_matched_dataset.add(new ShopData(selectedReferral.finished_shop_dataset.get(i).matchingShopData, "", chatRoomData, selldata));
                                }else{
                                    // The stored copy is used with its UID set to empty, so the
                                    // entry no longer carries that seller's id.
                                    selectedReferral.finished_shop_dataset.get(i).shopdata.setUID("");
                                    list_matched_dataset.add(new ShopData(selectedReferral.finished_shop_dataset.get(i).matchingShopData, "", chatRoomData, selectedReferral.finished_shop_dataset.get(i).shopdata));
                                }
                            }

                            // Runs FilterData on the rebuilt list so the spinner category and sort
                            // order apply to it.
                            FilterData();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            progressloading.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressloading.dismiss();
            }
        });
    }

    // 전체 셀러들의 정보 불러오기
    public void setListShopData(){
        // Re-reads the referral first so its finished flag and matching keys are current.
        FirebaseDatabase.getInstance().getReference("ReferralDatas").child(selectedReferralKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {

                    selectedReferral = dataSnapshot.getValue(ReferralData.class);

                    // If the referral has become finished since it was handed to this fragment,
                    // this path stops and the list is left as it was.
                    if( !selectedReferral.isFinish) {

                        if(getActivity() != null && !getActivity().isFinishing()) {
                            progressloading.show();
                        }

                        // Reads every chat room once; the snapshot is kept in chatShot, and
                        // readShopDatas is called only after that assignment.
                        FirebaseDatabase.getInstance().getReference("ChatRooms").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                progressloading.dismiss();
                                chatShot = snapshot;

                                readShopDatas();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                progressloading.dismiss();
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    // 매칭셀러 정보 불러오기
    public void readShopDatas(){

        if(getActivity() != null && !getActivity().isFinishing()) {
            progressloading.show();
        }

        FirebaseDatabase.getInstance().getReference("SellerShopDatas").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                progressloading.dismiss();

                if (!list_matched_dataset.isEmpty()) {
                    list_matched_dataset.clear();
                }

                // Matches flagged isDelete are dropped first, so deleted matches never reach the
                // list.
                ArrayList<MatchingShopData> matchingShopKey = new ArrayList<>();

                for (int i = 0; i < selectedReferral.getMatchingShopKey().size(); i++) {
                    if (!selectedReferral.getMatchingShopKey().get(i).isDelete) {
                        matchingShopKey.add(selectedReferral.getMatchingShopKey().get(i));
                    }
                }

                for (int i = 0; i < matchingShopKey.size(); i++) {
                    String chatRoomKey = "";
                    boolean sellerFound = false;

                    ChatRoomData chatRoomData = new ChatRoomData();
                    chatRoomData.isUser = false;
                    chatRoomData.isSeller = false;

                    SellerData shopData = new SellerData();

                    // A match is kept only if a seller record with its key exists and its status
                    // is not 1; otherwise it is skipped, unlike the finished path, which falls
                    // back to a stored copy.
                    for (DataSnapshot postsnapshot : snapshot.getChildren()) {
                        if (postsnapshot.getKey().equals(matchingShopKey.get(i).shopKey) && postsnapshot.getValue(SellerData.class).status != 1) {
                            shopData = postsnapshot.getValue(SellerData.class);
                            sellerFound = true;
                            postsnapshot.getKey().toString();
                            break;
                        }
                    }

                    if (sellerFound) {
                        if(!selectedReferral.isFinish) {
                            String nowuserID = FirebaseAuth.getInstance().getUid();
                            String nowsellerID = shopData.getUID();
                            // The first chat room whose user_id is the signed-in user and whose
                            // seller_id is this seller's UID supplies the key and data. Without
                            // one, the key stays empty and the default ChatRoomData with both
                            // flags false is used.
                            for (DataSnapshot chatRoomshot : chatShot.getChildren()) {
                                ChatRoomData chatroomData = chatRoomshot.getValue(ChatRoomData.class);
                                if (chatroomData.user_id.equals(nowuserID) && chatroomData.seller_id.equals(nowsellerID)) {
                                    chatRoomKey = chatRoomshot.getKey().toString();
                                    chatRoomData = chatroomData;
                                    break;
                                }
                            }
                        }

                        list_matched_dataset.add(new ShopData(matchingShopKey.get(i), chatRoomKey, chatRoomData, shopData));

                    }
                }

                isStart = false;
                FilterData();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressloading.dismiss();
            }

        });
    }

    /**
     * Any spinner selection, including the one made in setData, reruns FilterData on the current
     * list.
     */
    Spinner.OnItemSelectedListener spinnerListener = new Spinner.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View itemSelected, int selectedItemPosition, long selectedId) {

            FilterData();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Rebuilds filterDataSet from list_matched_dataset: copy it, keep the rows for the spinner's
     * category, sort when needed, then refresh the adapter. It does nothing before the fragment is
     * attached, and it yields an empty list if it runs before any data has loaded.
     */
    public void FilterData(){

        if(getActivity() == null) {
            return;
        }

        progressloading.show();

        if(!filterDataSet.isEmpty()) {
            filterDataSet.clear();
        }

        // beforeDataSet is reset from the full list on every call, whatever the chosen order, so
        // the category filter never applies on top of an earlier result.
        if(!beforeDataSet.isEmpty()) {
            beforeDataSet.clear();
        }
        beforeDataSet.addAll(list_matched_dataset);

        // Example: at position 1, sellers registered as repair or both pass and sell-only sellers
        // are dropped; at position 2 every row passes. Each row's sellerData needs category data
        // for this check.
        for(int i =0; i<beforeDataSet.size(); i++){

            if(spinner_item.getSelectedItemPosition() == 0) {
                if(beforeDataSet.get(i).sellerData.getCategoryData().getRegister_item().equals("sell") || beforeDataSet.get(i).sellerData.getCategoryData().getRegister_item().equals("both")){
                    filterDataSet.add(beforeDataSet.get(i));
                }
            }else if(spinner_item.getSelectedItemPosition() == 1){
                if(beforeDataSet.get(i).sellerData.getCategoryData().getRegister_item().equals("repair") || beforeDataSet.get(i).sellerData.getCategoryData().getRegister_item().equals("both")){
                    filterDataSet.add(beforeDataSet.get(i));
                }
            }else{
                filterDataSet.add(beforeDataSet.get(i));
            }
        }

        // Sorting is skipped when the chosen order equals the referral's matching_order, keeping
        // the loaded order. Example: matching_order distance sets index_filter 2 and
        // filter_items[1] is distance, so there is no sort; with index_filter 1 the rows are
        // sorted with ShopSortingPrice.
        if(!selectedReferral.getMatching_order().equals(filter_items[index_filter-1])) {
            setSort(index_filter);
        }

        System.out.println("매칭오더 "+selectedReferral.getMatching_order() +" "+filter_items[index_filter-1]);
        setAdapter();
    }

    /**
     * Closes the loading dialog, then refreshes the list. For a non-empty result, the adapter's
     * mDataset is pointed at filterDataSet and the adapter is set on the RecyclerView again before
     * the refresh.
     */
    public void setAdapter(){

        progressloading.dismiss();

        if(filterDataSet.isEmpty()){
                mAdapter1.notifyDataSetChanged();
        }else{
            mAdapter1.mDataset = filterDataSet;
            mRecyclerView.setAdapter(mAdapter1);
            mAdapter1.notifyDataSetChanged();
        }
    }

    /**
     * Sorts filterDataSet by way of a copy, so the list object the adapter holds stays the same. 1
     * uses ShopSortingPrice, 2 ShopSortingDistane and 3 ShopSortingService; any other value leaves
     * the copied order unchanged.
     */
    public void setSort(int index_filter){

        ArrayList<ShopData> temp = new ArrayList<>();

        // Logs the shop name, price, distance and service of each row before sorting.
        for(int i =0; i<filterDataSet.size(); i++) {
            System.out.println("솔트전샵: " + filterDataSet.get(i).sellerData.getBasicData().getShop_name() + " "+ filterDataSet.get(i).matchingShopData.price
                    + " "+ filterDataSet.get(i).matchingShopData.distance + " "+ filterDataSet.get(i).matchingShopData.service);
        }

        for(int i = 0; i<filterDataSet.size(); i++){
            temp.add(filterDataSet.get(i));
        }
        filterDataSet.clear();

        if(index_filter == 1){
            Collections.sort(temp,new ShopSortingPrice());
        }else if (index_filter == 2){
            Collections.sort(temp,new ShopSortingDistane());
        }else if (index_filter == 3){
            Collections.sort(temp,new ShopSortingService());
        }

        for(int i =0; i<temp.size(); i++){
            filterDataSet.add(temp.get(i));
        }
    }

}
