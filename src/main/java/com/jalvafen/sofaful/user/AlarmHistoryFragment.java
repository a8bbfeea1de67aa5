/*
 * Shows the user's alarm history as a scrolling list and handles a tap on each entry according to
 * its push code. The history list, the referral lookup lists, the banner and magazine key sets and
 * the front and back popups are fields of the hosting MainFrameActivity. This fragment reads and
 * edits those fields in place through getActivity(). setData builds the list view and new
 * per-history lists, then calls setAdapter, which pairs each history entry with its referral and
 * attaches the tap handler. Most taps read the matching Firebase node once: an entry that is still
 * current opens its screen, and an outdated one shows a dialog. Confirming that dialog drops the
 * entry from the shared lists and then notifies the history pager's adapter.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvafen.sofaful.user.model.BannerData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * Every cast below assumes getActivity() is a MainFrameActivity, because the lists this fragment
 * shows and edits are fields of that activity.
 */
public class AlarmHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in setData. The scroll-to-last button's listener reads it only when tapped, which is
     * after the assignment.
     */
    public RecyclerView historyRecyclerView;
    /**
     * Replaced on each setAdapter call. Its getItemCount() - 1 is used as the last position when
     * scrolling.
     */
    public AlarmHistoryAdapter historyAdapter;

    private LinearLayoutManager historyLayoutManager;
    Customloading progressloading;

    /**
     * Parallel to the activity's histories list. Index i is true when history i's refKey was found
     * in histories_refkey and false otherwise. It shrinks together with histories when a referral
     * entry is removed.
     */
    public ArrayList<Boolean> isRefs;
    /**
     * Also parallel to histories. It holds the matched ReferralData, or null when there was no
     * match, and onRefClick reads it at the tapped position.
     */
    public ArrayList<ReferralData> refDataSet;
    public ArrayList<Integer> shopDataSet;
    public ArrayList<String> bannerkeyset;

    /**
     * Each confirm listener calls dismiss on this field, so it refers to whichever dialog was
     * created most recently.
     */
    CustomDialog dialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_alarm_history_fragment, container,false);

        setData(view);
        return view;
    }

    /**
     * Builds the list view and the empty per-history lists, then calls setAdapter. This order is
     * needed because setAdapter appends to isRefs and refDataSet and uses historyRecyclerView.
     */
    public void setData(View view){

        progressloading = new Customloading(getActivity());

        // The scroll button belongs to the activity. The listener is installed only while the
        // fragment is attached, and it replaces any listener already set on that button.
        if(((MainFrameActivity)getActivity()) != null) {
            ((MainFrameActivity)getActivity()).scrollLastBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no child views there is nothing to scroll, so the jump is skipped. With
                    // 5 items the target is position 4.
                    if (historyRecyclerView.getChildCount() != 0)
                        historyRecyclerView.smoothScrollToPosition(historyAdapter.getItemCount() - 1);
                }
            });
        }

        historyRecyclerView = (RecyclerView)view.findViewById(R.id.alarmhistory_recycleview1);
        // Tells the RecyclerView that adapter changes do not change its own size, so updates can
        // skip a full relayout.
        historyRecyclerView.setHasFixedSize(true);
        historyLayoutManager = new LinearLayoutManager(getActivity());
        historyRecyclerView.setLayoutManager(historyLayoutManager);
        historyRecyclerView.setVisibility(View.VISIBLE);

        // New lists are created on every call, so running setData again starts the per-history
        // lists empty before setAdapter fills them.
        isRefs = new ArrayList<>();
        refDataSet = new ArrayList<>();
        shopDataSet = new ArrayList<>();
        bannerkeyset = new ArrayList<>();

        setAdapter();
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){

        }

    }

    /**
     * Creates the adapter from the activity's shared lists plus isRefs and attaches it. It then
     * appends one isRefs and one refDataSet element per history, installs the tap handler and
     * scrolls to the last entry.
     */
    public void setAdapter(){

        //히스토리 어뎁터 만들고
        historyAdapter = new AlarmHistoryAdapter(getActivity(),((MainFrameActivity)getActivity()).histories,isRefs,((MainFrameActivity)getActivity()).bannerkeyset,((MainFrameActivity)getActivity()).magazinekeyset,((MainFrameActivity)getActivity()).front_popup,((MainFrameActivity)getActivity()).back_popup);
        historyRecyclerView.setAdapter(historyAdapter);

        //히스토리와 맞는 의뢰서를 찾아서 같이 채워줌 (없으면 null)
        for(int i=0;i<((MainFrameActivity)getActivity()).histories.size();i++){
            // Each history is matched to a referral by a linear search of histories_refkey.
            // histories_refkey and histories_referrals are read at the same index k, so the two
            // must keep the same length and order.
            String refKey = ((MainFrameActivity)getActivity()).histories.get(i).refKey;
            ReferralData rd = null;
            for(int k=0;k<((MainFrameActivity)getActivity()).histories_refkey.size();k++){
                String refdataKey = ((MainFrameActivity)getActivity()).histories_refkey.get(k);
                // Only the first matching key is used. Example: history refKeys [A, B] with
                // histories_refkey [B] give isRefs [false, true] and refDataSet [null, the
                // referral for B].
                if(refKey.equals(refdataKey)) {
                    rd = ((MainFrameActivity)getActivity()).histories_referrals.get(k);
                    break;
                }
            }
            // Each history adds exactly one element to both lists, even when no referral matched,
            // so indexes stay aligned with histories.
            if(rd == null) isRefs.add(false);
            else isRefs.add(true);
            refDataSet.add(rd);
        }
        // Dispatches on the tapped history's pushCode. 1 opens a referral, 2 an evaluation, 4 and
        // 5 a banner, 6 a popup and 7 a magazine. Any other code, such as 3, does nothing.
        historyAdapter.setOnClick(new AlarmHistoryAdapter.OnItemClicked() {
            @Override
            public void onItemClick(int position,int flag) {
                if(((MainFrameActivity)getActivity()).histories.get(position).pushCode == 1){
                    onRefClick(position);
                }
                else if(((MainFrameActivity)getActivity()).histories.get(position).pushCode ==2){
                    onEvaluationClick(position);
                }
                else if(((MainFrameActivity)getActivity()).histories.get(position).pushCode ==4){
                    onBannerClick(position);
                }
                else if(((MainFrameActivity)getActivity()).histories.get(position).pushCode ==5){
                    onBannerClick(position);
                }
                else if(((MainFrameActivity)getActivity()).histories.get(position).pushCode ==6){
                    onPopupClick(position);
                }
                else if(((MainFrameActivity)getActivity()).histories.get(position).pushCode ==7){
                    onMagazineClick(position);
                }
            }
        });

        // Runs only when histories is non-empty. The target is the adapter's last position.
        if(((MainFrameActivity)getActivity()).histories.size() != 0) historyRecyclerView.smoothScrollToPosition(historyAdapter.getItemCount()-1);
    }

    /**
     * Checks the referral on the server before opening it. An unfinished referral, or one finished
     * within the last 15 minutes, opens ReferralDetailActivity. A missing one, or one finished
     * longer ago, is reported as ended, and confirming that dialog removes it from every shared
     * list.
     */
    public void onRefClick(int position){
        // Copied into a final local so the nested listeners can read the tapped index after the
        // asynchronous read returns.
        final int ps = position;

        //일단 의뢰서가 종료됬는지 확인을 하고.
        FirebaseDatabase.getInstance().getReference().child("ReferralDatas").child(((MainFrameActivity)getActivity()).histories.get(position).refKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The read completes asynchronously. If the fragment was detached in the meantime,
                // getActivity() is null and every cast below would fail, so the result is dropped.
                if(getActivity() == null){
                    return;
                }
                //종료됬는지 확인
                boolean isclose = false;
                // The snapshot key is the history's refKey. It is used for the server deletes and
                // for the local cleanup in the dialog.
                String refkey = dataSnapshot.getKey();
                // isclose starts false, so a snapshot that does not exist goes straight to the
                // ended dialog with no server writes.
                if(dataSnapshot.exists()){
                    ReferralData rd = dataSnapshot.getValue(ReferralData.class);
                    // An unfinished referral opens directly. A finished one can be opened only for
                    // a short window after its final estimate was written.
                    if(rd.isFinish){
                        Date now = new Date(System.currentTimeMillis());
                        // Milliseconds elapsed since the titleDate of the finished estimate.
                        long diffh = now.getTime() - rd.finished_estimatItem.writtenTime.titleDate.getTime();
                        // Integer division gives whole minutes. Example: 1,200,000 ms is 20
                        // minutes, which is above 15, so the referral is deleted. 600,000 ms is 10
                        // minutes, so it still opens.
                        long diff = diffh / (60 *1000);
                        if(diff > 15 ){
                            // Deletes the referral node and the current user's child under
                            // User_Referral_Keyset; in Firebase, writing null removes a child.
                            // isclose stays false, so the ended dialog follows.
                            FirebaseDatabase.getInstance().getReference().child("ReferralDatas").child(refkey).removeValue();
                            FirebaseDatabase.getInstance().getReference().child("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).child(refkey).setValue(null);
                        }
                        else isclose = true;
                    }
                    else isclose = true;
                }

                // isclose is true when the referral is unfinished or was finished no more than 15
                // minutes ago.
                if(isclose) {
                    Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                    intent.putExtra("isDetail", true);
                    // Passes the entry built in setAdapter. An entry whose refKey had no match in
                    // histories_refkey uses the snapshot just read instead.
                    intent.putExtra("referraldata", refDataSet.get(ps) != null
                            ? refDataSet.get(ps) : dataSnapshot.getValue(ReferralData.class));
                    startActivity(intent);
                }
                else{

                    // Confirming the ended dialog removes the referral from the local lists.
                    // Cancelling it, which setCancelable(true) allows, leaves every list
                    // unchanged.
                    dialog = new CustomDialog(getActivity(), "해당 의뢰서가 종료되었습니다.", "확인", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            //여기서는 의뢰서 삭제 및 히스토리 삭제
                            for(int data = 0; data< ((MainFrameActivity)getActivity()).histories_ref.size(); data++){
                                // Removes only the first histories_ref entry with this key. The
                                // loop breaks right after the removal, so the shifted elements are
                                // never revisited.
                                if(((MainFrameActivity)getActivity()).histories_ref.get(data).refKey.equals(refkey)) {
                                    ((MainFrameActivity)getActivity()).histories_ref.remove(data);
                                    break;
                                }
                            }
                            // histories_refkey and histories_referrals are removed at the same
                            // index to keep the pair aligned for later lookups in setAdapter.
                            for(int data = 0; data< ((MainFrameActivity)getActivity()).histories_refkey.size(); data++){
                                if(((MainFrameActivity)getActivity()).histories_refkey.get(data).equals(refkey)) {
                                    ((MainFrameActivity)getActivity()).histories_refkey.remove(data);
                                    ((MainFrameActivity)getActivity()).histories_referrals.remove(data);
                                    break;
                                }
                            }
                            ((MainFrameActivity)getActivity()).histories.remove(ps);
                            // refDataSet and isRefs are shrunk at the same position as histories
                            // so all three stay parallel before the pager's adapter is notified.
                            refDataSet.remove(ps);
                            isRefs.remove(ps);
                            ((MainFrameActivity)getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                        }
                    } ,1);

                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Opens ClientEstimation for the user's shop_key. Starting it through the activity with
     * request code 110 delivers the result to the activity's onActivityResult, not to this
     * fragment.
     */
    public void onEvaluationClick(int position){
        Intent intent = new Intent(getActivity(), ClientEstimation.class);
        intent.putExtra("shopkey",((MainFrameActivity)getActivity()).user.shop_key);
        ((MainFrameActivity)getActivity()).startActivityForResult(intent,110);
    }

    /**
     * Looks for the tapped history's refKey in the activity's bannerkeyset. With no match nothing
     * happens. Only the first match is handled, because the loop breaks after starting the read.
     */
    public void onBannerClick(int position){
        for(int i=0;i<((MainFrameActivity)getActivity()).bannerkeyset.size();i++){
            if(((MainFrameActivity)getActivity()).bannerkeyset.get(i).equals(((MainFrameActivity)getActivity()).histories.get(position).refKey)){
                //리스너 달아서 등록날짜 같은지 비교하고 안같으면 삭제까지 해버린다.

                final int index = i;
                // Reads the banner node once to check that it still exists and still carries the
                // timestamp the history entry was written with. index is final so the confirm
                // listeners can later remove the same bannerkeyset slot.
                FirebaseDatabase.getInstance().getReference().child("AdvertiseMent").child("Banner").child(((MainFrameActivity)getActivity()).histories.get(position).refKey).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(getActivity() == null){
                            return;
                        }
                        //종료됬는지 확인
                        if(dataSnapshot.exists()){
                            BannerData data = dataSnapshot.getValue(BannerData.class);

                            // An equal millisecond timestamp means the history still describes the
                            // current banner. The activity is given isClickBanner and bannerkey,
                            // and its clickBanner displays the banner.
                            if(data.writtenTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories.get(position).writtenTime.titleDate.getTime()){
                                ((MainFrameActivity)getActivity()).isClickBanner = true;
                                ((MainFrameActivity)getActivity()).bannerkey = ((MainFrameActivity)getActivity()).histories.get(position).refKey;
                                ((MainFrameActivity)getActivity()).clickBanner();
                            }
                            else{
                                String s = "";
                                // The dialog text names the ad type: the part value itself when it
                                // equals the personal-shop label, and the general banner label for
                                // any other part.
                                if(data.getPart().equals("개인샵 광고")) s = "개인샵 광고";
                                else s = "배너 광고";
                                dialog = new CustomDialog(getActivity(), "해당 "+s+"가 변경되었습니다.", "확인", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                        // histories_event is searched before
                                        // histories.remove(position) because the match uses the
                                        // tapped history's timestamp. Removing the history first
                                        // would compare against the entry that moves into that
                                        // position.
                                        for(int pp=0;pp<((MainFrameActivity)getActivity()).histories_event.size();pp++){
                                            if(((MainFrameActivity)getActivity()).histories_event.get(pp).writtenTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories.get(position).writtenTime.titleDate.getTime()){
                                                ((MainFrameActivity)getActivity()).histories_event.remove(pp);
                                                break;
                                            }
                                        }

                                        //히스토리안에 데이터 다지우고 삭제까지해야함.
                                        ((MainFrameActivity)getActivity()).histories.remove(position);
                                        ((MainFrameActivity)getActivity()).bannerkeyset.remove(index);
                                        ((MainFrameActivity)getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                    }
                                } ,1);

                                dialog.setCancelable(true);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.show();
                            }

                        }
                        else{

                            //종료됬다면 그냥 삭제함.
                            dialog = new CustomDialog(getActivity(), "해당 광고가 종료되었습니다.", "확인", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    //여기서는 배너 삭제 및 히스토리 삭제
                                    for(int pp=0;pp<((MainFrameActivity)getActivity()).histories_event.size();pp++){
                                        // For a banner node that no longer exists, the same
                                        // cleanup runs as for a changed banner: the event entry
                                        // with the same timestamp, the history entry and the
                                        // bannerkeyset slot are removed.
                                        if(((MainFrameActivity)getActivity()).histories_event.get(pp).writtenTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories.get(position).writtenTime.titleDate.getTime()){
                                            ((MainFrameActivity)getActivity()).histories_event.remove(pp);
                                            break;
                                        }
                                    }
                                    ((MainFrameActivity)getActivity()).histories.remove(position);
                                    ((MainFrameActivity)getActivity()).bannerkeyset.remove(index);
                                    ((MainFrameActivity)getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                }
                            } ,1);


                            dialog.setCancelable(true);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


                break;
            }
        }
    }

    /**
     * Follows the same flow as onBannerClick, but reads AdvertiseMent/Magazine and uses
     * magazinekeyset. A current magazine is handed to the activity as selectMagazineData, not by
     * key.
     */
    public void onMagazineClick(int position){

        for(int i=0;i<((MainFrameActivity)getActivity()).magazinekeyset.size();i++){
            if(((MainFrameActivity)getActivity()).magazinekeyset.get(i).equals(((MainFrameActivity)getActivity()).histories.get(position).refKey)){
                //리스너 달아서 등록날짜 같은지 비교하고 안같으면 삭제까지 해버린다.

                final int index = i;
                FirebaseDatabase.getInstance().getReference().child("AdvertiseMent").child("Magazine").child(((MainFrameActivity)getActivity()).histories.get(position).refKey).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(getActivity() == null){
                            return;
                        }
                        if(dataSnapshot.exists()){
                            MagazineData data = dataSnapshot.getValue(MagazineData.class);

                            // A magazine's registerTime is compared with the history's
                            // writtenTime, both in milliseconds. Equal values mean the entry is
                            // current, and the activity shows it through clickBanner.
                            if(data.registerTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories.get(position).writtenTime.titleDate.getTime()){
                                ((MainFrameActivity)getActivity()).isClickMagazine = true;
                                ((MainFrameActivity)getActivity()).selectMagazineData = data;
                                ((MainFrameActivity)getActivity()).clickBanner();
                            }
                            else{
                                dialog = new CustomDialog(getActivity(), "해당 매거진이 변경되었습니다.", "확인", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                        // Runs before histories.remove(position) for the same
                                        // reason as in the banner cleanup: the timestamp it
                                        // matches comes from the tapped history.
                                        for(int pp=0;pp<((MainFrameActivity)getActivity()).histories_event.size();pp++){
                                            if(((MainFrameActivity)getActivity()).histories_event.get(pp).writtenTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories.get(position).writtenTime.titleDate.getTime()){
                                                ((MainFrameActivity)getActivity()).histories_event.remove(pp);
                                                break;
                                            }
                                        }

                                        //히스토리안에 데이터 다지우고 삭제까지해야함.
                                        ((MainFrameActivity)getActivity()).histories.remove(position);
                                        ((MainFrameActivity)getActivity()).magazinekeyset.remove(index);
                                        ((MainFrameActivity)getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                    }
                                } ,1);

                                dialog.setCancelable(true);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.show();
                            }

                        }
                        else{

                            //종료됬다면 그냥 삭제함.
                            dialog = new CustomDialog(getActivity(), "해당 매거진이 종료되었습니다.", "확인", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    //여기서는 매거진 삭제 및 히스토리 삭제
                                    for(int pp=0;pp<((MainFrameActivity)getActivity()).histories_event.size();pp++){
                                        // When the magazine node no longer exists, the event
                                        // entry, the history entry and the magazinekeyset slot are
                                        // removed once the user confirms.
                                        if(((MainFrameActivity)getActivity()).histories_event.get(pp).writtenTime.titleDate.getTime() == ((MainFrameActivity)getActivity()).histories.get(position).writtenTime.titleDate.getTime()){
                                            ((MainFrameActivity)getActivity()).histories_event.remove(pp);
                                            break;
                                        }
                                    }
                                    ((MainFrameActivity)getActivity()).histories.remove(position);
                                    ((MainFrameActivity)getActivity()).magazinekeyset.remove(index);
                                    ((MainFrameActivity)getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                }
                            } ,1);


                            dialog.setCancelable(true);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


                break;
            }
        }


    }

    /**
     * The front popup is tried first. If its shopkey or text differs, the back popup is tried.
     */
    public void onPopupClick(int position){

        // The front branch needs both shopkey and text to match the history's refKey and text. The
        // back branch is entered on a shopkey match alone and checks the text inside.
        if(((MainFrameActivity)getActivity()).front_popup != null && ((MainFrameActivity)getActivity()).front_popup.shopkey.equals(((MainFrameActivity)getActivity()).histories.get(position).refKey)
        && ((MainFrameActivity)getActivity()).front_popup.text.equals(((MainFrameActivity)getActivity()).histories.get(position).text)){
            if(((MainFrameActivity)getActivity()).front_popup.text.equals(((MainFrameActivity)getActivity()).histories.get(position).text)) {
                // The front popup is stored at a fixed path with no per-item key, so this read
                // always targets Popup/Front.
                FirebaseDatabase.getInstance().getReference().child("AdvertiseMent").child("Popup").child("Front").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (dataSnapshot.exists()) {
                            PopupAdvData data = dataSnapshot.getValue(PopupAdvData.class);

                            // The server copy is compared with the cached front_popup's
                            // registerTime, not with the history's timestamp.
                            if (data.registerTime.getTime() == ((MainFrameActivity) getActivity()).front_popup.registerTime.getTime()) {
                                // Opens PopUpActivity with the user, the cached popup and the
                                // "front" source tag. Request code 8 delivers its result to the
                                // activity.
                                Intent i = new Intent(getActivity(), PopUpActivity.class);
                                i.putExtra("userdata", ((MainFrameActivity) getActivity()).user);
                                i.putExtra("data", ((MainFrameActivity) getActivity()).front_popup);
                                i.putExtra("from", "front");
                                ((MainFrameActivity)getActivity()).startActivityForResult(i, 8);
                            } else {
                                // Confirming the changed-popup dialog removes the history entry
                                // and replaces the cached front_popup with the fresh server copy,
                                // so later taps compare against the new registerTime.
                                dialog = new CustomDialog(getActivity(), "해당 팝업 광고가 변경되었습니다.", "확인", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                        for (int pp = 0; pp < ((MainFrameActivity) getActivity()).histories_event.size(); pp++) {
                                            // The event entry is found by the cached popup's
                                            // registerTime, so this loop has to run before
                                            // front_popup is reassigned below.
                                            if (((MainFrameActivity) getActivity()).histories_event.get(pp).writtenTime.titleDate.getTime() == ((MainFrameActivity) getActivity()).front_popup.registerTime.getTime()) {
                                                ((MainFrameActivity) getActivity()).histories_event.remove(pp);
                                                break;
                                            }
                                        }

                                        //히스토리안에 데이터 다지우고 새 팝업으로 바꿔줌.
                                        ((MainFrameActivity) getActivity()).histories.remove(position);
                                        ((MainFrameActivity) getActivity()).front_popup = data;
                                        ((MainFrameActivity) getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                    }
                                }, 1);

                                dialog.setCancelable(true);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.show();
                            }

                        } else {

                            //종료됬다면 그냥 삭제함.
                            dialog = new CustomDialog(getActivity(), "해당 팝업 광고가 종료되었습니다.", "확인", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    //여기서는 팝업 삭제 및 히스토리 삭제
                                    for (int pp = 0; pp < ((MainFrameActivity) getActivity()).histories_event.size(); pp++) {
                                        // For an ended popup, front_popup is set to null after the
                                        // event entry is matched against it. Later taps then fail
                                        // the null check and fall through to the back branch.
                                        if (((MainFrameActivity) getActivity()).histories_event.get(pp).writtenTime.titleDate.getTime() == ((MainFrameActivity) getActivity()).front_popup.registerTime.getTime()) {
                                            ((MainFrameActivity) getActivity()).histories_event.remove(pp);
                                            break;
                                        }
                                    }
                                    ((MainFrameActivity) getActivity()).histories.remove(position);
                                    ((MainFrameActivity) getActivity()).front_popup = null;
                                    ((MainFrameActivity) getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                }
                            }, 1);


                            dialog.setCancelable(true);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
        else if(((MainFrameActivity)getActivity()).back_popup != null && ((MainFrameActivity)getActivity()).back_popup.shopkey.equals(((MainFrameActivity)getActivity()).histories.get(position).refKey)){

            // The text is checked here and not in the else-if, so a shopkey match with different
            // text does nothing.
            if(((MainFrameActivity)getActivity()).back_popup.text.equals(((MainFrameActivity)getActivity()).histories.get(position).text)) {
                // Same flow as the front popup, but against the Popup/Back node and the cached
                // back_popup, with the "back" source tag.
                FirebaseDatabase.getInstance().getReference().child("AdvertiseMent").child("Popup").child("Back").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (dataSnapshot.exists()) {
                            PopupAdvData data = dataSnapshot.getValue(PopupAdvData.class);

                            if (data.registerTime.getTime() == ((MainFrameActivity) getActivity()).back_popup.registerTime.getTime()) {
                                Intent i = new Intent(getActivity(), PopUpActivity.class);
                                i.putExtra("userdata", ((MainFrameActivity) getActivity()).user);
                                i.putExtra("data", ((MainFrameActivity) getActivity()).back_popup);
                                i.putExtra("from", "back");
                                ((MainFrameActivity)getActivity()).startActivityForResult(i, 8);
                            } else {
                                dialog = new CustomDialog(getActivity(), "해당 팝업 광고가 변경되었습니다.", "확인", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                        for (int pp = 0; pp < ((MainFrameActivity) getActivity()).histories_event.size(); pp++) {
                                            // Matches by the cached back_popup's registerTime,
                                            // which must still hold the old value, so this runs
                                            // before back_popup is replaced.
                                            if (((MainFrameActivity) getActivity()).histories_event.get(pp).writtenTime.titleDate.getTime() == ((MainFrameActivity) getActivity()).back_popup.registerTime.getTime()) {
                                                ((MainFrameActivity) getActivity()).histories_event.remove(pp);
                                                break;
                                            }
                                        }

                                        //히스토리안에 데이터 다지우고 새 팝업으로 바꿔줌.
                                        ((MainFrameActivity) getActivity()).histories.remove(position);
                                        ((MainFrameActivity) getActivity()).back_popup = data;
                                        ((MainFrameActivity) getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                    }
                                }, 1);

                                dialog.setCancelable(true);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.show();
                            }

                        } else {

                            //종료됬다면 그냥 삭제함.
                            dialog = new CustomDialog(getActivity(), "해당 팝업 광고가 종료되었습니다.", "확인", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    //여기서는 팝업 삭제 및 히스토리 삭제
                                    for (int pp = 0; pp < ((MainFrameActivity) getActivity()).histories_event.size(); pp++) {
                                        // After this cleanup back_popup is null, so a later popup
                                        // tap that matches no front popup does nothing.
                                        if (((MainFrameActivity) getActivity()).histories_event.get(pp).writtenTime.titleDate.getTime() == ((MainFrameActivity) getActivity()).back_popup.registerTime.getTime()) {
                                            ((MainFrameActivity) getActivity()).histories_event.remove(pp);
                                            break;
                                        }
                                    }
                                    ((MainFrameActivity) getActivity()).histories.remove(position);
                                    ((MainFrameActivity) getActivity()).back_popup = null;
                                    ((MainFrameActivity) getActivity()).viewPager_alarmhistory.getAdapter().notifyDataSetChanged();
                                }
                            }, 1);


                            dialog.setCancelable(true);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }

    }

    public void onBackPressed() {
    }
}
