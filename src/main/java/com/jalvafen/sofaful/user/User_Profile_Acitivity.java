/*
 * Shows the signed-in member's profile screen (picture, name, email, delivery address and two
 * notification switches) and writes each change straight to the member's node under "Users" in the
 * Firebase Realtime Database. onCreate reads the member and seller objects from the launching
 * intent through setData, which wires every control to the single onClick dispatcher and then
 * fills the views through setUserData. Editing info, password, address and account deletion happen
 * on sub-screens started for result with separate request codes, and onActivityResult routes their
 * answers back into the shared user object. While the screen is visible, a value listener on the
 * member's node closes it if that node disappears, and static fields in MainFrameActivity track
 * idle time to decide on an app restart.
 */
package com.jalvafen.sofaful.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click listener for every clickable view it binds, so all taps arrive in onClick and
 * are told apart by view id.
 */
public class User_Profile_Acitivity extends AppCompatActivity implements View.OnClickListener {
    public ImageButton user_profile_picture;
    public ImageButton btn_back;
    public ImageButton btn_home;
    public Button btn_modify;
    /**
     * Index 0 is the matching notification switch and index 1 is the event alarm switch; each
     * button's selected state mirrors the matching user flag and picks the on or off drawable.
     */
    public Button[] switches;
    /**
     * Deserialized from the "userdata" extra and changed in place by the address and switch
     * handlers, then handed back to the caller on back or home.
     */
    UserInformClass user;
    public TextView tv_name;
    public TextView tv_email;
    public TextView tv_address;

    public Button btn_reset_address;
    public Button btn_save_address;
    /**
     * Pending address shown on screen, which can differ from user.delivery_address until the save
     * button is pressed; an empty string means no address.
     */
    public String address = "";
    public String address_detail = "";

    LinearLayout layout_modifypwd;
    LinearLayout layout_delete;
    LinearLayout layout_address;
    SellerData sellerData;
    private Customloading progressloading;
    CustomDialog dialog;

    /**
     * Non-null only between onStart and onStop while the state listener is attached; the null
     * check in onStart keeps the listener from being added twice.
     */
    DatabaseReference userStateRef=null;

    /**
     * The back button removes the uploaded profile image from storage only when this is non-null.
     */
    String downloadUrl=null;


