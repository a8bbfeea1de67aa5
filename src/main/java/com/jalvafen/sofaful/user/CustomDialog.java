/*
 * A full-screen translucent Dialog that shows either a short message with one or two buttons, or
 * an input prompt for a password, an email address or a business registration number. Each
 * constructor only stores texts, click listeners and two selector ints, code and pwdcode; nothing
 * is drawn until onCreate inflates one shared layout and then shows, hides, resizes and recolours
 * its parts. pwdcode 1 to 3 selects the input prompt and ignores code. Otherwise code picks how
 * many text lines are filled and the dialog size, and then the listeners that are non-null choose
 * between a left/right pair and a single button. The EditText fields are package-visible, so code
 * in the same package can read what was typed.
 */
package com.jalvafen.sofaful.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.Utils.Utils;

/**
 * Every constructor passes the platform translucent no-title-bar theme to Dialog, so the window
 * has no title bar and the dimmed screen shows around layout_dialog.
 */
public class CustomDialog extends Dialog {

    /**
     * Six message lines bound to dialog_text1 to dialog_text6; lines after the first are made
     * visible only in the code branches that fill them.
     */
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    private TextView mTextView4;
    private TextView mTextView5;
    private TextView mTextView6;

    /**
     * Title and hint of the input prompt; they are bound only when pwdcode is 1, 2 or 3 and
     * otherwise stay null.
     */
    private TextView pwdText1;
    private TextView pwdText2;

    /**
     * Text view that acts as the prompt's confirm control; it receives mSingleClickListener.
     */
    private TextView pwdOKtv;

    /**
     * mLeftButton and mRightButton sit in layout_left_right and are used together, while
     * mSingleButton is the alternative; the button block in onCreate shows one arrangement or the
     * other.
     */
    private Button mLeftButton;
    private Button mRightButton;
    private Button mSingleButton;

    /**
     * Package-private containers: layout_dialog is the box whose size and background drawable the
     * branches set, and layout_text and layout_btn split its space by weight.
     */
    LinearLayout layout_dialog;
    LinearLayout layout_btn;
    LinearLayout layout_text;
    LinearLayout layout_left_right;
    LinearLayout layout_pwd;

    /**
     * et_pwd stays shown for pwdcode 1 and is hidden for 2 and 3, where et_email or et_license is
     * bound and shown instead, so the unused fields stay null.
     */
    EditText et_pwd;

    EditText et_email;
    EditText et_license;

    ImageButton btn_pwd_cancel;

    /**
     * Texts copied into the matching text views; a constructor with fewer lines leaves the rest
     * null, and each code branch reads only as many lines as it shows.
     */
    private String mText1;
    private String mText2;
    private String mText3;
    private String mText4;
    private String mText5;
    private String mText6;

    /**
     * Button labels; a null label reaches setText, which shows the button with empty text.
     */
    private String btnleftText;
    private String btnrightText;
    private String btnsingleText;
    /**
     * Which listeners are non-null, not code, chooses the buttons: left and right both set give
     * the pair, otherwise a non-null single listener gives the single button, and with neither no
     * button is wired.
     */
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private View.OnClickListener mSingleClickListener;
    /**
     * Selects the message layout in onCreate; values 1 to 7 are handled, and any other value fills
     * no text and keeps the inflated sizes.
     */
    int code;
    /**
     * Non-zero only through the first constructor; values 1 to 3 take the input-prompt branch and
     * skip code entirely.
     */
    int pwdcode = 0;
    /**
     * -1 means keep the default text colour; opaque white as an ARGB int is also -1, so passing
     * white has the same effect as passing no colour.
     */
    int color = -1;
    /**
     * Set only by the first constructor; onCreate uses getContext() rather than this field.
     */
    Context context;


