/*
 * Shows the price-entry page of the category registration flow, with one list of leather types for
 * sale prices, one for repair prices, or both, depending on the item type held in the activity's
 * shared CRdata. setData builds the rows from the chosen type codes, filling in saved prices when
 * returning to an already registered item, and hands each list to a MyAdapter. Pressing next runs
 * checkNecessary, then setResult, which copies the entered prices into CRdata and SD and writes
 * CRdata to Firebase. In edit mode a confirm dialog sits between validation and saving, and saving
 * ends the activity with a result intent. The single dialog field is reused by every dialog, and
 * each close listener dismisses whatever it currently points to.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalvafen.sofaful.user.model.CategoryRegisterData;
import com.jalvafen.sofaful.user.model.Pair2;
import com.jalvafen.sofaful.user.model.Pair3;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A Fragment that is also the click listener for the next and back buttons, both of which it finds
 * in the hosting BaseFrameActivity rather than in its own layout.
 */
public class CategoryRegisterP4 extends Fragment implements View.OnClickListener{
    // 클래스변수 선언 영역
    private RecyclerView mRecyclerView1;
    /**
     * Sale-price list widgets and adapter; they are only created when the item type is "sell" or
     * "both" and stay null otherwise, so every use is guarded by the same check.
     */
    private RecyclerView.Adapter mAdapter1;
    private RecyclerView.LayoutManager mLayoutManager1;
    /**
     * Repair-price list widgets; only created when the item type is "repair" or "both".
     */
    private RecyclerView mRecyclerView2;
    private RecyclerView.Adapter mAdapter2;
    private RecyclerView.LayoutManager mLayoutManager2;
    private LinearLayout mTitle1 , mTitle2;
    /**
     * Parallel title lists: the entry at index i is the category title of row i in the matching
     * dataset, and validation and saving look titles up by that index.
     */
    private ArrayList<String> priceTitle1, priceTitle2;
    /**
     * Rows handed to the sale adapter; each holds a display label plus prefilled min and max price
     * strings, which are empty for a new entry.
     */
    private ArrayList<MyData> myDataset1;
    private ArrayList<MyData> myDataset2;

    /**
     * Both buttons belong to the activity layout, so their listeners are set again each time this
     * fragment builds its view.
     */
    Button next_btn;
    ImageButton back_btn;

    DatabaseReference dataRef;
    /**
     * Shared by every dialog this page shows; each new dialog is assigned here before show() so
     * the close listeners dismiss the right one.
     */
    CustomDialog dialog; // 커스텀 다이얼로그 클래스

    /**
     * The activity's CRdata object; its register_item value selects which of the two lists exist.
     */
    CategoryRegisterData check_item;
    /**
     * Built by setResult as (title, min, max) entries and (title, unit price) entries, then stored
     * into CRdata.
     */
    ArrayList<Pair3> priceData1, priceData2;
    ArrayList<Pair2> unitsellData, unitrepairData;