    //관리자 이메일 목록(탈퇴불가)
    String[] adminEmail={"admin01@mail.example","admin02@mail.example", "admin03@mail.example",
            "admin04@mail.example","admin05@mail.example", "admin06@mail.example",
            "admin07@mail.example","admin08@mail.example", "admin09@mail.example",
            "admin10@mail.example",};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user__profile__acitivity);
        // Counts open screens; it is incremented here and decremented in onDestroy, and onStop
        // records a stop time only when this is the last screen.
        MainFrameActivity.num_activity++;
        //상태바 없앰
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        user_profile_picture=findViewById(R.id.user_profile_picture);
        user_profile_picture.setOnClickListener(this);

        progressloading=new Customloading(this);
        setData();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Example: if the stop time is 12:00:00 and now is 12:31:40, the difference is 1,900,000
        // ms, and integer division by 60000 gives 31 minutes. The app restarts if that reaches
        // CHECK_STOP_TIME_MIN. Otherwise the stop time is cleared so that later starts do not
        // compare against it again.
        if(MainFrameActivity.stoptime !=null){
            Date nowtime=new Date(System.currentTimeMillis());
            long compareTimeMin=(nowtime.getTime()-MainFrameActivity.stoptime.getTime())/(1000*60);
            if(compareTimeMin>=MainFrameActivity.CHECK_STOP_TIME_MIN){
                //앱재시작
                MainFrameActivity.restartApp(this);
            }else{
                MainFrameActivity.stoptime=null;
            }
        }

        //사용자 상태 정보 리스너 추가
        System.out.println("유저프로필화면 onStart");
        // The listener is attached only for a signed-in user, and the reference points at that
        // user's uid node.
        if(userStateRef==null && FirebaseAuth.getInstance().getCurrentUser() != null) {
            userStateRef= FirebaseDatabase.getInstance().getReference("Users")
                    .child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }

    }
    @Override
    protected void onStop() {
        super.onStop();
        // With several screens open, stopping one of them is not idle time, so only the last
        // remaining screen records the moment.
        if(MainFrameActivity.num_activity==1){  //액티비티가 한개일 때만 시간 기록
            Date nowTime=new Date(System.currentTimeMillis());
            MainFrameActivity.stoptime=nowTime;
        }

        //사용자 상태 정보 리스너 끄기
        System.out.println("유저프로필화면 onStop");
        if(userStateRef!=null) {
            // Removing and then nulling the reference lets the next onStart attach a fresh
            // listener.
            userStateRef.removeEventListener(userDataStateListener);
            userStateRef=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any recorded stop time when this screen is destroyed, before the open-screen
        // count goes down.
        MainFrameActivity.stoptime=null;
        MainFrameActivity.num_activity--;
    }

    /**
     * Needs the layout set and user_profile_picture bound first, because setUserData loads the
     * image into it; the "userdata" extra must be present, since way_login is read from it
     * straight away.
     */
    public void setData(){
        //intent인자 받아오기
        user=(UserInformClass)getIntent().getSerializableExtra("userdata");
        sellerData=(SellerData)getIntent().getSerializableExtra("sellerdata");

        //객체 매핑
        btn_back=(ImageButton)findViewById(R.id.user_profile_back_btn);
        btn_home=(ImageButton) findViewById(R.id.user_profile_home_btn);
        btn_modify=(Button)findViewById(R.id.user_profile_modify_btn);

        btn_reset_address=(Button)findViewById(R.id.user_profile_cancel_address_btn);
        btn_save_address=(Button)findViewById(R.id.user_profile_save_address_btn);

        tv_name=(TextView)findViewById((R.id.user_profile_name_tv));
        tv_name.setSelected(true);  //전광판 글자 효과 설정
        tv_email=(TextView)findViewById(R.id.user_profile_email_tv);
        tv_address=(TextView)findViewById(R.id.user_profile_address_tv);

        layout_modifypwd=(LinearLayout)findViewById(R.id.user_profile_modifypwd_layout);
        layout_delete=(LinearLayout)findViewById(R.id.user_profile_delete_layout);
        layout_address=(LinearLayout)findViewById(R.id.user_profile_register_address_layout);
        switches=new Button[2];
        switches[0]=(Button)findViewById(R.id.user_profile_switch1);
        switches[1]=(Button)findViewById(R.id.user_profile_switch2);

        //리스너 등록
        btn_back.setOnClickListener(this);
        btn_home.setOnClickListener(this);
        btn_modify.setOnClickListener(this);

        btn_reset_address.setOnClickListener(this);
        btn_save_address.setOnClickListener(this);

        layout_modifypwd.setOnClickListener(this);
        layout_delete.setOnClickListener(this);
        layout_address.setOnClickListener(this);
        for(int i=0;i<switches.length;i++)
            switches[i].setOnClickListener(this);

        // Password change is hidden for these four login ways, which are compared exactly as
        // stored strings.
        if(user.way_login.equals("google.com") || user.way_login.equals("facebook")
                || user.way_login.equals("kakao") || user.way_login.equals("naver")){   //소셜 로그인은 비밀번호 변경 숨김
            layout_modifypwd.setVisibility(View.GONE);
        }

        setUserData();
    }
    /**
     * Also called after the modify screen returns, so it must fully redraw from the current user
     * object.
     */
    public void setUserData(){  //사용자 정보 화면에 설정
        Log.d("[USER PROF IMAGE]",getClass().toString()+" - "+user.profile_uri);
        //glide 원형 이미지 로딩
        Glide.with(this)
                .load(user.profile_uri)
                .apply(new RequestOptions().transform(new CircleCrop(),new CenterCrop()))
                .into(user_profile_picture);
        tv_name.setText(user.name);
        tv_email.setText(user.email);

        // When no delivery address is stored, address and address_detail keep their current values
        // (empty at start) and the save button stays hidden.
        if(user.delivery_address!=null){
            address=user.delivery_address;
            address_detail=user.delivery_address_detail;
            // For example, address "A street" and detail "Unit 3" are shown as "A street Unit 3",
            // with a single space between them.
            tv_address.setText(address+" "+ address_detail);
            btn_save_address.setVisibility(View.VISIBLE);
        }
        else{
            btn_save_address.setVisibility(View.GONE);
        }

        if(!user.matching_nodification) {
            switches[0].setBackgroundResource(R.drawable.ic_user_notice_off);
            switches[0].setSelected(false);
        }
        else {
            switches[0].setBackgroundResource(R.drawable.ic_user_notice_on);
            switches[0].setSelected(true);
        }
        if(!user.event_alarm){
            switches[1].setBackgroundResource(R.drawable.ic_user_notice_off);
            switches[1].setSelected(false);
        }
        else {
            switches[1].setBackgroundResource(R.drawable.ic_user_notice_on);
            switches[1].setSelected(true);
        }
        // Any non-empty login way disables the password row, including values not in the hide list
        // in setData.
        if(!user.way_login.equals(""))
            layout_modifypwd.setEnabled(false);
    }

    //사용자 상태데이터 리스너
    ValueEventListener userDataStateListener=new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A missing snapshot means the member's node was removed, so the screen closes; a
            // cancelled listener is ignored.
            if(!dataSnapshot.exists()){ //사용자 데이터 없음 -> 화면 종료
                finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    @Override
    public void onBackPressed() {
        // Returns the possibly edited user and seller data with isDelete false, so the caller can
        // refresh its copies.
        setResult(RESULT_OK,new Intent().putExtra("isDelete",false).putExtra("userdata",user).putExtra("sellerdata",sellerData));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.user_profile_back_btn:    //뒤로가기
                setResult(RESULT_OK,new Intent().putExtra("isDelete",false).putExtra("userdata",user).putExtra("sellerdata",sellerData));
                // Failures when deleting the storage object are only logged, and the screen
                // finishes right away without waiting for the result.
                if(downloadUrl!=null){
                    newImageFile.delete();
                    FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET.appspot.com").child("Profile/"+id+"/"+fileName).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Log.d("[IMAGE DELETE ERROR]",exception.toString());
                        }
                    });
                }
                finish();break;
            case R.id.user_profile_home_btn:
                // Sends the same extras as back, plus isHome set to true.
                setResult(RESULT_OK,new Intent().putExtra("isDelete",false).putExtra("userdata",user)
                        .putExtra("sellerdata",sellerData).putExtra("isHome",true));
                finish();
                break;
            case R.id.user_profile_modify_btn:
                //사용자 정보 변경
               Intent modfiyintent=new Intent(User_Profile_Acitivity.this, UserInfo_Modify_Activity.class);
               modfiyintent.putExtra("userdata",user);
               modfiyintent.putExtra("address",address);
               modfiyintent.putExtra("address_detail",address_detail);
               // Passes the current switch states so the modify screen starts from what is shown
               // here.
               modfiyintent.putExtra("switch1",switches[0].isSelected());
                modfiyintent.putExtra("switch2",switches[1].isSelected());
               startActivityForResult(modfiyintent,5555);
                break;
            case R.id.user_profile_cancel_address_btn:  //주소 초기화
                // Acts only when some address part is set. The old delivery address moves to
                // latest_address in memory, and the two delivery fields are written to the
                // database as empty strings. Unlike the save branch, latest_address is only
                // changed in memory here.
                if(!address.equals("") || !address_detail.equals("")){
                    tv_address.setText("");
                    user.latest_address=user.delivery_address;
                    user.latest_address_detail=user.delivery_address_detail;
                    // The chained assignment sets both fields to the same empty string, which is
                    // then copied into the user.
                    address=address_detail="";
                    user.delivery_address=address;
                    user.delivery_address_detail=address_detail;
                    //firebase 정보 갱신
                    FirebaseDatabase.getInstance().getReference("Users")
                            .child(FirebaseAuth.getInstance().getUid())
                            .child("delivery_address").setValue(user.delivery_address);
                    FirebaseDatabase.getInstance().getReference("Users")
                            .child(FirebaseAuth.getInstance().getUid())
                            .child("delivery_address_detail").setValue(user.delivery_address_detail);
                    btn_save_address.setVisibility(View.GONE);
                }
                break;
            case R.id.user_profile_save_address_btn:    //배송 주소 저장
                // Order matters here: the previous delivery address is copied to latest before it
                // is overwritten, then four separate setValue writes push all four fields.
                if(!address.equals("") || !address_detail.equals("")){
                    user.latest_address=user.delivery_address;
                    user.latest_address_detail=user.delivery_address_detail;
                    user.delivery_address=address;
                    user.delivery_address_detail=address_detail;
                    //firebase 정보 갱신
                    FirebaseDatabase.getInstance().getReference("Users")
                            .child(FirebaseAuth.getInstance().getUid())
                            .child("delivery_address").setValue(user.delivery_address);
                    FirebaseDatabase.getInstance().getReference("Users")
                            .child(FirebaseAuth.getInstance().getUid())
                            .child("delivery_address_detail").setValue(user.delivery_address_detail);
                    FirebaseDatabase.getInstance().getReference("Users")
                            .child(FirebaseAuth.getInstance().getUid())
                            .child("latest_address").setValue(user.latest_address);
                    FirebaseDatabase.getInstance().getReference("Users")
                            .child(FirebaseAuth.getInstance().getUid())
                            .child("latest_address_detail").setValue(user.latest_address_detail);
                    // A confirmation dialog whose button closes it through checkNecessaryListener.
                    dialog=new CustomDialog(this,"주소 입력이 완료되었습니다.","확인",checkNecessaryListener,1);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }
                break;
            case R.id.user_profile_delete_layout:
                boolean isAdmin=false;
                // Uses an exact, case-sensitive comparison of the current account email with each
                // listed address, and stops at the first match.
                for(String email:adminEmail){

                    System.out.println("현재이메일 비교 "+FirebaseAuth.getInstance().getCurrentUser().getEmail()+" "+email);
                    if(email.equals(FirebaseAuth.getInstance().getCurrentUser().getEmail())){
                        isAdmin=true;
                        break;
                    }
                }
                // Members not on the list go to the deletion screen (result code 4444); listed
                // accounts only get a dialog.
                if(!isAdmin){
                    Intent deleteIntent=new Intent(User_Profile_Acitivity.this, UserDeleteActivity.class);
                    deleteIntent.putExtra("userdata",user);
                    deleteIntent.putExtra("sellerdata",sellerData);
                    startActivityForResult(deleteIntent,4444);
                }else{
                    dialog=new CustomDialog(this,"관리자 ID는 탈퇴할 수 없습니다.","확인",checkNecessaryListener,1);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }
                break;
            case R.id.user_profile_modifypwd_layout:
                Intent modifyPwdIntent=new Intent(User_Profile_Acitivity.this, UserModifyPWDActivity.class);
                modifyPwdIntent.putExtra("userdata",user);
                startActivityForResult(modifyPwdIntent,6666);
                break;
            case R.id.user_profile_picture://갤러리 앱 실행
                ArrayList<String> permissions=new ArrayList<>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Request code 857 is handled in onRequestPermissionsResult, which then opens the
                // same gallery picker (757) as the else branch once the permissions are granted.
                if(!Utils.hasPermission(this,permissions))
                    Utils.requestPermissions(this,permissions,857);
                else{
                    startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 757 );
                }
                break;
            case R.id.user_profile_register_address_layout: //배송 주소 등록으로 이동
                // Request code 1 returns address and address_detail, which onActivityResult stages
                // on screen.
                Intent addressIntent=new Intent(this,InputAddressActivity.class);
                addressIntent.putExtra("from","userprofile");
                addressIntent.putExtra("address",address);
                addressIntent.putExtra("address_detail",address_detail);
                addressIntent.putExtra("latest_address",user.latest_address);
                addressIntent.putExtra("latest_address_detail",user.latest_address_detail);
                startActivityForResult(addressIntent,1);
                break;
            case R.id.user_profile_switch1: //알림 설정 스위치
                // Flips the switch based on its selected state, then stores the new flag in the
                // database and in local preferences.
                if(switches[0].isSelected()){
                    switches[0].setBackgroundResource(R.drawable.ic_user_notice_off);
                    switches[0].setSelected(false);
                    user.matching_nodification=false;
                }
                else {
                    switches[0].setBackgroundResource(R.drawable.ic_user_notice_on);
                    switches[0].setSelected(true);
                    user.matching_nodification=true;
                }
                //firebase 정보 갱신
                FirebaseDatabase.getInstance().getReference("Users")
                        .child(FirebaseAuth.getInstance().getUid())
                        .child("matching_nodification").setValue(user.matching_nodification);
                saveUserPushData(user.event_alarm,user.matching_nodification);
                break;
            case R.id.user_profile_switch2:
                // Turning the switch off shows a notice dialog, while turning it on shows nothing.
                // In both cases Event_Agree_Time and last_login_time get a fresh WrittenTime, so
                // the agreement record is rewritten on every toggle.
                if(switches[1].isSelected()){
                    switches[1].setBackgroundResource(R.drawable.ic_user_notice_off);
                    switches[1].setSelected(false);
                    user.event_alarm=false;
                    //동의안함 반환
                    dialog=new CustomDialog(this,"광고 등 수신 동의를 허용하지 않았습니다.\n미 허용 시 할인쿠폰 및 이벤트 참여\n메일을 수신 받으실 수 없습니다.","","확인",checkNecessaryListener,2);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }
                else {
                    switches[1].setBackgroundResource(R.drawable.ic_user_notice_on);
                    switches[1].setSelected(true);
                    user.event_alarm=true;
                }
                //firebase 정보 갱신
                FirebaseDatabase.getInstance().getReference("Users")
                        .child(FirebaseAuth.getInstance().getUid())
                        .child("event_alarm").setValue(user.event_alarm);
                //전체 알림 - 고객 광고 동의 업데이트
                FirebaseDatabase.getInstance().getReference("Event_Agree_Time")
                        .child(FirebaseAuth.getInstance().getUid()).setValue(new WrittenTime());   //광고 등 수신동의
                FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid())
                        .child("last_login_time").setValue(new WrittenTime());
                saveUserPushData(user.event_alarm,user.matching_nodification);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Opens the gallery picker only when every requested permission was granted; a denial
        // leaves the screen unchanged.
        if(requestCode==857 && Utils.allGranted(grantResults)){
            startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 757 );
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shared by every dialog on this screen; it dismisses whichever dialog is currently stored in
     * the field.
     */
    View.OnClickListener checkNecessaryListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sub-screens that are cancelled or fail return a non-OK code and are ignored.
        if(resultCode!=RESULT_OK)
            return;
        // A removeOtherDevice result is passed up to the caller and closes this screen; the return
        // skips every other handler.
        if(data!=null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice",false)){
            setResult(RESULT_OK,new Intent().putExtra("removeOtherDevice",true));
            finish();
            return;
        }

        else if(requestCode==1){    //주소 설정한 결과
            // The picked address is only staged here and shown; it is written to the database only
            // when the save button is pressed.
            address=data.getStringExtra("address");
            address_detail=data.getStringExtra("address_detail");
            tv_address.setText(address+" "+ address_detail);
            btn_save_address.setVisibility(View.VISIBLE);
        }
        // A successful password change closes this screen and forwards the user, the seller and
        // isModifyPWD to the caller.
        if(requestCode==6666 && data.getBooleanExtra("isModifyPWD",false)){
            Intent intent=new Intent();
            intent.putExtra("userdata",user);
            intent.putExtra("sellerdata",sellerData);
            intent.putExtra("isModifyPWD",true);
            setResult(RESULT_OK,intent);
            finish();
        }
        // user and sellerData are nulled before being put as extras, so MainFrameActivity receives
        // null userdata and sellerdata together with isDelete true. CLEAR_TASK also closes the
        // old main screen, which still shows the deleted member.
        if(requestCode==4444 && data.getBooleanExtra("isDelete",false)){
            Intent intent=new Intent(this,MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            user=null;
            sellerData=null;
            intent.putExtra("userdata",user);
            intent.putExtra("sellerdata",sellerData);
            intent.putExtra("isDelete",true);
            startActivity(intent);
            finish();
        }
        // Replaces the user object with the edited copy from the modify screen and redraws every
        // view from it.
        if(requestCode==5555){
            user=(UserInformClass)data.getSerializableExtra("userdata");
            setUserData();
        }
        if(requestCode==757){//프로필 이미지 업로드 요청(갤러리 앱 실행 인식)
            //glide 원형 이미지 로딩
            Glide.with(this)
                    .load(data.getData().toString())
                    .apply(new RequestOptions().transform(new CircleCrop(),new CenterCrop()))
                    .into(user_profile_picture);
            //프로필 이미지 uri 저장
            user.profile_uri=data.getData().toString();

            //firebase storage에 바로 삽입
            Uri file = data.getData();
            // The loading overlay stays up until the upload success or failure callback dismisses
            // it.
            progressloading.show();
            final String name;
            // push().getKey() creates a unique key on the client without writing anything, so a
            // first upload goes to Profile/<uid>/<key>.png and later uploads reuse the stored
            // name.
            if(user.profile_name.equals("")){
                //이미지 파일명 생성
                name= FirebaseDatabase.getInstance().getReference().push().getKey();
            }
            else{   //기존 이미지 존재하면 그대로 그 이미지 name으로 교체 기존 이미지는 덮어씌워짐.
                name=user.profile_name;
            }
            String fileName=name+".png";
            // Kept in a field so the upload callback and the back-button delete path can both read
            // the uid.
            id = FirebaseAuth.getInstance().getUid().toString();
            StorageReference imagesRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET.appspot.com").child("Profile/"+id+"/"+fileName);

            //업데이트 삽입
            imagesRef.putFile(file).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    user.profile_name=name;
                    // Replaces the local content URI, set earlier for immediate display, with the
                    // storage download URL; only profile_uri is written to the database, and
                    // profile_name changes in memory only.
                    user.profile_uri=taskSnapshot.getDownloadUrl().toString();
                    //이미지 uri만 DB에 업데이트
                    FirebaseDatabase.getInstance().getReference().child("Users")
                            .child(id).child("profile_uri").setValue(user.profile_uri);
                    progressloading.dismiss();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    progressloading.dismiss();
                    // On failure, user.profile_uri keeps the local content URI that was set before
                    // the upload.
                    Toast.makeText(getApplicationContext(),"실패",Toast.LENGTH_SHORT).show();

                }
            });

        }
    }
    File newImageFile;
    /**
     * id holds the uid set when an upload starts.
     */
    String fileName,id;

    /**
     * Writes both notification flags to the private "UserPush" preferences. Both keys are
     * rewritten on every toggle, and commit saves them synchronously.
     */
    private void saveUserPushData(boolean event_alarm,boolean matching_nodification){
        SharedPreferences pref=getSharedPreferences("UserPush", Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor= pref.edit();
        editor.putBoolean("event_alarm",event_alarm);
        editor.putBoolean("matching_nodification",matching_nodification);
        editor.commit();
    }

}
