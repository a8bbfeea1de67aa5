/*
 * Signs a user in with email and password through Firebase Auth, then returns that user's profile
 * and any shop record to the calling activity. A login click strips spaces from the email and
 * signs in. On success, DataRead loads the record from "Users" and handles the status field, and
 * ReadShopData loads the shop from "SellerShopDatas", writes the device token and finishes with
 * both objects as result extras. A separate dialog sends password-reset emails. The lifecycle
 * hooks share the static num_activity and stoptime fields of MainFrameActivity with other screens,
 * to count open activities and restart the app after a long absence.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Date;

public class LoginEmailActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton btn_back;
    EditText et_email;
    EditText et_pwd;
    TextView tv_signup;
    Button btn_login;
    TextView tv_modifypwd;
    FirebaseAuth mAuth;

    /**
     * Holds whichever message dialog was shown last; the click handlers dismiss the dialog through
     * this field, so each new dialog replaces the reference.
     */
    CustomDialog dialog;
    /**
     * Password-reset dialog; resetpwdListener reads the email from its et_email field.
     */
    CustomDialog emaildialog;
    Customloading progressloading;

    /**
     * User profile matched by UID in DataRead; put into the result intent as "userdata".
     */
    private UserInformClass userdata;
    /**
     * Shop record for userdata.shop_key; stays null when the user has no shop.
     */
    private SellerData sellerdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login_email);
        // Paired with the decrement in onDestroy, so the counter tracks live instances.
        MainFrameActivity.num_activity++;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binds views and listeners; it must run before any click can reach onClick.
        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(MainFrameActivity.stoptime != null) {
            // Whole minutes since the last onStop, truncated by integer division: a gap of 90,000
            // ms gives 1.
            int diffminutes = (int) ((new Date(System.currentTimeMillis()).getTime() - MainFrameActivity.stoptime.getTime()) / (60 * 1000));
            // At or over the threshold the whole app restarts; below it the timestamp is cleared
            // so it is not counted again.
            if(diffminutes >= MainFrameActivity.CHECK_STOP_TIME_MIN) {
                MainFrameActivity.restartApp(LoginEmailActivity.this);
            } else {
                MainFrameActivity.stoptime = null;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Written on every stop so the next onStart here, or in another screen reading the same
        // static, can measure the time away.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        // Cleared on destroy so the timestamp from this activity's onStop does not trigger a
        // restart elsewhere.
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;
        // Dismissed before super.onDestroy so no dialog window stays attached to a destroyed
        // activity.
        if (progressloading != null && progressloading.isShowing()) {
            progressloading.dismiss();
        }
        super.onDestroy();
    }

    public void setData() {
        progressloading = new Customloading(LoginEmailActivity.this);
        mAuth = FirebaseAuth.getInstance();
        userdata = null;
        sellerdata = null;

        btn_back = (ImageButton) findViewById(R.id.email_login_back_btn);
        et_email = (EditText) findViewById(R.id.email_login_id_et);
        et_pwd = (EditText) findViewById(R.id.email_login_pwd_et);
        btn_login = (Button) findViewById(R.id.email_login_btn);
        tv_signup = (TextView) findViewById(R.id.email_login_signup_tv);
        tv_modifypwd = (TextView) findViewById(R.id.email_login_modifypwd_tv);

        // All four views share this class's onClick, which switches on the view id.
        btn_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_signup.setOnClickListener(this);
        tv_modifypwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.email_login_back_btn:
                // Backing out reports RESULT_OK with both extras null, which tells the caller no
                // one logged in.
                userdata = null;
                sellerdata = null;
                Intent intent = new Intent();
                intent.putExtra("userdata", userdata);
                intent.putExtra("sellerdata", sellerdata);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.email_login_signup_tv:
                startActivity(new Intent(LoginEmailActivity.this, UserRegisterP.class));
                break;
            case R.id.email_login_btn:
                // Kept disabled while signing in to stop repeated requests. checkNecessaryListener,
                // the dormant-account cancel and a failed data read re-enable it, and a successful
                // login finishes the activity instead.
                btn_login.setEnabled(false);
                String email = et_email.getText().toString();
                String password = et_pwd.getText().toString();
                // Checks the raw text; spaces are removed only afterwards.
                if(email.equals("")) {
                    dialog = new CustomDialog(LoginEmailActivity.this, "이메일 주소를 입력해 주세요.", "확인", checkNecessaryListener, 1);
                    dialog.setCancelable(false); dialog.getWindow().setGravity(Gravity.CENTER); dialog.show();
                } else if(password.equals(""))  {
                    dialog = new CustomDialog(LoginEmailActivity.this, "비밀번호를 입력해 주세요.", "확인", checkNecessaryListener, 1);
                    dialog.setCancelable(false); dialog.getWindow().setGravity(Gravity.CENTER); dialog.show();
                } else {
                    ArrayList<Character> emailtext = new ArrayList<>();
                    for (int i = 0; i < email.length(); i++) {
                        if(email.charAt(i) != ' ')
                            emailtext.add(email.charAt(i));
                    }
                    String emailresult = "";
                    for (int i = 0; i < emailtext.size(); i++)
                        emailresult += emailtext.get(i);
                    // Skipped while finishing, so no dialog is attached to a closing window.
                    if(!isFinishing()) progressloading.show();
                    mAuth.signInWithEmailAndPassword(emailresult, password)
                            .addOnCompleteListener(LoginEmailActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    // Hidden before either branch; DataRead shows it again for the
                                    // database read.
                                    progressloading.dismiss();
                                    if (task.isSuccessful()) {
                                        // Sign in success
                                        FirebaseUser user = mAuth.getCurrentUser();
                                        // The button stays disabled: DataRead either finishes the
                                        // activity or re-enables it on a failure path.
                                        DataRead(user.getUid());
                                    } else {
                                        System.out.println("로그인에러: " + task.getException());
                                        // If sign in fails
                                        dialog = new CustomDialog(LoginEmailActivity.this, "이메일 주소 또는 비밀번호를", "확인해 주세요.", "확인", checkNecessaryListener, 2);
                                        dialog.setCancelable(false); dialog.getWindow().setGravity(Gravity.CENTER); dialog.show();
                                    }
                                }
                            });
                }
                break;
            case R.id.email_login_modifypwd_tv:
                // The first listener only closes the dialog; resetpwdListener does the sending.
                emaildialog = new CustomDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        emaildialog.dismiss();
                    }
                }, resetpwdListener, 2);
                emaildialog.setCancelable(true);
                emaildialog.getWindow().setGravity(Gravity.CENTER);
                emaildialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Shared OK handler for the error dialogs: it re-enables the login button and closes whatever
     * is in the dialog field. It also runs from the reset flow, where the button was never
     * disabled.
     */
    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btn_login.setEnabled(true);
            dialog.dismiss();
        }
    };

    View.OnClickListener resetpwdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shown before validation and dismissed on each branch below.
            if(!isFinishing()) progressloading.show();
            String emailaddress = emaildialog.et_email.getText().toString();
            // Strips spaces the same way as the login email, so the reset goes to the same
            // normalised address.
            ArrayList<Character> emailtext = new ArrayList<>();
            for (int i = 0; i < emailaddress.length(); i++) {
                if(emailaddress.charAt(i) != ' ')
                    emailtext.add(emailaddress.charAt(i));
            }
            String emailresult = "";
            for (int i = 0; i < emailtext.size(); i++)
                emailresult += emailtext.get(i);
            // Only empty after stripping triggers this; an address of spaces alone lands here.
            if(emailresult.equals("") || emailresult == null) {
                progressloading.dismiss();
                dialog = new CustomDialog(LoginEmailActivity.this, "이메일 주소를 입력해 주세요.", "확인", checkNecessaryListener, 1);
                dialog.setCancelable(true); dialog.getWindow().setGravity(Gravity.CENTER); dialog.show();
            } else {
                FirebaseAuth.getInstance().sendPasswordResetEmail(emailresult).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On success the OK button closes both dialogs; on failure emaildialog
                        // stays open so the user can correct the address.
                        if(task.isSuccessful()) {
                            progressloading.dismiss();
                            dialog = new CustomDialog(LoginEmailActivity.this, "이메일 전송완료.", "비밀번호를 재설정 해주세요.", "확인", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    emaildialog.dismiss();
                                }
                            }, 2);
                            dialog.setCancelable(true); dialog.getWindow().setGravity(Gravity.CENTER); dialog.show();
                        } else {
                            // Any send failure, such as an unknown address, gets the same message
                            // asking for the registered email.
                            System.out.println("메일보내기 실패: " + task.getException().toString());
                            progressloading.dismiss();
                            dialog = new CustomDialog(LoginEmailActivity.this, "가입하신 이메일을 입력해 주세요.", "확인", checkNecessaryListener, 1);
                            dialog.setCancelable(true); dialog.getWindow().setGravity(Gravity.CENTER); dialog.show();
                        }
                    }
                });
            }
        }
    };

    /**
     * 고객데이터를 읽어온다.
     * @param user_uid: 고객의 UID
     */
    private void DataRead(final String user_uid) {
        if(!isFinishing()) progressloading.show();
        // Reads the whole "Users" node once and scans it for a key equal to the UID, so every user
        // record is downloaded.
        FirebaseDatabase.getInstance().getReference("Users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // The first key match wins; without one userdata keeps its previous value.
                    if(data.getKey().toString().equals(user_uid)) {
                        userdata = data.getValue(UserInformClass.class);
                        break;
                    }
                }
                progressloading.dismiss();
                if(userdata != null) {
                    // Status 1 is reset to 0 both locally and in the database before the shop
                    // read; status 2 asks whether to reactivate a dormant account; any other value
                    // goes straight to ReadShopData.
                    if(userdata.status == 1) {
                        userdata.status = 0;
                        FirebaseDatabase.getInstance().getReference("Users").child(user_uid).child("status").setValue(0);
                        ReadShopData();
                    } else if(userdata.status == 2) {
                        // 계정이 휴면상태일 경우
                        dialog = new CustomDialog(LoginEmailActivity.this, "고객님은 1년 간 미접속으로 인하여 현재",
                                "휴면상태입니다. 정상으로 전환하시겠습니까?", "취소", "확인",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Declining signs the user out and clears userdata,
                                        // returning the screen to its pre-login state.
                                        dialog.dismiss();
                                        userdata = null;
                                        FirebaseAuth.getInstance().signOut();
                                        btn_login.setEnabled(true);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // Reactivation writes status 0 and a fresh
                                        // last_login_time, and for a shop owner resets the shop's
                                        // status, reason and stop_time.
                                        userdata.status = 0;
                                        FirebaseDatabase.getInstance().getReference("Users").child(user_uid).child("status").setValue(userdata.status);
                                        FirebaseDatabase.getInstance().getReference("Users").child(user_uid).child("last_login_time").setValue(new WrittenTime());
                                        // 상점이 있는 경우 상점 상태를 정상으로 변경한다.
                                        if(!userdata.shop_key.equals("")) {
                                            FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(userdata.shop_key).child("status").setValue(0);
                                            FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(userdata.shop_key).child("reason").setValue("");
                                            // Writing null deletes the stop_time node in Firebase
                                            // Realtime Database.
                                            FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(userdata.shop_key).child("stop_time").setValue(null);
                                        }
                                        // ReadShopData waits for this OK click, so the result is
                                        // returned only after the user has seen the reactivation
                                        // message.
                                        dialog = new CustomDialog(LoginEmailActivity.this, "축하합니다. 휴면상태가 해제되었습니다.", "확인", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                // 상점정보 읽어오기
                                                ReadShopData();
                                            }
                                        }, 1);
                                        dialog.setCancelable(false); dialog.getWindow().setGravity(Gravity.CENTER); dialog.show();
                                    }
                                }, 2);
                        dialog.setCancelable(false); dialog.getWindow().setGravity(Gravity.CENTER); dialog.show();
                    } else {
                        // 상점정보 읽어오기
                        ReadShopData();
                    }
                } else {
                    // A signed-in user with no "Users" record is signed out without a message, and
                    // the button is re-enabled.
                    FirebaseAuth.getInstance().signOut();
                    btn_login.setEnabled(true);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read undoes the sign-in so a later attempt starts fresh.
                progressloading.dismiss();
                FirebaseAuth.getInstance().signOut();
                btn_login.setEnabled(true);
            }
        });
    }

    /**
     * Requires userdata to be set, since it reads shop_key directly. Each path either finishes
     * with a result or signs the user out.
     */
    public void ReadShopData() {
        if(!userdata.shop_key.equals("")) {
            // 상점을 가지고 있는 경우 상점정보를 읽어옴
            if(!isFinishing()) progressloading.show();
            // Like DataRead, it downloads all shops and scans for the key, taking the first match.
            FirebaseDatabase.getInstance().getReference("SellerShopDatas").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        if(data.getKey().equals(userdata.shop_key)) {
                            sellerdata = data.getValue(SellerData.class);
                            break;
                        }
                    }
                    // The device's instance ID token is stored under userToken/<uid> before the
                    // result is returned.
                    String token = FirebaseInstanceId.getInstance().getToken();
                    FirebaseDatabase.getInstance().getReference().child("userToken").child(FirebaseAuth.getInstance().getUid()).setValue(token);
                    progressloading.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("userdata", userdata);
                    intent.putExtra("sellerdata", sellerdata);
                    // The caller receives userdata and sellerdata; sellerdata stays null if no
                    // shop key matched.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressloading.dismiss();
                    // Clears the profile and signs out, leaving the screen ready for another
                    // login.
                    userdata = null;
                    FirebaseAuth.getInstance().signOut();
                    btn_login.setEnabled(true);
                }
            });
        } else {
            // 상점이 없는 고객의 경우 상점정보는 null 값이 된다.
            sellerdata = null;
            String token = FirebaseInstanceId.getInstance().getToken();
            FirebaseDatabase.getInstance().getReference().child("userToken").child(FirebaseAuth.getInstance().getUid()).setValue(token);
            progressloading.dismiss();
            Intent intent = new Intent();
            intent.putExtra("userdata", userdata);
            intent.putExtra("sellerdata", sellerdata);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
