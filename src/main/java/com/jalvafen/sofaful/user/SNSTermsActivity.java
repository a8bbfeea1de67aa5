/*
 * Shows a sign-up terms screen, fills two term panels with clause text, and returns the user's
 * choices to the calling activity through setResult. onCreate locks portrait, inflates the layout
 * and then runs setData, which looks up every view, wires the click and touch listeners and sets
 * all clause text. handleSignIn runs only from the sign-in button. Three boxes are required and a
 * fourth is optional: handleSignIn either shows a dialog for the first unchecked required box, or
 * takes the user through one or two dialogs about the optional box before finishing. The result
 * intent carries a boolean isAgree and, on agreement, event_alarm; both the back button and the
 * agreement paths return RESULT_OK, so the caller must read isAgree to tell them apart.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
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
    /**
     * The back button leaves the screen at once with isAgree false, skipping every check in
     * handleSignIn.
     */
    ImageButton btn_back;
    /**
     * Only this button leads to handleSignIn; no other view starts the agreement checks.
     */
    Button btn_sign_in;

    /**
     * check1 to check3 are the required agreements, tested in that order by handleSignIn; check4
     * is optional and its state at finish time becomes the event_alarm extra.
     */
    CheckBox check1;
    CheckBox check2;
    CheckBox check3;
    CheckBox check4;
    /**
     * Each row layout flips its matching checkbox when tapped, so the whole row works as a tap
     * target for that box.
     */
    LinearLayout layout_check1;
    LinearLayout layout_check2;
    LinearLayout layout_check3;
    LinearLayout layout_check4;
    /**
     * Version headers for the two term panels; setData gives both the same text.
     */
    TextView tv1_version_date;
    TextView tv2_version_date;

    /**
     * Clause strings and the views that show them are paired by index. setData sizes each string
     * array to match its view array, 39 for the first panel and 16 for the second, and the fill
     * loops depend on that match.
     */
    String[] strs_term1;
    String[] strs_term2;
    /**
     * Filled by id lookups in setData; each slot must find a view in the layout, or the fill loop
     * hits a null element.
     */
    CTextView[] tvs_term1;
    CTextView[] tvs_term2;

    /**
     * The outer scroll view and the two inner ones; their touch listeners decide which of them
     * gets a drag gesture.
     */
    private ScrollView scroll_parent;
    private ScrollView scroll_child1;
    private ScrollView scroll_child2;

    /**
     * Shared by every dialog that handleSignIn creates. The listeners close their dialog through
     * this field rather than through a local, so the field must point at the dialog on screen when
     * its button is tapped.
     */
    CustomDialog dialog;
    Customloading progressloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before the layout is set, so the screen is first built in
        // portrait.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // setData must come after this call: each findViewById in it needs the inflated layout and
        // returns null before it.
        setContentView(R.layout.activity_snsterms);

        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Tests the three required boxes first. When all are checked it handles the optional box;
     * otherwise it reports only the first unchecked required box, in the order check1, check2,
     * check3. For example, with check1 checked and check2 and check3 unchecked, only the check2
     * dialog appears, and the user must tap sign-in again to learn about check3. No result reaches
     * the caller until a button in one of the agreement dialogs calls setResult and finish.
     */
    public void handleSignIn() {
        if (check1.isChecked() && check2.isChecked() && check3.isChecked()) {
            // Optional box unchecked: a two-button dialog is shown. The first listener passed
            // finishes with the box left unchecked; the second checks the box and then shows a
            // confirmation dialog.
            if (!check4.isChecked()) {
                dialog = new CustomDialog(SNSTermsActivity.this, "광고 등 수신 동의를 허용하지 않았습니다.\n미 허용 시 할인쿠폰 및 이벤트 참여\n메일을 수신 받으실 수 없습니다.", "", "미허용", "허용", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before finish so its window does not outlive the
                        // activity.
                        dialog.dismiss();

                        // check4 is still unchecked here, so event_alarm is false. isAgree is true
                        // because this branch is reached only with all three required boxes
                        // checked.
                        setResult(RESULT_OK, new Intent().putExtra("isAgree", true).putExtra("event_alarm", check4.isChecked()));
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first dialog is dismissed before the field is reassigned below; once
                        // the field points at the confirmation dialog, nothing here could reach
                        // the first one anymore.
                        dialog.dismiss();
                        // Checking the box here is what makes event_alarm true when the
                        // confirmation dialog finishes the activity.
                        check4.setChecked(true);

                        // Replaces the shared field, so the listener of this confirmation dialog
                        // dismisses the new dialog and not the one just closed.
                        dialog = new CustomDialog(SNSTermsActivity.this, "광고 등 수신 동의를 허용하셨습니다.\n허용 시 할인쿠폰 및 이벤트 참여 메일을\n수신 받으실 수 있습니다.", "", "확인", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // Reads check4 again instead of passing true. The value is true
                                // because the box was checked just before this dialog was built.
                                setResult(RESULT_OK, new Intent().putExtra("isAgree", true).putExtra("event_alarm", check4.isChecked()));
                                finish();
                            }
                        }, 2);
                        // Cancelable, so the back key closes the confirmation without setting a
                        // result. The activity stays open, and check4 stays checked from the step
                        // above.
                        dialog.setCancelable(true);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();

                    }
                }, 2);
                // The same cancel and centering settings are applied to every dialog in this
                // method before it is shown. The shared field is already assigned at this point,
                // so its listeners can reach it.
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            } else {
                dialog = new CustomDialog(SNSTermsActivity.this, "광고 등 수신 동의를 허용하셨습니다.\n허용 시 할인쿠폰 및 이벤트 참여 메일을\n수신 받으실 수 있습니다.", "", "확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Same result as the nested confirmation path: isAgree true, event_alarm
                        // read from the checked box.
                        setResult(RESULT_OK, new Intent().putExtra("isAgree", true).putExtra("event_alarm", check4.isChecked()));
                        finish();
                    }
                }, 2);
                // Cancelling this dialog with the back key leaves the screen open with all four
                // boxes still checked, so tapping sign-in again reaches this same branch.
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
        } else {
            // Each branch below shows a one-button dialog that only dismisses itself. The activity
            // stays open and no result is set, so the user can check the box and tap sign-in
            // again.
            if (!check1.isChecked()) {
                // This dialog uses a shorter constructor form than the agreement dialogs: message,
                // one button label and one listener.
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

    /**
     * Looks up and wires the views in this order: buttons, checkboxes, rows, version headers,
     * first panel, second panel, scroll views. The sign-in and row listeners read the checkbox
     * fields only when a click occurs, so they may be set before those fields are assigned. This
     * holds because setData finishes inside onCreate, before any input can arrive.
     */
    public void setData(){

        btn_back = (ImageButton) findViewById(R.id.terms_back_btn);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns RESULT_OK even though the user did not agree. The isAgree false extra is
                // the only signal, and this path adds no event_alarm extra.
                SNSTermsActivity.this.setResult(RESULT_OK, new Intent().putExtra("isAgree", false));
                SNSTermsActivity.this.finish();
            }
        });

        btn_sign_in = (Button) findViewById(R.id.btn_sign_in);
        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All validation, dialogs and result handling live in handleSignIn.
                handleSignIn();
            }
        });

        // These four lookups must succeed before any row or sign-in tap, since both kinds of
        // listener call isChecked on these fields.
        check1 = (CheckBox) findViewById(R.id.signin_check_agree1);
        check2 = (CheckBox) findViewById(R.id.signin_check_agree2);
        check3 = (CheckBox) findViewById(R.id.signin_check_agree3);
        check4 = (CheckBox) findViewById(R.id.signin_check_agree4);

        layout_check1 = (LinearLayout) findViewById(R.id.layout_check1);
        layout_check2 = (LinearLayout) findViewById(R.id.layout_check2);
        layout_check3 = (LinearLayout) findViewById(R.id.layout_check3);
        layout_check4 = (LinearLayout) findViewById(R.id.layout_check4);

        // Each row listener reads and writes only its own box, so tapping one row never changes
        // another agreement.
        layout_check1.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // Each tap flips the box, the same effect as toggle(): a checked box becomes
                // unchecked and the reverse, and two taps restore the first state.
                if(check1.isChecked())
                    check1.setChecked(false);
                else
                    check1.setChecked(true);
            }
        });

        layout_check2.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // Same flip for the second required box.
                if(check2.isChecked())
                    check2.setChecked(false);
                else
                    check2.setChecked(true);
            }
        });

        layout_check3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // Same flip for the third required box.
                if(check3.isChecked())
                    check3.setChecked(false);
                else
                    check3.setChecked(true);
            }
        });

        layout_check4.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // Same flip for the optional box. Its state at finish decides event_alarm, unless
                // handleSignIn checks it first in the two-button dialog.
                if(check4.isChecked())
                    check4.setChecked(false);
                else
                    check4.setChecked(true);
            }
        });

        tv1_version_date = (TextView) findViewById(R.id.tv1_version_date);
        tv2_version_date = (TextView) findViewById(R.id.tv2_version_date);

        // Both headers get identical text from code, so changing the version shown on either panel
        // means editing it here.
        tv1_version_date.setText("버전: v.01\n공고일자: 2018년 7월 31일\n시행일자: 2018년 7월 31일");
        tv2_version_date.setText("버전: v.01\n공고일자: 2018년 7월 31일\n시행일자: 2018년 7월 31일");

        // Ids are numbered from 1, so index i holds inform(i+1), and index 38 holds inform39. A
        // missing id leaves a null slot, and the fill loop below would throw a
        // NullPointerException on it.
        tvs_term1 = new CTextView[39];
        tvs_term1[0] = findViewById(R.id.tv_term1_inform1);
        tvs_term1[1] = findViewById(R.id.tv_term1_inform2);
        tvs_term1[2] = findViewById(R.id.tv_term1_inform3);
        tvs_term1[3] = findViewById(R.id.tv_term1_inform4);
        tvs_term1[4] = findViewById(R.id.tv_term1_inform5);
        tvs_term1[5] = findViewById(R.id.tv_term1_inform6);
        tvs_term1[6] = findViewById(R.id.tv_term1_inform7);
        tvs_term1[7] = findViewById(R.id.tv_term1_inform8);
        tvs_term1[8] = findViewById(R.id.tv_term1_inform9);
        tvs_term1[9] = findViewById(R.id.tv_term1_inform10);
        tvs_term1[10] = findViewById(R.id.tv_term1_inform11);
        tvs_term1[11] = findViewById(R.id.tv_term1_inform12);
        tvs_term1[12] = findViewById(R.id.tv_term1_inform13);
        tvs_term1[13] = findViewById(R.id.tv_term1_inform14);
        tvs_term1[14] = findViewById(R.id.tv_term1_inform15);
        tvs_term1[15] = findViewById(R.id.tv_term1_inform16);
        tvs_term1[16] = findViewById(R.id.tv_term1_inform17);
        tvs_term1[17] = findViewById(R.id.tv_term1_inform18);
        tvs_term1[18] = findViewById(R.id.tv_term1_inform19);
        tvs_term1[19] = findViewById(R.id.tv_term1_inform20);
        tvs_term1[20] = findViewById(R.id.tv_term1_inform21);
        tvs_term1[21] = findViewById(R.id.tv_term1_inform22);
        tvs_term1[22] = findViewById(R.id.tv_term1_inform23);
        tvs_term1[23] = findViewById(R.id.tv_term1_inform24);
        tvs_term1[24] = findViewById(R.id.tv_term1_inform25);
        tvs_term1[25] = findViewById(R.id.tv_term1_inform26);
        tvs_term1[26] = findViewById(R.id.tv_term1_inform27);
        tvs_term1[27] = findViewById(R.id.tv_term1_inform28);
        tvs_term1[28] = findViewById(R.id.tv_term1_inform29);
        tvs_term1[29] = findViewById(R.id.tv_term1_inform30);
        tvs_term1[30] = findViewById(R.id.tv_term1_inform31);
        tvs_term1[31] = findViewById(R.id.tv_term1_inform32);
        tvs_term1[32] = findViewById(R.id.tv_term1_inform33);
        tvs_term1[33] = findViewById(R.id.tv_term1_inform34);
        tvs_term1[34] = findViewById(R.id.tv_term1_inform35);
        tvs_term1[35] = findViewById(R.id.tv_term1_inform36);
        tvs_term1[36] = findViewById(R.id.tv_term1_inform37);
        tvs_term1[37] = findViewById(R.id.tv_term1_inform38);
        tvs_term1[38] = findViewById(R.id.tv_term1_inform39);

        // One entry per clause body, in the same order as the views above; line breaks inside a
        // string separate its numbered items.
        strs_term1 = new String[39];
        strs_term1[0] = "1. 이 약관은 이용자가 샘플컴퍼니(이하 “회사”)이 운영하는 서비스 애플리케이션(이하 “애플리케이션” 또는 “소파풀”)를 통해 제공하는 전자상거래 관련 서비스(이하 “서비스”)와 관련하여 회사와 이용자의 권리, 의무, 책임사항을 규정함을 목적으로 합니다. 또한 본 약관은 유무선 PC통신, 태블릿 PC, 스마트폰(아이폰, 안드로이드폰 등) 애플리케이션 및 모바일 등을 이용하는 전자상거래 등에 대해서도 그 성질에 반하지 않는 한 준용됩니다.\n2. 본 약관이 규정한 내용 이외의 회사와 이용자 간의 권리, 의무 및 책임사항에 관하여서는 전기통신사업법 기타 대한민국의 관련 법령과 상관습에 의합니다.\n";
        strs_term1[1] = "이 약관에서 사용하는 용어의 정의는 다음과 같습니다.\n\n1. 회사가 운영하는 서비스는 아래와 같습니다.\n추후 회사에서 공지하고 제공하는 기타 애플리케이션, 스마트폰 및 이동통신기기를 통해 제공되는 모바일 애플리케이션 포함\n2. 이용자: 소파풀에 접속하여 이 약관에 따라 서비스를 받는 회원 및 비회원을 말합니다.\n3. 의뢰자: 회사에 개인정보를 제공하여 회원등록을 한 자로서, 회사와 서비스 이용계약을 체결하고 회원 아이디(ID)를 부여 받아 애플리케이션 내에 게시된 광고를 열람하거나 의뢰서를 작성하고 셀러 회원에게 의뢰서를 보내는 등 원하는 용역의 셀러를 찾기 위해 애플리케이션을 계속적으로 이용할 수 있는 자를 말합니다.\n4. 셀러 회원: 회사에 개인정보를 제공하여 회원등록을 한 자로서, 회사와 서비스 이용계약을 체결하고 회원 아이디(ID)를 부여 받아 의뢰자로부터 의뢰서를 수령 할 수 있고 셀러에 가입하는 서비스를 계속적으로 이용할 수 있는 자를 말합니다.\n5. 의뢰서: 의뢰자가 원하는 용역에 대한 구체적인 정보를 담고 있는 서비스 의뢰서입니다.\n6. 광고: 회사가 정한 방식에 따라 셀러 회원이 신청한 광고소재를 의뢰자에게 보여주는 방식의 온라인 광고를 의미합니다.\n7. 광고대상: 셀러 회원이 게재 신청하여 소파풀에 게재되는 키워드, 제목, 설명문구, 부가 정보, 이미지 등 광고 내용을 의미합니다.\n8. 회원 아이디(이하 “이메일 주소”): 회원의 식별과 회원의 서비스 이용을 위하여 회원이 입력하는 이메일 주소.\n9. 비밀번호(Password): 이용자가 등록회원과 동일인인지 신원을 확인하고, 회원의 통신상 개인정보를 보호하기 위하여 회원이 정한 문자와 숫자의 조합을 말합니다.\n10. 비회원: 회원에 가입하지 않고 서비스를 이용하는 자.\n11. 회원 탈퇴: 회원이 이용계약을 종료시키는 행위를 말합니다.\n12. 알림(Alarm):회사가 보내는 소파풀 소식이 담긴 소식통을 의미합니다.\n";
        strs_term1[2] = "1. 회사는 이 약관의 내용과 주소지, 관리자의 성명, 개인정보보호 담당자의 성명, 연락처(전화, 팩스, 전자우편 주소 등) 등을 이용자가 알 수 있도록 소파풀의 초기 서비스 화면에 게시합니다. 다만, 약관의 구체적 내용은 이용자가 연결화면을 통하여 볼 수 있습니다.\n2. 이 약관은 그 내용을 소파풀에 게시하거나 이메일 등 기타의 방법으로 회원에게 공지함으로써 효력이 발생합니다.\n3. 서비스 이용 시 화면에서 제시되는 경고 메시지의 효력은 본 약관의 효력과 동일합니다.\n4. 회사는 약관의 규제에 관한 법률, 전자거래기본법, 전자서명법, 정보통신망 이용촉진 및 정보 보호 등에 관한 법률 기타 관련 법령을 위배하지 않는 범위 내에서 약관을 변경할 수 있으며, 변경된 약관은 2항과 같은 방법으로 효력을 발생합니다.\n5. 제4항에 따라 공지된 적용일자 이후에 회원이 회사의 서비스를 계속 이용하는 경우에는 변경된 약관의 효력 발생일로부터 7일 이내에 거부의사를 표시하지 아니하고 서비스를 계속 사용할 경우 개정된 약관에 동의하는 것으로 간주합니다. 개정된 약관에 동의하지 아니하는 회원은 언제든지 자유롭게 서비스 이용계약을 해지할 수 있습니다.\n";
        strs_term1[3] = "1. 이 약관은 회사가 제공하는 개별서비스에 관한 이용안내(이하 ‘서비스 별 안내’라 합니다)와 함께 적용합니다.\n2. 이 약관에 명시되지 않은 사항에 대해서는 전기통신사업법, 전자거래기본법, 정보통신망법, 기타 관련법령 및 서비스 별 안내의 규정에 의합니다.\n";
        strs_term1[4] = "1. 이용 계약은 서비스 이용 희망자의 이 약관에 대해 동의한다는 의사표시와 이용 신청에 대한 회사의 승낙으로 성립됩니다.\n2. 이 약관에 대한 동의는 이용 신청 당시 링크를 확인함으로써 그 의사표시를 합니다.\n3. 14세 미만의 미성년자의 경우 부모님(법정 대리인)의 동의를 확인한 후 이용 계약이 성립됩니다.\n";
        strs_term1[5] = "1. 회원가입은 회원이 되고자 하는 이용자(이하 “가입신청자”)가 약관의 내용에 동의를 하고, 회사가 정한 가입 양식에 따라 회원정보(이용자ID), 비밀번호, 주소, 연락처 등)를 기입하여 회원가입신청을 하고 회사가 이러한 신청에 대하여 승인함으로써 체결됩니다.\n2. 이용자의 회원가입신청에 대하여 회사가 승낙한 경우, 회사는 회원 ID/Password와 기타 회사가 필요하다고 인정하는 내용을 이용자에게 통지합니다.\n3. 회사는 이용자의 신청에 대해서 회원가입을 승낙하는 것을 원칙으로 합니다. 다만, 다음 각 호에 해당하는 신청에 대하여는 승인을 하지 아니할 수 있습니다.\n1. 본인 실명이 아니거나 다른 사람의 명의를 사용하여 신청하였을 때\n2. 서비스 이용 계약 신청서의 내용을 허위로 기재하였을 때\n3. 사회의 안녕과 질서 혹은 미풍양속을 저해할 목적으로 신청하였을 때\n4. 부정한 용도로 본 서비스를 이용하고자 하는 경우\n5. 영리를 추구할 목적으로 본 서비스를 이용하고자 하는 경우\n6. 본 서비스와 경쟁관계에 있는 이용자가 신청하는 경우\n7. 기타 이용신청자의 귀책사유로 이용승낙이 곤란한 경우\n4. 회사는 서비스 이용신청이 다음 각 호에 해당하는 경우에는 그 신청에 대하여 승낙 제한사유가 해소될 때까지 승낙을 유보할 수 있습니다.\n1. 회사가 설비의 여유가 없는 경우\n2. 회사의 기술상 지장이 있는 경우\n3. 기타 회사의 귀책사유로 이용승낙이 곤란한 경우\n";
        strs_term1[6] = "1. 회원은 애플리케이션을 통한 회원가입 시 발급된 ID 하나로 제1장 제2조 1항에 명시된 모든 애플리케이션에 자동 가입되며, 해당 서비스를 이용할 수 있습니다. 단, 일부 애플리케이션의 특정 서비스는 별도의 가입절차를 통하여 이용할 수 있으며, 이 경우 해당 애플리케이션의 이용 시에는 해당 애플리케이션의 특정서비스에 대한 이용약관이 이 약관보다 우선 적용됩니다.\n2. 회원의 최초 서비스 이용신청 이후 애플리케이션이 늘어난 경우에도 신규 애플리케이션의 이용약관에서 달리 명시되지 않는 한 제1항의 내용이 마찬가지로 적용됩니다. 이 경우 회사는 신규 애플리케이션의 서비스 개시 일자, 회원자동가입 사실 기타 관련 정보를 그 개시일 7일 이전부터 개시 일까지 각 애플리케이션에 공지하거나, 또는 그 개시일 7일 이전까지 이메일 통지 등으로 각 회원에게 개별 통지합니다.\n3. 소파풀 서비스 이용은 애플리케이션의 업무상 또는 기술상 특별한 지장이 없는 한 연중무휴, 1일 24시간을 원칙으로 합니다.\n4. 회사가 소파풀에서 제공하는 서비스는 기본적으로 무료입니다. 단, 별도로 셀러 회원이 애플리케이션 내에 광고를 게시하거나 의뢰서를 보내기 위해서는 셀러에 가입해야 해당 서비스를 이용 가능합니다.\n5. 유료 서비스의 이용 요금 및 결제 방식은 해당 서비스에 명시되어 있는 규정에 따릅니다.\n6. 회사는 서비스 요금이 무료인 서비스와 일부 유료서비스 이용과 관련하여 이용자들 사이에서 발생한 거래와 관련된 손해에 대해서는 회사에 고의 또는 중대한 과실이 있는 경우를 제외하고는 책임을 지지 않습니다.\n";
        strs_term1[7] = "회사가 제공하는 서비스의 내용은 다음과 같습니다.\n\n1. 셀러 회원의 정보를 의뢰자에게 제공\n2. 의뢰자의 의뢰서를 셀러 회원에게 제공\n3. 배너광고 및 추천샵 광고 등\n4. 기타 관련 부수적 서비스\n";
        strs_term1[8] = "1. 회사는 회원에게 서비스 이용에 필요하다고 인정되는 각종 정보에 대해서 애플리케이션 및 이메일, SMS, DM 발송 등 각종 매체에 게재하는 방법 등으로 회원에게 제공할 수 있습니다.\n2. 회사는 서비스 개선 및 소개 등을 목적으로 회원의 동의 하에 추가적인 개인정보를 의뢰할 수 있습니다.\n3. 회사는 서비스의 운용과 관련하여 애플리케이션, 이메일, SMS, DM 등에 광고 등을 게재할 수 있습니다.\n";
        strs_term1[9] = "1. 회사는 정기점검, 보수, 교체 등 회사가 필요한 경우 및 부득이한 사유로 인하여 서비스 이용에 지장이 있는 경우에는 서비스의 이용의 전부 또는 일부를 제한하거나 일시 중단할 수 있습니다.\n2. 전시, 사변, 천재지변 또는 이에 준하는 국가 비상사태가 발생하거나 발생할 우려가 있는 경우와 정전, 서비스 이용 폭주 등으로 정상적인 서비스가 불가능한 경우 등 기타 불가항력적인 사유가 있는 경우에는 서비스 이용의 전부 또는 일부를 제한하거나 중지할 수 있습니다.\n3. 제1항에 의한 서비스 중단의 경우에는 애플리케이션은 회원에게 제11조의 방법으로 통지를 합니다. 단, 애플리케이션이 통제할 수 없는 사유로 인한 서비스 중단으로 사전 통지가 불가능한 경우에는 그러하지 아니합니다.\n4. 회사는 제1항의 사유로 서비스의 제공이 일시적으로 중단됨으로 인하여 이용자 또는 제3자가 입은 손해에 대하여 배상합니다. 단, 회사의 고의 또는 과실이 없음을 입증하는 경우에는 그러하지 아니합니다.\n";
        strs_term1[10] = "1. 회사가 회원에 대한 통지를 하는 경우에는 회원이 서비스 이용 신청 시 애플리케이션 화면 또는 회원가입 시 제출한 이메일 주소로 할 수 있습니다.\n2. 회사는 불특정 다수 회원에 대한 통지의 경우 7일 이상 애플리케이션 상에 게시함으로써 개별 통지에 갈음할 수 있습니다.\n";
        strs_term1[11] = "1. 회원이 이용계약을 해지하고자 하는 때에는 회원 본인이 소파풀 내의 메뉴 또는 전화 등의 방법을 이용하여 가입해지를 신청할 수 있으며, 회사는 즉시 회원 탈퇴 처리를 합니다.\n2. 회원 탈퇴가 이루어짐과 동시에 탈퇴 회원이 남긴 리뷰는 비회원 리뷰로 전환되며, 리뷰 외에 서비스 이용과 관련된 모든 정보는 삭제됩니다. 이로 인해 발생하는 불이익에 대한 책임은 회원 본인에게 있습니다.\n3. 회원이 다음 각 호의 사유에 해당하는 경우, 회사는 회원의 회원자격을 적절한 방법으로 제한 및 정지, 상실 시킬 수 있습니다.\n1. 가입 신청 시에 허위 내용을 등록한 경우\n2. 다른 사람의 ‘서비스’이용을 방해하거나 그 정보를 도용하는 등 전자거래질서를 위협하는 경우\n3. 서비스를 이용하여 법령과 본 약관이 금지하거나 공서양속에 반하는 행위를 하는 경우\n4. 회사가 회원 자격을 제한ㆍ정지 시킨 후, 동일한 행위가 2회 이상 반복되거나 10일 이내에 그 사유가 시정되지 아니하는 경우\n4. 회사가 회원자격을 상실시키는 경우에는 회원등록을 말소합니다. 이 경우 회원에게 이를 통지하고, 회원등록 말소 전에 소명할 기회를 부여합니다.\n";
        strs_term1[12] = "1. 셀러회원이 회사가 운영하는 소파풀을 광고매체로 하여 일정기간 동안 광고하거나 의뢰자로부터 의뢰서를 수령하기 위해서는 셀러 서비스 계약을 체결하여야 합니다.\n2. 셀러회원은 회사가 별도로 공지한 셀러 계약에 대한 자세한 사항에 대해 확인을 완료하고 셀러 서비스 계약을 체결하여야 합니다. 이를 확인하고 계약을 체결함으로써 셀러회원에게 발생한 손해에 대하여는 회사가 책임을 지지 아니합니다.\n3. 셀러회원이 셀러 계약에 관한 사항을 확인하고 회사에 셀러서비스에 대한 대가를 지불한 때 셀러 서비스 계약이 체결된 것으로 봅니다. 이로부터 셀러 회원은 셀러 회원으로서의 지위를 가집니다.\n4. 셀러 회원은 회사가 미리 공지한 기간동안 광고서비스를 이용할 수 있습니다.\n";
        strs_term1[13] = "1. 회사는 셀러 서비스 계약기간이 끝나기 1주일 전에 회원에게 이용계약의 갱신 사실을 회원의 이메일 또는 SNS, 기타 전자서면 등으로 통지합니다. 다만, 이용계약기간의 단위가 1년 이상인 경우 통지기간은 계약기간이 끝나기 30일 전까지로 합니다.\n2. 회원이 제1항 본문의 경우 통지를 받은 날로부터 1주일 이내에, 단서의 경우에는 통지를 받은 날로부터 30일 이내에 별도의 의사표시를 하지 않으면 본 셀러 계약은 동일 계약기간 동안 연장됩니다.\n3. 회원이 다음 셀러 기간이 시작되기 전에 갱신 거절의 의사를 표시한 경우 셀러 서비스 이용계약은 해당 셀러 서비스 계약 기간 만료로 종료합니다.\n4. 셀러 서비스 계약 갱신에 따른 지불 방법은 회사가 정하는 방식을 따르는 것을 원칙으로 합니다.\n";
        strs_term1[14] = "1. 회사는 광고의 종류 및 세부 유형, 광고매체의 노출영역 및 UI(User Interface), 노출비율 및 노출순서 등(이하 “광고 구성”이라 합니다)을 애플리케이션을 통해 셀러 회원에게 공지하며 셀러 회원은 광고게시 신청 전에 이를 신중히 확인하여야 합니다.\n2. 광고 계약 후 광고 구성에 변경이 있는 경우 회사는 그 변경 전에 애플리케이션을 통해 공지하며, 광고주는 변경 내용에 동의 하지 않을 경우 광고 신청을 취소하거나 집행 중인 광고의 중단을 의뢰할 수 있습니다. 단, 부득이한 사유가 있는 경우 회사는 사후에 통지할 수 있습니다.\n";
        strs_term1[15] = "1. 셀러 회원은 서비스 내 광고서비스를 이용하기 위하여 애플리케이션에 접속하여 회사에 광고게시를 신청하여야 합니다. 이때 셀러 회원은 회사가 게시하여 놓은 양식에 맞추어 광고에 대한 정보를 입력하고 애플리케이션 내 광고문의를 통하여 광고게시를 신청합니다.\n2. 셀러 회원은 제1항의 절차에 따라 입력한 광고게시 신청 내용에 대하여 회사의 검수를 받아야 광고를 집행할 수 있습니다.\n3. 광고 검수기준은 회사가 애플리케이션 또는 별도로 고지하는 운영정책 및 기타 가이드에 따르는 것을 원칙으로 합니다.\n4. 회사는 광고주가 신청한 광고의 내용이 관련 법령 및 회사의 검수 기준에 위반하거나 위반될 가능성이 있는 경우, 해당 광고의 집행을 중단하거나 광고 내용을 변경할 수 있습니다.\n5. 전 항에 따른 광고 집행 중단이나 내용 변경 시, 회사는 이를 즉시 광고주에게 통지하며, 광고주는 회사의 조치가 부당하다고 판단되면 그 이유를 명시하여 이의를 제기할 수 있습니다.\n6. 전 항에 따라 발생되는 광고 집행의 중단이나 집행 지연 시 회사는 광고주에 대해 책임을 부담하지 않습니다.\n";
        strs_term1[16] = "1. 회사는 광고의 품질 향상 및 효과 증대 등을 위해 일부 트래픽을 대상으로 하는 테스트를 광고주에 대한 별도의 공지 없이 진행할 수 있습니다.\n2. 광고는 종류 및 세부 유형에 따라 회사가 정한 로직에 따라 노출되어 광고의 노출 등이 보장되지 않을 수 있습니다. 회사는 관련 내용을 애플리케이션을 통해 공지합니다.\n";
        strs_term1[17] = "1. 회원은 회사와 셀러 서비스 이용계약을 체결하여 수신확인의 통지를 받은 날로부터 7일 이내에는 청약의 철회를 할 수 있습니다.\n2. 제1항의 청약철회권은 다음 각 호의 어느 하나에 해당할 경우 행사할 수 없습니다.\n1. 회원의 책임 있는 사유로 서비스가 멸실 또는 훼손된 경우\n2. 회원이 의뢰서 발송 등 셀러 서비스의 사용 또는 일부 소비에 의하여 서비스의 가치가 현저히 감소한 경우\n3. 시간의 경과에 의하여 재판매가 곤란할 정도로 서비스의 가치가 현저히 감소한 경우\n4. 회원의 신청에 따른 광고 서비스 및 의뢰서 서비스의 제공이 이미 개시된 경우\n5. 회원의 주문에 의하여 서비스가 개별적으로 생산되는 경우 등 청약철회를 인정하면 회사에 회복할 수 없는 중대한 피해가 예상되는 경우로서 사전에 당해 거래에 대하여 별도로 그 사실을 고지하고 회원의 서면(전자문서를 포함한다)에 의한 동의를 얻은 경우\n6. 회사가 시험 사용을 제공하고 청약철회를 할 수 없음을 명확하게 고지하고 있는 셀러 서비스의 제공이 이미 게시된 경우\n3. 제1항 및 제2항에도 불구하고 회원은 다음 각 호의 어느 하나에 해당하는 사유가 있을 때에는 당해 서비스를 이용할 수 있는 날로부터 3월 이내 또는 그 사실을 안 날 또는 알 수 있었던 날부터 30일 이내에 셀러 서비스 이용계약을 해제 또는 해지할 수 있습니다.\n1. 이용계약에서 약정한 서비스가 제공되지 않는 경우\n2. 제공되는 서비스가 표시•광고 등과 상이하거나 현저한 차이가 있는 경우\n3. 기타 결함으로 정상적인 이용이 현저히 불가능한 경우\n4. 제1항의 청약철회와 제3항의 계약해제•해지는 전화, 전자우편 등으로 행사할 수 있으며 이 경우 그 의사표시가 기재된 서면을 발송한 날에 그 효력이 발생합니다.\n";
        strs_term1[18] = "1. 서비스 계약이 청약철회 되거나 해지 또는 해제된 경우 회원은 반환이 가능한 서비스를 반환하며, 회사는 회원에게 대금을 환급합니다. 다만, 회원의 귀책사유에 의하여 해지된 경우 회원이 서비스를 사용함에 따라 얻은 이익을 반환하여야 합니다.\n2. 회사는 서비스를 반환 받은 날로부터 3영업일 이내에 대금의 결제와 동일한 방법으로 대금을 환급합니다.\n3. 회사가 제2항에 따라 환급할 경우에 회원이 서비스의 이용으로부터 얻은 이익에 해당하는 금액을 공제하고 환급할 수 있습니다.\n4. 회사는 제2항 또는 제3항에 따라 대금을 환급함에 있어서 회원이 신용카드 등의 결제수단으로 대금을 지급한 때에는 당해 결제수단을 제공한 신용카드사 등으로 하여금 그 대금의 청구를 정지 또는 취소하도록 의뢰합니다.\n5. 개별 서비스의 성격에 따라 회사는 별도 계약 및 이용조건에 따른 취소 및 환불 관련 규정을 정할 수 있으며, 이 경우 별도 계약 및 이용조건상의 취소 및 환불규정이 우선 적용됩니다.\n";
        strs_term1[19] = "1. 회사는 회원이 제12조 제2항 각호에서 정한 행위를 하였을 경우 사전통지 후 기간을 정하여 서비스의 이용을 제한할 수 있습니다.\n2. 회사는 다음 각 호의 어느 하나에 해당하는 경우 서비스 이용계약을 해제 또는 해지할 수 있습니다.\n1. 제1항에 따라 서비스의 이용이 제한되었던 회원이 제12조 제2항 각호에서 정한 행위를 한 경우. 다만, 이용제한이 된 시점이 6월을 경과한 경우에는 그러하지 않습니다.\n2. 회사가 제12조 제2항 각호에서 정한 행위를 한 회원에게 시정을 요구하였음에도 불구하고, 30일 이내에 그 사유가 시정되지 않은 경우\n3. 제2항의 해제․해지는 회원에게 그 의사표시가 도달한 때에 효력이 발생합니다.\n4. 회원은 회사의 해제․해지 및 이용제한에 대하여 이의신청을 할 수 있습니다. 회원의 이의신청이 정당한 경우 회사는 즉시 회원이 서비스를 이용할 수 있도록 필요한 조치를 취합니다.\n";
        strs_term1[20] = "1. 회원의 귀책사유에 따른 이용계약의 해제•해지의 효과는 제20조를 준용합니다. 다만, \"회사\"는 \"이용자\"에 대하여 계약해제•해지의 의사표시를 한 날로부터 7영업일 이내에 대금의 결제와 동일한 방법으로 이를 환급합니다.\n2. 회사가 제21조 제2항에 따라 서비스 이용계약을 해제 또는 해지한 경우 회사는 회원에게 손해배상을 청구할 수 있습니다. 다만, 회원이 고의 또는 과실 없음을 증명한 경우에는 그러하지 않습니다.\n";
        strs_term1[21] = "1. 회원은 서비스의 이용에 대한 대금을 다음 각 호의 방법 중 회사가 정하는 방법으로 지급합니다.\n1. 신용카드 (간편)결제\n2. 휴대전화 (간편)결제\n3. 회사가 발행 또는 인정한 포인트에 의한 결제\n4. 선불카드\n5. 실시간 계좌이체\n6. 기타 전자적 지급방법에 의한 대금지급 등 회사가 추가 지정한 결제수단 (예: 문화상품권, 쿠폰, 기타 제휴포인트 등)\n2. 셀러 서비스에 대한 결제는 자동결제 방식이 원칙이며 회사는 최초결제 시 회원으로부터 이에 대해 사전동의를 받습니다.\n3. 1개월 정기 결제 셀러 계약을 체결한 셀러 회원의 경우 월정액 정기 자동결제 방식으로 회사에 셀러 서비스 이용금액을 지급하며, 회원이 가입한 셀러의 유형에 따라 정기 결제 기간 및 결제 일시는 달라질 수 있습니다. 예를 들어 1개월 정기결제의 경우에는 최초 결제일 이후 매월 동일 일 하루 전에 자동으로 결제가 이루어지며, 1년 정기결제의 경우에는 최초 결제월∙일 이후 매년 동일 결제월∙일 하루 전에 결제가 자동으로 진행됩니다.\n4. 회원은 회사에서 제공하는 서비스 중 일부에 대한 대금을 제1항에서 정한 방법 중 포인트로만 지급하게 할 수 있습니다. 이 경우 회사는 이에 관한 내용을 해당 서비스의 이용신청화면에서 표시합니다.\n5. 회사는 대금의 결제를 직접 처리하지 않으므로 회원이 대금의 결제와 관련하여 입력한 정보 및 그 정보와 관련하여 발생한 불이익에 대하여 회사는 고의 및 중대한 과실이 없는 한 책임지지 않습니다.\n";
        strs_term1[22] = "1. 회사는 과오금이 발생한 경우 이용대금의 결제와 동일한 방법으로 과오금 전액을 환불합니다. 다만, 동일한 방법으로 환불이 불가능할 때는 이를 사전에 고지합니다.\n2. 회원의 책임 있는 사유로 과오금이 발생한 경우, 회사가 과오금을 환불하는 데 소요되는 비용은 합리적인 범위 내에서 회원이 부담하여야 합니다.\n3. 회사는 과오금의 환불절차를 디지털콘텐츠이용자보호지침에 따라 처리합니다.\n";
        strs_term1[23] = "1. 회사는 회원의 개인정보를 보호하기 위하여 정보통신망법 및 개인정보 보호법 등 관계 법령에서 정하는 바를 준수하며 이용자의 개인 식별이 가능한 개인정보를 수집하는 때에는 반드시 당해 이용자의 동의를 받습니다.\n2. 회사의 개인정보 보호는 소파풀 개인정보처리방침에 따릅니다.\n";
        strs_term1[24] = "1. 회사는 회원이 희망한 서비스 제공 개시 일에 특별한 사정이 없는 한 서비스를 이용할 수 있도록 하여야 합니다.\n2. 회사는 계속적이고 안정적인 서비스의 제공을 위하여 설비에 장애가 생기거나 기계의 결함이 있는 때에는 부득이한 사유가 없는 한 지체 없이 이를 수리 또는 복구합니다.\n3. 회사는 개인정보 보호를 위해 보안시스템을 구축하며 개인정보 보호정책을 공시하고 준수합니다.\n4. 회사는 회원으로부터 제기되는 의견이나 불만이 정당하다고 객관적으로 인정될 경우에는 적절한 절차를 거쳐 즉시 처리하여야 합니다. 다만, 즉시 처리가 곤란한 경우는 이용자에게 그 사유와 처리일정을 통보하여야 합니다.\n";
        strs_term1[25] = "1. 회원은 다음 각 호의 행위를 하여서는 안 됩니다.\n1. 회원가입신청 또는 변경 시 허위내용을 등록하는 행위\n2. 소파풀에 게시된 정보를 허위로 변경하는 행위\n3. 회사 기타 제3자의 인격권 또는 지적재산권을 침해하거나 업무를 방해하는 행위\n4. 다른 회원의 ID를 도용하는 행위\n5. 관련 법령에 의하여 그 전송 또는 게시가 금지되는 정보(컴퓨터 프로그램 등)의 전송 또는 게시하는 행위\n6. 회사의 직원이나 관리자를 가장하거나 사칭하여 또는 타인의 명의를 오용하여 글을 게시하거나 메일을 발송하는 행위\n7. 컴퓨터 소프트웨어, 하드웨어, 전기통신 장비의 정상적인 가동을 방해, 파괴할 목적으로 고안된 소프트웨어 바이러스, 기타의 다른 컴퓨터 코드, 파일, 프로그램을 포함하고 있는 자료를 게시하거나 전자우편으로 발송하는 행위\n8. 스토킹(stalking) 등 다른 회원을 괴롭히는 행위\n9. 다른 회원에 대한 개인정보를 그 동의 없이 수집, 저장, 공개하는 행위\n10. 회사가 제공하는 서비스에 정한 약관 기타 서비스 이용에 관한 규정을 위반하는 행위\n11. 외설 또는 폭력적인 메시지ㆍ화상ㆍ음성 기타 공서양속에 반하는 정보를 공개 또는 게시하는 행위\n12. 사실관계를 왜곡하는 정보제공 등 기타 회사가 부적절하다고 판단하는 행위\n13. 기타 관계 법령이나 회사에서 정한 규정에 위배되는 행위\n2. 회원이 개인의 정보를 허위 또는 잘못 기재하여 생기는 불이익에 대한 책임은 회원 본인에게 있으며, 이에 대해 회사는 아무런 책임이 없습니다.\n3. 회사가 애플리케이션 운영상 부적절하다고 판단한 정보가 게시된 경우, 회사는 게시를 행한 자의 승낙 없이 게재된 당해 정보를 삭제할 수 있습니다. 단, 회사는 이러한 정보의 삭제 등을 할 의무를 지지 않습니다.\n4. 제1항에 해당하는 행위를 한 회원이 있을 경우 회사는 본 약관 제12조에서 정한 바에 따라 회원의 회원자격을 적절한 방법으로 제한 및 정지, 상실 시킬 수 있습니다.\n5. 회원은 그 귀책사유로 인하여 회사나 다른 회원이 입은 손해를 배상할 책임이 있습니다.\n6. 회원은 서비스의 이용과 관련하여 관계법령, 약관, 세부이용지침, 서비스 이용안내 및 회사가 통지한 공지사항 등을 준수하여야 하며, 이를 수시로 확인하여야 합니다.\n";
        strs_term1[26] = "1. 의뢰자는 제공받기 원하는 용역에 대한 내용으로 의뢰서를 작성하여 회사에 제공하고 회사가 이를 다수의 셀러 회원에게 전달하는 것에 대하여 동의합니다.\n2. 의뢰자는 허위나 과장된 내용으로 의뢰서를 작성하거나 또는 용역을 제공받고자 하는 의사가 없음에도 의뢰서를 작성할 수 없으며 허위 및 과장된 내용으로 의뢰서를 작성함에 따라 용역을 제공받지 못하거나 법적인 문제가 발생할 경우 이에 대한 책임은 의뢰자에게 있습니다.\n3. 의뢰자는 용역을 구매하기 전에 반드시 셀러 회원이 의뢰서에 작성한 용역의 상세 내용과 거래의 조건을 정확하게 확인해야 합니다. 구매하려는 용역의 내용과 거래의 조건을 확인하지 않고 구매하여 발생한 모든 손실과 손해는 의뢰자 본인이 부담합니다.\n";
        strs_term1[27] = "1. 셀러 회원은 용역의 제공, 계약내용의 변경, 용역 대금 결제 및 환불 등 용역 제공과 관련한 일체의 업무를 처리하며, 이를 신의성실 하게 이행하여야 할 의무가 있습니다. 또한 용역 제공과 관련하여 발생하는 모든 책임과 의무를 부담합니다.\n2. 셀러 회원이 작성한 의뢰서에 허위 또는 과장, 기재누락, 오기가 있어서는 아니되며 이를 준수하지 아니하여 발생하는 모든 법적문제에 대하여는 셀러 외원이 모든 책임을 부담합니다. 셀러 회원은 해당 의뢰서에 대한 진실성과 적법성에 대해 보증합니다.\n3. 셀러 회원은 의뢰서에 작성된 가격, 용역의 내용, 용역 제공 시기 등 내용의 변경 사항이 있을 경우 이를 바로 갱신하여야 할 의무를 집니다.\n4. 셀러 회원은 관련법령 등을 위반하는 불법적인 용역을 제공하지 않는 다른 점에 대해 보증하며 불법적이거나 본 이용약관을 위반하는 내용으로 의뢰자에게 제공 할 수 없습니다.\n5. 셀러 회원은 의뢰자와 상호 협의하여 소파풀 서비스상 메시지 기능이나 전화 등 별도의 연결수단을 통하여 세부사항을 조정할 수 있습니다. 회사는 의뢰서 발송 서비스만을 제공하므로 의뢰서 발송 이후 셀러 회원과 의뢰자 간에 발생한 일체의 문제에 대하여 어떠한 책임도 지지 않습니다.\n";
        strs_term1[28] = "1. 셀러 회원은 광고의 집행과 관련하여 이를 신의에 따라 성실하게 관리해야 할 의무가 있으며, 셀러 회원의 영업 활동이 관련 법령 및 본 약관 또는 별도로 고지하는 운영정책 기타 회사가 정하고 있는 기준에 위반되지 않도록 관리하여야 하며, 회사의 업무에 방해되는 행위를 하여서는 안됩니다.\n2. 셀러 회원은 광고 및 이에 연결되는 셀러 회원 및 용역 관련 정보에 대하여 회사의 사전 검수를 반드시 받아야 하며, 검수가 완료되지 아니한 내용으로 광고를 연결할 수 없습니다.\n3. 셀러 회원은 광고 및 이에 연결되는 의뢰서 등에서 허위 또는 과장광고를 해서는 안 되며 정확한 용역 정보를 제공해야 합니다.\n4. 셀러 회원은 회사가 허용하는 범위를 넘어 서비스를 이용할 수 없으며, 회사로부터 제공 받은 서비스의 내용 및 광고 집행 관련 내용을 제3자에게 유출할 수 없습니다.\n5. 셀러 회원은 광고에 대한 정보를 게재하지 않거나 광고 및 셀러 회원에 대하여 허위의 내용을 기재하여 광고집행이 이루어지지 않은 경우 회사는 책임을 부담하지 않습니다.\n6. 회사는 서비스 제공 또는 본 조 위반여부를 확인하기 위해 회사가 자료 또는 접근권한의 제공 및 관련사실에 대한 소명을 의뢰하는 경우에는 이에 성실히 임하여야 합니다.\n";
        strs_term1[29] = "1. 원칙적으로 ID와 비밀번호에 관한 관리책임은 회원에게 있습니다.\n2. 회원은 자신의 ID 및 비밀번호를 제 3자에게 이용하게 해서는 안 되며, 그로 인한 모든 책임은 회원에게 있습니다.\n3. 회원이 자신의 ID 및 비밀번호를 도난당하거나 제3자가 사용하고 있음을 인지한 경우에는 바로 회사에 통보하고 회사의 안내가 있는 경우 그에 따라야 합니다. 만약 회원이 위 사실을 인지하고도 회사에 대한 통보를 지체함으로써 발생한 손해에 대해서 회사는 배상할 의무가 없습니다.\n";
        strs_term1[30] = "1. 회원이 회사에 등록하는 게시물 및 타인 게시물의 활용 등으로 인하여 본인 또는 타인에게 손해나 기타 문제가 발생하는 경우 회원은 이에 대한 책임을 지게 되며, 회사는 이에 대하여 책임을 지지 않습니다.\n2. 회사는 회원이 게시하거나 등록한 내용이 제27조 제 1항의 규정에 위반되거나 회사 소정의 게시기간을 초과하는 경우 사전 통지나 동의 없이 이를 삭제할 수 있습니다. 그러나 회사가 이러한 정보의 삭제 등을 할 의무를 지는 것은 아닙니다.\n";
        strs_term1[31] = "1. 회사가 작성한 저작물에 대한 저작권 기타 지식재산권은 회사에 귀속합니다.\n2. 회원은 회사의 서비스를 이용함으로써 얻은 정보를 회사의 사전승낙 없이 복제, 전송, 출판, 배포, 방송 기타 방법에 의하여 영리목적으로 이용하거나 제3자에게 이용하게 하여서는 안 됩니다.\n3. 회원이 작성한 게시물에 대한 모든 권리 및 책임은 이를 게시한 회원에게 있습니다.\n4. 회사는 회원이 애플리케이션에 게시한 게시물을 사용ㆍ복제ㆍ수정ㆍ출판ㆍ배포 할 수 있습니다.\n";
        strs_term1[32] = "1. 회사의 공식 애플리케이션 이외의 애플리케이션 및 이메일에서 링크된 타 서비스에서는 회사의 개인정보 보호정책 및 본 약관이 적용되지 않습니다.\n2. 회사는 소파풀 애플리케이션 또는 e-mail 상에 게재되어 있거나 본 서비스를 통한 광고주의 판촉활동에 회원이 참여하거나 교신 또는 거래를 함으로써 발생하는 손실과 손해에 대해 책임을 지지 않습니다.\n";
        strs_term1[33] = "회원은 서비스 이용 권리를 타인에게 대여, 양도 또는 증여 등을 할 수 없으며, 또한 질권의 목적으로도 사용할 수 없습니다.";
        strs_term1[34] = "1. 회사는 천재지변 또는 이에 준하는 불가항력으로 인하여 서비스를 제공할 수 없는 경우에는 고의 또는 과실이 없는 한 구매자에게 발생한 손해에 대하여 서비스 제공에 관한 책임이 면제됩니다.\n2. 회사는 회원의 귀책사유로 인한 서비스 이용의 장애에 대하여 책임을 지지 않습니다.\n3. 회사는 회원이 서비스의 이용을 통해 예상했던 금전적인 수익을 얻지 못하게 되거나, 서비스를 통하여 얻은 자료로 인해 손해를 보게 되더라도 이에 관하여 책임을 지지 않습니다.\n4. 회사는 회원이 서비스에 게재한 정보, 자료, 사실의 신뢰도, 정확성 등의 내용에 관하여는, 회사가 해당 정보의 허위성을 명백히 인지하였다는 특별한 사정이 없는 한, 책임을 지지 않습니다. 회사가 본 약관과 관련 법령에 따른 조치를 취한 경우에도 같습니다.\n5. 회사는 서비스 이용과 관련하여 회사의 고의, 과실에 의하지 아니한 손해에 대하여 책임을 지지 않습니다.\n6. 회사는 기간통신 사업자가 전기통신 서비스를 중지하거나 정상적으로 제공하지 아니하여 손해가 발생한 경우 책임이 면제됩니다.\n7. 회사는 회원들에게 의뢰서와 의뢰서를 전달하거나 광고플랫폼을 제공하고 이에 대한 부수적인 서비스를 제공하므로 회원 상호 간 서비스를 매개로 하여 거래를 한 경우 이용자 각자의 의무이행에 대한 책임은 각 이용자에게 있으며 회사는 이에 대한 책임이 없습니다.\n8. 회사는 무료로 제공되는 서비스 이용과 관련하여 관련법에 특별한 규정이 없는 한 책임을 지지 않습니다.\n9. 회사는 회원 간에 분쟁이 발생하였을 경우 고의 또는 중과실이 없는 한 회원 간 법적 문제에 대하여 책임을 지지 않습니다.\n";
        strs_term1[35] = "당사자 일방이 본 계약상 의무를 위반함으로 인하여 상대방에게 손해가 발생한 경우, 귀책사유 있는 당사자는 상대방이 입은 손해를 배상합니다.";
        strs_term1[36] = "1. 당사자는 서비스를 이용하는 과정에서 알게 된 상대방의 정보 또는 이용자의 정보를 제3자에게 누설, 공개하지 아니합니다.\n2. 본 조는 이용계약이 해지되거나 서비스 제공이 중단된 이후에도 유효합니다.\n";
        strs_term1[37] = "1. 회사는 이용자에게 생긴 문제를 해결하기 위해 최선을 다하며 이를 위하여 이용자로부터 고객센터에 제출되는 불만사항 및 의견은 우선적으로 그 사항을 처리합니다. 다만, 신속한 처리가 곤란한 경우에는 이용자에게 그 사유와 처리일정을 즉시 통보합니다.\n2. 회사와 이용자 간 분쟁이 발생할 경우 양자 간 합의에 의하여 처리하는 것을 원칙으로 하며 회사는 이용자 간 발생한 법적 문제에 대하여 고의 또는 중과실이 없는 한 책임이 없습니다. 그러나 회사는 고객센터를 통하여 피해 사항을 적극적으로 청취하여 이용자들 간 발생한 문제가 해결하는 데에 도움이 될 수 있도록 최선을 다합니다.\n";
        strs_term1[38] = "1. 회사와 이용자간 발생한 분쟁에 관한 소송의 관할은 민사소송법에 따라 정합니다.\n2. 회사와 이용자 간에 제기된 소송에는 대한민국법을 적용합니다.\n";
        // The loop bound comes from the view array, and the same i indexes the string array. The
        // string array must therefore be at least as long: with both at 39, i runs from 0 to 38.
        for (int i = 0; i < tvs_term1.length; i++){

            tvs_term1[i].setText(strs_term1[i]);
        }

        // Unlike the first panel, ids here start at inform0, so index i holds inform i, and index
        // 15 holds inform15.
        tvs_term2 = new CTextView[16];
        tvs_term2[0] = findViewById(R.id.tv_term2_inform0);
        tvs_term2[1] = findViewById(R.id.tv_term2_inform1);
        tvs_term2[2] = findViewById(R.id.tv_term2_inform2);
        tvs_term2[3] = findViewById(R.id.tv_term2_inform3);
        tvs_term2[4] = findViewById(R.id.tv_term2_inform4);
        tvs_term2[5] = findViewById(R.id.tv_term2_inform5);
        tvs_term2[6] = findViewById(R.id.tv_term2_inform6);
        tvs_term2[7] = findViewById(R.id.tv_term2_inform7);
        tvs_term2[8] = findViewById(R.id.tv_term2_inform8);
        tvs_term2[9] = findViewById(R.id.tv_term2_inform9);
        tvs_term2[10] = findViewById(R.id.tv_term2_inform10);
        tvs_term2[11] = findViewById(R.id.tv_term2_inform11);
        tvs_term2[12] = findViewById(R.id.tv_term2_inform12);
        tvs_term2[13] = findViewById(R.id.tv_term2_inform13);
        tvs_term2[14] = findViewById(R.id.tv_term2_inform14);
        tvs_term2[15] = findViewById(R.id.tv_term2_inform15);

        // Sixteen entries to match the sixteen views of tvs_term2, in display order.
        strs_term2 = new String[16];
        strs_term2[0] = "샘플컴퍼니(이하 “회사”)은 이용자들의 개인정보보호를 매우 중요시하며, 이용자가 회사의 서비스 (이하 “소파풀”)를 이용함과 동시에 온라인상에서 회사에 제공한 개인정보가 보호 받을 수 있도록 최선을 다하고 있으며, 『개인정보 보호법』,『정보통신망 이용촉진 및 정보보호 등에 관한 법률』 등 개인정보와 관련된 법령 상의 개인정보보호 규정을 준수하고 있습니다.\n\n회사는 아래와 같이 개인정보처리방침을 명시하여 이용자가 회사에 제공한 개인정보가 어떠한 용도와 방식으로 이용되고 있으며 개인정보보호를 위해 어떠한 조치를 취하는지 알려드립니다. 회사의 개인정보처리방침은 법령 및 고시 등의 변경 또는 회사의 약관 및 내부 정책에 따라 변경될 수 있으며 이를 개정하는 경우 회사는 변경사항에 대하여 서비스 화면에 게시하거나 이용자에게 고지합니다.\n\n이용자는 개인정보의 수집, 이용, 제공, 위탁 등과 관련한 아래 사항에 대하여 원하지 않는 경우 동의를 거부할 수 있습니다. 다만, 이용자가 동의를 거부하는 경우 서비스의 전부 또는 일부를 이용할 수 없음을 알려드립니다. \n";
        strs_term2[1] = "회사는 이용자의 사전 동의 없이는 이용자의 개인 정보를 공개하지 않으며, 다음과 같은 목적을 위하여 개인정보를 수집하고 이용합니다.\n서비스 제공\n의뢰서 정보 제공 및 프로필 광고노출 등 기본적인 서비스 제공, 서비스 제공에 관한 계약 체결•유지•이행•관리•개선 및 서비스 제공에 따른 요금 정산 및 컨텐츠 서비스 이용, 구매 및 요금결제, 물품 배송 또는 청구지 등 발송, 이용자 정보 및 서비스 이용 정보 제공\n회원관리\n회원제 서비스에 따른 본인 확인, 개인 식별, 불량회원의 부정 이용 방지와 비인가 사용 방지, 회원 가입∙유지∙탈퇴 의사 확인, 연령확인, 만 14세 미만 아동 개인정보수집 시 법정 대리인 동의 여부 확인, 법정 대리인 권리행사 시 본인 확인, 법령상 의무 이행, 법령 및 약관 위반 여부에 관한 조사, 고객 센터 운영 불만처리 등 민원 처리, 고지사항 전달 등\n마케팅 및 광고에 활용\n신규 서비스(제품) 개발 및 특화, 뉴스레터, 이벤트 등 광고성 정보 전달, 인구통계학적 특성에 따른 서비스 제공 및 광고 게재, 마케팅 및 광고 등에 활용, 접속 빈도 파악 또는 회원의 서비스 이용에 대한 통계\n수집하는 개인정보 항목에 따른 이용 목적은 다음과 같습니다.\n성명, 아이디, 비밀번호: 회원제 서비스 이용에 따른 본인 확인, 회원 가입•유지•탈퇴\n이메일주소, 전화번호: 고지사항 전달, 불만처리 등을 위한 원활한 의사소통 경로의 확보, 새로운 서비스 및 신상품이나 이벤트 정보 등의 안내\n신용카드정보(카드사 이름, 카드 번호 16자리, 카드 유효기간, 카드 명의자 생년월일): 서비스 및 부가 서비스 이용에 대한 요금 결제\n고객센터 이용고객과의 통화 녹음: 소파풀 내 고객센터 및 기본 서비스 개선\n이메일, 전화번호 및 기타 선택 항목: 개인맞춤 서비스를 제공하기 위한 자료, 마케팅 활동\n";
        strs_term2[2] = "회사는 이용자들이 회원서비스를 이용하기 위해 회원으로 가입할 때 서비스 제공을 위하여 아래와 같은 개인정보를 필수적으로 수집하고 있습니다.\n필수 항목: \n이용자의 성명, 아이디, 비밀번호, 이메일 주소, 휴대전화번호, 법정대리인정보(14세미만의 경우), 은행계좌정보, 서비스 이용기록, 접속 로그기록, 결제기록, 쿠키, IP Address, 불량 이용 기록, 고객센터 이용 시 고객센터 통화 내용\n선택 항목: \n마케팅•이벤트 정보제공을 위하여 수집한 추가 개인정보\n회사는 소파풀 내에서의 설문조사나 이벤트 행사 시 통계분석이나 경품제공 등을 위해 선별적으로 개인정보 입력을 요청할 수 있습니다. 회사가 발송하는 뉴스레터 내의 광고 메일 수신에 동의 하셔서, 메일 수신과 함께 이벤트, 경품 등의 혜택을 받는 광고 메일 수신자가 되는 경우에도 선별적으로 개인정보 입력을 요청 받을 수 있습니다.\n회사는 이용자의 기본적 인권 침해의 우려가 있는 민감한 개인정보(인종 및 민족, 사상 및 신조, 출신지 및 본적지, 정치적 성향 및 범죄기록, 건강상태 및 성생활 등)는 수집하지 않으며 부득이하게 수집해야 할 경우 이용자들의 사전동의를 반드시 구할 것입니다.\n회사는 어떤 경우에라도 입력하신 정보를 이용자들에게 사전에 밝힌 목적 이외에 다른 목적으로는 사용하지 않으며 외부로 유출하지 않습니다.\n회사는 이용자 및 회원 간 거래에서 분쟁을 예방하기 위하여 이용자에게 실명인증을 요구할 수 있습니다.\n";
        strs_term2[3] = "회사는 소파풀 회원가입, 회원정보수정, 서면양식, 전화 또는 팩스, 서비스 이용, 제휴사로부터의 제공, 이메일, 이벤트 참여, 고객센터, 게시판과 같은 방법을 통하여 개인정보를 수집합니다.\n이용자는 회사가 마련한 개인정보 처리방침 또는 이용약관의 내용에 대해 동의 버튼을 클릭함으로써 개인정보 수집에 대하여 동의여부를 표시할 수 있으며, 동의 버튼을 클릭할 경우에는 개인정보 수집에 동의한 것으로 봅니다.\n";
        strs_term2[4] = "법령에서 별도로 정하거나 귀하와 별도 합의하는 등의 특별한 사정이 없는 한 이용자가 소파풀 회원으로서 회사에 제공하는 서비스를 이용하는 동안 또는 제1조에서 정한 목적을 달성할 때까지 회사는 이용자들의 개인정보를 계속적으로 보유하며 서비스 제공 등을 위해 이용합니다.\n이용자의 개인정보는 다음과 같이 개인정보의 수집목적 또는 제공받은 목적이 달성되면 파기하는 것을 원칙으로 합니다. 다만, 회사는 서비스 혼선 방지, 수사기관에 대한 협조, 불량 회원의 부정한 이용의 재발 및 재가입을 방지하고 분쟁 해결을 위하여 이용계약 해지일로부터 6개월간 해당 회원의 이름, 아이디, 연락처, 부정이용 내역(서비스 이용기록, 접속로그, 쿠키, 접속IP정보)을 보관합니다.\n상법, 전자상거래 등에서의 소비자보호에 관한 법률 등 관계법령의 규정에 의하여 보존할 필요가 있는 경우 회사는 관계법령에서 정한 일정한 기간 동안 회원정보를 보관합니다. 이 경우 회사는 보관하는 정보를 그 보관의 목적으로만 이용하며 보존기간은 아래와 같습니다.\n이용에 관한 기록: 6개월 (전자상거래등에서의 소비자보호에 관한 법률)\n계약 또는 청약철회 등에 관한 기록 : 5년 (전자상거래등에서의 소비자보호에 관한 법률)\n대금결제 및 재화 등의 공급에 관한 기록 : 5년 (전자상거래등에서의 소비자보호에 관한 법률)\n소비자의 불만 또는 분쟁처리에 관한 기록 : 3년 (전자상거래등에서의 소비자보호에 관한 법률)\n";
        strs_term2[5] = "회사는 이용자들의 개인정보를 제1조에서 고지한 범위 내에서 사용하며, 이용자의 사전 동의 없이는 동 범위를 초과하여 이용하거나 원칙적으로 이용자의 개인정보를 외부에 공개하지 않습니다.\n다만, 아래의 경우에는 예외로 합니다.\n이용자들이 사전에 동의한 경우\n서비스 제공에 따른 요금정산을 위하여 필요한 경우\n법령에 특별한 규정이 있는 경우\n통계작성, 학술연구나 시장조사를 위하여 특정개인을 식별할 수 없는 형태로 광고주, 협력업체나 연구단체 등에 제공하는 경우\n";
        strs_term2[6] = "회사는 서비스 향상을 위해서 이용자의 개인정보를 서비스 제공을 위해서 반드시 필요한 업무 중 일부의 수행을 위하여 본 조 제2항과 같이 개인정보를 위탁하고 있으며, 관계 법령에 따라 위탁계약 시 개인정보가 안전하게 관리될 수 있도록 필요한 사항을 규정하고 있습니다. 또한 공유하는 정보는 당해 목적을 달성하기 위하여 필요한 최소한의 정보에 국한됩니다.";
        strs_term2[7] = "회사는 이용자의 권리를 다음과 같이 보호하고 있습니다.\n언제든지 자신의 개인정보를 조회하고 수정할 수 있습니다.\n언제든지 개인정보 제공에 관한 동의철회/회원가입해지를 요청할 수 있습니다.\n이용자가 개인정보에 대한 열람•증명 또는 정정을 요청하는 경우 회사는 정정 또는 삭제를 완료할 때까지 당해 개인정보를 이용하거나 제공하지 않습니다. 회사는 개인정보에 오류가 있거나 보존기간을 경과한 것이 판명되는 등 정정 또는 삭제할 필요가 있다고 인정되는 경우 지체 없이 그에 따른 조치를 취합니다.\n회사는 만 14세 미만 아동 이용자의 법정대리인에 대하여 아래와 같은 권리를 보장합니다.\n법정대리인은 만 14세 미만 아동의 개인정보 수집•이용 또는 제공에 대한 동의를 철회할 수 있으며, 해당 아동이 제공한 개인정보에 대한 열람 또는 오류의 정정을 요구할 수 있습니다(아동의 개인정보에 대한 열람, 정정•삭제, 개인정보처리정지요구권).\n만 14세 미만 아동인 이용자의 법정대리인이 열람∙증명, 정정을 요구하는 경우 회사는 대리관계를 증명하는 증표를 요구하여 진정한 법정대리인인지 여부를 확인할 수 있습니다.\n";
        strs_term2[8] = "이용자가 소파풀 애플리케이션을 통해 입력한 정보는 목적이 달성된 후 별도의 DB로 옮겨져(출력물의 경우 별도의 서류함) 내부 방침 및 기타 관계법령에 의한 정보보호 사유에 따라 (보유 및 이용기간 참조) 일정 기간 저장된 후 파기됩니다.\n회사는 제8조에서 설명한 절차와 방법에 따라 이용자 본인이 직접 정보 수정•삭제를 요청하거나 가입해지를 요청한 경우에도 본 조에서 정한 바와 같이 파기 처리합니다.\n제2조에서와 같이 일시적인 목적 (설문조사, 이벤트, 본인확인 등)으로 입력 받은 개인정보는 그 목적이 달성된 이후에는 동일한 방법으로 파기 처리됩니다.\n회사는 귀중한 이용자의 개인정보를 안전하게 처리하며, 유출의 방지를 위하여 다음과 같은 방법을 통하여 개인정보를 파기합니다.\n종이에 출력된 개인정보는 분쇄기로 분쇄하거나 소각을 통하여 파기합니다.\n전자적 파일 형태로 저장된 개인정보는 기록을 재생할 수 없는 기술적 방법을 사용하여 삭제합니다.\n";
        strs_term2[9] = "회원 탈퇴를 거쳐 비회원이 된 회원이 남긴 리뷰는 특정 개인을 식별할 수 없게 개인정보를 제거한 상태로 남습니다.\n리뷰는 서비스 운영과 관련한 용도 외에는 다른 어떠한 용도로도 사용되지 않습니다.\n";
        strs_term2[10] = "회사는 이용자의 개인정보를 처리함에 있어 정보의 분실, 도난, 누출, 외부로부터의 공격, 해킹 등을 방지하고 안전성을 확보하기 위하여 기술적•관리적 및 물리적 조치를 하고 있습니다.\n회사가 수행하는 기술적∙관리적 및 물리적 조치는 다음과 같습니다.\n개인정보의 안전한 처리를 위하여 별도의 내부 관리계획을 수립•시행하고 있습니다.\n개인정보에 대한 접근 통제 및 접근 권한을 제한하기 위하여 이용자의 개인정보를 처리하는 담당인원을 최소한으로 제한하며, 관련 직원에 대해서는 지속적인 보안교육의 실시와 함께 본 정책의 준수여부를 수시로 점검하고 있습니다.\n개인정보를 안전하게 저장•전송할 수 있도록 이용자의 개인정보는 비밀번호에 의해 보호되며, 파일 및 전송 데이터를 암호화하여 중요한 데이터는 별도의 보안기능을 통해 보호하며, 암호화통신(SSL)등을 통하여 네트워크상에서 개인정보를 안전하게 전송할 수 있도록 하는 등 노력을 기울이고 있습니다.\n개인정보 침해사고 발생에 대응하기 위한 접속기록의 보관 및 위조•변조 방지를 위하여 개인정보취급자가 개인정보처리시스템에 접속하여 개인정보를 처리한 경우 접속일시, 처리내역 등을 저장하고 위•변조 또는 도난, 분실, 파기되지 않도록 별도로 보관합니다.\n회사는 컴퓨터 바이러스에 의한 개인정보 피해가 발생하지 않도록 백신프로그램을 이용하고 있으며, 주기적으로 업데이트를 진행하는 등 개인정보에 대한 보안프로그램을 설치 및 갱신하고 있습니다.\n개인정보의 안전한 보관을 위하여 외부침입을 차단하는 보안장치를 이용하고 있으며, 침입탐지시스템을 설치하여 불법적인 침입을 감시하는 등 별도의 보관시설의 마련 또는 잠금장치의 설치 등 물리적 조치를 취하고 있습니다.\n";
        strs_term2[11] = "회사는 개인정보보호와 관련하여 이용자 여러분들의 의견을 수렴하고 있으며 불만을 처리하기 위하여 모든 절차와 방법을 마련하고 있습니다. 이용자들은 하단에 명시한 제14조를 참고하여 전화나 메일을 통하여 불만사항을 신고할 수 있고, 회사는 이용자들의 신고사항에 대하여 신속하고도 충분한 답변을 해 드릴 것입니다.";
        strs_term2[12] = "회사는 귀하가 좋은 정보를 안전하게 이용할 수 있도록 최선을 다하고 있습니다. 개인정보를 보호하는데 있어 귀하께 고지한 사항들에 반하는 사고가 발생할 경우 개인정보관리책임자가 책임을 집니다.\n이용자 개인정보와 관련한 아이디(ID)의 비밀번호에 대한 보안유지책임은 해당 이용자 자신에게 있습니다. 회사는 비밀번호에 대해 어떠한 방법으로도 이용자에게 직접적으로 질문하는 경우는 없으므로 타인에게 비밀번호가 유출되지 않도록 각별히 주의하시기 바랍니다. 특히 공공장소에서 온라인상에서 접속해 있을 경우에는 더욱 유의하셔야 합니다.\nE-MAIL: privacy@company.example\n";
        strs_term2[13] = "회사는 이용자에게 애플리케이션을 통하여 다른 회사의 애플리케이션 또는 자료에 대한 링크를 제공할 수 있습니다. 이 경우 회사는 외부사이트 및 자료에 대하여 통제권이 없을 뿐만 아니라 이들이 개인정보를 수집하는 행위에 대하여 회사의 '개인정보처리방침'이 적용되지 않습니다. ";
        strs_term2[14] = "이용자는 다음 각 호의 기관에 대해 개인정보 침해에 대한 피해구제, 상담 등을 문의할 수 있습니다. 아래의 기관은 회사와 별개의 기관으로서, 회사의 자체적인 개인정보 불만처리, 피해구제 결과에 만족하지 못하시거나 보다 구체적이고 자세한 도움이 필요하시면 문의하여 주시기 바랍니다.\n개인정보침해에 대한 신고나 상담이 필요하신 경우에는 아래 기관에 문의하시기 바랍니다.\n개인정보 침해신고센터 (한국인터넷진흥원 운영)\n소관업무: 개인정보 침해사실 신고, 상담 신청\n홈페이지: privacy.kisa.or.kr\n전 화: (국번없이) 118 \n주 소: (58324) 전남 나주시 진흥길 9(빛가람동 301-2) 3층 개인정보침해 신고센터\n개인정보 분쟁조정위원회 (한국인터넷진흥원 운영)\n소관업무: 개인정보 분쟁조정신청, 집단분쟁조정 (민사적 해결) \n홈페이지: www.kopico.or.kr\n전 화: 1833-6972\n주 소: 03171 서울특별시 종로구 세종대로 209 정부서울청사 4층 개인정보 분쟁조정위원회\n대검찰청 사이버범죄수사단: 02-3480-3571 (cybercid.spo.go.kr)\n경찰청 사이버안전국: 182 (http://cyber.go.kr)\n정보보호마크인증위원회: 02-550-9531~2 (www.eprivacy.or.kr)\n";
        strs_term2[15] = "현 개인정보처리방침의 내용은 정부의 정책 또는 보안기술의 변경에 따라 내용의 추가 삭제 및 수정이 있을 시에는 이메일을 통해 개별 고지할 것입니다.";
        // Same pairing rule as the first panel: i runs from 0 to 15 over both arrays.
        for (int i = 0; i < tvs_term2.length; i++){

            tvs_term2[i].setText(strs_term2[i]);
        }

        // These are looked up last; their listeners only steer touch interception and consume no
        // events.
        scroll_parent = (ScrollView) findViewById(R.id.scroll_parent);
        scroll_child1 = (ScrollView) findViewById(R.id.scroll_child1);
        scroll_child2 = (ScrollView) findViewById(R.id.scroll_child2);

        // Touching the outer scroll view lets its parent intercept touches again
        scroll_parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Asks the parent of the outer view to allow interception again. Returning false
                // lets the outer ScrollView handle the touch as usual.
                findViewById(R.id.scroll_parent).getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // The inner scroll views keep the outer one from stealing their scroll gestures
        scroll_child1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The request travels up the ancestor chain, so the outer scroll view does not
                // take over this drag and the inner one keeps scrolling. The framework clears the
                // flag when a new gesture starts, which is why it is set again on every event.
                // Returning false leaves the event to the inner ScrollView's own handling.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        scroll_child2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same rule for the second inner scroll view: it claims the gesture from its
                // ancestors on every touch event and does not consume the event itself.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }
}
