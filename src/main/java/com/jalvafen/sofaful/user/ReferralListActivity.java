/*
 * Shows the signed-in user's referral records, or their service evaluations, in a RecyclerView and
 * filters them by ownership, item type and date range. setData builds the views and then calls
 * readReferralNum, which loads the user's key set from Firebase. readReferralData then fetches one
 * record per key in a chain of callbacks driven by the shared index refnum, and it deletes missing
 * or expired records from both the database and the local lists. Once the last key is read,
 * Filtering copies the matching records into dataset and filter_shadeset, and setAdapter refreshes
 * the list. The spinners and date pickers rerun Filtering, and taps open a detail, matched-shop or
 * estimate screen depending on the mode stored in MainFrameActivity.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.ReferralData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Fragment for the referral and evaluation lists, and the adapter's click callback. Which list it
 * shows is decided by MainFrameActivity.check_estimate_referral: value 1 is the referral list with
 * the ownership spinner, and value 2 keeps only the user's own records.
 */
public class ReferralListActivity extends Fragment implements ReferralAdapter.OnItemClicked{
    MainFrameActivity activity;
    /**
     * Filtered records handed to the adapter, rebuilt by each Filtering call.
     */
    public ArrayList<FilteringReferralData> dataset;
    /**
     * Every loaded record, kept at the same index as its key in referralKeyset.
     */
    public ArrayList<ReferralData> referralDataset;
    /**
     * Database keys from User_Referral_Keyset, parallel to check_referral_shadeset.
     */
    ArrayList<String> referralKeyset;

    public ReferralAdapter referralAdapter;
    private RecyclerView referralRecyclerView;
    private RecyclerView.LayoutManager referralLayoutManager;

    Customloading progressloading;

    LinearLayout spinner_bar_layout;
    Spinner spinner_in_bar, spinner_item;
    TextView tv_title, tv_note;

    /**
     * check_referral_shadeset holds the integer stored under each key, in key order.
     * filter_shadeset is the matching subset, kept in step with dataset and shared with the
     * adapter.
     */
    ArrayList<Integer> check_referral_shadeset, filter_shadeset;

    /**
     * Index of the key that readReferralData is reading. It is reset to 0 when a load finishes or
     * is cancelled.
     */
    int refnum = 0;

    /**
     * Set to true when the detail screen opens, and cleared when that screen returns RESULT_OK.
     */
    public boolean isOpeningDetail = false;

    CustomDialog dialog;

    int initYear, initMonth, initDate;
    int curYear, curMonth, curDate;
    /**
     * Current filter bounds, set to midnight. Filtering briefly moves endDate forward by one day
     * while it checks each record.
     */
    public Date startDate, endDate;
    Button btn_date1, btn_date2;
    Button tempbtn;
    ImageButton btn_back, btn_myinfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading dialog appears as soon as the view is built and stays up until a Firebase
        // callback or setAdapter dismisses it. It is skipped while the host activity is finishing.
        View view = inflater.inflate(R.layout.activity_referral_list,container,false);

