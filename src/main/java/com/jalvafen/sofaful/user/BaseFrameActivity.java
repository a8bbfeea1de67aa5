/*
 * Runs the seller-side screens in one activity. The intent's pageCode picks the shop detail page
 * (0), seller registration (1), image and intro registration (2) or category registration (3).
 * onCreate prepares that page's data, and setToolbar styles the toolbar and loads the first
 * fragment through callFragment. Replace_Page moves the shared subCode back or forward and swaps
 * the fragment kept in fr. While started, Firebase listeners on the user record and, when user
 * data came in, the shop record end the activity with a removeOtherDevice result. Static
 * MainFrameActivity counters and a stop timestamp let onStart restart the app after a long stop.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvafen.sofaful.user.guide.FairTradeGuideActivity;
import com.jalvafen.sofaful.user.model.CategoryRegisterData;
import com.jalvafen.sofaful.user.model.ImageRegisterData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.SellerRegisterData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseFrameActivity extends AppCompatActivity {

    /*
    * fg replace 코드 번호: 셀러 등록 = 1 , 이미지 등록/소개글 작성 = 2 , 카테고리 등록 = 3
    * */

    int pageCode = 1;

    /**
     * Current step within the page. It starts at 1, matching the fragment that setToolbar loads.
     * Replace_Page keeps it from 1 up to the page's last step: 2 for page 1, 3 for page 2 and 5
     * for page 3.
     */
    int subCode = 1;
    /**
     * IRdata, CRdata and SRdata are each filled only by the matching onCreate case (pages 2, 3 and
     * 1). They are either fresh objects or the parts already held in SD.
     */
    ImageRegisterData IRdata;
    CategoryRegisterData CRdata;
    SellerRegisterData SRdata;
    /**
     * Comes from the intent or the fromSTSA bundle, otherwise from a new SellerData built from the
     * signed-in user's uid. finish_with_data returns it.
     */
    SellerData SD;
    UserInformClass UI;
    FragmentTransaction transaction;
    /**
     * Fragment last created by callFragment. onBackPressed, onActivityResult and finish_with_data
     * inspect it or cast it to a concrete fragment type.
     */
    Fragment fr;
    /**
     * Self reference, used as the Intent context inside the category page's anonymous click
     * listener.
     */
    BaseFrameActivity activity;

    Button seller_submit_btn;
    Button seller_delete_btn;
    Button seller_modify_btn;
    LinearLayout seller_register_layout;

    LinearLayout seller_register_layout2;
    LinearLayout category_p1_layout;
    Button category_next_btn;

    ScrollView svsv;

    FrameLayout fragment_category;

    FrameLayout fragment_place;
    FrameLayout fragment_place2;

    LinearLayout category_layout;

    FrameLayout baseToolbar;
    TextView baseTitle;
    ImageButton category_back_btn;
    ImageButton toolbar_right_btn;

    // 샵 상세 페이지의 key 값
    String shop_key;

    /**
     * Stays empty unless page 3 opens existing category data, in which case it holds that data's
     * registered item.
     */
    String item_registred = "";

    /**
     * Non-null only while userDataStateListener is attached. onStop nulls it so that onStart
     * attaches the listener again.
     */
    DatabaseReference userStateRef = null;

    DatabaseReference shopReference = null;

    /**
     * Set to true just before the shop listener is attached. The first snapshot Firebase delivers
     * on attach only clears it, and any later snapshot with data finishes the activity.
     */
    boolean isChanged = false;

    /**
     * Set when onStop detaches the shop listener. onStart therefore reattaches it only if one was
     * attached before, so no listener is made when UI was null at creation.
     */
    boolean shopListenerStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_base_frame);
        activity=this;
        // Matched by the decrement in onDestroy, so the counter tracks live instances of this
        // activity.
        MainFrameActivity.num_activity++;

        // setStatusBarColor exists only from API 21, hence the version check. Page 0 later
        // overrides this color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#575756"));
        }

        Intent getdata = getIntent();
        // With the default of -1, neither switch in onCreate or setToolbar matches, so no page
        // data is prepared and no fragment is loaded.
        pageCode = getdata.getIntExtra("pageCode", -1);

        baseTitle = findViewById(R.id.base_Title);

        SD = (SellerData) getdata.getSerializableExtra("sellerdata");
        UI = (UserInformClass) getdata.getSerializableExtra("userdata");

        // A "fromSTSA" bundle overrides the page code, the seller data and the shop key from the
        // plain extras, and always opens the shop detail page.
        if ((getIntent().getBundleExtra("fromSTSA")) != null) {
            pageCode = 0;
            Bundle sData = getIntent().getBundleExtra("fromSTSA");
            SD = (SellerData) sData.getSerializable("SELLER Data");
            // Copies the bundle's key into the plain extras so the page 0 case below reads it the
            // same way as a direct launch.
            getIntent().putExtra("shopkey", sData.getString("SELLER Key"));
        }

        // The shop listener is attached only when both SD and UI arrived. If SD was missing it is
        // replaced here, and the else branch is skipped even when UI is present.
        if(SD ==null)
            SD = new SellerData(FirebaseAuth.getInstance().getUid());
        else if(SD!=null && UI !=null){
        //db  리스너등록
            if(shopReference ==null){
                // Listens on SellerShopDatas/<UI.shop_key>, which requires UI.shop_key to be
                // non-null.
                shopReference = FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(UI.shop_key);
                isChanged = true;
                shopReference.addValueEventListener(shopdataListener);
            }
        }

        fragment_place = findViewById(R.id.fragment_container);
        fragment_place2 = findViewById(R.id.fragment_container2);
        fragment_category = findViewById(R.id.fragment_container_category);
        svsv = findViewById(R.id.base_scrollview);

        switch (pageCode) {
            case 0:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(Color.parseColor("#c6c6c6"));
                }
                shop_key= getIntent().getStringExtra("shopkey");
                break;
            case 1:
                // Page 1 works on a fresh SellerRegisterData(0) when the stored basic data is
                // marked new. Otherwise it edits the stored object itself.
                if (SD.getBasicData().isNew) {
                    SRdata = new SellerRegisterData(0);
                } else {
                    SRdata = SD.getBasicData();
                }
                break;
            case 2:
                // The stored image data is reused unless it is both new and has no image URL. New
                // data that already has a URL is still reused.
                if (SD.getImageData().isNew
                        && SD.getImageData().getImg_url() == null) {
                    IRdata = new ImageRegisterData(0);
                } else {
                    IRdata = SD.getImageData();
                }
                break;
            case 3:
                if (SD.getCategoryData().isNew) {
                    CRdata = new CategoryRegisterData(0);
                } else {
                    CRdata = SD.getCategoryData();
                    item_registred = CRdata.getRegister_item();
                }
                break;
        }
        // Must run after the switch, because the page 1 branch of setToolbar reads SRdata.isNew.
        // The title passed here is overwritten for pages 0 through 3.
        setToolbar("셀러 등록");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A non-null stoptime means the app was stopped earlier. For example, a gap of 125000 ms
        // gives 2 minutes by integer division. If that reaches CHECK_STOP_TIME_MIN the app
        // restarts; otherwise the stamp is cleared so it is not counted again.
        if (MainFrameActivity.stoptime != null)
        {
            // 강제 종료 후 재 실행 여부 부분을 statime 이 null 값이 아니므로 알아야 됨.
            Date curr = new Date(System.currentTimeMillis());

            long compare = (curr.getTime() - MainFrameActivity.stoptime.getTime());
            long minute = (compare / (60 * 1000));

            if (minute >= MainFrameActivity.CHECK_STOP_TIME_MIN) {
                MainFrameActivity.restartApp(this);
            }
            else {
                MainFrameActivity.stoptime = null;
            }
        }

        // Attaches the user listener on each start; its removal in onStop keeps at most one
        // attached.
        if(userStateRef ==null){
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }
        if(shopListenerStopped && shopReference ==null){
            shopReference = FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(UI.shop_key);
            isChanged = true;
            shopReference.addValueEventListener(shopdataListener);
            shopListenerStopped = false;
        }

    }



    @Override
    protected void onStop() {
        super.onStop();
        // Records the stop time that onStart compares against when the app comes back.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());

        // Listeners are detached while stopped and both references are nulled, so onStart
        // registers them again.
        if(userStateRef!=null){
            userStateRef.removeEventListener(userDataStateListener);
            userStateRef = null;
        }
        if(shopReference !=null) {
            shopReference.removeEventListener(shopdataListener);
            shopReference = null;
            shopListenerStopped = true;
        }
    }

    ValueEventListener userDataStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A missing Users/<uid> record ends this screen with removeOtherDevice set. The caller
            // receives this as a RESULT_OK result.
            if(!dataSnapshot.exists()) {
                System.out.println("baseframe 유저스테이트리스너 "+ dataSnapshot.exists());
                setResult(RESULT_OK,new Intent().putExtra("removeOtherDevice",true));
                BaseFrameActivity.this.finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    ValueEventListener shopdataListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            Log.d("호출됨",",,,");
            // Once the first snapshot has been absorbed, any snapshot that has data finishes the
            // activity with removeOtherDevice. A missing shop record finishes it regardless of
            // isChanged.
            if(dataSnapshot.exists()) {
                if (!isChanged) {
                    setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                    BaseFrameActivity.this.finish();
                } else if (isChanged)
                    isChanged = false;
            }
            else if(!dataSnapshot.exists()){
                setResult(RESULT_OK,new Intent().putExtra("removeOtherDevice",true));
                BaseFrameActivity.this.finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the stamp here keeps a finished activity's stop time from triggering the
        // restart check in onStart.
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;
    }

    @Override
    public void onBackPressed() {
        // On page 1 with SellerRegisterP2 showing, a saved form is closed through the fragment's
        // finishActivity and an unsaved one uses normal back. Elsewhere, back is ignored, with
        // only a log, when fr is null or its class name contains CategoryRegisterP5 or
        // ImageRegisterP2.
        if (pageCode == 1 && fr!=null && fr.getClass().getName().equals("com.jalvafen.sofaful.user.SellerRegisterP2")) {
            if (((SellerRegisterP2) fr).isSaved) {
                ((SellerRegisterP2) fr).finishActivity();
            } else {
                super.onBackPressed();
            }
        } else if(fr!=null && !fr.getClass().getName().contains("CategoryRegisterP5") && !fr.getClass().getName().contains("ImageRegisterP2")){
            super.onBackPressed();
        }
        else
            Log.d("Back Pressed at","CategoryRegP5, ImageRegP2");
    }

    public void setToolbar(String title) {

        // Views are looked up on each call. Only page 0 assigns category_back_btn, so that field
        // stays null on the other pages.
        baseToolbar=findViewById(R.id.base_toolbar);
        toolbar_right_btn=findViewById(R.id.baseframe_right_btn);
        baseTitle.setText(title);
        switch (pageCode) {
            case 0:  //상세페이지
                baseToolbar.setBackgroundColor(Color.parseColor("#ffffff"));
                toolbar_right_btn.setVisibility(View.INVISIBLE);
                category_back_btn=findViewById(R.id.baseframe_back_btn);
                category_back_btn.setBackgroundResource(R.drawable.ic_back);
                LinearLayout line = findViewById(R.id.baseframe_line);
                line.setVisibility(View.VISIBLE);
                baseTitle.setText("샵 상세");
                baseTitle.setTextColor(Color.parseColor("#000000"));
                // Page 0 swaps in a white toolbar with a divider line and a hidden right button,
                // then loads the shop detail fragment.
                callFragment(0, 1);

                break;
            case 1: //셀러 등록
                toolbar_right_btn.setBackgroundResource(R.drawable.ic_seller_myinfo);
                // On page 1 the right button returns isMyinfo to the caller. Page 2 changes only
                // the button's icon and sets no click listener here.
                toolbar_right_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK,new Intent().putExtra("isMyinfo",true));
                        BaseFrameActivity.this.finish();
                    }
                });
                // New seller data shows the registration layout, and existing data shows the edit
                // layout with a different title.
                if (SRdata.isNew) { //셀러 등록

                    baseTitle.setText("셀러 등록");
                    seller_register_layout = findViewById(R.id.seller_register_layout);
                    seller_register_layout.setVisibility(View.VISIBLE);

                } else { //셀러 정보수정

                    baseTitle.setText("셀러 등록 수정");
                    seller_register_layout2 = findViewById(R.id.seller_register_layout2);
                    seller_register_layout2.setVisibility(View.VISIBLE);

                }


                // Only page 1 looks up these buttons, and Replace_Page toggles them only under
                // page 1.
                seller_submit_btn = findViewById(R.id.seller_submit_btn);
                seller_delete_btn = findViewById(R.id.seller_delete_btn);
                seller_modify_btn = findViewById(R.id.seller_modify_btn);

                callFragment(1, 1);
                break;

            case 2: //이미지등록 및 소개글 작성
                toolbar_right_btn.setBackgroundResource(R.drawable.ic_seller_home);
                baseTitle.setText("이미지 등록 및 소개글 작성");
                callFragment(2, 1);



                break;
            case 3: //카테고리등록
                // On page 3 the right button opens FairTradeGuideActivity with code 2.
                toolbar_right_btn.setBackground(getResources().getDrawable(R.drawable.ic_warning));
                toolbar_right_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, FairTradeGuideActivity.class);
                        intent.putExtra("code",2);
                        startActivity(intent);
                    }
                });
                baseTitle.setText("카테고리");
                category_layout = findViewById(R.id.category_layout);
                category_p1_layout = findViewById(R.id.category_p1_layout);
                category_next_btn = findViewById(R.id.category_next_btn);
                category_layout.setVisibility(View.VISIBLE);
                // Category steps 1 to 4 load into fragment_container_category, so the main
                // container is hidden for page 3.
                fragment_place.setVisibility(View.GONE);
                fragment_category.setVisibility(View.VISIBLE);
                callFragment(3, 1);
                break;
        }

    }

    public void callFragment(int pageCode, int subCode) {

        // A new transaction is started on every call because a committed FragmentTransaction
        // cannot be committed again.
        transaction = getSupportFragmentManager().beginTransaction();

        switch (pageCode) {
            case 0:

                fr=new ShopDetailFragment();
                transaction.replace(R.id.fragment_container, fr);
                // Only the detail page commits allowing state loss. The other pages use commit,
                // which throws if state has already been saved.
                transaction.commitAllowingStateLoss();

                break;

            case 1:
                switch (subCode) {
                    case 1:
                        fr = new SellerRegisterP1();
                        transaction.replace(R.id.fragment_container, fr);
                        transaction.commit();

                        break;
                    case 2:
                        // The final seller step hides place_fragment and shows the second
                        // container, which then holds SellerRegisterP2. The last category step
                        // does the same for CategoryRegisterP5.
                        LinearLayout layout = findViewById(R.id.place_fragment);
                        layout.setVisibility(View.GONE);

                        fragment_place2.setVisibility(View.VISIBLE);

                        fr = new SellerRegisterP2();
                        transaction.replace(R.id.fragment_container2, fr);
                        transaction.commit();
                        break;
                }

                break;

            case 2:
                switch (subCode) {
                    case 1:
                        fr = new Shop_PictureFragment();
                        transaction.replace(R.id.fragment_container, fr);
                        transaction.commit();
                        break;
                    case 2:
                        fr = new Shop_ProductRegisterFragment();
                        transaction.replace(R.id.fragment_container, fr);
                        transaction.commit();

                        break;

                    case 3:


                        fr = new ImageRegisterP2();
                        transaction.replace(R.id.fragment_container, fr);
                        transaction.commit();


                        break;

                }

                break;

            case 3:
                switch (subCode) {
                    case 1:


                        fr = new CategoryRegisterP1();
                        transaction.replace(R.id.fragment_container_category, fr);
                        transaction.commit();
                        break;

                    case 2:


                        fr = new CategoryRegisterP2();
                        transaction.replace(R.id.fragment_container_category, fr);
                        transaction.commit();
                        break;

                    case 3:


                        fr = new CategoryRegisterP3();
                        transaction.replace(R.id.fragment_container_category, fr);
                        transaction.commit();
                        break;

                    case 4:
                        fr = new CategoryRegisterP4();
                        transaction.replace(R.id.fragment_container_category, fr);
                        transaction.commit();



                        break;

                    case 5:
                        LinearLayout layout = findViewById(R.id.place_fragment);
                        layout.setVisibility(View.GONE);
                        fragment_place2.setVisibility(View.VISIBLE);

                        fr = new CategoryRegisterP5();
                        transaction.replace(R.id.fragment_container2, fr);
                        transaction.commit();
                        break;
                }

                break;
        }

    }

    /**
     * go_back -1 steps back and 1 steps forward; any other value only refreshes the step-dependent
     * views. For example, on page 3 at subCode 2, -1 gives 1 > 0 and loads CategoryRegisterP1. At
     * subCode 5, 1 fails 6 < 6 and nothing changes.
     */
    public void Replace_Page(int go_back) {

        // The back step runs before the switch and applies to every page, including page 0. The
        // forward checks below then see the updated subCode but cannot fire, because go_back is
        // -1.
        if (go_back == -1 && subCode - 1 > 0)
            callFragment(pageCode, --subCode);


        switch (pageCode) {
            case 1:
                if (go_back == 1 && subCode + 1 < 3)
                    callFragment(pageCode, ++subCode);
                // The submit, delete and modify buttons are visible only on the first seller step.
                if (subCode == 1) {
                    seller_submit_btn.setVisibility(View.VISIBLE);
                    seller_delete_btn.setVisibility(View.VISIBLE);
                    seller_modify_btn.setVisibility(View.VISIBLE);
                } else {
                    seller_submit_btn.setVisibility(View.INVISIBLE);
                    seller_delete_btn.setVisibility(View.INVISIBLE);
                    seller_modify_btn.setVisibility(View.INVISIBLE);
                }

                break;

            case 2:
                if (go_back == 1 && subCode + 1 < 4) {
                    callFragment(pageCode, ++subCode);

                }
                break;

            case 3:
                if (go_back == 1 && subCode + 1 < 6)
                    callFragment(pageCode, ++subCode);

                // category_p1_layout, which holds category_next_btn, shows only on the first
                // category step.
                if (subCode == 1)
                    category_p1_layout.setVisibility(View.VISIBLE);
                else
                    category_p1_layout.setVisibility(View.INVISIBLE);

                break;

        }

    }



    /**
     * True when any launcher activity's package starts with com.google.android.apps.plus, the
     * photos app that the pickers target. Any exception while scanning gives false.
     */
    public boolean isPhotosAppInstalled() {
        boolean isExist = false;

        PackageManager pkgMgr = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mApps;
        // Only activities that declare MAIN with the LAUNCHER category are listed, so a package
        // without a launcher entry is not found.
        mApps = pkgMgr.queryIntentActivities(mainIntent, 0);

        try {
            for (int i = 0; i < mApps.size(); i++) {
                if (mApps.get(i).activityInfo.packageName.startsWith("com.google.android.apps.plus")) {
                    isExist = true;
                    break;
                }
            }
        } catch (Exception e) {
            isExist = false;
        }

        return isExist;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request 1052, the picker opens only when the first two results are granted. If the
        // target app is present, its picker opens with multiple selection under request 7;
        // otherwise its store page opens through the market URI.
        if (requestCode == 1052 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                boolean isInstalled = isPhotosAppInstalled();

                if (isInstalled) {

                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setPackage("com.google.android.apps.plus");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "select multiple images"), 7);

                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.plus")));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 7 needs RESULT_OK and takes every picked URI; 777 only needs non-null data and
        // takes the single URI from getData(). fr must be a Shop_PictureFragment or the cast throws.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> list = new ArrayList<>();
                // Several picked items arrive in ClipData. A single pick may arrive only through
                // getData, so both paths are needed.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++)
                        list.add(data.getClipData().getItemAt(i).getUri().toString());
                } else {
                    list.add(data.getData().toString());
                }

                ((Shop_PictureFragment) fr).setImage(list);
                ((Shop_PictureFragment) fr).setImgAdapter();
            }

        } else if (requestCode == 777) {
            if (data != null) {
                ArrayList<String> list = new ArrayList<>();
                list.add(data.getData().toString());

                ((Shop_PictureFragment) fr).setImage(list);
                ((Shop_PictureFragment) fr).setPointImgAdapter();
            }
        }
    }

    /**
     * On page 2 the result also carries back_or_next from fr, which must be a Shop_PictureFragment
     * at that point. The other pages return only the user and seller data.
     */
    public void finish_with_data() {
        if (pageCode == 2) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("userdata", UI)
                    .putExtra("sellerdata", SD)
                    .putExtra("back_or_next", ((Shop_PictureFragment) fr).back_or_next));
        }
        else{
            setResult(RESULT_OK, new Intent()
                    .putExtra("userdata", UI)
                    .putExtra("sellerdata", SD));
        }
        BaseFrameActivity.this.finish();
    }
}
