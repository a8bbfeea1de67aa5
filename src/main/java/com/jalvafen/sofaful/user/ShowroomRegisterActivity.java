/*
 * Lets a seller build a list of at most five showroom media items (panorama images, 360-degree
 * images, videos and GIFs), keep newly added ones locally as pending, and then push them to
 * Firebase Storage and to SellerShopDatas/<shop_key>/vrImageData in the Realtime Database. The
 * vrImageData field is the one in-memory model that the RecyclerView adapter, the upload path and
 * the delete path all work on. An item whose written_time is null is pending; one with a time
 * string has been uploaded and its vr_img_uri holds a download URL. Gallery picks and captured
 * video arrive through onActivityResult, uploadData stores everything once every pending upload
 * succeeds, and deleteData removes checked items locally and remotely. After saves and deletions
 * the code sets this shop's vr_ad to true when no other seller holds it, and hands vr_ad to
 * another seller when this shop's list becomes empty.
 */
package com.jalvafen.sofaful.user;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.jalvafen.sofaful.user.model.vrImageData;
import com.jalvafen.sofaful.user.model.vr_img_url;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowroomRegisterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built over vrImageData's item list whenever that list is first loaded or created, so it
     * stays null until then; deleteData and the append branches call it directly and rely on that
     * list already existing.
     */
    ShowroomRegisterRecyclerAdapter adapter;
    ImageButton showroom_back_btn;
    LinearLayout main_layout;
    ImageButton delete_img_btn;
    ImageButton save_img_btn;
    RecyclerView showroomMediaRecyclerView;
    ImageButton upload_btn;
    ImageButton video_btn;
    FragmentTransaction fragmentTransaction;
    /**
     * Set from the "video" extra of a capture result or from Uri.fromFile on a picked non-image
     * file, just before a confirm fragment is shown.
     */
    Uri videoUri = null;
    UserInformClass user = null;
    vrImageData vrImageData = null; //firebase database에서 가져온 데이터 storage 및 db에 반영할 때, 외부에서 받아온 데이터 local에 저장
    /**
     * Reset to 0 by uploadData; each already-stored item adds 1 at once and each pending item adds
     * 1 when its upload succeeds, and the database write runs when it equals the list size.
     */
    int uploadedDataCnt;
    /**
     * Loop index shared by uploadData, which counts up, and deleteData, which counts down; upload
     * callbacks use their own captured copy, cur, rather than this field.
     */
    int currentIndex;
    Context context;
    Customloading customloading;
    boolean isVrAd = false;
    List<String> tempSavedFilesPath= new ArrayList<>(); //임시로 저장된 파일들의 경로
    int delCnt = 0;
    /**
     * Count of pending gallery images: raised for each accepted panorama or 360 image, lowered
     * when a pending item is deleted, and reset to 0 after a successful database write; the back
     * button asks to save while it is not zero.
     */
    int newDataSize = 0;
    List<Integer> willBeDeleted = new ArrayList<>();
    String fileName;
    boolean isSaveMode = true; // false면 delete_btn을 보여줘야[저장된 파일들중 삭제하고자 할 때] 하고, true면 save_btn을 보여줘야하는[storage에 저장되지 않는 최근의 추가된 파일이 있을 때] 것임.
    boolean isExit = false; // 업로드가 끝난 뒤 화면을 나갈지 여부
    private CustomDialog dialog;
    /**
     * Request code matched in onActivityResult for gallery picks; the video capture flow uses 1212
     * instead.
     */
    private static final int PICK_MEDIA = 1732;
    private RelativeLayout buttonLayout;
    ImageButton main_btn;
    ImageButton vr_btn;
    public Fragment fg = null;
    boolean isGIF;
    /**
     * Set to false when a captured video returns and to true when a gallery pick returns.
     */
    boolean isFileFromInternalStorage = false;
    TextView tv_upload;
    TextView tv_video;
    TextView tv_vr;
    ImageView warning_btn;
    /**
     * Set to true by setSellerAsVrAdIfNoVrAd as soon as another seller with an item list has vr_ad
     * set to true; while it is true this shop is not made the vr_ad holder.
     */
    boolean isAdSellerExist;
    /**
     * Copy of user.shop_key taken in initData; the vr_ad logic compares every seller key with it
     * so that this shop skips itself.
     */
    String shopKey;
    SparseBooleanArray check = new SparseBooleanArray(); //삭제 시 선택된 아이템들의 index를 boolean 값으로 mapping
    /**
     * Used as vr_type whenever a new vrImageData is created locally; when it is null the type
     * falls back to "가구".
     */
    String tempType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) { //Activity start
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showroom_register);
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorThirdly));
        }
        context = this;
        newDataSize = 0;
        tempSavedFilesPath.clear();
        // customloading must exist before initData, which shows it before the database read, and
        // init must run first because the read's callback sets an adapter on
        // showroomMediaRecyclerView.
        customloading = new Customloading(this);
        init(); //find view by id
        initData();
    }

    @Override
    public void onClick(View v) { //icon button들의 OnClick Function
        switch (v.getId()){
            case R.id.showroom_back_btn:
                // A non-zero newDataSize means pending images exist; "취소" leaves without saving,
                // while "확인" sets isExit so that uploadData's success path calls finish after the
                // database write.
                if(newDataSize != 0){
                    dialog = new CustomDialog(this, "임시 저장 상태입니다.", "이미지를 저장하시겠습니까?", "취소", "확인",
                            new View.OnClickListener() { //취소
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();//나가기
                                }
                            }, new View.OnClickListener() { //확인
                        @Override
                        public void onClick(View v) { // 업로드 진행
                            dialog.dismiss();
                            isExit = true;
                            uploadData();
                        }
                    }, 2);
                    dialog.setCancelable(false);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }else{
                    finish();
                }
                break;
            case R.id.main_btn:
                // Tapping main_btn hides it and reveals the action buttons; tapping the main
                // layout reverses this, but only while the buttons are showing.
                main_btn.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.showroom_main_layout:
                if(main_btn.getVisibility() == View.GONE){
                    main_btn.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.vr_btn:
                // The VR, video and gallery actions are all refused with a dialog once the list
                // already holds five items.
                if(checkDataMoreThanFive()) {
                    showMediaFileCntNotCorrectDialog();
                }else {
                    // The guide fragment is added to the back stack, so Back returns to this
                    // screen instead of closing it.
                    fg = new PanoramaGuideFragment();
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter_from_right, R.anim.frag_exit_to_left)
                            .replace(R.id.main_frame, fg).addToBackStack(null).commit();
                }
                break;
            case R.id.video_btn:
                if(checkDataMoreThanFive()) {
                    showMediaFileCntNotCorrectDialog();
                }else {
                    // Capture needs camera, microphone, storage and internet permissions; if any
                    // is missing they are requested with code 323, and onRequestPermissionsResult
                    // starts the capture once all are granted.
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.CAMERA);
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.INTERNET);
                    if (Utils.hasPermission(this, permissions)) {
                        Intent intent = new Intent(ShowroomRegisterActivity.this, VideoCaptureActivity.class);
                        startActivityForResult(intent, 1212);
                    } else {
                        Utils.requestPermissions(this, permissions, 323);
                    }
                }
                break;
            case R.id.warning_btn:
                onClickWarningButton();
                break;
            case R.id.upload_btn:
                // The gallery needs storage permissions only; code 324 has no case in
                // onRequestPermissionsResult, so after granting, the user has to tap the button
                // again.
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(Utils.hasPermission(this, permissions)) {
                    if(checkDataMoreThanFive()) {
                        showMediaFileCntNotCorrectDialog();
                    }else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Whatever comes back, image or video, is routed later by the extension
                        // check in onActivityResult, not by this type string.
                        intent.setType("image/* video/*");
                        startActivityForResult(intent, PICK_MEDIA);
                    }
                }else {
                    Utils.requestPermissions(this, permissions, 324);
                }
                break;

            case R.id.delete_img_btn:
                // On "확인", deleteData removes every item whose index is flagged true in check.
                dialog = new CustomDialog(this, "선택하신 이미지를 삭제 하시겠습니까?", "취소", "확인",
                        new View.OnClickListener() { //취소
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() { //확인
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteData();
                    }
                }, 1);
                dialog.setCancelable(false);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
                break;

            case R.id.save_img_btn:
                // Unlike the back-button dialog, this save leaves isExit false, so the screen
                // stays open after the upload finishes.
                dialog = new CustomDialog(this, "임시 저장 상태입니다.", "이미지를 저장하시겠습니까?", "취소", "확인",
                        new View.OnClickListener() { //취소
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() { //확인
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        uploadData();
                    }
                }, 2);
                dialog.setCancelable(false);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
                break;

            default:
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 323 is acted on: when every requested permission is granted the capture screen
        // starts, and any denial leaves the screen as it is.
        switch (requestCode) {
            case 323:
                if (Utils.allGranted(grantResults)) {
                    Intent intent = new Intent(ShowroomRegisterActivity.this, VideoCaptureActivity.class);
                    startActivityForResult(intent, 1212);
                }
            default:
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Binds every view, tints the icons with colorThirdly, gives the list a vertical
     * LinearLayoutManager and registers this activity as the click listener for all the buttons
     * and labels.
     */
    private void init(){
        showroom_back_btn = findViewById(R.id.showroom_back_btn);
        showroom_back_btn.setColorFilter(getResources().getColor(R.color.colorThirdly));
        main_layout = findViewById(R.id.showroom_main_layout);
        delete_img_btn = findViewById(R.id.delete_img_btn);
        // The delete and save buttons are tinted on their background drawables with MULTIPLY,
        // while the other buttons get a colour filter on the icon itself.
        delete_img_btn.getBackground().setColorFilter(getResources().getColor(R.color.colorThirdly), PorterDuff.Mode.MULTIPLY);
        save_img_btn = findViewById(R.id.save_img_btn);
        save_img_btn.getBackground().setColorFilter(getResources().getColor(R.color.colorThirdly), PorterDuff.Mode.MULTIPLY);
        main_btn = findViewById(R.id.main_btn);
        vr_btn = findViewById(R.id.vr_btn);
        upload_btn = findViewById(R.id.upload_btn);
        video_btn = findViewById(R.id.video_btn);
        tv_vr = findViewById(R.id.tv_vr);
        tv_video = findViewById(R.id.tv_video);
        tv_upload = findViewById(R.id.tv_upload);

        buttonLayout = findViewById(R.id.showroom_button_layout);

        showroomMediaRecyclerView = findViewById(R.id.showroom_media_recyclerview); //media 미디어를 중심으로 이루어진 화면
        warning_btn = findViewById(R.id.warning_btn);
        warning_btn.setColorFilter(getResources().getColor(R.color.colorThirdly));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        showroomMediaRecyclerView.setLayoutManager(manager);

        showroom_back_btn.setOnClickListener(this);
        main_layout.setOnClickListener(this);
        delete_img_btn.setOnClickListener(this);
        save_img_btn.setOnClickListener(this);
        main_btn.setOnClickListener(this);
        vr_btn.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        video_btn.setOnClickListener(this);
        tv_vr.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        warning_btn.setOnClickListener(this);
    }

    /**
     * Looks up whichever activity handles ACTION_IMAGE_CAPTURE and starts it as a launcher entry
     * with ACTION_MAIN, not for a result; if nothing resolves, info is null and the exception that
     * follows is caught and only logged.
     */
    public void callCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
            Intent camera_intent = new Intent();
            camera_intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            camera_intent.setAction(Intent.ACTION_MAIN);
            camera_intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(camera_intent);
        } catch (Exception e) {
            Log.i("TAG", "Unable to launch camera: " + e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(MainFrameActivity.stoptime != null){
            Date WakingTime = new Date(System.currentTimeMillis());
            long timediff = (WakingTime.getTime() - MainFrameActivity.stoptime.getTime()) / 60000;
            if(timediff >= MainFrameActivity.CHECK_STOP_TIME_MIN){ //20분동안 앱 화면 가만히 있으면 이전 데이터 다 날리고 처음부터 시작
                MainFrameActivity.restartApp(this);
            }else {
                // Clearing stoptime when the threshold is not reached means a later onStart
                // without a new onStop does not measure from the old stop again.
                MainFrameActivity.stoptime = null;
            }
        }
    }

    @Override
    protected void onResume() { //Activity or Fragment 재개시
        super.onResume();
        Log.d("[ONRESUME]", ": CALLED...AT" + getClass().toString());
    }

    @Override
    protected void onStop() { //Activity or Fragment 정지시
        super.onStop();
        // Every stop records the moment in the shared static field that onStart later compares
        // against.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() { //Activtiy or Fragment 종료 및 파괴시
        // Releases the player of every view holder currently attached to the RecyclerView; holders
        // without a player are skipped.
        super.onDestroy();
        for(int i=0; i<showroomMediaRecyclerView.getChildCount(); i++) {
            ShowroomRegisterRecyclerAdapter.ShowroomRegisterViewHolder viewHolder = (ShowroomRegisterRecyclerAdapter.ShowroomRegisterViewHolder) showroomMediaRecyclerView.getChildViewHolder(showroomMediaRecyclerView.getChildAt(i));
            if(viewHolder.player != null){
                viewHolder.player.release();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The capture branch and the gallery branch are separate checks on resultCode and
        // requestCode; the capture result must carry a Uri under the "video" extra.
        if(resultCode == RESULT_OK){ //동영상 찍었을 때
            if(requestCode == 1212){
                isFileFromInternalStorage = false;
                videoUri = data.getParcelableExtra("video");
                Log.d("[VIDEO URI]", videoUri.toString());
                // The fragment swap is posted to run 100 ms later on the main thread instead of
                // inside this callback; the confirm fragment goes on the back stack so Back
                // returns here.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fg = new VideoConfirm();
                        fragmentTransaction.replace(R.id.main_frame, fg);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit(); //저장시키기
                    }
                }, 100); //100ms
            }
        }
        if(resultCode == RESULT_OK && requestCode == PICK_MEDIA) { //gallery 통해서 받았을 때
            isFileFromInternalStorage = true;
            Uri mediaPath = data.getData(); //MediaPath는 uri 이다
            File mediaFile = null;
            // Tries three ways to reach a real file: the URI string as a path, then the URI's
            // path, then Utils.getPathFromUri; if a step throws NullPointerException, mediaFile
            // keeps its last, non-existent value.
            try {
                mediaFile = new File(mediaPath.toString()); //URI에 의해 identified된 path
                if(!mediaFile.exists()) {
                    mediaFile = new File(mediaPath.getPath()); //로컬 another
                    if(!mediaFile.exists()) {
                        mediaFile = new File(Utils.getPathFromUri(mediaPath, this));
                    }
                }

            }catch(NullPointerException e) {
                e.printStackTrace();
            }

            if(mediaFile != null && mediaFile.exists()) {
                Log.d("[MEDIA FILE]", "EXIST, "+ mediaFile.getAbsolutePath());
            }
            // A pick that cannot be resolved to an existing file is dropped with no dialog.
            if(mediaFile == null || !mediaFile.exists()) {
                return;
            }

            Utils.ImageFileFilter imageFileFilter = new Utils.ImageFileFilter(mediaFile);
            // Files that Utils.ImageFileFilter accepts go through the panorama checks; everything
            // else is treated as a video.
            if(imageFileFilter.accept(imageFileFilter.getFile())){//확장자가 이미지류이면?
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds only the width and height are read, so no pixel memory
                // is allocated for the full image.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mediaFile.getAbsolutePath(), options);
                float h = options.outHeight;
                float w = options.outWidth;
                Log.d("[Height, Width]", h + ", " + w);
                // Height over width chooses the type: 1000 by 6000 gives about 0.167 and becomes
                // "파노라마", 2000 by 4000 gives 0.5 and becomes "파노라마360", while 3000 by 4000 gives
                // 0.75 and, like anything between 0.20 and 0.4, gets the rejection dialog.
                double ratio = h/w;
                if(0.12 <= ratio && ratio <= 0.20){
                    // If compression returns null, nothing is added and no dialog is shown.
                    File image = Utils.compressImageFile(mediaFile);
                    //압축이미지 처리
                    if(image != null){//압축된 파일이 있으면?
                        // Size is compared in whole megabytes after integer division: 5,767,168
                        // bytes (5.5 MB) gives 5 and passes, while 6,291,456 bytes gives 6 and
                        // triggers the size dialog.
                        if((image.length()/(1024*1024)) <= 5){ //파일 크기가 5mb 이하여야 하므로..
                            tempSavedFilesPath.add(image.getAbsolutePath());
                            // A null written_time marks the item as pending, and vr_img_uri holds
                            // the local absolute path that uploadData later swaps for a download
                            // URL.
                            vr_img_url currentImg = new vr_img_url();
                            currentImg.setImg_type("파노라마");
                            currentImg.setVr_img_name(image.getName());
                            currentImg.setVr_img_uri(image.getAbsolutePath());
                            currentImg.setWritten_time(null);
                            newDataSize++;
                            // The first item creates a new vrImageData and a new adapter over its
                            // list; later items are appended to the existing list and the adapter
                            // is refreshed.
                            if (vrImageData == null || vrImageData.getVr_img_url() == null) { //null -> 처음 등록하는 것
                                List<vr_img_url> dataList = new ArrayList<>();
                                dataList.add(currentImg);
                                vrImageData = new vrImageData();
                                vrImageData.setVr_img_url(dataList);
                                vrImageData.setVr_type(tempType != null ? tempType : "가구");
                                adapter = new ShowroomRegisterRecyclerAdapter(this, vrImageData.getVr_img_url());
                                Log.d("[URI OR URL]", vrImageData.getVr_img_url().get(0).getVr_img_uri() + " " + vrImageData.getVr_img_url().size());
                                showroomMediaRecyclerView.setAdapter(adapter);
                                adapter.notifyItemInserted(vrImageData.getVr_img_url().size());
                                adapter.notifyDataSetChanged();
                            } else {
                                vrImageData.getVr_img_url().add(currentImg);
                                adapter.notifyItemInserted(vrImageData.getVr_img_url().size());
                                adapter.notifyDataSetChanged();
                            }
                            if(newDataSize > 0){ //저장 버튼 띄움
                                showSaveBtn();
                            }
                        }else {
                            showImageSizeNotCorrectDialog();
                        }
                    }

                } else if(0.4 <= ratio && ratio <= 0.6) {
                    File image360 = Utils.compressImageFile(mediaFile);
                    if(image360 == null) {
                        return;
                    }
                    if((image360.length()/(1024*1024)) <= 5){ //파일 크기가 5mb 이하여야 하므로..
                        vr_img_url current360Img = new vr_img_url();
                        current360Img.setImg_type("파노라마360");
                        current360Img.setVr_img_name(image360.getName());
                        current360Img.setVr_img_uri(image360.getAbsolutePath());
                        current360Img.setWritten_time(null);
                        newDataSize++;
                        if (vrImageData == null || vrImageData.getVr_img_url() == null) { //List가 null이고, vrImageData 객체가 null이면 여기로 옴 -> 처음 등록하는 것
                            List<vr_img_url> dataList = new ArrayList<>();
                            dataList.add(current360Img);
                            vrImageData = new vrImageData();
                            vrImageData.setVr_img_url(dataList);
                            vrImageData.setVr_type(tempType != null ? tempType : "가구");
                            adapter = new ShowroomRegisterRecyclerAdapter(this, vrImageData.getVr_img_url());
                            Log.d("[URI OR URL]", vrImageData.getVr_img_url().get(0).getVr_img_uri() +" "+ vrImageData.getVr_img_url().size());
                            showroomMediaRecyclerView.setAdapter(adapter);
                            adapter.notifyItemInserted(vrImageData.getVr_img_url().size());
                            adapter.notifyDataSetChanged();
                        } else {
                            vrImageData.getVr_img_url().add(current360Img);
                            adapter.notifyItemInserted(vrImageData.getVr_img_url().size());
                            adapter.notifyDataSetChanged();
                        }
                        if(newDataSize > 0){ //저장 버튼 띄움
                            showSaveBtn();
                        }
                    }else {
                        showImageSizeNotCorrectDialog();
                    }
                } else {
                    //해당 이미지는 파노라마나 360도 이미지가 아닙니다.
                    //※파노라마는 세로로 촬영한 이미지만 업로드됩니다.
                    dialog = new CustomDialog(this, "해당 이미지는 파노라마", "또는 360도 이미지가 아닙니다.", "※파노라마는 세로로 촬영한", "이미지만 업로드됩니다.", "확인",
                            new View.OnClickListener() { //확인
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }, 5);
                    dialog.setCancelable(false);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }
            } else { //사진 파일 이외의 파일이면, (mp4?)
                // Videos must be under 71 MB after integer division: 74,448,896 bytes gives
                // exactly 71 and is rejected, while one byte less gives 70 and opens the confirm
                // fragment.
                videoUri = Uri.fromFile(mediaFile);
                Log.d("[FILE STRING]", videoUri.toString());
                if(mediaFile.length()/(1024*1024) < 71){ //파일 크기가 71mb 미만이어야 함
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fg = new VideoConfirm2();
                            fragmentTransaction.replace(R.id.main_frame, fg);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit(); //저장시키기
                        }
                    }, 100); //100ms
                }else{
                    showImageSizeNotCorrectDialog();
                }
            }
        }
    }


    /**
     * Adds a video or GIF item, typed by isGIF, as a pending entry with the file's name and
     * absolute path, records the path in tempSavedFilesPath and shows the save button only if it
     * is hidden. When vrImageData exists but its list is null, init stays false and the existing
     * object is kept, so only its type and list are replaced.
     */
    void addVideoThumbnail(File videoFile) {
        if (vrImageData == null || vrImageData.getVr_img_url() == null) { //null -> 처음 등록하는 것
            boolean init = false;
            init = vrImageData == null;
            vr_img_url vrimgurl = new vr_img_url();
            if(isGIF)
                vrimgurl.setImg_type("GIF");
            else
                vrimgurl.setImg_type("비디오");

            vrimgurl.setVr_img_name(videoFile.getName());
            vrimgurl.setVr_img_uri(videoFile.getAbsolutePath());
            vrimgurl.setWritten_time(null);

            List<vr_img_url> imgUrlList = new ArrayList<>();
            imgUrlList.add(vrimgurl);
            if(init)
                vrImageData = new vrImageData();
            vrImageData.setVr_type(tempType != null ? tempType : "가구");
            vrImageData.setVr_img_url(imgUrlList);

            adapter = new ShowroomRegisterRecyclerAdapter(this, vrImageData.getVr_img_url());
            showroomMediaRecyclerView.setAdapter(adapter);
            adapter.notifyItemInserted(vrImageData.getVr_img_url().size());
            adapter.notifyDataSetChanged();
            tempSavedFilesPath.add(vrimgurl.getVr_img_uri());
            if(save_img_btn.getVisibility() == View.GONE || save_img_btn.getVisibility() == View.INVISIBLE){ //저장 버튼 띄움
                showSaveBtn();
            }
        } else {
            vr_img_url vrimgurl = new vr_img_url();
            if(isGIF)
                vrimgurl.setImg_type("GIF");
            else
                vrimgurl.setImg_type("비디오");

            vrimgurl.setVr_img_name(videoFile.getName());
            vrimgurl.setVr_img_uri(videoFile.getAbsolutePath());
            vrimgurl.setWritten_time(null);
            vrImageData.getVr_img_url().add(vrimgurl);
            // The existing adapter is set on the RecyclerView again before the refresh calls, so
            // the appended item is bound.
            showroomMediaRecyclerView.setAdapter(adapter);
            adapter.notifyItemInserted(vrImageData.getVr_img_url().size());
            adapter.notifyDataSetChanged();
            tempSavedFilesPath.add(vrimgurl.getVr_img_uri());
            if(save_img_btn.getVisibility() == View.GONE || save_img_btn.getVisibility() == View.INVISIBLE){ //저장 버튼 띄움
                showSaveBtn();
            }
        }
    }

    /**
     * Shared size-limit dialog, used both for images over 5 MB and for videos of 71 MB or more.
     */
    private void showImageSizeNotCorrectDialog() {
        dialog = new CustomDialog(this, "이미지 또는 비디오 파일 용량을", "확인해 주세요.", "확인",
                new View.OnClickListener() { //확인
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 2);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }


    /**
     * Shown whenever checkDataMoreThanFive reports that the list is full, with the extra colour
     * argument passed in red.
     */
    private void showMediaFileCntNotCorrectDialog() {
        dialog = new CustomDialog(this, "최대 5개까지 등록 가능합니다.", "수정을 원하시면 기존 이미지 또는", "비디오를 삭제해 주세요.", "확인",
                new View.OnClickListener() { //확인
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 4, Color.parseColor("#FF0000"));
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * When extras are present they must carry a UserInformClass under "userdata", because its
     * shop_key is read at once and keys every database and storage path in this class.
     */
    private void initData(){ //onCreate에서 call
        Bundle b = getIntent().getExtras();
        if(b != null) {
            user = (UserInformClass)b.getSerializable("userdata");
            shopKey = user.shop_key;
            Log.d("[shopkey]", shopKey);
            customloading.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A single-value listener reads this shop's record once; the loading view is
                    // dismissed on both success and cancellation.
                    FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(user.shop_key).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.exists()) {
                                SellerData sellerData = dataSnapshot.getValue(SellerData.class);
                                if(sellerData.getVrImageData() != null){
                                    vrImageData = sellerData.getVrImageData();
                                    // A missing vr_ad is read as false, so isVrAd never holds
                                    // null.
                                    if(vrImageData.isVr_ad() == null) {
                                        isVrAd = false;
                                    }else {
                                        isVrAd = vrImageData.isVr_ad();
                                    }
                                }
                            }
                            // The adapter is created only when a list exists; otherwise it stays
                            // null until the first item is added.
                            if(vrImageData != null && vrImageData.getVr_img_url() != null) {
                                adapter = new ShowroomRegisterRecyclerAdapter(context, vrImageData.getVr_img_url());
                                showroomMediaRecyclerView.setAdapter(adapter);
                            }
                            customloading.dismiss();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            customloading.dismiss();
                        }
                    });
                }
            }).run();
        }
    }

    /**
     * Returns true at five or more items, so 4 items allow another add and 5 items block it; with
     * no model or no list it returns false.
     */
    private boolean checkDataMoreThanFive(){
        if(vrImageData != null && vrImageData.getVr_img_url()!= null){
            return vrImageData.getVr_img_url().size() >= 5;
        }
        return false;
    }

    /**
     * Save and delete buttons are shown one at a time, and the warning button hides while either
     * is visible.
     */
    void showSaveBtn(){
        save_img_btn.setVisibility(View.VISIBLE);
        delete_img_btn.setVisibility(View.GONE);
        warning_btn.setVisibility(View.GONE);
    }

    void showDeleteBtn(){
        delete_img_btn.setVisibility(View.VISIBLE);
        save_img_btn.setVisibility(View.GONE);
        warning_btn.setVisibility(View.GONE);
    }

    /**
     * Uploads every pending item to Storage, then writes the whole vrImageData to the database
     * once all items are accounted for; if any URI or name fails the extension check, nothing is
     * uploaded and a dialog is shown instead.
     */
    private void uploadData(){
        uploadedDataCnt = 0;
        //업로드 전 gif, jpeg, jpg, png, mp4 외엔 올릴 수 없도록 확인, 아니면 dialog로 알려줌
        if(checkExtension(vrImageData)) {
            for (currentIndex = 0; currentIndex < vrImageData.getVr_img_url().size(); currentIndex++) {
                // Items that already have a written_time are not sent again; they only count
                // toward uploadedDataCnt at once.
                if (vrImageData.getVr_img_url().get(currentIndex).getWritten_time() == null) { //작성되지 않은 아이템이면 아래 내용 수행
                    customloading.show();
                    final int cur = currentIndex;
                    String filePath = "video";
                    // A database push key serves as a unique file name; the two panorama types get
                    // ".png" and go under "panorama", and every other type, "비디오" and "GIF"
                    // included, gets ".mp4" under "video".
                    fileName = FirebaseDatabase.getInstance().getReference().push().getKey();
                    if (vrImageData.getVr_img_url().get(cur).getImg_type().equals("파노라마") || vrImageData.getVr_img_url().get(cur).getImg_type().equals("파노라마360")) {
                        filePath = "panorama";
                        fileName = fileName + ".png";
                    } else {
                        filePath = "video";
                        fileName = fileName + ".mp4";
                    }
                    // The storage path is ShowRoom/<panorama or video>/<shop_key>/<generated
                    // name>, and deleteData rebuilds the same path later from the type and
                    // vr_img_name.
                    final StorageReference mStorageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-storage.example").child("ShowRoom/" + filePath + "/" + user.shop_key + "/" + fileName);
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The generated name is stored on the item before the upload so that
                            // deleteData can find the same storage object later.
                            vrImageData.getVr_img_url().get(cur).setVr_img_name(fileName);
                            // The item's vr_img_uri must still be a local file path at this point,
                            // since it is wrapped with Uri.fromFile.
                            mStorageRef.putFile(Uri.fromFile(new File(vrImageData.getVr_img_url().get(cur).getVr_img_uri())))
                                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) { //update할 때 마다 uri을 최신걸로 달아 줘야 한다..
                                            // Replacing the local path with the download URL and
                                            // stamping written_time turns the item from pending
                                            // into stored, which both deleteData and the next
                                            // uploadData depend on.
                                            String downloadUrl = taskSnapshot.getDownloadUrl().toString();
                                            vrImageData.getVr_img_url().get(cur).setVr_img_uri(downloadUrl);
                                            vrImageData.getVr_img_url().get(cur).setWritten_time(getWrittenTime());
                                            uploadedDataCnt++;
                                            // With three items, one stored and two pending, the
                                            // loop counts 1, each successful upload adds 1, and
                                            // the third count triggers one setValue of the whole
                                            // model; a failed upload leaves the count short, so
                                            // that batch writes nothing to the database.
                                            if (uploadedDataCnt == vrImageData.getVr_img_url().size()) {
                                                FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(user.shop_key).child("vrImageData").setValue(vrImageData)
                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                // After the write, the pending count is cleared, the
                                                                // loading view is dismissed before the completion
                                                                // dialog, the vr_ad check runs, and an exit
                                                                // requested from the back-button dialog finishes the
                                                                // activity.
                                                                newDataSize = 0;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        customloading.dismiss();
                                                                        showUploadCompleteDialog(); //dismiss 후에 보여지도록
                                                                        save_img_btn.setVisibility(View.GONE);
                                                                        warning_btn.setVisibility(View.VISIBLE);
                                                                    }
                                                                });
                                                                checkVrSellerExist();
                                                                if (isExit) {//나가기 버튼 동작
                                                                    isExit = false;
                                                                    finish();
                                                                }
                                                            }
                                                        })
                                                        .addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception exception) { //Firebase Database Error
                                                                Log.d("[FIREBASE DATABASE ERR]", exception.toString());
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        customloading.dismiss();
                                                                    }
                                                                });
                                                            }
                                                        });
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) { // Firebase Storage Error 다 같이 처리
                                    Log.d("[FIREBASE STORAGE ERR]", exception.toString());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            customloading.dismiss();
                                        }
                                    });
                                }
                            });
                        }
                    })).run();
                } else{
                    uploadedDataCnt++;
                }
            }
        }else{
            showExtensionNotCorrectDialog();
        }
    }

    /**
     * Makes sure this shop's vr_ad node holds a boolean, writing false when it is missing, and
     * then runs the search for an existing vr_ad holder; a failed write or a cancelled read stops
     * the chain.
     */
    private void checkVrSellerExist(){
        DatabaseReference mdatabaseRef = FirebaseDatabase.getInstance().getReference();
        mdatabaseRef.child("SellerShopDatas").child(user.shop_key).child("vrImageData").child("vr_ad").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A stored vr_ad that reads as a Boolean, true or false, goes straight to the
                // search without being rewritten.
                if(dataSnapshot.exists() && dataSnapshot.getValue(Boolean.class) != null) {
                    setSellerAsVrAdIfNoVrAd();
                }else{
                    mdatabaseRef.child("SellerShopDatas").child(user.shop_key).child("vrImageData").child("vr_ad").setValue(false)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d("[vr_ad false comp]", "...");
                                    setSellerAsVrAdIfNoVrAd();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.d("[vr_ad false failed]", "...");

                                }
                            });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //Using Firebase DB, Check that VR AD user exists or not, present shop key is the key to be omitted
    private void setSellerAsVrAdIfNoVrAd(){
        // Reads every seller once, skips the "shopNum" child before it is parsed as SellerData,
        // skips this shop by key, and stops at the first seller with an item list and vr_ad true;
        // if none is found this shop becomes the holder.
        FirebaseDatabase.getInstance().getReference("SellerShopDatas").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    if(snapshot.getKey().equals("shopNum")) continue;
                    SellerData sellerData = snapshot.getValue(SellerData.class);
                    String sellerShopKey = snapshot.getKey();
                    if(sellerShopKey.equals(shopKey))
                        continue;
                    if(sellerData.getVrImageData() != null && sellerData.getVrImageData().getVr_img_url() != null) {
                        if(sellerData.getVrImageData().isVr_ad() != null && sellerData.getVrImageData().isVr_ad() == true) {
                            isAdSellerExist = true;
                        }
                    }
                    if(isAdSellerExist) {
                        break;
                    }
                }
                if(!isAdSellerExist) { //아무도 없다 > 내가 vr_ad가 된다.
                    setUserAsVrAd(shopKey);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    //Using Firebase DB, Set Seller as the VR Ad
    private void setUserAsVrAd(String shopKey){
        // Sets the flag in three places, the field, the local model and the database; the result
        // of the database write is not observed.
        isVrAd = true;
        vrImageData.setVr_ad(true);
        FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(shopKey).child("vrImageData").child("vr_ad").setValue(true);
    }

    //delete all selected items which is colored to gray
    private void deleteData(){
        // Removes every checked item, deleting stored ones from Storage as well, then rewrites the
        // stored items to the database and, when the list ends up empty, clears the type and ad
        // flag and may pass vr_ad to another seller.
        boolean hasDeletedDataFromFirebase = false;
        // Walking from the last index down means a removal only shifts items already visited: with
        // checks on 1 and 3 out of 5 items, 3 is removed first and then 1, whereas counting up
        // would move item 3 to index 2 after removing 1.
        currentIndex = vrImageData.getVr_img_url().size()-1;
        while(currentIndex >= 0){
            int beforeIndex = currentIndex;
            if(check.get(currentIndex)) {
                // A pending item exists only locally, so it is just removed from the list and
                // newDataSize goes down by one.
                if (vrImageData.getVr_img_url().get(currentIndex).getWritten_time() == null) { //기록된 시간이 null이면 아직 업로드되지 않은 아이템 > 로컬에서만 지우기
                    newDataSize -= 1;
                    View viewOfItem = null;
                    if (showroomMediaRecyclerView.findViewHolderForAdapterPosition(currentIndex) != null)
                        viewOfItem = showroomMediaRecyclerView.findViewHolderForAdapterPosition(currentIndex).itemView;
                    if (viewOfItem != null) {
                        // The row background is set back to white before the item is removed.
                        View rVH = viewOfItem.findViewById(R.id.showroom_item_layout); //레이아웃 백그라운드 컬러 변경
                        rVH.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    vrImageData.getVr_img_url().remove(currentIndex);
                    adapter.notifyItemRemoved(currentIndex);
                    adapter.notifyItemRangeChanged(currentIndex, adapter.getItemCount() - currentIndex);
                    adapter.deleteThumbnailBitmap(beforeIndex);
                    adapter.unsetThumbnail(beforeIndex);
                    // After the removal, this index holds the item that used to sit one above,
                    // which was already visited, so its flag is cleared to leave no true entry
                    // behind.
                    check.put(currentIndex, false);
                    adapter.notifyDataSetChanged();
                    delCnt--; //만약 업로드가 되어있지 않을 경우에는 delCnt의 감소가 필요하므로
                } else {
                    // The folder follows the item type, "비디오" and "GIF" under video and the rest
                    // under panorama, matching the split uploadData used when it stored the file.
                    String filePath = "video";
                    if (vrImageData.getVr_img_url().get(currentIndex).getImg_type().equals("비디오") || vrImageData.getVr_img_url().get(currentIndex).getImg_type().equals("GIF")) {
                        filePath = "video";
                    }
                    else {
                        filePath = "panorama";
                    }
                    Log.d("[DELETED FILE NAME]", vrImageData.getVr_img_url().get(beforeIndex).getVr_img_name());
                    // The storage deletion runs in the background; the item is removed from the
                    // list whatever its outcome, and a failure is only printed.
                    FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-storage.example").child("ShowRoom/" + filePath + "/" + user.shop_key + "/" + vrImageData.getVr_img_url().get(beforeIndex).getVr_img_name()).delete()
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) { // error
                                    exception.printStackTrace();
                                }
                            });
                    View viewOfItem = null;
                    if (showroomMediaRecyclerView.findViewHolderForAdapterPosition(currentIndex) != null)
                        viewOfItem = showroomMediaRecyclerView.findViewHolderForAdapterPosition(currentIndex).itemView;
                    if (viewOfItem != null) {
                        View rVH = viewOfItem.findViewById(R.id.showroom_item_layout);
                        rVH.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    vrImageData.getVr_img_url().remove(currentIndex);
                    adapter.notifyItemRemoved(currentIndex);
                    adapter.notifyItemRangeChanged(currentIndex, adapter.getItemCount() - currentIndex);
                    adapter.deleteThumbnailBitmap(beforeIndex);
                    adapter.unsetThumbnail(beforeIndex);
                    check.put(currentIndex, false);
                    adapter.notifyDataSetChanged();
                    hasDeletedDataFromFirebase = true;
                }
            }
            // Index 0 is the last one visited, so this block runs once, after the whole batch has
            // been processed.
            if(beforeIndex == 0){ //한번의 삭제 배치가 다 끝났다. 이제 db로 올린다
                if(hasDeletedDataFromFirebase) {
                    // vrImageData, without pending items, is written back only when at least one
                    // uploaded item was removed. Removing only pending items changes nothing
                    // stored remotely.
                    List<vr_img_url> allItems = vrImageData.getVr_img_url();
                    List<vr_img_url> storedItems = new ArrayList<>();
                    for (vr_img_url item : allItems) {
                        if (item.getWritten_time() != null) storedItems.add(item);
                    }
                    vrImageData.setVr_img_url(storedItems);
                    FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(user.shop_key).child("vrImageData").setValue(vrImageData)
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    e.printStackTrace();
                                }
                            });
                    // The full list, pending items included, is put back right after the write so
                    // that the screen and later uploads still see the pending items.
                    vrImageData.setVr_img_url(allItems);
                    showDeleteCompleteDialog();
                    // After a deletion the screen returns to save mode: the save button appears if
                    // pending items remain, otherwise only the warning button shows.
                    isSaveMode = true;
                    if(newDataSize != 0){
                        showSaveBtn();
                    }else{
                        delete_img_btn.setVisibility(View.GONE);
                        save_img_btn.setVisibility(View.GONE);
                        warning_btn.setVisibility(View.VISIBLE);
                    }
                }else{
                    showDeleteCompleteDialog();
                    isSaveMode = true;
                    if(newDataSize != 0)
                        showSaveBtn();
                    else {
                        delete_img_btn.setVisibility(View.GONE);
                        save_img_btn.setVisibility(View.GONE);
                        warning_btn.setVisibility(View.VISIBLE);
                    }

                }
                // With an empty list, vr_type and vr_ad are set to null in the database, which
                // removes those nodes; if this shop held vr_ad, another seller is chosen to
                // receive it.
                if(vrImageData.getVr_img_url() == null || vrImageData.getVr_img_url().size() == 0) {
                    FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(shopKey).child("vrImageData").child("vr_type").setValue(null);
                    FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(shopKey).child("vrImageData").child("vr_ad").setValue(null);
                    if(isVrAd == true){
                        FirebaseDatabase.getInstance().getReference("SellerShopDatas").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Among other sellers whose last item has a written_time, the one
                                // whose time parses to the smallest value wins; if one shop's last
                                // item parses to 1,000 ms and another's to 2,000 ms, the first
                                // gets vr_ad.
                                long oldestTime = Long.MAX_VALUE;
                                String oldestWrittenShopKey = null;
                                for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    if(snapshot.getKey().equals("shopNum")) continue;
                                    SellerData sellerData = snapshot.getValue(SellerData.class);
                                    SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String sellerShopKey = snapshot.getKey();
                                    if(shopKey.equals(sellerShopKey))
                                        continue;
                                    if(sellerData != null && sellerData.getVrImageData() != null && sellerData.getVrImageData().getVr_img_url() != null &&
                                            sellerData.getVrImageData().getVr_img_url().get(sellerData.getVrImageData().getVr_img_url().size()-1).getWritten_time() != null){
                                            //일단 last write를 갖고 온다.
                                        try {
                                            // The time is parsed with the same pattern
                                            // getWrittenTime produces; a seller whose string fails
                                            // to parse is skipped.
                                            long lastWrittenTime = fm.parse(sellerData.getVrImageData().getVr_img_url().get(sellerData.getVrImageData().getVr_img_url().size() - 1).getWritten_time()).getTime();
                                            if(lastWrittenTime < oldestTime){
                                                oldestTime = lastWrittenTime;
                                                oldestWrittenShopKey = sellerShopKey;
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // If no other seller has a timed last item, nobody receives vr_ad.
                                if(oldestWrittenShopKey != null) { //다 돌았는데 oldestWrittenShopKey가 있으면 oldestWrittenShopKey를 seller로 업데이트 하자.
                                    //set admission true for oldestWrittenShopKey
                                    FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(oldestWrittenShopKey).child("vrImageData").child("vr_ad").setValue(true)
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {
                                                    Log.d("[Firebase]", "Set vr_ad true failed");
                                                }
                                            });
                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }
            }
            currentIndex--;
        }
    }

    private void showUploadCompleteDialog(){
        dialog = new CustomDialog(this, "쇼룸 투어 이미지가 등록되었습니다.", "확인",
                new View.OnClickListener() { //확인
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 1);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void showDeleteCompleteDialog(){
        dialog = new CustomDialog(this, "쇼룸 투어 이미지가 삭제되었습니다.", "확인",
                new View.OnClickListener() { //확인
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 1);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Produces the written_time string whose presence marks an item as stored; deleteData parses
     * it back with the same pattern to compare sellers.
     */
    private String getWrittenTime(){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = sdf.format(date);
        return strDate;
    }
    /**
     * Accepts the model only if, for every item, the text after the last dot in both the URI and
     * the name contains gif, mp4, jpeg, jpg or png; a null model returns false and leads to the
     * extension dialog.
     */
    private boolean checkExtension(vrImageData vrImageDataList){
        if(vrImageDataList == null)
            return false;
        for(vr_img_url vrImgUrl : vrImageDataList.getVr_img_url()){
            String uri = vrImgUrl.getVr_img_uri().toLowerCase();
            int lastIdxOfUri = uri.lastIndexOf(".");
            String uriExt = uri.substring(lastIdxOfUri+1);
            // Because contains is used rather than equals, "/data/img_1.JPG" passes as "jpg", and
            // so does trailing text such as "png?x"; a path with no dot is checked as a whole, so
            // "/storage/x/photo" fails.
            boolean result = !(uriExt.contains("gif") || uriExt.contains("mp4") || uriExt.contains("jpeg") || uriExt.contains("jpg") || uriExt.contains("png"));
            if(result){
                return false;
            }
            // Names are checked too: pending items carry the original file name, while items
            // uploaded earlier carry the generated name with ".png" or ".mp4".
            String name = vrImgUrl.getVr_img_name().toLowerCase();
            int lastIdxOfName = name.lastIndexOf(".");
            String nameExt = name.substring(lastIdxOfName+1);
            result = !(nameExt.contains("gif") || nameExt.contains("mp4") || nameExt.contains("jpeg") || nameExt.contains("jpg") || nameExt.contains("png"));
            if(result){
                return false;
            }
        }
        return true;
    }


    /**
     * Shown when checkExtension fails, in which case uploadData uploads nothing.
     */
    private void showExtensionNotCorrectDialog() {
        dialog = new CustomDialog(this, "지원되지 않는 확장자입니다.", "확인",
                new View.OnClickListener() { //확인
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 1);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * The warning fragment replaces main_frame without addToBackStack, unlike the panorama guide
     * and video confirm fragments.
     */
    private void onClickWarningButton(){
        ShowRoomWarningFragment showRoomWarningFragment = new ShowRoomWarningFragment();
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter_from_right, R.anim.frag_exit_to_left)
                .replace(R.id.main_frame, showRoomWarningFragment).commit();
    }
}
