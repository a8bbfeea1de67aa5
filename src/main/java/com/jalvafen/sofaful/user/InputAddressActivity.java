/*
 * Lets the user set an address and sends it back with RESULT_OK under the extras address and
 * address_detail. The main address can come from a GPS or network fix turned into text by the
 * Geocoder, from a WebViewActivity search, or from the last saved address passed in; the detail is
 * typed in. It also keeps the app-wide activity counter and stop time in MainFrameActivity,
 * restarting the app when it returns after too long away. While started it watches the user's node
 * in the database and closes itself with a removeOtherDevice flag if that node is gone.
 */
package com.jalvafen.sofaful.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class InputAddressActivity extends AppCompatActivity implements View.OnClickListener{

    LocationManager locationManager;
    LocationListener locationListener;
    Geocoder geocoder;
    /**
     * Filled by each geocoding call; only its first entry is read.
     */
    List<Address> list = null;

    Button next_btn;
    TextView textview_myaddress, btn_myaddress_txt;
    EditText et_inputaddress;
    LinearLayout btn_myaddress;
    Button btn_back;
    ImageButton btn_gps;

    /**
     * Request code used to recognise the address search result in onActivityResult.
     */
    private final static int SEARCH_ADDRESS_ACTIVITY = 10000;

    /**
     * Overwritten from the intent extras in setData, then changed by the GPS fix, the search
     * result, the latest-address tap and the next button.
     */
    private String address = "";
    private String address_detail = "";
    private String latest_address = "";
    private String latest_address_detail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //세로 화면 고정
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_input_address);
        // Paired with the decrement in onDestroy, keeping the shared counter in line with live
        // activities.
        MainFrameActivity.num_activity++; // 액비티비 생성시 액티비티 수 증가.
        setData();
    }
    /**
     * Created once on first start and reused, so the same reference is used to add and remove the
     * listener.
     */
    DatabaseReference userStateRef = null;
    @Override
    protected void onStart() {
        super.onStart();
        // 다른 화면갔다가 다시 앱 실행했을 때 20분 이상 지났으며 다시 시작
        if(MainFrameActivity.stoptime != null){
            Date start = new Date(System.currentTimeMillis());
            // Elapsed time since onStop in whole minutes with integer division; a stop 25 minutes
            // earlier gives 1,500,000 ms divided by 60,000, which is 25, while 89 seconds gives 1.
            long betweenTime = (start.getTime() - MainFrameActivity.stoptime.getTime()) / (60*1000);
            if(betweenTime >= MainFrameActivity.CHECK_STOP_TIME_MIN){
                MainFrameActivity.restartApp(this);
            }else{
                // Clearing the stop time after a short absence means a later start only measures
                // from the next onStop.
                MainFrameActivity.stoptime = null;
            }
        }
        if(userStateRef == null){
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
        }
        // Added on every start and removed in onStop, so the listener is attached only while the
        // activity is visible.
        userStateRef.addValueEventListener(userDataStateListener);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Recorded so whichever activity starts next can measure the time spent away.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
        if(userStateRef != null) {
            userStateRef.removeEventListener(userDataStateListener);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;    //액티비티 소멸하므로 감소
        // Location updates may still be running if no fix produced an address.
        if (locationManager != null && locationListener != null) {
            stoplocation();
        }
    }

    //안드로이드 초기장치 설정
    public void setData() {
        // The Geocoder is created here so GPS fixes can be turned into address text later.
        geocoder = new Geocoder ( InputAddressActivity.this );

        btn_back = (Button)findViewById(R.id.inputaddress_back_btn);
        next_btn = (Button)findViewById(R.id.btn_next);//다음버튼
        btn_gps = (ImageButton)findViewById(R.id.btn_mygps);//gps버튼
        btn_myaddress = (LinearLayout)findViewById(R.id.btn_myaddress);//주소찾기버튼
        et_inputaddress = (EditText)findViewById(R.id.et_inputaddress);
        textview_myaddress = (TextView) findViewById(R.id.textview_myaddress);
        btn_myaddress_txt = (TextView) findViewById(R.id.btn_myaddress_txt);

        btn_back.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        btn_gps.setOnClickListener(this);
        btn_myaddress.setOnClickListener(this);
        textview_myaddress.setOnClickListener(this);

        // The caller must supply the from extra; with it missing the equals call on null throws.
        String from = getIntent().getStringExtra("from");


        // Only the seller registration caller changes the header; the other known callers keep the
        // default layout.
        if(from.equals("sellerRegister")){ // 판매자 등록에서 들어올때.
            FrameLayout title = (FrameLayout) findViewById(R.id.inputaddress_title_layout);
            TextView title_tv = (TextView) findViewById(R.id.inputaddress_title_tv);
            TextView explain_tv = (TextView) findViewById(R.id.inputaddress_explain_tv);

            btn_back.setBackgroundResource(R.drawable.ic_seller_back);
            title.setBackgroundColor(Color.parseColor("#575756"));
            title_tv.setText("가게 주소 입력");
            title_tv.setTextColor(Color.parseColor("#ffffff"));
            explain_tv.setVisibility(View.GONE);

        }else if (from.equals("referral")){ // 추천인이 들어올때.

        }else if (from.equals("userprofile")){ // 유저 프로필 등록할때.

        }

        // The current and latest addresses are taken from the caller, and the latest one is shown
        // as a tappable shortcut.
        address = getIntent().getStringExtra("address");
        address_detail = getIntent().getStringExtra("address_detail");
        latest_address = getIntent().getStringExtra("latest_address");
        latest_address_detail = getIntent().getStringExtra("latest_address_detail");

        textview_myaddress.setText(latest_address + " " + latest_address_detail);
    }

    //내위치 설정
    public void setPosition() {
        // Any earlier listener is removed before a new one is registered, so repeated GPS taps do
        // not leave several listeners running.
        if (locationManager != null && locationListener != null) {
            stoplocation();
        }
        //위치 관리자 객체 얻어오기
        locationManager = (LocationManager) getSystemService (LOCATION_SERVICE);

        //리스너 객체 생성
        locationListener = new LocationListener() {
            // Geocodes each fix until one gives an address line, shows it and stops updates.
            public void onLocationChanged(Location location) {
                Double latitude = location.getLatitude ();
                Double longitude = location.getLongitude ();
                try {
                    // Asks for at most one result for the fix; an empty or null result leaves
                    // updates running so a later fix can try again.
                    list = geocoder.getFromLocation(
                            latitude, longitude,1); // 위도, 경도, 얻어올 값의 개수
                    if (list != null && !list.isEmpty()) {
                        address = list.get(0).getAddressLine(0).toString();
                        btn_myaddress_txt.setText(address);
                        // Updates stop after the first address, and clearing the manager also
                        // stops onDestroy from calling stoplocation again.
                        stoplocation();
                        locationManager = null;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            public void onProviderDisabled(String provider) {
                // GPS기능을 지원하지 않을 때
            }
            public void onProviderEnabled(String provider) {
                // GPS가 ENABLED 상태가 되었을 때
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
                // GPS 상태가 변경되었을 때
            }
        };

        // 수신인터벌 =10초, 수신최소거리 = 0
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, locationListener);
        // Both providers feed the same listener every 10 seconds with no minimum distance, so
        // whichever fix resolves first wins.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, locationListener);
    }

    //업데이트 중지
    public void stoplocation() {
        // Only valid while locationManager is set. The first fix with an address sets it to null.
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.inputaddress_back_btn:
                finish();
                break;

            case R.id.btn_myaddress:
                Intent myintent = new Intent(getApplicationContext(), WebViewActivity.class);
                startActivityForResult(myintent, SEARCH_ADDRESS_ACTIVITY);
                break;

            case R.id.btn_mygps:
                // Below API 23 permissions are granted at install time, so only newer systems need
                // the runtime check.
                if(Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},0);
                }else{
                    setPosition();
                }
                break;
            case R.id.textview_myaddress:
                // Copies the latest saved address and detail into the current fields and both
                // views.
                address = latest_address;
                address_detail = latest_address_detail;
                btn_myaddress_txt.setText(address);
                et_inputaddress.setText(address_detail);
                break;
            case R.id.btn_next:
                // Read from the views, not the fields, so whatever the user sees or typed is what
                // gets returned.
                address = btn_myaddress_txt.getText().toString();
                address_detail = et_inputaddress.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("address_detail", address_detail);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful search with a non-null data string replaces the address; a cancelled
        // search changes nothing.
        if(requestCode == SEARCH_ADDRESS_ACTIVITY) {
            if(resultCode == RESULT_OK){
                String roadFullAddr = data.getExtras().getString("data");
                if (roadFullAddr != null) {
                    address = roadFullAddr;
                    btn_myaddress_txt.setText(address);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 0:
                // Request code 0 is the one used by the GPS button; if denied, nothing happens and
                // the user can tap again.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    setPosition();
                }
                break;
            default:
                break;
        }
    }


    /**
     * A missing user node is taken as the account being removed, so the activity returns RESULT_OK
     * with removeOtherDevice set and closes; a cancelled read is ignored.
     */
    ValueEventListener userDataStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (!dataSnapshot.exists()) {
                setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice",true));
                finish();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
}
