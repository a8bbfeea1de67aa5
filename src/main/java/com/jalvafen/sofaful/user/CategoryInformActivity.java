/*
 * Full-screen portrait page that shows one category image as its background, chosen by the
 * "position" extra, with a back button that finishes it. It shares app-wide state held in
 * MainFrameActivity: it counts itself in num_activity while it exists and records stoptime when
 * stopped. On the next start it restarts the app if the stop lasted CHECK_STOP_TIME_MIN minutes or
 * more. Screen capture is blocked on resume while no Firebase user is signed in.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jalvafen.sofaful.user.Utils.Utils;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Date;

/*소파의 종류를 자세히 설명하는 액티비티 */
public class CategoryInformActivity extends AppCompatActivity {

    RelativeLayout layout;
    ImageButton btn_back;

    /**
     * Indexed directly by the position extra, so positions must be 0 to 8; a larger value throws,
     * and a missing extra falls back to 0.
     */
    int categoryImg[] = {
            R.drawable.img_category_couch,
            R.drawable.img_category_standard,
            R.drawable.img_category_commercial,
            R.drawable.img_category_corner,
            R.drawable.img_category_antique,
            R.drawable.img_category_recliner,
            R.drawable.img_category_stool,
            R.drawable.img_category_chair,
            R.drawable.img_fair_trade_guide,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainFrameActivity.num_activity++;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_category_inform);

        Intent intent = getIntent();
        final int position = intent.getIntExtra("position", 0);

        layout = findViewById(R.id.category_inform_layout);
        layout.setBackgroundResource(categoryImg[position]);

        btn_back = findViewById(R.id.category_inform_btn);
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // Positions 1 and 4 give the back button the ic_back drawable in place of its layout
        // default.
        if(position==1 || position==4) btn_back.setBackgroundResource(R.drawable.ic_back);
        }
    @Override
    protected void onResume() {
        super.onResume();
        if(!(FirebaseAuth.getInstance().getCurrentUser()!=null)) Utils.blockScreenCapture(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // FLAG_SECURE is lifted when the page pauses, and onResume sets it again if there is still
        // no signed-in user.
        if(Utils.hasFlag(this,WindowManager.LayoutParams.FLAG_SECURE)) {
            Utils.allowScreenCapture(this);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();

        if(MainFrameActivity.stoptime != null){
            Date currenttime = new Date(System.currentTimeMillis());
            // Elapsed stop time in whole minutes, truncated: 119,999 ms gives 1.
            long diffstop = (currenttime.getTime() - MainFrameActivity.stoptime.getTime()) / (60 * 1000);
            if(diffstop >= MainFrameActivity.CHECK_STOP_TIME_MIN){
                MainFrameActivity.restartApp(this);
            }
            else{
                // A short stop clears stoptime, so the same stop is not measured again.
                MainFrameActivity.stoptime = null;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;
    }

}
