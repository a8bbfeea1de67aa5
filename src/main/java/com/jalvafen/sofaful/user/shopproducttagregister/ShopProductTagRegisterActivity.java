/*
 * Shows a seller a choice between two tag categories, and tapping either one swaps the main layout
 * for a new ProductTagRegisterFragment inside a frame. SellerData, UserInformClass and a position
 * come from the "data" bundle extra. While the screen is started, it listens to the signed-in
 * user's node under "Users" and, when seller data was passed, to the shop node under
 * "SellerShopDatas". A missing node ends the screen with a "removeOtherDevice" result, and a later
 * shop change opens MainFrameActivity instead. onStop records a shared stop time, which onStart
 * compares against MainFrameActivity.CHECK_STOP_TIME_MIN to decide whether to restart the app.
 */
package com.jalvafen.sofaful.user.shopproducttagregister;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.MainFrameActivity;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

public class ShopProductTagRegisterActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout mainLayout;
    RelativeLayout furnitureLayout, propLayout;
    ImageButton backButton;
    ImageView furnitureImageView, propImageView;
    FrameLayout fragmentLayout;
    TextView titleTextView;

    SellerData SD;
    UserInformClass UI;
    int dataIdx;

    ShopProductTagRegisterActivity activity;

    // Fragment Page 선언하는 곳
    private static boolean FURNITURE = true;
    private static boolean PROP = false;

    ProductTagRegisterFragment productTagRegisterFragment;
    boolean mode;

    FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_product_tag_select);

        activity = this;

        if (Utils.isMoreThanSDK(21)) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.subbackground));
        }

        fragmentManager = getSupportFragmentManager();

        getData();
        initView();

        // With no SellerData passed, a fresh one is built from the current uid and no shop
        // listener is attached. Otherwise isChanged is set first, so that the snapshot delivered
        // right after registering is not treated as a change.
        if (SD == null) {
            SD = new SellerData(FirebaseAuth.getInstance().getUid());
        } else if (UI != null && shopReference == null) {
            shopReference = FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(UI.shop_key);
            isChanged = true;
            shopReference.addValueEventListener(shopdataListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleTextView.setText("태그 선택");
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (MainFrameActivity.stoptime != null) {
            Date now = new Date(System.currentTimeMillis());

            // Elapsed whole minutes since the last onStop; integer division truncates, so 119000
            // ms gives 1. A long enough absence restarts the app, and a short one clears the
            // shared stop time.
            long restartTime = (now.getTime() - MainFrameActivity.stoptime.getTime()) / 60000;
            if (restartTime >= MainFrameActivity.CHECK_STOP_TIME_MIN) {
                MainFrameActivity.restartApp(this);
            } else {
                MainFrameActivity.stoptime = null;
            }
        }

        // userStateRef is null on the first start and after every onStop, so exactly one user
        // listener is attached per visible period.
        if (userStateRef == null) {
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }

        // Re-attaches the shop listener after onStop cleared shopReference. On the first start
        // onCreate has already set it, so this is skipped. The test reads the intent extra, not
        // the SD field that onCreate may have filled.
        if (shopReference == null && UI != null && getIntent().getBundleExtra("data").getSerializable("SD") != null) {
            shopReference = FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(UI.shop_key);
            isChanged = true;
            shopReference.addValueEventListener(shopdataListener);
        }
    }

    DatabaseReference userStateRef = null,
            shopReference = null;

    boolean isChanged = false;

    /**
     * Fires on registration and on each change; it only acts when the user's node no longer
     * exists, returning the flag to the caller and closing.
     */
    ValueEventListener userDataStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (!dataSnapshot.exists()) {
                setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    ValueEventListener shopdataListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                // The first callback after registering only clears the flag; later changes return to the main screen
                if (!isChanged) {
                    setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                    Intent intent = new Intent(activity, MainFrameActivity.class);
                    intent.putExtra("fromRegister", true);
                    startActivity(intent);
                    finish();
                } else {
                    if (isChanged)
                        isChanged = false;
                }
            } else {
                // The shop node is gone, so the caller gets the same flag as when the user node
                // disappears.
                setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };


    @Override
    protected void onStop() {
        super.onStop();
        // Static on MainFrameActivity, so the timestamp is shared with other screens that perform
        // the same onStart check.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());

        // Listeners are detached and references nulled here, so the null checks in onStart attach
        // fresh ones when the screen returns.
        if (userStateRef != null) {
            userStateRef.removeEventListener(userDataStateListener);
            userStateRef = null;
        }

        if (shopReference != null) {
            shopReference.removeEventListener(shopdataListener);
            // Cleared so a later onStart check can attach a new shop listener.
            shopReference = null;
        }
    }

    /**
     * Expects the "data" bundle extra; "pos" falls back to -1 when absent.
     */
    private void getData() {
        Bundle data = getIntent().getBundleExtra("data");

        SD = (SellerData) data.getSerializable("SD");
        UI = (UserInformClass) data.getSerializable("UI");
        dataIdx = data.getInt("pos", -1);
    }

    private void initView() {
        fragmentLayout = (FrameLayout) findViewById(R.id.shop_product_tag_register_fragment_layout);
        titleTextView = (TextView) findViewById(R.id.shop_product_tag_register_title_textview);

        furnitureLayout = (RelativeLayout) findViewById(R.id.shop_product_tag_register_furniture_layout);
        propLayout = (RelativeLayout) findViewById(R.id.shop_product_tag_register_prop_layout);

        furnitureImageView = (ImageView) findViewById(R.id.shop_product_tag_register_furniture_imageview);
        propImageView = (ImageView) findViewById(R.id.shop_product_tag_register_prop_imageview);

        mainLayout = (LinearLayout) findViewById(R.id.shop_product_tag_register_main);

        backButton = (ImageButton) findViewById(R.id.shop_product_tag_register_back_button);

        // MULTIPLY by gray 165 scales each channel to about 65%; a white pixel becomes
        // (165,165,165), so both images appear dimmed.
        furnitureImageView.setColorFilter(Color.rgb(165, 165, 165), PorterDuff.Mode.MULTIPLY);
        propImageView.setColorFilter(Color.rgb(165, 165, 165), PorterDuff.Mode.MULTIPLY);

        // Only the back button and the two image views get this listener; the surrounding relative
        // layouts do not.
        backButton.setOnClickListener(this);

        furnitureImageView.setOnClickListener(this);

        propImageView.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_product_tag_register_back_button:
                onClickBackButton();
                break;
            case R.id.shop_product_tag_register_furniture_imageview:
                titleTextView.setText("가구 & 소품 태그 등록");
                onClickFurnitureLayout();
                break;
            case R.id.shop_product_tag_register_prop_imageview:
                titleTextView.setText("가구 & 소품 태그 등록");
                onClickPropLayout();
                break;
        }
    }

    /**
     * Hides the category choice, ensures the frame is visible, and replaces its content with a new
     * fragment recorded on the back stack. The field keeps this fragment so the back button can
     * remove it.
     */
    private void onClickFurnitureLayout() {
        mainLayout.setVisibility(View.GONE);

        if (fragmentLayout.getVisibility() == View.GONE) {
            fragmentLayout.setVisibility(View.VISIBLE);
        }

        mode = FURNITURE;

        productTagRegisterFragment = new ProductTagRegisterFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.shop_product_tag_register_fragment_layout, productTagRegisterFragment)
                .addToBackStack(null).commit();
    }

    /**
     * Same steps as the furniture handler, differing only in the mode value.
     */
    private void onClickPropLayout() {
        mainLayout.setVisibility(View.GONE);

        if (fragmentLayout.getVisibility() == View.GONE) {
            fragmentLayout.setVisibility(View.VISIBLE);
        }

        mode = PROP;

        productTagRegisterFragment = new ProductTagRegisterFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.shop_product_tag_register_fragment_layout, productTagRegisterFragment)
                .addToBackStack(null).commit();
    }

    /**
     * Left empty so the system back key does nothing; leaving the fragment or the screen goes only
     * through the on-screen back button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * A hidden main layout means a fragment is showing. It is removed and the choice is shown
     * again, while the frame stays visible but empty. From the choice view, the button closes the
     * screen.
     */
    private void onClickBackButton() {
        if (mainLayout.getVisibility() == View.GONE) {
            fragmentManager.beginTransaction().remove(productTagRegisterFragment).commit();
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }
}
