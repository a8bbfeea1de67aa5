/*
 * Shows a tag picker for one sofa entry and returns the chosen tags to the calling screen. The
 * seller picks either publicity tags, or item, location and material tags with a price range and
 * an optional name. getTagData reads the "data" bundle and restores the earlier checks through
 * setCheckBoxFromData. The click listeners keep checkBoxCnt and the mode flag in step by locking
 * whichever group is not in use. onClickRegisterButton validates the input, rebuilds the four maps
 * from the boxes and finishes with a result bundle. Two Firebase listeners, attached in
 * onCreate/onStart and detached in onStop, close the screen when the user or shop record changes
 * or disappears.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvafen.sofaful.user.Utils.NumberTextWatcher;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.TempCategoryData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class SofaTagRegisterActivity extends AppCompatActivity {

    /**
     * Holds this screen so the anonymous shop listener can use it as the Intent context when it
     * launches MainFrameActivity.
     */
    SofaTagRegisterActivity activity;

    ImageButton backButton;
    TextView registerTextView;

    /**
     * mode is compared only against these two values, so PUBLICITY is true and ITEM is false; an
     * unset mode therefore starts as ITEM.
     */
    private static final boolean PUBLICITY = true;
    private static final boolean ITEM = false;

    boolean mode;
    /**
     * Each array size matches its loop bound in initView and the number of layout ids generated
     * for that group, such as publicityCheckBox1 to publicityCheckBox3.
     */
    private CheckBox[] publicityCheckBoxList = new CheckBox[3];
    private CheckBox[] itemCheckBoxList = new CheckBox[9];
    private CheckBox[] locationCheckBoxList = new CheckBox[16];
    private CheckBox[] materialCheckBoxList = new CheckBox[8];

    private EditText minPriceEditText, maxPriceEditText, nameEditText;
    /**
     * Counts checked boxes across all groups. The first check from 0 locks the opposite group, and
     * the uncheck that brings it back to 0 unlocks it.
     */
    private int checkBoxCnt = 0;

    /**
     * Read from the bundle key "pos" and sent back unchanged under the same key, so the caller can
     * match the result to its entry.
     */
    private int position = -1;
    TempCategoryData tempCategoryData;
    private SellerData SD;
    private UserInformClass UI;

    /**
     * Stay null until getPriceDataFromEditText parses both fields. They are set back to null when
     * the result holds publicity tags.
     */
    Long minPrice = null, maxPrice = null;

    /**
     * These maps are first filled from TempCategoryData to restore checks. getDataFromCheckBox
     * replaces them on register, with keys of the form "s" plus the box index.
     */
    HashMap<String, String> category_intro;
    HashMap<String, String> category_sort;
    HashMap<String, String> category_place;
    HashMap<String, String> category_material;
    String sofaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sofa_tag_register);

        activity = this;

        if (Utils.isMoreThanSDK(21))
            getWindow().setStatusBarColor(getResources().getColor(R.color.subbackground));

        initView();
        getTagData();

        // SD absent from the intent means a new seller record is built from the signed-in uid.
        // Only an existing SD with a UI attaches the shop listener here; onStop detaches it and
        // onStart attaches it again.
        if (SD == null) {
            SD = new SellerData(FirebaseAuth.getInstance().getUid());
        } else {
            if (UI != null) {
                if(shopReference == null) {
                    shopReference = FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(UI.shop_key);
                    isChanged = true;
                    shopReference.addValueEventListener(shopdataListener);
                }
            }
        }
    }

    DatabaseReference userStateRef = null;
    DatabaseReference shopReference = null;
    boolean isChanged = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Minutes away are the elapsed milliseconds divided by 60000 with integer division, so
        // 299,999 ms counts as 4. Reaching CHECK_STOP_TIME_MIN restarts the app; otherwise the
        // stamp is cleared.
        if(MainFrameActivity.stoptime != null){
            Date date = new Date(System.currentTimeMillis());
            long diffTime = ((date.getTime() - MainFrameActivity.stoptime.getTime()) / 60000);
            if(diffTime >= MainFrameActivity.CHECK_STOP_TIME_MIN) {
                MainFrameActivity.restartApp(this);
            } else {
                MainFrameActivity.stoptime = null;
            }
        }

        // The null check stops a second listener being attached. onStop clears the reference, so
        // each onStart after a stop attaches one again.
        if(userStateRef == null){
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }

        // Only a screen opened with an SD in its bundle watches the shop record. isChanged is set
        // first so that the listener's initial callback is ignored.
        if(shopReference == null && UI != null && getIntent().getBundleExtra("data").getSerializable("SD") != null) {
            shopReference = FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(UI.shop_key);
            isChanged = true;
            shopReference.addValueEventListener(shopdataListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stamps the moment this screen stops. onStart of the next resumed screen measures the
        // time away from it.
        MainFrameActivity.stoptime =  new Date(System.currentTimeMillis());
        if(userStateRef != null) {
            userStateRef.removeEventListener(userDataStateListener);
            userStateRef = null;
        }
        if(shopReference != null) {
            shopReference.removeEventListener(shopdataListener);
            shopReference = null;
        }
    }

    /**
     * If the user's record is gone, the screen returns RESULT_OK with removeOtherDevice set to
     * true and closes.
     */
    ValueEventListener userDataStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(!dataSnapshot.exists()){
                System.out.println("baseframe 유저스테이트리스너 "  + dataSnapshot.exists());
                Intent intent = new Intent();
                intent.putExtra("removeOtherDevice",true);
                setResult(RESULT_OK,intent);
                finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * The first snapshot after attaching only clears isChanged. A later callback while the record
     * still exists returns removeOtherDevice, opens MainFrameActivity with fromRegister and closes
     * this screen. A missing record closes it the same way as the user listener does.
     */
    ValueEventListener shopdataListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists()){
                if(!isChanged){
                    setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                    Intent successIntent = new Intent(activity, MainFrameActivity.class);
                    successIntent.putExtra("fromRegister", true);
                    startActivity(successIntent);

                    finish();
                }
                else if(isChanged){
                    isChanged = false;
                }
            }
            else{
                Intent intent = new Intent();
                intent.putExtra("removeOtherDevice",true);
                setResult(RESULT_OK,intent);
                finish();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * The four loops fill the four arrays in the same way. Each box is found by a generated id
     * name, its button drawable is replaced by an empty StateListDrawable, and checkbox_style is
     * drawn 20dp square on its left with 10dp padding.
     */
    private void initView() {

        for (int i = 0; i < 3; i++) {
            final int cur = i;
            String id = "publicityCheckBox" + (i + 1);
            Drawable drawable = getResources().getDrawable(R.drawable.checkbox_style);
            drawable.setBounds(0, 0, (int) Utils.dpToPx(SofaTagRegisterActivity.this, 20), (int) Utils.dpToPx(SofaTagRegisterActivity.this, 20));
            int resID = getResources().getIdentifier(id, "id", getPackageName());
            publicityCheckBoxList[i] = (CheckBox) findViewById(resID);
            publicityCheckBoxList[i].setButtonDrawable(new StateListDrawable());
            publicityCheckBoxList[i].setCompoundDrawables(drawable, null, null, null);
            publicityCheckBoxList[i].setCompoundDrawablePadding((int) Utils.dpToPx(SofaTagRegisterActivity.this, 10));
            publicityCheckBoxList[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A publicity check made while the count is 0 locks the item, location and
                    // material boxes and empties the price fields. The uncheck that returns the
                    // count to 0 unlocks them.
                    if (publicityCheckBoxList[cur].isChecked() && checkBoxCnt == 0)
                        blockAnotherCategory();

                    if (publicityCheckBoxList[cur].isChecked())
                        checkBoxCnt += 1;
                    else {
                        checkBoxCnt -= 1;
                        if (checkBoxCnt == 0)
                            unblockAnotherCategory();
                    }
                }
            });
        }

        for (int i = 0; i < 9; i++) {
            final int cur = i;
            String id = "itemCheckBox" + (i + 1);
            int resID = getResources().getIdentifier(id, "id", getPackageName());
            Drawable drawable = getResources().getDrawable(R.drawable.checkbox_style);
            drawable.setBounds(0, 0, (int) Utils.dpToPx(SofaTagRegisterActivity.this, 20), (int) Utils.dpToPx(SofaTagRegisterActivity.this, 20));
            itemCheckBoxList[i] = (CheckBox) findViewById(resID);
            itemCheckBoxList[i].setButtonDrawable(new StateListDrawable());
            itemCheckBoxList[i].setCompoundDrawables(drawable, null, null, null);
            itemCheckBoxList[i].setCompoundDrawablePadding((int) Utils.dpToPx(SofaTagRegisterActivity.this, 10));
            itemCheckBoxList[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Item, location and material boxes all lock the publicity boxes on the first
                    // check from 0. Boxes that are not clickable cannot change the count, so only
                    // the active side moves it.
                    if (itemCheckBoxList[cur].isChecked() && checkBoxCnt == 0)
                        blockPublicityCategory();

                    if (itemCheckBoxList[cur].isChecked())
                        checkBoxCnt += 1;
                    else {
                        checkBoxCnt -= 1;
                        if (checkBoxCnt == 0)
                            unblockPublicityCategory();
                    }
                }
            });
        }

        for (int i = 0; i < 16; i++) {
            final int cur = i;
            String id = "locationCheckBox" + (i + 1);
            int resID = getResources().getIdentifier(id, "id", getPackageName());
            Drawable drawable = getResources().getDrawable(R.drawable.checkbox_style);
            drawable.setBounds(0, 0, (int) Utils.dpToPx(SofaTagRegisterActivity.this, 20), (int) Utils.dpToPx(SofaTagRegisterActivity.this, 20));
            locationCheckBoxList[i] = (CheckBox) findViewById(resID);
            locationCheckBoxList[i].setButtonDrawable(new StateListDrawable());
            locationCheckBoxList[i].setCompoundDrawables(drawable, null, null, null);
            locationCheckBoxList[i].setCompoundDrawablePadding((int) Utils.dpToPx(SofaTagRegisterActivity.this, 10));
            locationCheckBoxList[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locationCheckBoxList[cur].isChecked() && checkBoxCnt == 0)
                        blockPublicityCategory();

                    if (locationCheckBoxList[cur].isChecked())
                        checkBoxCnt += 1;
                    else {
                        checkBoxCnt -= 1;
                        if (checkBoxCnt == 0)
                            unblockPublicityCategory();
                    }
                }
            });
        }

        for (int i = 0; i < 8; i++) {
            final int cur = i;
            String id = "materialCheckBox" + (i + 1);
            int resID = getResources().getIdentifier(id, "id", getPackageName());
            Drawable drawable = getResources().getDrawable(R.drawable.checkbox_style);
            drawable.setBounds(0, 0, (int) Utils.dpToPx(SofaTagRegisterActivity.this, 20), (int) Utils.dpToPx(SofaTagRegisterActivity.this, 20));
            materialCheckBoxList[i] = (CheckBox) findViewById(resID);
            materialCheckBoxList[i].setButtonDrawable(new StateListDrawable());
            materialCheckBoxList[i].setCompoundDrawables(drawable, null, null, null);
            materialCheckBoxList[i].setCompoundDrawablePadding((int) Utils.dpToPx(SofaTagRegisterActivity.this, 10));
            materialCheckBoxList[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (materialCheckBoxList[cur].isChecked() && checkBoxCnt == 0)
                        blockPublicityCategory();

                    if (materialCheckBoxList[cur].isChecked())
                        checkBoxCnt += 1;
                    else {
                        checkBoxCnt -= 1;
                        if (checkBoxCnt == 0)
                            unblockPublicityCategory();
                    }
                }
            });
        }

        minPriceEditText = (EditText) findViewById(R.id.sofa_tag_min_price_edittext);
        maxPriceEditText = (EditText) findViewById(R.id.sofa_tag_max_price_edittext);
        nameEditText = (EditText) findViewById(R.id.sofa_tag_name_edittext);

        // Limits the name length. Each price field gets its own NumberTextWatcher; commas are
        // stripped again when the prices are parsed.
        setNameEditText();
        minPriceEditText.addTextChangedListener(new NumberTextWatcher(minPriceEditText));
        maxPriceEditText.addTextChangedListener(new NumberTextWatcher(maxPriceEditText));

        backButton = (ImageButton) findViewById(R.id.sofa_tag_register_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registerTextView = (TextView) findViewById(R.id.sofa_tag_register_textview);
        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRegisterButton();
            }
        });
    }

    private void setNameEditText() {
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Measures the text as EUC-KR bytes, where a Hangul syllable takes 2 bytes and
                    // ASCII takes 1, so 15 syllables reach the 30-byte limit. Each delete edits
                    // the Editable and re-enters this callback, so trimming repeats while the text
                    // is still over the limit.
                    if (s.toString().getBytes("euc-kr").length > 30) {
                        s.delete(s.length() - 2, s.length() - 1);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The intent must carry a "data" bundle holding a TempCategoryData under "data". getInt
     * returns 0 when "pos" is absent, so the -1 default is replaced either way.
     */
    private void getTagData() {

        Bundle bundle = this.getIntent().getBundleExtra("data");
        position = bundle.getInt("pos");

        tempCategoryData = (TempCategoryData) bundle.getSerializable("data");
        SD = (SellerData) bundle.getSerializable("SD");
        UI = (UserInformClass) bundle.getSerializable("UI");

        // Runs after initView, because restoring checks needs the arrays filled and the price
        // fields found.
        setCheckBoxFromData();

        setName();

    }

    /**
     * If intro tags exist, only they are restored and the other groups are locked. Otherwise each
     * non-empty group is restored and the publicity boxes are locked. setChecked does not fire the
     * click listeners, so the count is raised here, once per key.
     */
    private void setCheckBoxFromData() {

        category_intro = tempCategoryData.getCategory_intro();
        category_sort = tempCategoryData.getCategory_sort();
        category_place = tempCategoryData.getCategory_place();
        category_material = tempCategoryData.getCategory_material();

        if (category_intro != null && category_intro.size() > 0) {
            for (String i : category_intro.keySet()) {
                setCheckBoxFromData(0, i);

                checkBoxCnt += 1;
            }

            blockAnotherCategory();
        } else {

            if (category_sort != null && category_sort.size() > 0) {
                for (String i : category_sort.keySet()) {
                    setCheckBoxFromData(1, i);

                    checkBoxCnt += 1;
                }
                blockPublicityCategory();
            }

            if (category_place != null && category_place.size() > 0) {
                for (String i : category_place.keySet()) {
                    setCheckBoxFromData(2, i);

                    checkBoxCnt += 1;
                }
                blockPublicityCategory();
            }

            if (category_material != null && category_material.size() > 0) {
                for (String i : category_material.keySet()) {
                    setCheckBoxFromData(3, i);

                    checkBoxCnt += 1;
                }
                blockPublicityCategory();
            }
        }
    }

    private void setName() {
        String str = tempCategoryData.getSf_name();

        if (str != null)
            nameEditText.setText(str);
    }

    private void setCheckBoxFromData(int category, String i) {
        // Drops the first character of the key and parses the rest as the box index, so "s4"
        // becomes 4, the fifth box. Category 0 to 3 picks the publicity, item, location or
        // material array.
        int index = Integer.parseInt(i.substring(1));

        switch (category) {
            case 0:
                publicityCheckBoxList[index].setChecked(true);
                break;
            case 1:
                itemCheckBoxList[index].setChecked(true);
                break;
            case 2:
                locationCheckBoxList[index].setChecked(true);
                break;
            case 3:
                materialCheckBoxList[index].setChecked(true);
                break;
        }
    }

    /**
     * One loop up to 16, the location count, covers the shorter item and material arrays through
     * the i < 9 and i < 8 guards. Publicity mode also clears and disables both price fields.
     */
    private void blockAnotherCategory() {
        for (int i = 0; i < 16; i++) {
            if (i < 9)
                itemCheckBoxList[i].setClickable(false);
            if (i < 8)
                materialCheckBoxList[i].setClickable(false);
            locationCheckBoxList[i].setClickable(false);
        }

        blockEditText();

        mode = PUBLICITY;
    }

    /**
     * Returns to ITEM mode and makes the price fields editable again.
     */
    private void unblockAnotherCategory() {
        for (int i = 0; i < 16; i++) {
            if (i < 9)
                itemCheckBoxList[i].setClickable(true);
            if (i < 8)
                materialCheckBoxList[i].setClickable(true);
            locationCheckBoxList[i].setClickable(true);
        }

        mode = ITEM;
        unBlockEditText();
    }

    /**
     * Choosing any item, location or material tag switches the mode to ITEM and re-enables price
     * input.
     */
    private void blockPublicityCategory() {
        for (int i = 0; i < 3; i++)
            publicityCheckBoxList[i].setClickable(false);

        mode = ITEM;
        unBlockEditText();
    }


    /**
     * Leaves mode as ITEM, so price input stays required on register even when no tag is checked.
     */
    private void unblockPublicityCategory() {
        for (int i = 0; i < 3; i++)
            publicityCheckBoxList[i].setClickable(true);

        unBlockEditText();
    }

    /**
     * Clearing the text and hints leaves publicity mode with no price shown. Both fields lose
     * focusability so they cannot be typed into.
     */
    private void blockEditText() {
        minPriceEditText.setText("");
        maxPriceEditText.setText("");
        minPriceEditText.setHint("");
        maxPriceEditText.setHint("");

        minPriceEditText.setCursorVisible(false);
        minPriceEditText.setFocusable(false);
        maxPriceEditText.setCursorVisible(false);
        maxPriceEditText.setFocusable(false);
    }

    /**
     * setFocusable(false) also turns off focus in touch mode on Android, so that flag is restored
     * here too; without it a tap could not focus the fields.
     */
    private void unBlockEditText() {
        minPriceEditText.setHint("최저 가격");
        maxPriceEditText.setHint("최고 가격");

        minPriceEditText.setCursorVisible(true);
        minPriceEditText.setFocusable(true);
        maxPriceEditText.setCursorVisible(true);
        maxPriceEditText.setFocusable(true);

        minPriceEditText.setFocusableInTouchMode(true);
        maxPriceEditText.setFocusableInTouchMode(true);
    }

    /**
     * Rejects more than 6 checked boxes first. In ITEM mode it then requires both prices and
     * checks the price ratio and order. It rebuilds the maps from the boxes, requires every
     * non-publicity group to have a tag, and returns the bundle with RESULT_OK.
     */
    private void onClickRegisterButton() {
        // 저장된 checkBox 개수를 검사한다.
        if (checkBoxCnt > 6) {
            showTagNumNotCorrectDialog();
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        if (mode == ITEM && !getPriceDataFromEditText()) {
            showCheckPriceDialog();
        } else {
            if (mode == ITEM) {
                // The ratio check runs first. With min 100,000, a max of 400,000 passes because
                // 400,000 is not below 400,000, but 450,000 is rejected. With min 100 and max 50
                // the ratio check passes and the next check rejects it.
                if (minPrice * 4 < maxPrice) {
                    Log.d("[MIN, MAX]", minPrice + ", " + maxPrice);
                    showPriceNotCorrectDialog();
                    return;
                } else if (minPrice > maxPrice) {
                    showLowestPriceHigherThanHighestPriceDialog();
                    return;
                }
            }

            // Rebuilding the maps from the current boxes must come before isTagValid, which reads
            // their sizes.
            getNameFromEditText();
            getDataFromCheckBox();
            if (mode == ITEM) {
                switch (isTagValid()) {

                    case 1:
                        showEachCategoryHasTagDialog("항목");
                        return;
                    case 2:
                        showEachCategoryHasTagDialog("장소");
                        return;
                    case 3:
                        showEachCategoryHasTagDialog("소재");
                        return;
                }
            }

            if (category_intro != null && category_intro.size() > 0) {
                bundle.putSerializable("category_intro", category_intro);

                // Publicity results carry no price range, even if prices were parsed earlier.
                maxPrice = minPrice = null;
            } else {
                // The three item-side maps are always put, including any empty ones.
                bundle.putSerializable("category_sort", category_sort);
                bundle.putSerializable("category_place", category_place);
                bundle.putSerializable("category_material", category_material);
            }

            bundle.putSerializable("minPrice", minPrice);
            bundle.putSerializable("maxPrice", maxPrice);
            bundle.putSerializable("sfName", sofaName);
            bundle.putInt("pos", position);

            intent.putExtra("data", bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // 항목, 장소, 소재는 최소하나씩 tag가 있어야 함
    // return가 몇번째 태그인지 알려줌
    private int isTagValid() {
        // Groups are checked in a fixed order: item, then location, then material. Only the first
        // empty group is reported. The maps are non-null here because getDataFromCheckBox has just
        // built them.
        if (category_sort.size() == 0) {
            return 1;
        }
        if (category_place.size() == 0) {
            return 2;
        }
        if (category_material.size() == 0) {
            return 3;
        }

        return 0;
    }

    private void showEachCategoryHasTagDialog(String str) {
        // The shared dialog field lets the button listener dismiss the dialog it belongs to. Calls
        // with one message line pass 1, and calls with two lines pass 2.
        dialog = new CustomDialog(this, str + "를 입력해 주세요.", "확인",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                }, 1);

        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void showPriceNotCorrectDialog() {
        // Two-line message, so the last argument is 2.
        dialog = new CustomDialog(this, "최대 가격은 최소 가격 4배 이상", "입력 불가능합니다.", "확인",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 2);

        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void showTagNumNotCorrectDialog() {
        // Shown when more than 6 boxes are checked; register stops before any other check.
        dialog = new CustomDialog(this, "태그 선택은 6개까지 가능합니다.", "확인",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                }, 1);

        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void showLowestPriceHigherThanHighestPriceDialog() {
        // Two-line message for a minimum price above the maximum, again passing 2.
        dialog = new CustomDialog(this, "최대 가격이 최소 가격보다", "적을 수 없습니다.", "확인",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                }, 2);

        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void getNameFromEditText() {
        String str = nameEditText.getText().toString();

        // An empty name becomes null rather than "", so the result shows when no name was given.
        if (str.equals(""))
            sofaName = null;
        else
            sofaName = str;
    }

    /**
     * Builds four new maps on every call. If any publicity box is checked, it returns after the
     * third publicity box and leaves the other three maps empty. Otherwise each group is read in
     * one loop sized to the 16 location boxes.
     */
    private void getDataFromCheckBox() {

        category_intro = new HashMap<>();
        category_sort = new HashMap<>();
        category_place = new HashMap<>();
        category_material = new HashMap<>();

        boolean check = false;

        for (int i = 0; i < 3; i++) {
            if (publicityCheckBoxList[i].isChecked()) {
                category_intro.put(getKeyFromCheckBox(i), getIntroFromCheckBox(i));

                check = true;
            }

            // The return waits until i is 2 so that all three publicity boxes are read before
            // stopping.
            if (i == 2 && check) {
                return;
            }
        }

        for (int i = 0; i < 16; i++) {
            if (i < 9 && itemCheckBoxList[i].isChecked()) {
                category_sort.put(getKeyFromCheckBox(i), getSortValueFromCheckBox(i));
            }

            if (locationCheckBoxList[i].isChecked()) {
                category_place.put(getKeyFromCheckBox(i), getPlaceValueFromCheckBox(i));
            }

            if (i < 8 && materialCheckBoxList[i].isChecked()) {
                category_material.put(getKeyFromCheckBox(i), getMaterialValueFromCheckBox(i));
            }
        }
    }

    // 가격 값을 가지고 옮
    private boolean getPriceDataFromEditText() {
        String spMin = minPriceEditText.getText().toString();
        String spMax = maxPriceEditText.getText().toString();

        // Either field left empty returns false, which shows the price prompt. Commas are removed
        // before parsing, so "120,000" becomes 120000.
        if (spMin.equals("") || spMax.equals(""))
            return false;

        minPrice = Long.parseLong(spMin.replace(",", ""));
        maxPrice = Long.parseLong(spMax.replace(",", ""));

        return true;
    }

    private void showCheckPriceDialog() {
        dialog = new CustomDialog(this, "가격을 입력해 주세요.", "확인",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 1);

        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Holds the most recently shown dialog so the dismiss listeners can reach it.
     */
    CustomDialog dialog;

    // key 값 생성, checkBox들의 value에 접근 (hashmap은 key + value값으로 이루어져 있기 때문)
    private String getKeyFromCheckBox(int i) {
        // Index 3 gives "s3". setCheckBoxFromData reverses this by dropping the first character.
        String str = "s" + i;

        return str;
    }

    /**
     * The first entry of the string array is dropped, so box index i takes array entry i + 1; for
     * example, box 0 gets the array's second entry. The location and material lookups below do the
     * same.
     */
    private String getSortValueFromCheckBox(int i) {
        int reqID = R.array.category_sort;
        ArrayList<String> strList = new ArrayList<>(Arrays.asList(getResources().getStringArray(reqID)));
        strList.remove(0);
        String str = strList.get(i);

        return str;
    }

    /**
     * Location box i takes entry i + 1 of the category_place array.
     */
    private String getPlaceValueFromCheckBox(int i) {
        int reqID = R.array.category_place;
        ArrayList<String> strList = new ArrayList<>(Arrays.asList(getResources().getStringArray(reqID)));
        strList.remove(0);
        String str = strList.get(i);

        return str;
    }

    /**
     * Material box i takes entry i + 1 of the category_material array.
     */
    private String getMaterialValueFromCheckBox(int i) {
        int reqID = R.array.category_material;
        ArrayList<String> strList = new ArrayList<>(Arrays.asList(getResources().getStringArray(reqID)));
        strList.remove(0);
        String str = strList.get(i);

        return str;
    }

    /**
     * The three publicity boxes use fixed labels instead of a resource array. Any other index
     * returns an empty string.
     */
    private String getIntroFromCheckBox(int i) {
        String str = "";

        switch (i) {
            case 0:
                str = "소개글";
                break;
            case 1:
                str = "간판";
                break;
            case 2:
                str = "가게전경";
                break;
        }

        return str;
    }
}
