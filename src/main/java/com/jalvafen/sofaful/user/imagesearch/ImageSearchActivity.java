/*
 * Loads every seller shop once from the Firebase "SellerShopDatas" node, turns each eligible
 * shop's images into ImageModel entries, sorts them newest first and shows them in a RecyclerView
 * in pages of up to seven. getData reads the snapshot and starts one thread per eligible seller;
 * each thread posts a message to MyHandler, and handleMessage passes it to setImageModels, where
 * the message counted last sorts and pages the collected models. The three filter methods rebuild
 * list, lists and a fresh adapter from imageModels, and they share the fields myLat, myLng,
 * baseDistance, minPrice, maxPrice and status. The user's position comes from the GPS button,
 * which reads the last known location or asks for one-shot updates and then opens
 * DistanceSelectDialog, or from getLocation, which reruns the filter chosen by status once a
 * position arrives.
 */
package com.jalvafen.sofaful.user.imagesearch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvafen.sofaful.user.CustomDialog;
import com.jalvafen.sofaful.user.Customloading;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.PdImageData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.jalvafen.sofaful.user.shopitemview.DetailFilterFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ImageSearchActivity extends AppCompatActivity implements View.OnClickListener,
                                                                      GoogleApiClient.ConnectionCallbacks,
                                                                      GoogleApiClient.OnConnectionFailedListener
{
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ImageButton backButton;
    TextView noListTextView;
    TextView filterTextView;
    /**
     * Container whose content onClickFilter replaces with the filter fragment.
     */
    FrameLayout frameLayout;

    /**
     * Page currently being filled; once it holds ITEM_SIZE models it is appended to lists and a
     * new page is started.
     */
    ArrayList<ImageModel>list = new ArrayList<>();
    /**
     * Pages given to the adapter. Each page is reported to the adapter as one inserted item, so
     * one adapter row corresponds to up to seven models.
     */
    ArrayList<ArrayList<ImageModel>>lists;
    /**
     * Every model built by getData/setImageModels; the filters read this list and copy matching
     * models into pages without changing it.
     */
    ArrayList<ImageModel>imageModels;

    ImageRecyclerAdapter imageRecyclerAdapter;
    CustomDialog customDialog;


    /**
     * Page size: a run of 16 matching models gives pages of 7, 7 and 2.
     */
    private static final int ITEM_SIZE = 7;
    /**
     * Filter modes stored in status. The same values are stored as ImageModel.type: LOC for shop
     * images, and SOFA or PROD for product images, chosen by pd_type.
     */
    private static final int LOC = 0;
    private static final int SOFA = 1;
    private static final int PROD = 2;
    /**
     * Request code that startResolutionForResult uses and onActivityResult checks.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private static final int REQUEST_LOCATION = 933;

    /**
     * Set to true in onActivityResult when the user accepts the location settings dialog.
     */
    private boolean isGPSEnabled = false;
    /**
     * Distance limit in kilometres passed to Utils.distance comparisons; null means the filters
     * apply no distance limit.
     */
    Double baseDistance = null;
    ImageView topButton;
    private LocationRequest locationRequest;
    LocationManager locationManager;
    /**
     * One-shot listener: it stores the position, reruns the filter named by status with the saved
     * arguments, then unregisters itself.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLat = location.getLatitude();
            myLng = location.getLongitude();
            Log.d("myLat, myLng", myLat + ", " + myLng);
            // Dismissed before filtering, so the loading view does not stay up while the list is
            // rebuilt.
            customloading.dismiss();
            if(status == LOC)
            {
                filterDataFromLocation();
            }
            else if(status == SOFA)
            {
                filterSofaData(mMaterials, mPlaces);
            }
            else if(status == PROD)
            {
                filterProductData(mType, mTagList, mPDSort);
            }
            // Removing updates after the first fix makes every registration deliver exactly one
            // position.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d("provider disabled", provider);
        }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }
    };
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private GoogleApiClient googleApiClient;
    /**
     * The user's position; null means unknown. Each filter clears both fields when it finishes, so
     * the next filter with a distance limit reads a new position.
     */
    Double myLng;
    Double myLat;
    /**
     * Created in a field initializer while the activity is constructed, so its messages are
     * handled on the thread that built the activity rather than on the worker threads that post
     * them.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity through a weak reference so queued messages do not keep a finished
     * activity alive; messages that arrive after the activity is collected are dropped.
     */
    static private class  MyHandler extends Handler
    {
        private final WeakReference<ImageSearchActivity> weakReference;
        MyHandler(ImageSearchActivity activity)
        {
            weakReference = new WeakReference<>(activity);
        }
        /**
         * Forwards each seller message to the activity's own handleMessage while the activity
         * still exists.
         */
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            ImageSearchActivity imageSearchActivity = weakReference.get();
            if(imageSearchActivity != null) imageSearchActivity.handleMessage(message);
        }
    }

    /**
     * Last filter mode run; the location listener and getLocation read it to decide which filter
     * to repeat.
     */
    private int status = LOC;
    String category;
    String itemKey = null;
    ArrayList<String> materials = null;
    ArrayList<String> places = null;
    ArrayList<String> sorts = null;
    /**
     * Price bounds in units of 10,000, matching isPriceValid: the defaults 0 and 1000 accept
     * models priced from 0 to 10,000,000.
     */
    int minPrice = 0;
    int maxPrice = 1000;
    /**
     * mMaterials, mPlaces, mTagList, mType and mPDSort keep the last filter arguments so a filter
     * can be rerun after a position arrives.
     */
    ArrayList<String> mMaterials;
    ArrayList<String> mPlaces;
    ArrayList<String> mTagList;

    /**
     * Most recently opened distance dialog; filterDataFromLocation dismisses it.
     */
    DistanceSelectDialog dialog;
    String node;
    String pdSort;
    String mPDSort;
    int mType;

    /**
     * Loading view shown during the Firebase read and while waiting for a position.
     */
    Customloading customloading;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search);

        // Utils.blockScreenCapture is called only when no Firebase user is signed in.
        if(FirebaseAuth.getInstance().getCurrentUser() == null) Utils.blockScreenCapture(this);

        // Order matters: initView finds the views and creates customloading and the location
        // clients, setAdapter needs recyclerView, and getData shows customloading.
        initView();
        setAdapter();
        getData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // locationCallback exists only after the GPS button has been pressed with GPS on, so
        // updates are removed only in that case.
        if(locationCallback != null) fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    /*
     * Description : 위치 정보를 얻기 위한 구글 클라이언트 설정하기
     * */
    private void settingRequest()
    {
        // The client and settings check are built only while googleApiClient is null;
        // onActivityResult and onClickGPSButton set it back to null so a later press checks the
        // settings again.
        if(googleApiClient == null)
        {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();

            if(!googleApiClient.isConnected()) googleApiClient.connect();
            else
            {
                Log.d("google api connected", "-");
            }

            // This request only describes the needs for the settings check: high accuracy, a
            // 30-second interval and a 5-second fastest interval.
            locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30000);
            locationRequest.setFastestInterval(5 * 1000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            // Asks for the settings dialog to be shown even when location is merely set to a lower
            // mode.
            builder.setAlwaysShow(true);

            // When the settings need changing, the system dialog is started and its answer arrives
            // in onActivityResult. No position is read here, so after enabling location the user
            // presses the GPS button again.
            Task<LocationSettingsResponse> task =
                    LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
            task.addOnCompleteListener(
                    new OnCompleteListener<LocationSettingsResponse>()
                    {
                        @Override public void onComplete(@NonNull Task<LocationSettingsResponse> task)
                        {
                            try {
                                LocationSettingsResponse response =
                                        task.getResult(ApiException.class);
                            } catch (ApiException exception)
                            {
                                // Only RESOLUTION_REQUIRED is handled; any other status code
                                // leaves the settings unchanged with no message to the user.
                                switch( exception.getStatusCode()) {
                                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                                        try {
                                            // Cast to a resolvable exception.
                                            ResolvableApiException resolvable
                                                    = (ResolvableApiException) exception;
                                            // Show the dialog by calling startResolutionForResult(),
                                            // and check the result in onActivityResult().
                                            resolvable.startResolutionForResult(ImageSearchActivity.this, REQUEST_CHECK_SETTINGS);

                                        } catch (IntentSender.SendIntentException e) {
                                            // Ignore the error.
                                            e.printStackTrace();
                                        } catch (ClassCastException e) {
                                            // Ignore, should be an impossible error.
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        }
                    });

            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    Log.d("connection success", "-");
                }
            });

            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("connection failed", e.toString());
                }
            });
        }
    }

    /*
     * Description : 위치 설정 사용자가 동의했는지 확인하기 위한 부분
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
        if(requestCode == REQUEST_CHECK_SETTINGS)
        {
            switch (resultCode)
            {
                case Activity.RESULT_OK:
                    isGPSEnabled = true;
                    break;
                case Activity.RESULT_CANCELED:
                    // On cancel the client is disconnected and dropped so the next GPS press
                    // builds a new one and checks the settings again.
                    if (googleApiClient.isConnected() || googleApiClient.isConnecting())
                    {
                        googleApiClient.disconnect();
                    }
                    googleApiClient = null;
                    break;
            }
        }
    }

    /*
     * Description : GPS의 정보를 확인하기 위해서 마지막 정보 확인
     * */
    private void updateLocation()
    {
        try {
            // Uses the last known fix. When one exists, the distance dialog opens at once; when
            // none exists, fast updates (every 250 ms, at most every 200 ms) go to
            // locationCallback, which stops after the first result.
            Task<Location> task = fusedLocationProviderClient.getLastLocation();

            task.addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // customloading stays visible on the null path until locationCallback
                    // dismisses it.
                    if (location != null)
                    {
                        customloading.dismiss();
                        myLat = location.getLatitude();
                        myLng = location.getLongitude();
                        openGPSDialog();
                    }
                    else
                    {
                        LocationRequest request = new LocationRequest();
                        request.setInterval(250);
                        request.setFastestInterval(200);
                        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        fusedLocationProviderClient.requestLocationUpdates(request, locationCallback, null);
                    }
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void setLocationCallback()
    {
        // A result may hold several fixes; the loop keeps the last one because each pass
        // overwrites myLat and myLng.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null)
                {
                    Log.d("location result null", ",,,");
                    return;
                }
                for(Location location : locationResult.getLocations())
                {
                    myLat = location.getLatitude();
                    myLng = location.getLongitude();
                    Log.d("lat, lng", myLat + ", " + myLng);
                }
                // Unregistering after the first result keeps the fast update request from running
                // on after the dialog opens.
                fusedLocationProviderClient.removeLocationUpdates(this);
                customloading.dismiss();
                openGPSDialog();
            }
        };
    }

    private void setLocationManager()
    {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    private void setFusedLocationManager()
    {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
    }
    private void initView()
    {
        recyclerView = findViewById(R.id.image_search_recyclerview);
        backButton = findViewById(R.id.image_search_back_btn);
        noListTextView = findViewById(R.id.image_search_no_list_textview);
        filterTextView = findViewById(R.id.image_search_tour_title);
        frameLayout = findViewById(R.id.image_search_filter);
        topButton = findViewById(R.id.image_search_top_button);

        // Created here so every later step can show and dismiss it.
        customloading = new Customloading(this);

        backButton.setOnClickListener(this);
        filterTextView.setOnClickListener(this);
        topButton.setOnClickListener(this);
        // The GPS button has no field; its id is matched in onClick.
        findViewById(R.id.image_search_gps_button).setOnClickListener(this);
        setLocationManager();
        setFusedLocationManager();
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.image_search_top_button:
                onClickTopButton();
                break;
            case R.id.image_search_back_btn:
                onClickBackButton();
                break;
            case R.id.image_search_tour_title:
                onClickFilter();
                break;
            case R.id.image_search_gps_button:
                onClickGPSButton();
                break;
        }
    }
    private void onClickFilter()
    {
        // Each click puts a new DetailFilterFragment into the container, replacing any previous
        // one, with a slide animation and no back-stack entry.
        DetailFilterFragment detailFilterFragment = new DetailFilterFragment();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.frag_enter_from_right, R.anim.frag_exit_to_left)
                .replace(frameLayout.getId(), detailFilterFragment).commit();
    }
    private void onClickBackButton()
    {
        finish();
    }
    private void onClickGPSButton()
    {
        // All three permissions must be held; Utils.hasPermission checks the whole list.
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.INTERNET);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Clears the old position so the distance dialog and filters work from the fix read by
        // this press.
        myLng = null;
        myLat = null;

        // With GPS off, a connecting or connected client is dropped so settingRequest, which runs
        // only when the client is null, shows the settings check again.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && googleApiClient != null)
        {
            if (googleApiClient.isConnecting() || googleApiClient.isConnected())
            {
                googleApiClient.disconnect();
                googleApiClient = null;
            }
        }

        // GPS off leads to the settings check, GPS on leads to reading a position and then the
        // distance dialog, and missing permissions lead to a request whose result is passed only
        // to super, so the user presses the button again after granting.
        if(Utils.hasPermission(this, permissions))
        {
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                settingRequest();
            }
            else
            {
                customloading.show();
                setLocationCallback();
                updateLocation();
            }
        }
        else
        {
            Utils.requestPermissions(this, permissions, REQUEST_LOCATION);
        }
    }
    private void onClickTopButton()
    {
        if(recyclerView != null)
        {
            // Posting the scroll runs it after work already queued for the view instead of during
            // the click.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    private void openGPSDialog()
    {
        // A new dialog is created on each call with the current baseDistance as its starting
        // value.
        dialog = new DistanceSelectDialog(this, baseDistance);

        dialog.show();
    }

    public void setBaseDistance(Double baseDistance)
    {
        // Null removes the distance limit for later filter runs.
        this.baseDistance = baseDistance;
    }

    private void setStatus(int status)
    {
        this.status = status;
    }


    private void getLocation(int status)
    {
        try
        {
            // Only the last known fix is used. A null fix or a failure dismisses the loading view
            // and leaves the filter not rerun and the list unchanged.
            Task<Location> task = fusedLocationProviderClient.getLastLocation();

            task.addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    customloading.dismiss();
                    // With the position set, the rerun filter passes its myLat == null check and
                    // filters instead of calling back here.
                    if(location != null)
                    {
                        myLat = location.getLatitude();
                        myLng = location.getLongitude();
                        Log.d("myLat, myLng", myLat + ", " + myLng);
                        if(status == LOC)
                        {
                            filterDataFromLocation();
                        }
                        else if(status == SOFA)
                        {
                            filterSofaData(mMaterials, mPlaces);
                        }
                        else if(status == PROD)
                        {
                            filterProductData(mType, mTagList, mPDSort);
                        }
                    }
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    customloading.dismiss();
                }
            });

        }catch(SecurityException se)
        {
            Log.d("Sec Exception", se.toString());
            customloading.dismiss();
        }
    }

    private void initializeData()
    {
        // New objects, so pages already handed to an earlier adapter are not changed by the next
        // filter.
        list = new ArrayList<>();
        lists = new ArrayList<>();
    }
    private void setAdapter()
    {
        // The adapter keeps this lists object; setImageModels fills it unless a filter has already
        // replaced lists.
        lists = new ArrayList<>();
        imageRecyclerAdapter = new ImageRecyclerAdapter(this, lists);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setItemPrefetchEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Keeps up to 100 off-screen rows bound so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(100);
        recyclerView.setAdapter(imageRecyclerAdapter);
    }
    private void getData()
    {
        // Reset before the read so models from an earlier call are not kept.
        imageModels = new ArrayList<>();


        customloading.show();

        Log.d("in getData", "...");

        // A single read of the whole node; the listener is not kept for later changes.
        FirebaseDatabase.getInstance().getReference("SellerShopDatas").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                customloading.dismiss();
                Log.d("in ok asynctask", "...");
                // Both loops use the same test (status 0 or 3), so validSellerCnt equals the
                // number of messages this call posts. If the tests differ, the handled count may
                // never reach it and the list stays empty.
                validSellerCnt = 0;
                for(DataSnapshot snapshot : dataSnapshot.getChildren())
                {
                    // The "shopNum" child is not a seller record and is skipped in both loops.
                    if(snapshot.getKey().equals("shopNum")) continue;
                    SellerData sellerData = snapshot.getValue(SellerData.class);
                    if(sellerData == null) continue;
                    if(sellerData.status == 0 || sellerData.status == 3)
                        ++validSellerCnt;
                }
                for (DataSnapshot shopSnapshot : dataSnapshot.getChildren())
                {
                    Log.d("shopKey", shopSnapshot.getKey());
                    if(shopSnapshot.getKey().equals("shopNum")) continue;
                    final SellerData sellerData = shopSnapshot.getValue(SellerData.class);
                    if(sellerData == null) continue;
                    if (sellerData.status == 0 || sellerData.status == 3)
                    {
                        // Each thread only wraps the seller and key into a Bundle and posts it;
                        // the models are built on the handler's thread. With no eligible sellers
                        // nothing is posted, so isLast is never true and the list stays empty.
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                String key = shopSnapshot.getKey();

                                Bundle bundle = new Bundle();
                                // Sent through Bundle.putSerializable, so SellerData is cast back
                                // with getSerializable in handleMessage.
                                bundle.putSerializable("sellerData", sellerData);
                                bundle.putString("key", key);

                                Message message = handler.obtainMessage();
                                message.setData(bundle);
                                handler.sendMessage(message);
                            }
                        }.start();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed or cancelled read shows the empty-list text instead of the
                // RecyclerView.
                customloading.dismiss();
                setListNotFoundTextViewVisible();
            }
        });

    }
    /**
     * validSellerCnt is the number of messages expected from getData; cntSeller counts those
     * handled so far.
     */
    long validSellerCnt = 0;
    long cntSeller = 0;

    private void setListNotFoundTextViewVisible()
    {
        Log.d("hey", "guys");
        recyclerView.setVisibility(View.GONE);
        noListTextView.setVisibility(View.VISIBLE);
    }
    private void setRecyclerViewVisible()
    {
        recyclerView.setVisibility(View.VISIBLE);
        noListTextView.setVisibility(View.GONE);
    }


    private void handleMessage(Message message)
    {
        // Runs on the handler's thread, so these counters and imageModels are changed there and
        // not on the worker threads.
        Bundle bundle = message.getData();

        SellerData sellerData = (SellerData) bundle.getSerializable("sellerData");
        String key = bundle.getString("key");
        // The threads post in any order; the message handled last makes setImageModels sort and
        // page the collected models.
        boolean isLast = ++cntSeller == validSellerCnt;

        // Every model of the shop gets the shop's coordinates from its basic data.
        setImageModels(sellerData, key, sellerData.getBasicData().getShop_latitude(), sellerData.getBasicData().getShop_longitude(), isLast);
    }
    public void setImageModels(SellerData sellerData, String shopKey, Double latitude, Double longitude, boolean isLast)
    {
        if(shopKey.equals("-LsvzLlo1-LY64F_7zhu"))
        {
            Log.d("has data", "y");
        }
        // A seller without image data adds no models, but its message still counts toward isLast.
        if(sellerData.getImageData() != null)
        {
            if(sellerData.getImageData().getImg_url() != null)
            {
                // Shop images flagged as default are skipped; each other entry becomes a LOC
                // model. For entries [default A, B, C] the result is two models, B and C, both
                // with A as profile image, because the profile is always the first entry.
                for (seller_ImageData iterator : sellerData.getImageData().getImg_url()) {
                    if (iterator.getImg_default() != null && iterator.getImg_default())
                        continue;
                    ImageModel imageModel = new ImageModel();
                    imageModel.setProfileImageUrl(sellerData.getImageData().getImg_url().get(0).getImg_uri());
                    imageModel.setShopName(sellerData.getBasicData().getShop_name());
                    imageModel.setBackgroundImageUrl(iterator.getImg_uri());
                    imageModel.setShopKey(shopKey);
                    imageModel.setLatitude(latitude);
                    imageModel.setLongitude(longitude);
                    imageModel.setType(LOC);
                    // The sofa filter matches against the values of these two tag maps.
                    imageModel.setSofaMaterialTag(iterator.getCheckbox_material());
                    imageModel.setSofaPlaceTag(iterator.getCheckbox_place());
                    imageModel.setMax(iterator.getSf_maxprice());
                    imageModel.setMin(iterator.getSf_minprice());
                    // setWrittenTime also sets the model's sort date from titleDate.
                    imageModel.setWrittenTime(iterator.getWrittenTime());

                    imageModels.add(imageModel);
                }
            }
            // Each product image becomes a model, with no default-flag check.
            if(sellerData.getImageData().getPd_img_url() != null)
            {
                for (PdImageData iterator :sellerData.getImageData().getPd_img_url())
                {
                    ImageModel imageModel = new ImageModel();
                    // A missing or empty shop image list, or a null first entry, gives a model
                    // without a profile image rather than an error.
                    if(sellerData.getImageData().getImg_url() != null && !sellerData.getImageData().getImg_url().isEmpty()
                            && sellerData.getImageData().getImg_url().get(0) != null)
                    {
                        imageModel.setProfileImageUrl(sellerData.getImageData().getImg_url().get(0).getImg_uri());
                    }
                    else
                    {
                        imageModel.setProfileImageUrl(null);
                    }
                    imageModel.setShopName(sellerData.getBasicData().getShop_name());
                    imageModel.setBackgroundImageUrl(iterator.getPd_img_uri());
                    imageModel.setShopKey(shopKey);
                    imageModel.setLatitude(latitude);
                    imageModel.setLongitude(longitude);
                    // One pd_type value gives SOFA and the other gives PROD; any other value
                    // leaves type at its default 0, which equals LOC.
                    if(iterator.getPd_type().equals("가구"))
                    {
                        imageModel.setType(SOFA);
                    }
                    else if(iterator.getPd_type().equals("소품"))
                    {
                        imageModel.setType(PROD);
                    }
                    imageModel.setPd_sort(iterator.getPd_sort());
                    imageModel.setPd_type(iterator.getPd_type());
                    // The product filter matches against the values of this tag map.
                    imageModel.setTag(iterator.getCheckbox_pd_details());
                    imageModel.setMin(iterator.getPd_min_price());
                    imageModel.setMax(iterator.getPd_max_price());
                    // Parses the product time into the sort date; see setPdWrittenTime.
                    imageModel.setPdWrittenTime(iterator.getWritten_time());
                    imageModels.add(imageModel);
                }
            }
        }

        // Only the final message sorts and pages, so every seller's models are collected before
        // anything is shown. Sorting uses ImageModel.compareTo, newest first.
        if(isLast)
        {
            Log.d("[isLast]","y");
            Collections.sort(imageModels);
            for(ImageModel iterator : imageModels)
            {
                list.add(iterator);
                if(list.size() == ITEM_SIZE)
                {
                    Log.d("[list size]", list.size() + "");
                    lists.add(list);
                    imageRecyclerAdapter.notifyItemInserted(lists.size() - 1);
                    list = new ArrayList<>();
                }
            }
            // The last, partly filled page is added as well: 16 models give three inserted items.
            if(list.size() > 0)
            {
                lists.add(list);
                imageRecyclerAdapter.notifyItemInserted(lists.size() - 1);
            }
        }
    }

    /**
     * One displayable image with its shop data, coordinates, tags, price range and the date that
     * orders the list.
     */
    public class ImageModel implements Serializable, Comparable<ImageModel>
    {
        private String backgroundImageUrl = null;
        private String shopName = null;
        private String profileImageUrl = null;
        private String shopKey = null;
        private Double latitude;
        private Double longitude;
        private int type;
        /**
         * Product detail tags; values are compared with the product filter's tag list.
         */
        private Map<String, String> tag;
        /**
         * Prices in whole units; isPriceValid compares them with minPrice and maxPrice multiplied
         * by 10,000.
         */
        private Integer min;
        private Integer max;
        private String pd_type = null;
        private String pd_sort = null;
        /**
         * Sofa material and place tags from shop images; values are compared with the sofa
         * filter's lists.
         */
        private HashMap<String, String> sofaMaterialTag;
        private HashMap<String, String> sofaPlaceTag;
        private WrittenTime writtenTime;
        private String pdWrittenTime;
        /**
         * Sort key derived by setWrittenTime or setPdWrittenTime, never set directly.
         */
        private Date date;

        @Override
        public int compareTo(@NonNull ImageModel o)
        {
            // Orders newest first: a later date returns -1. Equal times compare as 0, and models
            // without a date are placed last.
            if (o.date == null && this.date == null) return 0;
            if (this.date == null) return 1;
            if (o.date == null) return -1;
            return o.date.compareTo(this.date);
        }

        ImageModel() { }

        public String getBackgroundImageUrl() { return this.backgroundImageUrl; }
        public void setBackgroundImageUrl(String imageUrl) { this.backgroundImageUrl = imageUrl; }

        public String getShopName() { return this.shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }

        public String getProfileImageUrl() { return this.profileImageUrl; }
        public void setProfileImageUrl(String profileImageUrl) { this.profileImageUrl = profileImageUrl; }

        public String getShopKey() { return this.shopKey; }
        public void setShopKey(String shopKey) { this.shopKey = shopKey; }

        public Double getLatitude() { return this.latitude; }
        public void setLatitude(Double latitude) { this.latitude = latitude; }

        public Double getLongitude() { return this.longitude; }
        public void setLongitude(Double longitude) { this.longitude = longitude; }

        public int getType() { return this.type; }
        public void setType(int type) { this.type = type; }

        public String getPd_type() { return this.pd_type; }
        public void setPd_type(String pd_type) { this.pd_type = pd_type; }

        public String getPd_sort() { return this.pd_sort; }
        public void setPd_sort(String pd_sort) { this.pd_sort = pd_sort; }

        public HashMap<String, String> getSofaMaterialTag() {return this.sofaMaterialTag;}
        public void setSofaMaterialTag(HashMap<String, String> sofaTag) {this.sofaMaterialTag = sofaTag;}

        public HashMap<String, String> getSofaPlaceTag() {return this.sofaPlaceTag;}
        public void setSofaPlaceTag(HashMap<String, String> sofaTag) {this.sofaPlaceTag = sofaTag;}

        public Map<String, String> getTag() {return this.tag;}
        public void setTag(Map<String, String> tag){this.tag = tag;}

        public Integer getMin() {return this.min;}
        public void setMin(Integer min){this.min = min;}

        public Integer getMax(){return this.max;}
        public void setMax(Integer max){this.max = max;}

        public WrittenTime getWrittenTime()
        {
            return this.writtenTime;
        }
        public void setWrittenTime(WrittenTime writtenTime)
        {
            this.writtenTime = writtenTime;
            // Shop image models take their date from the WrittenTime's titleDate.
            this.date = writtenTime.titleDate;
        }

        public String getPdWrittenTime() {return pdWrittenTime;}
        public void setPdWrittenTime(String pdWrittenTime)
        {
            this.pdWrittenTime = pdWrittenTime;
            // A null time gives a null date, which compareTo places last.
            if (pdWrittenTime == null) this.date = null;
            else
            {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                    // Expects the pattern "yyyy-MM-dd HH:mm:ss"; a string that fails to parse
                    // leaves date unchanged, which is null on a new model, so it sorts last.
                    this.date = dateFormat.parse(pdWrittenTime);

                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    /*
     * Description: 위치 기반 접속 시 동작
     * */

    public void filterDataFromLocation()
    {
        // Expects the distance dialog to have been opened before this runs.
        dialog.dismiss();
        setStatus(LOC);
        setRecyclerViewVisible();
        // Fresh pages and a new adapter replace what is on screen before matching starts.
        initializeData();

        imageRecyclerAdapter = new ImageRecyclerAdapter(this, lists);
        recyclerView.setAdapter(imageRecyclerAdapter);

        for (int i = 0; i < imageModels.size(); i++)
        {
            ImageModel iterator = imageModels.get(i);

            // Models of every type take part. With no position nothing is added, and the
            // empty-list text is shown below.
            if(myLng != null && myLat != null)
            {
                if(iterator.getLongitude() != null && iterator.getLatitude() != null)
                {
                    // Distance in kilometres from the user to the shop: with baseDistance 5, a
                    // shop 3.2 km away is kept and one 7.9 km away is dropped. Models without
                    // coordinates are never added.
                    double dis = Utils.distance(myLat, myLng, iterator.getLatitude(), iterator.getLongitude(), "kilometer");
                    if(baseDistance == null) list.add(iterator);
                    else if(dis <= baseDistance) list.add(iterator);
                }
            }
            else // 유저의 위치가 null 일 때,
            {
                Log.d("lat, lng is null", "TH");
            }

            // Checked after every model so a page is closed as soon as it reaches seven.
            if(list.size() == ITEM_SIZE)
            {
                lists.add(list);
                imageRecyclerAdapter.notifyItemInserted(lists.size() - 1);
                list = new ArrayList<>();
            }
        }
        if(list.size() > 0)
        {
            lists.add(list);
            imageRecyclerAdapter.notifyItemInserted(lists.size() - 1);
        }
        if(lists.size() == 0)
        {
            setListNotFoundTextViewVisible();
        }
        // Clearing the position makes the next distance-limited filter read a new one.
        myLng = null;
        myLat = null;
    }

    /*
     * Description: 가구 접속 시 동작
     * */
    public void filterSofaData(ArrayList<String> materialList, ArrayList<String> placeList)
    {
        // Pages are cleared before the position check, so a rerun from getLocation starts from
        // empty pages as well.
        initializeData();
        setStatus(SOFA);
        mMaterials = materialList;
        mPlaces = placeList;
        // With a distance limit the position is read first; getLocation then runs this again.
        if(baseDistance != null && myLat == null)
        {
            getLocation(SOFA);
            return;
        }

        // Reached once no position is needed or one is known.
        setRecyclerViewVisible();

        imageRecyclerAdapter = new ImageRecyclerAdapter(this, lists);
        recyclerView.setAdapter(imageRecyclerAdapter);

        // Checks run in order: price range, type LOC, materials, places, coordinates, distance;
        // the first failure skips the model.
        for(ImageModel iterator : imageModels)
        {
            // 가격이 제시한 최소, 최대 가격 범위 안에 있는지
            boolean priceOkay = isPriceValid(iterator.getMin(), iterator.getMax());

            // 조건을 만족하지 않으면
            if(!priceOkay || iterator.getType() != LOC)
            {
                continue;
            }
            boolean isOkay = false;

            // 자재 검사
            if(materialList != null)
            {
                // A null materialList means no material limit. An empty list matches nothing, so
                // every model is skipped.
                for (String material : materialList)
                {
                    if (iterator.getSofaMaterialTag().containsValue(material))
                    {
                        isOkay = true;
                        break;
                    }
                }
            }
            else isOkay = true;

            if(materialList != null && !isOkay)
            {
                continue;
            }

            // 장소 검사
            isOkay = false;
            // Same rule as materials: a null placeList allows any place and an empty one rejects
            // all.
            if(placeList != null)
            {
                for (String place : placeList)
                {
                    if (iterator.getSofaPlaceTag().containsValue(place))
                    {
                        isOkay = true;
                        break;
                    }
                }
            }
            else isOkay = true;

            if(placeList != null && !isOkay)
            {
                continue;
            }

            // With a distance limit, models without coordinates cannot be measured and are left
            // out.
            if(baseDistance != null && (iterator.getLatitude() == null || iterator.getLongitude() == null))
            {
               continue;
            }

            if(baseDistance != null)
            {
                double distance = Utils.distance(iterator.getLatitude(), iterator.getLongitude(), myLat, myLng, "kilometer");
                if (distance > baseDistance) continue;
            }

            list.add(iterator);

            if(list.size() == ITEM_SIZE)
            {
                lists.add(list);
                imageRecyclerAdapter.notifyItemInserted(lists.size() - 1);
                list = new ArrayList<>();
            }
        }
        if(list.size() > 0)
        {
            lists.add(list);
            imageRecyclerAdapter.notifyItemInserted(lists.size() - 1);
        }

        if(lists.size() == 0)
        {
            setListNotFoundTextViewVisible();
        }

        // Price range and position go back to the defaults after each run, so setPrice must be
        // called again before a later filter.
        this.minPrice = 0;
        this.maxPrice = 1000;
        this.myLat = null;
        this.myLng = null;
    }

    /*
     * Description: 소품 접속 시 동작
     * */
    public void filterProductData(int type, ArrayList<String> tags, String sort)
    {
        // Same reset as initializeData, done inline.
        lists = new ArrayList<>();
        list = new ArrayList<>();
        setStatus(PROD);

        mTagList = tags;
        mType = type;
        mPDSort = sort;
        // Same two-step flow as the sofa filter: with a distance limit and no position,
        // getLocation reads one and reruns this with the saved arguments.
        if(baseDistance != null && myLat == null)
        {
            getLocation(PROD);
            return;
        }

        setRecyclerViewVisible();

        imageRecyclerAdapter = new ImageRecyclerAdapter(this, lists);
        recyclerView.setAdapter(imageRecyclerAdapter);

        // Checks run in order: price, exact type and pd_sort match, coordinates, distance, then
        // tags.
        for(ImageModel iterator : imageModels)
        {
            // 가격
            boolean priceOkay = isPriceValid(iterator.getMin(), iterator.getMax());

            if(!priceOkay)
            { continue; }

            // 종류 구분, 투어 구분
            if(iterator.getType() != type || !iterator.getPd_sort().equals(sort))
            { continue; }

            // With a distance limit, models without coordinates are left out.
            if(baseDistance != null && (iterator.getLatitude() == null || iterator.getLongitude() == null))
            {
                continue;
            }

            if(baseDistance != null)
            {
                double distance = Utils.distance(iterator.getLatitude(), iterator.getLongitude(), myLat, myLng, "kilometer");
                if (distance > baseDistance) continue;
            }

            // The model is added once, at the first requested tag found among its tag values; an
            // empty tags list adds nothing.
            Map<String, String> imageTags = iterator.getTag();

            for(String tag : tags)
            {
                if(imageTags.containsValue(tag))
                {
                    list.add(iterator);

                    if(list.size() == ITEM_SIZE)
                    {
                        lists.add(list);
                        imageRecyclerAdapter.notifyItemInserted(lists.size() - 1);
                        list = new ArrayList<>();
                    }
                    break;
                }
            }

        }

        // The partly filled last page is added as in the other filters.
        if(list.size() > 0)
        {
            lists.add(list);
            imageRecyclerAdapter.notifyItemInserted(lists.size() - 1);
        }

        if(lists.size() == 0)
        {
            setListNotFoundTextViewVisible();
        }

        // Resets the price range and position as filterSofaData does.
        this.minPrice = 0;
        this.maxPrice = 1000;
        this.myLat = null;
        this.myLng = null;
    }

    // 가격 단위(만 원)를 원 단위로 환산해 비교
    private boolean isPriceValid(Integer min, Integer max)
    {
        // The model's range must lie inside the chosen one: minPrice 10 and maxPrice 50 accept min
        // 100000 with max 500000, but reject max 600000.
        if(min != null && max != null)
        {
            if(this.minPrice * 10000 <= min && max <= this.maxPrice * 10000)
                return true;
            else
                return false;
        }
        else
        {
            // A model with a null min or max always passes the price check.
            return true;
        }
    }

    public void setPrice(int min, int max)
    {
        // Takes effect for the next filter run only, because each sofa or product filter resets
        // the range to 0 and 1000.
        this.minPrice = min;
        this.maxPrice = max;
    }

    /**
     * The connection callbacks do nothing; the settings check in settingRequest runs without
     * waiting for the client to connect.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    @Override
    public void onConnectionSuspended(int i) {

    }
}