    // 함수 정의 영역
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, then builds the lists before the view is
        // returned.
        View v = inflater.inflate(R.layout.activity_category_register_p4, container , false);
        setData(v);
        return v;


    } // onCreateView까지

    // 데이터 구축 및 설정 함수
    public void setData(View v) {
        // 클래스변수 초기화 영역
        next_btn = ((BaseFrameActivity)getActivity()).findViewById(R.id.category_next_btn); // 다음 버튼
        // setData wires the buttons, decides from register_item which lists to show, builds one
        // row per selected type code, and only then attaches the adapters so each adapter gets its
        // fully built list.
        next_btn.setOnClickListener(this); // 버튼 클릭 리스너 설정

        back_btn = ((BaseFrameActivity)getActivity()).findViewById(R.id.baseframe_back_btn); // 뒤로 가기 버튼
        back_btn.setOnClickListener(this); // 버튼 클릭 리스너 설정

        // Must be read before any branch below, because every branch tests register_item.
        this.check_item = ((BaseFrameActivity)getActivity()).CRdata; // 카테고리 등록 데이터

        // 리스트 초기화 영역
        priceTitle1 = new ArrayList<>();
        // New lists on every call, so rebuilding the view after navigating back starts with no
        // stale rows.
        priceTitle2 = new ArrayList<>();
        priceData1 = new ArrayList<>();
        priceData2 = new ArrayList<>();

        unitsellData  = new ArrayList<>();
        unitrepairData = new ArrayList<>();

            // "sell" and "both" both enable the sale list; any other value leaves it hidden and
            // its fields null.
            if ("sell".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {
                // Recycler View1 설정
                mRecyclerView1 = v.findViewById(R.id.my_recycler_view1);

                // 아이템 사이즈가 변경되지 않는 고정 크기로 설정
                mRecyclerView1.setHasFixedSize(true);
                //recyclerView가 스크롤이 안되도록
                mRecyclerView1.setNestedScrollingEnabled(false);
                // LinearLayoutManager 사용
                mLayoutManager1 = new LinearLayoutManager(getActivity());

                mRecyclerView1.setLayoutManager(mLayoutManager1);

                // Specify an adapter
                myDataset1 = new ArrayList<>();
                // The list and its title start hidden in the layout, so they are shown explicitly
                // only for the modes that use them.
                mRecyclerView1.setVisibility(View.VISIBLE);

                mTitle1 = (LinearLayout)v.findViewById(R.id.title_price1);
                mTitle1.setVisibility(View.VISIBLE);

            }

            if ("repair".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {
                // Recycler View2 설정
                mRecyclerView2 = v.findViewById(R.id.my_recycler_view2);

                // 아이템 사이즈가 변경되지 않는 고정 크기로 설정
                mRecyclerView2.setHasFixedSize(true);
                //recyclerView가 스크롤이 안되도록
                mRecyclerView2.setNestedScrollingEnabled(false);
                // LinearLayoutManager 사용
                mLayoutManager2 = new LinearLayoutManager(getActivity());

                mRecyclerView2.setLayoutManager(mLayoutManager2);

                // Specify an adapter
                myDataset2 = new ArrayList<>();
                mRecyclerView2.setVisibility(View.VISIBLE);

                mTitle2 = (LinearLayout) v.findViewById(R.id.title_price2);
                mTitle2.setVisibility(View.VISIBLE);
            }

            // Codes 0 to 4 pick the five leather types; any other code falls into default and adds
            // no row and no title.
            ArrayList<Integer> checkbox_category2 = check_item.getCheckbox_category2();

        // 리프래그먼트 화면 돌아왔을 때 데이터 가져오는 코드 영역
            CategoryRegisterData data = ((BaseFrameActivity)getActivity()).CRdata;

        // For each selected code a row is added to each active list in code order, so two selected
        // codes give two rows per list, and a repeated code would give a repeated row.
        for(int i = 0 ; i < checkbox_category2.size() ; i++) {
            String minp = "";
            String maxp = "";
            if ("sell".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {
                switch (checkbox_category2.get(i)) {
                    case 0:
                        // Saved prices are reused only when the item type matches the one already
                        // registered; otherwise the row starts empty. If several saved entries
                        // share a title, the last one in the list wins.
                        if(check_item.getRegister_item().equals(((BaseFrameActivity)getActivity()).item_registred)){
                            minp = "";
                            maxp = "";
                            for(int j = 0 ; j < data.getSell_category().size() ; j++){
                                if(data.getSell_category().get(j).getTitle().equals("일반가죽")){
                                    minp = data.getSell_category().get(j).getMinprice();
                                    maxp = data.getSell_category().get(j).getMaxprice();
                                }
                            }
                        }
                        // Row label and title are added together so that index i stays aligned
                        // between myDataset1 and priceTitle1.
                        myDataset1.add(new MyData("일반 가죽 - 독고 가죽 또는 코팅 가죽 등", minp, maxp));
                        priceTitle1.add("일반가죽");
                        break;
                    case 1:
                        if(check_item.getRegister_item().equals(((BaseFrameActivity)getActivity()).item_registred)){
                            minp = "";
                            maxp = "";
                            for(int j = 0 ; j < data.getSell_category().size() ; j++){
                                if(data.getSell_category().get(j).getTitle().equals("고급가죽")){
                                    minp = data.getSell_category().get(j).getMinprice();
                                    maxp = data.getSell_category().get(j).getMaxprice();
                                }
                            }
                        }
                        myDataset1.add(new MyData("고급 가죽 - 면피 등", minp, maxp));
                        priceTitle1.add("고급가죽");
                        break;
                    case 2:
                        if(check_item.getRegister_item().equals(((BaseFrameActivity)getActivity()).item_registred)){
                            minp = "";
                            maxp = "";
                            for(int j = 0 ; j < data.getSell_category().size() ; j++){
                                if(data.getSell_category().get(j).getTitle().equals("최고급가죽")){
                                    minp = data.getSell_category().get(j).getMinprice();
                                    maxp = data.getSell_category().get(j).getMaxprice();
                                }
                            }
                        }
                        myDataset1.add(new MyData("최고급 가죽 - 통가죽 등", minp, maxp));
                        priceTitle1.add("최고급가죽");
                        break;
                    case 3:
                        if(check_item.getRegister_item().equals(((BaseFrameActivity)getActivity()).item_registred)){
                            minp = "";
                            maxp = "";
                            for(int j = 0 ; j < data.getSell_category().size() ; j++){
                                if(data.getSell_category().get(j).getTitle().equals("인조가죽")){
                                    minp = data.getSell_category().get(j).getMinprice();
                                    maxp = data.getSell_category().get(j).getMaxprice();
                                }
                            }
                        }
                        myDataset1.add(new MyData("인조 가죽 - PU 가죽 또는 합성 피혁 등", minp, maxp));
                        priceTitle1.add("인조가죽");
                        break;
                    case 4:
                        if(check_item.getRegister_item().equals(((BaseFrameActivity)getActivity()).item_registred)){
                            minp = "";
                            maxp = "";
                            for(int j = 0 ; j < data.getSell_category().size() ; j++){
                                if(data.getSell_category().get(j).getTitle().equals("패브릭및기타")){
                                    minp = data.getSell_category().get(j).getMinprice();
                                    maxp = data.getSell_category().get(j).getMaxprice();
                                }
                            }
                        }
                        myDataset1.add(new MyData("패브릭 및 기타 - 샤무드 또는 코튼 소재 등", minp, maxp));
                        priceTitle1.add("패브릭및기타");
                        break;
                    default:
                        break;
                }

            }
            // minp and maxp are reset here before the switch, so the sale branch above cannot leak
            // its values into the repair row.
            if("repair".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())){
                minp = "";
                maxp = "";
                switch (checkbox_category2.get(i)) {
                    case 0:
                        // Same lookup as the sale branch, but against the saved repair categories.
                        if(check_item.getRegister_item().equals(((BaseFrameActivity)getActivity()).item_registred)){

                            for(int j = 0 ; j < data.getRepair_category().size() ; j++){
                                if(data.getRepair_category().get(j).getTitle().equals("일반가죽")){
                                    minp = data.getRepair_category().get(j).getMinprice();
                                    maxp = data.getRepair_category().get(j).getMaxprice();
                                }
                            }
                        }
                        myDataset2.add(new MyData("일반 가죽 - 독고 가죽 또는 코팅 가죽 등", minp, maxp));
                        priceTitle2.add("일반가죽");
                        break;
                    case 1:
                        if(check_item.getRegister_item().equals(((BaseFrameActivity)getActivity()).item_registred)){

                            for(int j = 0 ; j < data.getRepair_category().size() ; j++){
                                if(data.getRepair_category().get(j).getTitle().equals("고급가죽")){
                                    minp = data.getRepair_category().get(j).getMinprice();
                                    maxp = data.getRepair_category().get(j).getMaxprice();
                                }
                            }
                        }
                        myDataset2.add(new MyData("고급 가죽 - 면피 등", minp, maxp));
                        priceTitle2.add("고급가죽");
                        break;
                    case 2:
                        if(check_item.getRegister_item().equals(((BaseFrameActivity)getActivity()).item_registred)){

                            for(int j = 0 ; j < data.getRepair_category().size() ; j++){
                                if(data.getRepair_category().get(j).getTitle().equals("최고급가죽")){
                                    minp = data.getRepair_category().get(j).getMinprice();
                                    maxp = data.getRepair_category().get(j).getMaxprice();
                                }
                            }
                        }
                        myDataset2.add(new MyData("최고급 가죽 - 통가죽 등", minp, maxp));
                        priceTitle2.add("최고급가죽");
                        break;
                    case 3:
                        if(check_item.getRegister_item().equals(((BaseFrameActivity)getActivity()).item_registred)){

                            for(int j = 0 ; j < data.getRepair_category().size() ; j++){
                                if(data.getRepair_category().get(j).getTitle().equals("인조가죽")){
                                    minp = data.getRepair_category().get(j).getMinprice();
                                    maxp = data.getRepair_category().get(j).getMaxprice();
                                }
                            }
                        }
                        myDataset2.add(new MyData("인조 가죽 - PU 가죽 또는 합성 피혁 등", minp, maxp));
                        priceTitle2.add("인조가죽");
                        break;
                    case 4:
                        if(check_item.getRegister_item().equals(((BaseFrameActivity)getActivity()).item_registred)){

                            for(int j = 0 ; j < data.getRepair_category().size() ; j++){
                                if(data.getRepair_category().get(j).getTitle().equals("패브릭및기타")){
                                    minp = data.getRepair_category().get(j).getMinprice();
                                    maxp = data.getRepair_category().get(j).getMaxprice();
                                }
                            }
                        }
                        myDataset2.add(new MyData("패브릭 및 기타 - 샤무드 또는 코튼 소재 등", minp, maxp));
                        priceTitle2.add("패브릭및기타");
                        break;
                    default:
                        break;
                }
            } // 수선 데이터 저장 if문
        } // for 루프

        // Adapter 설정
        if ("sell".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {
            // Adapters are built after the loop so they receive complete datasets; the integer and
            // boolean arguments go straight to MyAdapter.
            mAdapter1 = new MyAdapter(getActivity(), myDataset1, 1, false);
            mRecyclerView1.setAdapter(mAdapter1);
        }

        if ("repair".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {
            mAdapter2 = new MyAdapter(getActivity(), myDataset2, 1, false);
            mRecyclerView2.setAdapter(mAdapter2);
        }

    } // 데이터 구축 함수 setData

    // OnClick 함수 선언 영역
    @Override
    public void onClick(View view ) {
        // Back moves the activity one page back. Next moves forward only after checkNecessary
        // passes, with a confirm dialog first when CRdata is no longer new.
        switch (view.getId()) {
            case R.id.baseframe_back_btn: // 뒤로 가기 버튼
                ((BaseFrameActivity)getActivity()).Replace_Page(-1);
                break;

            case R.id.category_next_btn: // 다음 버튼
                // 필수적인 작업 완료 됐는지 확인
                if (checkNecessary()) {
                    // 수정 모드의 경우 확인 다이얼로그 한 번 거치고 진행
                    if(!((BaseFrameActivity)getActivity()).CRdata.isNew){
                        // Edit mode: saving is deferred to modifyRightListener, so cancelling
                        // leaves CRdata untouched.
                        dialog = new CustomDialog(getActivity(),
                                "카테고리를 수정하시겠습니까?",
                                "취소", "확인",
                                modifyLeftListener, modifyRightListener, 1);
                        dialog.setCancelable(true);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    } else {
                        // setResult runs before the page change, so the next page already sees the
                        // updated CRdata.
                        setResult();
                        ((BaseFrameActivity)getActivity()).Replace_Page(1);
                    }
                }
                break;
        }
    }

    // 입력 경고 다이얼로그 닫기 리스너
    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        // Closes the warning dialog opened by checkNecessary; the page stays open so the user can
        // correct the price.
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    // 카테고리 수정 확인 다이얼로그
    // 좌 버튼 리스너
    View.OnClickListener modifyLeftListener = new View.OnClickListener() {
        // Cancel in the edit confirm dialog only closes it; nothing is saved.
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };
    // 우 버튼 리스너
    View.OnClickListener modifyRightListener = new View.OnClickListener() {
        // Confirm saves, then replaces the dialog with a completion notice. Only that notice's
        // button finishes the activity.
        @Override
        public void onClick(View v) {
            dialog.dismiss();

            setResult();

            // Reassigning dialog before show() lets the inner listener dismiss this notice rather
            // than the confirm dialog already closed above.
            dialog = new CustomDialog(getActivity(),
                    "카테고리가 수정 완료되었습니다.",
                    "확인", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    //나의업체화면으로 돌아가기
                    Intent returnToMyWork = new Intent();
                    // The user data, the seller data and an isModify flag are returned with
                    // RESULT_OK to the screen that opened this activity.
                    returnToMyWork.putExtra("userdata", ((BaseFrameActivity) getActivity()).UI);
                    returnToMyWork.putExtra("sellerdata", ((BaseFrameActivity) getActivity()).SD);
                    returnToMyWork.putExtra("isModify", true); // is Modify 변수 값 추가
                    ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK,returnToMyWork);
                    ((BaseFrameActivity) getActivity()).finish();
                }
            }, 1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
    };

    // 다음 페이지로 가기 전 값이 필수적으로 다 입력되었는지 확인하는 함수
    public boolean checkNecessary() {
        // 판매 가격 검토
        if ("sell".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {
            // 어댑터 가져오고 접근하기
            MyAdapter mAdapter1R = (MyAdapter)mAdapter1;

            // 상세 가격이 널이나 빈 문자열일 경우 경고 다이얼로그 생성
            for(int i = 0; i < mAdapter1R.getMinPriceset().length; i++){
                // checkNecessary checks the sale list and then the repair list in three passes
                // each: every row must have both prices filled; then, row by row, the minimum must
                // meet its type's floor and must not be above the maximum; then, in a separate
                // pass, the maximum must be less than four times the minimum. The first failure
                // shows one warning dialog and returns false.
                if(mAdapter1R.getMinPriceset()[i].equals(null) || mAdapter1R.getMinPriceset()[i].equals("") ||
                        mAdapter1R.getMaxPriceset()[i].equals(null) || mAdapter1R.getMaxPriceset()[i].equals("")){
                    dialog = new CustomDialog(getActivity(), "가격을 입력해 주세요.", "확인", checkNecessaryListener, 1);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }

            // 최소금액이 최대금액보다 크면 안됨. 그리고 최대 가격은 최소 가격 4배를 넘어가면 안됨.
            String[] MinNumbers = setNumber(mAdapter1R.getMinPriceset());
            // setNumber strips commas in place, so the strings can be parsed, e.g. "1,200,000"
            // becomes "1200000".
            String[] MaxNumbers = setNumber(mAdapter1R.getMaxPriceset());

            // Titles come from priceTitle1 by the same index, which assumes the adapter's price
            // arrays follow the dataset order.
            for (int i = 0; i < MaxNumbers.length; i++) {
                System.out.println(MinNumbers[i] + " " + MaxNumbers[i]);
                // 가격이 비이상적으로 낮으면 경고를 주어야 함. (0은 판매, 1은 천갈이)
                if (!isPriceValid(0, priceTitle1.get(i), MinNumbers[i])) {

                    showCheckPriceDialog(0, priceTitle1.get(i));
                    return false;
                }

                // Equal minimum and maximum pass this check; only a minimum strictly above the
                // maximum is rejected.
                if (Double.parseDouble(MinNumbers[i]) > Double.parseDouble(MaxNumbers[i])) {
                    dialog = new CustomDialog(getActivity(), "최대 가격이 최소 가격보다", "적을 수 없습니다.",
                            "확인", checkNecessaryListener, 2);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }
            for (int i = 0; i < MaxNumbers.length; i++) {
                // Example: minimum 300000 and maximum 1200000 gives 1200000 >= 1200000, so it is
                // rejected, while a maximum of 1199999 passes.
                if (Double.parseDouble(MaxNumbers[i]) >= Double.parseDouble(MinNumbers[i]) * 4) {
                    dialog = new CustomDialog(getActivity(), "최대 가격은 최소 가격 4배 이상",
                            "입력 불가능합니다.", "확인", checkNecessaryListener, 2);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }
        } // 판매가격 검토

        // 수선 가격 검토
        if("repair".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())){
            // Repair prices get the same three passes as sale prices, but use row 1 of the
            // price-floor table.
            MyAdapter mAdapter2R = (MyAdapter)mAdapter2;
            for(int i = 0; i < mAdapter2R.getMinPriceset().length; i++){
                if(mAdapter2R.getMinPriceset()[i].equals(null) || mAdapter2R.getMinPriceset()[i].equals("") ||
                        mAdapter2R.getMaxPriceset()[i].equals(null) || mAdapter2R.getMaxPriceset()[i].equals("")){
                    dialog = new CustomDialog(getActivity(), "가격을 입력해 주세요.", "확인", checkNecessaryListener, 1);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }

            // 최소금액이 최대금액보다 크면 안됨. 그리고 최대 가격은 최소 가격 4배를 넘어가면 안됨.
            String[] MinNumbers = setNumber(mAdapter2R.getMinPriceset());
            String[] MaxNumbers = setNumber(mAdapter2R.getMaxPriceset());

            // Sale prices are fully checked before this point, so a failing sale row is reported
            // before any repair row.
            for(int i = 0; i < MaxNumbers.length; i++){
                // 가격이 비이상적으로 낮으면 경고를 주어야 함. (0은 판매, 1은 천갈이)
                if(!isPriceValid(1, priceTitle2.get(i), MinNumbers[i])){
                    showCheckPriceDialog(1, priceTitle2.get(i));
                    return false;
                }

                if (Double.parseDouble(MinNumbers[i]) > Double.parseDouble(MaxNumbers[i])) {
                    dialog = new CustomDialog(getActivity(), "최대가격이 최소가격보다", "적을 수 없습니다.",
                            "확인", checkNecessaryListener, 2);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }
            for(int i = 0; i < MaxNumbers.length; i++){
                if (Double.parseDouble(MaxNumbers[i]) >= Double.parseDouble(MinNumbers[i]) * 4) {
                    dialog = new CustomDialog(getActivity(), "최대가격은 최소가격 4배 이상",
                            "입력 불가능합니다.", "확인", checkNecessaryListener, 2);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }
        }
        // Reached only when every active list passed all checks; with neither list active this
        // returns true at once.
        return true;
    }

    // 입력된 가격 데이터를 저장하는 함수
    public void setResult() {
        // setResult clears all four result lists first, so saving twice does not duplicate
        // entries.
        priceData1.clear();
        unitsellData.clear();
        priceData2.clear();
        unitrepairData.clear();
        // 판매 리스트 값 가져오기
        if ("sell".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {
            // 최대값 최소값 가져오기
            MyAdapter mAdapter1R = (MyAdapter) mAdapter1;
            // Parsed with Integer.parseInt below, so this relies on checkNecessary having already
            // removed commas from these arrays through setNumber.
            String[] MinNumbers = mAdapter1R.getMinPriceset();
            String[] MaxNumbers = mAdapter1R.getMaxPriceset();

            for (int i = 0; i < MaxNumbers.length; i++) {
                // Prices are stored as strings, paired with the row's title.
                priceData1.add(new Pair3(priceTitle1.get(i),MinNumbers[i],MaxNumbers[i]));
                // 저장과 동시에 단위가격 계산 및 저장
                int unitPrice = Integer.parseInt(MinNumbers[i])/4;
                // The unit price is the minimum divided by four with integer division, e.g. 250000
                // gives 62500 and 250003 also gives 62500.
                unitsellData.add(new Pair2(priceTitle1.get(i),unitPrice));

            }
        } // 판매 데이터 저장 if문


        // 수선 리스트 값 가져오기
        if("repair".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())){
            // 최대값 최소값 가져오기
            MyAdapter mAdapter2R = (MyAdapter) mAdapter2;
            String[] MinNumbers = mAdapter2R.getMinPriceset();
            String[] MaxNumbers = mAdapter2R.getMaxPriceset();

            for (int i = 0; i < MaxNumbers.length; i++) {
                priceData2.add(new Pair3(priceTitle2.get(i),MinNumbers[i],MaxNumbers[i]));
                // 저장과 동시에 단위가격 계산 및 저장
                int unitPrice = Integer.parseInt(MinNumbers[i])/4;
                // Same pairing and quarter-of-minimum unit price as the sale list; in "sell" mode
                // the repair lists stay empty and are stored that way.
                unitrepairData.add(new Pair2(priceTitle2.get(i),unitPrice));

            }

        }// 수선 데이터 저장 if문

        ((BaseFrameActivity)getActivity()).CRdata.setSell_category(this.priceData1); // 가죽 세부종류별 판매 가격 데이터 저장
        ((BaseFrameActivity)getActivity()).CRdata.setUnit_sell_prices(this.unitsellData); // 가죽 세부종류별 판매 단위 가격 데이터 저장

        ((BaseFrameActivity)getActivity()).CRdata.setRepair_category(this.priceData2); // 가죽 세부종류별 수선 가격 데이터 저장
        ((BaseFrameActivity)getActivity()).CRdata.setUnit_repair_prices(this.unitrepairData); // 가죽 세부종류별 수선 단위 가격 데이터 저장

        ((BaseFrameActivity)getActivity()).CRdata.isNew = false; // 신규 데이터 아닌 것으로 전환

        // SD에 카테고리 데이터 저장
        ((BaseFrameActivity)getActivity()).SD.setCategoryData(((BaseFrameActivity)getActivity()).CRdata);

        // is changed 값 설정
        ((BaseFrameActivity) getActivity()).isChanged = true;

        // Writes the whole CRdata object to SellerShopDatas/<shop_key>/categoryData. This happens
        // after isNew is cleared, so the stored copy is already marked as not new.
        FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").
                child(((BaseFrameActivity)getActivity()).UI.shop_key).
                child("categoryData").setValue(((BaseFrameActivity)getActivity()).CRdata);

        // Only a seller whose status is 1 can be moved to status 0 remotely here, and only when
        // basic, category and image data are all marked as not new.
        if( ((BaseFrameActivity)getActivity()).SD.status == 1 ) {

            // is changed 값 설정 -> 변경 이루어진 데이터가 존재함으로
            ((BaseFrameActivity) getActivity()).isChanged = true;

            // 기본, 카테고리, 이미지 데이터가 모두 등록된 경우 상태를 0으로 변경
            if (!((BaseFrameActivity)getActivity()).SD.getBasicData().isNew
                    && !((BaseFrameActivity)getActivity()).SD.getCategoryData().isNew
                    && !((BaseFrameActivity)getActivity()).SD.getImageData().isNew) {
                // Writes only the status child, leaving the rest of the shop record as it is.
                FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(((BaseFrameActivity)getActivity()).UI.shop_key).
                        child("status").setValue(0);
            }
        }

        //이미지 데이터가 미등록 상태일 경우 상태 4
        if(((BaseFrameActivity)getActivity()).SD.getImageData().isNew) {
            ((BaseFrameActivity)getActivity()).SD.status = 4;
        }
        else{
            ((BaseFrameActivity)getActivity()).SD.status = 0;
        }
    }

    // 최소하한 가격 인지 확인하는 메소드
    private boolean isPriceValid(int sellOrRepair, String type, String price){
        // isPriceValid looks up a floor by row, sell 0 or repair 1, and by a column picked from
        // the title in setData's code order. The price passes when it is at or above the floor,
        // e.g. a sale minimum of 399999 for the second title fails against 400000. Unknown titles
        // always pass.
        double doublePrice = Double.parseDouble(price);
        // The same values appear as ints in showCheckPriceDialog, so the warning shows the floor
        // that was checked; the two tables have to change together.
        double[][] priceLowerLimit = {
                {200000, 400000, 700000, 140000, 200000},
                {120000, 170000, 300000, 50000, 140000}
        };
        switch(type){
            case "일반가죽":
                Log.d("hello", priceLowerLimit[sellOrRepair][0]+"");
                return !(doublePrice < priceLowerLimit[sellOrRepair][0]);
            case "고급가죽":
                Log.d("hello", priceLowerLimit[sellOrRepair][1]+"");
                return !(doublePrice < priceLowerLimit[sellOrRepair][1]);
            case "최고급가죽":
                Log.d("hello", priceLowerLimit[sellOrRepair][2]+"");
                return !(doublePrice < priceLowerLimit[sellOrRepair][2]);
            case "인조가죽":
                Log.d("hello", priceLowerLimit[sellOrRepair][3]+"");
                return !(doublePrice < priceLowerLimit[sellOrRepair][3]);
            case "패브릭및기타":
                Log.d("hello", priceLowerLimit[sellOrRepair][4]+"");
                return !(doublePrice < priceLowerLimit[sellOrRepair][4]);
            default:
                return true;
        }
    }
    // 가격이 너무 낮은지 아닌지 체크하는 다이얼로그를 띄워주는 메소드
    private void showCheckPriceDialog(int sellOrRepair, String type){

        // showCheckPriceDialog picks the same floor as isPriceValid and shows it in a two-line
        // dialog with the title and a sale or repair label.
        int[][] priceLowerLimit = {
                {200000, 400000, 700000, 140000, 200000},
                {120000, 170000, 300000, 50000, 140000}
        };
        int limitPrice;
        switch(type){
            case "일반가죽":
                limitPrice = priceLowerLimit[sellOrRepair][0];
                break;
            case "고급가죽":
                limitPrice = priceLowerLimit[sellOrRepair][1];
                break;
            case "최고급가죽":
                limitPrice = priceLowerLimit[sellOrRepair][2];
                break;
            case "인조가죽":
                limitPrice = priceLowerLimit[sellOrRepair][3];
                break;
            case "패브릭및기타":
                limitPrice = priceLowerLimit[sellOrRepair][4];
                break;
            default:
                // Fallback for a title not in the table; isPriceValid passes such titles, so this
                // dialog is not shown for them.
                limitPrice = 200000;
                break;
        }

        // The label is wrapped in literal double quotes, so it appears in quotes inside the
        // message.
        String sellOrRepairString;
        if(sellOrRepair == 0){
            sellOrRepairString = "\"판매\"";
        } else {
            sellOrRepairString = "\"천갈이\"";
        }

        // "###,###" groups thousands, so 200000 is shown as "200,000" and 50000 as "50,000".
        dialog = new CustomDialog(getContext(), type+sellOrRepairString+
                "의 최소 가격은 4인용", "기준 "+
                new DecimalFormat("###,###").format(limitPrice)+"원 부터 입니다.", "확인", new View.OnClickListener(){
            @Override
            public void onClick(View v){
            dialog.dismiss();
            }
        }, 2);
        dialog.show();
    }

    // 가격 문자열에서 ','를 제거하는 함수
    public String[] setNumber(String prices[]){

        // setNumber overwrites each element of the array it is given and returns that same array,
        // so the caller's array is changed too.
        for(int i =0; i< prices.length ; i++) {
            // Works on bytes in the platform's default charset, where a comma is one byte, so only
            // the comma bytes are dropped and the other bytes are copied unchanged.
            byte[] bytes = prices[i].getBytes(); // 바이트 배열로 변환
            byte[] stripped;

            // The first pass only counts commas, so the output array can be sized exactly.
            int count = 0;// ,를 세는 변수
            for (int j = 0; j < bytes.length; j++) {
                if (bytes[j] == ',') {// ,발견
                    count++;
                }
            }

            // Example: "1,200,000" is 9 bytes with 2 commas, so the copy is 7 bytes long.
            stripped = new byte[bytes.length - count]; // 새로운 배열에 ,수만큼 길이 줄임

            // p reads the source while j writes the output; p moves ahead of j by one for each
            // comma skipped.
            int p = 0;
            for (int j = 0; j < stripped.length; j++) {
                if (bytes[p] != ',')// ,가 아닐때
                    stripped[j] = bytes[p];
                else // ,일때
                {
                    // On a comma, the read position moves one past it and the next byte is copied
                    // instead.
                    p++;
                    stripped[j] = bytes[p];
                }
                p++;
            }
            // Rebuilt with the default charset, matching getBytes above, so the digits come back
            // unchanged.
            prices[i] = new String(stripped);
        }
            // Returns the same array it received, now holding the comma-free strings.
            return prices;
    }
}
