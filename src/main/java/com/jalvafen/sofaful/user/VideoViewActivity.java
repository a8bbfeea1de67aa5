/*
 * Plays one video full screen and muted. The intent extras supply the source: "data" is the path
 * or address, "type" picks a local file ("filePath") or HTTP, and "longWidth" forces landscape.
 * onCreate hides the status bar and action bar, then init wires the back button and player icons.
 * initialize then builds an extractor media source and starts playback once the player is ready.
 * onDestroy stops and releases the player.
 */
package com.jalvafen.sofaful.user;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jalvafen.sofaful.user.Utils.Utils;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener {

	private PlayerView playerView;
	private ImageButton videoViewBackButton;
	private RelativeLayout videoViewLayout;
	private SimpleExoPlayer player = null;
	private ImageButton playButton;
	private ImageButton pauseButton;
	DefaultTimeBar defaultTimeBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);

		//Hide the status bar
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

		//Remove title bar
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}

		init();

		//Play video when the player is ready.
		initialize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is paused before release so that no frames are rendered during teardown.
		if (player != null) {
			player.setPlayWhenReady(false);
			player.release();
		}
	}

	private void init() {
		playerView = findViewById(R.id.videoView);
		videoViewLayout = findViewById(R.id.video_view_layout);
		videoViewBackButton = findViewById(R.id.videoview_back);

		// Replaces the icons of the play and pause buttons inside the PlayerView's controller,
		// found by ExoPlayer's exo_play and exo_pause ids; Context.getDrawable(int) needs API 21.
		if (Utils.isMoreThanSDK(21)) {
			playButton = playerView.findViewById(R.id.exo_play);
			pauseButton = playerView.findViewById(R.id.exo_pause);
			playButton.setImageDrawable(getDrawable(R.drawable.ic_video_start_02));
			pauseButton.setImageDrawable(getDrawable(R.drawable.ic_video_stop_01));
		}

		videoViewBackButton.setOnClickListener(this);

		// Raised above the player view so it stays visible and receives taps.
		videoViewBackButton.bringToFront();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.videoview_back) {
			finish();
		}
	}

	private void initialize() {
		String videoPath;
		String pathType;
		MediaSource mediaSource;

		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras; a missing "longWidth" reads as false and keeps the current
		// orientation.
		boolean isVideoWidthLong = bundle.getBoolean("longWidth");

		videoPath = bundle.getString("data");
		pathType = bundle.getString("type");

		if(isVideoWidthLong)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Any type other than "filePath" is treated as a network address and read over HTTP.
		if (pathType.equals("filePath")) {
			DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
					Util.getUserAgent(this, getString(R.string.app_name)));

			Uri videoUri = Uri.fromFile(new File(videoPath));
			mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
		} else {
			Uri videoUri = Uri.parse(videoPath);
			DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(getString(R.string.app_name));
			mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
		}

		// The player is created only once and reused if initialize runs again.
		if (player == null) {
			player = ExoPlayerFactory.newSimpleInstance(this);

			playerView.setPlayer(player);
		}

		// Volume 0 mutes playback; setPlayWhenReady makes it start as soon as the source is
		// prepared.
		player.setVolume(0);
		player.prepare(mediaSource);
		player.setPlayWhenReady(true);
	}
}
