/*
 * Shows one image full screen in a zoomable view, taking the URL from the "imageUrl" extra, with a
 * back button that finishes the activity. initView binds the views before getData loads the image
 * into them.
 */
package com.jalvafen.sofaful.user.guide;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.ZoomableImageView;

public class MoreGuideActivity extends AppCompatActivity {
    private ZoomableImageView backgroundImageView;
    private ImageView backButtonImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_guide);
        initView();
        getData();
    }

    private void initView() {
        backgroundImageView = (ZoomableImageView)findViewById(R.id.more_guide_background_imageview);
        backButtonImageView = (ImageView)findViewById(R.id.more_guide_back);

        backButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Raises the back button above its siblings in the same parent, so it is drawn over the
        // image and stays tappable.
        backButtonImageView.bringToFront();
    }

    private void getData() {
        String imageUrl = getIntent().getStringExtra("imageUrl");
        setBackgroundFromUrl(imageUrl);
    }

    private void setBackgroundFromUrl(String url) {
        // centerCrop scales the image to fill the view and crops whatever overflows.
        Glide.with(this)
                .load(url)
                .centerCrop()
                .into(backgroundImageView);
    }
}
