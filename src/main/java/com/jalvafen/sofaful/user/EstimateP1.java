/*
 * Lists the shops tied to one referral in a two-column grid inside EstimateFrameActivity and opens
 * the next page for the shop the user taps. onCreateView calls setData, which wires the host's
 * header buttons, builds the grid, then calls setView and setClickListener in that order, because
 * the listener is set on the adapter that setView creates. When the host's RFdata.isFinish is
 * true, the grid shows the host's finished shop data and a tap goes straight to page 1. Otherwise
 * a tap reads the referral record and then the seller's shop record from Firebase. Only if the
 * shop's entry is not marked deleted and the shop exists with a status other than 1 does it store
 * the chosen shop, chat room key and index on the host and move to page 1; the other checked cases
 * call resetData.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.ShopEstimateData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class EstimateP1 extends Fragment implements EstimateAdapter.OnItemClicked{

    public EstimateAdapter estimateAdapter;

    private RecyclerView estimateRecyclerView;
    private RecyclerView.LayoutManager estimateLayoutManager;

    private ArrayList<ShopEstimateData> fragment_shopDataset;
    private ArrayList<MatchingShopData> fragment_shopKeyset;

    private ArrayList<String> fragment_roomKeyset;
    Button btn_back, btn_myinfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_estimate_p1, container, false);
        setData(rootView);
        return rootView;
    }

    public void setData(View view)
    {
        // The header buttons belong to the host activity's layout, not this fragment's view, so
        // they are looked up through the activity; the cast requires the host to be an
        // EstimateFrameActivity.
        btn_back = (Button)(((EstimateFrameActivity)getActivity()).findViewById(R.id.estimate_back_btn));
        btn_back.setOnClickListener(new View.OnClickListener() {
            // Both header buttons close the host with RESULT_OK, and only the boolean "isMyinfo"
            // extra tells the caller which one was pressed: false here, true for the right button.
            @Override
            public void onClick(View v) {
                ((EstimateFrameActivity)getActivity()).setResult(Activity.RESULT_OK, new Intent().putExtra("isMyinfo",false));
                ((EstimateFrameActivity)getActivity()).finish();
            }
        });

        btn_myinfo = (Button)(((EstimateFrameActivity)getActivity()).findViewById(R.id.estimate_right_btn));
        btn_myinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EstimateFrameActivity)getActivity()).setResult(Activity.RESULT_OK, new Intent().putExtra("isMyinfo",true));
                ((EstimateFrameActivity)getActivity()).finish();
            }
        });

        estimateRecyclerView = (RecyclerView)view.findViewById(R.id.recomrecycle);
        estimateRecyclerView.setHasFixedSize(true);
        estimateLayoutManager = new GridLayoutManager(view.getContext(), 2);

        estimateRecyclerView.setLayoutManager(estimateLayoutManager);
        // Each call to addItemDecoration adds another decoration, so this runs once per setData
        // call.
        estimateRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 18, true));

        // These empty lists keep the fields non-null until setView swaps in the host's lists. In
        // the finished case the key and room lists stay empty, and the finished branch of
        // onItemClick never indexes them.
        fragment_shopDataset = new ArrayList<ShopEstimateData>();
        fragment_shopKeyset = new ArrayList<MatchingShopData>();
        fragment_roomKeyset = new ArrayList<>();

        setView();
        setClickListener();
    }

    public void setView(){
        System.out.println("셋뷰");
        // This guards against the fragment being detached from its activity, in which case no
        // adapter is created.
        if(getActivity() == null){
            return;
        }
        // Finished referrals show a dataset and item that the host keeps separately. Only the shop
        // list is taken in that case.
        if(((EstimateFrameActivity)getActivity()).RFdata.isFinish == true){
            fragment_shopDataset = ((EstimateFrameActivity)getActivity()).RFdata.finished_shop_dataset;
        }
        else{
            // These assignments share the host's own list objects rather than copying them, so
            // changes the host makes to these lists are seen here.
            fragment_shopDataset = ((EstimateFrameActivity)getActivity()).shopDataset;
            fragment_shopKeyset = ((EstimateFrameActivity)getActivity()).shopKeyset;
            fragment_roomKeyset = ((EstimateFrameActivity)getActivity()).mathingChatRoomKeyset;
        }
        // This stays null unless the referral is finished, and the adapter receives it together
        // with the same flag.
        EstimateItem ei = null;
        if(((EstimateFrameActivity)getActivity()).RFdata.isFinish){
            ei = ((EstimateFrameActivity)getActivity()).RFdata.finished_estimatItem;
        }
        estimateAdapter = new EstimateAdapter(getActivity(), fragment_shopDataset,((EstimateFrameActivity)getActivity()).RFdata.isFinish, ei);
        estimateRecyclerView.setAdapter(estimateAdapter);
    }


    public void setClickListener() {
        // This needs estimateAdapter, so it must run after setView has assigned it.
        estimateAdapter.setOnClick(this);
    }

    //for click...
    @Override
    public void onItemClick(final int position, View v) {
        // A finished referral skips every server check and opens page 1 directly.
        if(((EstimateFrameActivity)getActivity()).RFdata.isFinish){
            ((EstimateFrameActivity)getActivity()).Replace_Page(1);
        }
        else{
            ((EstimateFrameActivity)getActivity()).estimatingShopKey = fragment_shopKeyset.get(position);
            // The tap position indexes the host's shopKeyset, shopDataset and room key list in
            // parallel, so these lists must stay aligned. For example, tapping position 2 uses
            // element 2 of each list.
            final String cur_shopkey = ((EstimateFrameActivity)getActivity()).estimatingShopKey.shopKey;
            // This is a one-time read of ReferralDatas/<RFkey>. Its result decides whether the
            // second read, of the shop record, happens at all.
            FirebaseDatabase.getInstance().getReference("ReferralDatas").child(((EstimateFrameActivity)getActivity()).RFkey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The callback can arrive after the fragment has left its activity, and every
                    // step below dereferences getActivity().
                    if(getActivity() == null){
                        return;
                    }
                    // If the referral record is missing, nothing happens: no reset and no page
                    // change.
                    if(dataSnapshot.exists()){
                        ReferralData rf = dataSnapshot.getValue(ReferralData.class);
                        ArrayList<MatchingShopData> t = rf.getMatchingShopKey();
                        boolean isDeleted = false;
                        // The loop scans every matching entry without breaking. One entry with
                        // this shop key and isDelete true marks the shop as deleted, and later
                        // entries cannot clear the flag.
                        for(int i =0; i<t.size(); i++){
                            if(t.get(i).shopKey.equals(cur_shopkey) && (t.get(i).isDelete == true)){
                                isDeleted = true;
                            }
                        }
                        if(!isDeleted){
                            // This is the second one-time read, of SellerShopDatas/<shopKey>. It
                            // runs only when the referral still lists the shop as active.
                            FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(cur_shopkey).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    if(getActivity() == null){
                                        return;
                                    }
                                    if(dataSnapshot.exists()){
                                        SellerData curshop = dataSnapshot.getValue(SellerData.class);
                                        // A status of exactly 1 sends the flow to resetData, and
                                        // any other value proceeds. A missing shop record also
                                        // resets.
                                        if(curshop.status != 1){
                                            ((EstimateFrameActivity)getActivity()).estimatingShop = fragment_shopDataset.get(position).shopdata;
                                            if(!((EstimateFrameActivity)getActivity()).RFdata.isFinish){
                                                ((EstimateFrameActivity)getActivity()).estimatingChatRoomKey = fragment_roomKeyset.get(position);
                                            }
                                            // This is a debug print to standard output. It reads
                                            // the shop just stored on the host.
                                            System.out.println("서비스평가 그림 클릭 "+position + ((EstimateFrameActivity) getActivity()).estimatingShop.getUID());
                                            ((EstimateFrameActivity) getActivity()).estimatingIndex = position;
                                            ((EstimateFrameActivity)getActivity()).Replace_Page(1);
                                        }
                                        else{
                                            ((EstimateFrameActivity)getActivity()).resetData();
                                        }
                                    }
                                    else{
                                        ((EstimateFrameActivity)getActivity()).resetData();
                                    }
                                }
                                // A failed or denied shop read is ignored, so the screen stays as
                                // it was.
                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                            }
                        else{
                            ((EstimateFrameActivity)getActivity()).resetData();
                        }
                    }
                }
                // A failed referral read is likewise ignored, and the tap has no visible effect.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }
}
