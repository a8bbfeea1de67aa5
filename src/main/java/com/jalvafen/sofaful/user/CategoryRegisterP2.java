/*
 * Collects two multi-choice checkbox groups and a place choice, restores them from the hosting
 * BaseFrameActivity's CRdata, and writes them back as lists of checked indices plus a spinner
 * position. In each group the last box acts as select-all. setData wires the views and listeners
 * first and only then restores saved values, so the restore itself runs through the group
 * listeners. The next and back buttons belong to the activity, and both route into onClick, which
 * saves through setResult. On next, onClick first validates with checkNecessary and, for an
 * existing record, asks for confirmation through CustomDialog instances held in the single dialog
 * field.
 */
package com.jalvafen.sofaful.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class CategoryRegisterP2 extends Fragment implements View.OnClickListener {
    Button next_btn;
    ImageButton back_btn;
    Spinner spinner_place;
    /**
     * Eight boxes: indices 0..6 are individual items and index 7 is select-all, so loops bounded
     * by 7 or by length - 1 cover only the items.
     */
    CheckBox[] category1_boxes;
    /**
     * Six boxes: items 0..4, with select-all at index 5.
     */
    CheckBox[] category2_boxes;
    /**
     * Holds whichever CustomDialog was created last; every dismiss listener closes the dialog this
     * field points to at click time, so each new dialog is stored here before it is shown.
     */
    CustomDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_category_register_p2, container, false);
        setData(v);
        return v;
    }

    public void setData(View v) {
        // These buttons live in the activity layout, not in this fragment's view, so each fragment
        // that runs setData registers itself as their click listener and replaces whatever
        // listener was set before.
        next_btn = (Button) ((BaseFrameActivity) getActivity()).findViewById(R.id.category_next_btn);
        next_btn.setOnClickListener(this);
        back_btn = (ImageButton) ((BaseFrameActivity) getActivity()).findViewById(R.id.baseframe_back_btn);
        back_btn.setOnClickListener(this);


        spinner_place = (Spinner)v.findViewById(R.id.spinner_place);
        // Copies the resource array into a mutable list for the adapter.
        ArrayList<String> place = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.place)));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_tel_style, place);
        adapter.setDropDownViewResource(R.layout.my_spinner_list);
        spinner_place.setAdapter(adapter);

        category1_boxes = new CheckBox[8];
        category2_boxes = new CheckBox[6];

        category1_boxes[0] = (CheckBox)v.findViewById(R.id.category1_check1);
        category1_boxes[1] = (CheckBox)v.findViewById(R.id.category1_check2);
        category1_boxes[2] = (CheckBox)v.findViewById(R.id.category1_check3);
        category1_boxes[3] = (CheckBox)v.findViewById(R.id.category1_check4);
        category1_boxes[4] = (CheckBox)v.findViewById(R.id.category1_check5);
        category1_boxes[5] = (CheckBox)v.findViewById(R.id.category1_check6);
        category1_boxes[6] = (CheckBox)v.findViewById(R.id.category1_check7);
        category1_boxes[7] = (CheckBox)v.findViewById(R.id.category1_check8);

        category2_boxes[0] = (CheckBox)v.findViewById(R.id.category2_check1);
        category2_boxes[1] = (CheckBox)v.findViewById(R.id.category2_check2);
        category2_boxes[2] = (CheckBox)v.findViewById(R.id.category2_check3);
        category2_boxes[3] = (CheckBox)v.findViewById(R.id.category2_check4);
        category2_boxes[4] = (CheckBox)v.findViewById(R.id.category2_check5);
        category2_boxes[5] = (CheckBox)v.findViewById(R.id.category2_check6);

        // Items get the sync listener before the restore loops below run, so restoring saved
        // indices also updates the select-all box.
        for (int i = 0; i < 7; i++)
            category1_boxes[i].setOnCheckedChangeListener(setCheckListener1);

        for (int i = 0; i < 5; i++)
            category2_boxes[i].setOnCheckedChangeListener(setCheckListener2);

        // The last box of each group acts as "select all"
        category1_boxes[7].setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking select-all clears the items only if all seven are still
                        // checked, that is, the user unchecked it directly. When an item's
                        // listener unchecks it instead, one item is already off and the rest keep
                        // their state. Example: with everything checked, unchecking item 2
                        // unchecks box 7, this loop finds item 2 off, and items 0, 1 and 3..6 stay
                        // checked.
                        boolean isAllChecked = true;
                        if (isChecked) {
                            // Each setChecked(true) here fires setCheckListener1; once the seventh
                            // item is on, that listener sets box 7 to true, but box 7 is already
                            // checked, so no further callback fires.
                            for (int i = 0; i < 7; i++)
                                category1_boxes[i].setChecked(true);
                        }
                        else {
                            for (int i = 0; i < 7; i++) {
                                if (!category1_boxes[i].isChecked())
                                    isAllChecked = false;
                            }
                            if (isAllChecked) {
                                for (int i = 0; i < 7; i++)
                                    category1_boxes[i].setChecked(false);
                            }
                        }
                    }
                });

        category2_boxes[5].setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Same rule as the first group, over items 0..4 with select-all at index
                        // 5.
                        boolean isAllChecked = true;

                        if (isChecked) {
                            for (int i = 0; i < 5; i++)
                                category2_boxes[i].setChecked(true);
                        }
                        else {
                            for (int i = 0; i < 5; i++) {
                                if (!category2_boxes[i].isChecked())
                                    isAllChecked = false;
                            }
                            if (isAllChecked) {
                                for (int i = 0; i < 5; i++)
                                    category2_boxes[i].setChecked(false);
                            }
                        }
                    }
                }
        );

        spinner_place.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 counts as no choice (checkNecessary rejects it), so it is drawn in
                // grey as a hint and any real entry in black.
                TextView spinnerText = (TextView) spinner_place.getSelectedView();
                if (position == 0) {
                    spinnerText.setTextColor(Color.parseColor("#9d9d9c"));
                } else {
                    spinnerText.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The saved lists hold box indices as written by setResult, and each value must fall
        // within its group's array. An index of 7, or 5 in the second group, checks every item
        // through the select-all listener.
        ArrayList<Integer> tmp1 = ((BaseFrameActivity)getActivity()).CRdata.getCheckbox_category1();
        ArrayList<Integer> tmp2 = ((BaseFrameActivity)getActivity()).CRdata.getCheckbox_category2();

        for (int i = 0; i < tmp1.size(); i++) {
            category1_boxes[tmp1.get(i)].setChecked(true);
        }

        for (int i = 0; i < tmp2.size(); i++) {
            category2_boxes[tmp2.get(i)].setChecked(true);
        }

        // Runs after the listener is set, so the restored position also gets its text colour.
        spinner_place.setSelection(((BaseFrameActivity)getActivity()).CRdata.getPlace());
    }

    /**
     * Keeps select-all in step with the items. When an item is checked and items 0..6 are now all
     * checked, box 7 is checked. When any item is unchecked, box 7 is cleared, which triggers its
     * listener in the partial-uncheck case and leaves the other items alone.
     */
    CompoundButton.OnCheckedChangeListener setCheckListener1 = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            boolean isAnotherAllChecked = true;
            if (isChecked) {
                for (int i = 0; i < category1_boxes.length - 1; i++) {
                    if (!category1_boxes[i].isChecked()) {
                        isAnotherAllChecked = false;
                        break;
                    }
                }
                if (isAnotherAllChecked)
                    category1_boxes[7].setChecked(true);
            }
            else {
                if (category1_boxes[7].isChecked())
                    category1_boxes[7].setChecked(false);
            }
        }
    };

    /**
     * Same logic for the second group, with box 5 as select-all.
     */
    CompoundButton.OnCheckedChangeListener setCheckListener2 = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            boolean isAnotherAllChecked = true;
            if (isChecked) {
                for (int i = 0; i < category2_boxes.length - 1; i++) {
                    if (!category2_boxes[i].isChecked()) {
                        isAnotherAllChecked = false;
                        break;
                    }
                }
                if (isAnotherAllChecked)
                    category2_boxes[5].setChecked(true);
            }
            else {
                if (category2_boxes[5].isChecked())
                    category2_boxes[5].setChecked(false);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back saves the current choices without validating them and then calls
            // Replace_Page(-1). Next saves only after checkNecessary passes.
            case R.id.baseframe_back_btn:
                setResult();
                ((BaseFrameActivity)getActivity()).Replace_Page(-1);
                break;
            case R.id.category_next_btn:
                if (checkNecessary()) {
                    // Results are saved before any confirmation dialog appears, so CRdata holds
                    // the new choices even if the user cancels.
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
     * Checks three things in order: at least one first-group item, a place other than position 0,
     * and at least one second-group item. It stops at the first failure, shows a single message
     * dialog and returns false. The select-all boxes are skipped because checking one already
     * checks all its items.
     */
    public boolean checkNecessary() {
        boolean flag = false;
        for (int i = 0; i < category1_boxes.length - 1; i++) {
            if (category1_boxes[i].isChecked()) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            dialog = new CustomDialog(getActivity(), "취급 항목을 선택해 주세요.", "확인", checkNecessaryListener, 1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return false;
        }

        if (spinner_place.getSelectedItemPosition() == 0) {
            dialog = new CustomDialog(getActivity(), "배송 가능 장소를 선택해 주세요.", "확인", checkNecessaryListener, 1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return false;
        }

        flag = false;
        for (int i = 0; i < category2_boxes.length - 1; i++) {
            if (category2_boxes[i].isChecked()) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            dialog = new CustomDialog(getActivity(), "소재를 선택해 주세요.", "확인", checkNecessaryListener, 1);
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
     * Confirming replaces the dialog field with a two-button dialog. Its first button dismisses it
     * and finishes the activity; its second dismisses it and calls Replace_Page(1).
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
     * Stores checked indices in ascending order, select-all box included. For example, only items
     * 0 and 3 give [0, 3], while a fully checked first group gives [0, 1, ..., 7]. The place is
     * stored as the spinner position, so 0 means none chosen.
     */
    public void setResult() {
        ArrayList<Integer> category1_result = new ArrayList<>();
        ArrayList<Integer> category2_result = new ArrayList<>();

        for (int i = 0; i < category1_boxes.length; i++) {
            if (category1_boxes[i].isChecked())
                category1_result.add(i);
        }

        for (int i = 0; i < category2_boxes.length; i++) {
            if (category2_boxes[i].isChecked())
                category2_result.add(i);
        }

        ((BaseFrameActivity)getActivity()).CRdata.setCheckbox_category1(category1_result);
        ((BaseFrameActivity)getActivity()).CRdata.setCheckbox_category2(category2_result);
        ((BaseFrameActivity)getActivity()).CRdata.setPlace(spinner_place.getSelectedItemPosition());
    }
}
