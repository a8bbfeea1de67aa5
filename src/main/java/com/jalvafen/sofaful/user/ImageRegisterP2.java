/*
 * Fragment that collects a seller's shop title, introduction, open days, parking choice and
 * consultation hours, prefilled from the host BaseFrameActivity's IRdata when that record is not
 * new. onCreateView allocates the lists and calls setData, which binds views and listeners.
 * Pressing write runs checkNecessary, then a confirm dialog whose OK runs okRightListener →
 * setResult, which copies the inputs into IRdata, writes them to Firebase and shows a completion
 * dialog. That dialog's OK (finishSingleListener) writes the status and finishes the activity with
 * a result. Every dialog is kept in the one shared dialog field, so each dismiss listener closes
 * the most recently shown dialog.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Date;

/**
 * Handles clicks for the write button, the toolbar back button and the seven open-day checkboxes;
 * open-day ids match no case in onClick, so those clicks only toggle the box.
 */
public class ImageRegisterP2 extends Fragment implements View.OnClickListener{

    EditText et_title;
    EditText et_inform;
    ImageButton btn_back;
    Button btn_write;
    Button btn_watch1;
    Button btn_watch2;
    /**
     * Index i corresponds to openday_check(i+1); these indices are exactly what is stored in and
     * read back from IRdata's opendays list.
     */
    CheckBox[] opendays;
    /**
     * Two checkboxes used as a radio pair; index 0 maps to parking value 0 and index 1 to value 1.
     */
    CheckBox[] parking;
    /**
     * Hours and minutes are in 24-hour form, as delivered by the TimePickerDialog opened with
     * is24HourView true.
     */
    int startHour;
    int startMinute;
    int finishHour;
    int finishMinute;
    BaseFrameActivity activity;
    ArrayList<Integer> get_img_pos;
    ArrayList<seller_ImageData> get_img_data;
    ArrayList<seller_ImageData> get_img_url;
    ArrayList<Uri> imgset;
    CustomDialog dialog;
    private FirebaseAuth mAuth;
    int imageupdateCheck=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_image_register_p2, container, false);

        // Cleared on entry so the activity's isChanged flag only becomes true again once setResult
        // has saved data.
        if(((BaseFrameActivity)getActivity()).isChanged){
            ((BaseFrameActivity)getActivity()).isChanged=false;
        }

        imgset = new ArrayList<Uri>();
        get_img_data = new ArrayList<seller_ImageData>();
        get_img_pos = new ArrayList<Integer>();
        get_img_url = new ArrayList<seller_ImageData>();

        mAuth = FirebaseAuth.getInstance();

        setData(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException unless the host is a BaseFrameActivity, which
        // every later getActivity() cast also relies on.
        activity = (BaseFrameActivity) context;
        activity.baseTitle.setText("이미지 등록 및 소개글 작성");
    }

    @Override
    public void onDestroy() {
        //Loading Dialog Close
        if (progressloading != null && progressloading.isShowing()) {
            progressloading.dismiss();
        }
        super.onDestroy();
    }

    Customloading progressloading;
    public void setData(View view){
        progressloading = new Customloading(view.getContext());
        et_title = (EditText)view.findViewById(R.id.shop_title);
        et_inform = (EditText)view.findViewById(R.id.shop_inform);

        // On touch, the parent is asked not to intercept events so the multi-line field scrolls
        // its own text instead of the surrounding layout, and interception is allowed again on
        // ACTION_UP. Returning false lets the EditText process the event normally.
        et_inform.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.shop_inform){
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking drops the pointer-index bits so multi-touch actions still compare
                    // equal to ACTION_UP.
                    switch (motionEvent.getAction()&MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    return false;
                }else{
                    return false;
                }
            }
        });

        btn_write = (Button)view.findViewById(R.id.write_btn);
        btn_watch1 = (Button)view.findViewById(R.id.watch1);
        btn_watch2 = (Button)view.findViewById(R.id.watch2);
        // The back button belongs to the activity's toolbar, not this fragment's layout, so it is
        // looked up on the activity; its clicks reach the baseframe_back_btn case of onClick.
        btn_back = (ImageButton)((BaseFrameActivity)getActivity()).findViewById(R.id.baseframe_back_btn);
        btn_back.setOnClickListener(this);
        ((BaseFrameActivity)getActivity()).toolbar_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseFrameActivity)getActivity()).setResult(Activity.RESULT_OK,
                        (new Intent()).putExtra("isHome",true));
                ((BaseFrameActivity)getActivity()).finish();
            }
        });

        opendays = new CheckBox[7];
        parking = new CheckBox[2];

        btn_write.setOnClickListener(this);
        btn_watch1.setOnClickListener(timePickerListener);
        btn_watch2.setOnClickListener(timePickerListener);
        opendays[0] = (CheckBox)view.findViewById(R.id.openday_check1);
        opendays[1] = (CheckBox)view.findViewById(R.id.openday_check2);
        opendays[2] = (CheckBox)view.findViewById(R.id.openday_check3);
        opendays[3] = (CheckBox)view.findViewById(R.id.openday_check4);
        opendays[4] = (CheckBox)view.findViewById(R.id.openday_check5);
        opendays[5] = (CheckBox)view.findViewById(R.id.openday_check6);
        opendays[6] = (CheckBox)view.findViewById(R.id.openday_check7);
        parking[0] = (CheckBox)view.findViewById(R.id.parking_check1);
        parking[1] = (CheckBox)view.findViewById(R.id.parking_check2);

        for (int i=0;i<7;i++){
            opendays[i].setOnClickListener(this);
        }
        for(int i=0;i<2;i++){
            parking[i].setOnClickListener(radioListener);
        }
        // Default parking selection is the second box (value 1) unless existing data overrides it
        // below.
        parking[1].setChecked(true);

        // Both times default to 00:00; equal times pass checkNecessary because only a start
        // strictly after the finish is rejected.
        startHour = startMinute = finishHour = finishMinute = 0;
        btn_watch1.setText("00 : 00");
        btn_watch2.setText("00 : 00");


        // For an existing record, the fields are filled from IRdata and isModify is set so the
        // result intent reports a modification.
        if(!((BaseFrameActivity)getActivity()).IRdata.isNew){
            isModify=true;
            et_title.setText(((BaseFrameActivity)getActivity()).IRdata.getShop_title());
            et_inform.setText(((BaseFrameActivity)getActivity()).IRdata.getShop_inform());
            ArrayList<Integer> opnd = ((BaseFrameActivity)getActivity()).IRdata.getOpendays();
            if(opnd!=null) {
                for (int i = 0; i < opnd.size(); i++) {
                    // Each stored index must be in 0..6, otherwise the array access throws.
                    opendays[opnd.get(i)].setChecked(true);
                }
            }
            // Parking value 0 selects the first box; any other value selects the second.
            if(((BaseFrameActivity)getActivity()).IRdata.getParking()==0){
                parking[0].setChecked(true);
                parking[1].setChecked(false);
            }else{
                parking[0].setChecked(false);
                parking[1].setChecked(true);
            }
            startHour = ((BaseFrameActivity)getActivity()).IRdata.getStart_hour();
            startMinute = ((BaseFrameActivity)getActivity()).IRdata.getStart_min();
            finishHour = ((BaseFrameActivity)getActivity()).IRdata.getEnd_hour();
            finishMinute = ((BaseFrameActivity)getActivity()).IRdata.getEnd_min();
            // changeTime pads each part, so 9 and 5 display as "09 : 05".
            btn_watch1.setText(changeTime(startHour)+" : "+changeTime(startMinute));
            btn_watch2.setText(changeTime(finishHour)+" : "+changeTime(finishMinute));
        }else{
            isModify=false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.write_btn:
                // checkNecessary already shows its own error dialog on failure, so nothing else
                // happens here. In both branches, which differ only in wording, cancel just
                // dismisses and confirm runs okRightListener.
                if(checkNecessary()) {
                    if (!((BaseFrameActivity) getActivity()).IRdata.isNew) {
                        dialog = new CustomDialog(getActivity(),
                                "입력하신 제목 및 소개글을", "수정하시겠습니까?", "취소",
                                "확인", checkNecessaryListener, okRightListener, 2);
                        dialog.setCancelable(true);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    } else {
                        dialog = new CustomDialog(getActivity(),
                                "입력한 제목 및 소개글을", "등록하시겠습니까?", "취소", "확인",
                                checkNecessaryListener, okRightListener, 2);
                        dialog.setCancelable(true);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    }
                }
                break;
            case R.id.baseframe_back_btn:
                ((BaseFrameActivity)getActivity()).Replace_Page(-1);
                break;
        }
    }


    /**
     * One listener serves both time buttons; the clicked view is kept in v so the later onTimeSet
     * callback knows which pair of fields to update. The picker opens at the currently stored
     * time.
     */
    View.OnClickListener timePickerListener = new View.OnClickListener() {
        View v;
        @Override
        public void onClick(View myv) {
            v=myv;
            int hour, min;

            // Any view other than watch1 is treated as the finish-time button.
            if (v.getId() == R.id.watch1) {
                hour = startHour;
                min = startMinute;
            } else {
                hour = finishHour;
                min = finishMinute;
            }


            new TimePickerDialog(getActivity(),
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hour, int minute) {
                            switch (v.getId()) {
                                case R.id.watch1:
                                    startHour = hour;
                                    startMinute = minute;
                                    btn_watch1.setText(changeTime(startHour) + " : " + changeTime(startMinute));
                                    break;
                                case R.id.watch2:
                                    finishHour = hour;
                                    finishMinute = minute;
                                    btn_watch2.setText(changeTime(finishHour) + " : " + changeTime(finishMinute));
                                    break;
                            }
                        }
                    }, hour, min, true).show();
        }
    };

    /**
     * mStatus is computed in setResult and written to Firebase later by finishSingleListener.
     * isNew keeps IRdata.isNew from before setResult clears it, so the completion message can tell
     * registration from modification.
     */
    int mStatus=0;
    boolean isNew, isModify;
    /**
     * Clicking one parking box unchecks the other. Clicking the already-checked box unchecks it
     * and leaves both off, in which case setResult leaves IRdata's parking value unchanged.
     */
    View.OnClickListener radioListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.parking_check1){
                parking[1].setChecked(false);
            }
            else if (view.getId()==R.id.parking_check2){
                parking[0].setChecked(false);
            }
        }
    };

    /**
     * Checks run in order (title, introduction, time order); the first failure shows one dialog
     * and returns false. Only a completely empty string fails, so whitespace-only text passes.
     */
    public boolean checkNecessary(){

        if(et_title.getText().toString().equals("")){
            dialog = new CustomDialog(getActivity(),"샵 메인 제목을","입력해 주세요.",
                    "확인", checkNecessaryListener,2);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return false;
        }else if(et_inform.getText().toString().equals("")){
            dialog = new CustomDialog(getActivity(),"샵 소개 내용을","입력해 주세요.",
                    "확인", checkNecessaryListener,2);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return false;
        }
        else {
            // Both Dates share the same fixed date and second, so only hour and minute decide the
            // comparison. Example: start 18:00 and finish 09:00 makes startTime after finishTime,
            // so it is rejected; 09:00 to 18:00 passes.
            Date startTime = new Date(1,1,1,startHour,startMinute,1);
            Date finishTime = new Date(1,1,1,finishHour,finishMinute,1);
            if(startTime.after(finishTime)){
                dialog = new CustomDialog(getActivity(),"상담가능 시간을 확인해 주세요.",
                        "확인", checkNecessaryListener,1);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
                return false;
            }else {
                return true;
            }
        }
    }

    /**
     * Shared by the error dialogs and the confirm dialog's cancel button; it dismisses whatever
     * dialog the field currently holds.
     */
    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };

    /**
     * Runs from the completion dialog after setResult has set mStatus. It writes that status under
     * SellerShopDatas/<shop_key>/status, then returns UI, SD and isModify to the caller and
     * finishes.
     */
    View.OnClickListener finishSingleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
            Log.d("진입3",",,,");
            FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(
                    ((BaseFrameActivity)getActivity()).UI.shop_key).child("status").setValue(mStatus);
            Intent intent = new Intent();
            intent.putExtra("userdata",((BaseFrameActivity)getActivity()).UI);
            intent.putExtra("sellerdata",((BaseFrameActivity)getActivity()).SD);
            intent.putExtra("isModify", isModify);
            ((BaseFrameActivity)getActivity()).setResult(Activity.RESULT_OK, intent);
            ((BaseFrameActivity)getActivity()).finish();
        }
    };
    /**
     * The loading dialog is shown only while the activity is not finishing, and setResult then
     * runs synchronously on the UI thread.
     */
    View.OnClickListener okRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
            if (!getActivity().isFinishing()) {
                //show dialog
                progressloading.show();
            }

            setResult();
        }
    };

    public void setResult(){
        // Must be read before IRdata.isNew is set to false further down, or an initial
        // registration would be reported as a modification.
        isNew = ((BaseFrameActivity)getActivity()).IRdata.isNew;
        ((BaseFrameActivity)getActivity()).IRdata.setShop_title(et_title.getText().toString());
        ((BaseFrameActivity)getActivity()).IRdata.setShop_inform(et_inform.getText().toString());
        ((BaseFrameActivity)getActivity()).IRdata.setStart_hour(startHour);
        ((BaseFrameActivity)getActivity()).IRdata.setStart_min(startMinute);
        ((BaseFrameActivity)getActivity()).IRdata.setEnd_hour(finishHour);
        ((BaseFrameActivity)getActivity()).IRdata.setEnd_min(finishMinute);
        // Collects the indices of the checked days; checking the first and third boxes gives [0,
        // 2], the form setData reads back.
        ArrayList<Integer> opnd = new ArrayList<Integer>();
        for(int i=0;i<opendays.length;i++){
            if (opendays[i].isChecked()) opnd.add(i);
        }

        ((BaseFrameActivity)getActivity()).IRdata.setOpendays(opnd);

        if(parking[0].isChecked()){
            ((BaseFrameActivity)getActivity()).IRdata.setParking(0);
        }else if(parking[1].isChecked()){
            ((BaseFrameActivity)getActivity()).IRdata.setParking(1);
        }


        ((BaseFrameActivity)getActivity()).IRdata.isNew = false;

        ((BaseFrameActivity)getActivity()).SD.setImageData(((BaseFrameActivity)getActivity()).IRdata);
        ((BaseFrameActivity)getActivity()).isChanged=true;

        // The write starts without a completion listener, so the loading dialog dismissed below
        // does not wait for it to finish.
        FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(((BaseFrameActivity)getActivity()).UI.shop_key).child(
                "imageData").setValue(((BaseFrameActivity)getActivity()).IRdata);

        mStatus = 0;
        // Status becomes 3 while the seller's category data is still new, otherwise 0, and is
        // mirrored into SD.status.
        if (((BaseFrameActivity)getActivity()).SD.getCategoryData().isNew) {
            mStatus=3;
        }
        ((BaseFrameActivity)getActivity()).SD.status=mStatus;

        progressloading.dismiss();

        // The completion dialog cannot be cancelled, so the user must press OK, which runs
        // finishSingleListener and ends the activity.
        if(isNew) {
            dialog = new CustomDialog(getActivity(), "제목 및 소개글 등록 완료.", "확인",
                    finishSingleListener, 1);
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }else{
            dialog = new CustomDialog(getActivity(), "제목 및 소개글이", "수정 완료되었습니다.",
                    "확인", finishSingleListener,2);
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
    }

    /**
     * Pads values 0–9 with a leading zero for display: 7 gives "07", while 12 stays "12".
     */
    public String changeTime(int num){
        if(num/10==0){
            return "0"+num;
        }else{
            return String.valueOf(num);
        }
    }
}
