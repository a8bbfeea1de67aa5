/*
 * Shows a saved referral request as a read-only form. onCreate loads the layout and calls setData,
 * which reads the ReferralData passed in the intent and checks the matching boxes, selects the
 * spinners and fills the text fields. It shows only the price list for the request type, then
 * disables every control. onStart and onStop share the static stop stamp and activity counter in
 * MainFrameActivity to restart the app after a long absence. They also attach and detach a
 * Firebase listener that closes the screen when the signed-in user's node disappears.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.Pair2;
import com.jalvafen.sofaful.user.model.Pair3;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ReferralDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public Spinner spinner_main;
    public Spinner spinner_place;
    public EditText et_size;

    public RecyclerView mRecyclerView1;
    public RecyclerView.LayoutManager mLayoutManager1;
    public RecyclerView.Adapter mAdapter1;
    public RecyclerView mRecyclerView2;
    public RecyclerView.LayoutManager mLayoutManager2;
    public RecyclerView.Adapter mAdapter2;

    /**
     * In each of the five checkbox arrays, the slot index is the stored option value, so the
     * values read from referralData are used directly as indices.
     */
    public CheckBox[] category1_boxes;
    public CheckBox[] category2_boxes;
    public CheckBox[] category3_boxes;
    public CheckBox[] category4_boxes;
    public CheckBox[] category5_boxes;

    public ImageButton btn_back;
    public TextView tv_address;
    public ReferralData referralData;

    /**
     * Each dataset holds at most one row, built from the min and max price of the request type.
     */
    public ArrayList<MyData> myDataset1;
    public ArrayList<MyData> myDataset2;

    public ArrayList<Pair3> priceData1;
    public ArrayList<Pair3> priceData2;
    public ArrayList<Pair2> unitbuyData;
    public ArrayList<Pair2> unitrepairData;

    public LinearLayout mTitle1;
    public LinearLayout mTitle2;
    CustomDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_referral_detail);
        // Paired with the decrement in onDestroy, so the shared counter tracks how many of these
        // screens are alive.
        MainFrameActivity.num_activity++;

        // Must run after setContentView, because setData looks up every view by id.
        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The time away is in whole minutes: milliseconds / (60 * 1000), truncated. For example,
        // 1,199,999 ms gives 19 and no restart, while 1,200,000 ms gives 20 and restarts the app.
        if (MainFrameActivity.stoptime != null) {//메인프레임에서 시간이 측정되었으면
            Date currenttime= new Date(System.currentTimeMillis());
            long diffMinutes = (currenttime.getTime() - MainFrameActivity.stoptime.getTime()) / (60* 1000L);
            if (diffMinutes >= MainFrameActivity.CHECK_STOP_TIME_MIN){ //타임아웃 초과된 경우 앱 재실행 시킴
                MainFrameActivity.restartApp(this);
            }else{ //그렇지 않은 경우는 원래대로 완료
                // Clearing the stamp makes the timeout check run only once per stop; onStop sets a
                // fresh stamp next time.
                MainFrameActivity.stoptime = null;
            }
        }

        // onStop removes the listener and clears userStateRef, so every start attaches it again.
        if (userStateRef == null) {
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stamps the moment this screen left view, for the next onStart of any screen that reads
        // this shared static field.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
        if (userStateRef != null) {
            userStateRef.removeEventListener(userDataStateListener);
            userStateRef = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared stamp, so the next onStart skips the timeout check until some onStop
        // sets it again.
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;
    }

    // 다른 디바이스 로그인 감지용 리스너 및 기타
    DatabaseReference userStateRef = null;
    ValueEventListener userDataStateListener = new ValueEventListener() {
        public void onDataChange(DataSnapshot ds) {
            // 데이터 수정사항 있을 때
            if (!ds.exists()) {
                System.out.println("baseframe 유저스테이트리스너 "+ ds.exists());
                // The caller can read the removeOtherDevice extra to tell this close from a normal
                // back press, which sends no extra.
                setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                finish();
            }
        }

        // Errors are ignored, and the listener stays attached until onStop removes it.
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * Fills every control from the intent's ReferralData, then disables them all, so nothing the
     * user taps can change the record.
     */
    public void setData() {
        Intent intent = getIntent();
        // Everything below dereferences referralData, so the intent must carry a ReferralData
        // under the referraldata key.
        referralData = (ReferralData) intent.getSerializableExtra("referraldata");

        btn_back = (ImageButton) findViewById(R.id.referral_detail_back_btn);
        btn_back.setOnClickListener(this);

        spinner_main = (Spinner) findViewById(R.id.referral_detail_spinner);
        spinner_place = (Spinner) findViewById(R.id.spinner_place);

        // The spinner positions chosen below (1 for sell, 2 for repair, the place index) are
        // positions in these resource arrays, so their order must stay in step with the stored
        // values.
        ArrayList<String> spinnerArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.referral_item)));
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner_item, spinnerArray);
        spinnerAdapter.setDropDownViewResource(R.layout.my_spinner_list);
        spinner_main.setAdapter(spinnerAdapter);

        ArrayList<String> spinnerArray2 = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.place)));
        ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(this, R.layout.my_spinner_item, spinnerArray2);
        spinnerAdapter2.setDropDownViewResource(R.layout.my_spinner_list);
        spinner_place.setAdapter(spinnerAdapter2);

        // The array sizes match the number of options in the layout; a stored value at or above
        // the size would throw ArrayIndexOutOfBoundsException.
        category1_boxes = new CheckBox[8];
        category2_boxes = new CheckBox[5];

        category1_boxes[0] = (CheckBox) findViewById(R.id.category1_check1);
        category1_boxes[1] = (CheckBox) findViewById(R.id.category1_check2);
        category1_boxes[2] = (CheckBox) findViewById(R.id.category1_check3);
        category1_boxes[3] = (CheckBox) findViewById(R.id.category1_check4);
        category1_boxes[4] = (CheckBox) findViewById(R.id.category1_check5);
        category1_boxes[5] = (CheckBox) findViewById(R.id.category1_check6);
        category1_boxes[6] = (CheckBox) findViewById(R.id.category1_check7);
        category1_boxes[7] = (CheckBox) findViewById(R.id.category1_check8);
        category2_boxes[0] = (CheckBox) findViewById(R.id.category2_check1);
        category2_boxes[1] = (CheckBox) findViewById(R.id.category2_check2);
        category2_boxes[2] = (CheckBox) findViewById(R.id.category2_check3);
        category2_boxes[3] = (CheckBox) findViewById(R.id.category2_check4);
        category2_boxes[4] = (CheckBox) findViewById(R.id.category2_check5);
        category3_boxes = new CheckBox[3];
        category4_boxes = new CheckBox[5];
        category5_boxes = new CheckBox[3];
        et_size = (EditText) findViewById(R.id.et_size_category);
        category3_boxes[0] = (CheckBox) findViewById(R.id.category3_check1);
        category3_boxes[1] = (CheckBox) findViewById(R.id.category3_check2);
        category3_boxes[2] = (CheckBox) findViewById(R.id.category3_check3);
        category4_boxes[0] = (CheckBox) findViewById(R.id.category4_check1);
        category4_boxes[1] = (CheckBox) findViewById(R.id.category4_check2);
        category4_boxes[2] = (CheckBox) findViewById(R.id.category4_check3);
        category4_boxes[3] = (CheckBox) findViewById(R.id.category4_check4);
        category4_boxes[4] = (CheckBox) findViewById(R.id.category4_check5);
        category5_boxes[0] = (CheckBox) findViewById(R.id.design_check1);
        category5_boxes[1] = (CheckBox) findViewById(R.id.design_check2);
        category5_boxes[2] = (CheckBox) findViewById(R.id.design_check3);
        tv_address = (TextView) findViewById(R.id.tv_referral_address);
        priceData1 = new ArrayList<>();
        priceData2 = new ArrayList<>();
        unitbuyData = new ArrayList<>();
        unitrepairData = new ArrayList<>();

        // "sell" selects spinner item 1 and shows the first price list, and "repair" selects item
        // 2 and the second list. Any other value leaves the spinner at its default, keeps both
        // lists hidden, and leaves their fields null.
        if (referralData.getRegister_item().equals("sell")){
            spinner_main.setSelection(1);
            mRecyclerView1 = (RecyclerView) findViewById(R.id.my_recycler_view1);
            mRecyclerView1.setHasFixedSize(true);
            mLayoutManager1 = new LinearLayoutManager(this);
            mRecyclerView1.setLayoutManager(mLayoutManager1);
            myDataset1 = new ArrayList<>();
            mRecyclerView1.setVisibility(View.VISIBLE);
            mTitle1 = (LinearLayout) findViewById(R.id.title_price1);
            mTitle1.setVisibility(View.VISIBLE);
            // One row with an empty label, carrying the sell price's min and max.
            myDataset1.add(new MyData("", referralData.getSell_price().getMinprice(), referralData.getSell_price().getMaxprice()));
            mAdapter1 = new MyAdapter(this, myDataset1, 2,true);
            mRecyclerView1.setAdapter(mAdapter1);
            // Disabling the list matches the rest of the form, which is display only.
            mRecyclerView1.setEnabled(false);
        } else if (referralData.getRegister_item().equals("repair")){
            spinner_main.setSelection(2);
            mRecyclerView2 = (RecyclerView) findViewById(R.id.my_recycler_view2);
            mRecyclerView2.setHasFixedSize(true);
            mLayoutManager2 = new LinearLayoutManager(this);
            mRecyclerView2.setLayoutManager(mLayoutManager2);
            myDataset2 = new ArrayList<>();
            mRecyclerView2.setVisibility(View.VISIBLE);
            mTitle2 = (LinearLayout) findViewById(R.id.title_price2);
            mTitle2.setVisibility(View.VISIBLE);
            myDataset2.add(new MyData("",referralData.getRepair_price().getMinprice(),referralData.getRepair_price().getMaxprice()));
            mAdapter2 = new MyAdapter(this, myDataset2, 2,true);
            mRecyclerView2.setAdapter(mAdapter2);
            mRecyclerView2.setEnabled(false);
        }
        // checkbox_category1 must be 0 to 7 and material 0 to 4 to index the arrays built above.
        int checkbox_category1 = referralData.getCheckbox_category1();
        int material = referralData.getMaterial();
        category1_boxes[checkbox_category1].setChecked(true);
        category2_boxes[material].setChecked(true);
        // The disabled radio drawable marks the chosen option visually, since the disabled box
        // cannot be toggled.
        category1_boxes[checkbox_category1].setBackgroundResource(R.drawable.ic_radio_disable);
        category2_boxes[material].setBackgroundResource(R.drawable.ic_radio_disable);
        // The stored place value is used as a position in the place spinner.
        spinner_place.setSelection(referralData.getPlace());

        // 0은 미선택, 2~4는 체크박스, 그 외 값은 직접 입력한 크기
        switch (referralData.getSize_category()) {
            case 0:
                break;
            case 4:
                category3_boxes[0].setChecked(true);
                category3_boxes[0].setBackgroundResource(R.drawable.ic_radio_disable);
                break;
            case 3:
                category3_boxes[1].setChecked(true);
                category3_boxes[1].setBackgroundResource(R.drawable.ic_radio_disable);
                break;
            case 2:
                category3_boxes[2].setChecked(true);
                category3_boxes[2].setBackgroundResource(R.drawable.ic_radio_disable);
                break;
            default:
                et_size.setText(String.valueOf(referralData.getSize_category()));
                break;
        }
        // Each list entry is a box index from 0 to 4. An empty list checks nothing, and a repeated
        // index only checks the same box again.
        ArrayList<Integer> array = referralData.getCheckbox_category4();
        for (int i = 0; i < array.size(); i++) {
            category4_boxes[array.get(i)].setChecked(true);
            category4_boxes[array.get(i)].setBackgroundResource(R.drawable.ic_check_disable);
        }
        // Design 0 or 1 checks that single box, 2 checks all three, and any other value leaves all
        // three unchecked.
        switch (referralData.getDesign()) {
            case 0:
                category5_boxes[0].setChecked(true);
                category5_boxes[0].setBackgroundResource(R.drawable.ic_radio_disable);
                break;
            case 1:
                category5_boxes[1].setChecked(true);
                category5_boxes[1].setBackgroundResource(R.drawable.ic_radio_disable);
                break;
            case 2:
                category5_boxes[0].setChecked(true);
                category5_boxes[1].setChecked(true);
                category5_boxes[2].setChecked(true);
                category5_boxes[0].setBackgroundResource(R.drawable.ic_radio_disable);
                category5_boxes[1].setBackgroundResource(R.drawable.ic_radio_disable);
                category5_boxes[2].setBackgroundResource(R.drawable.ic_radio_disable);
                break;
        }
        for (int i = 0; i < category3_boxes.length; i++)
            category3_boxes[i].setEnabled(false);
        for (int i = 0; i < category4_boxes.length; i++)
            category4_boxes[i].setEnabled(false);
        for (int i = 0; i < category5_boxes.length; i++)
            category5_boxes[i].setEnabled(false);
        // The detail part is read straight from the address_detail field, and a single space joins
        // it to the main address.
        tv_address.setText(referralData.getAddress() + " " + referralData.address_detail);

        for (int i = 0; i < category1_boxes.length; i++)
            category1_boxes[i].setEnabled(false);
        for (int i = 0; i < category2_boxes.length; i++)
            category2_boxes[i].setEnabled(false);
        for (int i = 0; i < category3_boxes.length; i++)
            category3_boxes[i].setEnabled(false);
        for (int i = 0; i < category4_boxes.length; i++)
            category4_boxes[i].setEnabled(false);
        for (int i = 0; i < category5_boxes.length; i++)
            category5_boxes[i].setEnabled(false);
        // The text field, the address and both spinners are disabled as well, so the whole screen
        // is view-only.
        et_size.setEnabled(false);
        tv_address.setEnabled(false);
        spinner_main.setEnabled(false);
        spinner_place.setEnabled(false);
    }

    /**
     * The back button is the only click this handler takes, and it returns RESULT_OK with no
     * extras.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.referral_detail_back_btn:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * The hardware back key also reports RESULT_OK, so the caller gets the same result as from the
     * on-screen back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
        finish();
    }
}
