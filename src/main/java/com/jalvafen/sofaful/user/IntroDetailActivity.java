/*
 * Shows a four-page swipeable onboarding flow hosted in a ViewPager. On every page change it
 * animates oval1 together with one other oval, choosing the animations from the previous page
 * stored in before_page and the new position. The fourth page's start button calls
 * saveIsFirstApp(false), sets RESULT_OK and finishes, and IntroActivity receives that result.
 * MainFrameActivity.num_activity is incremented and decremented around this activity's lifetime,
 * and back presses are ignored.
 */
package com.jalvafen.sofaful.user;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class IntroDetailActivity extends AppCompatActivity {
    ViewPager viewPager_intro;
    ImageView oval1, oval2, oval3, oval4;
    TextView btn_start;
    Animation move_left_anim, move_right_anim;
    Animation oval1_move_left[], oval1_move_right[];
    /**
     * Last selected page index. It starts at 0 to match the initial setCurrentItem(0) and is
     * updated in every case of onPageSelected.
     */
    int before_page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_intro_detail);
        MainFrameActivity.num_activity++;
        //--------레이아웃 full screen으로 바꾸기--------
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainFrameActivity.num_activity--;
    }

    /**
     * Looks up the ovals, loads the animations, attaches the adapter and page listener, then sets
     * the first page. It must run after setContentView, as onCreate calls it.
     */
    public void setData(){
        oval1 = (ImageView) findViewById(R.id.imgview_oval1);
        oval2 = (ImageView) findViewById(R.id.imgview_oval2);
        oval3 = (ImageView) findViewById(R.id.imgview_oval3);
        oval4 = (ImageView) findViewById(R.id.imgview_oval4);
        move_left_anim = AnimationUtils.loadAnimation(this, R.anim.move_left_animation);
        move_right_anim = AnimationUtils.loadAnimation(this, R.anim.move_right_animation);
        // Three variants per direction for oval1, one per adjacent page pair.
        oval1_move_left = new Animation[3];
        oval1_move_right = new Animation[3];
        oval1_move_right[0] = AnimationUtils.loadAnimation(this, R.anim.oval1_move_right1);
        oval1_move_right[1] = AnimationUtils.loadAnimation(this, R.anim.oval1_move_right2);
        oval1_move_right[2] = AnimationUtils.loadAnimation(this, R.anim.oval1_move_right3);
        oval1_move_left[0] = AnimationUtils.loadAnimation(this, R.anim.oval1_move_left1);
        oval1_move_left[1] = AnimationUtils.loadAnimation(this, R.anim.oval1_move_left2);
        oval1_move_left[2] = AnimationUtils.loadAnimation(this, R.anim.oval1_move_left3);

        PagerAdapter pagerAdapter;
        viewPager_intro = (ViewPager)findViewById(R.id.viewpager_intro);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager_intro.setAdapter(pagerAdapter);

        viewPager_intro.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Going forward from page p to p+1 plays oval1_move_right[p] and move_left_anim on
                // oval p+2. Going back from p+1 to p plays oval1_move_left[2-p] and
                // move_right_anim on oval p+2; for example, 1 to 0 uses oval1_move_left[2] on
                // oval1 and move_right_anim on oval2. A jump across more than one page plays
                // nothing but still updates before_page.
                switch (position){
                    case 0:
                        System.out.println("0번페이지"+" before: "+before_page);
                        if(before_page == 1){
                            oval1.startAnimation(oval1_move_left[2]);
                            oval2.startAnimation(move_right_anim);
                        }
                        before_page = 0;
                        break;
                    case 1:
                        System.out.println("1번페이지"+" before: "+before_page);
                        if(before_page == 0){
                            oval1.startAnimation(oval1_move_right[0]);
                            oval2.startAnimation(move_left_anim);
                        }
                        else if(before_page == 2){
                            oval1.startAnimation(oval1_move_left[1]);
                            oval3.startAnimation(move_right_anim);
                        }
                        before_page = 1;
                        break;
                    case 2:
                        System.out.println("2번페이지"+" before: "+before_page);
                        if(before_page == 1) {
                            oval1.startAnimation(oval1_move_right[1]);
                            oval3.startAnimation(move_left_anim);
                        }
                        else if(before_page == 3) {
                            oval1.startAnimation(oval1_move_left[0]);
                            oval4.startAnimation(move_right_anim);
                        }
                        before_page = 2;
                        break;
                    case 3:
                        System.out.println("3번페이지"+" before: "+before_page);
                        if(before_page == 2){
                            oval1.startAnimation(oval1_move_right[2]);
                            oval4.startAnimation(move_left_anim);
                        }
                        before_page = 3;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With four pages, a limit of 3 keeps every other page alive, so fragments are not
        // destroyed and recreated while swiping.
        viewPager_intro.setOffscreenPageLimit(3);
        viewPager_intro.setCurrentItem(0); // 첫화면은 intro screen

    }

    /**
     * Stores the flag read by IntroActivity.getIsFirstApp. commit writes synchronously, so the
     * value is saved before the caller finishes the activity.
     */
    public void saveIsFirstApp(boolean check){
        SharedPreferences pref = getSharedPreferences("App", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isFirst", check);
        editor.commit();
    }


    /**
     * Creates a new fragment for each position requested. getCount returns 4, so only cases 0 to 3
     * are reached and the null default never runs for valid positions.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter{

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    System.out.println("0번페이지");
                    return new IntroDetailFragment1Activity();
                case 1:
                    System.out.println("1번페이지");
                    return new IntroDetailFragment2Activity();
                case 2:
                    System.out.println("2번페이지");
                    return new IntroDetailFragment3Activity();
                case 3:
                    System.out.println("3번페이지");
                    return new IntroDetailFragment4Activity();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must match the four cases in getItem and in onPageSelected.
            return 4;
        }
    }

    @Override
    public void onBackPressed() {
        // 뒤로가기 무시
    }
}
