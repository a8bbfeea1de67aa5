/*
 * Shows one panorama image in a full-screen VR viewer with the action bar hidden. The image
 * location comes from the "data" extra and its kind from the "type" extra. initVrPaNormalView
 * binds and configures the viewer, then either starts LoadBitmapFromURLTask, which fetches the
 * bitmap off the UI thread and hands it back through runOnUiThread, or decodes a local file
 * directly. The lifecycle callbacks pause, resume and shut down the viewer's rendering, and the
 * rotate button flips the requested orientation.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvafen.sofaful.user.Utils.Utils;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import java.io.File;

public class PanoViewActivity extends AppCompatActivity
{
    // member variables.
    private VrPanoramaView.Options panoOptions;
    /**
     * Stays null until initVrPaNormalView runs; onResume uses that null as its signal to build the
     * viewer.
     */
    private VrPanoramaView mVrPanoramaView;

    private LinearLayout logoLayout;
    private ImageView backImageView, rotateImageView;

    //인텐트를 통해 받아온 데이터 들.
    private String imageUrl;
    /**
     * Compared with "url" to choose between downloading the image and decoding imageUrl as a local
     * file path; any other value takes the file path branch.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pano_view);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null)
            actionBar.hide();

        // get data from intent.
        Intent intent = getIntent();

        imageUrl = intent.getStringExtra("data");
        type = intent.getStringExtra("type");

        // get views.
        backImageView = (ImageView) findViewById(R.id.panorama_view_back_button);
        rotateImageView = (ImageView) findViewById(R.id.panorama_view_rotate_button);
        logoLayout = (LinearLayout) findViewById(R.id.panorama_view_logo_layout);

        // add listener.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanoViewActivity.this.finish();
            }
        });

        rotateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles orientation: landscape requests portrait, and portrait or any other
                // reported value requests landscape.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        // start create pano view.
        if(Utils.getScreenOrientation(this) == 1)
            initVrPaNormalView();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mVrPanoramaView.pauseRendering();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // When onCreate skipped the build because Utils.getScreenOrientation did not return 1, the
        // viewer is built here, since onResume always follows onCreate; it must exist before
        // resumeRendering below.
        if(mVrPanoramaView == null)
            initVrPaNormalView();

        mVrPanoramaView.resumeRendering();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Shuts the viewer down as the activity is destroyed, pairing with the pause and resume
        // calls above.
        mVrPanoramaView.shutdown();
    }

    void initVrPaNormalView()
    {

        mVrPanoramaView = (VrPanoramaView) findViewById(R.id.panorama_view);
        mVrPanoramaView.setVisibility(View.VISIBLE);

        panoOptions = new VrPanoramaView.Options();
        // TYPE_MONO treats the image as a single panorama rather than a stereo pair, in line with
        // the stereo mode button being disabled below.
        panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;


        mVrPanoramaView.setInfoButtonEnabled(false);
        mVrPanoramaView.setStereoModeButtonEnabled(false);

        // Every callback of this listener only passes through to the base class, so load results
        // and clicks cause no extra action here.
        mVrPanoramaView.setEventListener(new ActivityEventListener());

        mVrPanoramaView.setFullscreenButtonEnabled(false);

        // Network images load asynchronously, so the bitmap arrives after this method returns;
        // local files are decoded synchronously on the UI thread.
        if(type.equals("url"))
            new LoadBitmapFromURLTask().execute();
        else {
            // 로컬 파일 경로의 이미지를 불러온다.
            Bitmap imgBitmap = BitmapFactory.decodeFile(new File(imageUrl).getAbsolutePath());
            mVrPanoramaView.loadImageFromBitmap(imgBitmap, panoOptions);
        }

        // The viewer was just made visible, so the back button, rotate button and logo are raised
        // above it to stay drawn on top and clickable.
        backImageView.bringToFront();
        rotateImageView.bringToFront();

        logoLayout.bringToFront();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Overrides each viewer event but adds nothing to the base behavior.
     */
    private class ActivityEventListener extends VrPanoramaEventListener{
        @Override
        public void onLoadSuccess() {
            super.onLoadSuccess();
        }

        @Override
        public void onLoadError(String errorMessage) {
            super.onLoadError(errorMessage);
        }

        @Override
        public void onClick() {
            super.onClick();
        }

        @Override
        public void onDisplayModeChanged(int newDisplayMode) {
            super.onDisplayModeChanged(newDisplayMode);
        }
    }

    /**
     * doInBackground returns null and there is no onPostExecute, so the UI step is posted from the
     * background thread instead.
     */
    private class LoadBitmapFromURLTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... urlStrs)
        {
            final Bitmap bitmap = Utils.getBitmapFromURL(imageUrl);
            // Logs the downloaded size as height then width, for example "1024, 2048".
            Log.d("[H, W]", bitmap.getHeight() + ", " + bitmap.getWidth());
            // 디바이스의 UI 쓰레드가 이미지 로드를 시작할 수 있도록 add task.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // loadImageFromBitmap touches the view, so it runs on the UI thread with the
                    // same panoOptions set up in initVrPaNormalView.
                    mVrPanoramaView.loadImageFromBitmap(bitmap, panoOptions);

                }
            });

            return null;
        }
    }
}
