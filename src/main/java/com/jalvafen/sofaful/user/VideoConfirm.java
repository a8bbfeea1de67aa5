/*
 * Shows a center-cropped thumbnail of the clip whose Uri the hosting ShowroomRegisterActivity
 * keeps in videoUri, and offers retry or accept. Retry works only while the file exists. It
 * deletes the file unless the host marks it as coming from internal storage, removes this fragment
 * and, in that same case, launches VideoCaptureActivity again with request code 1212. Accept
 * replaces the main frame with VideoConfirm2.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalvafen.sofaful.user.Utils.Utils;

import java.io.File;

public class VideoConfirm extends Fragment implements View.OnClickListener {
	TextView retryTextView, okTextView;
	ShowroomRegisterActivity activity;
	ImageView thumbnailImageVIew;
	Uri uri;
	File videoFile;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_video_confirm, container, false);

		// The host must be a ShowroomRegisterActivity with videoUri already set before this
		// fragment is created.
		uri = ((ShowroomRegisterActivity) getActivity()).videoUri;
		videoFile = new File(uri.getPath());

		activity = (ShowroomRegisterActivity) getActivity();

		// Black status bar when the Utils.isMoreThanSDK(21) check passes.
		if(Utils.isMoreThanSDK(21))
			activity.getWindow().setStatusBarColor(Color.parseColor("#000000"));
		setView(view);
		return view;
	}

	private void setView(View view) {
		retryTextView = (TextView)view.findViewById(R.id.video_confirm_retry_textview);
		okTextView = (TextView)view.findViewById(R.id.video_confirm_ok_textview);
		thumbnailImageVIew = (ImageView)view.findViewById(R.id.video_confirm_thumbnail_image);

		retryTextView.setOnClickListener(this);
		okTextView.setOnClickListener(this);

		// Glide decodes a frame of the video at this Uri and scales it to fill the view.
		RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity())
				.load(uri)
				.centerCrop();
		requestBuilder.into(thumbnailImageVIew);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_confirm_retry_textview:
			// If the file is already gone, only a log line is written.
			if (videoFile.exists()) {
				if (!activity.isFileFromInternalStorage) {
					Utils.deleteFile(getActivity(), videoFile);
				}
				// The removal goes on the back stack, so Back can restore this fragment.
				getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).remove(this).commit();
				if (!activity.isFileFromInternalStorage) {
					Intent intent = new Intent(activity, VideoCaptureActivity.class);
					// The new capture's result reaches the host's onActivityResult with request
					// code 1212.
					activity.startActivityForResult(intent, 1212);
				}
			} else {
				Log.d("[THE FILE]", "IS NOT EXIST");
			}
			break;
		case R.id.video_confirm_ok_textview:
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new VideoConfirm2()).addToBackStack(null).commit();
			break;
		}
	}
}
