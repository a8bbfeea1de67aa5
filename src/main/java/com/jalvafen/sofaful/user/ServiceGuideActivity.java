/*
 * Shows a two-page image guide in a ViewPager with two tab headers whose colour and underline
 * follow the current page, whether the page changes by a swipe or by tapping a header. It also
 * takes part in an app-wide idle check: onStop records a stop time in MainFrameActivity, and
 * onStart restarts the app if the gap reaches CHECK_STOP_TIME_MIN minutes. While started, it
 * listens to the signed-in user's record under Users and finishes with the removeOtherDevice flag
 * if that record disappears. A shared count of live activities goes up in onCreate and down in
 * onDestroy.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;

public class ServiceGuideActivity extends AppCompatActivity implements View.OnClickListener {

    public Button btn_back;
    public Button btn_myinfo;
    public RelativeLayout layout1,layout2;
    public TextView text1,text2;
    public FrameLayout line1,line2;
    public FrameLayout frame_guide;
    public ViewPager viewPager;
    public TextView tv3;

    /**
     * Non-null only between onStart and onStop, while the listener is attached; the null check in
     * onStart prevents registering it twice.
     */
    DatabaseReference userStateRef = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_service_guide);

        // Paired with the decrement in onDestroy.
        MainFrameActivity.num_activity++;

        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: stopped at 10:00 and started at 10:07 gives 420000 ms / 60000 = 7 minutes, with
        // integer division dropping any seconds; the app restarts if 7 >= CHECK_STOP_TIME_MIN,
        // otherwise the stop time is cleared so the same pause is not counted again.
        if(MainFrameActivity.stoptime != null){
            Date date = new Date(System.currentTimeMillis());
            long timeBetween = date.getTime() - MainFrameActivity.stoptime.getTime();
            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long elapsedMinutes = timeBetween / minutesInMilli;
            if (elapsedMinutes >= MainFrameActivity.CHECK_STOP_TIME_MIN) {
                MainFrameActivity.restartApp(this);
            }
            else {
                MainFrameActivity.stoptime = null;
            }
        }

        // Attaches only when a user is signed in and no listener is attached yet.
        if(userStateRef == null && FirebaseAuth.getInstance().getCurrentUser() != null){
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recorded on every stop; the next onStart measures the idle time from this value.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());

        if(userStateRef != null) {
            // Removing the listener and nulling the reference lets onStart attach exactly one
            // listener again.
            userStateRef.removeEventListener(userDataStateListener);
            userStateRef = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the stop time of a destroyed activity does not trigger the idle check in a
        // later onStart.
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;
    }

    /**
     * Firebase calls onDataChange once with the current value on attach and again on each change;
     * a missing snapshot means the user's record was removed, so the activity closes with the
     * removeOtherDevice flag. Cancellation is ignored.
     */
    ValueEventListener userDataStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            if(!snapshot.exists()){
                Intent intent = new Intent();
                ServiceGuideActivity.this.setResult(RESULT_OK, intent.putExtra("removeOtherDevice",true));
                finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };


    /**
     * Binds the views, the click handlers and the pager adapter; it has to run after
     * setContentView or every findViewById returns null.
     */
    public void setData(){
        btn_back = findViewById(R.id.serviceguide_back_btn);
        btn_myinfo = findViewById(R.id.serviceguide_right_btn);
        layout1 = findViewById(R.id.serviceguide_layout1);
        layout2 = findViewById(R.id.serviceguide_layout2);

        text1 = findViewById(R.id.serviceguide_tv1);
        text2 = findViewById(R.id.serviceguide_tv2);

        tv3 = findViewById(R.id.tv3);
        tv3.setText("※ 소파풀(고잉투게더)는 중개자로서 주 거래 당사자가 아니며,\n파트너스 및 서비스 이용자가 제공한 의뢰서, 견적, 서비스\n제공에 대한 일체 책임을 지지 않습니다.");

        line1 = findViewById(R.id.serviceguide_line1);
        line2 = findViewById(R.id.serviceguide_line2);

        btn_back.setOnClickListener(this);
        btn_myinfo.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);

        viewPager = findViewById(R.id.viewpager_serviceguide);
        // The order of these drawable ids sets the page order: page 0 belongs to header 1 and page
        // 1 to header 2.
        ArrayList<Integer> imageDataSet = new ArrayList<>();
        imageDataSet.add(R.drawable.guide1);
        imageDataSet.add(R.drawable.guide2);

        guidePagerAdapter adapter = new guidePagerAdapter(imageDataSet);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the headers in sync after a swipe; only positions 0 and 1 occur because
                // the adapter holds two images.
                switch (position){
                    case 0:
                        text1.setTextColor(Color.parseColor("#4c7b99"));
                        line1.setVisibility(View.VISIBLE);
                        text2.setTextColor(Color.parseColor("#000000"));
                        line2.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        text2.setTextColor(Color.parseColor("#4c7b99"));
                        line2.setVisibility(View.VISIBLE);
                        text1.setTextColor(Color.parseColor("#000000"));
                        line1.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setOffscreenPageLimit(2);//넘어가는 이미지를 미리 로딩
        viewPager.setCurrentItem(0);//첫번째 아이템 보여줌

    }

    /**
     * Dispatches by view id: the right button finishes with RESULT_OK and no data, while back
     * finishes without setting a result. A header tap styles the headers and then selects its
     * page, and onPageSelected applies the same styling again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.serviceguide_back_btn:
                finish();
                break;
            case R.id.serviceguide_right_btn:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.serviceguide_layout1:
                text1.setTextColor(Color.parseColor("#4c7b99"));
                line1.setVisibility(View.VISIBLE);
                text2.setTextColor(Color.parseColor("#000000"));
                line2.setVisibility(View.INVISIBLE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.serviceguide_layout2:
                text2.setTextColor(Color.parseColor("#4c7b99"));
                line2.setVisibility(View.VISIBLE);
                text1.setTextColor(Color.parseColor("#000000"));
                line1.setVisibility(View.INVISIBLE);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Inflates one page per drawable id and shows the image as the view's background; because
     * instantiateItem returns the view itself, isViewFromObject compares by identity.
     */
    private class guidePagerAdapter extends PagerAdapter{

        LayoutInflater layoutInflater;
        ArrayList<Integer> imageDataset;

        public guidePagerAdapter(ArrayList<Integer> imageDataset){
            this.imageDataset = imageDataset;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = LayoutInflater.from(container.getContext());
            View view = layoutInflater.inflate(R.layout.referral_pager_item,container,false);
            ImageView image = (ImageView) view.findViewById(R.id.recycle_referral_imgbtn1);
            image.setBackgroundResource(imageDataset.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return imageDataset.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
