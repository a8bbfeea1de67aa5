/*
 * Shows a dimmed dialog with a transparent background, holding four radio buttons that set the
 * distance filter of the ImageSearchActivity that opened it and a text view that clears that
 * filter. The constructor keeps the current distance, onCreate inflates the layout, and initView
 * wires the controls. Each choice goes straight to the activity through setBaseDistance followed
 * by filterDataFromLocation, and the dialog never dismisses itself.
 */
package com.jalvafen.sofaful.user.imagesearch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvafen.sofaful.user.R;

public class DistanceSelectDialog extends Dialog {
    /**
     * Distance passed in by the caller; null means no filter, and only 5, 10, 20 or 30 preselect a
     * button.
     */
    Double baseDistance;
    RadioGroup radioGroup;
    RadioButton radioButtons[];
    TextView initTextView;

    ImageSearchActivity activity;

    /**
     * The context must be an ImageSearchActivity, because the cast below throws ClassCastException
     * for any other context.
     */
    public DistanceSelectDialog(Context context, Double baseDistance) {
        super(context);
        this.baseDistance = baseDistance;
        activity = (ImageSearchActivity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window attributes and dims what lies behind the dialog
        // with a dim amount of 0.6, while the transparent background lets only the layout's own
        // views show.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_distance_filter);
        initView();
    }

    private void initView(){
        radioGroup = (RadioGroup)findViewById(R.id.distance_filter_radio_group);
        initTextView = (TextView)findViewById(R.id.distance_filter_init_textview);

        radioButtons = new RadioButton[4];
        radioButtons[0] = (RadioButton)findViewById(R.id.distance_filter_5km);
        radioButtons[1] = (RadioButton)findViewById(R.id.distance_filter_10km);
        radioButtons[2] = (RadioButton)findViewById(R.id.distance_filter_20km);
        radioButtons[3] = (RadioButton)findViewById(R.id.distance_filter_30km);

        //radio button에서 선택한 거리값을 설정
        initRadioButtons();

        //필터 거리 초기화 기능 설정
        initInitTextView();
    }

    private void initRadioButtons(){
        // The null check is needed because comparing a null Double with 5.0 unboxes it and throws;
        // a value outside the four leaves no button checked.
        if(baseDistance != null) {
            if(baseDistance == 5.0)
                radioGroup.check(R.id.distance_filter_5km);
            else if(baseDistance == 10.0)
                radioGroup.check(R.id.distance_filter_10km);
            else if(baseDistance == 20.0)
                radioGroup.check(R.id.distance_filter_20km);
            else if(baseDistance == 30.0)
                radioGroup.check(R.id.distance_filter_30km);
        }
        // The listener is attached after the preselection, so checking the saved button above does
        // not call back into the activity and rerun the filter.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // 30.0 is the fallback for an id outside the four cases; tapping the 10 km button
                // gives distance_filter_10km, so distance becomes 10.0, is stored in the activity
                // and the data is refiltered.
                Double distance = 30.0;
                    switch (id){
                        case R.id.distance_filter_5km:
                            distance = 5.0;
                            break;
                        case R.id.distance_filter_10km:
                            distance = 10.0;
                            break;
                        case R.id.distance_filter_20km:
                            distance = 20.0;
                            break;
                        case R.id.distance_filter_30km:
                            distance = 30.0;
                            break;
                    }
                activity.setBaseDistance(distance);
                activity.filterDataFromLocation();
            }

        });
    }

    private void initInitTextView(){
        initTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null clears the distance filter; the button shown as checked in the
                // dialog is left unchanged.
                activity.setBaseDistance(null);
                activity.filterDataFromLocation();
            }
        });
    }
}
