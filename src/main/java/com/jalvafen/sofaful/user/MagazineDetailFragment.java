/*
 * Shows the magazine item that MainFrameActivity stored in selectMagazineData: its title, its
 * contents, and either a PNG image or a muted, looping MP4, chosen by the URI. Tapping the image,
 * or short-pressing the video, first asks Firebase Storage for the file under
 * AdvertiseMent/Magazine by the item's key. On success the image opens in a full-screen or
 * panorama viewer and the video toggles play and pause. On failure an expiry dialog sends the user
 * to MagazineManageFragment. Screen capture is blocked while signed-out users view it, and the
 * player is released with the view.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

public class MagazineDetailFragment extends Fragment {
    TextView tv_title;
    CTextView ctv_inform;
    ImageButton btn_back;
    ImageView imgview_magazine;
    MagazineData data;
    CustomDialog dialog;
    /**
     * Set by the caller after the fragment switch, to "Home" or "Manage". Any other value makes
     * the back button do nothing.
     */
    String from;
    PlayerView playerView;
    SimpleExoPlayer player;
    /**
     * Tracks the last playWhenReady value set here, so a short press can toggle it.
     */
    boolean isPlaying = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.activity_magazine_detail_fragment, container, false);
        // The item has to be stored before this fragment's view is created, because setData reads
        // data.imgUri right away.
        data = ((MainFrameActivity) getActivity()).selectMagazineData;//mainFrame에 빼두었던 데이터를 가져옴.


        setData(layout);


        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Capture is blocked only when no user is signed in.
        if (FirebaseAuth.getInstance().getCurrentUser() == null)
            Utils.blockScreenCapture(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the block only if FLAG_SECURE is actually set, so pausing a signed-in view
        // changes nothing.
        if (Utils.hasFlag(getActivity(), WindowManager.LayoutParams.FLAG_SECURE))
            Utils.allowScreenCapture(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is detached before release, and player is nulled so a recreated view builds a
        // new instance and late callbacks stop at their null check.
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
            isPlaying = false;
        }
    }


    public void setData(View layout) {
        playerView = (PlayerView) layout.findViewById(R.id.magazine_playerview);
        btn_back = (ImageButton) layout.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Home" goes back through changeFragment2 to HomeActivity, and "Manage" goes back
                // to MagazineManageFragment.
                if (from.equals("Home"))
                    ((MainFrameActivity) getActivity()).changeFragment2(new HomeActivity());
                else if (from.equals("Manage"))
                    ((MainFrameActivity) getActivity()).changeFragment(new MagazineManageFragment());

            }
        });

        tv_title = (TextView) layout.findViewById(R.id.tv_title);
        ctv_inform = (CTextView) layout.findViewById(R.id.ctv_inform);
        imgview_magazine = (ImageView) layout.findViewById(R.id.imgview_magazine);


        // A single-item list, since the full-screen image viewer takes its images as a list.
        ArrayList<String> mediaDataSet = new ArrayList<>();
        mediaDataSet.add(data.imgUri);

        // ".png" is checked before ".mp4". A URI with neither shows no media, only the title and
        // contents.
        if (data.imgUri.toLowerCase().contains(".png")) {
            imgview_magazine.setVisibility(View.VISIBLE);
            Glide.with(layout.getContext()).load(data.imgUri).placeholder(R.drawable.placeholder_01).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imgview_magazine);
            imgview_magazine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when the item has no type.
                    if (data.img_type != null) {
                        StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl("gs://sofaful.appspot.com");
                        // getDownloadUrl serves only as an existence check. The returned uri goes
                        // unused and the viewers get data.imgUri.
                        StorageReference temp = storageReference.child("AdvertiseMent/Magazine/" + data.key + ".png");

                        temp.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {

                            @Override
                            public void onSuccess(Uri uri) {


                                Intent intent = null;
                                Bundle bundle = new Bundle();
                                // "이미지" and "파노라마" both open FullScreenImageActivity, with the
                                // boolean "type" false or true. "파노라마360" opens PanoViewActivity
                                // with the URL string. Any other type leaves intent null, so
                                // nothing starts.
                                switch (data.img_type) {
                                    case "이미지"://이미지인 경우
                                        intent = new Intent(getActivity(), FullScreenImageActivity.class);
                                        bundle.putSerializable("imageList", mediaDataSet);//이미지 리스트 추가
                                        bundle.putBoolean("type", false);
                                        intent.putExtra("data", bundle);//번들 데이터 추가
                                        break;
                                    case "파노라마"://pano인 경우
                                        intent = new Intent(getActivity(), FullScreenImageActivity.class);
                                        bundle.putSerializable("imageList", mediaDataSet);//이미지 리스트 추가
                                        bundle.putBoolean("type", true);
                                        intent.putExtra("data", bundle);//번들 데이터 추가

                                        break;
                                    case "파노라마360"://pano360인 경우
                                        intent = new Intent(getActivity(), PanoViewActivity.class);
                                        intent.putExtra("data", data.imgUri);
                                        intent.putExtra("type", "url");

                                        break;
                                }
                                if (intent != null)
                                    startActivity(intent);

                            }

                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                showListNotValidDialog();
                            }
                        });
                    }
                }
            });
        } else if (data.imgUri.toLowerCase().contains(".mp4")) {
            playerView.setVisibility(View.VISIBLE);
            // Sorts raw touches into short and long presses. Only the short-press handler is set
            // here.
            ShowroomRegisterRecyclerAdapter.LongPressChecker longPressChecker = new ShowroomRegisterRecyclerAdapter.LongPressChecker(getContext());


            Uri uri = Uri.parse(data.imgUri);
            ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory
                    (new DefaultHttpDataSourceFactory(getString(R.string.app_name)));
            ExtractorMediaSource mediaSource = mediaSourceFactory.createMediaSource(uri);
            // Reuses an existing player, so a second call only re-prepares it with the new source.
            if (player == null) {
                player = ExoPlayerFactory.newSimpleInstance(getContext());
                playerView.setPlayer(player);

            }
            // Plays muted, loops the whole clip and starts as soon as it is ready, which is why
            // isPlaying starts true.
            player.setVolume(0f);
            player.prepare(mediaSource);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setPlayWhenReady(true);
            isPlaying = true;

            playerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    longPressChecker.deliverMotionEvent(v, event);

                    // Returning false lets PlayerView handle the touch too.
                    return false;
                }
            });
            longPressChecker.setOnShortPressListener(new ShowroomRegisterRecyclerAdapter.LongPressChecker.OnShortPressListener() {
                @Override
                public void onShortPressed() {

                    StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl("gs://sofaful.appspot.com");

                    // Same existence check as for images, on the .mp4 object.
                    StorageReference temp = storageReference.child("AdvertiseMent/Magazine/" + data.key + ".mp4");//mp4 있으면 받아온다.


                    temp.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {

                        @Override
                        public void onSuccess(Uri uri) {

                            // The download URL can arrive after onDestroyView has released and
                            // nulled the player.
                            if (player == null)
                                return;
                            if (isPlaying) {
                                player.setPlayWhenReady(false);
                                isPlaying = false;

                            } else {
                                player.setPlayWhenReady(true);
                                isPlaying = true;

                            }

                        }


                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                            showListNotValidDialog();
                        }
                    });
                }

            });

        }
        // Keeps the back button above the image or player views in the layout.
        btn_back.bringToFront();


        tv_title.setText(data.title);
        ctv_inform.setText(data.contents);


    }

    /**
     * Not cancelable, so only the confirm button closes it, and it always leads to
     * MagazineManageFragment.
     */
    private void showListNotValidDialog() {
        dialog = new CustomDialog(getContext(), "해당 리스트는 만료되었습니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((MainFrameActivity) getActivity()).changeFragment(new MagazineManageFragment());


            }
        }, Color.RED, 1);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Unlike the on-screen back button, this ignores from and always returns to
     * MagazineManageFragment.
     */
    public void onBackPressed() {
        ((MainFrameActivity) getActivity()).changeFragment(new MagazineManageFragment());

    }


}
