/*
 * Shows a two-page swipeable screen with clickable header tabs, a back button and a button that
 * returns RESULT_OK to the caller. It also watches the signed-in user's database record and closes
 * itself if that record is gone. The static MainFrameActivity.stoptime and num_activity values are
 * shared with other screens. onStop records when the screen left view. The next onStart compares
 * that time with CHECK_STOP_TIME_MIN and either restarts the app or clears the stamp.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

public class InquireADVActivity extends AppCompatActivity {

    ViewPager viewPager;
    Button btn_back;
    Button btn_myinfo;
    RelativeLayout layout1;
    RelativeLayout layout2;
    FrameLayout line1;
    FrameLayout line2;
    TextView tv1;
    TextView tv2;
    TextView tv3;

    /**
     * Built lazily in onStart once a user is signed in; while it stays null, no database listener
     * is ever attached.
     */
    DatabaseReference userStateRef = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_inquire_adv);

        // Paired with the decrement in onDestroy, so the shared counter tracks how many of these
        // screens are alive.
        MainFrameActivity.num_activity++;
        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Whole minutes since the last stop; integer division truncates, so 119 seconds away
        // counts as 1 minute, and restart happens only when that reaches CHECK_STOP_TIME_MIN.
        if(MainFrameActivity.stoptime != null) {
            Date todayTime = new Date(System.currentTimeMillis());
            long diffTimeMinute = (todayTime.getTime() - MainFrameActivity.stoptime.getTime()) / (60*1000);
            if(diffTimeMinute >= MainFrameActivity.CHECK_STOP_TIME_MIN) {
                MainFrameActivity.restartApp(InquireADVActivity.this);
            }else{
                // Cleared so a later onStart with no new stop in between does not measure again
                // from this old stamp.
                MainFrameActivity.stoptime = null;
            }
        }

        // The reference is created only once, under Users/<current uid>, and is kept for later
        // starts.
        if(userStateRef == null && FirebaseAuth.getInstance().getCurrentUser() != null) {
            userStateRef = FirebaseDatabase.getInstance().getReference("Users")
                    .child(FirebaseAuth.getInstance().getUid());
        }
        // Added on every start and removed on every stop, so at most one registration is active
        // while the screen is visible.
        if(userStateRef != null)
            userStateRef.addValueEventListener(userDataStateListener);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stamp read by the next onStart, here or in another screen sharing MainFrameActivity.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());

        if(userStateRef != null)
            userStateRef.removeEventListener(userDataStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finishing runs onStop before onDestroy, so this clears the stamp onStop just wrote and
        // no stale stop time is left behind.
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;
    }

    public void setData(){
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        btn_back = (Button)findViewById(R.id.back_btn);
        btn_myinfo = (Button)findViewById(R.id.myinfo_btn);
        layout1 = (RelativeLayout)findViewById(R.id.layout1);
        layout2 = (RelativeLayout)findViewById(R.id.layout2);
        line1 = (FrameLayout)findViewById(R.id.line1);
        line2 = (FrameLayout)findViewById(R.id.line2);
        tv1 = (TextView)findViewById(R.id.tv1);
        tv2 = (TextView)findViewById(R.id.tv2);
        tv3 = (TextView)findViewById(R.id.tv3);

        tv3.setText("※ 샘플앱(샘플컴퍼니)는 중개자로서 주 거래 당사자가 아니며,\n파트너스 및 서비스 이용자가 제공한 의뢰서, 견적, 서비스\n제공에 대한 일체 책임을 지지 않습니다.");

        // Header state starts matching page 0, which setCurrentItem(0) selects below.
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.GONE);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_myinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain RESULT_OK with no extras tells the caller the info button was used,
                // unlike the removeOtherDevice extra set by the database listener.
                setResult(RESULT_OK);
                finish();
            }
        });

        advPagerAdapter pageAdapter = new advPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab turns blue (#4c7b99) with its underline shown, and the other
                // tab turns black with its underline hidden.
                switch (position) {
                    case 0:
                        System.out.println("0번페이지");
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.GONE);
                        tv1.setTextColor(Color.parseColor("#4c7b99"));
                        tv2.setTextColor(Color.parseColor("#000000"));
                        break;
                    case 1:
                        System.out.println("1번페이지");
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.VISIBLE);
                        tv1.setTextColor(Color.parseColor("#000000"));
                        tv2.setTextColor(Color.parseColor("#4c7b99"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // With only two pages, a limit of 1 keeps the off-screen page alive as well.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);

        // Each tag holds the page index that moveAdvPageListener reads back.
        layout1.setOnClickListener(moveAdvPageListener);
        layout1.setTag(0);
        layout2.setOnClickListener(moveAdvPageListener);
        layout2.setTag(1);
    }

    View.OnClickListener moveAdvPageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast needs an Integer tag, which is set only on layout1 and layout2 in setData.
            int tag = (Integer)v.getTag();
            viewPager.setCurrentItem(tag);
            System.out.println("태그: "+tag);

            // Same styling as onPageSelected, applied directly so the headers update on click.
            switch (tag) {
                case 0:
                    System.out.println("0번페이지");
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                    tv1.setTextColor(Color.parseColor("#4c7b99"));
                    tv2.setTextColor(Color.parseColor("#000000"));
                    break;
                case 1:
                    System.out.println("1번페이지");
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.VISIBLE);
                    tv1.setTextColor(Color.parseColor("#000000"));
                    tv2.setTextColor(Color.parseColor("#4c7b99"));
                    break;
            }

        }
    };

    /**
     * A fresh fragment is built for each position on demand, and getCount limits positions to 0
     * and 1.
     */
    private class advPagerAdapter extends FragmentStatePagerAdapter {

        public advPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            switch (position) {
                case 0:
                    System.out.println("0번페이지");
                    return new InquireADVpage1();
                case 1:
                    System.out.println("1번페이지");
                    return new InquireADVpage2();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    ValueEventListener userDataStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Fires once with current data when attached and again after each change; a missing
            // record finishes the screen and passes removeOtherDevice=true back to the caller.
            if (!dataSnapshot.exists()) {
                /*다른 기기 로그인에 의해 자동로그아웃 되어 데이터 없음*/
                setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {}
    };

}