    /**
     * Builds the input prompt: leftListener goes on the prompt's cancel image button,
     * singleListener on the confirm text, and the last argument becomes pwdcode while code stays
     * 0.
     */
    public CustomDialog(Context context, View.OnClickListener leftListener, View.OnClickListener singleListener, int code){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.mLeftClickListener = leftListener;
        this.mSingleClickListener = singleListener;
        this.pwdcode = code;
    }

    //2줄용 (버튼 텍스트 없음)
    public CustomDialog(Context context, String title, String title2,
                        View.OnClickListener singleListener) {
        // code is set to 2, so onCreate fills both lines. The single button is wired and shown,
        // with null text.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // onCreate calls mText2.equals for code 2, so title2 must not be null.
        this.mText1 = title;
        this.mText2 = title2;
        this.mSingleClickListener = singleListener;
        this.code = 2;
    }

    //1줄용
    public CustomDialog(Context context, String title, String singleText,
                        View.OnClickListener singleListener, int code) {
        // One line plus a single button; code is stored as given, and code 1 is the onCreate
        // branch that shows only the first line.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mText1 = title;
        this.btnsingleText = singleText;
        this.mSingleClickListener = singleListener;
        this.code = code;
    }

    //1줄용 (글자 색상 지정)
    public CustomDialog(Context context, String title, String singleText,
                        View.OnClickListener singleListener, int color, int code) {
        // Same as the one-line form plus a colour, which code 1 applies to the first line only and
        // code 4 applies to three lines.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mText1 = title;
        this.btnsingleText = singleText;
        this.mSingleClickListener = singleListener;
        this.code = code;
        this.color = color;
    }


    //2줄용
    public CustomDialog(Context context, String title, String title2,
                        String singleText, View.OnClickListener singleListener, int code) {
        // Two lines and a labelled single button; with code 2 the second line is shown only when
        // it is not the empty string.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mText1 = title;
        this.mText2 = title2;
        this.btnsingleText = singleText;
        this.mSingleClickListener = singleListener;
        this.code = code;
    }

    //1줄용(left,right)
    public CustomDialog(Context context, String subject, String leftButtonText,
                        String rightButtonText,
                        View.OnClickListener leftListener,
                        View.OnClickListener rightListener, int code) {
        // One line with a left/right pair; with code 1 the pair branch picks the img_popup_bt2_1
        // background.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mText1 = subject;
        this.btnleftText = leftButtonText;
        this.btnrightText = rightButtonText;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.code = code;
    }
    //3줄용
    public CustomDialog(Context context, String subject, String content1, String content2,
                        String singleText, View.OnClickListener singleListener,
                        int code) {
        // Three lines and a single button; codes 3 and 4 are the branches that show three lines.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mText1 = subject;
        this.mText2 = content1;
        this.mText3 = content2;
        this.btnsingleText = singleText;
        this.mSingleClickListener = singleListener;
        this.code = code;
    }
    //3줄용 (글자 색상 지정)
    public CustomDialog(Context context, String subject, String content1, String content2,
                        String singleText, View.OnClickListener singleListener,
                        int code, int color) {
        // Here code comes before color, the reverse of the one-line colour constructor; with code
        // 4 the colour is applied to all three lines.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mText1 = subject;
        this.mText2 = content1;
        this.mText3 = content2;
        this.btnsingleText = singleText;
        this.mSingleClickListener = singleListener;
        this.code = code;
        this.color = color;
    }


    //2줄용(left,right)
    public CustomDialog(Context context, String subject, String content,
                        String leftButtonText, String rightButtonText,
                        View.OnClickListener leftListener,
                        View.OnClickListener rightListener, int code) {
        // Two lines with a left/right pair; code 2 gives the img_popup_bt2_2 background.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mText1 = subject;
        this.mText2 = content;
        this.btnleftText = leftButtonText;
        this.btnrightText = rightButtonText;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.code = code;
    }

