/*
 * Collects the sign-up form and verifies the phone by sending an SMS code and taking
 * CertifyPhoneActivity's result. Once the form passes checkNecessary it opens the terms screen,
 * and it registers only if that screen's result is an agreement. The two request codes route both
 * results through onActivityResult, while sentPhone and certifiedPhone tie a confirmed code to the
 * number in the field at submit time. register creates the account, writes Users and userToken
 * (and Event_Agree_Time if chosen), and after the closing dialog reopens the main screen.
 */
package com.jalvafen.sofaful.user;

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

import com.jalvafen.sofaful.user.model.UserInformClass;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * E-mail sign-up: e-mail, password, nickname and a phone number checked by SMS code
 * (CertifyPhoneActivity), then the terms (SNSTermsActivity, result isAgree/event_alarm). The new
 * account is signed in and MainFrameActivity starts again with "fromRegister".
 */
public class UserRegisterP extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that tell the two child screens' results apart in onActivityResult.
     */
    static final int REQUEST_CERTIFY = 1;
    static final int REQUEST_TERMS = 2;

    ImageButton btn_back;
    EditText et_email;
    EditText et_pwd;
    EditText et_pwd_check;
    EditText et_name;
    EditText et_phone;
    Button btn_certify;
    Button btn_register;

    CustomDialog dialog;
    Customloading progressloading;

    /** The number the last code was sent to, and the one whose code was confirmed (null until then). */
    String sentPhone;
    /**
     * Editing the phone field after confirmation makes it differ from certifiedPhone, so
     * checkNecessary asks for a new code.
     */
    String certifiedPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user_register_p);
        MainFrameActivity.num_activity++;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        progressloading = new Customloading(this);
        btn_back = (ImageButton) findViewById(R.id.user_register_back_btn);
        et_email = (EditText) findViewById(R.id.user_register_email_et);
        et_pwd = (EditText) findViewById(R.id.user_register_pwd_et);
        et_pwd_check = (EditText) findViewById(R.id.user_register_pwd_check_et);
        et_name = (EditText) findViewById(R.id.user_register_name_et);
        et_phone = (EditText) findViewById(R.id.user_register_phone_et);
        btn_certify = (Button) findViewById(R.id.user_register_certify_btn);
        btn_register = (Button) findViewById(R.id.user_register_finish_btn);
        btn_back.setOnClickListener(this);
        btn_certify.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MainFrameActivity.stoptime != null) {
            // Whole minutes in the background by integer division, e.g. 179 000 ms gives 2.
            int diffminutes = (int) ((new Date(System.currentTimeMillis()).getTime() - MainFrameActivity.stoptime.getTime()) / (60 * 1000));
            // Restarts at or past the limit; otherwise clears the mark so it is not counted again.
            if (diffminutes >= MainFrameActivity.CHECK_STOP_TIME_MIN) MainFrameActivity.restartApp(this);
            else MainFrameActivity.stoptime = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read by whichever screen starts next; onDestroy clears it when this screen closes.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;
        // Closes a loading dialog still showing before the window goes away.
        if (progressloading.isShowing()) progressloading.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_register_back_btn:
                finish();
                break;
            case R.id.user_register_certify_btn:
                // Spaces and hyphens are dropped, so 010-1234 5678 becomes 01012345678;
                // checkNecessary strips the field the same way before comparing.
                String phone = et_phone.getText().toString().replace(" ", "").replace("-", "");
                // An empty number is caught here; other malformed numbers come back through
                // onVerificationFailed.
                if (phone.equals("")) {
                    showDialog("휴대폰 번호를 입력해 주세요.");
                    break;
                }
                sendCode(phone);
                break;
            case R.id.user_register_finish_btn:
                // The terms screen opens only after all local checks pass; the account is created
                // from its result.
                if (checkNecessary())
                    startActivityForResult(new Intent(this, SNSTermsActivity.class), REQUEST_TERMS);
                break;
        }
    }

    /**
     * The code goes by SMS (the Firebase stand-in writes it to the log instead) and is typed on
     * CertifyPhoneActivity's keypad.
     */
    void sendCode(final String phone) {
        // The loading dialog is shown only while the screen is alive; the failure and code-sent
        // callbacks dismiss it.
        if (!isFinishing()) progressloading.show();
        // Firebase takes the number in international form: 010-1234-5678 → +821012345678.
        PhoneAuthProvider.getInstance().verifyPhoneNumber("+82" + phone.substring(1), 60, TimeUnit.SECONDS, this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    // Instant verification is not used; confirmation comes only from
                    // CertifyPhoneActivity's result.
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // A rejected number or a failed send only shows a message; no state
                        // changes, so an earlier confirmation stays.
                        progressloading.dismiss();
                        showDialog("휴대폰 번호를 확인해 주세요.");
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        progressloading.dismiss();
                        // A new code voids any earlier confirmation until this one is confirmed.
                        certifiedPhone = null;
                        // Remembered so the result, which carries only a boolean, can be tied to
                        // this number.
                        sentPhone = phone;
                        // verifyid hands the verification id to the keypad screen for checking the
                        // typed code.
                        startActivityForResult(new Intent(UserRegisterP.this, CertifyPhoneActivity.class).putExtra("verifyid", verificationId), REQUEST_CERTIFY);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data leaves the form unchanged.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_CERTIFY && data.getBooleanExtra("result", false)) {
            // Marks the number that was sent as confirmed, not the field's current text.
            certifiedPhone = sentPhone;
            btn_certify.setText("인증완료");
        }
        // SNSTermsActivity's back button returns isAgree false.
        if (requestCode == REQUEST_TERMS && data.getBooleanExtra("isAgree", false))
            register(data.getBooleanExtra("event_alarm", false));
    }

    /**
     * Same checks as the sibling screens: required fields, the password rule of
     * UserModifyPWDActivity, the nickname of UserInfo_Modify_Activity, and a confirmed phone.
     */
    boolean checkNecessary() {
        String pwd = et_pwd.getText().toString();
        boolean isSpecial = false;
        // Any character that is neither a letter nor a digit counts as special; e.g. abc12!
        // passes, abcdef does not.
        for (int i = 0; i < pwd.length(); i++) {
            if (!Character.isLetterOrDigit(pwd.charAt(i))) isSpecial = true;
        }
        String phone = et_phone.getText().toString().replace(" ", "").replace("-", "");
        // Checks run in order and only the first failure is shown; the last one needs a confirmed
        // code for exactly the number now in the field.
        if (et_email.getText().toString().replace(" ", "").equals("")) showDialog("이메일 주소를 입력해 주세요.");
        else if (pwd.length() < 6 || !isSpecial) {
            // A code 2 dialog with two message lines stating the password rule.
            dialog = new CustomDialog(this, "6자리 이상 특수문자를 포함하여", "비밀번호를 입력해 주세요.", "확인", checkNecessaryListener, 2);
            dialog.setCancelable(true); dialog.getWindow().setGravity(Gravity.CENTER); dialog.show();
        }
        else if (!pwd.equals(et_pwd_check.getText().toString())) showDialog("비밀번호가 일치하지 않습니다.");
        else if (et_name.getText().toString().replace(" ", "").equals("")) showDialog("별명을 입력해 주세요.");
        else if (certifiedPhone == null || !certifiedPhone.equals(phone)) showDialog("휴대폰 인증을 해주세요.");
        else return true;
        // Reached after any failing check, each of which has already shown its dialog.
        return false;
    }

    /**
     * Creates the account (which signs it in) and its Users/<uid> record as MainFrameActivity and
     * LoginEmailActivity read it.
     */
    void register(final boolean event_alarm) {
        // Spaces are stripped from the e-mail; the password is passed as typed.
        final String email = et_email.getText().toString().replace(" ", "");
        if (!isFinishing()) progressloading.show();
        // The listener is bound to this activity, so Firebase removes it when the activity stops.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, et_pwd.getText().toString())
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        progressloading.dismiss();
                        if (!task.isSuccessful()) {
                            // The cause goes to standard output; the member sees a generic
                            // message.
                            System.out.println("회원가입에러: " + task.getException());
                            dialog = new CustomDialog(UserRegisterP.this, "회원가입에 실패하였습니다.", "이메일 주소를 확인해 주세요.", "확인", checkNecessaryListener, 2);
                            dialog.setCancelable(true); dialog.getWindow().setGravity(Gravity.CENTER); dialog.show();
                            return;
                        }
                        // After a successful create the new account is the signed-in one, so
                        // getUid returns its id.
                        String uid = FirebaseAuth.getInstance().getUid();
                        // The nickname is passed in two positions and event_alarm in two; the
                        // phone is the confirmed number.
                        UserInformClass user = new UserInformClass(et_name.getText().toString(), certifiedPhone, email, null,
                                et_name.getText().toString(), null, event_alarm, true, event_alarm);
                        // The writes are queued without waiting, and the completion dialog appears
                        // whatever their outcome.
                        FirebaseDatabase.getInstance().getReference("Users").child(uid).setValue(user);
                        // The agreement time is stored only when event_alarm was accepted on the
                        // terms screen.
                        if (event_alarm)
                            FirebaseDatabase.getInstance().getReference("Event_Agree_Time").child(uid).setValue(new WrittenTime());
                        // Stores this device's messaging token under the new uid.
                        FirebaseDatabase.getInstance().getReference().child("userToken").child(uid).setValue(FirebaseInstanceId.getInstance().getToken());

                        dialog = new CustomDialog(UserRegisterP.this, "회원가입이 완료되었습니다.", "확인", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Back to the main screen, signed in: CLEAR_TOP closes the log-in
                                // screens under this one, and "fromRegister" skips the intro.
                                Intent intent = new Intent(UserRegisterP.this, MainFrameActivity.class);
                                intent.putExtra("fromRegister", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }, 1);
                        // Not cancelable, so the member leaves only through its button.
                        dialog.setCancelable(false); dialog.getWindow().setGravity(Gravity.CENTER); dialog.show();
                    }
                });
    }

    void showDialog(String text) {
        // A one-button dialog with code 1 whose button only dismisses it.
        dialog = new CustomDialog(this, text, "확인", checkNecessaryListener, 1);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Dismisses whatever dialog the field currently holds, the last one built.
     */
    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };
}
