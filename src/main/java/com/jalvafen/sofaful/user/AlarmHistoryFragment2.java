/*
 * Shows the alarm history list and handles taps on its entries. The data lives in lists on
 * MainFrameActivity: histories_event, histories, bannerkeyset and magazinekeyset. A tap is routed
 * by the entry's pushCode. Banner and magazine taps make a one-time Firebase read and open the
 * item only if the stored record's timestamp still matches the entry. Otherwise a dialog appears,
 * and confirming it removes the entry from both history lists and the key list, then refreshes the
 * activity's view pager. Popup taps are checked against the activity's front and back popups and
 * open PopUpActivity.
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

import com.jalvafen.sofaful.user.model.BannerData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class AlarmHistoryFragment2 extends Fragment {

    /**
     * Public so other code can reach the list; it is assigned in setData before setAdapter uses
     * it.
     */
    public RecyclerView historyRecyclerView;
    public AlarmHistoryAdapter historyAdapter;
    private RecyclerView.LayoutManager historyLayoutManager;

    /**
     * Filled with one null per history event in setAdapter, so its indices line up with
     * histories_event.
     */
    public ArrayList<ReferralData> refDataSet;
    public ArrayList<String> bannerkeyset;
    /**
     * Holds one false per history event, added after the adapter is built, and is the only one of
     * these fragment lists handed to the adapter.
     */
    public ArrayList<Boolean> isRefs;
    Customloading progressloading;
    /**
     * Shared by every dialog this fragment opens, so each dialog's button dismisses whichever
     * dialog was assigned last.
     */
    CustomDialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built here and wired up at once, so the list and its adapter exist before
        // the fragment is shown.
        View v = inflater.inflate(R.layout.activity_alarm_history_fragment, container, false);
        setData(v);

        return v;
    }

    /**
     * The scroll button belongs to the activity, so this fragment replaces any listener it already
     * had.
     */
    public void setData(View frame) {
        ((MainFrameActivity)getActivity()).scrollLastBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no visible children the list may be empty, and getItemCount()-1 would then
                // be -1, so the scroll is skipped.
                if(historyRecyclerView.getChildCount() != 0){
                    historyRecyclerView.smoothScrollToPosition(historyAdapter.getItemCount()-1);
                }
            }
        });
        // Must be assigned before setAdapter runs below, because setAdapter sets the adapter on
        // this view and scrolls it.
        historyRecyclerView = frame.findViewById(R.id.alarmhistory_recycleview1);
        historyRecyclerView.setHasFixedSize(true);

        historyLayoutManager = new LinearLayoutManager(getActivity());
        historyRecyclerView.setLayoutManager(historyLayoutManager);
        historyRecyclerView.setVisibility(View.VISIBLE);

        // New lists are created on each call, which drops anything kept from an earlier view.
        isRefs = new ArrayList<>();
        refDataSet = new ArrayList<>();
        bannerkeyset = new ArrayList<>();
        setAdapter();
    }

    public void setAdapter() {
        // The adapter gets the activity's history and key lists and popups, so later removals in
        // those lists show up when the view pager is notified.
        historyAdapter = new AlarmHistoryAdapter(getActivity(), ((MainFrameActivity)getActivity()).histories_event, isRefs, ((MainFrameActivity)getActivity()).bannerkeyset, ((MainFrameActivity)getActivity()).magazinekeyset, ((MainFrameActivity)getActivity()).front_popup, ((MainFrameActivity)getActivity()).back_popup);

        historyRecyclerView.setAdapter(historyAdapter);
        // One entry per history event keeps both parallel lists the same length as
        // histories_event; with 5 events each gets 5 entries.
        for (int i = 0; i < ((MainFrameActivity)getActivity()).histories_event.size(); i++) {
            isRefs.add(false);
            refDataSet.add(null);
        }

        historyAdapter.setOnClick(new AlarmHistoryAdapter.OnItemClicked() {
            @Override
            public void onItemClick(int position, int id) {
                // Codes 4 and 5 both open banners, 6 opens a popup and 7 opens a magazine; any
                // other code does nothing. For example, a tap at position 3 with pushCode 6 calls
                // onPopupClick(3).
                if(((MainFrameActivity)getActivity()).histories_event.get(position).pushCode == 4){
                    onBannerClick(position);
                } else if(((MainFrameActivity)getActivity()).histories_event.get(position).pushCode == 5){
                    onBannerClick(position);
                } else if(((MainFrameActivity)getActivity()).histories_event.get(position).pushCode == 6){
                    onPopupClick(position);
                } else if(((MainFrameActivity)getActivity()).histories_event.get(position).pushCode == 7){
                    onMagazineClick(position);
                }
            }
        });

        // Starts the list at its newest (last) entry, but only when there is at least one event.
        if(((MainFrameActivity)getActivity()).histories_event.size() != 0){
            historyRecyclerView.smoothScrollToPosition(historyAdapter.getItemCount()-1);
        }
    }

    /**
     * Linear search of magazinekeyset for the entry's refKey. Only the first match triggers a
     * query, because of the break at the end. If no key matches, the tap has no effect.
     */
    public void onMagazineClick(int position){
        for(int i = 0; i < ((MainFrameActivity)getActivity()).magazinekeyset.size(); i++){
            if(((MainFrameActivity)getActivity()).magazinekeyset.get(i).equals(((MainFrameActivity)getActivity()).histories_event.get(position).refKey)){
                // A final copy of the loop index, because the anonymous listener below may only
                // capture effectively final locals.
                int index = i;
                // A single read of the magazine node named by refKey; the result arrives later on
                // the callback.
                FirebaseDatabase.getInstance().getReference("AdvertiseMent").child("Magazine").child(((MainFrameActivity)getActivity()).histories_event.get(position).refKey).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The fragment may be detached by the time the reply arrives; every later
                        // step casts getActivity(), so the callback stops here.
                        if(getActivity() == null){
                            return;
                        }
                        if(dataSnapshot.exists()){
                            MagazineData magazineData = dataSnapshot.getValue(MagazineData.class);
                            // Equal millisecond timestamps mean the stored magazine is the same
                            // one the notification referred to, so it is handed to the activity
                            // and opened.
                            if(magazineData.registerTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories_event.get(position).writtenTime.titleDate.getTime()){
                                ((MainFrameActivity) getActivity()).isClickMagazine = true;
                                ((MainFrameActivity)getActivity()).selectMagazineData = magazineData;
                                ((MainFrameActivity) getActivity()).clickBanner();
                            } else {
                                // The dialog says the magazine has changed; confirming removes
                                // this stale entry from the lists.
                                dialog = new CustomDialog(getActivity(), "해당 매거진이 변경되었습니다.", "확인", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // histories is searched by timestamp because its indices
                                        // need not match histories_event; only the first match is
                                        // removed.
                                        for(int i = 0; i < ((MainFrameActivity)getActivity()).histories.size(); i++){
                                            if(((MainFrameActivity)getActivity()).histories.get(i).writtenTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories_event.get(position).writtenTime.titleDate.getTime()){
                                                ((MainFrameActivity)getActivity()).histories.remove(i);
                                                break;
                                            }
                                        }
                                        ((MainFrameActivity)getActivity()).histories_event.remove(position);
                                        ((MainFrameActivity)getActivity()).magazinekeyset.remove(index);
                                        ((MainFrameActivity)getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                    }
                                }, 1);
                                dialog.setCancelable(true);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.show();
                            }
                        } else {
                            // No record exists, so the dialog says the magazine has ended and the
                            // entry is removed the same way as in the changed case.
                            dialog = new CustomDialog(getActivity(), "해당 매거진이 종료되었습니다.", "확인", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    for(int i = 0; i < ((MainFrameActivity)getActivity()).histories.size(); i++){
                                        if(((MainFrameActivity)getActivity()).histories.get(i).writtenTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories_event.get(position).writtenTime.titleDate.getTime()){
                                            ((MainFrameActivity)getActivity()).histories.remove(i);
                                            break;
                                        }
                                    }
                                    ((MainFrameActivity)getActivity()).histories_event.remove(position);
                                    ((MainFrameActivity)getActivity()).magazinekeyset.remove(index);
                                    ((MainFrameActivity)getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                }
                            }, 1);
                            dialog.setCancelable(true);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.show();
                        }
                    }

                    // A failed read does nothing, so the tap has no visible effect.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                break;
            }
        }
    }

    /**
     * Same flow as onMagazineClick, but against bannerkeyset and the Banner node; the activity is
     * given the key instead of the data.
     */
    public void onBannerClick(int position){
        for(int i = 0; i < ((MainFrameActivity)getActivity()).bannerkeyset.size(); i++){
            if(((MainFrameActivity)getActivity()).bannerkeyset.get(i).equals(((MainFrameActivity)getActivity()).histories_event.get(position).refKey)){
                // Captured for the removal in the dialog callback; like position, it is the value
                // from tap time, not from when the dialog is confirmed.
                int index = i;
                FirebaseDatabase.getInstance().getReference("AdvertiseMent").child("Banner").child(((MainFrameActivity)getActivity()).histories_event.get(position).refKey).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(getActivity() == null){
                            return;
                        }
                        if(dataSnapshot.exists()){
                            BannerData bannerData = dataSnapshot.getValue(BannerData.class);
                            // Opens the banner only when its stored writtenTime equals the
                            // entry's, meaning the banner has not been rewritten since the
                            // notification.
                            if(bannerData.writtenTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories_event.get(position).writtenTime.titleDate.getTime()){
                                ((MainFrameActivity)getActivity()).isClickBanner = true;
                                ((MainFrameActivity)getActivity()).bannerkey = ((MainFrameActivity)getActivity()).histories_event.get(position).refKey;
                                ((MainFrameActivity)getActivity()).clickBanner();
                            } else {
                                // The message names the personal-shop ad when getPart() returns
                                // that label; every other part gets the generic banner wording.
                                String str = bannerData.getPart().equals("개인샵 광고") ? "개인샵 광고" : "배너 광고";
                                dialog = new CustomDialog(getActivity(), "해당 " + str + "가 변경되었습니다.", "확인", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        for(int i = 0; i < ((MainFrameActivity)getActivity()).histories.size(); i++){
                                            if(((MainFrameActivity)getActivity()).histories.get(i).writtenTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories_event.get(position).writtenTime.titleDate.getTime()){
                                                ((MainFrameActivity)getActivity()).histories.remove(i);
                                                break;
                                            }
                                        }
                                        ((MainFrameActivity)getActivity()).histories_event.remove(position);
                                        ((MainFrameActivity)getActivity()).bannerkeyset.remove(index);
                                        ((MainFrameActivity)getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                    }
                                }, 1);
                                dialog.setCancelable(true);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.show();
                            }
                        } else {
                            // A missing banner record leads to the ad-ended message; confirming
                            // removes the entry and its key, then refreshes the pager.
                            dialog = new CustomDialog(getActivity(), "해당 광고가 종료되었습니다.", "확인", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    for(int i = 0; i < ((MainFrameActivity)getActivity()).histories.size(); i++){
                                        if(((MainFrameActivity)getActivity()).histories.get(i).writtenTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories_event.get(position).writtenTime.titleDate.getTime()){
                                            ((MainFrameActivity)getActivity()).histories.remove(i);
                                            break;
                                        }
                                    }
                                    ((MainFrameActivity)getActivity()).histories_event.remove(position);
                                    ((MainFrameActivity)getActivity()).bannerkeyset.remove(index);
                                    ((MainFrameActivity)getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                }
                            }, 1);
                            dialog.setCancelable(true);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.show();
                        }
                    }

                    // Errors are ignored, leaving the history entry in place.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                break;
            }
        }
    }

    /**
     * A popup matches only when both its shopkey and its text equal the entry's refKey and text.
     * If neither popup matches, or a popup is null, nothing opens.
     */
    public void onPopupClick(int position){
        // The front popup is checked first. If its shopkey or text differs, the back popup is
        // tried.
        if(((MainFrameActivity)getActivity()).front_popup != null && ((MainFrameActivity)getActivity()).front_popup.shopkey.equals(((MainFrameActivity)getActivity()).histories_event.get(position).refKey)
        && ((MainFrameActivity)getActivity()).front_popup.text.equals(((MainFrameActivity)getActivity()).histories_event.get(position).text)){
            if(((MainFrameActivity)getActivity()).front_popup.text.equals(((MainFrameActivity)getActivity()).histories_event.get(position).text)){
                // The activity is started from MainFrameActivity with request code 8, so the
                // result goes to the activity's onActivityResult, not to this fragment.
                Intent intent = new Intent(getActivity(), PopUpActivity.class);
                intent.putExtra("userdata", ((MainFrameActivity)getActivity()).user);
                intent.putExtra("data", ((MainFrameActivity)getActivity()).front_popup);
                // The from extra tells PopUpActivity which of the two popups it was given.
                intent.putExtra("from", "front");
                ((MainFrameActivity)getActivity()).startActivityForResult(intent, 8);
            }
        } else if(((MainFrameActivity)getActivity()).back_popup != null && ((MainFrameActivity)getActivity()).back_popup.shopkey.equals(((MainFrameActivity)getActivity()).histories_event.get(position).refKey)
        && ((MainFrameActivity)getActivity()).back_popup.text.equals(((MainFrameActivity)getActivity()).histories_event.get(position).text)){
            // Reached only when the front popup is null or does not match, so the back popup is
            // opened with from set to back.
            Intent intent = new Intent(getActivity(), PopUpActivity.class);
            intent.putExtra("userdata", ((MainFrameActivity)getActivity()).user);
            intent.putExtra("data", ((MainFrameActivity)getActivity()).back_popup);
            intent.putExtra("from", "back");
            ((MainFrameActivity)getActivity()).startActivityForResult(intent, 8);
        }

    }
}