    //4줄용
    public CustomDialog(Context context, String subject, String content, String content2, String content3,
                        String singleText, View.OnClickListener singleListener,
                        int code) {
        // Four lines and a single button; code 5 is the branch that fills four lines.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mText1 = subject;
        this.mText2 = content;
        this.mText3 = content2;
        this.mText4 = content3;
        this.btnsingleText = singleText;
        this.mSingleClickListener = singleListener;
        this.code = code;
    }

    //3줄용(left,right)
    public CustomDialog(Context context, String subject, String content1,String content2,
                        String leftButtonText, String rightButtonText,
                        View.OnClickListener leftListener,
                        View.OnClickListener rightListener, int code) {
        // Three lines with a left/right pair; with code 3 the pair branch sets img_popup_bt2_4.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mText1 = subject;
        this.mText2 = content1;
        this.mText3 = content2;
        this.btnleftText = leftButtonText;
        this.btnrightText = rightButtonText;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.code = code;
    }
    //5줄용
    public CustomDialog(Context context, String subject, String content, String content2, String content3,
                        String content4, String leftButtonText, String rightButtonText,
                        View.OnClickListener leftListener,
                        View.OnClickListener rightListener, int code) {
        // Five lines with a pair of buttons; code 6 is the branch that fills five lines.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mText1 = subject;
        this.mText2 = content;
        this.mText3 = content2;
        this.mText4 = content3;
        this.mText5 = content4;
        this.btnleftText = leftButtonText;
        this.btnrightText = rightButtonText;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.code = code;
    }
    //6줄용
    public CustomDialog(Context context, String subject, String content, String content2, String content3,
                        String content4,
                        String content5, String leftButtonText, String rightButtonText,
                        View.OnClickListener leftListener,
                        View.OnClickListener rightListener, int code) {
        // Six lines with a pair of buttons; code 7 is the only branch that shows the sixth line.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mText1 = subject;
        this.mText2 = content;
        this.mText3 = content2;
        this.mText4 = content3;
        this.mText5 = content4;
        this.mText6 = content5;
        this.btnleftText = leftButtonText;
        this.btnrightText = rightButtonText;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
        this.code = code;
    }

