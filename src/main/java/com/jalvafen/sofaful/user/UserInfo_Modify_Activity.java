/*
 * Lets the signed-in user edit their nickname and event-alarm agreement, then writes the
 * UserInformClass back to Users/<uid>. The user object, address, address detail and two switch
 * flags arrive as intent extras. Saving needs the three required boxes checked and a name with a
 * non-space character, then a confirming dialog; the updated user returns to the caller as the
 * result. While started, the screen watches the user's node and finishes with "removeOtherDevice"
 * if it disappears. onStart/onStop share MainFrameActivity.stoptime for restart after idling, and
 * num_activity rises in onCreate and falls in onDestroy.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.UserInformClass;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;

public class UserInfo_Modify_Activity extends AppCompatActivity implements View.OnClickListener {


    public Button btn_back;
    public Button btn_modify;
    public ImageButton btn_term1;
    public ImageButton btn_term2;
    public EditText et_name;
    public TextView tv_email;

    public CheckBox[] checkBoxes;

    DatabaseReference userStateRef = null;

    UserInformClass user;

    String address = "";
    String address_detail = "";

    boolean[] switches = {false, false};

    CustomDialog dialog;

    Customloading progressloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user_info_modify);
        // Shared count of open activities; each increment here is matched by the decrement in
        // onDestroy.
        MainFrameActivity.num_activity++;

        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (MainFrameActivity.stoptime != null) {
            Date nowTime = new Date(System.currentTimeMillis());
            long diffMin = (nowTime.getTime() - MainFrameActivity.stoptime.getTime()) / (60 * 1000);

            if (diffMin >= MainFrameActivity.CHECK_STOP_TIME_MIN) {
                MainFrameActivity.restartApp(this);
            } else {
                MainFrameActivity.stoptime = null;
            }
        }


        // The null check keeps at most one listener attached; onStop removes it and nulls the
        // reference so the next onStart attaches a fresh one.
        if(userStateRef == null){
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());

        if(userStateRef != null){
            userStateRef.removeEventListener(userDataStateListener);
            userStateRef = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing stoptime after onStop set it means the screen shown after this one closes does
        // not treat this screen's stop as idle time.
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;

    }


    public void setData()
    {
        progressloading = new Customloading(this);

        btn_back = (Button)findViewById(R.id.user_modify_back_btn);
        btn_modify = (Button)findViewById(R.id.user_modify_finish_btn);
        btn_term1 = (ImageButton)findViewById(R.id.btn_term1);
        btn_term1.setOnClickListener(this);
        btn_term2 = (ImageButton)findViewById(R.id.btn_term2);
        btn_term2.setOnClickListener(this);
        tv_email = (TextView)findViewById(R.id.user_modify_email_tv);
        et_name = (EditText)findViewById(R.id.user_modify_name_et);

        // Indices 0–2 are the required agreements, 3 is the event agreement, and 4 is the "all"
        // box.
        checkBoxes = new CheckBox[5];
        checkBoxes[0] = (CheckBox)findViewById(R.id.user_modify_check1);
        checkBoxes[1] = (CheckBox)findViewById(R.id.user_modify_check2);
        checkBoxes[2] = (CheckBox)findViewById(R.id.user_modify_check3);
        checkBoxes[3] = (CheckBox)findViewById(R.id.user_modify_event_check);
        checkBoxes[4] = (CheckBox)findViewById(R.id.user_modify_all_check);

        btn_back.setOnClickListener(this);
        btn_modify.setOnClickListener(this);

        // Only the four individual boxes get agreeListener; the "all" box has its own listener
        // that copies its new state onto all four.
        for(int i = 0; i < 4; i++)
        {
            checkBoxes[i].setOnClickListener(agreeListener);
        }

        checkBoxes[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxes[4].isChecked())
                {
                    for(int i = 0; i < 4; i++)
                    {
                        checkBoxes[i].setChecked(true);
                    }
                }
                else
                {
                    for(int i = 0; i < 4; i++)
                    {
                        checkBoxes[i].setChecked(false);
                    }
                }
            }
        });


        // Precondition: the "userdata" extra must be present, since user.email is read below;
        // missing address extras leave these fields null.
        user = (UserInformClass)getIntent().getSerializableExtra("userdata");
        address = getIntent().getStringExtra("address");
        address_detail = getIntent().getStringExtra("address_detail");
        switches[0] = getIntent().getBooleanExtra("switch1", false);
        switches[1] = getIntent().getBooleanExtra("switch2", false);


        tv_email.setText(user.email);
        et_name.setText(user.name);
        // The required boxes start checked; the event and "all" boxes start checked only when
        // switch2 is set, and switch2 is not used again.
        checkBoxes[0].setChecked(true);
        checkBoxes[1].setChecked(true);
        checkBoxes[2].setChecked(true);

        if(switches[1]){
            checkBoxes[3].setChecked(true);
            checkBoxes[4].setChecked(true);
        }

    }


    @Override
    public void onClick(View v) {
        Intent i ;
        switch(v.getId())
        {
            case R.id.btn_term1:
                i = new Intent(this, TermsActivity.class);
                i.putExtra("term_num",0);
                startActivity(i);
                break;
            case R.id.btn_term2:
                i = new Intent(this, TermsActivity.class);
                i.putExtra("term_num",1);
                startActivity(i);
                break;
            case R.id.user_modify_back_btn :
                // Returns the user object as received, because edits are applied to it only inside
                // setResult().
                setResult(Activity.RESULT_OK, new Intent().putExtra("userdata", user));
                finish();
                break;
            case R.id.user_modify_finish_btn :
                if(checkNecessary())
                {
                    // The first listener only dismisses the dialog; the second dismisses it and
                    // saves through setResult().
                    dialog = new CustomDialog(this,"회원 정보를 수정하시겠습니까?","취소","확인",checkNecessaryListener, new View.OnClickListener(){
                        @Override
                        public void onClick(View view){
                            dialog.dismiss();
                            setResult();
                        }
                    },1);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Overload with no arguments, separate from Activity.setResult(int, Intent); it copies the
     * form into user and issues the writes.
     */
    public void setResult()
    {
        progressloading.show();

        user.name = et_name.getText().toString();

        // The stored delivery address is replaced only when empty, but the address detail is
        // always overwritten with the extra, even if that extra was null.
        if(user.delivery_address == null || user.delivery_address.equals(""))
            user.delivery_address = address;
        user.delivery_address_detail = address_detail;

        user.matching_nodification = switches[0];
        if(checkBoxes[3].isChecked())
            user.event_alarm = true;
        else
            user.event_alarm = false;

        // setValue is issued without a completion listener, so the loading indicator is dismissed
        // and the success dialog shown right after the writes are queued.
        FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).setValue(user);

        if(user.event_alarm){
            // A WrittenTime is stored only when the event alarm is on; turning it off removes
            // nothing here.
            FirebaseDatabase.getInstance().getReference("Event_Agree_Time").child(FirebaseAuth.getInstance().getUid()).setValue(new WrittenTime());
        }


        progressloading.dismiss();
        dialog = new CustomDialog(this,"회원 정보 수정 완료.","확인",finishListener,1);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Returns the edited user under "userdata", the same key the caller supplied it with.
     */
    View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("userdata", user);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }
    };

    // The system back key is ignored; the screen is left via its own back button.
    @Override
    public void onBackPressed() {
    }

    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dialog.dismiss();

        }
    };

    /**
     * Any individual toggle first clears "all", then re-checks it only when all four boxes are
     * checked. Example: with boxes 0–3 checked, unchecking box 2 clears "all" and it stays
     * cleared.
     */
    View.OnClickListener agreeListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(checkBoxes[4].isChecked())
                checkBoxes[4].setChecked(false);
            if(checkBoxes[0].isChecked() && checkBoxes[1].isChecked() && checkBoxes[2].isChecked() && checkBoxes[3].isChecked())
                checkBoxes[4].setChecked(true);
        }
    };

    /**
     * An unchecked required box returns false with no dialog. The name test drops only ' '
     * characters, so "  " becomes "" and fails with a dialog, "a b" becomes "ab" and passes, and a
     * tab alone passes; the saved name is the raw text, not the stripped one.
     */
    public boolean checkNecessary(){
        if(!checkBoxes[0].isChecked())
            return false;
        if(!checkBoxes[1].isChecked())
            return false;
        if(!checkBoxes[2].isChecked())
            return false;

        String temp_user_name = et_name.getText().toString();

        ArrayList<Character> temp_user_arraylist = new ArrayList<Character>();

        for(int i=0; i<temp_user_name.length(); i++)
        {
            if(temp_user_name.charAt(i) != ' ')
            {
                temp_user_arraylist.add(temp_user_name.charAt(i));
            }
        }

        temp_user_name = "";

        for(int i=0; i<temp_user_arraylist.size(); i++){

            temp_user_name += temp_user_arraylist.get(i);

        }

        if(temp_user_name.equals(""))
        {
            dialog = new CustomDialog(this,"별명을 입력해 주세요.","확인",checkNecessaryListener,1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return false;
        }

        return true;
    }



    /**
     * Attaching delivers the node's current value at once and again on each change, so a user node
     * that is already gone closes the screen on the first callback.
     */
    ValueEventListener userDataStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(!dataSnapshot.exists()){

                setResult(Activity.RESULT_OK, new Intent().putExtra("removeOtherDevice",true));
                finish();

            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };


}
