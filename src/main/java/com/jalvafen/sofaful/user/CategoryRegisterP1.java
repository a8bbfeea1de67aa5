/*
 * First step of a category registration form: the user picks sell, repair or the both checkbox,
 * and the choice is stored in the host BaseFrameActivity's CRdata as "sell", "repair" or "both".
 * setData wires the fragment's own buttons and the next button, back button and checkbox that
 * belong to the host activity, then restores any earlier choice from CRdata. Pressing next checks
 * that a choice was made and saves it. It then moves to page 1 directly for new data, or, for
 * existing data, asks for confirmation through a chain of CustomDialog prompts that share the
 * dialog field.
 */
package com.jalvafen.sofaful.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/*카테고리 등록 폼 - sell, repair 중 선택 + both 또는 none 고르는 곳 */
public class CategoryRegisterP1 extends Fragment implements View.OnClickListener{

    /**
     * Frames behind the two buttons: the frame of the selected option is tinted semi-transparent
     * white, and the other frame is made transparent.
     */
    FrameLayout frame_sell, frame_repair;
    FrameLayout btn_sell, btn_repair;
    CheckBox check_both;
    Button next_btn;
    ImageButton back_btn;
    /**
     * Holds whichever dialog was created last, so each listener's dismiss acts on that one.
     */
    CustomDialog dialog;
    String register_item = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_category_register_p1, container, false);
        setData(v);
        return v;
    }

    public void setData(View v){
        frame_sell = v.findViewById(R.id.btn_sell_frame);
        frame_repair = v.findViewById(R.id.btn_repair_frame);
        btn_sell = v.findViewById(R.id.btn_sell);
        btn_sell.setOnClickListener(this);
        btn_repair = v.findViewById(R.id.btn_repair);
        btn_repair.setOnClickListener(this);

        // These views are looked up in the host activity, so the fragment works only inside a
        // BaseFrameActivity whose layout contains them.
        next_btn = ((BaseFrameActivity)getActivity()).findViewById(R.id.category_next_btn);
        next_btn.setOnClickListener(this);
        back_btn = ((BaseFrameActivity)getActivity()).findViewById(R.id.baseframe_back_btn);
        back_btn.setOnClickListener(this);
        check_both = (CheckBox)((BaseFrameActivity)getActivity()).findViewById(R.id.check_sell_repair);

        // Checking both clears the sell and repair selections, and unchecking does nothing.
        // Selecting either button unchecks both, so at most one choice is active.
        check_both.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    btn_sell.setSelected(false);
                    btn_repair.setSelected(false);
                    frame_sell.setBackgroundColor(Color.parseColor("#00000000"));
                    frame_repair.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });

        // saved 한 항목에 따라 처리
        String item = ((BaseFrameActivity)getActivity()).CRdata.getRegister_item();
        // Restores the saved choice. An empty value shows nothing selected, and any value outside
        // the four cases leaves the views as inflated.
        switch (item){
            case "":
                frame_sell.setBackgroundColor(Color.parseColor("#00000000"));
                frame_repair.setBackgroundColor(Color.parseColor("#00000000"));
                break;
            case "sell":
                btn_sell.setSelected(true);
                btn_repair.setSelected(false);
                frame_sell.setBackgroundColor(Color.parseColor("#7fffffff"));
                frame_repair.setBackgroundColor(Color.parseColor("#00000000"));
                break;
            case "repair":
                btn_repair.setSelected(true);
                btn_sell.setSelected(false);
                frame_repair.setBackgroundColor(Color.parseColor("#7fffffff"));
                frame_sell.setBackgroundColor(Color.parseColor("#00000000"));
                break;
            case "both":
                // setChecked here also fires the listener above, which clears the button
                // selections again.
                check_both.setChecked(true);
                btn_sell.setSelected(false);
                btn_repair.setSelected(false);
                frame_sell.setBackgroundColor(Color.parseColor("#00000000"));
                frame_repair.setBackgroundColor(Color.parseColor("#00000000"));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.baseframe_back_btn:
                ((BaseFrameActivity)getActivity()).finish();
                break;
            case R.id.btn_sell:
                btn_sell.setSelected(true);
                btn_repair.setSelected(false);
                check_both.setChecked(false);
                frame_sell.setBackgroundColor(Color.parseColor("#7fffffff"));
                frame_repair.setBackgroundColor(Color.parseColor("#00000000"));
                break;
            case R.id.btn_repair:
                btn_repair.setSelected(true);
                btn_sell.setSelected(false);
                check_both.setChecked(false);
                frame_repair.setBackgroundColor(Color.parseColor("#7fffffff"));
                frame_sell.setBackgroundColor(Color.parseColor("#00000000"));
                break;
            case R.id.category_next_btn:
                if(checkNecessary()) {
                    // Checked in the order sell, repair, both. checkNecessary has already ensured
                    // one of them holds, so register_item is never left empty here.
                    if(btn_sell.isSelected()) {
                        //데이터에 담기
                        register_item = "sell";
                    }
                    else if(btn_repair.isSelected()) {
                        //데이터에 담기
                        register_item = "repair";
                    }
                    else if(check_both.isChecked()){
                        //둘다
                        register_item = "both";
                    }
                    ((BaseFrameActivity)getActivity()).CRdata.setRegister_item(register_item);

                    // The choice is already written to CRdata at this point, so it stays saved
                    // even if the edit dialog is cancelled. Existing data asks for confirmation;
                    // new data goes straight to page 1.
                    if(!((BaseFrameActivity)getActivity()).CRdata.isNew){
                        dialog = new CustomDialog(getActivity(),
                                "카테고리를 수정하시겠습니까?",
                                "취소",
                                "확인",
                                modifyLeftListener,
                                modifyRightListener,
                                1);
                        dialog.setCancelable(true);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    }
                    else
                        ((BaseFrameActivity)getActivity()).Replace_Page(1);
                }
                break;
        }
    }

    /**
     * Returns false and shows a one-button notice when nothing is chosen, and in that case the
     * caller does nothing further.
     */
    public boolean checkNecessary(){
        if(!btn_sell.isSelected() && !btn_repair.isSelected() && !check_both.isChecked()){
            //sell, repair 둘다 선택하지 않음
            dialog = new CustomDialog(getActivity(),
                    "구분을 선택해 주세요.",
                    "확인",
                    checkNecessaryListener,
                    1
            );
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return false;
        }
        else
            return true;
    }

    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    View.OnClickListener modifyLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    /**
     * Confirming replaces dialog with a second prompt whose left button finishes the host activity
     * and whose right button continues to page 1. The first dialog must be dismissed before the
     * field is overwritten, because it can no longer be reached afterwards.
     */
    View.OnClickListener modifyRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            dialog = new CustomDialog(getActivity(),
                    "카테고리를 계속해서",
                    "수정하시겠습니까?",
                    "종료",
                    "계속",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((BaseFrameActivity)getActivity()).finish();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((BaseFrameActivity)getActivity()).Replace_Page(1);
                        }
                    },
                    2);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
    };
}
