/*
 * Runs the app's splash screen: it asks for runtime permissions, then plays a logo fade followed
 * by two rounds of background oval scaling with the chair and sofa images rising. When the second
 * round ends, it either opens IntroDetailActivity (when the "isFirst" preference is unset or true)
 * or returns RESULT_OK to its caller and finishes. The animation sequence is chained through
 * listeners, with animnum counting rounds. MainFrameActivity.num_activity is incremented in
 * onCreate and decremented in onDestroy. The back button is ignored, so the screen closes only
 * through finish().
 */
package com.jalvafen.sofaful.user;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvafen.sofaful.user.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class IntroActivity extends AppCompatActivity {
    ImageView imgview_logo; //로고뷰
    Animation alphaAnim; //로고뷰 Alpha 애니메이션

    ImageView imgview_ovals[]; //배경에서 사용되는 이미지뷰들 저장
    Animation aanimation[]; //배경 이미지뷰 애니메이션

    ImageView imgview_chair; //의자이미지
    ImageView imgview_sofa;  //소파이미지

    Animation animation1[];
    Animation up_anim; //의자 이미지 애니메이션
    Animation up_anim1;//소파 이미지 애니메이션
    Animation down_anim_first; //의자와 소파의 초기 위치 설정을 위해 사용되는 애니메이션

    RelativeLayout layout_background; //배경 레이아웃, 애니메이션 시작 시 비활성화
    /**
     * Number of completed scaling rounds: 0 until the first round ends, then 1. The aanimation[3]
     * listener reads it to decide whether to restart the round or leave the screen.
     */
    int animnum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_intro);
        // Paired with the decrement in onDestroy, so the shared counter tracks live instances of
        // this activity.
        MainFrameActivity.num_activity++;
        //--------레이아웃 full screen으로 바꾸기--------
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //----------------------------------------

        //---------------------배경 애니메이션 줌아웃 부분
        layout_background = (RelativeLayout)findViewById(R.id.layout_background);

        // One scaling animation per oval, in the same index order as imgview_ovals. Only the end
        // of index 3 drives the sequence forward.
        aanimation = new Animation[4];
        aanimation[0] = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        aanimation[1] = AnimationUtils.loadAnimation(this, R.anim.scale_animation1);
        aanimation[2] = AnimationUtils.loadAnimation(this, R.anim.scale_animation2);
        aanimation[3] = AnimationUtils.loadAnimation(this, R.anim.scale_animation3);
        animation1 = new Animation[4];
        animation1[0] = AnimationUtils.loadAnimation(this, R.anim.scale_animation20);
        animation1[1] = AnimationUtils.loadAnimation(this, R.anim.scale_animation21);
        animation1[2] = AnimationUtils.loadAnimation(this, R.anim.scale_animation22);
        animation1[3] = AnimationUtils.loadAnimation(this, R.anim.scale_animation23);

        imgview_ovals = new ImageView[4];
        imgview_ovals[0] = (ImageView) findViewById(R.id.imgview_oval1);
        imgview_ovals[1] = (ImageView) findViewById(R.id.imgview_oval2);
        imgview_ovals[2] = (ImageView) findViewById(R.id.imgview_oval3);
        imgview_ovals[3] = (ImageView) findViewById(R.id.imgview_oval4);

        // The fourth oval's animation ending is taken as the end of a round. The listener uses
        // imgview_chair, up_anim and up_anim1, which are assigned further down in onCreate before
        // any animation starts.
        aanimation[3].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Trace: alphaAnim ends and starts round 1 with animnum 0, so this branch restarts
                // everything and sets animnum to 1. When round 2 ends, animnum is 1, so the screen
                // moves on.
                if(animnum == 1){
                    if(getIsFirstApp()){ // 첫 실행 시 실행
                        // The request code 13579 is matched in onActivityResult, which finishes
                        // this activity once the detail screen returns RESULT_OK.
                        startActivityForResult(new Intent(IntroActivity.this, IntroDetailActivity.class), 13579);
                    }
                    else{ // 처음 실행이 아닐 시 실행
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                else{
                    // Replays the same oval, chair and sofa animations for a second round.
                    imgview_ovals[0].startAnimation(aanimation[0]);
                    imgview_ovals[1].startAnimation(aanimation[1]);
                    imgview_ovals[2].startAnimation(aanimation[2]);
                    imgview_ovals[3].startAnimation(aanimation[3]);
                    imgview_chair.startAnimation(up_anim);
                    imgview_sofa.startAnimation(up_anim1);
                    animnum++;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        //--------------------------로고 애니메이션 부분
        imgview_logo = (ImageView) findViewById(R.id.imgview_logo);
        // The logo fade is the first step; its end listener starts the first scaling round.
        alphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);
        //---------------------------의자 애니메이션 부분
        imgview_chair = (ImageView) findViewById(R.id.imgview_chair);
        imgview_sofa = (ImageView) findViewById(R.id.imgview_sofa);
        //--------------------------의자/소파 위로 이동
        up_anim = AnimationUtils.loadAnimation(this, R.anim.up_animation1);
        up_anim1 = AnimationUtils.loadAnimation(this, R.anim.up_animation2);
        //--------------------------처음 위치 지정
        down_anim_first = AnimationUtils.loadAnimation(this, R.anim.down_animation_first);

        //---------------------------------------- 애니메이션 시동 부분 ----------------
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgview_ovals[0].startAnimation(aanimation[0]);
                imgview_ovals[1].startAnimation(aanimation[1]);
                imgview_ovals[2].startAnimation(aanimation[2]);
                imgview_ovals[3].startAnimation(aanimation[3]);
                imgview_chair.startAnimation(up_anim);
                imgview_sofa.startAnimation(up_anim1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //--------------------------권한들 받아오기--------------------------------
        ArrayList<String> requiredPermissions = getRequiredPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO
        );

        // When any permission is missing, the animations are deferred until
        // onRequestPermissionsResult with request code 599. Otherwise they start right away.
        if(!Utils.hasPermission(this, requiredPermissions))
        {
            Utils.requestPermissions(this, requiredPermissions, 599);
        }
        else{
            imgview_chair.startAnimation(down_anim_first);
            imgview_sofa.startAnimation(down_anim_first);
            imgview_chair.setVisibility(View.VISIBLE);
            imgview_sofa.setVisibility(View.VISIBLE);
            imgview_logo.startAnimation(alphaAnim);
            // Set once the animations start, so the background layout stops receiving input during
            // the intro.
            layout_background.setEnabled(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The animations start whatever grantResults contains, so denying permissions still lets
        // the intro run to its end.
        if(requestCode == 599)
        {
            imgview_chair.startAnimation(down_anim_first);
            imgview_sofa.startAnimation(down_anim_first);
            imgview_chair.setVisibility(View.VISIBLE);
            imgview_sofa.setVisibility(View.VISIBLE);
            imgview_logo.startAnimation(alphaAnim);
            layout_background.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainFrameActivity.num_activity--;
    }

    /**
     * 처음 실행되는지 여부 boolean 반환
     */
    private boolean getIsFirstApp(){
        // Reads "isFirst" from the private "App" preferences and defaults to true when it was
        // never written. IntroDetailActivity.saveIsFirstApp writes false to the same key.
        SharedPreferences pref = getSharedPreferences("App", MODE_PRIVATE);
        return pref.getBoolean("isFirst", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns here without calling finish(), so this activity
        // stays open.
        if(resultCode != RESULT_OK)
        {
            return;
        }

        else if(requestCode == 13579){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Arrays.asList gives a fixed-size view of the varargs array; copying it into a new ArrayList
     * yields a resizable list for Utils.
     */
    private ArrayList<String> getRequiredPermissions(String ... permissions)
    {
        return new ArrayList<>( Arrays.asList(permissions) );
    }

    /**
     * Overridden with an empty body so back presses cannot leave the splash before the sequence
     * completes.
     */
    @Override
    public void onBackPressed() {
        // 뒤로가기 무시
    }
}
