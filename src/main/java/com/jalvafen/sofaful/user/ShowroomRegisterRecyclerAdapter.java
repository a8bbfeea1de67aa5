/*
 * Binds a list of showroom media entries (videos, looping clips, flat and 360 panoramas) into
 * cards, in one of two modes picked from the hosting activity's class name: a seller mode for
 * ShowroomRegisterActivity and a viewer mode for ShowroomTourShopActivity. Video cards show a
 * thumbnail, either loaded directly by Glide or pulled from the remote video on a background task
 * and cached per position. "GIF" cards play a muted, looping ExoPlayer, and LongPressChecker turns
 * raw touches into short and long presses. A tap checks Firebase Storage for the entry's file when
 * needed and then opens a full-screen viewer. In seller mode, long presses and taps drive a
 * delete-selection state kept in fields of ShowroomRegisterActivity.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.vr_img_url;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Per-position state lives in fixed arrays of six slots, so bound positions must stay below six or
 * the array accesses throw ArrayIndexOutOfBoundsException.
 */
public class ShowroomRegisterRecyclerAdapter extends RecyclerView.Adapter<ShowroomRegisterRecyclerAdapter.ShowroomRegisterViewHolder>{
    private Context context;
    /**
     * Item data read by position; every listener captures its position and reads the entry again
     * from this list when it fires.
     */
    private List<vr_img_url> vr_img_url;
    /**
     * Exactly one of these two activity fields is set, according to sellerMode; code paths for the
     * other mode dereference the field that matches the mode.
     */
    ShowroomRegisterActivity showroomRegisterActivity;
    ShowroomTourShopActivity showroomTourShopActivity;
    CustomDialog dialog;
    Customloading customloading;
    /**
     * A slot becomes true the first time a player is built for that position; nothing in this
     * class sets it back, even after the player is released.
     */
    boolean[] playerSet = new boolean[6];
    boolean sellerMode = true;
    /**
     * Cache of frames pulled from remote videos, filled by GetVideoThumbnailAsyncTask and reused
     * on later binds and to choose an orientation hint for the video viewer.
     */
    private Bitmap[] thumbnailBitmaps;
    /**
     * Set once a thumbnail task has finished for a slot, whether or not a frame was obtained.
     */
    private boolean[] isThumbnailLoaded;

    public ShowroomRegisterRecyclerAdapter(Context context, List<vr_img_url> vr_img_url) {
        this.vr_img_url = vr_img_url;
        this.context = context;
        // The mode comes from the runtime class name: any name containing "Register" selects
        // seller mode, and every other context is cast to ShowroomTourShopActivity, which throws
        // ClassCastException for any other activity type.
        if(context.getClass().toString().contains("Register")){
            showroomRegisterActivity = (ShowroomRegisterActivity) context;
            sellerMode = true;
        } else{
            showroomTourShopActivity = (ShowroomTourShopActivity) context;
            sellerMode = false;
        }
        customloading = new Customloading(context);
        thumbnailBitmaps = new Bitmap[6];
        isThumbnailLoaded = new boolean[6];
        for(int i=0; i<6; i++){
            thumbnailBitmaps[i] = null;
            isThumbnailLoaded[i] = false;
        }
    }


