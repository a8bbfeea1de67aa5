/*
 * Fragment whose two buttons leave the not-matched view and return MainFrameActivity to its home
 * screen. Both hide notMatchedFrame and show mainscroll, the layout_parent_from_scroll container
 * and btn_top. Both then replace main_frame with a new HomeActivity on the back stack, and the
 * rewrite button calls startReferral first. It casts getActivity() and writes the host's fields
 * directly, so it only works when attached to a MainFrameActivity.
 */
package com.jalvafen.sofaful.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class NotMatchedP extends Fragment {

    Button btn_rewrite;
    ImageButton btn_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_not_matched_p, container, false);

        btn_rewrite = (Button)view.findViewById(R.id.rewrite_ref_btn);
        // startReferral runs before the views are reset and the home fragment is swapped in; the
        // remaining steps match the back button exactly.
        btn_rewrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainFrameActivity)getActivity()).startReferral();

                ((MainFrameActivity)getActivity()).notMatchedFrame.setVisibility(View.GONE);
                ((MainFrameActivity)getActivity()).mainscroll.setVisibility(View.VISIBLE);

                ((RelativeLayout)((MainFrameActivity) getActivity()).findViewById(R.id.layout_parent_from_scroll))
                        .setVisibility(View.VISIBLE);
                ((MainFrameActivity)getActivity()).btn_top.setVisibility(View.VISIBLE);

                ((MainFrameActivity)getActivity()).fragmentTransaction =
                        ((MainFrameActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                ((MainFrameActivity)getActivity()).fg = new HomeActivity();

                ((MainFrameActivity)getActivity()).fragmentTransaction.replace(R.id.main_frame, ((MainFrameActivity)getActivity()).fg);
                ((MainFrameActivity)getActivity()).fragmentTransaction.addToBackStack(null);
                ((MainFrameActivity)getActivity()).fragmentTransaction.commit();
            }
        });

        // Back returns home the same way as rewrite but without calling startReferral.
        btn_back = (ImageButton)view.findViewById(R.id.notmatched_back_btn);
        // The new transaction and fragment are stored in the activity's fragmentTransaction and fg
        // fields, so the activity sees them as its current ones; addToBackStack lets system Back
        // undo the swap.
        btn_back.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainFrameActivity)getActivity()).notMatchedFrame.setVisibility(View.GONE);
                ((MainFrameActivity)getActivity()).mainscroll.setVisibility(View.VISIBLE);

                ((RelativeLayout)((MainFrameActivity) getActivity()).findViewById(R.id.layout_parent_from_scroll))
                        .setVisibility(View.VISIBLE);
                ((MainFrameActivity)getActivity()).btn_top.setVisibility(View.VISIBLE);

                ((MainFrameActivity)getActivity()).fragmentTransaction =
                        ((MainFrameActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                ((MainFrameActivity)getActivity()).fg = new HomeActivity();

                ((MainFrameActivity)getActivity()).fragmentTransaction.replace(R.id.main_frame, ((MainFrameActivity)getActivity()).fg);
                ((MainFrameActivity)getActivity()).fragmentTransaction.addToBackStack(null);
                ((MainFrameActivity)getActivity()).fragmentTransaction.commit();
            }
        });

        return view;

    }

}
