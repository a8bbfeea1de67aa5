/*
 * Collects a six-digit SMS code from an on-screen keypad and checks it against the Firebase phone
 * verification ID passed in the "verifyid" extra. Each key tap appends that button's text to
 * inputnumber and calls onNumberEntered, which redraws six placeholder slots (a circle for a
 * filled digit, a line for an empty one) and advances index; erase steps both back. At the sixth
 * digit the code is joined, the keypad is locked and signInWithPhoneAuthCredential runs. Its
 * completion shows a dialog whose button either returns the code to the caller or resets the entry
 * through checkNecessaryListener.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.ArrayList;

public class CertifyPhoneActivity extends AppCompatActivity implements View.OnClickListener {


    ImageButton btn_erase;
    Button[] btn_numbers;
    ImageView[] view_circles;
    ImageView[] view_lines;
    /**
     * Digits entered so far, in order; it grows and shrinks in step with index, so erase and the
     * final join agree.
     */
    ArrayList<String> inputnumber;
    CustomDialog dialog;
    /**
     * Verification ID from the launching intent, paired with the typed code to build the
     * credential.
     */
    String verifyID;
    /**
     * The joined digits, built only when index reaches 6 and returned as the "verifycode" extra on
     * success.
     */
    String vertifynum;
    Customloading progressloading;

    /**
     * Number of digits entered, from 0 to 6; it is also the position of the next empty slot.
     */
    int index = 0;
    /**
     * Text of the most recently tapped key; cleared on reset.
     */
    String clickNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_certify_phone);

        // Read before setData so it is already set by the time a sixth digit starts sign-in.
        verifyID = getIntent().getStringExtra("verifyid");
        setData();

    }

    public void setData()
    {
        progressloading = new Customloading(this);
        view_circles = new ImageView[6];
        view_lines = new ImageView[6];
        btn_numbers = new Button[10];
        inputnumber = new ArrayList<>();

        view_circles[0] = (ImageView)findViewById(R.id.view_circle_num1);
        view_circles[1] = (ImageView)findViewById(R.id.view_circle_num2);
        view_circles[2] = (ImageView)findViewById(R.id.view_circle_num3);
        view_circles[3] = (ImageView)findViewById(R.id.view_circle_num4);
        view_circles[4] = (ImageView)findViewById(R.id.view_circle_num5);
        view_circles[5] = (ImageView)findViewById(R.id.view_circle_num6);

        view_lines[0] = (ImageView)findViewById(R.id.view_line_num1);
        view_lines[1] = (ImageView)findViewById(R.id.view_line_num2);
        view_lines[2] = (ImageView)findViewById(R.id.view_line_num3);
        view_lines[3] = (ImageView)findViewById(R.id.view_line_num4);
        view_lines[4] = (ImageView)findViewById(R.id.view_line_num5);
        view_lines[5] = (ImageView)findViewById(R.id.view_line_num6);

        btn_numbers[0] = (Button)findViewById(R.id.btn_number1);
        btn_numbers[1] = (Button)findViewById(R.id.btn_number2);
        btn_numbers[2] = (Button)findViewById(R.id.btn_number3);
        btn_numbers[3] = (Button)findViewById(R.id.btn_number4);
        btn_numbers[4] = (Button)findViewById(R.id.btn_number5);
        btn_numbers[5] = (Button)findViewById(R.id.btn_number6);
        btn_numbers[6] = (Button)findViewById(R.id.btn_number7);
        btn_numbers[7] = (Button)findViewById(R.id.btn_number8);
        btn_numbers[8] = (Button)findViewById(R.id.btn_number9);
        btn_numbers[9] = (Button)findViewById(R.id.btn_number10);

        btn_erase = (ImageButton)findViewById(R.id.btn_erase);

        // One loop wires the ten keys plus the six circles and six lines; the slot views match no
        // case in onClick, so tapping them does nothing.
        for(int i = 0; i < 10; i++){

            if(i < 6){
                view_circles[i].setOnClickListener(this);
                view_lines[i].setOnClickListener(this);
            }

            btn_numbers[i].setOnClickListener(this);
        }

        btn_erase.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each key case records the button's own text rather than a fixed value, so the digit
        // entered is whatever the layout labels that button.
        switch (view.getId()){
            case R.id.btn_number1:
                inputnumber.add(btn_numbers[0].getText().toString());
                clickNum = btn_numbers[0].getText().toString();
                onNumberEntered();
                break;

            case R.id.btn_number2:
                inputnumber.add(btn_numbers[1].getText().toString());
                clickNum = btn_numbers[1].getText().toString();
                onNumberEntered();
                break;

            case R.id.btn_number3:
                inputnumber.add(btn_numbers[2].getText().toString());
                clickNum = btn_numbers[2].getText().toString();
                onNumberEntered();
                break;

            case R.id.btn_number4:
                inputnumber.add(btn_numbers[3].getText().toString());
                clickNum = btn_numbers[3].getText().toString();
                onNumberEntered();
                break;

            case R.id.btn_number5:
                inputnumber.add(btn_numbers[4].getText().toString());
                clickNum = btn_numbers[4].getText().toString();
                onNumberEntered();
                break;

            case R.id.btn_number6:
                inputnumber.add(btn_numbers[5].getText().toString());
                clickNum = btn_numbers[5].getText().toString();
                onNumberEntered();
                break;

            case R.id.btn_number7:
                inputnumber.add(btn_numbers[6].getText().toString());
                clickNum = btn_numbers[6].getText().toString();
                onNumberEntered();
                break;

            case R.id.btn_number8:
                inputnumber.add(btn_numbers[7].getText().toString());
                clickNum = btn_numbers[7].getText().toString();
                onNumberEntered();
                break;

            case R.id.btn_number9:
                inputnumber.add(btn_numbers[8].getText().toString());
                clickNum = btn_numbers[8].getText().toString();
                onNumberEntered();
                break;

            case R.id.btn_number10:
                inputnumber.add(btn_numbers[9].getText().toString());
                clickNum = btn_numbers[9].getText().toString();
                onNumberEntered();
                break;

            case R.id.btn_erase:
                onEraseClicked();
                break;

        }

    }

    public void onNumberEntered()
    {
        // Slots 0..index are drawn filled before index is incremented, so after the first tap
        // (index 0) only slot 0 shows a circle, and after the sixth (index 5) all six do.
        for(int i = 0; i < 6; i++)
        {
            if(i <= index)
            {
                view_circles[i].setVisibility(View.VISIBLE);
                view_lines[i].setVisibility(View.GONE);
            }

            else
            {
                view_circles[i].setVisibility(View.GONE);
                view_lines[i].setVisibility(View.VISIBLE);
            }
        }

        // The cap holds index at 6; the keypad is disabled at that point, so a seventh digit
        // cannot arrive.
        if(index < 6)
        {
            index++;
        }

        // With keys labelled 1 to 6 tapped in order, inputnumber holds those six strings and
        // vertifynum becomes "123456", which is sent with verifyID.
        if(index == 6)
        {
            vertifynum = "";
            for(int i = 0; i < inputnumber.size(); i++){
                vertifynum += inputnumber.get(i);
            }

            // The loading view stays up until the sign-in callback dismisses it in either branch.
            progressloading.show();

            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verifyID, vertifynum);
            signInWithPhoneAuthCredential(credential);

            // Keypad and erase stay disabled while the check runs; only checkNecessaryListener
            // enables them again.
            for(int i = 0; i < btn_numbers.length; i++)
            {
                btn_numbers[i].setEnabled(false);
            }

            btn_erase.setEnabled(false);
        }


        for(int i =0; i < inputnumber.size(); i++)
        {
            System.out.print(inputnumber.get(i));
        }

    }


    public void onEraseClicked()
    {
        // Decrement first, then clear the slot at the new index: with three digits index goes from
        // 3 to 2 and slot 2 turns back into a line. At index 0 nothing is decremented and slot 0,
        // already empty, is redrawn as a line.
        if(index > 0)
        {
            index--;
        }

        view_circles[index].setVisibility(View.GONE);
        view_lines[index].setVisibility(View.VISIBLE);

        // The size check keeps an erase on an empty entry from throwing.
        if(inputnumber.size() > 0)
        {
            inputnumber.remove(inputnumber.size() - 1);
        }

        System.out.print("인증번호: ");
        for(int i =0; i < inputnumber.size(); i++)
        {
            System.out.print(inputnumber.get(i));
        }
    }

    /**
     * Sign-in only proves the code matches. On success a non-cancelable dialog leads to
     * finishListener. On failure a non-cancelable dialog's button resets the entry.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        FirebaseAuth mAuth;
        mAuth = FirebaseAuth.getInstance();

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Success means Firebase accepted the typed code for verifyID; any
                        // failure, such as a wrong code, takes the else branch.
                        if (task.isSuccessful()) {
                            Log.d("PhoneVERifier", "signInWithCredential:success");

                            // 인증 확인용으로 로그인된 계정은 삭제
                            task.getResult().getUser().delete();

                            progressloading.dismiss();

                            dialog = new CustomDialog(CertifyPhoneActivity.this,"인증번호가 확인되었습니다.","확인", finishListener, 1);
                            dialog.setCancelable(false);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.show();
                        } else {
                            Log.w("PhoneVERifier", "signInWithCredential:failure", task.getException());

                            progressloading.dismiss();

                            dialog = new CustomDialog(CertifyPhoneActivity.this,"인증번호가 일치하지 않습니다.","확인", checkNecessaryListener, 1);
                            dialog.setCancelable(false);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.show();


                        }
                    }
                });
    }

    OnClickListener checkNecessaryListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Restores the state setData left: no digits, all slots drawn as lines, keypad and
            // erase enabled, so the next six taps form a fresh code.
            index = 0;
            clickNum = "";
            inputnumber.clear();
            for(int i = 0; i < 6; i++)
            {
                view_circles[i].setVisibility(View.GONE);
                view_lines[i].setVisibility(View.VISIBLE);
            }

            for(int i = 0; i < btn_numbers.length; i++)
            {
                btn_numbers[i].setEnabled(true);
            }

            btn_erase.setEnabled(true);

            dialog.dismiss();
        }

    };

    OnClickListener finishListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The caller gets result=true and the typed code under "verifycode" with RESULT_OK;
            // setResult has to run before finish for the result to be delivered.
            Intent data = new Intent();
            data.putExtra("result", true);
            data.putExtra("verifycode",vertifynum);
            setResult(RESULT_OK, data);
            finish();

            dialog.dismiss();
        }

    };

}
