/*
 * Final choice for an accepted clip: keep it as video or convert it to a GIF. Both buttons
 * increment the host's newDataSize, set isGIF to match, pass the file to addVideoThumbnail,
 * restore the status bar colour and remove this fragment. The thumbnail comes from the host's
 * videoUri.
 */
package com.jalvafen.sofaful.user;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalvafen.sofaful.user.Utils.Utils;

import java.io.File;

public class VideoConfirm2 extends Fragment implements View.OnClickListener {
	ImageButton videoButton, gifButton;
	ShowroomRegisterActivity activity;
	ImageView thumbnailImageView;
	Uri uri;
	File videoFile;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_video_confirm2, container, false);
		initView(view);
		// uri is taken from the host only when videoUri is set.
		if (((ShowroomRegisterActivity) getActivity()).videoUri != null) {
			uri = ((ShowroomRegisterActivity) getActivity()).videoUri;
		}
		videoFile = new File(uri.getPath());
		activity = (ShowroomRegisterActivity) getActivity();

		if(Utils.isMoreThanSDK(21))
			activity.getWindow().setStatusBarColor(Color.parseColor("#000000"));
		

		// Loads from a File built from the Uri path; with(this) ties the request to this
		// fragment's lifecycle.
		RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(new File(uri.getPath())).centerCrop();
		requestBuilder.into(thumbnailImageView);

		return view;
	}

	private void initView(View view) {
		videoButton = (ImageButton)view.findViewById(R.id.video_confirm2_compress_video);
		gifButton = (ImageButton)view.findViewById(R.id.video_confirm2_convert_to_gif);
		thumbnailImageView = (ImageView) view.findViewById(R.id.video_confirm2_image);

		videoButton.setOnClickListener(this);
		gifButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_confirm2_compress_video:
			// The two branches differ only in the value given to isGIF.
			++activity.newDataSize;
			activity.isGIF = false;
			activity.addVideoThumbnail(videoFile);
			if(Utils.isMoreThanSDK(21))
				activity.getWindow().setStatusBarColor(getResources().getColor(R.color.colorThirdly));
			// Not added to the back stack, so Back does not return to this screen.
			activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
			break;
		case R.id.video_confirm2_convert_to_gif:
			++activity.newDataSize;
			activity.isGIF = true;
			activity.addVideoThumbnail(videoFile);

			if(Utils.isMoreThanSDK(21))
				activity.getWindow().setStatusBarColor(getResources().getColor(R.color.colorThirdly));
			activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
			break;
		}
	}
}
