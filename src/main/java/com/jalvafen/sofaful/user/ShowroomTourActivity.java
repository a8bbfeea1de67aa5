/*
 * Lists seller shops that have VR showroom images, loaded from the Firebase "SellerShopDatas" node
 * on every resume, and narrows that list by region and VR type. getData builds sellerDataList
 * sorted by newest VR upload, with any ad-flagged seller at index 0, and then reapplies the
 * current region through getDataFromLocation. getDataFromLocation builds filteredSellerDataList
 * and hands it to a fresh ShowroomTourRecyclerAdapter. The region comes back from
 * SearchLocationActivity through onActivityResult, and the type filter reads typeMap. onStart and
 * onStop share MainFrameActivity.stoptime to restart the app after a long stay in the background.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.vrImageData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShowroomTourActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageButton backButton, topButton;
    FrameLayout titleLocationSearchLayout;
    TextView showroomtourTextView;
    RecyclerView showroomSellerRecyclerView;
    /**
     * Every seller with at least one VR image, newest first, with the ad seller at index 0 when
     * there is one; rebuilt on each getData.
     */
    List<TData> sellerDataList;
    /**
     * The subset actually shown in the list; replaced by a new list on each getDataFromLocation
     * call.
     */
    List<TData> filteredSellerDataList;
    ShowroomTourRecyclerAdapter showroomTourRecyclerAdapter;
    /**
     * If several sellers are flagged vr_ad, each later child in the snapshot overwrites this, so
     * only the last one found is kept.
     */
    TData adSeller = null;
    /**
     * Read by the adapter at bind time to decide whether row 0 gets the prime badge.
     */
    boolean hasAdSeller = false;
    private static final int LOCATION_ACTIVITY = 1993;
    /**
     * Starts as "전체", so the first load shows every seller and the region filter copies the whole
     * list.
     */
    String loc1 = "전체";
    String loc2;
    boolean isFromLocationSearchActivity = false;
    ImageView filterImageVIew;
    /**
     * Maps VR type names, plus the key "전체", to whether they are selected; while it is empty no
     * type filtering happens.
     */
    HashMap<String, Boolean> typeMap;
    Customloading customloading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showroom_tour);
        // Created here because onResume, which runs after onCreate, calls getData, and getData
        // shows this loader straight away.
        customloading = new Customloading(this);
        context = this;
        init();
    }

    private void init() {
        if(sellerDataList!=null) sellerDataList.clear();
        sellerDataList = new ArrayList<>();
        backButton = findViewById(R.id.showroom_tour_back_btn);
        topButton = findViewById(R.id.showroom_tour_top_button);
        titleLocationSearchLayout = findViewById(R.id.showroom_tour_title_layout);
        showroomtourTextView = findViewById(R.id.showroom_tour_title);
        showroomSellerRecyclerView = findViewById(R.id.showroom_tour_recyclerview);
        filterImageVIew = findViewById(R.id.showroom_tour_filter_imageview);
        titleLocationSearchLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        filterImageVIew.setOnClickListener(this);
        typeMap = new HashMap<>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restart the app if it stayed in the background for 20 minutes or more
        if(MainFrameActivity.stoptime!=null) {
            long stop = new Date(System.currentTimeMillis()).getTime();
            long start = MainFrameActivity.stoptime.getTime();
            // Integer division gives whole minutes rounded down, e.g. 125000 ms since the stop
            // gives 2.
            long term = (stop - start) / 60000;
            if(term>=MainFrameActivity.CHECK_STOP_TIME_MIN){
                MainFrameActivity.restartApp(this);
            } else {
                // Clearing the stamp means the next check measures only from the next onStop, not
                // from this one.
                MainFrameActivity.stoptime = null;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stamped on every stop, including when SearchLocationActivity or a shop page covers this
        // screen, so time spent there also counts toward the restart check.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onActivityResult runs before onResume, a returned region is applied to the old
        // list first, and then this reload fetches fresh data and applies loc1 and loc2 again.
        getData();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.showroom_tour_top_button:
                if (showroomSellerRecyclerView != null)
                    showroomSellerRecyclerView.scrollToPosition(0);
                break;
            case R.id.showroom_tour_back_btn:
                finish();
                break;
            case R.id.showroom_tour_title_layout:
                Intent intent = new Intent(this, SearchLocationActivity.class);
                intent.putExtra("from","쇼룸 투어");
                startActivityForResult(intent, LOCATION_ACTIVITY);
                break;
            case R.id.showroom_tour_filter_imageview:
                onClickFilter();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==LOCATION_ACTIVITY) {
            if(resultCode==RESULT_OK) {
                isFromLocationSearchActivity = true;
                Bundle bundle = new Bundle();
                // The bundle stays an empty Bundle when no Intent came back; getBundleExtra can
                // still return null, hence the next check.
                if(data!=null) bundle = data.getBundleExtra("data");
                if(bundle!=null) {
                    loc1 = bundle.getString("loc1");
                    loc2 = bundle.getString("loc2");
                }
                Log.d("[Loc1, Loc2]", loc1 + ", " + loc2);
                if(loc1!=null) {
                    // Metropolitan city names and "전체" are shown alone; any other loc1 gets loc2
                    // appended, e.g. "경기도" with "수원시" shows "경기도 수원시".
                    if(loc1.contains("광역시") || loc1.contains("특별시") || loc1.contains("전체")) {
                        showroomtourTextView.setText(loc1);
                        Log.d("[Loc1, Loc2]", loc1);
                    }
                    else {
                        String loc = loc1 + " " + loc2;
                        showroomtourTextView.setText(loc);
                        Log.d("[Loc1, Loc2]", loc1 + ", " + loc2);
                    }
                }
                getDataFromLocation(loc1,loc2);
            }
        }

    }

    private void getData() {
        customloading.show();
        // Resetting the list and the ad seller before the async load keeps a seller from an
        // earlier load from surviving into this one.
        sellerDataList.clear();
        adSeller = null;
        hasAdSeller = false;
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("SellerShopDatas");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // The "shopNum" child sits beside the shop records but is not a seller, so it
                    // is skipped before deserializing.
                    if(snapshot.getKey().equals("shopNum")) continue;
                    SellerData sellerData = snapshot.getValue(SellerData.class);
                    // Only sellers whose vr_img_url list is non-null and non-empty go on;
                    // everything else is left out of the tour.
                    if (sellerData.getVrImageData() != null && sellerData.getVrImageData().getVr_img_url() != null
                            && !sellerData.getVrImageData().getVr_img_url().isEmpty()) {
                        String key = snapshot.getKey();
                        Log.d("[seller name]", sellerData.getBasicData().getShop_name());
                        Log.d("[seller key]", key);
                        vrImageData v = sellerData.getVrImageData();
                        long mills = 0;
                        try {
                            final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATEFORMAT);
                            Log.d("[WRITTEN TIME]",v.getVr_img_url().get(v.getVr_img_url().size() - 1).getWritten_time());
                            // Uses the written_time of the last entry in vr_img_url, parsed in the
                            // device's default time zone; an unparsable value leaves mills at 0,
                            // so that seller sorts to the end.
                            Date d = simpleDateFormat.parse(v.getVr_img_url().get(v.getVr_img_url().size() - 1).getWritten_time());
                            mills = d.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        TData data = new TData(mills, snapshot.getValue(SellerData.class), key);
                        if (v.getVr_img_url() != null && v.getVr_img_url().size() > 0) {
                            // isVr_ad is a boxed Boolean, and a null flag is treated the same as
                            // false.
                            if (sellerData.getVrImageData().isVr_ad() != null) {
                                if (sellerData.getVrImageData().isVr_ad()) {
                                    adSeller = data;
                                    hasAdSeller = true;
                                } else {
                                    sellerDataList.add(data);
                                }
                            } else {
                                sellerDataList.add(data);
                            }
                        }
                    }
                }
                // Sorting happens before the ad seller is inserted, so the ad seller stays on top
                // whatever its upload time.
                Collections.sort(sellerDataList);
                if (adSeller != null)  {
                    sellerDataList.add(0, adSeller);
                }
                // A new layout manager and adapter are built on every load rather than updating
                // the existing adapter.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                showroomSellerRecyclerView.setLayoutManager(mLayoutManager);
                showroomTourRecyclerAdapter = new ShowroomTourRecyclerAdapter(context, sellerDataList);
                showroomSellerRecyclerView.setAdapter(showroomTourRecyclerAdapter);
                showroomTourRecyclerAdapter.notifyDataSetChanged();
                if (loc1 != null)   {
                    // Reapplies the saved region and the type filter to the fresh list, which
                    // swaps in another adapter holding the filtered list.
                    getDataFromLocation(loc1,loc2);
                }
                customloading.dismiss();
            }


            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On failure sellerDataList stays cleared and no new adapter is set; only the
                // loader is dismissed.
                Log.e("[SellerShopDatas]", databaseError.getMessage());
                customloading.dismiss();
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory image cache, which the list's background images fill.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    /**
     * Works only on data already in sellerDataList, so before getData's first callback it produces
     * an empty list plus nothing else.
     */
    public void getDataFromLocation(String loc1, String loc2) {
        customloading.show();
        if(filteredSellerDataList!=null) filteredSellerDataList.clear();
        filteredSellerDataList = new ArrayList<>();
        if(loc1.equals("전체"))   {
            filteredSellerDataList.addAll(sellerDataList);
        }
        else {
            if(loc2!=null && !loc2.equals("전체"))  {
                // The short form lets addresses written either way match, e.g. "서울특별시" gives "서울";
                // names not in the switch give "NOT".
                String tempLoc1 = getTempLoc1(loc1);
                for(TData data: sellerDataList) {
                    String address = data.getSellerData().getBasicData().getShop_address().trim();
                    if(address.equals("")) continue;
                    // Splits on single whitespace characters, so a double space yields an empty
                    // token, e.g. "서울  강남구" gives ["서울", "", "강남구"].
                    String[] addresses = address.split("\\s");
                    // Matching uses contains, e.g. loc1 "서울특별시" with loc2 "강남구" keeps "서울 강남구 ..."
                    // because "서울" contains the short form and "강남구" contains loc2.
                    if((addresses[0].contains(loc1)||addresses[0].contains(tempLoc1)) && addresses.length > 1 && addresses[1].contains(loc2))    {
                        filteredSellerDataList.add(data);
                    }
                }
            }
            else {
                String tempLoc1 = getTempLoc1(loc1);
                for(TData data: sellerDataList)  {
                    String address = data.getSellerData().getBasicData().getShop_address().trim();
                    if(address.equals("")) continue;
                    String[] addresses = address.split("\\s");
                    // With no district chosen, or loc2 "전체", only the first address token is
                    // checked.
                    if(addresses[0].contains(loc1) || addresses[0].contains(tempLoc1))  {
                        filteredSellerDataList.add(data);
                    }
                }
            }
        }
        // TData does not override equals, so contains checks identity; the ad seller is re-added
        // at the top even when its address is outside the chosen region.
        if(adSeller!=null)   {
            if(!filteredSellerDataList.contains(adSeller))  {
                filteredSellerDataList.add(0, adSeller);
            }
        }
        if(typeMap.size()!=0) {
            // Type filtering applies only when the "전체" entry is false; then only sellers whose
            // vr_type maps to true stay.
            if (!typeMap.get("전체")) {
                // Walks backwards so removals do not shift unvisited indices, and stops at 1
                // when there is an ad seller so index 0, the ad seller, is never removed.
                for (int i = filteredSellerDataList.size() - 1; i >= (adSeller != null ? 1 : 0); i--) {
                    TData data = filteredSellerDataList.get(i);
                    Log.d("key", data.getKey());
                    if (data.getSellerData().getVrImageData().getVr_type()!=null) {
                        Log.d("Not Null", ",,,");
                        if (!typeMap.get(data.getSellerData().getVrImageData().getVr_type())) {
                            Log.d("Type X", ",,,");
                            filteredSellerDataList.remove(i);
                        }
                    } else {
                        // While a type filter is active, sellers with no vr_type are always
                        // dropped.
                        filteredSellerDataList.remove(i);
                    }
                }
            }
        }
        customloading.dismiss();
        // Passes this activity as the context because the adapter casts its context to
        // ShowroomTourActivity.
        showroomTourRecyclerAdapter = new ShowroomTourRecyclerAdapter(this, filteredSellerDataList);
        showroomSellerRecyclerView.setAdapter(showroomTourRecyclerAdapter);
        showroomTourRecyclerAdapter.notifyDataSetChanged();
    }

    private void onClickFilter()    {
        ShowroomItemFilterDialog filterDialog = new ShowroomItemFilterDialog(this);
        filterDialog.show();
    }

    /**
     * Turns a full province or city name into its short form, e.g. "경상북도" becomes "경북"; any other
     * input, "전체" included, returns "NOT".
     */
    public static String getTempLoc1(String loc1)  {
        String tmpLoc1="NOT";
        switch (loc1) {
            case "서울특별시":
                tmpLoc1 = "서울";
                break;
            case "대구광역시":
                tmpLoc1 = "대구";
                break;
            case "경상북도":
                tmpLoc1 = "경북";
                break;
            case "부산광역시":
                tmpLoc1 = "부산";
                break;
            case "대전광역시":
                tmpLoc1 = "대전";
                break;
            case "경상남도":
                tmpLoc1 = "경남";
                break;
            case "광주광역시":
                tmpLoc1 = "광주";
                break;
            case "전라북도":
                tmpLoc1 = "전북";
                break;
            case "전라남도":
                tmpLoc1 = "전남";
                break;
            case "강원도":
                tmpLoc1 = "강원";
                break;
            case "제주도":
                tmpLoc1 = "제주";
                break;
            case "인천광역시":
                tmpLoc1 = "인천";
                break;
            case "충청북도":
                tmpLoc1 = "충북";
                break;
            case "충청남도":
                tmpLoc1 = "충남";
                break;
            case "경기도":
                tmpLoc1 = "경기";
                break;
            case "울산광역시":
                tmpLoc1 = "울산";
                break;
            default:
                break;

        }
        return tmpLoc1;
    }

    /**
     * Pairs a seller with its Firebase key and its latest VR upload time in milliseconds; as an
     * inner class, each instance holds a reference to the activity.
     */
    public class TData implements Comparable<TData> {
        long createdTime;
        SellerData sellerData;
        String key;

        TData(long time, SellerData sellerData, String key) {
            this.createdTime = time;
            this.sellerData = sellerData;
            this.key = key;
        }

        @Override
        public int compareTo(@NonNull TData o) {
            // The arguments are swapped to sort in descending order, e.g. times 200 and 100 put
            // 200 first.
            return Long.compare(o.createdTime, createdTime);
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public SellerData getSellerData() {
            return sellerData;
        }

        public void setSellerData(SellerData sellerData) {
            this.sellerData = sellerData;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
