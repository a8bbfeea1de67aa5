/*
 * Shows one of three guide screens, chosen by the integer "code" extra. initData maps 0, 1 or 2 to
 * a fragment and a title, and initTipView sets the title and swaps that fragment into the frame
 * layout. A missing extra closes the screen. The hosted fragments cast their context to this
 * activity and call showLoading and dismissLoading around their database queries, so they all
 * share the Customloading made in initView. initView has to run before initData, because the title
 * view and the loader must exist before a fragment is committed.
 */
package com.jalvafen.sofaful.user.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvafen.sofaful.user.Customloading;
import com.jalvafen.sofaful.user.R;

public class AppGuideActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only these three values and -1 are handled in initData; any other code falls through the
     * switch, leaving no title and an empty frame.
     */
    private final static int BUYING_TIP = 0; // 구매 전 TIP
    private final static int MATERIAL_DESIGN_TIP = 1; // 소재 · 디자인 가이드
    private final static int DISCOUNT_TIP = 2; // 쿠폰 · 할인 이벤트

    ImageView backImageView;
    TextView titleTextView;
    FrameLayout fragmentLayout;
    ImageView topButtonImageView;
    NestedScrollView scrollView;

    /**
     * Holds -1 when the intent has no "code" extra.
     */
    int code;
    FragmentManager fragmentManager;
    Fragment fragment;
    Customloading customloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any loader a fragment left showing, for example when the activity pauses before a
        // query callback has arrived.
        if (customloading != null) {
            dismissLoading();
        }
    }

    private void initView() {
        backImageView = (ImageView)findViewById(R.id.app_guide_toolbar_back);
        titleTextView = (TextView)findViewById(R.id.app_guide_title_textview);
        fragmentLayout = (FrameLayout)findViewById(R.id.app_guide_fragment_layout);
        topButtonImageView = (ImageView)findViewById(R.id.app_guide_top_imageview);
        scrollView = (NestedScrollView)findViewById(R.id.app_guide_scrollview);
        customloading = new Customloading(this);

        topButtonImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_guide_toolbar_back : {
                finish();
                break;
            }
            case R.id.app_guide_top_imageview : {
                // Jumps the NestedScrollView to x=0, y=0 at once, with no animated scroll.
                scrollView.scrollTo(0, 0);
                break;
            }
        }
    }

    private void initData() {
        // The -1 default marks a missing extra, and the switch below treats it by finishing the
        // activity.
        code = getIntent().getIntExtra("code", -1);
        fragmentManager = getSupportFragmentManager();
        switch (code) {
            case -1: {
                finish();
                break;
            }
            case BUYING_TIP: {
                fragment = new BuyingTipFragment();
                initTipView("구매 전 Tip", fragment);
                break;
            }
            case MATERIAL_DESIGN_TIP : {
                fragment = new MaterialDesignTipFragment();
                initTipView("소재 · 디자인 가이드", fragment);
                break;
            }
            case DISCOUNT_TIP : {
                fragment = new DiscountTipFragment();
                initTipView("쿠폰 · 할인 이벤트", fragment);
                break;
            }
        }
    }

    private void initTipView(String title, Fragment fragment) {
        titleTextView.setText(title);
        beginTransaction(fragment);
    }

    private void beginTransaction(Fragment fragment) {
        // Replace removes any fragment already in the frame, so a second call swaps fragments
        // instead of stacking them; commit is scheduled, so the fragment's views are created after
        // this method returns.
        fragmentManager.beginTransaction().replace(R.id.app_guide_fragment_layout, fragment).commit();
    }

    public void showLoading() {
        customloading.show();
    }

    public void dismissLoading() {
        customloading.dismiss();
    }
}
