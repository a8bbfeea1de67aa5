/*
 * Shows a list of image URLs full screen in a ViewPager backed by FullScreenImagePagerAdapter. The
 * list, starting position and pano flag come from the intent's "data" bundle under "imageList",
 * "curItem" and "type". When no Firebase user is signed in, the window gets FLAG_SECURE, which
 * blocks screenshots and screen capture. The rotate button switches the requested orientation
 * based on the current configuration. A Timer used for first-load orientation polls on a
 * background thread, and onDestroy cancels it.
 */
package com.jalvafen.sofaful.user;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenImageActivity extends AppCompatActivity{

    // components
    private ArrayList<String> imageDataSet;
    private ViewPager imageViewPager;
    private FullScreenImagePagerAdapter adapter;
    private ImageButton btnBack;
    private ImageButton btnRotate;
    private RelativeLayout panoWaterMarkLayout;
    private ImageView waterMarkImageView;

    // Timer for detecting watermark
    private Timer timer;

    // LayoutParams
    private RelativeLayout.LayoutParams waterMark100;
    private RelativeLayout.LayoutParams waterMark65;

    // Boolean for detecting portrait or landscape
    private boolean isLandScape = false;

    // for setting current item
    private int curPos = 0;

    private boolean isWaterMarkSize100 = true;

    private boolean isFirst = true;

    boolean isPano = false;

    int h = 1;
    int w = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Signed-in users can capture the screen; signed-out users get the secure flag.
        if(FirebaseAuth.getInstance().getCurrentUser() == null){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The intent must carry a "data" bundle, otherwise b is null. The same keys are written by
        // FullScreenImageGuideActivity.
        Bundle b = getIntent().getBundleExtra("data");
        imageDataSet = (ArrayList<String>) b.getSerializable("imageList");
        curPos = b.getInt("curItem");
        isPano = b.getBoolean("type");
        // The layout must be set before setViews, because setViews looks up views with
        // findViewById.
        setContentView(R.layout.activity_full_screen_image);

        setViews();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomableImageView zoomableImageView = adapter.getZoomableImageViewAt(imageViewPager.getCurrentItem());
                // The decision uses the real configuration rather than the isLandScape field. For
                // example, a phone currently in landscape is asked for portrait, and the field is
                // updated to match.
                if(FullScreenImageActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    FullScreenImageActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isLandScape = false;
                }
                else{
                    FullScreenImageActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    isLandScape = true;
                }
            }
        });
    }

    private void setViews(){
        // find view,
        btnBack = findViewById(R.id.fullscreen_back);
        btnRotate = findViewById(R.id.fullscreen_change_scape);
        imageViewPager = findViewById(R.id.fullscreen_viewpager);

        adapter = new FullScreenImagePagerAdapter(this, imageDataSet);
        imageViewPager.setAdapter(adapter);
        // The page must be set after the adapter is attached. An offscreen limit of 1 keeps one
        // page on each side of the current page instantiated.
        imageViewPager.setCurrentItem(curPos);
        imageViewPager.setOffscreenPageLimit(1);

        // This converts 65 dp to pixels using the screen density, with the cast truncating. For
        // example, at density 2.0 it gives 130 px.
        int marginInDp65 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources()
                .getDisplayMetrics());
        int marginInDp65w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources()
                .getDisplayMetrics());

        waterMark65 = new RelativeLayout.LayoutParams(marginInDp65w, marginInDp65);
        // In RelativeLayout rules, -1 is the TRUE value, so this centers the watermark in its
        // parent.
        waterMark65.addRule(RelativeLayout.CENTER_IN_PARENT,-1);

        int marginInDp100 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
                .getDisplayMetrics());
        int marginInDp100w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
                .getDisplayMetrics());

        // At density 2.0 this is a 200 by 200 px box, also centered.
        waterMark100 = new RelativeLayout.LayoutParams(marginInDp100w, marginInDp100);
        waterMark100.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        // This runs after setAdapter, so it can find the pages the adapter tagged "Rel"+position.
        bringWaterMarkFront();

    }

    // polls until the current image is loaded, then rotates to landscape for wide images
    private void setFirstActivityOrientation(){
        Log.d("[FIRST ORI]", "CALLED");
        // After the first successful pass sets isFirst to false on the UI thread, later calls do
        // nothing.
        if(!isFirst) return;
        timer = new Timer();
        // The task starts immediately and repeats every 100 ms until the current page's image has
        // a drawable. Loading is asynchronous, so the first ticks may find nothing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ZoomableImageView zoomableImageView = adapter.getZoomableImageViewAt(imageViewPager.getCurrentItem());
                if(zoomableImageView != null){
                    Drawable drawable = zoomableImageView.getDrawable();
                    RelativeLayout curRelLayout = adapter.getViewLayoutAt(imageViewPager.getCurrentItem());
                    waterMarkImageView = curRelLayout.findViewById(R.id.fullscreen_watermark);
                    if(drawable != null){
                        h = drawable.getIntrinsicHeight();
                        w = drawable.getIntrinsicWidth();

                        Log.d("[h, w]", h + " ," + w);
                        // Only images strictly wider than tall switch to landscape. For example,
                        // 1920x1080 rotates, while 1080x1080 and 1080x1920 stay as they are.
                        if(w > h) {
                            isLandScape = true;
                            FullScreenImageActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        else
                        {
                            isLandScape = false;
                        }
                        // Timer tasks run off the main thread, so the view change is posted to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waterMarkImageView.bringToFront();
                                isFirst = false;
                            }
                        });
                        // Polling stops after the first loaded drawable, so the orientation is
                        // decided only once.
                        timer.cancel();
                    }
                }
            }
        }, 0, 100);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when polling was never started.
        if(timer != null){
            timer.cancel();
            timer.purge();
        }
    }

    private void bringWaterMarkFront(){
        // The loop relies on the adapter tagging pages "Rel0", "Rel1" and so on. It assumes the
        // first getChildCount() tags exist, and it raises each page's watermark above the image.
        for(int i = 0; i < imageViewPager.getChildCount(); i++){
            RelativeLayout t = imageViewPager.findViewWithTag("Rel"+i);
            waterMarkImageView = t.findViewById(R.id.fullscreen_watermark);
            waterMarkImageView.bringToFront();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
