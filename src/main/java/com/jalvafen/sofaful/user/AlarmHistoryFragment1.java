/*
 * Shows the alarm history list for the hosting MainFrameActivity, which must be the parent
 * activity because every path casts getActivity() to it and reads its shared lists. setData builds
 * the RecyclerView and setAdapter, then setAdapter pairs each histories_ref entry with a cached
 * ReferralData by matching refKey against histories_refkey. That fills isRefs and refDataSet index
 * for index with histories_ref. A click on an item with pushCode 1 reads the referral once from
 * Firebase Realtime Database, then either opens its detail screen or offers to remove the ended
 * entry from every shared list. A click with pushCode 2 opens the evaluation screen.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvafen.sofaful.user.model.ReferralData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;

public class AlarmHistoryFragment1 extends Fragment implements View.OnClickListener {

    /**
     * Same length and order as histories_ref. An entry is null where no cached referral shared its
     * refKey.
     */
    public ArrayList<ReferralData> refDataSet;
    /**
     * True at each index where refDataSet holds a matched referral, false where it holds null.
     */
    public ArrayList<Boolean> isRefs;
    public AlarmHistoryAdapter historyAdapter;
    public  RecyclerView historyRecyclerView;
    private RecyclerView.LayoutManager historyLayoutManager;

    //다이얼로그
    CustomDialog dialog;


    /**
     * Inflates the layout and hands the root to setData, which wires the list and fills it before
     * the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_alarm_history_fragment, container, false);
        setData(rootView);


        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    //XML에 있는 Component set
    public void setData(View rootView) {

        ((MainFrameActivity) getActivity()).scrollLastBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no visible children, getChildAt(getChildCount()-1) would be null, so the
                // scroll is skipped.
                if (historyRecyclerView.getChildCount() != 0) {
                    historyRecyclerView.smoothScrollToPosition(historyAdapter.getItemCount()-1);
                            // Target offset is the list's own top plus the last visible child's
                            // top, in pixels.
                            float y = historyRecyclerView.getY()+
                                    historyRecyclerView.getChildAt(historyRecyclerView.getChildCount()-1).getY();

                            historyRecyclerView.scrollTo(0, (int)y);

                    historyRecyclerView.smoothScrollToPosition(historyAdapter.getItemCount()-1);
                    y = historyRecyclerView.getY()+
                            historyRecyclerView.getChildAt(historyRecyclerView.getChildCount()-1).getY();

                    historyRecyclerView.scrollTo(0, (int)y);
                }
            }
        });


        // The button listener above reads this field only when clicked, so assigning it afterwards
        // still works.
        historyRecyclerView = (RecyclerView) rootView.findViewById(R.id.alarmhistory_recycleview1);
        historyRecyclerView.setHasFixedSize(true);
        historyLayoutManager = new LinearLayoutManager(getActivity());
        historyRecyclerView.setLayoutManager(historyLayoutManager);
        historyRecyclerView.setVisibility(View.VISIBLE);

        // Both lists must exist before setAdapter, which passes isRefs to the adapter and appends
        // to both.
        isRefs = new ArrayList<>();
        refDataSet = new ArrayList<>();
        setAdapter();
    }


    public void setAdapter() {
        // The adapter gets histories_ref and isRefs as references, so the later appends and the
        // removals in onRefClick act on the lists it holds.
        historyAdapter = new AlarmHistoryAdapter(getActivity(), ((MainFrameActivity) getActivity()).histories_ref, isRefs, new ArrayList<>(),new ArrayList<>() ,((MainFrameActivity)getActivity()).front_popup, ((MainFrameActivity)getActivity()).back_popup);
        historyRecyclerView.setAdapter(historyAdapter);
        for(int i=0; i<((MainFrameActivity) getActivity()).histories_ref.size(); i++){
            String refkey = ((MainFrameActivity) getActivity()).histories_ref.get(i).refKey;
            ReferralData data = null;
            // Linear search, so the first histories_refkey match wins; histories_referrals is read
            // at the same index j.
            for(int j=0; j<((MainFrameActivity)getActivity()).histories_refkey.size(); j++){
                if(refkey.equals(((MainFrameActivity)getActivity()).histories_refkey.get(j))){
                    data = ((MainFrameActivity)getActivity()).histories_referrals.get(j);
                    break;
                }
            }
            // Example: refKeys [a, b] with histories_refkey [b] give isRefs [false, true] and
            // refDataSet [null, referral of b].
            if(data == null)
                isRefs.add(false);
            else
                isRefs.add(true);
            refDataSet.add(data);
        }

        historyAdapter.setOnClick(new AlarmHistoryAdapter.OnItemClicked(){

            @Override
            public void onItemClick(int position, int sub_position) {
                System.out.println("클릭이벤트: "+position);
                // pushCode 1 marks a referral alarm and 2 an evaluation alarm; any other code does
                // nothing on click.
                if(((MainFrameActivity)getActivity()).histories_ref.get(position).pushCode==1){
                    onRefClick(position);


                }else if(((MainFrameActivity)getActivity()).histories_ref.get(position).pushCode==2){
                    onEvaluationClick(position);
                }
            }});

        // Skipped when histories_ref is empty, so no scroll is asked for an index below zero.
        if(((MainFrameActivity) getActivity()).histories_ref.size()!=0){
            historyRecyclerView.smoothScrollToPosition(historyAdapter.getItemCount()-1);
        }

    }


    public void onRefClick(int position){
        // A single-value listener fires once with the current node, then detaches.
        FirebaseDatabase.getInstance().getReference("ReferralDatas").child(((MainFrameActivity)getActivity()).histories_ref.get(position).refKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The read can finish after the fragment is detached; the callbacks below need the
                // activity, so they stop here.
                if(getActivity() == null){
                    return;
                }

                String refkey = dataSnapshot.getKey();
                // Stays false when the node no longer exists or the finished referral is too old,
                // and either case leads to the ended dialog.
                boolean check = false;

                if (dataSnapshot.exists()) {

                    ReferralData data;
                    data = dataSnapshot.getValue(ReferralData.class);
                    if (data.isFinish) {
                        // Minutes since the finished estimate was written. At 20 minutes the
                        // referral is deleted; at 10 it still opens.
                        long dif = (new Date(System.currentTimeMillis()).getTime()
                                - data.finished_estimatItem.writtenTime.titleDate.getTime()) / 60000;
                        if (dif > 15) {
                            // Deletes the referral node and the current user's key-set entry for
                            // it, leaving check false.
                            FirebaseDatabase.getInstance().getReference("ReferralDatas").child(refkey).removeValue();
                            FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(
                                    FirebaseAuth.getInstance().getUid()).child(refkey).setValue(null);
                        }else{
                            check = true;
                        }
                    }else{
                        check = true;
                    }

                }

                if(check){
                    Intent filterOption = new Intent(getActivity(), ReferralDetailActivity.class);
                    filterOption.putExtra("isDetail", true);
                    // refDataSet is indexed like histories_ref, so position picks the entry
                    // matched in setAdapter. An unmatched entry uses the fetched snapshot instead.
                    filterOption.putExtra("referraldata", refDataSet.get(position) != null
                            ? refDataSet.get(position) : dataSnapshot.getValue(ReferralData.class));
                    startActivity(filterOption);

                }else{

                    // Confirming removes this refKey from every shared list so the alarm
                    // disappears after the pager refreshes.
                    dialog = new CustomDialog(getActivity(), "해당 의뢰서가 종료되었습니다.", "확인", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            //여기서 삭제해야한다

                            for(int i=0; i<((MainFrameActivity) getActivity()).histories.size(); i++){
                                // Only the first histories entry with this refKey is removed.
                                if(((MainFrameActivity)getActivity()).histories.get(i).refKey.equals(refkey)){
                                    ((MainFrameActivity)getActivity()).histories.remove(i);
                                    break;
                                }
                            }

                            // histories_refkey and histories_referrals are removed at the same
                            // index to keep them parallel.
                            for(int j=0; j<((MainFrameActivity)getActivity()).histories_refkey.size(); j++){
                                if(((MainFrameActivity) getActivity()).histories_refkey.get(j).equals(refkey)){
                                    ((MainFrameActivity) getActivity()).histories_refkey.remove(j);
                                    ((MainFrameActivity) getActivity()).histories_referrals.remove(j);
                                    break;
                                }
                            }

                            ((MainFrameActivity) getActivity()).histories_ref.remove(position);
                            // refDataSet and isRefs lose the same position as histories_ref so the
                            // three stay aligned.
                            refDataSet.remove(position);

                            isRefs.remove(position);

                            ((MainFrameActivity) getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();



                        } }, 1);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }
            }

            // Read failures are ignored, so the click produces neither navigation nor dialog.
            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });

    }

    public void onEvaluationClick(int position){

        Intent filterOption = new Intent(getActivity(), ClientEstimation.class);
        // The activity, not the fragment, starts the screen, so the result with request code 110
        // returns to MainFrameActivity.
        filterOption.putExtra("shopkey", ((MainFrameActivity) getActivity()).user.shop_key);
        ((MainFrameActivity) getActivity()).startActivityForResult(filterOption, 110);
    }
}
