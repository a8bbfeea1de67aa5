/*
 * Shows one shop's customer reviews, read once from Firebase, in a RecyclerView that can be
 * narrowed by a date range and reordered with a spinner. onCreate calls setData, which builds the
 * views, sets a default six-month range and starts a single read. That read fills
 * estimationDataset, and Filtering then rebuilds filterDataset from it and hands off to
 * setAdapter. Every spinner change or date pick reruns Filtering over the same loaded list. The
 * activity also shares a stop timestamp and an activity counter with MainFrameActivity, and
 * finishes itself when the signed-in user's node disappears.
 */
package com.jalvafen.sofaful.user;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.SellerData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public class ClientEstimation extends AppCompatActivity implements View.OnClickListener {


    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter1;
    private RecyclerView.LayoutManager mLayoutManager1;
    /**
     * Counts every review loaded, not the ones that pass the date filter, and the summary line
     * shows this total.
     */
    private int estimationNum = 0;
    /**
     * Taken as stored from the shop's score field and displayed without being recomputed from the
     * reviews.
     */
    private double estimationScore = 0;
    private DatabaseReference estimationRef;
    /**
     * Holds every loaded review in the order the snapshot gave them; Filtering reads it but never
     * changes it.
     */
    private ArrayList<EstimateItem> estimationDataset;
    /**
     * The list given to the adapter; Filtering clears and refills this same object, so it must not
     * be replaced by a new list.
     */
    public ArrayList<EstimateItem> filterDataset;
    CustomDialog dialog;
    private TextView tv_estimation_num;
    private TextView estimationSellerNameTextView;
    private Spinner spinner_item;
    private ImageButton btn_back, btn_myinfo,btn_top;
    private String shop_key;
    /**
     * Lower bound for Filtering, which keeps only reviews strictly later than this instant.
     */
    public Date startDate;
    /**
     * Midnight of the last day in range; Filtering briefly moves it one day forward and then moves
     * it back.
     */
    public Date endDate;
    Button btn_date1;
    Button btn_date2;

    ImageView boxBackgroundImageView;
    RelativeLayout relativeLayout;
    int layoutWidth,layoutHeight;
    int boxLayoutImage;
    int backgroundImageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_client_estimation);
        // Shared counter with MainFrameActivity, matched by the decrement in onDestroy.
        MainFrameActivity.num_activity ++;
        setData();
    }

    DatabaseReference userStateRef = null;
    DatabaseReference shopReference = null;
    @Override
    protected void onStart() {
        super.onStart();
        // Elapsed minutes are truncated by integer division, so 119,999 ms counts as 1 minute; at
        // or past CHECK_STOP_TIME_MIN the app restarts, otherwise the stop time is cleared so a
        // later start does not measure from it.
        if(MainFrameActivity.stoptime != null){
            Date now = new Date(System.currentTimeMillis());
            if(((now.getTime() - MainFrameActivity.stoptime.getTime())/60000)>=MainFrameActivity.CHECK_STOP_TIME_MIN){
                MainFrameActivity.restartApp(ClientEstimation.this);
            }else{
                MainFrameActivity.stoptime = null;
            }
        }
        // The null check ensures the user listener is only added once while this activity is started.
        if(userStateRef == null){
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart compares against this timestamp when the activity comes back.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
        // Nulling the reference after removal lets the next onStart attach the listener again.
        if(userStateRef != null) {
            userStateRef.removeEventListener(userDataStateListener);
            userStateRef = null;
        }
        if(shopReference != null){
            shopReference.removeEventListener(shopdataListener);
            shopReference = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStop runs before this, so the stop time it just wrote is cleared rather than left in
        // the shared field.
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity --;
    }

    public void setData(){

        relativeLayout = (RelativeLayout) findViewById(R.id.client_estimation_box_layout);

        Random rand = new Random();
        String boxLayoutString;
        // Picks 1 to 30 and pads to two digits, so 7 becomes "07" and 12 stays "12", to match the
        // drawable names.
        boxLayoutImage = rand.nextInt(30) + 1;
        boxLayoutString = String.valueOf(boxLayoutImage);
        if(boxLayoutImage<10){
            boxLayoutString = ""+"0"+boxLayoutString;
        }

        backgroundImageId = getResources().getIdentifier("img_estimatelist_bg" + boxLayoutString, "drawable", getPackageName());

        // The view's size is only known after layout, so building the background waits for the
        // first global layout pass.
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Removing the listener at once makes the block run a single time; below Jelly
                // Bean only the older method name exists.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
                    relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                else {
                    relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                layoutWidth = relativeLayout.getMeasuredWidth();
                layoutHeight = relativeLayout.getMeasuredHeight();

                Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), backgroundImageId);

                // Radius 10 dp with bottom-left and bottom-right forced square, so only the top
                // two corners are rounded.
                Bitmap roundBitmap = ClientEstimation.this.getRoundedCornerBitmap(getApplicationContext(), originalBitmap, 10, layoutWidth, layoutHeight, true, true, false, false);


                Drawable d = new BitmapDrawable(roundBitmap);
                relativeLayout.setBackground(d);
                // Multiplying by grey 123 scales each colour channel to about 48 percent,
                // darkening the image.
                relativeLayout.getBackground().setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);

            }

        });

        // The shop key from the launching intent selects the database node read at the end of this
        // method.
        shop_key = getIntent().getStringExtra("shopkey");
        btn_back = (ImageButton) findViewById(R.id.client_estimation_back_btn);
        btn_myinfo = (ImageButton) findViewById(R.id.client_estimation_info_btn);
        btn_top = (ImageButton) findViewById(R.id.btn_top);
        btn_back.setOnClickListener(this);
        btn_myinfo.setOnClickListener(this);
        btn_top.setOnClickListener(this);

        // Spinner Drop down elements
        ArrayList<String> categories = new ArrayList<>();
        categories.add("최신순");
        categories.add("평점순");
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner_item, categories);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.my_spinner_list);

        tv_estimation_num = (TextView) findViewById(R.id.estimation_num_tv);
        estimationSellerNameTextView = findViewById(R.id.estimation_nickname_tv_1);

        spinner_item = (Spinner) findViewById(R.id.spinner_ce_item);
        spinner_item.setAdapter(dataAdapter);
        // Filtering reads both lists and both dates, which are all assigned further down in this
        // method.
        spinner_item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Filtering();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_date1 = (Button) findViewById(R.id.btn_date1);
        btn_date2 = (Button) findViewById(R.id.btn_date2);

        btn_date1.setOnClickListener(datePickerListener);
        btn_date2.setOnClickListener(datePickerListener);

        // By default the range is the last six months, with both ends set to midnight. Calendar
        // carries a month below zero into the previous year.
        startDate = new Date(System.currentTimeMillis());
        startDate.setHours(0);
        startDate.setMinutes(0);
        startDate.setSeconds(0);
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        startCal.add(Calendar.MONTH, -6);
        startDate.setTime(startCal.getTimeInMillis());
        endDate = new Date(System.currentTimeMillis());
        endDate.setHours(0);
        endDate.setMinutes(0);
        endDate.setSeconds(0);

        // Date.getYear counts from 1900 and getMonth is zero-based, hence the +1900 and +1 for
        // display.
        btn_date1.setText(String.format("%d / %d / %d",
                startDate.getYear() + 1900, startDate.getMonth() + 1, startDate.getDate()));
        btn_date2.setText(String.format("%d / %d / %d",
                endDate.getYear() + 1900, endDate.getMonth() + 1, endDate.getDate()));

        mRecyclerView = (RecyclerView) findViewById(R.id.client_estimation_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager1 = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager1);
        estimationDataset = new ArrayList<>();
        filterDataset = new ArrayList<>();

        // The adapter gets filterDataset itself; stable ids are set before the adapter is
        // attached, since RecyclerView refuses that change once an adapter has observers.
        mAdapter1 = new ClientEstimationAdapter(this, filterDataset);
        mAdapter1.setHasStableIds(true);

        mRecyclerView.setVisibility(View.VISIBLE);

        estimationRef = FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(shop_key);

        // Reads the shop node once; the list is not refreshed by later database changes.
        setListEstimationData();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.client_estimation_back_btn:
                // -1 is RESULT_OK, sent only when the extra "from" is "shopdetail"; otherwise the
                // caller gets the default result.
                if(getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("shopdetail"))
                    setResult(-1);
                finish();
                break;
            case R.id.client_estimation_info_btn:
                setResult(-1, new Intent().putExtra("isMyinfo",true));
                finish();
                break;
            case R.id.btn_top:
                // Scrolls only when rows are on screen, so an empty list is left alone.
                if(mRecyclerView.getChildCount() !=0){
                    mRecyclerView.scrollToPosition(0);
                }

                break;
        }
    }

    /**
     * Firebase delivers the current value on attach and on each change; a missing user node ends
     * the activity and flags removeOtherDevice to the caller.
     */
    ValueEventListener userDataStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if(!dataSnapshot.exists()){
                setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice",true));
                finish();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Loads the shop's score, name and all reviews in one snapshot, then either shows the empty
     * summary or runs Filtering.
     */
    public void setListEstimationData(){
        estimationRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    estimationScore = dataSnapshot.getValue(SellerData.class).getScore();
                    estimationNum = 0;

                    estimationSellerNameTextView.setText( dataSnapshot.getValue(SellerData.class).getBasicData().getShop_name());

                    // Only the child keyed "Estimations" is read; each of its children becomes one
                    // EstimateItem appended in snapshot order.
                    for (DataSnapshot s : dataSnapshot.getChildren()) {
                        if (s.getKey().equals("Estimations")) {
                            for (DataSnapshot m : s.getChildren()) {
                                estimationDataset.add(m.getValue(EstimateItem.class));
                                estimationNum = estimationNum + 1;
                            }
                        }
                    }

                    // With no reviews, or no shop node below, Filtering is skipped, so the list
                    // stays empty and the summary shows fixed zero text.
                    if(estimationNum == 0 ){
                        tv_estimation_num.setText("고객평 Total 0개 / 평균평점 0점");
                    }
                    else{
                        Filtering();
                    }

                }
                else {
                    tv_estimation_num.setText("고객평 Total 0개 / 평균평점 0점");
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Opens a date picker preset to the bound that was tapped, then applies the chosen day only if
     * the range stays in order.
     */
    View.OnClickListener datePickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view){
            // Keeps the bound's old value so a choice that breaks the order can be undone.
            final Date tempDate = new Date();
            int year, month, date;
            final Button tempbtn;
            if(view.getId() == R.id.btn_date1) {
                tempbtn = btn_date1;
                tempDate.setTime(startDate.getTime());
                year = startDate.getYear() + 1900;
                // Date months and DatePickerDialog months are both zero-based, so no offset is
                // needed here.
                month = startDate.getMonth();
                date = startDate.getDate();
            } else
            {
                tempbtn = btn_date2;
                tempDate.setTime(endDate.getTime());
                year = endDate.getYear() + 1900;
                month = endDate.getMonth();
                date = endDate.getDate();
            }
            new DatePickerDialog(ClientEstimation.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int pickedYear, int monthOfYear, int dayOfMonth) {
                    String s = String.format("%d / %d / %d", pickedYear, monthOfYear + 1, dayOfMonth);
                    if (tempbtn.getId() == R.id.btn_date1) {
                        // Only year, month and day change, so the bound keeps its midnight time; a
                        // start after the end is undone, an alert is shown and the button text
                        // stays as it was.
                        startDate.setYear(pickedYear - 1900);
                        startDate.setMonth(monthOfYear);
                        startDate.setDate(dayOfMonth);
                        if (startDate.after(endDate)) {
                            startDate.setTime(tempDate.getTime());
                            ShowDateAlert();
                        }
                        else {
                            tempbtn.setText(s);
                        }
                    }
                    else if (tempbtn.getId() == R.id.btn_date2){
                        endDate.setYear(pickedYear - 1900);
                        endDate.setMonth(monthOfYear);
                        endDate.setDate(dayOfMonth);
                        // before and after are strict, so equal start and end dates are accepted.
                        if (endDate.before(startDate)) {
                            endDate.setTime(tempDate.getTime());
                            ShowDateAlert();
                        }
                        else {
                            tempbtn.setText(s);
                        }
                    }
                    // Runs after every pick, including rejected ones, which then just redraws the
                    // same result.
                    Filtering();
                }
            }, year, month, date).show();
        }
    };

    /**
     * Rebuilds filterDataset from estimationDataset using the date range, orders it by spinner
     * position and refreshes the view.
     */
    public void Filtering() {
        if(!filterDataset.isEmpty()){
            filterDataset.clear();
        }
        EstimateItem tempItem;
        for ( int cnt = 0; cnt < estimationDataset.size(); cnt++){
            tempItem = estimationDataset.get(cnt);

            System.out.println("날짜들: " + startDate + " " + endDate + " " + tempItem.writtenTime.titleDate);
            System.out.println("날짜앞뒤: " +startDate.before(tempItem.writtenTime.titleDate)+ " " + endDate.after(tempItem.writtenTime.titleDate));

            // Strict comparison: a review stamped exactly at startDate's midnight is left out.
            if (startDate.before(tempItem.writtenTime.titleDate)) {
                // Move the end bound forward a day so items from the end date itself are included
                endDate.setDate(endDate.getDate() + 1);
                // With endDate at midnight of day D it becomes midnight of D+1, so a review at
                // 23:59 on D passes; both branches step back a day, so endDate is unchanged after
                // the loop, and Date rolls a day past the month's end into the next month.
                if (endDate.after(tempItem.writtenTime.titleDate)) {
                    filterDataset.add(tempItem);
                    endDate.setDate(endDate.getDate() - 1);

                    System.out.println("엔드데이트: " + endDate);
                } else {
                    endDate.setDate(endDate.getDate() - 1);
                }

            }
        }
        // Position 0 just reverses the loaded order; any other position reverses and then sorts
        // with SortingService, and since Collections.sort is stable, reviews it ranks equal keep
        // the reversed order.
        if (spinner_item.getSelectedItemPosition() == 0){
            Collections.reverse(filterDataset);
        }
        else {
            Collections.reverse(filterDataset);
            Collections.sort(filterDataset, new SortingService());
        }
        setAdapter();
    }

    /**
     * Writes the summary line using the total count and stored score, then refreshes the list.
     */
    public void setAdapter() {
        tv_estimation_num.setText("고객평 Total " + changeEstimationNum(estimationNum) + "개 / "
                + "평균평점 " + estimationScore + "점");

        // While the list is empty the adapter is only notified; it is attached to the RecyclerView
        // the first time there is something to show.
        if (filterDataset.isEmpty()) {
            mAdapter1.notifyDataSetChanged();
        }
        else {
            mRecyclerView.setAdapter(mAdapter1);
            mAdapter1.notifyDataSetChanged();
        }
    }

    public void ShowDateAlert() {
        // The dialog is held in a field so the button's listener can dismiss it.
        dialog = new CustomDialog(this, "선택하신 일자를 확인해 주세요.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 1);

        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Any data event ends the activity with the removeOtherDevice flag, whatever the snapshot
     * holds.
     */
    ValueEventListener shopdataListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice",true));
            finish();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
    /**
     * Inserts a comma every three digits: 1234567 reversed is "7654321", which becomes "765,432,1"
     * and reads back as "1,234,567"; numbers with three digits or fewer come back unchanged.
     */
    public String changeEstimationNum(int estimationnum){
        String estimationnumstring = String.valueOf(estimationnum);
        String estimationstring = "", reversestring = "";
        int cnt = 0;

        for(int temp = estimationnumstring.length() - 1; temp >= 0; temp --){
            if(cnt % 3 == 0 && cnt !=0){
                reversestring = reversestring + "," + estimationnumstring.charAt(temp);
            }
            else {
                reversestring = reversestring + estimationnumstring.charAt(temp);
            }
            cnt++;
        }

        for(int temp = reversestring.length() - 1; temp >= 0; temp --){
            estimationstring = estimationstring + reversestring.charAt(temp);
        }

        return estimationstring;
    }
    /**
     * Scales the bitmap to width by height, then masks it to a rounded rectangle whose chosen
     * corners are squared.
     */
    public Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int radiusDp, int width, int height, boolean isSquareBL, boolean isSquareBR, boolean isSquareTL, boolean isSquareTR) {
        Bitmap croppedBitmap = null;
        Bitmap output = null;

        // Scaling to the exact target size means cropBitmap below works out a scale of 1 and
        // copies the image as is.
        Bitmap croppedBeforeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        croppedBitmap = cropBitmap(croppedBeforeBitmap, width, height);

        // width and height must be positive, since Bitmap.createBitmap rejects a zero size.
        output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final float densityMultiplier = context.getResources().getDisplayMetrics().density;

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        // Converts dp to pixels, for example 10 dp at density 3 gives a 30 px radius.
        final float roundPx = radiusDp * densityMultiplier;

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas so only the drawn mask is opaque.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // Each true flag fills that quarter of the canvas, covering the rounded corner with a
        // square one.
        if (isSquareBL)
            canvas.drawRect(0, height / 2, width / 2, height,  paint);
        if (isSquareBR)
            canvas.drawRect(width / 2, height / 2, width, height,  paint);
        if (isSquareTL)
            canvas.drawRect(0, 0, width / 2, height / 2, paint);
        if (isSquareTR)
            canvas.drawRect(width / 2, 0, width, height / 2,  paint);

        // SRC_IN keeps the bitmap's pixels only where the mask is opaque; the mask's colour
        // matters only for its alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(croppedBitmap, 0, 0, paint);

        return output;
    }
    /**
     * Centre-crops: scales the image to cover the target and centres it, clipping the overflow; a
     * 200x100 image into 100x100 gives scale 1.0 and a destination from x -50 to 150, keeping the
     * middle 100 columns.
     */
    public Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float scale = Math.max((float) width / w, (float) height / h);
        float fx = w * scale;
        float fy = scale * h;
        float px = (width - fx) / 2;
        float py = (height - fy) / 2;

        RectF dst = new RectF(px, py, fx + px, fy + py);

        Bitmap output = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, null,  dst, null);

        return output;
    }

}
