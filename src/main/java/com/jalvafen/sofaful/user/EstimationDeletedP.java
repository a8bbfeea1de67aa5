/*
 * Fragment shown inside MainFrameActivity when an estimate request has been removed. It offers two
 * ways back to the main screen. The rewrite button calls the host's startReferral, restores the
 * main scroll area, top button, toolbar and home layout, clears fullscreen, and puts a new
 * HomeActivity fragment into main_frame on the back stack. The back button restores only the main
 * scroll area, top button and window flags. reasonDeleted must be set before the view is created,
 * because setData reads it once.
 */
package com.jalvafen.sofaful.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class EstimationDeletedP extends Fragment{
    ImageButton btn_back;
    Button btn_rewrite;
    TextView tv_reason;
    /**
     * The empty default makes the equals check below safe when the caller sets nothing. Only the
     * value "user_deleted" changes the text; any other value keeps the layout's default text.
     */
    public String reasonDeleted = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_estimation_deleted_p, container, false);
        setData(rootView);
        return rootView;
    }

    public void setData(View view)
    {
        btn_rewrite = (Button)view.findViewById(R.id.rewrite_ref_btn);
        btn_rewrite.setOnClickListener(new View.OnClickListener() {
            // The rewrite flow calls startReferral first, then hides notMatchedFrame and shows
            // mainscroll. Because it adds the HomeActivity replacement to the back stack, pressing
            // back afterwards returns to the previous content of main_frame.
            @Override
            public void onClick(View v) {
                ((MainFrameActivity)getActivity()).startReferral();
                ((MainFrameActivity)getActivity()).notMatchedFrame.setVisibility(ScrollView.GONE);
                ((MainFrameActivity)getActivity()).mainscroll.setVisibility(ScrollView.VISIBLE);

                // 메인프레그 킬때 같이 킬 항목들
                ((RelativeLayout)((MainFrameActivity)getActivity()).findViewById(R.id.layout_parent_from_scroll)).setVisibility(View.VISIBLE);

                ((MainFrameActivity)getActivity()).btn_top.setVisibility(View.VISIBLE);

                ((MainFrameActivity)getActivity()).fragmentTransaction = ((MainFrameActivity)getActivity()).getSupportFragmentManager().beginTransaction();
                ((MainFrameActivity)getActivity()).fg = new HomeActivity();
                ((MainFrameActivity)getActivity()).fragmentTransaction.replace(R.id.main_frame, ((MainFrameActivity)getActivity()).fg);
                ((MainFrameActivity)getActivity()).fragmentTransaction.addToBackStack(null);
                ((MainFrameActivity)getActivity()).fragmentTransaction.commit();
                ((MainFrameActivity)getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // 툴바 다시 set
                ((MainFrameActivity)getActivity()).toolbar.setVisibility(View.VISIBLE);
                ((MainFrameActivity)getActivity()).hom_layout.setVisibility(View.VISIBLE);
            }
        });

        btn_back = (ImageButton) view.findViewById(R.id.notmatched_back_btn);
        btn_back.setOnClickListener(new View.OnClickListener() {
            // This undoes the same hiding as the rewrite button. It does not start a referral,
            // replace the main fragment or touch the toolbar.
            @Override
            public void onClick(View v) {
                ((MainFrameActivity)getActivity()).notMatchedFrame.setVisibility(ScrollView.GONE);
                ((MainFrameActivity)getActivity()).mainscroll.setVisibility(ScrollView.VISIBLE);

                    // 메인프레그 킬때 같이 킬 항목들
                ((RelativeLayout)((MainFrameActivity)getActivity()).findViewById(R.id.layout_parent_from_scroll)).setVisibility(View.VISIBLE);

                ((MainFrameActivity)getActivity()).btn_top.setVisibility(View.VISIBLE);
                ((MainFrameActivity)getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        });
        // The reason is checked only here, during view creation, so changing reasonDeleted later
        // does not update the text.
        if(reasonDeleted.equals("user_deleted"))
        {
            tv_reason = (TextView)view.findViewById(R.id.tv_estimation_deleted);
            tv_reason.setText("판매자가 탈퇴하였습니다.");
        }
    }

}
