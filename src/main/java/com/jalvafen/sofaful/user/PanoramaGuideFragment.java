/*
 * Shows a dismissible panorama shooting guide over ShowroomRegisterActivity; closing it by either
 * the exit image or the OK text removes the fragment with a slide animation and then asks the host
 * to open the camera.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class PanoramaGuideFragment extends Fragment implements View.OnClickListener
{
    /**
     * Set in onAttach by casting the host context, so the fragment can only be attached to a
     * ShowroomRegisterActivity; any other host throws ClassCastException.
     */
    ShowroomRegisterActivity activity;
    ImageView closeImageVIew;
    TextView okTextView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panorama_guide, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeImageVIew = (ImageView) view.findViewById(R.id.panorama_guide_exit_image);
        okTextView = (TextView) view.findViewById(R.id.panorama_guide_ok_text);

        closeImageVIew.setOnClickListener(this);
        okTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Both targets behave the same: the removal transaction is committed first, then
        // callCamera runs on the host held in activity.
        switch (v.getId())
        {
            case R.id.panorama_guide_exit_image: {
                destroyFragment();
                activity.callCamera();
                break;
            }
            case R.id.panorama_guide_ok_text: {
                destroyFragment();
                activity.callCamera();
                break;
            }
        }
    }

    private void destroyFragment()
    {
        // commit schedules the removal rather than running it at once, with frag_enter_from_left
        // and frag_exit_to_right as the transaction's animations.
        activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter_from_left, R.anim.frag_exit_to_right).remove(this).commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ShowroomRegisterActivity) context;
    }
}
