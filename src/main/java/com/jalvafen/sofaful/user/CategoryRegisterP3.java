/*
 * Handles a size group of four boxes that behave as a single choice and an options group of five
 * independent boxes. setData binds the activity's next and back buttons to this fragment, restores
 * the size from a stored code and the options from stored indices. setResult turns the checked
 * size box back into that code. onClick saves on back; on next it validates through
 * checkNecessary, saves, and then either calls Replace_Page(1) or, for an existing record, chains
 * confirmation dialogs through the shared dialog field.
 */
package com.jalvafen.sofaful.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import java.util.ArrayList;

public class CategoryRegisterP3 extends Fragment implements View.OnClickListener {
    Button next_btn;
    ImageButton back_btn;
    /**
     * Size boxes, in the index order that maps to the stored codes 4, 3, 2 and 0.
     */
    CheckBox[] category3_boxes;
    CheckBox[] category4_boxes;
    CustomDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_category_register_p3, container, false);
        setData(v);
        return v;
    }

    public void setData(View v) {
        next_btn = (Button) ((BaseFrameActivity) getActivity()).findViewById(R.id.category_next_btn);
        next_btn.setOnClickListener(this);
        back_btn = (ImageButton) ((BaseFrameActivity) getActivity()).findViewById(R.id.baseframe_back_btn);
        back_btn.setOnClickListener(this);

        category3_boxes = new CheckBox[4];
        category4_boxes = new CheckBox[5];

        category3_boxes[0] = (CheckBox)v.findViewById(R.id.category3_check1);
        category3_boxes[1] = (CheckBox)v.findViewById(R.id.category3_check2);
        category3_boxes[2] = (CheckBox)v.findViewById(R.id.category3_check3);
        category3_boxes[3] = (CheckBox)v.findViewById(R.id.category3_check4);

        // Uses click listeners rather than checked-change listeners, so the programmatic
        // setChecked calls in the restore and in CheckboxListener never re-enter this code.
        for (int i = 0; i < category3_boxes.length; i++)
            category3_boxes[i].setOnClickListener(CheckboxListener);

        category4_boxes[0] = (CheckBox)v.findViewById(R.id.category4_check1);
        category4_boxes[1] = (CheckBox)v.findViewById(R.id.category4_check2);
        category4_boxes[2] = (CheckBox)v.findViewById(R.id.category4_check3);
        category4_boxes[3] = (CheckBox)v.findViewById(R.id.category4_check4);
        category4_boxes[4] = (CheckBox)v.findViewById(R.id.category4_check5);

        // Stored size value -> box index: 4 -> 0, 3 -> 1, 2 -> 2, 0 -> 3
        int tmp = ((BaseFrameActivity)getActivity()).CRdata.getSize_category();
        switch (tmp) {
            case 0:
                category3_boxes[3].setChecked(true);
                break;
            case 2:
                category3_boxes[2].setChecked(true);
                break;
            case 3:
                category3_boxes[1].setChecked(true);
                break;
            case 4:
                category3_boxes[0].setChecked(true);
                break;
            default:
                category3_boxes[0].setChecked(true);
        }

        // Stored option indices must lie within 0..4; a null list leaves every option unchecked.
        if (((BaseFrameActivity)getActivity()).CRdata.getCheckbox_category4() != null) {
            ArrayList<Integer> tmp2 = ((BaseFrameActivity) getActivity()).CRdata.getCheckbox_category4();
            for (int i = 0; i < tmp2.size(); i++) {
                category4_boxes[tmp2.get(i)].setChecked(true);
            }
        }
    }

    // Size boxes behave like radio buttons: only the clicked one stays checked
    View.OnClickListener CheckboxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click has already toggled the box before this runs, so clicking the checked box
            // unchecks it first; setting it true again keeps one box checked. The loop below then
            // clears every other box. Example: with box 0 checked, clicking box 2 leaves only box
            // 2 checked.
            int index = 0;
            switch (v.getId()) {
                case R.id.category3_check1:
                    category3_boxes[0].setChecked(true);
                    index = 0;
                    break;
                case R.id.category3_check2:
                    category3_boxes[1].setChecked(true);
                    index = 1;
                    break;
                case R.id.category3_check3:
                    category3_boxes[2].setChecked(true);
                    index = 2;
                    break;
                case R.id.category3_check4:
                    category3_boxes[3].setChecked(true);
                    index = 3;
            }

            for (int i = 0; i < category3_boxes.length; i++) {
                if (i != index)
                    category3_boxes[i].setChecked(false);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Back saves without validation and then calls Replace_Page(-1); next saves only after
        // checkNecessary passes.
        switch (view.getId()) {
            case R.id.baseframe_back_btn:
                setResult();
                ((BaseFrameActivity)getActivity()).Replace_Page(-1);
                break;
            case R.id.category_next_btn:
                if (checkNecessary()) {
                    // Saved before any confirmation dialog, so CRdata changes even if the user
                    // cancels it.
                    setResult();
                    if (((BaseFrameActivity)getActivity()).CRdata.isNew)
                        ((BaseFrameActivity) getActivity()).Replace_Page(1);
                    else {
                        dialog = new CustomDialog(getActivity(), "카테고리를 수정하시겠습니까?", "취소", "확인", modifyLeftListener, modifyRightListener, 1);
                        dialog.setCancelable(true);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    }
                }
                break;
        }
    }

    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    /**
     * The size check normally passes, because setData checks one box and clicks cannot leave none
     * checked. The options check requires at least one of the five boxes. The first failure shows
     * one dialog and returns false.
     */
    public boolean checkNecessary() {
        boolean flag = false;
        for (int i = 0; i < category3_boxes.length; i++) {
            if (category3_boxes[i].isChecked()) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            dialog = new CustomDialog(getActivity(), "크기를 선택해 주세요.", "확인", checkNecessaryListener, 1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return false;
        }

        flag = false;
        for (int i = 0; i < category4_boxes.length; i++) {
            if (category4_boxes[i].isChecked()) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            dialog = new CustomDialog(getActivity(), "기타 옵션을 선택해 주세요.", "확인", checkNecessaryListener, 1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return false;
        }
        return true;
    }

    View.OnClickListener modifyLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    /**
     * Confirming replaces the dialog with a second one whose buttons either finish the activity or
     * call Replace_Page(1).
     */
    View.OnClickListener modifyRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            dialog = new CustomDialog(getActivity(), "카테고리를 계속해서", "수정하시겠습니까?", "종료","계속", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((BaseFrameActivity)getActivity()).finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((BaseFrameActivity) getActivity()).Replace_Page(1);
                }
            }, 2);

            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
    };

    /**
     * Starts at 4, so an all-unchecked group stores the first box's code; if several boxes are
     * checked, the last one wins. Example: box 2 checked gives size_category 2, and box 3 gives 0.
     */
    public void setResult() {
        ArrayList<Integer> category4_result = new ArrayList<>();
        int size_category = 4;

        for (int i = 0; i < category3_boxes.length; i++) {
            if (category3_boxes[i].isChecked()) {
                switch (i) {
                    case 0:
                        size_category = 4;
                        break;
                    case 1:
                        size_category = 3;
                        break;
                    case 2:
                        size_category = 2;
                        break;
                    case 3:
                        size_category = 0;
                }
            }
        }

        // Options are stored as ascending indices; for example, boxes 1 and 4 give [1, 4].
        for (int i = 0; i < category4_boxes.length; i++)
            if (category4_boxes[i].isChecked())
                category4_result.add(i);

        ((BaseFrameActivity)getActivity()).CRdata.setSize_category(size_category);
        ((BaseFrameActivity)getActivity()).CRdata.setCheckbox_category4(category4_result);
    }
}
