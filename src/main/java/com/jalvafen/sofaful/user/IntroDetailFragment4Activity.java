/*
 * Inflates the last onboarding page and wires its start button to end the flow through the hosting
 * IntroDetailActivity.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 */
public class IntroDetailFragment4Activity extends Fragment {
    TextView btn_start;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_intro_detail_fragment4, container, false);
        setData(view);
        return view;
    }

    /**
     * Called from onCreateView on the freshly inflated view, so the button exists before the page
     * is shown.
     */
    public void setData(View view){
        btn_start = (TextView) view.findViewById(R.id.btn_start);
        // Casts the host to IntroDetailActivity, so this fragment works only inside that activity.
        // Storing false makes IntroActivity skip the onboarding on later launches, and RESULT_OK
        // lets IntroActivity finish in turn.
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IntroDetailActivity)getActivity()).saveIsFirstApp(false);
                ((IntroDetailActivity)getActivity()).setResult(Activity.RESULT_OK);
                ((IntroDetailActivity)getActivity()).finish();
            }
        });
    }
}