        progressloading = new Customloading(view.getContext());
        if(!getActivity().isFinishing()){
            progressloading.show();
        }
        setData(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to MainFrameActivity here, so hosting this fragment in any other
        // activity fails at attach time.
        activity = (MainFrameActivity)context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog if it is still showing so it does not outlive the fragment,
        // for example when a Firebase read is still pending.
        if (progressloading != null && progressloading.isShowing()) {
            progressloading.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Wires all views and listeners, sets the default date range to the last six months, creates
     * the adapter, and then starts the load. The lists are created first because the spinner
     * listeners check referralDataset.
     */
    public void setData(View view){
        dataset = new ArrayList<>();
        filter_shadeset = new ArrayList<>();
        referralDataset = new ArrayList<>();
        referralKeyset = new ArrayList<>();
        check_referral_shadeset = new ArrayList<>();

        btn_back = view.findViewById(R.id.referral_list_back_btn);
        btn_myinfo = view.findViewById(R.id.referral_list_info_btn);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainFrameActivity)getActivity()).GoHome();
            }
        });
        btn_myinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainFrameActivity)getActivity()).leftMenuLayout.openDrawer(Gravity.RIGHT);
            }
        });

        tv_title = view.findViewById(R.id.referral_list_title_tv);
        tv_note = view.findViewById(R.id.tv_note);
        spinner_bar_layout = view.findViewById(R.id.referral_list_spinnerlayout);
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sell_or_repair)));
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(),R.layout.my_spinner_item, arrayList);
        spinnerAdapter.setDropDownViewResource(R.layout.my_spinner_list);
        spinner_in_bar = view.findViewById(R.id.referral_list_spinner);
        spinner_in_bar.setAdapter(spinnerAdapter);
        // Ownership filter. In Filtering, position 1 keeps records whose client is the current
        // user and position 2 keeps everyone else's.
        spinner_in_bar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("스피너안");
                View v = spinner_in_bar.getSelectedView();
                // At position 0 the selected view's text is set to black.
                if(i==0){
                    TextView textView = (TextView) v;
                    textView.setTextColor(Color.parseColor("#000000"));
                }

                // Spinner callbacks can run before any data is loaded. Filtering is skipped until
                // records exist, so an early callback cannot start a second reload.
                if(!referralDataset.isEmpty()){
                    Filtering();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ArrayList<String> arrayList2 = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.referral_item)));
        ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(activity,R.layout.my_spinner_item, arrayList2);
        spinnerAdapter2.setDropDownViewResource(R.layout.my_spinner_list);
        spinner_item = view.findViewById(R.id.spinner_referral_item);
        spinner_item.setAdapter(spinnerAdapter2);
        spinner_item.setPadding(0,0,0,0);
        // Item-type filter. In Filtering, position 1 keeps records registered as "sell" and
        // position 2 keeps those registered as "repair".
        spinner_item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                View v = spinner_item.getSelectedView();
                if(i==0){
                    TextView textView = (TextView) v;
                    textView.setTextColor(Color.parseColor("#000000"));
                }
                if(!referralDataset.isEmpty()){
                    Filtering();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //날짜 선택
        initYear = 2018;
        initMonth = 2;
        initDate = 1;

        Calendar cal = Calendar.getInstance();
        curYear = cal.get(cal.YEAR);
        curMonth = cal.get(cal.MONTH) + 1;
        curDate = cal.get(cal.DATE);

        btn_date1 = (Button) view.findViewById(R.id.btn_date1);
        btn_date2 = (Button) view.findViewById(R.id.btn_date2);

        btn_date1.setOnClickListener(datePickerListener);
        btn_date2.setOnClickListener(datePickerListener);

        // Both bounds start as today with the time set to 00:00:00. The start then moves six
        // months back, so the default range covers the last half year up to today.
        endDate = new Date(System.currentTimeMillis());
        endDate.setHours(0);
        endDate.setMinutes(0);
        endDate.setSeconds(0);
        startDate = new Date(System.currentTimeMillis());
        startDate.setHours(0);
        startDate.setMinutes(0);
        startDate.setSeconds(0);
        // Calendar carries the month into the year and keeps the day within the month, so going six
        // months back from a month index below 6 rolls into the previous year. For example, index 2
        // minus 6 gives index 8 of the year before, and 31 August gives the last day of February.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        startCal.add(Calendar.MONTH, -6);
        startDate.setTime(startCal.getTimeInMillis());
        // Date.getYear is years since 1900 and getMonth is zero-based, so 2024-03-05 is shown as
        // "2024 / 3 / 5".
        btn_date1.setText(String.format("%d / %d / %d",startDate.getYear()+1900,startDate.getMonth()+1,startDate.getDate()));
        btn_date2.setText(String.format("%d / %d / %d",endDate.getYear()+1900,endDate.getMonth()+1,endDate.getDate()));

        referralRecyclerView = view.findViewById(R.id.referral_recycler_view);
        referralRecyclerView.setHasFixedSize(true);
        referralRecyclerView.setNestedScrollingEnabled(false);
        referralLayoutManager = new LinearLayoutManager(getActivity());
        referralRecyclerView.setLayoutManager(referralLayoutManager);
        referralRecyclerView.setVisibility(View.VISIBLE);

        // The adapter shares the dataset and filter_shadeset list objects. Filtering fills those
        // same lists in place, so notifyDataSetChanged is enough to show the new contents.
        referralAdapter = new ReferralAdapter(getContext(), dataset,
                ((MainFrameActivity)getActivity()).check_estimate_referral, spinner_in_bar.getSelectedItemPosition(),
                ((MainFrameActivity)getActivity()).referral_standardIndex, filter_shadeset);
        referralAdapter.setHasStableIds(true);
        referralRecyclerView.setAdapter(referralAdapter);
        referralAdapter.setOnClick(this);

        // Mode 1 shows the ownership spinner bar and the referral title and note. Any other mode
        // hides the bar and shows the evaluation texts.
        if(((MainFrameActivity)getActivity()).check_estimate_referral==1){
            spinner_bar_layout.setVisibility(View.VISIBLE);
            tv_title.setText("의뢰서");
            tv_note.setText("의뢰서는\u00a0서비스 평가\u00a0작성 완료일로부터\u00a0180일 동안만\u00a0보존됩니다.");
        }
        else{
            spinner_bar_layout.setVisibility(View.GONE);
            tv_title.setText("서비스 평가");
            tv_note.setText("서비스 평가\u00a0작성 내역은\u00a0작성 완료일로부터180일 동안만 보존됩니다.");
        }

        readReferralNum();
    }
    /**
     * Clears the unseen-referral counter locally and in the database, and hides the badge, when
     * the counter is positive. It then reads the user's key set once and chains into
     * readReferralData. It is also the reload path used by Filtering and onActivityResult.
     */
    public void readReferralNum(){
        if(((MainFrameActivity)getActivity()).user.num_ref_seen>0){
            ((MainFrameActivity)getActivity()).user.num_ref_seen = 0;
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_ref_seen").setValue(((MainFrameActivity)getActivity()).user.num_ref_seen);
            ((MainFrameActivity)getActivity()).tv_referral_badge.setText("");
            ((MainFrameActivity)getActivity()).oval_referral_badge.setVisibility(View.GONE);
        }

        FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                progressloading.dismiss();
                System.out.println(dataSnapshot);
                // All five lists are cleared so that a reload starts from an empty state and
                // cannot duplicate records.
                referralKeyset.clear();
                referralDataset.clear();
                check_referral_shadeset.clear();
                dataset.clear();
                filter_shadeset.clear();

                // Each child contributes its key and its integer value at the same index, which
                // keeps the two lists parallel.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    referralKeyset.add(child.getKey());
                    check_referral_shadeset.add(child.getValue(Integer.class));
                }
                System.out.println("의뢰서개수와 의뢰서키개수: " + referralDataset.size() + " " +referralKeyset.size());
                // The loading dialog was dismissed at the top of this callback and is shown again
                // for the chained per-record reads.
                if(!referralKeyset.isEmpty()){
                    if(!getActivity().isFinishing()){
                        progressloading.show();
                    }
                    readReferralData();
                }
                else{
                    // With no keys, referralDataset is empty, so the spinner listener will not
                    // filter. Mode 1 only restores the saved spinner position and refreshes the
                    // adapter, while other modes call Filtering directly to empty the list.
                    if(((MainFrameActivity)getActivity()).check_estimate_referral==1){
                        spinner_in_bar.setSelection(((MainFrameActivity)getActivity()).both_or_sell_or_buy);
                        referralAdapter.notifyDataSetChanged();
                    }
                    else{
                        spinner_in_bar.setSelection(0);
                        Filtering();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressloading.dismiss();
            }
        });
    }
    /**
     * Reads the record for referralKeyset[refnum], then calls itself for the next key until the
     * list is exhausted, so only one request is pending at a time. Precondition: the key list is
     * not empty and refnum is a valid index. The last callback resets refnum to 0 and starts the
     * filtering.
     */
    public void readReferralData() {
        FirebaseDatabase.getInstance().getReference("ReferralDatas").child(referralKeyset.get(refnum)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                boolean isFullRef = false;
                // A record is kept only if it exists and is not a finished record older than 180
                // days.
                if(dataSnapshot.exists()) {
                    ReferralData tempData = dataSnapshot.getValue(ReferralData.class);
                    isFullRef = true;
                    if(tempData.isFinish){
                        Date curToday = new Date(System.currentTimeMillis());
                        // Age is counted in whole days by integer division of the millisecond
                        // difference. For example, 181.5 days becomes 181, which is more than 180,
                        // so the record is removed; 180.9 days becomes 180, so it is kept.
                        long CalDateDays = curToday.getTime() - tempData.finished_estimatItem.writtenTime.titleDate.getTime();

                        CalDateDays = CalDateDays/(24*60*60*1000);
                        System.out.println("CalDateDays : " + CalDateDays);
                        if(CalDateDays>180){
                            isFullRef = false;
                            FirebaseDatabase.getInstance().getReference("ReferralDatas").child(referralKeyset.get(refnum)).removeValue();
                        }
                    }
                }

                if(!isFullRef){
                    // The record being dropped is the last key in the list. After its key is
                    // removed, the load is complete and the same finishing steps as the success
                    // branch run.
                    if(refnum==referralKeyset.size()-1){
                        refnum = referralKeyset.size()-1;
                        // dataSnapshot.getKey() equals the key that was requested, so this removes
                        // that key from the user's key set in the database.
                        FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).child(dataSnapshot.getKey()).setValue(null);
                        referralKeyset.remove(refnum);
                        check_referral_shadeset.remove(refnum);
                        System.out.println("데이터리드 끝 " + refnum);
                        progressloading.dismiss();
                        refnum = 0;
                        System.out.println("의뢰서개수와 의뢰서키개수: " + referralDataset.size() + " " +referralKeyset.size() + ((MainFrameActivity)getActivity()).check_estimate_referral);
                        // Changing the spinner to a different position fires its listener, which
                        // runs Filtering. The same position does not fire it, so Filtering is
                        // called directly in that case.
                        if(((MainFrameActivity)getActivity()).check_estimate_referral==1){
                            if(spinner_in_bar.getSelectedItemPosition() == ((MainFrameActivity)getActivity()).both_or_sell_or_buy){
                                Filtering();
                            }
                            else{
                                spinner_in_bar.setSelection(((MainFrameActivity)getActivity()).both_or_sell_or_buy);
                            }
                        }
                        else{
                            System.out.println("서비스평가플로우");
                            spinner_in_bar.setSelection(0);
                            Filtering();
                        }
                    }
                    else{
                        // refnum is not advanced after the removal, because the next key moves
                        // into the same index. For example, with keys [a, b, c] and refnum 1,
                        // dropping b leaves [a, c], and the recursive call reads c.
                        FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).child(dataSnapshot.getKey()).setValue(null);
                        referralKeyset.remove(refnum);
                        check_referral_shadeset.remove(refnum);
                        readReferralData();
                    }
                }
                else {//여기서 한건의 의뢰서 데이터가 끝나는 곳
                    ReferralData tempData = dataSnapshot.getValue(ReferralData.class);
                    // A record is appended only while there are fewer records than keys, so each
                    // record stays at the same index as its key.
                    if(referralKeyset.size() != referralDataset.size()){
                        referralDataset.add(dataSnapshot.getValue(ReferralData.class));
                    }
                    System.out.println("데이터 리드 "+ dataSnapshot.getKey());
                    // Move to the next key. When refnum reaches the key count, every record has
                    // been read.
                    refnum++;
                    if(refnum<referralKeyset.size()){
                        readReferralData();
                    }
                    else {
                        System.out.println("데이터리드 끝 " + refnum);
                        progressloading.dismiss();
                        refnum = 0;
                        System.out.println("의뢰서개수와 의뢰서키개수: " + referralDataset.size() + " " + referralKeyset.size() + ((MainFrameActivity) getActivity()).check_estimate_referral);
                        if (((MainFrameActivity) getActivity()).check_estimate_referral == 1) {
                            if (spinner_in_bar.getSelectedItemPosition() == ((MainFrameActivity) getActivity()).both_or_sell_or_buy) {
                                Filtering();
                            } else {
                                spinner_in_bar.setSelection(((MainFrameActivity) getActivity()).both_or_sell_or_buy);
                            }
                        } else {
                            System.out.println("서비스평가플로우");
                            spinner_in_bar.setSelection(0);
                            Filtering();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read the chain stops, and refnum is reset so the next load starts
                // from the first key.
                progressloading.dismiss();
                refnum = 0;
            }
        });
    }

    /**
     * Shows a one-button dialog when a picked date would put the start date after the end date.
     * The button dismisses the dialog.
     */
    public void ShowDateAlert(){
        dialog = new CustomDialog(getActivity(),"선택하신 일자를 확인해 주세요.","확인",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                },1);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Opens a date picker for whichever date button was tapped, starting from that bound's current
     * value. The local variables shadow the fields of the same names.
     */
    View.OnClickListener datePickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button tempbtn;
            // Copy of the bound before the edit, used to restore it if the new date breaks the
            // order.
            Date tempDate = new Date();
            int initYear, initMonth, initDate;
            if(v.getId() == R.id.btn_date1){
                tempbtn = btn_date1;
                tempDate.setTime(startDate.getTime());

                initYear = startDate.getYear()+1900;
                initMonth = startDate.getMonth();
                initDate = startDate.getDate();
            }
            else{
                tempbtn = btn_date2;
                tempDate.setTime(endDate.getTime());

                initYear = endDate.getYear()+1900;
                initMonth = endDate.getMonth();
                initDate = endDate.getDate();
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                    // The picker's month i1 is zero-based, so it is shown as i1 + 1.
                    String date = String.format("%d / %d / %d", i, i1+1, i2);
                    if(tempbtn.getId() == R.id.btn_date1){
                        // Only year, month and day change, so the bound keeps its midnight time. A
                        // start later than the end, or an end earlier than the start, is rolled
                        // back and the alert is shown; equal dates are accepted.
                        startDate.setYear(i-1900);
                        startDate.setMonth(i1);
                        startDate.setDate(i2);
                        if(startDate.after(endDate)){
                            startDate.setTime(tempDate.getTime());
                            ShowDateAlert();
                        }
                        else{
                            tempbtn.setText(date);
                        }
                    }
                    else if(tempbtn.getId() == R.id.btn_date2){
                        endDate.setYear(i-1900);
                        endDate.setMonth(i1);
                        endDate.setDate(i2);
                        if(endDate.before(startDate)){
                            endDate.setTime(tempDate.getTime());
                            ShowDateAlert();
                        }
                        else{
                            tempbtn.setText(date);
                        }
                    }
                    // Filtering runs after every pick, including a pick that was rolled back.
                    Filtering();
                }
            }, initYear, initMonth,initDate);
            datePickerDialog.show();
        }
    };

    /**
     * Rebuilds dataset and filter_shadeset from referralDataset with the spinner and date filters,
     * then reverses both lists and hands them to the adapter. A record is kept only if its written
     * date is strictly after startDate and strictly before the day after endDate.
     */
    public void Filtering(){
        if(!dataset.isEmpty()){
            dataset.clear();
        }
        if(!filter_shadeset.isEmpty()){
            filter_shadeset.clear();
        }

        System.out.println("의뢰서개수와 의뢰서키개수: " + referralDataset.size() + " " +referralKeyset.size());
        // If the record and key counts differ while records exist, the index pairing cannot be
        // trusted, so a full reload through readReferralNum runs instead of filtering.
        if(referralDataset.size() != referralKeyset.size()&& referralDataset.size()!=0){
            readReferralNum();
        }
        else{
            for(int i = 0; i<referralDataset.size(); i++){
                System.out.println("의뢰서 클라아이디: " + referralDataset.get(i).getClientUID());
            }

            for(int i = 0; i<referralDataset.size();i++){
                ReferralData tempData = referralDataset.get(i);
                // temporarily push the end date one day forward so the selected end day is included
                endDate.setDate(endDate.getDate()+1);
                // In evaluation mode (2), only records whose client is the current user are kept,
                // and the ownership spinner is ignored.
                if(((MainFrameActivity)getActivity()).check_estimate_referral==2){
                    if(!tempData.getClientUID().equals((FirebaseAuth.getInstance().getUid()))){
                        // Every branch that ends the iteration first undoes the one-day shift, so
                        // endDate is back at its real value before the next record.
                        endDate.setDate(endDate.getDate()-1);
                        continue;
                    }
                }
                else if(spinner_in_bar.getSelectedItemPosition()==1 && !tempData.getClientUID().equals((FirebaseAuth.getInstance().getUid()))
                        || spinner_in_bar.getSelectedItemPosition()==2 && tempData.getClientUID().equals((FirebaseAuth.getInstance().getUid()))
                        ){
                    endDate.setDate(endDate.getDate()-1);
                    continue;
                }
                if(spinner_item.getSelectedItemPosition()==1 && !tempData.getRegister_item().equals("sell")){
                    endDate.setDate(endDate.getDate()-1);
                    continue;
                }
                else if(spinner_item.getSelectedItemPosition()==2 && !tempData.getRegister_item().equals("repair")){
                    System.out.println("천갈이");
                    endDate.setDate(endDate.getDate()-1);
                    continue;
                }
                // Example: with endDate 5 March 00:00 shifted to 6 March 00:00, a record written
                // at 5 March 15:00 is kept. A record written exactly at startDate is excluded.
                if(startDate.before(tempData.writtenTime.titleDate)){
                    if(endDate.after(tempData.writtenTime.titleDate)){
                        // The key is taken from referralKeyset at the same index i, which depends
                        // on the two lists being aligned.
                        dataset.add(new FilteringReferralData(tempData, referralKeyset.get(i)));
                        filter_shadeset.add(check_referral_shadeset.get(i));
                        endDate.setDate(endDate.getDate()-1);
                        System.out.println("엔드데이트: " + endDate);
                    }
                    else{
                        endDate.setDate(endDate.getDate()-1);
                    }
                }
                else{
                    System.out.println("before " + startDate + "  " + tempData.writtenTime.titleDate);
                    endDate.setDate(endDate.getDate()-1);
                }
            }

            System.out.println("데이터개수: " + dataset.size());
            // Both lists are reversed together so that dataset and filter_shadeset stay
            // index-aligned and the last record read is listed first.
            Collections.reverse(dataset);
            Collections.reverse(filter_shadeset);
            setAdapter();
        }
    }

    /**
     * Dismisses the loading dialog and refreshes the list. When results exist, the adapter's
     * dataset is set to the shared list and the adapter is reattached before notifying.
     */
    public void setAdapter(){
        progressloading.dismiss();
        if(dataset.isEmpty()){
            referralAdapter.notifyDataSetChanged();
        }
        else{
            referralAdapter.mDataset = dataset;
            referralRecyclerView.setAdapter(referralAdapter);
            referralAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position, int id){
        // Taps are sent to onRefListClick in referral mode and to onScoreClick in any other mode.
        if(((MainFrameActivity)getActivity()).check_estimate_referral==1){
            onRefListClick(position, id);
        }
        else{
            onScoreClick(position);
        }
    }
    /**
     * Opens the estimate screen for the tapped evaluation. The exception is an unfinished record
     * with no live matching shop and a non-empty reasonFinish, which shows the deletion reason
     * instead.
     */
    public void onScoreClick(int position){
        ReferralData tempdata = dataset.get(position).referralData;
        //삭제된 경우
        boolean shopCheck = false;
        if(tempdata.getMatchingShopKey().size()==0 || tempdata.getMatchingShopKey().size()==0){
            shopCheck = false;
        }
        else{
            // shopCheck becomes true as soon as one matching shop is not marked deleted.
            for(int j=0; j<tempdata.getMatchingShopKey().size(); j++){
                if(!tempdata.getMatchingShopKey().get(j).isDelete){
                    shopCheck = true;
                    break;
                }
            }
        }


        if(!tempdata.isFinish && !shopCheck && !tempdata.reasonFinish.equals("")){
            ((MainFrameActivity)getActivity()).setEstimationDeletedData(tempdata.reasonFinish);
        }
        else{
            Intent intent = new Intent(getActivity(), EstimateFrameActivity.class);
            intent.putExtra("from", "estimatelist");
            intent.putExtra("referraldata", dataset.get(position).referralData);
            intent.putExtra("referralkey", dataset.get(position).referralKey);
            intent.putExtra("userdata", ((MainFrameActivity)getActivity()).user);
            ((MainFrameActivity)getActivity()).startActivityForResult(intent,111);
        }
    }
    /**
     * Routes a tap on a referral row. For the user's own record that is finished or still has a
     * live matching shop, the detail1 button opens the detail screen and detail2 opens the
     * matched-shop list. Any other record opens the detail screen, whichever button was tapped.
     */
    public void onRefListClick(int position, int id){
        if(dataset.get(position).referralData.getClientUID().equals(FirebaseAuth.getInstance().getUid())){
            if(dataset.get(position).referralData.isFinish){
                if(id == R.id.btn_referral_detail1){
                    isOpeningDetail = true;
                    Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                    intent.putExtra("isDetail", true);
                    intent.putExtra("referraldata", dataset.get(position).referralData);
                    startActivityForResult(intent,23);
                }
                else if(id == R.id.btn_referral_detail2){
                    ((MainFrameActivity)getActivity()).GoListShopMatched();
                    ((MainFrameActivity)getActivity()).referralData =dataset.get(position).referralData;
                    ((MainFrameActivity)getActivity()).referralDBKey=dataset.get(position).referralKey;
                }
            }
            else{
                boolean shopCheck = false;

                // As in onScoreClick, shopCheck is true only if at least one matching shop is not
                // marked deleted.
                if(dataset.get(position).referralData.getMatchingShopKey().size()==0|| dataset.get(position).referralData.getMatchingShopKey().size()==0){
                    shopCheck = false;
                }
                else{
                    for(int j=0; j<dataset.get(position).referralData.getMatchingShopKey().size(); j++){
                        if(!dataset.get(position).referralData.getMatchingShopKey().get(j).isDelete){
                            shopCheck = true;
                            break;
                        }
                    }
                }

                if(shopCheck){
                    if(id == R.id.btn_referral_detail1){
                        isOpeningDetail = true;
                        Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                        intent.putExtra("isDetail", true);
                        intent.putExtra("referraldata", dataset.get(position).referralData);
                        startActivityForResult(intent,23);
                    }
                    else if(id == R.id.btn_referral_detail2){
                        ((MainFrameActivity)getActivity()).GoListShopMatched();
                        ((MainFrameActivity)getActivity()).referralData =dataset.get(position).referralData;
                        ((MainFrameActivity)getActivity()).referralDBKey=dataset.get(position).referralKey;
                    }
                }
                else{
                    isOpeningDetail = true;
                    Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                    intent.putExtra("isDetail", true);
                    intent.putExtra("referraldata", dataset.get(position).referralData);
                    startActivityForResult(intent,23);
                }
            }
        }
        else{
            isOpeningDetail = true;
            Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
            intent.putExtra("isDetail", true);
            intent.putExtra("referraldata", dataset.get(position).referralData);
            startActivityForResult(intent,23);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result carrying removeOtherDevice set to true is ignored entirely, so no reload runs.
        if(intent!=null){
            if(intent.hasExtra("removeOtherDevice")){
                if(intent.getBooleanExtra("removeOtherDevice",false)){
                    return;
                }
            }
        }
        if (resultCode == Activity.RESULT_OK){
            // Request code 23 is the detail screen. A successful return clears isOpeningDetail and
            // reloads the list from the database.
            if(requestCode == 23){
                isOpeningDetail = false;
                readReferralNum();
            }
        }
    }

    /**
     * Restarts MainFrameActivity with the fromMagazine extra set, then finishes the current host
     * activity.
     */
    public void onBackPressed(){
        Intent intent = new Intent(getActivity(),MainFrameActivity.class);
        intent.putExtra("fromMagazine",true);
        getActivity().startActivity(intent);
        getActivity().finish();
    }
}
