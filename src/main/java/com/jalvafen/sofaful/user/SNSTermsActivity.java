package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/*
 * Terms agreement screen for SNS sign-up. The sign-in check validates the
 * required agreements and shows the matching dialogs.
 */
public class SNSTermsActivity extends AppCompatActivity {
    ImageButton btn_back;
    Button btn_sign_in;

    CheckBox check1;
    CheckBox check2;
    CheckBox check3;
    CheckBox check4;
    LinearLayout layout_check1;
    LinearLayout layout_check2;
    LinearLayout layout_check3;
    LinearLayout layout_check4;
    TextView tv1_version_date;
    TextView tv2_version_date;

    String[] strs_term1;
    String[] strs_term2;
    CTextView[] tvs_term1;
    CTextView[] tvs_term2;

    private ScrollView scroll_parent;
    private ScrollView scroll_child1;
    private ScrollView scroll_child2;

    CustomDialog dialog;
    Customloading progressloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_snsterms);

        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs when sign-in is pressed. Checks 1 to 3 are required and tested in order, so only the
     * first unchecked one gets a prompt. Check 4 is optional and only decides the "event_alarm"
     * extra. isAgree is always true because a result is set only once all three required boxes are
     * checked.
     */
    public void handleSignIn() {
        if (check1.isChecked() && check2.isChecked() && check3.isChecked()) {
            if (!check4.isChecked()) {
                dialog = new CustomDialog(SNSTermsActivity.this, "광고 등 수신 동의를 허용하지 않았습니다.\n미 허용 시 할인쿠폰 및 이벤트 참여\n메일을 수신 받으실 수 없습니다.", "", "미허용", "허용", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The user declined, so check 4 stays unchecked and event_alarm is false.
                        setResult(RESULT_OK, new Intent().putExtra("isAgree", true).putExtra("event_alarm", check4.isChecked()));
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        check4.setChecked(true);

                        dialog = new CustomDialog(SNSTermsActivity.this, "광고 등 수신 동의를 허용하셨습니다.\n허용 시 할인쿠폰 및 이벤트 참여 메일을\n수신 받으실 수 있습니다.", "", "확인", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The field is read at click time, when it already holds this
                                // confirmation dialog.
                                dialog.dismiss();

                                setResult(RESULT_OK, new Intent().putExtra("isAgree", true).putExtra("event_alarm", check4.isChecked()));
                                finish();
                            }
                        }, 2);
                        dialog.setCancelable(true);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();

                    }
                }, 2);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            } else {
                // Check 4 is already ticked, so only a confirmation is shown and event_alarm is
                // true.
                dialog = new CustomDialog(SNSTermsActivity.this, "광고 등 수신 동의를 허용하셨습니다.\n허용 시 할인쿠폰 및 이벤트 참여 메일을\n수신 받으실 수 있습니다.", "", "확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        setResult(RESULT_OK, new Intent().putExtra("isAgree", true).putExtra("event_alarm", check4.isChecked()));
                        finish();
                    }
                }, 2);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
        } else {
            // Reached when any required box is unchecked. No result is set and the screen stays
            // open.
            if (!check1.isChecked()) {
                dialog = new CustomDialog(SNSTermsActivity.this, "서비스 이용 약관(필수) 동의해 주세요.", "확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 1);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            } else if (!check2.isChecked()) {
                dialog = new CustomDialog(SNSTermsActivity.this, "개인정보취급방침(필수) 동의해 주세요.", "확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 1);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            } else if (!check3.isChecked()) {
                dialog = new CustomDialog(SNSTermsActivity.this, "만 14세 이상입니다.(필수) 동의해 주세요.", "확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 1);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
        }
    }

}
