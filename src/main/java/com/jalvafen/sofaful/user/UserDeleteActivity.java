/*
 * Runs member deletion as a chain of dialogs and asynchronous Firebase callbacks: a confirm
 * dialog, then checkPassword, checkLicense and deleteUser, each moving on only when its check
 * passes. With a shop, deleteShopReferrals, deleteShopAds and the reads nested in it run in that
 * order before deleteUserData; without one, deleteUser goes straight to deleteUserData. Every step
 * reuses the single dialog field, and a listener on the member's Users node finishes the screen if
 * that node disappears while the screen is visible.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Date;

/**
 * Deletes the signed-in member. Takes "userdata" and "sellerdata" (null without a shop) and
 * returns RESULT_OK with "isDelete" (or "removeOtherDevice" when the member was removed
 * elsewhere). An e-mail member confirms the password, a member with a shop the business number.
 */
public class UserDeleteActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton btn_back;
    Button btn_delete;

    UserInformClass user;
    SellerData sellerData;
    CustomDialog dialog;
    Customloading progressloading;
    /**
     * Set once any banner or popup of the shop is removed; it decides whether every member's
     * num_alarm_seen is reset before the shop node goes.
     */
    boolean isDeletePopup = false;
    /**
     * True from deleteUser on, so a later onStart does not reattach the watchdog while this
     * screen's own removals are running.
     */
    boolean isDeleting = false;

    /**
     * Created lazily in onStart for the signed-in uid and then kept, so onStop detaches the same
     * listener that was attached.
     */
    DatabaseReference userStateRef = null;

    ValueEventListener userDataStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The listener also fires right after it is attached, so a node already missing closes
            // the screen at once; an existing node is ignored.
            if (!dataSnapshot.exists()) {
                setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                finish();
            }
        }

        // A cancelled read leaves the screen open.
        @Override
        public void onCancelled(DatabaseError databaseError) { }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user_delete);
        // Paired with the decrement in onDestroy, so the shared count rises and falls once per
        // instance.
        MainFrameActivity.num_activity++;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        progressloading = new Customloading(this, false);
        user = (UserInformClass) getIntent().getSerializableExtra("userdata");
        sellerData = (SellerData) getIntent().getSerializableExtra("sellerdata");
        btn_back = (ImageButton) findViewById(R.id.user_delete_back_btn);
        btn_delete = (Button) findViewById(R.id.user_delete_btn);
        btn_back.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Whole minutes in the background by integer division, e.g. 90 000 ms gives 1; at or past
        // CHECK_STOP_TIME_MIN the app restarts, below it the mark is cleared so the next start
        // does not count it again.
        if (MainFrameActivity.stoptime != null) {
            if ((new Date(System.currentTimeMillis()).getTime() - MainFrameActivity.stoptime.getTime()) / 60000 >= MainFrameActivity.CHECK_STOP_TIME_MIN)
                MainFrameActivity.restartApp(this);
            else MainFrameActivity.stoptime = null;
        }
        if (userStateRef == null) {
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
        }
        // Reattached on every start unless a deletion is running; during deletion the removal of
        // the member's own node would otherwise trip it and finish the screen early.
        if (!isDeleting) userStateRef.addValueEventListener(userDataStateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stamps the background time that the next screen's onStart compares against; onDestroy
        // clears it when this screen closes for good.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
        // Detached while hidden, so a removal can only finish the screen while it is visible.
        if (userStateRef != null) userStateRef.removeEventListener(userDataStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;
        // Closes a loading dialog still up when the screen is destroyed in the middle of a
        // request.
        if (progressloading.isShowing()) progressloading.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The back button and back key both return RESULT_OK with isDelete false, so the caller
        // tells a cancel from a deletion by the extra, not by the result code.
        setResult(RESULT_OK, new Intent().putExtra("isDelete", false));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_delete_back_btn:
                onBackPressed();
                break;
            case R.id.user_delete_btn:
                // A two-button dialog with code 1: cancel only dismisses it, confirm dismisses it
                // and starts the checks.
                dialog = new CustomDialog(this, "회원 탈퇴를 하시겠습니까?", "취소", "확인", checkNecessaryListener, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        checkPassword();
                    }
                }, 1);
                showDialog();
                break;
        }
    }

    /**
     * Firebase deletes an account only after a recent sign-in, so an e-mail member signs in again
     * as in UserModifyPWDActivity. Social members have no password here.
     */
    void checkPassword() {
        // A non-empty way_login marks a social sign-in, which skips the password prompt; an empty
        // one is an e-mail member.
        if (!user.way_login.equals("")) {
            checkLicense();
            return;
        }
        // This constructor's dialog provides et_pwd, which is read when confirm is pressed.
        dialog = new CustomDialog(this, checkNecessaryListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = dialog.et_pwd.getText().toString();
                // The dialog closes before the check, so an empty entry or a wrong password shows
                // its message in a fresh dialog.
                dialog.dismiss();
                if (pwd.equals("")) {
                    showMessage("비밀번호를 입력해 주세요.");
                    return;
                }
                progressloading.show();
                // Reauthenticates the current user with its own e-mail and the typed password;
                // only a success moves on to the license check.
                FirebaseAuth.getInstance().getCurrentUser().reauthenticate(EmailAuthProvider.getCredential(FirebaseAuth.getInstance().getCurrentUser().getEmail(), pwd))
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                progressloading.dismiss();
                                if (task.isSuccessful()) checkLicense();
                                else showMessage("비밀번호가 일치하지 않습니다.");
                            }
                        });
            }
        }, 1);
        showDialog();
    }

    /** A member with a shop confirms its business registration number (CustomDialog code 3). */
    void checkLicense() {
        // Without a shop there is nothing to confirm and no shop data to remove.
        if (sellerData == null) {
            deleteUser();
            return;
        }
        dialog = new CustomDialog(this, checkNecessaryListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored number has hyphens (SellerRegisterP1 formats it); the dialog takes digits.
                String license = dialog.et_license.getText().toString().replace("-", "");
                dialog.dismiss();
                // Both sides lose their hyphens, so an entry of 1234567890 matches a stored
                // 123-45-67890.
                if (license.equals(sellerData.getBasicData().getLicense_number().replace("-", ""))) deleteUser();
                else showMessage("사업자등록번호를 확인해 주세요.");
            }
        }, 3);
        showDialog();
    }

    void deleteUser() {
        // MainFrameActivity's badge listeners skip updates while this is set (setData2 clears
        // it), so the removal below doesn't read as a log-out from another device; this screen's
        // own watchdog stops for the same reason.
        getSharedPreferences("isDeleting", MODE_PRIVATE).edit().putBoolean("isDeleting", true).commit();
        isDeleting = true;
        if (userStateRef != null) userStateRef.removeEventListener(userDataStateListener);
        // Stays up through the chained reads and writes and is dismissed in deleteUserData's
        // completion callback.
        progressloading.show();
        if (sellerData != null) deleteShopReferrals(user.shop_key);
        else deleteUserData();
    }

    /**
     * The shop goes with its member ("회원 탈퇴 시 모든 정보가 삭제됩니다.", SellerRegisterP1). Open
     * referrals drop it as SellerRegisterP1.DeleteSettingReferrals does, closing with the reason
     * EstimationDeletedP shows for a seller who left ("user_deleted").
     */
    void deleteShopReferrals(final String shopKey) {
        FirebaseDatabase.getInstance().getReference("ReferralDatas").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    ReferralData referral = snapshot.getValue(ReferralData.class);
                    // Finished referrals are left untouched.
                    if (referral.isFinish) continue;
                    boolean isMatched = false, isLeft = false;
                    // One pass marks this shop deleted and notes whether any other shop is still
                    // live; e.g. shops A (this one) and B with B live gives matched and left, so
                    // only A's flag changes.
                    for (MatchingShopData shop : referral.getMatchingShopKey()) {
                        if (shop.shopKey.equals(shopKey)) {
                            shop.isDelete = true;
                            isMatched = true;
                        }
                        if (!shop.isDelete) isLeft = true;
                    }
                    // Referrals this shop never quoted are not rewritten.
                    if (!isMatched) continue;
                    // With no live shop left the referral also gets the closing reason; either way
                    // the whole referral is written back.
                    if (!isLeft) referral.reasonFinish = "user_deleted";
                    FirebaseDatabase.getInstance().getReference("ReferralDatas").child(snapshot.getKey()).setValue(referral);
                }
                // Runs once the loop has queued all its writes, not after they complete.
                deleteShopAds(shopKey);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });
    }

    /**
     * Removes the shop's banners, popups and recommendations as
     * SellerRegisterP1.DeleteSettingSellerData does (a removed ad sets every member's
     * num_alarm_seen to -1 so their apps read the ads again), then the shop itself: readers treat
     * a missing shop like a withdrawn one.
     */
    void deleteShopAds(final String shopKey) {
        FirebaseDatabase.getInstance().getReference("AdvertiseMent").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The Banner and Popup children are scanned alike for ads whose shopkey is this
                // shop.
                for (String part : new String[]{"Banner", "Popup"}) {
                    for (DataSnapshot ad : dataSnapshot.child(part).getChildren()) {
                        if (shopKey.equals(ad.child("shopkey").getValue(String.class))) {
                            FirebaseDatabase.getInstance().getReference("AdvertiseMent").child(part).child(ad.getKey()).removeValue();
                            isDeletePopup = true;
                        }
                    }
                }
                // Recommendations are read only after the ad pass, so isDeletePopup is settled by
                // the time it is checked below.
                FirebaseDatabase.getInstance().getReference("RecomShopData").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            if (shopKey.equals(ds.child("shopkey").getValue(String.class)))
                                FirebaseDatabase.getInstance().getReference("RecomShopData").child(ds.getKey()).removeValue();
                        }
                        // If no ad was removed, members' counters are left alone; the shop node
                        // goes and the member follows.
                        if (!isDeletePopup) {
                            FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(shopKey).removeValue();
                            deleteUserData();
                            return;
                        }
                        FirebaseDatabase.getInstance().getReference("userToken").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Each key under userToken is a member uid, as register writes it
                                // and deleteUserData removes it.
                                for (DataSnapshot ds : dataSnapshot.getChildren())
                                    FirebaseDatabase.getInstance().getReference("Users").child(ds.getKey()).child("num_alarm_seen").setValue(-1);
                                // The shop node is removed after the counter writes are queued,
                                // then the member follows as in the no-ad branch.
                                FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(shopKey).removeValue();
                                deleteUserData();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) { }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) { }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });
    }

    /** The member's own nodes, then the account (which signs it out). */
    void deleteUserData() {
        // The uid is taken first because the three removals below need it before the account
        // itself goes.
        String uid = FirebaseAuth.getInstance().getUid();
        FirebaseDatabase.getInstance().getReference("Users").child(uid).removeValue();
        FirebaseDatabase.getInstance().getReference("userToken").child(uid).removeValue();
        FirebaseDatabase.getInstance().getReference("Event_Agree_Time").child(uid).removeValue();
        // The database removals are only queued, not awaited; the dialog depends on the account
        // deletion alone.
        FirebaseAuth.getInstance().getCurrentUser().delete().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                progressloading.dismiss();
                // On failure the screen stays open behind a message asking the member to sign in
                // again and retry.
                if (!task.isSuccessful()) {
                    showMessage("회원 탈퇴에 실패했습니다. 다시 로그인한 후 시도해 주세요.");
                    return;
                }
                dialog = new CustomDialog(UserDeleteActivity.this, "회원 탈퇴가 완료되었습니다.", "확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setResult(RESULT_OK, new Intent().putExtra("isDelete", true));
                        finish();
                    }
                }, 1);
                // Not cancelable, so the only way on is its button, which returns isDelete true.
                dialog.setCancelable(false);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }

    void showMessage(String text) {
        // A one-button dialog with code 1 whose button only dismisses it.
        dialog = new CustomDialog(this, text, "확인", checkNecessaryListener, 1);
        showDialog();
    }

    void showDialog() {
        // Shared by the prompts: the back key may cancel them, and they are centred.
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Shared dismiss-only listener for cancel buttons and messages; it closes whatever dialog the
     * field holds, the last one built.
     */
    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };
}
