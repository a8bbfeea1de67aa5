/*
 * Shows one seller's showroom tour: it reads the seller data and shop key from the intent's "data"
 * bundle, titles the screen with the shop name, and lists the seller's VR image URLs in a vertical
 * RecyclerView. Signed-out users get a secure window that blocks capture. A content observer on
 * external images is built in onCreate, registered in onResume and unregistered in onPause and
 * onDestroy; its callback only logs. The shop button checks that the seller node and its
 * vr_img_url exist before opening BaseFrameActivity, and onStart/onStop share
 * MainFrameActivity.stoptime to restart the app after a long absence.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.SellerData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

public class ShowroomTourShopActivity extends AppCompatActivity implements View.OnClickListener{

    //interface
    RecyclerView showroomTourContentRecyclerView;
    TextView titleTextView;
    ImageButton backButton;
    ImageButton goSellerShopButton;

    ShowroomRegisterRecyclerAdapter adapter;

    CustomDialog dialog;


    SellerData sellerData;
    String sellerShopKey;



    Context context;


    //화면캡쳐
    ScreenShotContentObserver screenShotContentObserver;
    private HandlerThread handlerThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // FLAG_SECURE is applied only when no Firebase user is signed in, so screenshots and
        // screen recording of this window are blocked for anonymous visitors only.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            //캡쳐 방지

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_showroom_tour_shop);


        context = this;
        // Precondition: the intent must carry a "data" bundle extra holding a SellerData under
        // "data" and the shop key under "shopKey"; if the bundle extra is absent, getBundleExtra
        // returns null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        sellerData = (SellerData) bundle.getSerializable("data");
        sellerShopKey = bundle.getString("shopKey");


        // init() runs after sellerData is read because it uses the shop name and the VR image URL
        // list.
        init();
        // The observer must exist before onResume registers it; onCreate always precedes onResume,
        // so the field is set in time.
        setScreenShotListener();

    }



    private void setScreenShotListener() {
        // The dedicated looper thread means the Handler passed to the observer delivers change
        // notifications off the main thread.
        handlerThread = new HandlerThread("content_observer");
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
            }
        };
        // 화면 캡쳐 감지 리스너
        screenShotContentObserver = new ScreenShotContentObserver(handler, this) {
            @Override
            protected void onScreenShot(final String type, final String data) {
                Log.d("[SCREEN SHOT]", "...");
            }
        };
    }




    @Override
    protected void onResume() {
        super.onResume();

        // notifyForDescendants is true, so a change to any item under the external images URI
        // reaches the observer; together with onPause this keeps it active only while the screen
        // is in the foreground.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenShotContentObserver);  // 화면 캡쳐 감지 Observer 등록
    }



    // 화면 캡쳐 감지 Listener
    @Override
    protected void onPause() {
        super.onPause();



        // ScreenShotContentObserver Listener 등록 해지
        try {
            // Unregistering is wrapped so any exception is only printed and the pause continues.
            getContentResolver().unregisterContentObserver(screenShotContentObserver); // 해제
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // ScreenShotContentObserver Listener 등록 해지
        try {
            getContentResolver().unregisterContentObserver(screenShotContentObserver); // 해제
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The looper thread stops only after the observer is unregistered, so no further
        // notifications are posted to it.
        handlerThread.quit();
        // Removing the adapter detaches every row, and the adapter releases a detached row's player.
        showroomTourContentRecyclerView.setAdapter(null);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // If the app was away at least CHECK_STOP_TIME_MIN whole minutes it restarts; otherwise
        // the mark is cleared. Example: a gap of 1,530,000 ms divides to 25 (integer division
        // drops the half minute), so a 25-minute limit restarts and a 26-minute limit does not.
        if (MainFrameActivity.stoptime != null) {
            Date nowTime = new Date(System.currentTimeMillis());
            long diffMin = (nowTime.getTime() - MainFrameActivity.stoptime.getTime()) / (60 * 1000);

            if (diffMin >= MainFrameActivity.CHECK_STOP_TIME_MIN) {
                MainFrameActivity.restartApp(this);
            } else {
                MainFrameActivity.stoptime = null;
            }
        }


    }

    @Override
    protected void onStop() {
        super.onStop();

        // Records when this screen left the foreground; the next onStart here, or in another
        // screen with the same check, compares against it.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());

    }


    private void init(){
        showroomTourContentRecyclerView = (RecyclerView)findViewById(R.id.showroom_tour_shop_recyclerview);
        backButton = (ImageButton)findViewById(R.id.showroom_tour_shop_back_btn);
        goSellerShopButton = (ImageButton)findViewById(R.id.showroom_tour_go_sellershop);

        //seller.data intent로 부터 shop_name 받아와서 적용
        titleTextView = (TextView)findViewById(R.id.showroom_tour_shop_title);
        titleTextView.setText(sellerData.getBasicData().getShop_name());

        //setOnClickListener
        backButton.setOnClickListener(this);
        goSellerShopButton.setOnClickListener(this);


        //manager
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        showroomTourContentRecyclerView.setLayoutManager(manager);

        //adapter
        adapter = new ShowroomRegisterRecyclerAdapter(this, sellerData.getVrImageData().getVr_img_url());
        showroomTourContentRecyclerView.setAdapter(adapter);


    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.showroom_tour_go_sellershop :
                goShopDetailForSeller();
                break;
            case R.id.showroom_tour_shop_back_btn :
                finish();
                break;

        }

    }

    /**
     * A two-stage check: CheckSellerExist reports whether the shop key still exists, and only then
     * a one-shot read of SellerShopDatas/<key>/vrImageData/vr_img_url decides. BaseFrameActivity
     * opens only when both are positive; either negative shows the closing dialog, and database
     * failures or cancellations leave the screen unchanged.
     */
    private void goShopDetailForSeller(){

        new ShowroomTourRecyclerAdapter.CheckSellerExist().shopKey(sellerShopKey).checkNode(new ShowroomTourRecyclerAdapter.onFindListener() {
            @Override
            public void onSuccess(boolean exist) {
                if(exist){
                    FirebaseDatabase.getInstance().getReference("SellerShopDatas")
                            .child(sellerShopKey).child("vrImageData").child("vr_img_url")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.exists()){
                                        Intent intent = new Intent(context, BaseFrameActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("SELLER Data",sellerData);
                                        bundle.putString("SELLER Key",sellerShopKey);
                                        // The seller data and key travel in a bundle under
                                        // "fromSTSA", using keys that differ from the "data" and
                                        // "shopKey" keys this screen reads.
                                        intent.putExtra("fromSTSA",bundle);
                                        startActivity(intent);
                                    }
                                    else{
                                        showSellerNotExistDialog();
                                    }
                                }
                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }

                            });
                }
                else{
                    showSellerNotExistDialog();
                }
            }

            @Override
            public void onFailure(DatabaseError databaseError) {

            }
        });


    }

    /**
     * The dialog cannot be cancelled, so its single button is the only way out, and that button
     * dismisses the dialog and finishes this activity.
     */
    public void showSellerNotExistDialog()
    {
        dialog = new CustomDialog(context,"해당 셀러 정보가 없습니다.","확인",new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                finish();

            }
        },1);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }


}
