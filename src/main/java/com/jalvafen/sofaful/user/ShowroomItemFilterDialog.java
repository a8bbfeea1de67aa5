/*
 * Shows a filter dialog over a ShowroomTourActivity with an all box and three type boxes for
 * furniture, props and interior. The all box sets or clears the other three. Each type box checks
 * all when all three are on, and clears it when all was on and that box was the one turned off.
 * After every click the done label takes the colorThirdly color if any box is checked and
 * textThirdly otherwise. Done rewrites the activity's typeMap, asks the activity to reload data
 * for its stored loc1 and loc2, and closes; with nothing checked it does nothing.
 */
package com.jalvafen.sofaful.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.Utils.Utils;

public class ShowroomItemFilterDialog extends Dialog
{
    CheckBox allCheckBox;
    CheckBox furCheckBox;
    CheckBox propCheckBox;
    CheckBox interiorCheckBox;

    TextView doneTextView;

    ShowroomTourActivity activity;

    public ShowroomItemFilterDialog(Context context)
    {
        super(context);
        // Throws ClassCastException unless the dialog is built with a ShowroomTourActivity, whose
        // typeMap, locations and resources it uses.
        activity = (ShowroomTourActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Dims what lies behind the dialog by 0.6, and the transparent background leaves only the
        // layout's own drawing visible.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_showroom_filter);

        initView();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }


    private void initView()
    {
        allCheckBox = findViewById(R.id.showroom_filter_all);
        furCheckBox = findViewById(R.id.showroom_filter_furniture);
        propCheckBox = findViewById(R.id.showroom_filter_prop);
        interiorCheckBox = findViewById(R.id.showroom_filter_interior);
        doneTextView = findViewById(R.id.showroom_filter_done_textview);

        // Done before the listeners are set so each box already shows the custom drawable.
        changeCheckBoxButtonDrawable(allCheckBox);
        changeCheckBoxButtonDrawable(furCheckBox);
        changeCheckBoxButtonDrawable(propCheckBox);
        changeCheckBoxButtonDrawable(interiorCheckBox);

        allCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Mirrors the all box onto the three type boxes, whatever their previous state.
                if (allCheckBox.isChecked())
                {
                    furCheckBox.setChecked(true);
                    propCheckBox.setChecked(true);
                    interiorCheckBox.setChecked(true);
                }
                else
                {
                    furCheckBox.setChecked(false);
                    propCheckBox.setChecked(false);
                    interiorCheckBox.setChecked(false);
                }

                if (isCheckBoxesChecked())
                {
                    changeDoneTextViewColorToYellow();
                }
                else
                {
                    changeDoneTextViewColorToWhite();
                }
            }
        });

        furCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: with props, interior and all on, unchecking furniture fails the first
                // test and meets the second, so all is cleared; checking furniture again meets the
                // first test and sets all.
                if (furCheckBox.isChecked() && propCheckBox.isChecked() && interiorCheckBox.isChecked())
                {
                    allCheckBox.setChecked(true);
                }
                else if (!furCheckBox.isChecked() && propCheckBox.isChecked() && interiorCheckBox.isChecked()
                        && allCheckBox.isChecked())
                {
                    allCheckBox.setChecked(false);
                }

                if (isCheckBoxesChecked())
                {
                    changeDoneTextViewColorToYellow();
                }
                else
                {
                    changeDoneTextViewColorToWhite();
                }
            }
        });

        propCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same rule as the furniture box, with props as the box just toggled.
                if (furCheckBox.isChecked() && propCheckBox.isChecked() && interiorCheckBox.isChecked())
                {
                    allCheckBox.setChecked(true);
                }
                else if (furCheckBox.isChecked() && !propCheckBox.isChecked() && interiorCheckBox.isChecked()
                        && allCheckBox.isChecked())
                {
                    allCheckBox.setChecked(false);
                }

                if (isCheckBoxesChecked())
                {
                    changeDoneTextViewColorToYellow();
                }
                else
                {
                    changeDoneTextViewColorToWhite();
                }
            }
        });

        interiorCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same rule again, with interior as the box just toggled.
                if (furCheckBox.isChecked() && propCheckBox.isChecked() && interiorCheckBox.isChecked())
                {
                    allCheckBox.setChecked(true);
                }
                else if (furCheckBox.isChecked() && propCheckBox.isChecked() && !interiorCheckBox.isChecked()
                        && allCheckBox.isChecked())
                {
                    allCheckBox.setChecked(false);
                }

                if (isCheckBoxesChecked())
                {
                    changeDoneTextViewColorToYellow();
                }
                else
                {
                    changeDoneTextViewColorToWhite();
                }
            }
        });

        doneTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onDoneTextViewClicked();
            }
        });
    }

    // 체크박스 중 하나라도 체크되어있으면 true반환
    private boolean isCheckBoxesChecked()
    {
        return allCheckBox.isChecked()  || furCheckBox.isChecked() || propCheckBox.isChecked() || interiorCheckBox.isChecked();
    }

    private void changeDoneTextViewColorToYellow()
    {
        // colorThirdly marks done as usable; textThirdly in the next method marks it as inactive.
        doneTextView.setTextColor(activity.getResources().getColor(R.color.colorThirdly));
    }

    private void changeDoneTextViewColorToWhite()
    {
        doneTextView.setTextColor(activity.getResources().getColor(R.color.textThirdly));
    }

    private void onDoneTextViewClicked()
    {
        // With nothing checked the dialog stays open and typeMap is left as it was.
        if (!isCheckBoxesChecked())
        {
            return;
        }

        // 타입 변경을 위해 지난 번에 눌렀던 타입 전부 다 제거
        activity.typeMap.put("전체", false);
        activity.typeMap.put("가구", false);
        activity.typeMap.put("소품", false);
        activity.typeMap.put("인테리어", false);

        // Every key was cleared above, so no value from an earlier filter survives. Example:
        // furniture and interior checked with all off gives 전체 false, 가구 true, 소품 false and 인테리어
        // true; only a checked all box sets 전체 to true.
        if (allCheckBox.isChecked()) // 전체 체크되었다면 전부 다 true로 동일하게
        {
            activity.typeMap.put("전체", true);
            activity.typeMap.put("가구", true);
            activity.typeMap.put("소품", true);
            activity.typeMap.put("인테리어", true);
        }
        else
        {
            if (furCheckBox.isChecked())
            {
                activity.typeMap.put("가구", true);
            }
            else
            {
                activity.typeMap.put("가구", false);
            }

            if (propCheckBox.isChecked())
            {
                activity.typeMap.put("소품", true);
            }
            else
            {
                activity.typeMap.put("소품", false);
            }

            if (interiorCheckBox.isChecked())
            {
                activity.typeMap.put("인테리어", true);
            }
            else
            {
                activity.typeMap.put("인테리어", false);
            }
        }

        // Called only after typeMap is fully rewritten, with the activity's current loc1 and loc2.
        activity.getDataFromLocation(activity.loc1, activity.loc2);

        dismiss();
    }

    // checkbox안의 버튼 drawable 바꾸기
    private void changeCheckBoxButtonDrawable(CheckBox checkBox)
    {
        // setCompoundDrawables draws a drawable within its bounds, so the 20 dp square must be set
        // before the drawable is attached.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.checkbox_style);
        drawable.setBounds(0, 0, (int)(Utils.dpToPx(getContext(), 20)), (int)(Utils.dpToPx(getContext(), 20)));
        // An empty StateListDrawable replaces the default check mark, leaving the checkbox_style
        // drawable on the left, 15 dp from the text, as the only indicator.
        checkBox.setButtonDrawable(new StateListDrawable());
        checkBox.setCompoundDrawables(drawable, null, null, null);
        checkBox.setCompoundDrawablePadding((int) Utils.dpToPx(getContext(),15));

        // Each box fills the width, is 25 dp tall and has weight 1 as a LinearLayout child.
        checkBox.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,(int)Utils.dpToPx(getContext(),25),1));
    }
}
