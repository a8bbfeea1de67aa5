/*
 * Runs the log-in choices: e-mail through LoginEmailActivity, Kakao through the Kakao session, and
 * sign-up through UserRegisterP. A Kakao log-in goes from the opened session to requestKakaoUser
 * and then signInKakaoUser. A returning member then goes through readUserData; a new one goes
 * through the terms page and registerKakaoUser. Each of these paths ends in finishWith when it
 * succeeds. kakaoUser is set by the profile callback and must be present before kakaoEmail or
 * kakaoPassword is called. The activity also keeps MainFrameActivity's static counters:
 * num_activity is raised in onCreate and lowered in onDestroy, and stoptime is stamped in onStop
 * and checked in onStart.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

import java.util.Date;

/**
 * Log-in hub. Finishes with RESULT_OK and the extras "userdata" and "sellerdata" (null without a
 * shop) like LoginEmailActivity; its back button returns RESULT_OK with both null.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the e-mail log-in page, matched in onActivityResult.
     */
    static final int REQUEST_EMAIL = 1;
    /**
     * Request code for the terms page that a new Kakao member sees.
     */
    static final int REQUEST_SNS_TERMS = 2;

    ImageButton btn_back;
    Button btn_kakao;
    Button btn_email;
    TextView tv_signup;

    Customloading progressloading;
    SessionCallback sessionCallback;
    /**
     * Null until Kakao returns the profile. Its id is the base of the Firebase account name and
     * password.
     */
    MeV2Response kakaoUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);
        // Paired with the decrement in onDestroy.
        MainFrameActivity.num_activity++;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        progressloading = new Customloading(this);
        btn_back = (ImageButton) findViewById(R.id.login_back_btn);
        btn_kakao = (Button) findViewById(R.id.login_kakao_btn);
        btn_email = (Button) findViewById(R.id.login_email_btn);
        tv_signup = (TextView) findViewById(R.id.login_signup_tv);
        btn_back.setOnClickListener(this);
        btn_kakao.setOnClickListener(this);
        btn_email.setOnClickListener(this);
        tv_signup.setOnClickListener(this);

        // SessionCallback leaves onSessionOpened empty; here an opened session asks Kakao for the
        // profile.
        sessionCallback = new SessionCallback() {
            @Override
            public void onSessionOpened() {
                requestKakaoUser();
            }
        };
        // Added to the process-wide current session, so it has to be removed again in onDestroy.
        Session.getCurrentSession().addCallback(sessionCallback);

        // After a password change (MainFrameActivity) the member logs in again with the new
        // password, which only an e-mail account has.
        if (getIntent().getBooleanExtra("isModifyPWD", false))
            startActivityForResult(new Intent(this, LoginEmailActivity.class), REQUEST_EMAIL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MainFrameActivity.stoptime != null) {
            // Whole minutes since onStop, truncated by integer division. For example, 179,999 ms
            // gives 2.
            int diffminutes = (int) ((new Date(System.currentTimeMillis()).getTime() - MainFrameActivity.stoptime.getTime()) / (60 * 1000));
            // A long enough stop restarts the app. A shorter one clears the stamp, so a later
            // onStart does not count the same stop again.
            if (diffminutes >= MainFrameActivity.CHECK_STOP_TIME_MIN) MainFrameActivity.restartApp(this);
            else MainFrameActivity.stoptime = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also stamped when another page covers this one; onStart clears it on return.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        // onDestroy follows onStop, so this drops the stamp the last onStop left behind, and a
        // later onStart does not read it.
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;
        // Without this, the session would keep calling into a destroyed activity.
        Session.getCurrentSession().removeCallback(sessionCallback);
        // Dismissed so the dialog's window does not outlive the activity.
        if (progressloading.isShowing()) progressloading.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_back_btn:
                finishWith(null, null);
                break;
            case R.id.login_kakao_btn:
                // Starts Kakao's log-in. The flow goes on in onSessionOpened.
                Session.getCurrentSession().open();
                break;
            case R.id.login_email_btn:
                startActivityForResult(new Intent(this, LoginEmailActivity.class), REQUEST_EMAIL);
                break;
            case R.id.login_signup_tv:
                // Started without a result; the hub stays open underneath.
                startActivity(new Intent(this, UserRegisterP.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored.
        if (resultCode != RESULT_OK || data == null) return;
        // LoginEmailActivity's back button also returns RESULT_OK, with a null userdata: the hub
        // stays open then.
        if (requestCode == REQUEST_EMAIL && data.getSerializableExtra("userdata") != null) {
            // LoginEmailActivity's intent is passed on unchanged, so userdata and sellerdata reach
            // the caller as that page set them.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        if (requestCode == REQUEST_SNS_TERMS) {
            // Agreeing creates the account, with the event-alarm choice. Declining closes the
            // Kakao session, so the next tap starts a fresh log-in.
            if (data.getBooleanExtra("isAgree", false)) registerKakaoUser(data.getBooleanExtra("event_alarm", false));
            else Session.getCurrentSession().close();
        }
    }

    /**
     * Null arguments travel as null extras, which the caller reads as no member or no shop.
     */
    void finishWith(UserInformClass userdata, SellerData sellerdata) {
        Intent intent = new Intent();
        intent.putExtra("userdata", userdata);
        intent.putExtra("sellerdata", sellerdata);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    void requestKakaoUser() {
        // On failure the profile request only logs. The progress dialog is not shown yet, so there
        // is nothing to dismiss.
        UserManagement.getInstance().me(new MeV2ResponseCallback() {
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Log.e("LoginActivity :: ", "onSessionClosed : " + errorResult.getErrorMessage());
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                super.onFailure(errorResult);
                Log.e("LoginActivity :: ", "onFailure : " + errorResult.getErrorMessage());
            }

            @Override
            public void onSuccess(MeV2Response response) {
                kakaoUser = response;
                signInKakaoUser();
            }
        });
    }

    // Firebase has no Kakao provider, and the Firebase stand-in no custom-token sign-in (which a
    // real build would get from a server that checks the Kakao token). The plainest way to a
    // Firebase account is an e-mail/password account named after the Kakao id; it can't be used
    // from the e-mail log-in in practice, but anyone who knows the scheme and an id could.
    String kakaoEmail() {
        return "kakao_" + kakaoUser.getId() + "@kakao.invalid";
    }

    String kakaoPassword() {
        return "kakao_" + kakaoUser.getId();
    }

    /**
     * A returning Kakao member signs in and is read; a new one (no such account) agrees to the
     * terms first.
     */
    void signInKakaoUser() {
        // isFinishing guards against showing a dialog on an activity that is going away.
        if (!isFinishing()) progressloading.show();
        // The listener is registered with the activity, so it is removed when the activity stops.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(kakaoEmail(), kakaoPassword())
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        progressloading.dismiss();
                        if (task.isSuccessful()) readUserData();
                        else startActivityForResult(new Intent(LoginActivity.this, SNSTermsActivity.class), REQUEST_SNS_TERMS);
                    }
                });
    }

    void registerKakaoUser(final boolean event_alarm) {
        if (!isFinishing()) progressloading.show();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(kakaoEmail(), kakaoPassword())
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        progressloading.dismiss();
                        // The Kakao session is closed on failure, and the hub stays open with a
                        // toast.
                        if (!task.isSuccessful()) {
                            Log.e("LoginActivity :: ", "createUser : " + task.getException());
                            Session.getCurrentSession().close();
                            Toast.makeText(LoginActivity.this, "카카오 로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The account that createUserWithEmailAndPassword has just signed in.
                        String uid = FirebaseAuth.getInstance().getUid();
                        UserInformClass userdata = new UserInformClass(kakaoUser.getNickname(), "", kakaoEmail(),
                                kakaoUser.getProfileImagePath(), kakaoUser.getNickname(), null, event_alarm, true, event_alarm);
                        userdata.way_login = "kakao";
                        // These writes are not awaited; finishWith runs right after they are
                        // issued.
                        FirebaseDatabase.getInstance().getReference("Users").child(uid).setValue(userdata);
                        if (event_alarm)
                            FirebaseDatabase.getInstance().getReference("Event_Agree_Time").child(uid).setValue(new WrittenTime());
                        // Stores this device's messaging token under userToken for the new uid.
                        FirebaseDatabase.getInstance().getReference().child("userToken").child(uid).setValue(FirebaseInstanceId.getInstance().getToken());
                        finishWith(userdata, null);
                    }
                });
    }

    /**
     * Reads the member and the shop as LoginEmailActivity does. Status 1 and the dormant status 2
     * are left to the caller: MainFrameActivity's CheckLogin handles both after a log-in.
     */
    void readUserData() {
        if (!isFinishing()) progressloading.show();
        FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final UserInformClass userdata = dataSnapshot.getValue(UserInformClass.class);
                // An account without a Users record is signed out, as MainFrameActivity does.
                if (userdata == null) {
                    progressloading.dismiss();
                    FirebaseAuth.getInstance().signOut();
                    return;
                }
                // The token is refreshed for every member who logs in, before the shop is read.
                FirebaseDatabase.getInstance().getReference().child("userToken").child(FirebaseAuth.getInstance().getUid()).setValue(FirebaseInstanceId.getInstance().getToken());
                // An empty shop_key means the member has no shop, so only the member is returned.
                if (userdata.shop_key.equals("")) {
                    progressloading.dismiss();
                    finishWith(userdata, null);
                    return;
                }
                // If the shop record is missing, getValue returns null and the caller gets null
                // sellerdata.
                FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(userdata.shop_key).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        progressloading.dismiss();
                        finishWith(userdata, dataSnapshot.getValue(SellerData.class));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        progressloading.dismiss();
                        // Signs out so no Firebase session is left for a log-in that failed; the
                        // hub stays open.
                        FirebaseAuth.getInstance().signOut();
                        Log.e("LoginActivity :: ", "readShop : " + databaseError.getMessage());
                        Toast.makeText(LoginActivity.this, "로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressloading.dismiss();
                FirebaseAuth.getInstance().signOut();
                Log.e("LoginActivity :: ", "readUser : " + databaseError.getMessage());
                Toast.makeText(LoginActivity.this, "로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
