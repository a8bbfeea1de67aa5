/*
 * Records a video clip of up to 30 seconds from the device camera into a time-named .mp4 file
 * under the public Pictures directory. On success it returns the file's Uri to the caller as the
 * "video" extra. onCreate opens the shared static camera and registers the surface callbacks,
 * which start, restart and release the preview. The record button toggles: the first press builds
 * and starts the MediaRecorder through initRecorder and schedules a once-per-second UI tick. A
 * second press, the tick reaching MAX_TIME_SEC, or Back stops the recorder, releases it and
 * relocks the camera. When the SDK check in onCreate fails, accelerometer readings decide whether
 * the record button shows and whether the file gets a 90-degree orientation hint.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.Utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VideoCaptureActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback, SensorEventListener {
	SurfaceView cameraView;
	MediaRecorder recorder;
	SurfaceHolder holder;
	/**
	 * True from the first record press until a stop path runs; initRecorder clears it on failure,
	 * and onClick checks it right after that call.
	 */
	boolean recording = false;
	boolean isBink = false;
	boolean isPreviewRunning;
	ImageButton recordingImageButton;
	ImageButton tempStopImageButton;
	ImageButton restartImageButton;
	ImageView blinkImageVIew;
	ProgressBar progressBar;
	RelativeLayout buttonLayout;
	TextView timerTextView;
	File path;
	String filePath;
	String filename;
	/**
	 * Seconds shown on screen, bumped on each tick; the tick compares it with MAX_TIME_SEC to end
	 * the recording.
	 */
	int time = 0;
	/**
	 * Progress in milliseconds, raised by 1000 on every tick.
	 */
	int progressBarCnt = 0;
	/**
	 * Static, so it outlives a single activity instance; onCreate releases a leftover one, and
	 * surfaceDestroyed sets it back to null.
	 */
	static Camera camera;
	Timer countTimer;
	Timer progressTimer;
	OrientationEventListener orientationEventListener;
	/**
	 * Set to 30 by initRecorder and used for the recorder's maximum duration, the progress bar
	 * maximum (30 * 1000 = 30000 ms) and the tick's stop test.
	 */
	private int MAX_TIME_SEC = 0;
	int direction;
	/**
	 * -1 until the first accelerometer reading; onSensorChanged sets it to 1 or 0, and only 0
	 * makes initRecorder add the rotation hint.
	 */
	int orientation = -1;
	boolean isPortrait = true;
	boolean sdkIsLessThan22 = false;
	SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this check fails, sdkIsLessThan22 turns on accelerometer-driven handling in
		// onSensorChanged and the 90-degree rotation in surfaceCreated and initRecorder.
		if (Utils.isMoreThanSDK(22)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			sdkIsLessThan22 = true;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 제거

		Utils.removeStatusBar(this); //상태바 제거

		setContentView(R.layout.activity_video_capture);

		recordingImageButton = (ImageButton) findViewById(R.id.video_capture_recording_button);
		progressBar = (ProgressBar) findViewById(R.id.video_capture_progressbar);
		timerTextView = (TextView) findViewById(R.id.video_capture_time_text);
		blinkImageVIew = (ImageView) findViewById(R.id.video_capture_blink_imageview);
		cameraView = (SurfaceView) findViewById(R.id.video_capture_cameraview);
		tempStopImageButton = (ImageButton)findViewById(R.id.video_capture_recording_tempstop);
		restartImageButton = (ImageButton)findViewById(R.id.video_capture_recording_restart);
		buttonLayout = (RelativeLayout)findViewById(R.id.video_capture_recording_button_layout);

		recordingImageButton.setOnClickListener(this);
		tempStopImageButton.setOnClickListener(this);
		restartImageButton.setOnClickListener(this);

		if(Utils.isMoreThanSDK(21))
			progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#ed00cc")));
		else
			progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#ed00cc"), PorterDuff.Mode.SRC_IN);
		// A camera left open by an earlier instance is still in the static field and is released
		// before a new one is opened.
		if (camera != null) {
			camera.release();
		}
		synchronized (this) {
			camera = getCameraInstance();
		}
		// If the camera could not be opened, or it rejects auto focus, the exception is only
		// logged.
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder = cameraView.getHolder();
		holder.addCallback(this);

		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		//Device rotation listener
		orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL){
			@Override
			public void onOrientationChanged(int orientation) {
				if(orientation == 1){
					//portrait
					Log.d("[orientation]", "portrait");
				} else {
					//landscape
					Log.d("[orientation]", "landscape");
				}
			}
		};

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (sensorManager != null) {
			// Accelerometer readings at game rate drive onSensorChanged; the listener is removed
			// in onDestroy.
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		}
		countTimer = new Timer();
		progressTimer = new Timer();
	}

	private void initRecorder() {
		Date nowTime = new Date();
		// The name is the current local time in yyyy-MM-dd HH:mm:ss form plus .mp4, so two
		// recordings started in the same second get the same name.
		filename = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowTime) + ".mp4";

		path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File storageDir = new File(path.getPath() + "/Sofaful");
		if (!storageDir.exists()) {
			// mkdir creates only this last directory level, not any missing parents.
			storageDir.mkdir();
		}

		filePath = path.getPath() + "/Sofaful/" + filename;

		MAX_TIME_SEC = 30;

		try {
			recorder = new MediaRecorder();
			recorder.reset();

			// The camera has to be unlocked before setCamera so that the recorder can use it;
			// every stop path calls camera.lock() again.
			camera.unlock();
			recorder.setCamera(camera);

			// The high-quality profile supplies the container, codec, frame size and bit rate; no
			// audio source is set, so the file holds video only.
			CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(camcorderProfile.fileFormat);
			recorder.setVideoEncoder(camcorderProfile.videoCodec);
			recorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
			recorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);

			// The hint is written only on the old-SDK path when the last accelerometer reading set
			// orientation to 0.
			if (orientation == 0 && sdkIsLessThan22) {
				recorder.setOrientationHint(90);
			}

			recorder.setOutputFile(filePath);
			//limit the recording length
			recorder.setMaxDuration(MAX_TIME_SEC * 1000);

			// Uses the same millisecond unit as progressBarCnt, so 30 one-second ticks fill the
			// bar.
			progressBar.setMax(MAX_TIME_SEC * 1000);

			recorder.setPreviewDisplay(holder.getSurface());

			// prepare must come after every setter and before start; start then waits 100 ms after
			// prepare.
			recorder.prepare();
			Thread.sleep(100);
			recorder.start();
		} catch (Exception e) {
			// Any failure, including a camera that is null, releases the recorder and clears
			// recording, so that onClick skips the timer setup.
			e.printStackTrace();
			recorder.release();
			recording = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_capture_recording_button:
			// Second press: stop the recorder, release it, relock the camera, then return the file
			// or discard it.
			if (recording) {
				boolean stopped = true;
				try {
					recorder.stop();
				} catch (RuntimeException e) {
					// stop throws when no data was recorded; the empty file is removed.
					e.printStackTrace();
					stopped = false;
					new File(filePath).delete();
				}
				recorder.release();
				camera.lock();

				recording = false;
				countTimer.cancel();
				blinkImageVIew.setVisibility(View.INVISIBLE);
				// When stop failed, the activity ends without setting a result.
				if (!stopped) {
					finish();
					break;
				}
				//Register a new Media (e.g. Image / Video) to the Android Media Store,
				//so that the new file becomes visible to the user.
				MediaScannerConnection.scanFile(this, new String[]{filePath}, null, null);

				Uri uri = Uri.fromFile(new File(filePath));

				Intent intent = new Intent();
				intent.putExtra("video", uri);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Set before initRecorder so its catch block can clear it; the check below detects
				// the failure.
				recording = true;

				initRecorder();
				if (!recording) {
					break;
				}

				recordingImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_stop));
				progressBarCnt = 0;
				// Runs at once and then every 1000 ms; each tick switches to the UI thread because
				// it touches views and the recorder.
				countTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								progressBar.setProgress(progressBarCnt);

								// Trace: the first tick shows "0" and leaves time at 1. The 31st
								// tick sees time == 30 with progress 30000 and ends the recording
								// with a result.
								if (time == MAX_TIME_SEC) {
									blinkImageVIew.setVisibility(View.INVISIBLE);
									timerTextView.setVisibility(View.INVISIBLE);

									recorder.stop();
									recorder.release();
									camera.lock();
									MediaScannerConnection.scanFile(VideoCaptureActivity.this, new String[]{filePath}, null, null);

									recording = false;
									countTimer.cancel();

									Uri uri = Uri.fromFile(new File(filePath));

									Intent intent = new Intent();
									intent.putExtra("video", uri);
									setResult(RESULT_OK, intent);
									finish();
								}

								// progressBarCnt only ever grows in steps of 1000, so this holds
								// on every tick: the counter text advances and the blink image
								// toggles once a second.
								if (progressBarCnt % 1000 == 0) {
									timerTextView.setVisibility(View.VISIBLE);
									timerTextView.setText(String.valueOf(time++));
									if (!isBink) {
										blinkImageVIew.setVisibility(View.VISIBLE);
										isBink = true;
									} else {
										blinkImageVIew.setVisibility(View.INVISIBLE);
										isBink = false;
									}
								}
								progressBarCnt += 1000;
							}
						});
					}
				}, 0, 1000);
			}
			break;
		}
	}

	/**
	 * Opens the default camera; returns null when opening throws, for example while another client
	 * holds the camera.
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Reopens the camera after surfaceDestroyed has released it.
		if (camera == null) {
			camera = getCameraInstance();
		}
		try {
			camera.setPreviewDisplay(holder);
			// Rotates only the preview on the old-SDK path; the recorded file depends on the
			// orientation hint in initRecorder instead.
			if (sdkIsLessThan22) {
				camera.setDisplayOrientation(90);
			}
			camera.startPreview();
		} catch (IOException e) {
			// If the preview cannot be attached, the camera is released and the static field
			// cleared.
			camera.release();
			camera = null;
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// With no surface there is nothing to attach the preview to.
		if (holder.getSurface() == null) {
			return;
		}

		//stop preview before making changes
		try {
			camera.stopPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}

		//start preview with new settings
		try {
			// Uses the holder field registered in onCreate rather than the parameter.
			camera.setPreviewDisplay(this.holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this the static camera is null until surfaceCreated or the next onCreate opens it.
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops accelerometer callbacks and cancels both timers, so no tick runs after the views
		// are gone.
		sensorManager.unregisterListener(this);
		countTimer.cancel();
		progressTimer.cancel();
	}

	@Override
	public void onBackPressed() {
		// An active recording is stopped before leaving. A stop exception is only logged, the file
		// is kept, and no result is set.
		if (recording) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			camera.lock();
			recording = false;
			countTimer.cancel();
		}
		super.onBackPressed();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!recording && sdkIsLessThan22) {
			// values[1] is acceleration along the device's y axis. Below 6.5 m/s² either way,
			// gravity lies mostly elsewhere, so the device is held sideways: the button shows and
			// orientation becomes 1. An upright phone reads about 9.8, which hides the button and
			// gives 0.
			if (event.values[1] < 6.5 && event.values[1] > -6.5) {
				recordingImageButton.setVisibility(View.VISIBLE);
				if (orientation != 1) Log.d("Sensor", "Landscape");
				orientation = 1;
			} else {
				recordingImageButton.setVisibility(View.INVISIBLE);
				if (orientation != 0) Log.d("Sensor", "Portrait");
				orientation = 0;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Swaps the restart and temporary-stop buttons; GONE also drops the hidden one from the
	 * layout.
	 */
	private void showRestartButton() {
		restartImageButton.setVisibility(View.VISIBLE);
		tempStopImageButton.setVisibility(View.GONE);
	}

	private void showTempStopButton() {
		tempStopImageButton.setVisibility(View.VISIBLE);
		restartImageButton.setVisibility(View.GONE);
	}
}
