/*
 * Third page of the referral form: a fragment collecting a size, a set of category4 options and a
 * design, and storing them in the host ReferralFrameActivity's RFdata. Size comes either from one
 * of three single-choice boxes, stored as 4, 3 or 2, or from a number typed into et_size, and
 * choosing one clears the other. Category4 allows several boxes and must have at least one checked
 * before next advances; design uses two exclusive boxes plus a third that checks both. Next and
 * back both call setResult before Replace_Page moves one page forward or back.
 */
package com.jalvafen.sofaful.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

public class ReferralP3 extends Fragment implements View.OnClickListener {
    Button next_btn,back_btn;
    CheckBox[] category3_boxes,category4_boxes,category5_boxes;
    CustomDialog dialog;
    /**
     * Free-form size entry; a non-empty value overrides any checked size box when saving.
     */
    EditText et_size;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.activity_referral_p3,container,false);
        setData(v);
        return v;
    }

    public void setData(View v){
        next_btn = v.findViewById(R.id.referral_next_btn);
        next_btn.setOnClickListener(this);

        // The back button belongs to the activity and is shared across pages, so this registration
        // takes it over from the previous page.
        back_btn = ((ReferralFrameActivity)getActivity()).findViewById(R.id.referral_back_btn);
        back_btn.setOnClickListener(this);

        category3_boxes = new CheckBox[3];
        category4_boxes = new CheckBox[5];
        category5_boxes = new CheckBox[3];


        et_size = v.findViewById(R.id.et_size_category);
        // Touching the size field unchecks all three size boxes so the typed value is the only
        // size choice. Returning false lets the EditText still take focus and place the cursor; it
        // runs for every touch event, not just the first. The boxes it clears are filled in below,
        // before any touch can arrive.
        et_size.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                for(int i =0; i<category3_boxes.length;i++){
                    category3_boxes[i].setChecked(false);
                }
                return false;
            }
        });

        category3_boxes[0] = v.findViewById(R.id.category3_check1);
        category3_boxes[1] = v.findViewById(R.id.category3_check2);
        category3_boxes[2] = v.findViewById(R.id.category3_check3);
        category4_boxes[0] = v.findViewById(R.id.category4_check1);
        category4_boxes[1] = v.findViewById(R.id.category4_check2);
        category4_boxes[2] = v.findViewById(R.id.category4_check3);
        category4_boxes[3] = v.findViewById(R.id.category4_check4);
        category4_boxes[4] = v.findViewById(R.id.category4_check5);
        category5_boxes[0] = v.findViewById(R.id.design_check1);
        category5_boxes[1] = v.findViewById(R.id.design_check2);
        category5_boxes[2] = v.findViewById(R.id.design_check3);

        for(int i =0; i<category3_boxes.length;i++){
            category3_boxes[i].setOnClickListener(CheckboxListener);
        }
        ////////////// 크기 라디오 버튼
        int size = ((ReferralFrameActivity)getActivity()).RFdata.getSize_category();

        if(size == 0){//기본 값
        }else if(size == 4){
            category3_boxes[0].setChecked(true);
        }else if( size == 3){
            category3_boxes[1].setChecked(true);
        }else if (size == 2){
            category3_boxes[2].setChecked(true);
        }else{
            et_size.setText(String.valueOf(size));
        }

        ////////////// 기타 체크박스
        ArrayList<Integer> etc = ((ReferralFrameActivity)getActivity()).RFdata.getCheckbox_category4();
        // Each stored category4 entry is a box index and must be in 0..4.
        for(int i=0;i<etc.size();i++){
            category4_boxes[etc.get(i)].setChecked(true);
        }

        ////////////// 디자인
        for(int i =0; i< category5_boxes.length-1 ;i++){
            category5_boxes[i].setOnClickListener(CheckboxListener2);
        }
        // The third design box means both: checking it checks boxes 0 and 1, unchecking it clears
        // all three.
        category5_boxes[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(category5_boxes[2].isChecked()){
                    category5_boxes[0].setChecked(true);
                    category5_boxes[1].setChecked(true);
                }else{
                    category5_boxes[0].setChecked(false);
                    category5_boxes[1].setChecked(false);
                    category5_boxes[2].setChecked(false);
                }
            }
        });
        int design = ((ReferralFrameActivity)getActivity()).RFdata.getDesign();
        // Restoring with setChecked does not run the click listeners, so design 2 can check all
        // three boxes without CheckboxListener2 clearing any; other values leave the group
        // unchecked.
        switch (design){
            case 0:
                category5_boxes[0].setChecked(true);
                break;
            case 1:
                category5_boxes[1].setChecked(true);
                break;
            case 2:
                category5_boxes[0].setChecked(true);
                category5_boxes[1].setChecked(true);
                category5_boxes[2].setChecked(true);
                break;
        }

        if(((ReferralFrameActivity)getActivity()).isDetail){
            et_size.setEnabled(false);
            for(int i = 0; i<category3_boxes.length;i++){
                category3_boxes[i].setEnabled(false);
            }
            for(int i =0; i<category4_boxes.length;i++){
                category4_boxes[i].setEnabled(false);
            }
            for(int i = 0; i<category5_boxes.length;i++){
                category5_boxes[i].setEnabled(false);
            }
        }

    }
    /**
     * Single-choice rule for the size boxes: the clicked box is forced checked and the others
     * cleared. Picking a box also empties et_size, drops its focus and hides the keyboard through
     * the activity's imm, so a typed size cannot override the box in setResult.
     */
    View.OnClickListener CheckboxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int checked_btn = 0;
            switch (view.getId()){
                case R.id.category3_check1:
                    category3_boxes[0].setChecked(true);
                    checked_btn = 0;
                    break;
                case R.id.category3_check2:
                    category3_boxes[1].setChecked(true);
                    checked_btn = 1;
                    break;
                case R.id.category3_check3:
                    category3_boxes[2].setChecked(true);
                    checked_btn = 2;
                    break;
            }
            for(int i =0; i<category3_boxes.length;i++){
                if(i != checked_btn)
                    category3_boxes[i].setChecked(false);
            }

            et_size.setText("");
            et_size.clearFocus();
            ((ReferralFrameActivity)getActivity()).imm.hideSoftInputFromWindow(et_size.getWindowToken(),0);
        }
    };

    /**
     * Makes design boxes 0 and 1 exclusive; the clearing loop also covers index 2, so picking one
     * box after choosing both drops the both state. Example: clicking design_check2 keeps index 1
     * and clears 0 and 2.
     */
    View.OnClickListener CheckboxListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int checked_btn = 0;
            switch (view.getId()){
                case R.id.design_check1:
                    category5_boxes[0].setChecked(true);
                    checked_btn = 0;
                    break;
                case R.id.design_check2:
                    category5_boxes[1].setChecked(true);
                    checked_btn = 1;
                    break;
            }
            for(int i =0; i<category5_boxes.length;i++){
                if(i != checked_btn)
                    category5_boxes[i].setChecked(false);
            }
        }
    };

    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };

    @Override
    public void onClick(View view) {
        // Next requires at least one category4 box; the loop stops at the first checked one.
        // Without one, a dialog is shown and the page stays put.
        boolean checked = false;
        switch (view.getId()){
            case R.id.referral_next_btn:
                for(int i = 0;i<category4_boxes.length;i++){
                    if(category4_boxes[i].isChecked()){
                        checked = true;
                        break;
                    }
                }
                if(checked){
                    setResult();
                    ((ReferralFrameActivity)getActivity()).Replace_Page(1);
                }else{
                    dialog = new CustomDialog(getActivity(),"기타 옵션을 선택해 주세요.","확인",checkNecessaryListener,1);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }
                break;
            case R.id.referral_back_btn:
                setResult();
                ((ReferralFrameActivity)getActivity()).Replace_Page(-1);
                break;
        }
    }

    /**
     * Size starts at 4, is replaced by the mapping of a checked box and then by et_size's number
     * if the field is not empty: box index 1 with an empty field gives 3, while a typed 7 gives 7
     * whatever box is checked.
     */
    public void setResult(){
        ArrayList<Integer> checked_etc_arr = new ArrayList<>();
        int size_category =4;  //기본값

        for(int i = 0; i<category3_boxes.length;i++){
            if(category3_boxes[i].isChecked()){
                switch (i){
                    case 0 :
                        size_category = 4; break;
                    case 1 :
                        size_category = 3; break;
                    case 2 :
                        size_category = 2; break;
                }
            }
        }

        if(!et_size.getText().toString().equals(""))
            size_category = Integer.parseInt(et_size.getText().toString());

        for(int i = 0;i<category4_boxes.length;i++){
            if(category4_boxes[i].isChecked()){
                checked_etc_arr.add(i);
            }
        }
        // The both box is tested first so a group with all three checked saves 2; with nothing
        // checked the default 0 is saved.
        int checked_design =0;  //기본 값
        if(category5_boxes[2].isChecked()){
            checked_design = 2;
        }else if(category5_boxes[0].isChecked()){
            checked_design = 0;
        }else if(category5_boxes[1].isChecked()){
            checked_design = 1;
        }

        ((ReferralFrameActivity)getActivity()).RFdata.setSize_category(size_category);
        ((ReferralFrameActivity)getActivity()).RFdata.setCheckbox_category4(checked_etc_arr);
        ((ReferralFrameActivity)getActivity()).RFdata.setDesign(checked_design);

    }
}
