/*
 * Inflates the address layout and fills its one text view from the hosting activity as the view is
 * created; the fragment keeps no state of its own.
 */
package com.jalvafen.sofaful.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.SellerRegisterData;

/**
 * Shows the shop's address, taken from the host's shop data.
 */
public class Shop_PositionFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_shop__position_fragment, container, false);
        // The host must be a BaseFrameActivity whose SD already holds the shop data when this view
        // is created; the address is read once here and not refreshed.
        SellerRegisterData data = ((BaseFrameActivity) getActivity()).SD.getBasicData();
        TextView textView = v.findViewById(R.id.tv_position_address);
        // The two address parts are joined with one space, so the street address and its detail
        // read as one line.
        textView.setText(data.getShop_address() + " " + data.shop_address_detail);
        return v;
    }
}
