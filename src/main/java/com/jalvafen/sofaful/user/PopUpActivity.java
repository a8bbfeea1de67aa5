/*
 * Displays a popup advertisement for one seller shop, styled for the "front" or "back" division
 * passed in the "from" extra, with the user record and PopupAdvData taken from the intent. setData
 * binds and styles the views, then ReadShopData reads the shop from SellerShopDatas/<shopkey> once
 * and SettingADV fills in the name, hashtag line and image. Each button reports back to the caller
 * through setResult with a "from" extra plus flags and then finishes, except the shop button for
 * signed-in users, which opens BaseFrameActivity and relays its result. It also shares static
 * counters with MainFrameActivity and watches the user's Users node while started.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;
import java.util.Random;

public class PopUpActivity extends Activity implements View.OnClickListener
{
    /**
     * Ad text, shop key and optional image URI; must arrive in the "data" extra because setData
     * and ReadShopData dereference it directly.
     */
    public PopupAdvData data=null;
    public UserInformClass user;
    public SellerData shopdata;
    /**
     * Either "front" or "back" as used here; any other value keeps the layout's default styling
     * and makes the close button, back key and first bottom button finish without setting a
     * result.
     */
    public String division;

    public RelativeLayout layout_background;
    public ImageButton btn_close;
    public ImageView imgview_shop;
    public TextView tv_style;
    public TextView tv_shopname;
    public TextView tv_shopinform;
    public CTextView tv_popupadv;
    public TextView btn_bottom1;
    public TextView btn_bottom2;
    public FrameLayout btn_go;
    public TextView tv_goshop;
    public ImageView imgview_goshop;

    //The reference to the user's data, watched in case it is deleted
    DatabaseReference userStateRef = null;

    //This listener will detect the data changes if deleted
    ValueEventListener userDataStateListener = new ValueEventListener()
    {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot)
        {
            // Closes the popup once the watched node no longer exists; cancellation is ignored.
            if (!(dataSnapshot.exists()))
                finish();
        }

        @Override
        public void onCancelled(DatabaseError databaseError)
        {
        }
    };

    // 부가적으로 필요한 변수들.
    Customloading progressloading;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up);

        //세로 화면 고정.
        if(!(Build.VERSION.SDK_INT==26))//oreo 버전이 아닐때만 고정하도록 하였습니다.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //실행 중인 액티비티 수 증가.
        MainFrameActivity.num_activity += 1;

        //statusbar hide
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The extras are read before setData, which needs data and division at once; user is read
        // later by the click handlers.
        user = (UserInformClass) getIntent().getSerializableExtra("userdata");
        data = (PopupAdvData) getIntent().getSerializableExtra("data");
        division = getIntent().getStringExtra("from");

        setData();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        // The override drops every orientation request on API 26, including calls from other code,
        // not just the lock in onCreate.
        if(!(Build.VERSION.SDK_INT==26))//oreo 버전이 아닐때만 고정하도록 하였습니다.
            super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(MainFrameActivity.stoptime != null) //최초 실행시는 null -> 그대로 진행 일정 시간이 지나서 다시 실행시켰을 경우 현재 시간과 비교.
        {
            Date current_time = new Date(System.currentTimeMillis());
            long diff = current_time.getTime() - MainFrameActivity.stoptime.getTime();
            // Integer division truncates to whole minutes: a gap of 179,999 ms gives 2, so the
            // restart happens only once the full CHECK_STOP_TIME_MIN minutes have passed.
            long minutes = diff / (60 * 1000);
            if (minutes >= MainFrameActivity.CHECK_STOP_TIME_MIN){
                MainFrameActivity.restartApp(this);
            }
            else{
                // A short gap clears the stamp taken by the last onStop so it is not measured
                // again.
                MainFrameActivity.stoptime = null;
            }
        }

        // Attaches the deletion watcher only for a signed-in user and only when none is attached,
        // so repeated starts do not stack listeners; onStop detaches it.
        if(userStateRef == null && FirebaseAuth.getInstance().getCurrentUser() != null)
        {
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        // onStart measures the idle gap from this stamp when the app comes back.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());

        if(userStateRef != null)
        {
            userStateRef.removeEventListener(userDataStateListener);
            // Nulling the reference lets the next onStart attach a fresh listener.
            userStateRef = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the idle stamp and decrements the running-activity count that onCreate
        // incremented, keeping the two balanced for each instance.
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity -= 1;
    }

    public void setData() {
        // The loading dialog is created first because ReadShopData, called at the end of this
        // method, shows it.
        progressloading = new Customloading(this);
        layout_background= findViewById(R.id.layout_background);
        btn_close= findViewById(R.id.btn_close);
        imgview_shop=  findViewById(R.id.imgview_shop);
        tv_style=  findViewById(R.id.tv_style);
        tv_shopname=  findViewById(R.id.tv_shopname);
        tv_shopinform=  findViewById(R.id.tv_shopinform);
        tv_popupadv=  findViewById(R.id.tv_popup_text);
        btn_bottom1=  findViewById(R.id.btn_bottom1);
        btn_bottom2=  findViewById(R.id.btn_bottom2);
        btn_go=  findViewById(R.id.frame_go);
        tv_goshop= findViewById(R.id.tv_goshop);
        imgview_goshop=  findViewById(R.id.imgview_goshop);

        btn_close.setOnClickListener(this);
        btn_bottom1.setOnClickListener(this);
        btn_bottom2.setOnClickListener(this);
        btn_go.setOnClickListener(this);

        tv_popupadv.setText(data.text);

        // "front" only whitens the ad text; "back" switches to a white background with dark text,
        // shows the ad text and hides the second bottom button.
        if (division.equals("front")) {
            tv_popupadv.setTextColor(Color.parseColor("#ffffff"));
        }
        else if (division.equals("back")) {
            layout_background.setBackgroundColor(Color.parseColor("#ffffff"));
            btn_close.setBackgroundResource(R.drawable.ic_popup_close);
            tv_style.setBackgroundResource(R.drawable.popup_tv_style_back);
            tv_style.setTextColor(Color.parseColor("#4c7b99"));
            tv_shopname.setTextColor(Color.parseColor("#000000"));
            tv_popupadv.setVisibility(View.VISIBLE);
            tv_popupadv.setTextColor(Color.parseColor("#000000"));
            btn_bottom2.setVisibility(View.GONE);
            tv_goshop.setTextColor(Color.parseColor("#4c7b99"));
            imgview_goshop.setBackgroundResource(R.drawable.ic_move);
        }

        // Runs last, after every view is bound, since SettingADV writes into these views when the
        // shop read returns.
        ReadShopData();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Turns off the popup flag for the current division. Signed-in users get the flag
            // written to Users/<uid> and returned as "isSeePopup"; guests only get it stored in
            // local preferences under the division's key.
            case R.id.btn_bottom1: {

                if (division.equals("front"))
                {
                    if(FirebaseAuth.getInstance().getCurrentUser() != null)
                    {
                        // The local user copy is updated before the write so the result extra
                        // below carries the new false value.
                        user.isSeeFrontPopup = false;

                        // 데이터 변화 시키기.
                        FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("isSeeFrontPopup").
                                setValue(false);

                        setResult(RESULT_OK, new Intent().putExtra("from", "front").putExtra("isSeePopup", user.isSeeFrontPopup));
                    }
                    else
                    {
                        // login된 유저가 아닐 경우 저장만 한다.
                        saveSeePopupFront(false);
                        setResult(RESULT_OK, new Intent().putExtra("from", "front"));
                    }
                }
                else if (division.equals("back"))
                {
                    if(FirebaseAuth.getInstance().getCurrentUser() != null)
                    {
                        user.isSeeBackPopup = false;

                        // 데이터 변화 시키기.
                        FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("isSeeBackPopup").
                                setValue(false);

                        setResult(RESULT_OK, new Intent().putExtra("from", "back").putExtra("isSeePopup", user.isSeeBackPopup));
                    }
                    else
                    {
                        // login된 유저가 아닐 경우 저장만 한다.
                        saveSeePopupBack(false);
                        setResult(RESULT_OK, new Intent().putExtra("from", "back"));
                    }
                }

                finish();
                break;
            }
            case R.id.btn_bottom2: {

                // This button is hidden in the "back" division, so it always reports "from" as
                // "front"; for a signed-in user the current flag goes under the "userdata" extra.
                if(FirebaseAuth.getInstance().getCurrentUser() != null)
                    setResult(RESULT_OK, new Intent().putExtra("from", "front").putExtra("userdata", user.isSeeFrontPopup));
                else
                    setResult(RESULT_OK, new Intent().putExtra("from", "front"));

                finish();
                break;
            }
            case R.id.btn_close: {

                // Closing keeps the flag as it was and only reports it back; guests return just
                // the division.
                if (division.equals("front")) {

                    if(FirebaseAuth.getInstance().getCurrentUser() != null)
                        setResult(RESULT_OK, new Intent().putExtra("from", "front").putExtra("isSeePopup", user.isSeeFrontPopup));
                    else
                        setResult(RESULT_OK, new Intent().putExtra("from", "front"));
                }
                else if (division.equals("back")) {

                    if(FirebaseAuth.getInstance().getCurrentUser() != null)
                        setResult(RESULT_OK, new Intent().putExtra("from", "back").putExtra("isSeePopup", user.isSeeBackPopup));
                    else
                        setResult(RESULT_OK, new Intent().putExtra("from", "back"));
                }

                finish();
                break;
            }
            case R.id.frame_go: {

                // Guests are sent back with "goLogin" so the caller can route to sign-in instead
                // of the shop page.
                if(FirebaseAuth.getInstance().getCurrentUser() == null)
                {
                    // 비회원일 경우 login window로 보내기.
                    if(division.equals("front"))
                        setResult(RESULT_OK, new Intent().putExtra("from", "front").putExtra("goLogin", true));
                    else if(division.equals("back"))
                        setResult(RESULT_OK, new Intent().putExtra("from", "back").putExtra("goLogin", true));

                    finish();
                    break;
                }
                // Signed-in users stay on this popup while BaseFrameActivity opens on page code 0
                // with the loaded shop and its key; request code 1 is matched in onActivityResult.
                Intent intent = new Intent(PopUpActivity.this, BaseFrameActivity.class);
                intent.putExtra("pageCode", 0);
                intent.putExtra("sellerdata", shopdata);
                intent.putExtra("shopkey", data.shopkey);
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back mirrors the close button, except that the "back" division also sets "isBackPressed"
        // so the caller can tell the two apart.
        if(division.equals("front"))
        {
            if(FirebaseAuth.getInstance().getCurrentUser() != null)
                setResult(RESULT_OK, new Intent().putExtra("from", "front").putExtra("isSeePopup", user.isSeeFrontPopup));
            else
                setResult(RESULT_OK, new Intent().putExtra("from", "front"));
        }
        else if(division.equals("back"))
        {
            if(FirebaseAuth.getInstance().getCurrentUser() != null)
                setResult(RESULT_OK, new Intent().putExtra("from", "back").putExtra("isSeePopup", user.isSeeBackPopup).putExtra("isBackPressed", true));
            else
                setResult(RESULT_OK, new Intent().putExtra("from", "back").putExtra("isBackPressed", true));
        }

        finish();
    }

    public void ReadShopData() {
        // The loading dialog stays up until the single read succeeds or is cancelled.
        progressloading.show();

        // addListenerForSingleValueEvent delivers one snapshot and then detaches, so later shop
        // edits do not refresh the popup.
        FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(data.shopkey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                shopdata = dataSnapshot.getValue(SellerData.class);
                SettingADV();

                progressloading.dismiss();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation shopdata stays unset and SettingADV never runs, leaving the
                // name, tags and image empty.
                progressloading.dismiss();
            }
        });
    }

    public void SettingADV() {
        String tmpImguri = "null";

        // Stored category values are indexes into these label arrays, so their order must match
        // the indexes saved with the shop data.
        String[] category1 = {"일반 소파","일자형 소파","코너형 소파","스툴 및 벤치","붙박이 소파","의자 등 기타","리클라이너","무관"};
        String[] category2 = {"일반 가죽","고급 가죽","최고급 가죽","인조 가죽","패브릭 및 기타","무관"};
        String[] category4 = {"기존소파 수거 가능","근거리 고객 선호","매장방문 가능","직접배송 가능","가구 판매 가능"};

        Random rd = new Random();

        tv_shopname.setText(shopdata.getBasicData().getShop_name());

        // A status of 3 hides the hashtag line entirely; any other status rebuilds it.
        if(shopdata.status==3)
            tv_shopinform.setVisibility(View.GONE);
        else
        {
            tv_shopinform.setVisibility(View.VISIBLE);

            String tmpString = "";

            // The line always starts with the service tag: "sell" and "repair" each give one tag,
            // and any other value gives both.
            if (shopdata.getCategoryData().getRegister_item().equals("sell")) {
                tmpString += "#판매";
            } else if (shopdata.getCategoryData().getRegister_item().equals("repair")) {
                tmpString += "#천갈이";
            } else {
                tmpString += "#판매#천갈이";
            }

            // Each category list adds one tag: a single entry is used directly, otherwise a random
            // one. For example a category1 list of [1, 6] makes nextInt(2) return 0 or 1, giving
            // category1[1] or category1[6]; a null list adds no tag.
            if (shopdata.getCategoryData().getCheckbox_category1() != null) {
                if (shopdata.getCategoryData().getCheckbox_category1().size() == 1) {
                    tmpString += "#" + category1[shopdata.getCategoryData().getCheckbox_category1().get(0)];
                } else {
                    int rr = rd.nextInt(shopdata.getCategoryData().getCheckbox_category1().size());
                    tmpString += "#" + category1[shopdata.getCategoryData().getCheckbox_category1().get(rr)];
                }
            }

            if (shopdata.getCategoryData().getCheckbox_category2() != null) {
                if (shopdata.getCategoryData().getCheckbox_category2().size() == 1) {
                    tmpString += "#" + category2[shopdata.getCategoryData().getCheckbox_category2().get(0)];
                } else {
                    int rr1 = rd.nextInt(shopdata.getCategoryData().getCheckbox_category2().size());
                    tmpString += "#" + category2[shopdata.getCategoryData().getCheckbox_category2().get(rr1)];
                }

            }

            if (shopdata.getCategoryData().getCheckbox_category4() != null) {
                if (shopdata.getCategoryData().getCheckbox_category4().size() == 1) {
                    tmpString += "#" + category4[shopdata.getCategoryData().getCheckbox_category4().get(0)];
                } else {
                    int rr2 = rd.nextInt(shopdata.getCategoryData().getCheckbox_category4().size());
                    tmpString += "#" + category4[shopdata.getCategoryData().getCheckbox_category4().get(rr2)];
                }
            }

            tv_shopinform.setText(tmpString);
        }

        // Prints the division, ad text and the text's current color as an int, to check the
        // styling applied in setData.
        System.out.println("팝업내용: "+ division + " " + data.text + " " + tv_popupadv.getTextColors().getDefaultColor());

        if(!isFinishing())// 액티비티 종료 여부 확인해야됨. 코드 삽입 하지 않으면 오류 발생할 수 있음.
        {
            // Falls back to the first entry of the shop's image list when the ad carries no image
            // URI.
            if(data.imgUri == null) // 광고 이미지가 없으면 매장 대표 이미지 사용.
                tmpImguri = shopdata.getImageData().getImg_url().get(0).getImg_uri();
            else
                tmpImguri = data.imgUri;

            // centerCrop fills the image view, and DiskCacheStrategy.RESOURCE caches the decoded,
            // transformed image rather than the original download.
            Glide.with(this)
                    .load(tmpImguri)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imgview_shop);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the shop page opened by the frame_go button; its removeOtherDevice and
        // isMyinfo flags are passed on to this popup's own caller before the popup finishes.
        if(requestCode==1) {
            if (resultCode == RESULT_OK) {

                if(data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice", false))
                {
                    setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                    finish();
                }

                if(data != null && data.hasExtra("isMyinfo") && data.getBooleanExtra("isMyinfo", false))
                {
                    setResult(RESULT_OK, new Intent().putExtra("isMyinfo", true));
                    finish();
                }
            }
        }
    }

    private void saveSeePopupFront(boolean _isSeePopup) {

        // Guest choices persist in the private "UserPopup" preferences; commit writes
        // synchronously before the popup finishes.
        SharedPreferences pref = getSharedPreferences("UserPopup", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("front", _isSeePopup);
        editor.commit();
    }

    private void saveSeePopupBack(boolean _isSeePopup) {

        SharedPreferences pref = getSharedPreferences("UserPopup", 0);
        SharedPreferences.Editor editor = pref.edit();
        // Same store as saveSeePopupFront, keyed "back" instead of "front".
        editor.putBoolean("back", _isSeePopup);
        editor.commit();
    }
}
