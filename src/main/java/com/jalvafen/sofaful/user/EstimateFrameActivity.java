/*
 * Runs the service-evaluation screens for one referral by swapping an evaluation list page and an
 * evaluation writing page in and out of one fragment container. onCreate reads the referral, its
 * key and the user from the launching intent, then picks a setup path from the "from" extra. An
 * unfinished referral loads its data through readShopDB, which chains three single reads (shops,
 * chat rooms, push tokens) and chooses the page only after the last read returns. While started,
 * live listeners close the screen when the user's node disappears or the referral changes; onStop
 * removes them and records the stop time used by the restart check.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.ShopEstimateData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;

public class EstimateFrameActivity extends AppCompatActivity{
    FragmentTransaction transaction;
    Intent intent;
    Customloading progressloading;
    UserInformClass user;

    /**
     * Current page: 1 is the list and 2 is writing. Replace_Page keeps it within 1..2.
     */
    int pageCode=1;
    /**
     * Position in shopKeyset of the shop being evaluated, set by readShopDB when a key matches the
     * "estimateshopkey" extra; it stays -1 when nothing matches.
     */
    int estimatingIndex=-1;

    TextView title_tv;
    Button estimate_right_button;

    ReferralData RFdata;
    String RFkey;
    SellerData estimatingShop;
    MatchingShopData estimatingShopKey;
    String estimatingChatRoomKey;

    ArrayList<ShopEstimateData> shopDataset;
    ArrayList<MatchingShopData> shopKeyset;
    /**
     * Unpruned copy of the referral's matching shop keys. shopKeyset loses deleted and status-1
     * shops, while this list keeps all of them for the chat room lookup by shop key.
     */
    ArrayList<MatchingShopData> shopKeyset_original;
    ArrayList<String> mathingChatRoomKeyset;
    ArrayList<String> matchingChatRoomKeyset_original;
    /**
     * Seller push tokens, appended in shopDataset order for each seller whose UID has a token
     * entry.
     */
    ArrayList<String> matchingPushTokenset;

    Fragment fr;

    /**
     * Null means no listener is attached. onStart and onStop use these null checks so each
     * listener is registered at most once per start.
     */
    DatabaseReference userStateRef=null;
    DatabaseReference referralRef=null;

    /**
     * Read only by referralStateListener: while false, any review text on the referral closes this
     * screen.
     */
    boolean isWrited=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_estimate_frame);
        // Shared count of open activities, balanced by the decrement in onDestroy.
        ++MainFrameActivity.num_activity;

        progressloading=new Customloading(this);
        intent=getIntent();
        RFdata=(ReferralData)intent.getSerializableExtra("referraldata");
        RFkey=intent.getStringExtra("referralkey");
        user=(UserInformClass)intent.getSerializableExtra("userdata");

        // Only the exact value "shoplist" takes the shop-list path; any other value takes the
        // my-info path.
        if(intent.getStringExtra("from").equals("shoplist"))
            setFromShoplistData();
        else
            setData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(MainFrameActivity.stoptime!=null){
            Date now=new Date(System.currentTimeMillis());
            // Elapsed whole minutes since some activity stopped. For example, a stop at 10:00:00
            // and a start at 10:07:30 give 450000 ms / 60000 = 7, and integer division drops the
            // 30 seconds.
            long diffMinute=(now.getTime()-MainFrameActivity.stoptime.getTime())/(60*1000);
            if(diffMinute>=MainFrameActivity.CHECK_STOP_TIME_MIN)
                MainFrameActivity.restartApp(this);
            else
                MainFrameActivity.stoptime=null;
        }
        if(userStateRef==null) {
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            // The listener fires once with the current value when attached, so a missing user node
            // closes the screen right away.
            userStateRef.addValueEventListener(userDataStateListener);
        }

        // Only an unfinished referral is watched for a new review text.
        if(!RFdata.isFinish) {
            if (referralRef == null) {
                // Same key as RFkey, read again from the intent.
                referralRef = FirebaseDatabase.getInstance().getReference("ReferralDatas").child(intent.getStringExtra("referralkey"));
                referralRef.addValueEventListener(referralStateListener);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Static, so whichever activity starts next can tell how long the app stayed in the
        // background.
        MainFrameActivity.stoptime=new Date(System.currentTimeMillis());

        if(userStateRef!=null) {
            userStateRef.removeEventListener(userDataStateListener);
            userStateRef=null;
        }
        if(referralRef!=null) {
            referralRef.removeEventListener(referralStateListener);
            referralRef=null;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so a later onStart does not count time from this activity's stop.
        MainFrameActivity.stoptime=null;
        --MainFrameActivity.num_activity;

        if(progressloading!=null && progressloading.isShowing())
            progressloading.dismiss();

        super.onDestroy();
    }

    ValueEventListener userDataStateListener=new ValueEventListener() { // 타기기 로그인 시 강제로그아웃
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(!dataSnapshot.exists()){
                // The caller gets removeOtherDevice=true so it can act on the removed session.
                setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {}
    };

    ValueEventListener referralStateListener=new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists()){
                // The snapshot is mapped to a fresh ReferralData; RFdata itself is not updated
                // here.
                ReferralData query=dataSnapshot.getValue(ReferralData.class);
                if(query.finished_estimatItem.estimateText!=null && !isWrited){ // 새로운 평가내용 작성
                    if(intent.getStringExtra("from").equals("shoplist")) { // 상점 평가하기에 들어온 유저를 다시 referral 받은 후 내역리스트로 바로 돌려보낸다.
                        // The updated referral goes back to the caller so its history list can
                        // show it.
                        setResult(RESULT_OK, new Intent().putExtra("referraldata", query));
                        finish();
                    }
                    else{
                        setResult(RESULT_OK, new Intent().putExtra("isMyinfo", false));
                        finish();
                    }
                }
            }
            else{
                // The referral node is gone. The shop-list path closes without a result, and the
                // my-info path returns isMyinfo=false.
                if(intent.getStringExtra("from").equals("shoplist")){
                    finish();
                }
                else{
                    setResult(RESULT_OK, new Intent().putExtra("isMyinfo", false));
                    finish();
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {}
    };

    // 내 정보창 리스트에서 들어온 경우
    public void setData(){
        // The estimating shop, key and chat room start as empty placeholders, so on this path
        // estimatingShopKey is never null.
        title_tv=(TextView)findViewById(R.id.estimate_title_tv);
        estimatingShop=new SellerData("");
        estimatingShopKey=new MatchingShopData();
        estimatingChatRoomKey="";
        estimate_right_button=(Button)findViewById(R.id.estimate_right_btn);
        shopDataset=new ArrayList<>();
        shopKeyset=new ArrayList<>();
        shopKeyset_original=new ArrayList<>();
        mathingChatRoomKeyset=new ArrayList<>();
        matchingChatRoomKeyset_original=new ArrayList<>();
        matchingPushTokenset=new ArrayList<>();
        shopKeyset=RFdata.getMatchingShopKey();
        shopKeyset_original.addAll(RFdata.getMatchingShopKey());
        // A finished referral needs no database reads and shows the list page at once.
        if(RFdata.isFinish){
            callFragment(pageCode);
        }
        else{
            readShopDB();
        }
    }

    // 상점 리스트에서 들어온 경우
    public void setFromShoplistData(){
        title_tv=(TextView)findViewById(R.id.estimate_title_tv);
        estimate_right_button=(Button)findViewById(R.id.estimate_right_btn);
        // A finished referral opens the writing page directly, and none of the lists are created.
        if(RFdata.isFinish){
            callFragment(2);
        }

        else{
            shopDataset=new ArrayList<>();
            shopKeyset=new ArrayList<>();
            shopKeyset_original=new ArrayList<>();
            mathingChatRoomKeyset=new ArrayList<>();
            matchingChatRoomKeyset_original=new ArrayList<>();
            matchingPushTokenset=new ArrayList<>();
            shopKeyset=RFdata.getMatchingShopKey();
            shopKeyset_original.addAll(RFdata.getMatchingShopKey());
            // estimatingShopKey is not set here, so it stays null unless readShopDB finds the
            // "estimateshopkey" shop; the final callback closes the screen in that case.
            estimatingShop=(SellerData)intent.getSerializableExtra("estimateshop");
            readShopDB();
        }
    }

    // 해당 프래그먼트 불러오기(1: 평가목록, 2:평가 작성)
    public void callFragment(int page){
        // Each call starts a new transaction. A page number other than 1 or 2 begins a transaction
        // but commits nothing.
        this.transaction=getSupportFragmentManager().beginTransaction();
        switch (page){
            case 1: // 평가 목록
                title_tv.setText("서비스 평가 리스트");
                estimate_right_button.setBackgroundResource(R.drawable.ic_user_myinfo);
                fr=new EstimateP1();
                this.transaction.replace(R.id.fragment_container, fr);
                // commitAllowingStateLoss lets the swap go through even after state is saved,
                // which can happen because this runs from asynchronous database callbacks.
                this.transaction.commitAllowingStateLoss();
                break;
            case 2: // 평점 작성
                title_tv.setText("서비스 평가 작성");
                estimate_right_button.setBackgroundResource(R.drawable.ic_estimate_home);
                fr=new EstimateP2();
                this.transaction.replace(R.id.fragment_container, fr);
                this.transaction.commitAllowingStateLoss();
                break;
        }
    }

    public void Replace_Page(int num){
        // -1 steps back and 1 steps forward, and other values do nothing. At pageCode 1, a step
        // back checks 0 > 0 and stays put. At pageCode 2, a step forward checks 3 < 3 and stays
        // put.
        if(num==-1) {
            if((pageCode-1) > 0){
                --pageCode;
                callFragment(pageCode);
            }
        }
        else if(num==1){
            if((pageCode+1) < 3){
                ++pageCode;
                callFragment(pageCode);
            }
        }
    }

    // 서비스 평가 할 정보를 받아오기 위해 상점정보, 채팅방정보, Fcm토큰정보를 받아옴
    public void readShopDB(){
        // The dialog is skipped for an activity that is already finishing, since its window is
        // going away.
        if(!this.isFinishing())
            progressloading.show();
        FirebaseDatabase.getInstance().getReference("SellerShopDatas").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // 삭제된 상점 제외시키기
                for(int i=shopKeyset.size()-1;i>=0;--i){
                    if(shopKeyset.get(i).isDelete)
                        shopKeyset.remove(i);
                }

                ArrayList<String> shopkeyall_removeTarget=new ArrayList<>();
                // For each remaining key, every shop snapshot is scanned and the loop stops at the
                // first key match. shopDataset therefore follows shopKeyset order, and a key with
                // no shop node adds nothing.
                for (int i = 0; i < shopKeyset.size(); ++i) {
                    for (DataSnapshot shopSnapshot : dataSnapshot.getChildren()) {
                        if (shopSnapshot.getKey().equals(shopKeyset.get(i).shopKey)) {
                            SellerData seller = shopSnapshot.getValue(SellerData.class);
                            // A shop with status 1 is left out of shopDataset and queued for
                            // removal from shopKeyset.
                            if (seller.status != 1) {
                                shopDataset.add(new ShopEstimateData(shopKeyset.get(i), shopSnapshot.getValue(SellerData.class), shopKeyset.get(i).isEstimate));
                                if (shopSnapshot.getKey().equals(intent.getStringExtra("estimateshopkey"))) {
                                    estimatingShopKey = shopKeyset.get(i);
                                    estimatingIndex = i;
                                }
                            }
                            else{ // status가 1인 상점의 키들을 저장하며 이후 shopKeyset에서 삭제한다.
                                shopkeyall_removeTarget.add(shopSnapshot.getKey());
                            }
                            break;
                        }
                    }
                }

                // Second pass: drops the queued status-1 keys from shopKeyset, so it ends up
                // holding only shops that exist and are not status 1.
                if(!shopkeyall_removeTarget.isEmpty()){ // shopKeyset에서 shopkeyall_removeTarget의 키에 해당하는 정보를 삭제
                    for(int i=0;i<shopkeyall_removeTarget.size();++i) {
                        for(int j=0;j<shopKeyset.size();++j){
                            if(shopKeyset.get(j).shopKey.equals(shopkeyall_removeTarget.get(i))){
                                shopKeyset.remove(j);
                            }
                        }
                    }
                }
                for(int i=0;i<shopKeyset_original.size();++i){
                    System.out.println("shopkeyset_original "+shopKeyset_original.get(i).shopKey);
                }
                // 채팅방 정보 읽어오기
                FirebaseDatabase.getInstance().getReference("ChatRooms").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // For each listed shop, the first chat room between the current user and
                        // that shop's seller UID adds its key. isTalk becomes true when that
                        // room's last message is non-empty and its isUser flag is set.
                        for (int i = 0; i < shopDataset.size(); ++i) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                ChatRoomData chatRoom = snapshot.getValue(ChatRoomData.class);
                                if (chatRoom.user_id.equals(FirebaseAuth.getInstance().getUid()) && chatRoom.seller_id.equals(shopDataset.get(i).shopdata.getUID())) {
                                    System.out.println("채팅방데이터 확인: " + chatRoom.shop_key + " " + snapshot.getKey() + " " + i);
                                    mathingChatRoomKeyset.add(snapshot.getKey());
                                    if (!chatRoom.last_msg.equals("") && chatRoom.isUser)
                                        shopDataset.get(i).isTalk = true;
                                    if (estimatingShopKey != null && chatRoom.shop_key.equals(estimatingShopKey.shopKey))
                                        System.out.println("평가대상 채팅방: " + snapshot.getKey() + " " + estimatingShopKey.shopKey + " " + i);
                                    break;
                                }
                            }
                        }

                        // Unlike the match above, this lookup is by shop key over the unpruned
                        // list, so deleted and status-1 shops can still contribute room keys.
                        for (int i = 0; i < shopKeyset_original.size(); ++i) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                ChatRoomData chatRoom = snapshot.getValue(ChatRoomData.class);
                                if (chatRoom.user_id.equals(FirebaseAuth.getInstance().getUid()) && chatRoom.shop_key.equals(shopKeyset_original.get(i).shopKey)) {
                                    matchingChatRoomKeyset_original.add(snapshot.getKey());
                                    break;
                                }
                            }
                        }
                        for (int i = 0; i < matchingChatRoomKeyset_original.size(); ++i)
                            System.out.println("matchingroomkeysest_original " + matchingChatRoomKeyset_original.get(i));
                        for (int i = 0; i < mathingChatRoomKeyset.size(); ++i)
                            System.out.println("matchingroomkeyset " + mathingChatRoomKeyset.get(i) + " " + shopDataset.get(i).isTalk);

                        FirebaseDatabase.getInstance().getReference("userToken").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The dialog is dismissed before the page is chosen. Each cancel
                                // handler in the chain also dismisses it, so a failed read leaves
                                // no dialog open.
                                progressloading.dismiss();
                                for (int i = 0; i < shopDataset.size(); ++i) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        // Tokens are stored under the seller UID, and the first
                                        // matching node is used.
                                        if (snapshot2.getKey().equals(shopDataset.get(i).shopdata.getUID())) {
                                            matchingPushTokenset.add(snapshot2.getValue(String.class));
                                            break;
                                        }
                                    }
                                }
                                // The shoplist route goes to writing, or closes when the shop
                                // is gone since the list was shown. Otherwise a shown
                                // list is refreshed in place, a shown writing page goes back to
                                // the list, and with no fragment pageCode is used.
                                if (intent.getStringExtra("from").equals("shoplist")) {
                                    if (estimatingShopKey == null)
                                        finish();
                                    else
                                        callFragment(2);
                                } else {
                                    // Fragments are matched by fully qualified class name, so
                                    // renaming or moving EstimateP1 or EstimateP2 changes which
                                    // branch runs.
                                    if (fr != null && fr.getClass().getName().equals("com.jalvafen.sofaful.user.EstimateP1")) {
                                        ((EstimateP1) fr).setView();
                                        ((EstimateP1) fr).setClickListener();
                                    } else if (fr != null && fr.getClass().getName().equals("com.jalvafen.sofaful.user.EstimateP2"))
                                        callFragment(1);
                                    else
                                        callFragment(pageCode);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                progressloading.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        progressloading.dismiss();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressloading.dismiss();
            }
        });
    }

    /**
     * Rereads the referral once, resets every list and the estimating fields to the same starting
     * state as setData, then runs readShopDB again. A missing referral or a cancelled read leaves
     * the current data untouched.
     */
    public void resetData(){ // 평가 데이터를 새로 받아 다시 읽기
        FirebaseDatabase.getInstance().getReference("ReferralDatas").child(RFkey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()) {
                    RFdata = dataSnapshot.getValue(ReferralData.class);
                    estimatingShop = new SellerData("");
                    estimatingShopKey = new MatchingShopData();
                    estimatingChatRoomKey = "";
                    // The lists are cleared in place rather than recreated, so existing references
                    // to them see the cleared contents.
                    shopDataset.clear();
                    shopKeyset.clear();
                    shopKeyset_original.clear();
                    mathingChatRoomKeyset.clear();
                    matchingChatRoomKeyset_original.clear();
                    matchingPushTokenset.clear();
                    shopKeyset = RFdata.getMatchingShopKey();
                    shopKeyset_original.addAll(RFdata.getMatchingShopKey());

                    readShopDB();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
