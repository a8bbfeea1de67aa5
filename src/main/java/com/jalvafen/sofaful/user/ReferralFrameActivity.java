/*
 * Hosts a five-page referral form, swapping ReferralP1 to ReferralP5 into one container. The
 * fragments reach back into this activity for shared state. RFdata is the record being built or
 * viewed, isDetail tells viewing from creating, and Replace_Page moves between pages. The intent
 * decides the mode: with isDetail set, it loads an existing record and retitles the screen, and
 * otherwise it starts an empty one. Like the other screens, it restarts the app after a long
 * absence and closes when the user's Firebase node disappears.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

public class ReferralFrameActivity extends AppCompatActivity {

    FragmentTransaction transaction;
    Fragment fr;
    InputMethodManager imm;
    TextView title_tv;
    Button btn_myinfo;

    /**
     * The current page, kept within 1 to 5 by Replace_Page; it starts at 1, the page onCreate
     * shows first.
     */
    int pageCode = 1;
    boolean isDetail = false;
    /**
     * Shared with the page fragments, which read and write it through the activity.
     */
    ReferralData RFdata;

    UserInformClass user; // 멤버 변수로 생성
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_referral_frame);
        MainFrameActivity.num_activity++;

        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        title_tv = (TextView)findViewById(R.id.title_referral);
        btn_myinfo = (Button)findViewById(R.id.referral_info_btn);
        btn_myinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The caller can see the isMyinfo extra and open the user's info screen instead of
                // treating this as a plain close.
                setResult(RESULT_OK,new Intent().putExtra("isMyinfo", true));
                finish();
            }
        });

        Intent intent = getIntent();
        isDetail = intent.getBooleanExtra("isDetail", false);
        user = (UserInformClass) intent.getSerializableExtra("userdata");  //유저 데이터 넣어줌
        if (isDetail){
            // Detail mode shows an existing record. Otherwise a new empty ReferralData is filled
            // in page by page.
            RFdata = (ReferralData) intent.getSerializableExtra("referraldata");
            title_tv.setText("의뢰서 상세");
        } else
            RFdata = new ReferralData();



        callFragment(pageCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MainFrameActivity.stoptime != null) {//메인프레임에서 시간이 측정되었으면
            Date currenttime= new Date(System.currentTimeMillis());
            long diffMinutes = (currenttime.getTime() - MainFrameActivity.stoptime.getTime()) / (60* 1000L);
            if (diffMinutes >= MainFrameActivity.CHECK_STOP_TIME_MIN){ //타임아웃 초과된 경우 앱 재실행 시킴
                MainFrameActivity.restartApp(this);
            }else{ //그렇지 않은 경우는 원래대로 완료
                MainFrameActivity.stoptime = null;
            }
        }

        if (userStateRef == null) {
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
        // The reference is cleared even when it was already null, so the next onStart always
        // attaches a fresh listener.
        if (userStateRef != null)
            userStateRef.removeEventListener(userDataStateListener);
        userStateRef = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;
    }

    // 다른 디바이스 로그인 감지용 리스너 및 기타
    DatabaseReference userStateRef = null;
    ValueEventListener userDataStateListener = new ValueEventListener() {
        public void onDataChange(DataSnapshot ds) {
            // 데이터 수정사항 있을 때
            if (!ds.exists()) {
                setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                finish();
            }
        }

        public void onCancelled(DatabaseError databaseError) {
        }
    };


    /**
     * Each call builds a new fragment instance and replaces whatever is in the container. Values
     * outside 1 to 5 change nothing on screen.
     */
    public void callFragment(int page_Code){
        transaction = getSupportFragmentManager().beginTransaction(); // 프래그먼트 매니저 연결
        switch (page_Code){
            case 1:
                fr = new ReferralP1(); // 프래그먼트 생성
                transaction.replace(R.id.fragment_container,fr); // 컨테이너에 프래그먼트 삽입
                transaction.commit();
                break;
            case 2:
                fr = new ReferralP2();
                transaction.replace(R.id.fragment_container,fr);
                transaction.commit();
                break;
            case 3:
                fr = new ReferralP3();
                transaction.replace(R.id.fragment_container,fr);
                transaction.commit();
                break;
            case 4:
                fr = new ReferralP4();
                transaction.replace(R.id.fragment_container,fr);
                transaction.commit();
                break;
            case 5:
                fr = new ReferralP5();
                transaction.replace(R.id.fragment_container,fr);
                transaction.commit();
                break;
        }
    }
    /**
     * Only -1 and 1 move the page, and other values are ignored. For example, from page 5,
     * direction 1 tests 6 < 6, which is false, so the page stays put. From page 1, direction -1
     * tests 0 > 0, which is false, so it stays too.
     */
    public void Replace_Page(int direction)
    {
        if(direction == -1 && pageCode-1 > 0) {
            pageCode --;
            callFragment(pageCode);
        }
        else if(direction == 1 && pageCode+1 < 6) {
            pageCode ++;
            callFragment(pageCode);
        }
    }

    /**
     * Returns the page number currently shown, which Replace_Page has already updated by the time
     * a new fragment is built.
     */
    public int getFuturePage()
    {
        return pageCode;
    }
}
