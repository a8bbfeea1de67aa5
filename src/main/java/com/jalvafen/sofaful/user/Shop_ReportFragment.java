/*
 * Shows the shop's information text in one TextView, read from the host BaseFrameActivity's shop
 * data when the view is created.
 */
package com.jalvafen.sofaful.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Shop_ReportFragment extends Fragment {
    public static Shop_ReportFragment newInstance(){return new Shop_ReportFragment();}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_shop__report_fragment,container,false);
        TextView textView = v.findViewById(R.id.tv_report);
        // The cast requires the host to be a BaseFrameActivity, and its SD image data has to be
        // loaded by this point.
        textView.setText(((BaseFrameActivity)getActivity()).SD.getImageData().getShop_inform());
        Log.d("report onCreateView", "called");
        return v;

    }
}