    /**
     * Runs when the dialog is first created, normally at the first show(), so all content comes
     * from the constructor: window dimming, inflation and binding, one of two branches, then the
     * button block.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window's attributes; FLAG_DIM_BEHIND with dimAmount
        // 0.6 darkens what lies behind the dialog, on a scale where 0 is no dimming and 1 is fully
        // dark.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.custom_dialog);

        // Views can only be found after setContentView has inflated the layout; looking them up
        // earlier would return null.
        mTextView1 = findViewById(R.id.dialog_text1);
        mTextView2 = findViewById(R.id.dialog_text2);
        mTextView3 = findViewById(R.id.dialog_text3);
        mTextView4 = findViewById(R.id.dialog_text4);
        mTextView5 = findViewById(R.id.dialog_text5);
        mTextView6 = findViewById(R.id.dialog_text6);

        mLeftButton = findViewById(R.id.btn_no);
        mRightButton = findViewById(R.id.btn_yes);
        mSingleButton = findViewById(R.id.btn_single);

        layout_left_right = findViewById(R.id.layout_left_right);
        layout_dialog = findViewById(R.id.dialog_layout);
        layout_text = findViewById(R.id.text_layout);
        layout_btn = findViewById(R.id.btn_layout);



        // #00000000 has alpha 0, so the button backgrounds become transparent and layout_dialog's
        // drawable shows behind the labels.
        mSingleButton.setBackgroundColor(Color.parseColor("#00000000"));
        mRightButton.setBackgroundColor(Color.parseColor("#00000000"));
        mLeftButton.setBackgroundColor(Color.parseColor("#00000000"));

        // The input prompt hides the message and button areas and uses dialog_pwd_layout from the
        // same inflated layout instead.
        if(pwdcode == 1 || pwdcode == 2 || pwdcode == 3){

            layout_text.setVisibility(View.GONE); //원래있던 텍스트 레이아웃 쓰지 않음
            layout_btn.setVisibility(View.GONE); //원래있던 버튼 레이아웃 쓰지 않음.

            ViewGroup.LayoutParams params = layout_dialog.getLayoutParams();
            // Sizes are dp times density, truncated to int: at density 2.0 this gives 600 by 388
            // px, and at 1.5 it gives 450 by 291 px.
            params.width =  (int)(getContext().getResources().getDisplayMetrics().density * 300);; //dialog 가로 길이
            params.height = (int)(getContext().getResources().getDisplayMetrics().density * 194);; //dialog 세로 길이

            layout_dialog.setLayoutParams(params); //해당 레이아웃에따라 변경적용

            layout_dialog.setBackgroundResource(R.drawable.dialog_pwd_background); //백그라운드 변경

            // These views are bound only in this branch, so they stay null for message dialogs.
            layout_pwd = findViewById(R.id.dialog_pwd_layout);
            et_pwd = findViewById(R.id.et_pwd_dialog);
            btn_pwd_cancel = findViewById(R.id.dialog_pwd_cancelbtn);
            pwdText1 = findViewById(R.id.dialog_pwd_text1);
            pwdText2 = findViewById(R.id.dialog_pwd_text2);
            pwdOKtv = findViewById(R.id.dialog_pwd_oktv);

            layout_pwd.setVisibility(View.VISIBLE);

            // Both listeners come straight from the first constructor; a null listener leaves that
            // view without a click handler.
            btn_pwd_cancel.setOnClickListener(mLeftClickListener);
            pwdOKtv.setOnClickListener(mSingleClickListener);

            // pwdcode 1 keeps the layout's own texts and the password field; 2 and 3 replace the
            // title, hint and confirm label and swap in the email or licence-number field.
            if(pwdcode == 2){
                pwdText1.setText("비밀번호 재설정");
                pwdText2.setText("가입하신 이메일로 재설정 메일을 보내드립니다.");
                pwdOKtv.setText("메일 전송");
                et_pwd.setVisibility(View.GONE);
                et_email = findViewById(R.id.et_email_dialog);

                et_email.setVisibility(View.VISIBLE);

            }else if(pwdcode == 3){
                pwdText1.setText("사업자등록번호 확인");
                pwdText2.setText("회원 탈퇴를 위해 사업자등록번호를 입력해 주세요.");
                pwdOKtv.setText("확인");
                et_pwd.setVisibility(View.GONE);
                et_license = findViewById(R.id.et_licensenum_dialog);

                et_license.setVisibility(View.VISIBLE);

            }
        }else{
            // code 1 keeps the inflated size; a colour other than -1 replaces the first line's
            // colour, otherwise the layout's colour stays.
            if(code == 1) {
                mTextView1.setText(mText1);

                if(color != -1){
                    mTextView1.setTextColor(color);
                }
            }
            else if(code == 2){

                // Only the height changes here, to 118 dp (236 px at density 2.0); the width stays
                // as inflated.
                ViewGroup.LayoutParams params = layout_dialog.getLayoutParams();
                params.height = (int)(getContext().getResources().getDisplayMetrics().density * 118); //dialog 세로 길이
                layout_dialog.setLayoutParams(params); //해당 레이아웃에따라 변경적용

                //텍스트 부분 수정
                LinearLayout.LayoutParams params_layout_text = (LinearLayout.LayoutParams) layout_text.getLayoutParams();
                LinearLayout.LayoutParams params_layout_btn = (LinearLayout.LayoutParams) layout_btn.getLayoutParams();
                // Weights split the spare space in the parent LinearLayout: with 100 px to share,
                // the text area gets 65 and the button area 35.
                params_layout_text.weight = 65;
                params_layout_btn.weight = 35;
                layout_text.setLayoutParams(params_layout_text);
                layout_btn.setLayoutParams(params_layout_btn);


                mTextView1.setText(mText1);
                mTextView1.setTextColor(Color.parseColor("#000000"));

                // An empty second line leaves dialog_text2 as inflated instead of making it
                // visible and filling it.
                if(mText2.equals("")){
                }else{
                    mTextView2.setVisibility(View.VISIBLE);
                    mTextView2.setText(mText2);
                    mTextView2.setTextColor(Color.parseColor("#000000"));
                }
            }
            else if(code == 3) {

                // 270 by 118 dp, for example 405 by 177 px at density 1.5; only the first two
                // lines are forced black, so the third keeps its inflated colour.
                ViewGroup.LayoutParams params = layout_dialog.getLayoutParams();
                params.width =  (int)(getContext().getResources().getDisplayMetrics().density * 270);  //dialog 가로 길이
                params.height = (int)(getContext().getResources().getDisplayMetrics().density * 118); //dialog 세로 길이
                layout_dialog.setLayoutParams(params); //해당 레이아웃에따라 변경적용

                LinearLayout.LayoutParams params_layout_text = (LinearLayout.LayoutParams) layout_text.getLayoutParams();
                LinearLayout.LayoutParams params_layout_btn = (LinearLayout.LayoutParams) layout_btn.getLayoutParams();

                params_layout_text.weight = 70;
                params_layout_btn.weight = 30;

                layout_text.setLayoutParams(params_layout_text);
                layout_btn.setLayoutParams(params_layout_btn);

                mTextView2.setVisibility(View.VISIBLE);
                mTextView3.setVisibility(View.VISIBLE);
                mTextView1.setText(mText1);
                mTextView2.setText(mText2);
                mTextView3.setText(mText3);

                mTextView1.setTextColor(Color.parseColor("#000000"));
                mTextView2.setTextColor(Color.parseColor("#000000"));
            }  else if(code == 4) {
                // code 4 has the same 270 dp width as code 3 but is 140 dp high and sets its own
                // background, which the button block below may still replace.
                ViewGroup.LayoutParams params = layout_dialog.getLayoutParams();
                params.width =  (int)(getContext().getResources().getDisplayMetrics().density * 270);  //dialog 가로 길이
                params.height = (int)(getContext().getResources().getDisplayMetrics().density * 140); //dialog 세로 길이
                layout_dialog.setLayoutParams(params); //해당 레이아웃에따라 변경적용
                layout_dialog.setBackgroundResource(R.drawable.img_popup_bt2_4); //백그라운드 변경

                LinearLayout.LayoutParams params_layout_text = (LinearLayout.LayoutParams) layout_text.getLayoutParams();
                LinearLayout.LayoutParams params_layout_btn = (LinearLayout.LayoutParams) layout_btn.getLayoutParams();

                params_layout_text.weight = 70;
                params_layout_btn.weight = 30;

                layout_text.setLayoutParams(params_layout_text);
                layout_btn.setLayoutParams(params_layout_btn);

                mTextView2.setVisibility(View.VISIBLE);
                mTextView3.setVisibility(View.VISIBLE);
                mTextView1.setText(mText1);
                mTextView2.setText(mText2);
                mTextView3.setText(mText3);

                // With a colour all three lines take it; without one, only the first two are
                // forced black, as in code 3.
                if(color != -1) {
                    mTextView1.setTextColor(color);
                    mTextView2.setTextColor(color);
                    mTextView3.setTextColor(color);
                }else{
                    mTextView1.setTextColor(Color.parseColor("#000000"));
                    mTextView2.setTextColor(Color.parseColor("#000000"));
                }
            }else if(code == 5) {
                ViewGroup.LayoutParams params = layout_dialog.getLayoutParams();
                params.width =  (int)(getContext().getResources().getDisplayMetrics().density * 270);  //dialog 가로 길이
                params.height = (int)(getContext().getResources().getDisplayMetrics().density * 140); //dialog 세로 길이
                layout_dialog.setLayoutParams(params); //해당 레이아웃에따라 변경적용

                layout_dialog.setBackgroundResource(R.drawable.img_popup_bt2_4); //백그라운드 변경

                LinearLayout.LayoutParams params_layout_text = (LinearLayout.LayoutParams) layout_text.getLayoutParams();
                // The button row gets new params instead of the inflated ones: full width and a 20
                // dp height converted by Utils.dpToPx, with the 30 weight then adding its share of
                // spare space.
                LinearLayout.LayoutParams params_layout_btn = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)Utils.dpToPx(getContext(), 20)
                );

                params_layout_text.weight = 70;
                params_layout_btn.weight = 30;

                layout_text.setLayoutParams(params_layout_text);
                layout_btn.setLayoutParams(params_layout_btn);

                // Centring both areas and stacking the button row vertically applies only to codes
                // 5 to 7; codes 1 to 4 keep the inflated gravity and orientation.
                layout_text.setGravity(Gravity.CENTER);
                layout_btn.setGravity(Gravity.CENTER);
                layout_btn.setOrientation(LinearLayout.VERTICAL);


                mTextView2.setVisibility(View.VISIBLE);
                mTextView3.setVisibility(View.VISIBLE);
                mTextView4.setVisibility(View.VISIBLE);
                mTextView1.setText(mText1);
                mTextView2.setText(mText2);
                mTextView3.setText(mText3);
                mTextView4.setText(mText4);

                mTextView1.setTextColor(Color.parseColor("#000000"));
                mTextView2.setTextColor(Color.parseColor("#000000"));
                mTextView3.setTextColor(Color.parseColor("#000000"));
                mTextView4.setTextColor(Color.parseColor("#000000"));

            } else if(code == 6) {
                ViewGroup.LayoutParams params = layout_dialog.getLayoutParams();
                params.width =  (int)(getContext().getResources().getDisplayMetrics().density * 270);  //dialog 가로 길이
                // code 6 matches code 5 except for a 170 dp height and a fifth line.
                params.height = (int)(getContext().getResources().getDisplayMetrics().density * 170); //dialog 세로 길이
                layout_dialog.setLayoutParams(params); //해당 레이아웃에따라 변경적용

                layout_dialog.setBackgroundResource(R.drawable.img_popup_bt2_4); //백그라운드 변경

                LinearLayout.LayoutParams params_layout_text = (LinearLayout.LayoutParams) layout_text.getLayoutParams();
                LinearLayout.LayoutParams params_layout_btn = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)Utils.dpToPx(getContext(), 20)
                );

                params_layout_text.weight = 70;
                params_layout_btn.weight = 30;

                layout_text.setLayoutParams(params_layout_text);
                layout_btn.setLayoutParams(params_layout_btn);

                layout_text.setGravity(Gravity.CENTER);
                layout_btn.setGravity(Gravity.CENTER);
                layout_btn.setOrientation(LinearLayout.VERTICAL);


                mTextView2.setVisibility(View.VISIBLE);
                mTextView3.setVisibility(View.VISIBLE);
                mTextView4.setVisibility(View.VISIBLE);
                mTextView5.setVisibility(View.VISIBLE);
                mTextView1.setText(mText1);
                mTextView2.setText(mText2);
                mTextView3.setText(mText3);
                mTextView4.setText(mText4);
                mTextView5.setText(mText5);

                mTextView1.setTextColor(Color.parseColor("#000000"));
                mTextView2.setTextColor(Color.parseColor("#000000"));
                mTextView3.setTextColor(Color.parseColor("#000000"));
                mTextView4.setTextColor(Color.parseColor("#000000"));
                mTextView5.setTextColor(Color.parseColor("#000000"));
            }
            else if(code == 7) {
                ViewGroup.LayoutParams params = layout_dialog.getLayoutParams();
                params.width =  (int)(getContext().getResources().getDisplayMetrics().density * 270);  //dialog 가로 길이
                params.height = (int)(getContext().getResources().getDisplayMetrics().density * 170); //dialog 세로 길이
                layout_dialog.setLayoutParams(params); //해당 레이아웃에따라 변경적용

                layout_dialog.setBackgroundResource(R.drawable.img_popup_bt2_4); //백그라운드 변경

                LinearLayout.LayoutParams params_layout_text = (LinearLayout.LayoutParams) layout_text.getLayoutParams();
                // code 7 sizes the button row by its content and then gives text and buttons 0.8
                // and 0.2; weights are relative, so this is the same 80:20 split as 8 to 2.
                LinearLayout.LayoutParams params_layout_btn = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                params_layout_text.weight = 0.8f;
                params_layout_btn.weight = 0.2f;

                layout_text.setLayoutParams(params_layout_text);
                layout_btn.setLayoutParams(params_layout_btn);

                layout_text.setGravity(Gravity.CENTER);
                layout_btn.setGravity(Gravity.CENTER);
                layout_btn.setOrientation(LinearLayout.VERTICAL);


                mTextView2.setVisibility(View.VISIBLE);
                mTextView3.setVisibility(View.VISIBLE);
                mTextView4.setVisibility(View.VISIBLE);
                mTextView5.setVisibility(View.VISIBLE);
                mTextView6.setVisibility(View.VISIBLE);
                mTextView1.setText(mText1);
                mTextView2.setText(mText2);
                mTextView3.setText(mText3);
                mTextView4.setText(mText4);
                mTextView5.setText(mText5);
                mTextView6.setText(mText6);

                mTextView1.setTextColor(Color.parseColor("#000000"));
                mTextView2.setTextColor(Color.parseColor("#000000"));
                mTextView3.setTextColor(Color.parseColor("#000000"));
                mTextView4.setTextColor(Color.parseColor("#000000"));
                mTextView5.setTextColor(Color.parseColor("#000000"));
                mTextView6.setTextColor(Color.parseColor("#000000"));
            }

            // Runs after the code branch, so backgrounds set here replace earlier ones; in the
            // pair case codes 4 to 7 get nothing here and keep their own background.
            if(mLeftClickListener!= null && mRightClickListener != null) {
                if(code == 1) {
                    layout_dialog.setBackgroundResource(R.drawable.img_popup_bt2_1);
                }else if(code == 2) {
                    layout_dialog.setBackgroundResource(R.drawable.img_popup_bt2_2);
                }else if(code == 3) {
                    layout_dialog.setBackgroundResource(R.drawable.img_popup_bt2_4);
                }

                // The left listener goes on btn_no and the right listener on btn_yes.
                mLeftButton.setOnClickListener(mLeftClickListener);
                mRightButton.setOnClickListener(mRightClickListener);

                layout_left_right.setVisibility(View.VISIBLE);
                // Showing the pair while hiding the single button keeps one button arrangement on
                // screen.
                mSingleButton.setVisibility(View.GONE);

                mLeftButton.setText(btnleftText);
                mRightButton.setText(btnrightText);
                mLeftButton.setTextColor(Color.parseColor("#4c7b99"));
                mRightButton.setTextColor(Color.parseColor("#4c7b99"));


            }else if(mSingleClickListener != null) {
                if(code == 1) {
                    layout_dialog.setBackgroundResource(R.drawable.img_popup_bt1_1);
                }else if(code == 2) {
                    layout_dialog.setBackgroundResource(R.drawable.img_popup_bt1_2);
                }
                else if(code == 4) {
                    layout_dialog.setBackgroundResource(R.drawable.img_popup_bt1_2);
                }

                mSingleButton.setOnClickListener(mSingleClickListener);
                layout_left_right.setVisibility(View.GONE);
                mSingleButton.setVisibility(View.VISIBLE);
                mSingleButton.setText(btnsingleText);
                // Same label colour as the pair buttons, so both arrangements look alike.
                mSingleButton.setTextColor(Color.parseColor("#4c7b99"));
            }
        }
    }

}
