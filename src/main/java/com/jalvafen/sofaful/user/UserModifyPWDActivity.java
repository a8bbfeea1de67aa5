/*
 * Lets a signed-in user change their account password through Firebase Auth. Pressing the finish
 * button runs ReAuthenticateUser, then checkNecessary, then a confirmation dialog whose confirm
 * button runs modifyListener to update the password. One dialog field holds whichever dialog was
 * shown last, so the shared listeners dismiss the newest one. While the screen is started, a
 * database listener on the user's node closes it with a result flag if that node disappears. The
 * lifecycle methods share a stop timestamp and an activity counter with MainFrameActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.UserInformClass;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

public class UserModifyPWDActivity extends AppCompatActivity implements View.OnClickListener{

    Button btn_back;
    Button btn_modify;
    TextView tv_email;
    EditText et_pwd;
    EditText et_newpwd1;
    EditText et_newpwd2;
    /**
     * Shown while a Firebase Auth call runs and dismissed in every completion callback, on success
     * and on failure.
     */
    Customloading progressloading;

    /**
     * Read from the "userdata" extra in setData and returned unchanged in the result after a
     * successful change.
     */
    UserInformClass user;
    /**
     * Captured when the activity is constructed; reauthenticate and updatePassword both act on
     * this object.
     */
    FirebaseUser curuser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Reassigned each time a dialog is shown, so the listeners dismiss whatever it points to at
     * click time.
     */
    CustomDialog dialog;

    /**
     * Non-null only between onStart and onStop, which is how onStart avoids registering the
     * listener twice.
     */
    DatabaseReference userStateRef = null;

    // Closes the screen when the user's record is removed from the database
    ValueEventListener userDataStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(!dataSnapshot.exists()) {
                // The caller gets RESULT_OK with a removeOtherDevice extra here, unlike the
                // isModifyPWD extra set after a password change.
                setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user_modify_pwd);

        // Shared counter: incremented here and decremented in onDestroy.
        MainFrameActivity.num_activity ++;
        setData();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Restart the app if it was stopped for 20 minutes or more
        if(MainFrameActivity.stoptime != null){
            Date curtime = new Date(System.currentTimeMillis());
            // Elapsed milliseconds are divided by 60000 and truncated to whole minutes; with a
            // limit of 20, 1,199,999 ms gives 19 and does not restart.
            if((curtime.getTime() - MainFrameActivity.stoptime.getTime())/60000 >= MainFrameActivity.CHECK_STOP_TIME_MIN){
                MainFrameActivity.restartApp(this);
            }else{
                // Clearing the stamp keeps a later onStart from measuring against an old stop
                // time.
                MainFrameActivity.stoptime = null;
            }
        }

        if(userStateRef == null){
            // Watches Users/<uid>. A Firebase value listener fires once with the current data and
            // then on every change.
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Lets the next onStart measure how long the app stayed stopped.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
        if(userStateRef != null){
            // Detaching and nulling the reference stops callbacks while the screen is stopped and
            // lets onStart attach again.
            userStateRef.removeEventListener(userDataStateListener);
            userStateRef = null;
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // onStop has already stamped stoptime, so a finished screen discards that stamp here.
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity --;
    }

    public void setData(){
        btn_back = findViewById(R.id.user_modifypwd_back_btn);
        btn_modify = findViewById(R.id.user_modifypwd_finish_btn);
        tv_email = findViewById(R.id.user_modifypwd_email_tv);
        et_pwd = findViewById(R.id.user_modifypwd_pwd_et);
        et_newpwd1 = findViewById(R.id.user_new_pwd_et1);
        et_newpwd2 = findViewById(R.id.user_new_pwd_et2);
        progressloading = new Customloading(this, false);

        btn_back.setOnClickListener(this);
        btn_modify.setOnClickListener(this);

        Intent intent = getIntent();
        // A "userdata" extra is required; the next line reads user.email without a check.
        user = (UserInformClass) intent.getSerializableExtra("userdata");
        tv_email.setText(user.email);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.user_modifypwd_back_btn :
                finish();
                break;
            case R.id.user_modifypwd_finish_btn :
                ReAuthenticateUser();
                break;
        }
    }


    /**
     * Passes only if the new password has at least 6 characters, contains at least one character
     * that is neither a letter nor a digit, and matches the second field. For example "abc12!"
     * passes, while "abcdef1" and "ab!" fail. Each failure shows a dialog and returns false.
     */
    public boolean checkNecessary(){

        boolean isSpecial= false;
        // Scans every character, and isSpecial stays true once any special character is found.
        for(int i=0;i<et_newpwd1.getText().toString().length();i++)
        {
            if(!Character.isLetterOrDigit(et_newpwd1.getText().toString().charAt(i)))
            {
                isSpecial = true;
            }
        }

        if(et_newpwd1.getText().length() >= 6 && isSpecial){
            if(!et_newpwd1.getText().toString().equals(et_newpwd2.getText().toString())){
                dialog = new CustomDialog(this, "새 비밀번호가 일치하지 않습니다.", "확인", checkNecessaryListener, 1);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
                return false;
            }else{
                return true;
            }
        }else{
            dialog = new CustomDialog(this,
                    "6자리 이상 특수문자를 포함하여","비밀번호를 입력해 주세요.", "확인", checkNecessaryListener, 2);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return false;
        }
    }

    /**
     * Shared dismiss handler for the informational dialogs and for the cancel button of the
     * confirmation dialog.
     */
    View.OnClickListener checkNecessaryListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };

    /**
     * The current password is verified before the new one is validated, so the change is offered
     * only after both checks pass. An empty current password shows a dialog and makes no network
     * call.
     */
    public void ReAuthenticateUser(){
        if(et_pwd.getText().toString().equals("") || et_pwd.getText().toString() == null){
            dialog = new CustomDialog(this, "비밀번호를 입력해 주세요.", "확인", checkNecessaryListener, 1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }else {
            progressloading.show();
            // The credential uses curuser's email, not the user.email shown on screen.
            AuthCredential credential = EmailAuthProvider
                    .getCredential(curuser.getEmail(), et_pwd.getText().toString());

            curuser.reauthenticate(credential)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            progressloading.dismiss();
                            if (task.isSuccessful()) {
                                System.out.println("재인증 성공");
                                // Validation runs only after re-authentication succeeds, and it
                                // shows its own dialog when it fails, so no confirmation appears
                                // in that case.
                                if(checkNecessary()){
                                    // Cancel dismisses the dialog through checkNecessaryListener,
                                    // and confirm runs modifyListener.
                                    dialog = new CustomDialog(UserModifyPWDActivity.this, "비밀번호를 수정하시겠습니까?", "취소", "확인", checkNecessaryListener,
                                            modifyListener, 1);
                                    dialog.setCancelable(true);
                                    dialog.getWindow().setGravity(Gravity.CENTER);
                                    dialog.show();
                                }
                            } else {
                                System.out.println("재인증 실패");
                                dialog = new CustomDialog(UserModifyPWDActivity.this,
                                        "비밀번호가 일치하지 않습니다.", "확인", checkNecessaryListener, 1);
                                dialog.setCancelable(true);
                                dialog.getWindow().setGravity(Gravity.CENTER);
                                dialog.show();
                            }
                        }
                    });
        }
    }

    View.OnClickListener modifyListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            progressloading.show();

            // The new password is read again at click time, so it is the text that checkNecessary
            // just accepted.
            curuser.updatePassword(et_newpwd1.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        progressloading.dismiss();
                        dialog = new CustomDialog(UserModifyPWDActivity.this, "비밀번호 변경 완료.", "확인", new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                Intent intent = new Intent();
                                intent.putExtra("userdata", user);
                                // The flag tells the caller that the password changed; the user
                                // record is passed back alongside it.
                                intent.putExtra("isModifyPWD", true);
                                setResult(Activity.RESULT_OK,intent);
                                finish();
                            }
                        }, 1);
                        // Not cancelable, so the user must press confirm, which is the only path
                        // that sets this result and finishes.
                        dialog.setCancelable(false);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    }else{
                        progressloading.dismiss();
                        // On failure the screen stays open, so the user can try again.
                        dialog = new CustomDialog(UserModifyPWDActivity.this, "비밀번호 변경에 실패했습니다.", "확인", checkNecessaryListener, 1);
                        dialog.setCancelable(true);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    }
                }
            });
        }
    };


}
