/*
 * Shows a guide screen before the full-screen viewer and then hands off to it. It reads the image
 * list, position and pano flag from its "data" bundle. OK forwards them under the same keys to
 * FullScreenImageActivity, and close just finishes.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvafen.sofaful.user.Utils.Utils;

import java.util.ArrayList;

/**
 * Guide shown before the full-screen viewer. It passes its image list, position and type on.
 */
public class FullScreenImageGuideActivity extends AppCompatActivity implements View.OnClickListener{
  private ArrayList<String> imageDataSet;
    private int curPos = 0;
    ImageView closeImageView;
    TextView okTextView;
    boolean isPano = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_guide);

        // setStatusBarColor is available only from API 21, so it sits behind the helper's version
        // check.
        if(Utils.isMoreThanSDK(21)){
            getWindow().setStatusBarColor(Color.parseColor("#484848"));
        }
        // The intent must carry a "data" bundle with the same three keys the viewer expects.
        Bundle b = getIntent().getBundleExtra("data");
        imageDataSet = (ArrayList<String>) b.getSerializable("imageList");
        curPos = b.getInt("curItem");
        isPano = b.getBoolean("type");
        closeImageView=(ImageView)findViewById(R.id.pano_view_guide_close_imagebuttom);
        okTextView=(TextView)findViewById(R.id.pano_view_guide_ok_textview);
        closeImageView.setOnClickListener(this);
        okTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pano_view_guide_close_imagebuttom:
                finish();
                break;
            case R.id.pano_view_guide_ok_textview: {
                // "imageList", "curItem" and "type" are forwarded, so the viewer opens on the
                // chosen image.
                Intent intent = new Intent(this, FullScreenImageActivity.class);
                Bundle b = new Bundle();

                b.putSerializable("imageList", imageDataSet);
                b.putInt("curItem", curPos);
                b.putBoolean("type",isPano);
                intent.putExtra("data", b);
                startActivity(intent);
                // Finishing here means back from the viewer returns to whatever opened the guide,
                // not to the guide.
                finish();
                break;
            }
            default:
                break;
        }
    }
}
