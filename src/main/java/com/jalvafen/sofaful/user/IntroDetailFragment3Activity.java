/*
 * Inflates the third onboarding page's layout with no extra behavior and no attachment to the
 * container, because the ViewPager adds the view itself.
 */
package com.jalvafen.sofaful.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple {@link Fragment} subclass.
 */
public class IntroDetailFragment3Activity extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_intro_detail_fragment3, container, false);
    }
}
