/*
 * Second page of a multi-page referral form: a fragment that lets the user pick one of eight
 * category1 boxes, one of five category2 boxes and a place from a spinner, then writes those
 * choices into the host ReferralFrameActivity's RFdata. setData binds the views, restores the
 * earlier choices from RFdata and locks every input when the activity's isDetail flag is set. The
 * next button runs checkNecessary before setResult and moves forward one page. The back button
 * calls setResult without checking and moves back, so edits survive either direction.
 */
package com.jalvafen.sofaful.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class ReferralP2 extends Fragment implements View.OnClickListener {
    /**
     * next_btn lives in this fragment's layout, while back_btn is looked up in the host activity's
     * layout and is shared with the other pages.
     */
    Button next_btn,back_btn;
    /**
     * Checkbox groups that the click listeners below turn into single-choice groups; their indexes
     * are what RFdata stores.
     */
    CheckBox[] category1_boxes,category2_boxes;
    Spinner spinner_place;
    /**
     * Holds the open validation dialog so checkNecessaryListener can dismiss it; it is only
     * assigned when checkNecessary fails.
     */
    CustomDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.activity_referral_p2,container,false);
        setData(v);
        return v;
    }

    public void setData(View v){
        next_btn = v.findViewById(R.id.referral_next_btn);
        next_btn.setOnClickListener(this);

        // Setting this fragment as the listener on the activity's shared back button replaces
        // whatever page registered before, so the button reaches the page whose setData ran last.
        back_btn = ((ReferralFrameActivity)getActivity()).findViewById(R.id.referral_back_btn);
        back_btn.setOnClickListener(this);

        spinner_place = v.findViewById(R.id.spinner_place);
        // Item 0 of the place array acts as an unselected placeholder: the spinner greys it out
        // and checkNecessary refuses to continue while it is selected.
        String[] places_arr = getResources().getStringArray(R.array.place);
        ArrayList<String> places =  new ArrayList<>(Arrays.asList(places_arr));
        final ArrayAdapter<String> adapter_place = new ArrayAdapter<>(getContext(),R.layout.spinner_tel_style,places);
        adapter_place.setDropDownViewResource(R.layout.my_spinner_list);
        spinner_place.setAdapter(adapter_place);

        // The sizes 8 and 5 must match the number of lookups below and the loop bounds, or a slot
        // left null would throw when its listener is set.
        category1_boxes = new CheckBox[8];
        category2_boxes = new CheckBox[5];

        category1_boxes[0] = v.findViewById(R.id.category1_check1);
        category1_boxes[1] = v.findViewById(R.id.category1_check2);
        category1_boxes[2] = v.findViewById(R.id.category1_check3);
        category1_boxes[3] = v.findViewById(R.id.category1_check4);
        category1_boxes[4] = v.findViewById(R.id.category1_check5);
        category1_boxes[5] = v.findViewById(R.id.category1_check6);
        category1_boxes[6] = v.findViewById(R.id.category1_check7);
        category1_boxes[7] = v.findViewById(R.id.category1_check8);
        category2_boxes[0] = v.findViewById(R.id.category2_check1);
        category2_boxes[1] = v.findViewById(R.id.category2_check2);
        category2_boxes[2] = v.findViewById(R.id.category2_check3);
        category2_boxes[3] = v.findViewById(R.id.category2_check4);
        category2_boxes[4] = v.findViewById(R.id.category2_check5);



        for(int i =0; i<8;i++){
            category1_boxes[i].setOnClickListener(setRadioListener);
        }
        for(int i =0;i<5;i++){
            category2_boxes[i].setOnClickListener(CheckboxListener);
        }

        spinner_place.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The selected view is the spinner_tel_style row, which must be a TextView for
                // this cast; real places show black text and the placeholder keeps the grey hint
                // colour.
                View c =spinner_place.getSelectedView();
                if(position != 0){
                    ((TextView)c).setTextColor(Color.parseColor("#000000"));
                }else{
                    ((TextView)c).setTextColor(Color.parseColor("#9d9d9c"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // RFdata holds indexes, not ids: now_plate must lie in 0..7 and now_material in 0..4, or
        // the array lookups below throw. Restoring with setChecked does not fire the click
        // listeners, so no other box is cleared here.
        int now_plate = ((ReferralFrameActivity)getActivity()).RFdata.getCheckbox_category1();
        int now_material = ((ReferralFrameActivity)getActivity()).RFdata.getMaterial();
        category1_boxes[now_plate].setChecked(true);
        category2_boxes[now_material].setChecked(true);
        spinner_place.setSelection(((ReferralFrameActivity)getActivity()).RFdata.getPlace());

        // In detail mode the form is read-only: the spinner and every checkbox are disabled, while
        // the next and back buttons stay active for navigation.
        if(((ReferralFrameActivity)getActivity()).isDetail){
            spinner_place.setEnabled(false);
            for(int i =0; i<category1_boxes.length;i++){
                category1_boxes[i].setEnabled(false);
            }
            for(int i = 0 ;i<category2_boxes.length ;i++){
                category2_boxes[i].setEnabled(false);
            }
        }
    }
    /**
     * Makes category1 behave like a radio group. A click has already toggled the box, so it is
     * forced back to checked, which keeps a second click on the selected box from leaving the
     * group empty. Example: clicking category1_check3 sets checked_btn to 2, rechecks index 2 and
     * clears indexes 0, 1 and 3 to 7.
     */
    View.OnClickListener setRadioListener =new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            int checked_btn = 0;
            switch (view.getId()){
                case R.id.category1_check1:
                    category1_boxes[0].setChecked(true);
                    checked_btn = 0;
                    break;
                case R.id.category1_check2:
                    category1_boxes[1].setChecked(true);
                    checked_btn = 1;
                    break;
                case R.id.category1_check3:
                    category1_boxes[2].setChecked(true);
                    checked_btn = 2;
                    break;
                case R.id.category1_check4:
                    category1_boxes[3].setChecked(true);
                    checked_btn = 3;
                    break;
                case R.id.category1_check5:
                    category1_boxes[4].setChecked(true);
                    checked_btn = 4;
                    break;
                case R.id.category1_check6:
                    category1_boxes[5].setChecked(true);
                    checked_btn = 5;
                    break;
                case R.id.category1_check7:
                    category1_boxes[6].setChecked(true);
                    checked_btn = 6;
                    break;
                case R.id.category1_check8:
                    category1_boxes[7].setChecked(true);
                    checked_btn = 7;
                    break;
            }
            for(int i = 0 ;i<category1_boxes.length;i++){
                if(i != checked_btn)
                    category1_boxes[i].setChecked(false);
            }
        }
    };

    /**
     * Same single-choice rule as setRadioListener, applied to the five category2 boxes.
     */
    View.OnClickListener CheckboxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int checked_btn = 0;
            switch (view.getId()){
                case R.id.category2_check1:
                    category2_boxes[0].setChecked(true);
                    checked_btn = 0;
                    break;
                case R.id.category2_check2:
                    category2_boxes[1].setChecked(true);
                    checked_btn = 1;
                    break;
                case R.id.category2_check3:
                    category2_boxes[2].setChecked(true);
                    checked_btn = 2;
                    break;
                case R.id.category2_check4:
                    category2_boxes[3].setChecked(true);
                    checked_btn = 3;
                    break;
                case R.id.category2_check5:
                    category2_boxes[4].setChecked(true);
                    checked_btn = 4;
                    break;
            }
            for(int i =0; i<category2_boxes.length;i++){
                if(i != checked_btn)
                    category2_boxes[i].setChecked(false);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Next only advances after checkNecessary passes and the choices are saved; a failed check
        // leaves the page in place with the dialog shown.
        switch (view.getId()){
            case R.id.referral_next_btn:
                if(checkNecessary()){
                    setResult();
                    ((ReferralFrameActivity)getActivity()).Replace_Page(1);
                }
                break;
            case R.id.referral_back_btn:
                // Going back saves without validation, so a placeholder place can be stored as
                // position 0 and restored when the user returns.
                setResult();
                ((ReferralFrameActivity)getActivity()).Replace_Page(-1);
                break;
        }
    }

    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };
    public boolean checkNecessary(){
        // Position 0 is the placeholder, so a dialog asks the user to choose a place and false
        // blocks navigation; any other position passes.
        if(spinner_place.getSelectedItemPosition() == 0){
            dialog = new CustomDialog(getActivity(),"장소 항목을 선택해 주세요.","확인",checkNecessaryListener,1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return false;
        }
        return true;
    }

    public void setResult(){
        int plate_num = 0;
        int material_num = 0;
        // The loops keep the last checked index; with the listeners enforcing one box per group
        // this is the only checked one, and an empty group falls back to 0.
        for(int i = 0 ;i<category1_boxes.length;i++){
            if(category1_boxes[i].isChecked()){
                plate_num = i;
            }
        }

        for(int i = 0 ;i<category2_boxes.length ;i++){
            if(category2_boxes[i].isChecked()){
                material_num = i;
            }
        }

        ((ReferralFrameActivity)getActivity()).RFdata.setCheckbox_category1(plate_num);
        ((ReferralFrameActivity)getActivity()).RFdata.setMaterial(material_num);
        ((ReferralFrameActivity)getActivity()).RFdata.setPlace(spinner_place.getSelectedItemPosition());
    }
}
