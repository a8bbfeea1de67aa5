/*
 * Shows one of two guide panels in one layout, picked by the "code" extra: 1, which is also the
 * default when the extra is absent, shows guide1, and any other value shows guide2. Screen capture
 * is blocked while the screen is in front and no Firebase user is signed in; on pause the block is
 * lifted if the window has the secure flag.
 */
package com.jalvafen.sofaful.user.guide;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.google.firebase.auth.FirebaseAuth;

//activity_fair_trade_guide
public class FairTradeGuideActivity extends AppCompatActivity {

    int code;
    LinearLayout guide1, guide2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fair_trade_guide);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only when getCurrentUser returns null.
        if (!(FirebaseAuth.getInstance().getCurrentUser() != null)) {
            Utils.blockScreenCapture(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls allowScreenCapture only when FLAG_SECURE is set on this window.
        if (Utils.hasFlag(this, WindowManager.LayoutParams.FLAG_SECURE))
            Utils.allowScreenCapture(this);
    }

    private void initData() {
        // Must run before initView, which reads code to choose the panel.
        code = getIntent().getIntExtra("code", 1);
    }

    private void initView() {
        guide1 = (LinearLayout)findViewById(R.id.guide1);
        guide2 = (LinearLayout)findViewById(R.id.guide2);
        if (code == 1) {
            guide1.setVisibility(View.VISIBLE);
            guide2.setVisibility(View.GONE);
        } else {
            guide1.setVisibility(View.GONE);
            guide2.setVisibility(View.VISIBLE);
        }
    }
}