    @NonNull
    @Override
    public ShowroomRegisterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = layoutInflater.inflate(R.layout.showroom_register_item, parent, false);
        return new ShowroomRegisterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ShowroomRegisterViewHolder holder, final int i) {
        // Holders are never recycled, so each holder stays with the position it was first bound to
        // and the position captured by its listeners and player stays valid.
        holder.setIsRecyclable(false);
        // MULTIPLY blends the spinner's drawable with the accent color from resources.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        // The branch is chosen by exact string match on the entry type; an unmatched type gets no
        // type-specific setup, only the click listeners below.
        if(vr_img_url.get(i).getImg_type().equals("비디오")){
             holder.logo360TextView.setVisibility(View.GONE);
             holder.playButtonImageView.setVisibility(View.VISIBLE);
            // Any URI without "http" in it is treated as a local path and handed straight to
            // Glide, which renders a frame of the video file.
            if(!vr_img_url.get(i).getVr_img_uri().contains("http")) {
                 //비디오 썸네일
                 Glide.with(context)
                         .load(vr_img_url.get(i).getVr_img_uri())
                         .centerCrop()
                         .thumbnail(Glide.with(context).load(vr_img_url.get(i).getVr_img_uri()))
                         .into(holder.imageView);
             } else{
                // Extraction reruns when the slot was never loaded or its bitmap is null, so
                // clearing either the flag (unsetThumbnail) or the bitmap (deleteThumbnailBitmap)
                // forces a fresh frame on the next bind.
                if(!isThumbnailLoaded[i] || thumbnailBitmaps[i] == null) {
                    GetVideoThumbnailAsyncTask task = new GetVideoThumbnailAsyncTask();
                    // Argument order must match the casts in doInBackground: URI, image view,
                    // progress bar, then position.
                    task.execute(vr_img_url.get(i).getVr_img_uri(), holder.imageView, holder.progressBar, i);
                } else {
                    // run() is called directly rather than start(), so this body executes on the
                    // calling thread, which for a bind is the main thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The cached frame is re-encoded as lossless PNG bytes so Glide can
                            // load it with centerCrop like any other image.
                            thumbnailBitmaps[i].compress(Bitmap.CompressFormat.PNG, 100, stream);
                            Glide.with(context).load(stream.toByteArray()).centerCrop().into(holder.imageView);
                        }
                    });
                    thread.run();
                }
             }


        }
        else if(vr_img_url.get(i).getImg_type().equals("GIF")){
            //움직이는 GIF사진
             holder.imageView.setVisibility(View.GONE);
             // The player replaces the image for this type, so the image and play button are
             // hidden and the spinner shows until the player reports it is ready.
             holder.playButtonImageView.setVisibility(View.GONE);
             holder.videoView.setVisibility(View.VISIBLE);
             holder.progressBar.setVisibility(View.VISIBLE);
             // bringToFront keeps the spinner and the label drawn above the PlayerView that shares
             // their parent.
             holder.progressBar.bringToFront();
             holder.logo360TextView.setText("GIF");
             holder.logo360TextView.bringToFront();
             // Produces DataSource instances through which media data is loaded.
            String url = vr_img_url.get(i).getVr_img_uri();
            // Local paths read through DefaultDataSourceFactory from a file URI; remote URLs read
            // through DefaultHttpDataSourceFactory. Both use the app name from resources, taken
            // from whichever activity matches the mode.
            DataSource.Factory dataSourceFactory = null;
            MediaSource mediaSource = null;
            if (!url.contains("http")) {
                if (sellerMode) {
                    dataSourceFactory =
                            new DefaultDataSourceFactory(context, Util.getUserAgent(context,
                                    showroomRegisterActivity.getResources().getString(R.string.app_name)));
                } else {
                    dataSourceFactory =
                            new DefaultDataSourceFactory(context, Util.getUserAgent(context,
                                    showroomTourShopActivity.getResources().getString(R.string.app_name)));
                }
                // Uri.fromFile gives the file scheme the extractor needs; the remote branch parses
                // the URL as it is.
                Uri uri = Uri.fromFile(new File(url));
                mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            } else {
                Uri uri = Uri.parse(url);
                if (sellerMode) {
                    dataSourceFactory = new DefaultHttpDataSourceFactory(showroomRegisterActivity.getResources().getString(R.string.app_name));
                    mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                } else {
                    dataSourceFactory = new DefaultHttpDataSourceFactory(showroomTourShopActivity.getResources().getString(R.string.app_name));
                    mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                }
            }
            // A player is built only when the holder has none, which is the first bind or the bind
            // that onViewAttachedToWindow triggers after a detach released the old player.
            if(holder.player == null) {
                if (sellerMode)
                    holder.player = ExoPlayerFactory.newSimpleInstance(showroomRegisterActivity);
                else
                    holder.player = ExoPlayerFactory.newSimpleInstance(showroomTourShopActivity);
                // REPEAT_MODE_ONE loops the clip, and RESIZE_MODE_ZOOM fills the card by cropping
                // instead of letterboxing.
                holder.player.setRepeatMode(Player.REPEAT_MODE_ONE);
                holder.videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                holder.videoView.setPlayer(holder.player);
                playerSet[i] = true;
                // LongPressChecker's constructor throws unless called on the main thread; binding
                // happens there.
                LongPressChecker longPressChecker = null;
                if (sellerMode) {
                    longPressChecker = new LongPressChecker(showroomRegisterActivity);
                } else {
                    longPressChecker = new LongPressChecker(showroomTourShopActivity);
                }
                final LongPressChecker finalLongPressChecker = longPressChecker;
                // The listener only observes touches: returning false lets the PlayerView handle
                // the event too.
                holder.videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        finalLongPressChecker.deliverMotionEvent(v, event);
                        return false;
                    }
                });
                // Only seller mode gets a long-press action, and it fires only from the normal
                // state: it enters delete mode with this item as the first selection, as the image
                // long click below does.
                if (sellerMode) {
                    longPressChecker.setOnLongPressListener(new LongPressChecker.OnLongPressListener() {
                        @Override
                        public void onLongPressed() {
                            Log.d("LONG PRESSED", "CALLED");
                            if (showroomRegisterActivity.isSaveMode) {
                                showroomRegisterActivity.isSaveMode = false;
                                holder.layout.setBackgroundColor(Color.parseColor("#22A5C4"));
                                // The position is recorded in the activity's deletion list and
                                // marked in its check map, and the count starts the selection
                                // total that later taps raise and lower.
                                showroomRegisterActivity.willBeDeleted.add(i);
                                showroomRegisterActivity.delCnt++;
                                showroomRegisterActivity.check.append(i, true);
                                showroomRegisterActivity.showDeleteBtn();
                                Log.d("[DEL CNT]", showroomRegisterActivity.delCnt + "");
                            }
                        }
                    });
            }
                // A short press toggles playback in the normal state, toggles selection in delete
                // mode, and in viewer mode first verifies the seller and the stored file.
                longPressChecker.setOnShortPressListener(new LongPressChecker.OnShortPressListener() {
                    @Override
                    public void onShortPressed() {
                        if (sellerMode) {
                            if (showroomRegisterActivity.isSaveMode) { //not del mode
                                // A non-null written time marks an entry saved earlier, whose file
                                // must still be found in storage before it plays; if it is
                                // missing, the dialog's button closes the activity.
                                if (vr_img_url.get(i).getWritten_time() != null) {
                                    CheckVrFileExistInStorage checkVrFileExist = new CheckVrFileExistInStorage();
                                    checkVrFileExist.type(vr_img_url.get(i).getImg_type())
                                            .shopKey(showroomRegisterActivity.shopKey)
                                            .fileName(vr_img_url.get(i).getVr_img_name())
                                            .checkFile(new OnCheckVrExistListener() {
                                                @Override
                                                public void onFindSuccess(Uri uri) {
                                                    // isRecording works as the play/pause flag: each
                                                    // successful short press flips both it and
                                                    // playWhenReady.
                                                    if (holder.isRecording) {
                                                        holder.player.setPlayWhenReady(false);
                                                        holder.isRecording = false;
                                                    } else {
                                                        holder.player.setPlayWhenReady(true);
                                                        holder.isRecording = true;
                                                    }
                                                }

                                                @Override
                                                public void onFindFailure() {
                                                    showImageFromServerNotExistDialog(showroomRegisterActivity);
                                                }
                                            });
                                } else { //직접 촬영한 VR파일이 있다면 ->바로 실행시켜준다.
                                    if (holder.isRecording) {
                                        holder.player.setPlayWhenReady(false);
                                        holder.isRecording = false;
                                    } else {
                                        holder.player.setPlayWhenReady(true);
                                        holder.isRecording = true;
                                    }
                                }
                            } else { //del mode
                                // Each tap flips this position's mark and moves delCnt by one,
                                // keeping the count equal to the number of marked positions, with
                                // the highlight color for marked and transparent for unmarked.
                                if (showroomRegisterActivity.check.get(i)) { //삭제하려는 상황에서의 클릭
                                    showroomRegisterActivity.delCnt--;
                                    showroomRegisterActivity.check.put(i, false);
                                    holder.layout.setBackgroundColor(Color.TRANSPARENT);
                                } else {
                                    showroomRegisterActivity.delCnt++;
                                    showroomRegisterActivity.check.put(i, true);
                                    holder.layout.setBackgroundColor(Color.parseColor("#22A5C4"));
                                }
                                Log.d("[DEL CNT]", showroomRegisterActivity.delCnt + "");
                                // Unlike the image click handler, this path hides the delete
                                // button only when there is no new data, and otherwise shows the
                                // save button.
                                if (showroomRegisterActivity.delCnt == 0) { //선택된 항목이 없으면 delmode 종료
                                    showroomRegisterActivity.isSaveMode = true;
                                    //보기++저장모드 반환
                                    if (showroomRegisterActivity.newDataSize > 0) {
                                        showroomRegisterActivity.showSaveBtn();
                                    } else { //저장가능한 변화된 데이터가 없음.
                                        showroomRegisterActivity.delete_img_btn.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else { //사용자모드 클릭 이벤트 제어
                            // Viewer mode checks the seller's shop record first; only if it exists
                            // is the file looked up in storage, and a missing seller shows a
                            // dialog instead.
                            new ShowroomTourRecyclerAdapter.CheckSellerExist()
                                    .shopKey(showroomTourShopActivity.sellerShopKey)
                                    .checkNode(new ShowroomTourRecyclerAdapter.onFindListener() {
                                        @Override
                                        public void onSuccess(boolean exist) {
                                            if (exist) {
                                                CheckVrFileExistInStorage checkVrFileExistInStorage = new CheckVrFileExistInStorage();
                                                checkVrFileExistInStorage.type(vr_img_url.get(i).getImg_type())
                                                        .shopKey(showroomTourShopActivity.sellerShopKey)
                                                        .fileName(vr_img_url.get(i).getVr_img_name())
                                                        .checkFile(new OnCheckVrExistListener() {
                                                            @Override
                                                            public void onFindSuccess(Uri uri) {
                                                                if (holder.isRecording) {
                                                                    holder.player.setPlayWhenReady(false);
                                                                    holder.isRecording = false;
                                                                } else {
                                                                    holder.player.setPlayWhenReady(true);
                                                                    holder.isRecording = true;
                                                                }
                                                            }

                                                            @Override
                                                            public void onFindFailure() {
                                                                showImageFromServerNotExistDialog(showroomTourShopActivity);
                                                            }
                                                        });
                                            } else { //존재하지 않는 멤버쉽
                                                showSellerNotExistDialog(showroomTourShopActivity);
                                            }
                                        }

                                        @Override
                                        public void onFailure(DatabaseError databaseError) {

                                        }
                                    });
                        }
                    }
                });
            }
            // The player is prepared with a fresh source on every bind and muted, and the listener
            // hides the spinner once playback state reaches STATE_READY.
            holder.player.prepare(mediaSource);
            holder.player.setVolume(0f);
            holder.player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if(playbackState == Player.STATE_READY)
                        holder.progressBar.setVisibility(View.GONE);
                }
            });
         }
        else if(vr_img_url.get(i).getImg_type().equals("파노라마")) {
            //파노라마 이미지 1화면
            RelativeLayout.LayoutParams lp1, lp2;
            // Both panorama types pin the card and the image to 180 dp, converted with the
            // activity's display metrics; the plain panorama also relabels the card.
            if (sellerMode) {
                lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) Utils.dpToPx(showroomRegisterActivity, 180));
                lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) Utils.dpToPx(showroomRegisterActivity, 180));
            } else {
                lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) Utils.dpToPx(showroomTourShopActivity, 180));
                lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) Utils.dpToPx(showroomTourShopActivity, 180));
            }
            holder.layout.setLayoutParams(lp1);
            holder.imageView.setLayoutParams(lp2);
            holder.logo360TextView.setText("Panorama");
            holder.playButtonImageView.setVisibility(View.GONE);
            Glide.with(context)
                    .load(vr_img_url.get(i).getVr_img_uri())
                    .centerCrop()
                    .into(holder.imageView);
        }
        else if(vr_img_url.get(i).getImg_type().equals("파노라마360")) {
            // Same fixed 180 dp sizing as the flat panorama, keeping the label text from the
            // layout.
            RelativeLayout.LayoutParams lp1, lp2;
            if (sellerMode) {
                lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) Utils.dpToPx(showroomRegisterActivity, 180));
                lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) Utils.dpToPx(showroomRegisterActivity, 180));
            } else {
                lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) Utils.dpToPx(showroomTourShopActivity, 180));
                lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) Utils.dpToPx(showroomTourShopActivity, 180));
            }
            holder.layout.setLayoutParams(lp1);
            holder.imageView.setLayoutParams(lp2);
            holder.playButtonImageView.setVisibility(View.GONE);
            Glide.with(context)
                    .load(vr_img_url.get(i).getVr_img_uri())
                    .centerCrop()
                    .into(holder.imageView);
        }

        // Image taps drive the same three flows as the player's short press, but open a viewer
        // activity instead of toggling playback.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sellerMode) {
                    if (showroomRegisterActivity.isSaveMode) { //so if not del mode
                        if (vr_img_url.get(i).getWritten_time() != null) {
                            CheckVrFileExistInStorage checkVrFileExist = new CheckVrFileExistInStorage();
                            checkVrFileExist.type(vr_img_url.get(i).getImg_type())
                                    .shopKey(showroomRegisterActivity.shopKey)
                                    .fileName(vr_img_url.get(i).getVr_img_name())
                                    .checkFile(new OnCheckVrExistListener() {
                                        @Override
                                        public void onFindSuccess(Uri uri) {
                                            Log.d("[FileFromServer]", "exist");
                                            // Viewer choice by type: "비디오" opens the video player,
                                            // "파노라마" opens the full-screen image viewer, and any
                                            // other type opens the 360 viewer.
                                            if(vr_img_url.get(i).getImg_type().equals("비디오")) {
                                                goVideoViewActivity(showroomRegisterActivity, i);
                                            }
                                            else if(vr_img_url.get(i).getImg_type().equals("파노라마")) {
                                                goFullScreenImageActivity(showroomRegisterActivity, i);
                                            } else{
                                                goPanoViewActivity(showroomRegisterActivity, i);
                                            }
                                        }

                                        @Override
                                        public void onFindFailure() {
                                            Log.d("[FileFromServer]", "Not exist");
                                            showImageFromServerNotExistDialog(showroomRegisterActivity);
                                        }
                                    });
                        } else { //직접 촬영한 VR파일이 있다면 ->바로 실행시켜준다.
                            // Entries without a written time skip the storage check and open
                            // straight from their URI.
                            if (vr_img_url.get(i).getImg_type().equals("비디오")) {
                                goVideoViewActivity(showroomRegisterActivity, i);
                            } else if (vr_img_url.get(i).getImg_type().equals("파노라마")) {
                                goFullScreenImageActivity(showroomRegisterActivity, i);
                            } else {
                                goPanoViewActivity(showroomRegisterActivity, i);
                            }
                        }
                    } else { //del mode
                        // Same selection toggle as the player's short press, keeping delCnt equal
                        // to the number of marked positions.
                        if (showroomRegisterActivity.check.get(i)) { //삭제하려는 상황에서의 클릭
                            showroomRegisterActivity.delCnt--;
                            showroomRegisterActivity.check.put(i, false);
                            holder.layout.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            showroomRegisterActivity.delCnt++;
                            showroomRegisterActivity.check.put(i, true);
                            holder.layout.setBackgroundColor(Color.parseColor("#22A5C4"));
                        }

                        // Clearing the last mark restores the normal state: the delete button is
                        // always hidden and the save button returns only when the activity has new
                        // data to save.
                        if (showroomRegisterActivity.delCnt == 0) { //선택된 항목이 없으면 delmode 종료
                            showroomRegisterActivity.isSaveMode = true;
                            showroomRegisterActivity.delete_img_btn.setVisibility(View.GONE);
                            //보기++저장모드 반환
                            if (showroomRegisterActivity.newDataSize > 0) {
                                showroomRegisterActivity.showSaveBtn();
                            }
                        }
                    }//delete setting for seller mode end
                } else {
                    // Viewer taps require both the seller record and the stored file; each missing
                    // piece shows its own dialog that leaves the screen.
                    new ShowroomTourRecyclerAdapter.CheckSellerExist()
                            .shopKey(showroomTourShopActivity.sellerShopKey)
                            .checkNode(new ShowroomTourRecyclerAdapter.onFindListener() {
                                @Override
                                public void onSuccess(boolean exist) {
                                    if(exist){
                                        Log.d("[SELLER EXIST]","...");
                                                 CheckVrFileExistInStorage fileExistInStorage = new CheckVrFileExistInStorage();
                                                 fileExistInStorage.type(vr_img_url.get(i).getImg_type())
                                                .shopKey(showroomTourShopActivity.sellerShopKey)
                                                .fileName(vr_img_url.get(i).getVr_img_name())
                                                .checkFile(new OnCheckVrExistListener() {
                                                    @Override
                                                    public void onFindSuccess(Uri uri) {
                                                        Log.d("[FILE EXIST]","...");
                                                        if(vr_img_url.get(i).getImg_type().equals("비디오")) {
                                                            goVideoViewActivity(showroomTourShopActivity, i);
                                                        }
                                                        else if(vr_img_url.get(i).getImg_type().equals("파노라마")) {
                                                            goFullScreenImageActivity(showroomTourShopActivity, i);
                                                        } else{
                                                            goPanoViewActivity(showroomTourShopActivity, i);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFindFailure() {
                                                        Log.d("[FILE NOT EXIST]","...");
                                                        showImageFromServerNotExistDialog(showroomTourShopActivity);
                                                    }
                                                });
                                    } else {
                                        Log.d("[SELLER NOT EXIST]", "...");
                                        showSellerNotExistDialog(showroomTourShopActivity);
                                    }
                                }

                                @Override
                                public void onFailure(DatabaseError databaseError) {
                                    // A database error only logs; no dialog is shown and nothing
                                    // opens.
                                    Log.d("[FDB ERROR]", databaseError.toString());
                                }
                            });
                }
            }
        });

        // 판매자 모드: 길게 눌러 삭제 모드로 전환
        if(sellerMode) {
            // Returning true consumes the long click so the click handler does not also run for
            // the same press.
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the first long press from the normal state starts delete mode; once in
                    // delete mode, long presses change nothing and taps toggle selection.
                    if (showroomRegisterActivity.isSaveMode) {
                        showroomRegisterActivity.isSaveMode = false;
                        holder.layout.setBackgroundColor(Color.parseColor("#22A5C4"));
                        showroomRegisterActivity.willBeDeleted.add(i);
                        showroomRegisterActivity.delCnt++;
                        showroomRegisterActivity.check.append(i, true);
                        showroomRegisterActivity.showDeleteBtn();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Drops the cached frame only for a slot marked as loaded; with the flag still set, the null
     * bitmap alone triggers re-extraction on the next bind.
     */
    public void deleteThumbnailBitmap(int idx){
        if(isThumbnailLoaded[idx]) {
            thumbnailBitmaps[idx] = null;
        }
    }

    /**
     * Clears the loaded flag so the next bind runs a new thumbnail task even when a bitmap is
     * still cached.
     */
    public void unsetThumbnail(int idx){
        if(isThumbnailLoaded[idx]) {
            isThumbnailLoaded[idx] = false;
        }
    }

    /**
     * Releasing on detach frees the player whenever a card scrolls off, and resetting isRecording
     * makes the next short press start playback.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ShowroomRegisterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.player != null) {
            holder.player.release();
            holder.player = null;
            holder.isRecording = false;
        }
    }

    /**
     * Rebinding here rebuilds the player that detach released, but only for "GIF" entries and only
     * when the holder still has a valid adapter position.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ShowroomRegisterViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        if (holder.player == null && position != RecyclerView.NO_POSITION
                && vr_img_url.get(position).getImg_type().equals("GIF")) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts entries in the list; the six-slot arrays do not grow with it.
        return this.vr_img_url.size();
    }

    /**
     * Holds one card's views plus its own player and play/pause flag, which detach and attach
     * reset and rebuild.
     */
    public class ShowroomRegisterViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        RelativeLayout layout;

        ImageView playButtonImageView;
        //GIF 영상 관련
        PlayerView videoView;
        ProgressBar progressBar;
        TextView logo360TextView;
        /**
         * Stays null for non-"GIF" cards and after each detach.
         */
        SimpleExoPlayer player = null;
        boolean isRecording = false;
        public ShowroomRegisterViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.showroom_item_imageview);
            playButtonImageView = itemView.findViewById(R.id.showroom_item_playbutton_imageview);
            layout = itemView.findViewById(R.id.showroom_item_layout);

            videoView = itemView.findViewById(R.id.showroom_item_video_player);
            progressBar = itemView.findViewById(R.id.showroom_item_video_player_progressbar);
            logo360TextView = itemView.findViewById(R.id.showroom_item_text_logo);


        }
    }

    //control intent to play VR video
    private void goVideoViewActivity(AppCompatActivity activity, int index){
        Intent intent = new Intent(activity, VideoViewActivity.class);
        intent.putExtra("data",vr_img_url.get(index).getVr_img_uri());
        // The length check keeps positions past the six-slot cache from throwing; no orientation
        // hint is sent when no frame is cached.
        Bitmap frame = index < thumbnailBitmaps.length ? thumbnailBitmaps[index] : null;
        if(frame != null) {
            // A frame wider than tall, for example 1920 by 1080, sends longWidth true; a square or
            // portrait frame sends false.
            if (frame.getWidth() > frame.getHeight()) {
                intent.putExtra("longWidth", true);
            } else {
                intent.putExtra("longWidth", false);
            }
        }
        if(vr_img_url.get(index).getWritten_time() == null) {
            intent.putExtra("type", "filePath");
        } else {
            intent.putExtra("type", "url");
        }
        activity.startActivity(intent);

    }

    //control intent to show panorama image in full screen
    private void goFullScreenImageActivity(AppCompatActivity activity, int index){
        // The full-screen viewer gets a one-element image list and a true "type" flag wrapped in a
        // Bundle under "data".
        Intent intent = new Intent(activity, FullScreenImageGuideActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(vr_img_url.get(index).getVr_img_uri());
        bundle.putSerializable("imageList", imageList);
        bundle.putBoolean("type",true);

        intent.putExtra("data",bundle);
        activity.startActivity(intent);
    }

    //control intent to play 360 panorama image
    private void goPanoViewActivity(AppCompatActivity activity, int index){
        // The 360 viewer gets the same filePath/url kind rule as the video viewer, plus the URI.
        Intent intent = new Intent(activity, PanoViewActivity.class);
        if(vr_img_url.get(index).getWritten_time() == null) {
            intent.putExtra("type", "filePath");
        } else {
            intent.putExtra("type", "url");
        }
        intent.putExtra("data", vr_img_url.get(index).getVr_img_uri());
        activity.startActivity(intent);
    }

    /**
     * The dialog is stored in the field so the click handler can dismiss it; a class name
     * containing "TourShop" closes that activity, and any other activity is restarted.
     */
    private void showSellerNotExistDialog(final AppCompatActivity activity){
        dialog = new CustomDialog(context,
                "해당 셀러 정보가 없습니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(activity.getClass().toString().contains("TourShop")) {
                    activity.finish();
                } else
                    Utils.restartActivity(activity);
            }
        }, 1);
        // Not cancelable, so the only way out is the button and its finish or restart.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Used when a stored file cannot be found; the button always closes the given activity, and
     * the message is drawn in red.
     */
    private void showImageFromServerNotExistDialog(final AppCompatActivity activity){
        dialog = new CustomDialog(context,
                "해당 리스트는 만료되었습니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        }, Color.RED, 1);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Encodes at JPEG quality 100 so Glide can load the extracted frame as a byte array.
     */
    private byte[] bitmapToByte(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    /**
     * Classifies a touch sequence as a short or a long press using the system long-press timeout
     * and touch slop, posting both callbacks on its handler.
     */
    public static class LongPressChecker {
        private OnShortPressListener mOnShortPressListener;
        private OnLongPressListener mOnLongPressListener;
        /**
         * The handler binds to the looper of the thread that builds the checker, which the
         * constructor requires to be the main thread, so both callbacks run there.
         */
        private Handler mHandler = new Handler();
        private LongPressCheckRunnable mLongPressCheckRunnable = new LongPressCheckRunnable();
        private ShortPressCheckRunnable mShortPressCheckRunnable = new ShortPressCheckRunnable();
        private View mTargetView;
        private float mLastX;
        private float mLastY;
        private boolean mLongPressed = false;
        private int mLongPressTimeout;
        private int mScaledTouchSlope;
        public LongPressChecker(Context context) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new RuntimeException();
            }
            // The timeout is the system long-press duration; the slop is scaled for the device's
            // screen density.
            mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
            ViewConfiguration vc = ViewConfiguration.get(context);
            mScaledTouchSlope = vc.getScaledTouchSlop();
        }
        public void setOnLongPressListener(OnLongPressListener onLongPressListener){
            mOnLongPressListener = onLongPressListener;
        }
        public void setOnShortPressListener(OnShortPressListener onShortPressListener){
            mOnShortPressListener = onShortPressListener;
        }
        public void deliverMotionEvent(View targetView, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The view and start point are remembered for haptic feedback and for
                    // measuring drift on later moves.
                    mTargetView = targetView;
                    mLastX = motionEvent.getX();
                    mLastY = motionEvent.getY();
                    startTimeout();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = motionEvent.getX();
                    float currentY = motionEvent.getY();
                    // Moving farther than the touch slop on either axis cancels the pending long
                    // press and the short press on release. For example, with a slop of 24 px, a
                    // 25 px drift cancels them and a 20 px drift does not.
                    if ((Math.abs(currentX - mLastX) > mScaledTouchSlope) || (Math.abs(currentY - mLastY) > mScaledTouchSlope)) {
                        mHandler.removeCallbacks(mLongPressCheckRunnable);
                        mLongPressed = true;
                    }
                    break;
                // ACTION_CANCEL goes through the same path as ACTION_UP, so a cancelled touch that
                // had not turned into a long press or drifted also posts a short press.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopTimeout();
                    break;
            }
        }
        public void startTimeout() {
            // Clearing the flag on each new touch lets this gesture produce a short press even
            // after the previous one ended as a long press.
            mLongPressed = false;
            // The long press fires after the system long-press timeout unless stopTimeout or a
            // drift cancels it first.
            mHandler.postDelayed(mLongPressCheckRunnable, mLongPressTimeout);
        }
        /**
         * Once the long-press runnable has fired or the touch has drifted, this does nothing. No
         * short press is posted after a completed long press or a drift.
         */
        public void stopTimeout() {
            if (!mLongPressed) {
                mHandler.removeCallbacks(mLongPressCheckRunnable);
                mHandler.post(mShortPressCheckRunnable);
            }
        }
        private class LongPressCheckRunnable implements Runnable {
            @Override
            public void run() {
                // The flag is set before the listener runs so the release that follows does not
                // also post a short press; haptic feedback occurs only when a long-press listener
                // is registered.
                mLongPressed = true;
                if (mOnLongPressListener != null) {
                    mTargetView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    mOnLongPressListener.onLongPressed();
                }
            }
        }
        /**
         * Posted rather than called directly, so the short-press action runs after the current
         * touch event has been dispatched.
         */
        private class ShortPressCheckRunnable implements Runnable {
            @Override
            public void run() {
                if (mOnShortPressListener != null) {
                    mOnShortPressListener.onShortPressed();
                }
            }
        }
        public interface OnLongPressListener {
            void onLongPressed();
        }
        public interface OnShortPressListener {
            void onShortPressed();
        }
    }

    //check VR file exists in storage
    public static class CheckVrFileExistInStorage{
        String sKey = null;
        String path = null, fileName = null;

        CheckVrFileExistInStorage shopKey(String shopKey){
            this.sKey = shopKey;
            return this;
        }

        CheckVrFileExistInStorage type(String imgType){
            // Both panorama types map to the "panorama" folder and every other type, including
            // "GIF", maps to "video".
            if(imgType.equals("파노라마") || imgType.equals("파노라마360")){
                path = "panorama";
            } else{
                path = "video";
            }
            return this;
        }

        CheckVrFileExistInStorage fileName(String fileName){
            this.fileName = fileName;
            return this;
        }

        void checkFile(final OnCheckVrExistListener OnCheckVrExistListener){
            if(path == null || sKey == null || fileName == null) throw new NullPointerException();
            StorageReference storageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://storage-bucket.example");
            // For example, type "비디오", shop key "s1" and file "a.mp4" give
            // ShowRoom/video/s1/a.mp4.
            StorageReference parentRef = storageRef.child("ShowRoom/"+path+"/"+sKey+"/"+fileName);
            // Asking for a download URL is the existence test: success reports the URI, and any
            // failure, whether a missing object or a network error, reports the file as not found.
            Task<Uri> downUri = parentRef.getDownloadUrl();
            downUri.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    OnCheckVrExistListener.onFindFailure();
                }
            }).addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    OnCheckVrExistListener.onFindSuccess(uri);
                }
            });
        }
    }

    /**
     * Pulls one frame from a remote video off the main thread, shows it, and stores it in the
     * adapter's cache slot for the position it was given.
     */
    class GetVideoThumbnailAsyncTask extends AsyncTask<Object, Void, Bitmap>{
        private int index;

        @Override
        protected Bitmap doInBackground(Object... objects) {
            /*
            * objects[0]: 영상 경로
            * objects[1]: imageView
            * objects[2]: progressBar
            * objects[3]: index in recyclerView
            * */

            Bitmap frame = null;

            final String path = (String) objects[0];
            final ImageView imageView = (ImageView)objects[1];
            final ProgressBar progressBar = (ProgressBar)objects[2];
            // The position is kept in a field because onPostExecute receives only the bitmap and
            // needs to know which slot to fill.
            index = (int) objects[3];

            // doInBackground runs on a worker thread, so every view change is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });

            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                // On API 19 and above, the overload that takes request headers is used, with an
                // empty header map, for the remote path.
                if (Build.VERSION.SDK_INT >= 19)
                    mediaMetadataRetriever.setDataSource(path, new HashMap<String, String>());
                else
                    mediaMetadataRetriever.setDataSource(path);
                // getFrameAtTime with no argument lets the retriever pick a representative frame.
                final Bitmap frameBitmap = mediaMetadataRetriever.getFrameAtTime();
                frame = frameBitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        //load
                        if(frameBitmap != null) {
                            // Glide loading is skipped once the matching activity is finishing,
                            // but the spinner is still hidden.
                            if (sellerMode) {
                                if (!showroomRegisterActivity.isFinishing()) {
                                    Glide.with(context).asBitmap().load(bitmapToByte(frameBitmap))
                                            .centerCrop()
                                            .into(imageView);
                                }
                            } else {
                                if (!showroomTourShopActivity.isFinishing()) {
                                    Glide.with(context).asBitmap().load(bitmapToByte(frameBitmap))
                                            .centerCrop()
                                            .into(imageView);
                                }
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } finally {
                // Releasing in finally frees the retriever on both the success and the failure
                // path.
                try {
                    if (mediaMetadataRetriever != null)
                        mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return frame;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the main thread, so the cache writes do not race with binds
            // reading the same arrays.
            thumbnailBitmaps[index] = bitmap;
            isThumbnailLoaded[index] = true;
        }
    }

    /**
     * Reports the outcome of a storage lookup: the download URI on success, or just a failure.
     */
    public interface OnCheckVrExistListener{
        void onFindSuccess(Uri uri);
        void onFindFailure();
    }

    /**
     * Reports whether a player was ever created at this position; it stays true after that player
     * is released.
     */
    public boolean getPlayerStatus(int idx){
       return playerSet[idx];
    }
}
