/*
 * First page of the referral form, where the request type is chosen as sell or repair. In create
 * mode, tapping either button writes that type into the activity's RFdata and advances to page 2.
 * In detail mode, both buttons and a visible next button only advance, leaving the loaded record
 * untouched. The type already stored in RFdata is highlighted with a half-transparent white
 * overlay on its frame.
 */
package com.jalvafen.sofaful.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class ReferralP1 extends Fragment implements View.OnClickListener {
    Button btn_sell, btn_repair;
    Button back_btn;
    Button btn_next;
    FrameLayout frame_sell, frame_repair;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_referral_p1, container, false);
        setData(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Closes the whole form activity without setting a result.
            case R.id.referral_back_btn:
                ((ReferralFrameActivity)getActivity()).finish();
                break;
            case R.id.btn_sell :
                ((ReferralFrameActivity)getActivity()).RFdata.setRegister_item("sell");
                ((ReferralFrameActivity)getActivity()).Replace_Page(1);
                break;
            case R.id.btn_repair :
                ((ReferralFrameActivity)getActivity()).RFdata.setRegister_item("repair");
                ((ReferralFrameActivity)getActivity()).Replace_Page(1);
                break;
            case R.id.referral_p1_next_btn:
                ((ReferralFrameActivity)getActivity()).Replace_Page(1);
                break;
        }
    }

    public void setData(View v){
        // The back button belongs to the activity's layout, not this fragment's view, so it is
        // looked up through the activity and given this fragment as its listener.
        back_btn = (Button)((ReferralFrameActivity)getActivity()).findViewById (R.id.referral_back_btn);
        back_btn.setOnClickListener(this); //onCreate() 대신에 onCreateView() 에서
        btn_sell = (Button)v.findViewById(R.id.btn_sell);
        btn_repair = (Button)v.findViewById(R.id.btn_repair);
        if (((ReferralFrameActivity)getActivity()).isDetail){

            // In detail mode, the type buttons only move to the next page and never overwrite the
            // loaded record's type.
            btn_sell.setOnClickListener(lookingListener);
            btn_repair.setOnClickListener(lookingListener);
            btn_next = (Button)v.findViewById(R.id.referral_p1_next_btn);
            btn_next.setVisibility(View.VISIBLE);
            btn_next.setOnClickListener(this);
            frame_sell = (FrameLayout)v.findViewById(R.id.btn_sell_frame);
            frame_repair = (FrameLayout)v.findViewById(R.id.btn_repair_frame);
            // Any stored type other than "sell" highlights the repair frame.
            if (((ReferralFrameActivity)getActivity()).RFdata.getRegister_item().equals("sell"))
                frame_sell.setBackgroundColor(Color.parseColor("#7fffffff"));
            else
                frame_repair.setBackgroundColor(Color.parseColor("#7fffffff"));
        } else {

            btn_sell.setOnClickListener(this);
            btn_repair.setOnClickListener(this);
            // When returning to this page while creating, the earlier choice is highlighted. If
            // nothing has been chosen yet, neither frame is highlighted.
            if (((ReferralFrameActivity)getActivity()).RFdata.getRegister_item().equals("sell")) {
                frame_sell = (FrameLayout) v.findViewById(R.id.btn_sell_frame);
                frame_sell.setBackgroundColor(Color.parseColor("#7fffffff"));
            }
            else if (((ReferralFrameActivity)getActivity()).RFdata.getRegister_item().equals("repair")) {
                frame_repair = (FrameLayout) v.findViewById(R.id.btn_repair_frame);
                frame_repair.setBackgroundColor(Color.parseColor("#7fffffff"));
            }

        }
    }

    // 화면 전환
    View.OnClickListener lookingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ReferralFrameActivity)getActivity()).Replace_Page(1);
        }
    };

}
