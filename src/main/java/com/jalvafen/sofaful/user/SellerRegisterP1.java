package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.BannerData;
import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.RecomShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.SellerRegisterData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.jalvafen.sofaful.user.model.vr_img_url;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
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

/**
 * Serves as the click listener for its own buttons and the activity's buttons, and as the key
 * listener for the five text fields. Every flow reaches the shared data through getActivity() cast
 * to BaseFrameActivity, so it must be hosted there.
 */
public class SellerRegisterP1 extends Fragment implements View.OnClickListener, View.OnKeyListener {

    ImageButton btn_back, btn_picture1, btn_picture2;
    Button btn_dup, btn_term1, btn_submit, btn_delete, btn_modify, btn_reset_address;
    TextView seller_address;
    LinearLayout layout_address_register;
    CheckBox check_agree;
    Spinner spinner_tellephone;
    private RadioButton showroomY, showroomN;
    private RadioGroup showroom_check;
    private RadioGroup newCheck;
    private RadioButton newCheckY, newCheckN;
    /**
     * Form fields by index: 0 business name, 1 license number, 2 representative name, 3 shop name,
     * 4 local phone number after the area code. checkNecessary, setResult, setData and both
     * watchers rely on this order.
     */
    ArrayList<EditText> et;
    /**
     * Holds the dialog currently shown. Listeners such as checkNecessaryListener dismiss whatever
     * was assigned here last, so each flow assigns a new CustomDialog before calling setDialog.
     */
    CustomDialog dialog;
    /**
     * Set to the compressed image's file URI after a pick; the submit path copies it into SRdata's
     * license data when it is not null.
     */
    Uri uri;
    private Customloading progressloading;


    /**
     * Last text written by the license watcher. The watcher skips a change equal to it, which
     * stops its own setText from reformatting again.
     */
    private String result = "";
    /**
     * Same role as result, for the phone watcher on field 4.
     */
    private String result2 = "";
    /**
     * Address chosen on the address screen or loaded from SRdata, held here until setResult copies
     * it into SRdata.
     */
    private String address = "";
    private String address_detail = "";
    /**
     * Full license number to save. It is kept apart from field 1 because an existing registration
     * shows a masked number there.
     */
    private String license_num = "";
    List<String> list_tel;
    /**
     * Coordinates stay null until they are loaded from SRdata or geocoded from a chosen address; a
     * failed geocode also sets them to null.
     */
    private Double longitude = null;
    private Double latitude = null;
    /**
     * Spinner entries. Position 0 is the prompt meaning no area code, and positions 1 ("02"), 18
     * ("070") and 19 ("010") get the longer phone length in the length filter, in watcher2 and in
     * checkNecessary.
     */
    String[] str_list_tel = {"지역번호", "02", "031", "032", "033", "041", "042", "043", "044", "051", "052",
                             "053", "054", "055", "061", "062", "063", "064", "070", "010"};
    /**
     * Lets the first spinner selection callback, fired when the spinner is set up, pass without
     * clearing a phone number loaded from SRdata.
     */
    boolean isFirstEnter = true;
    /**
     * Set when any banner or popup ad of this shop is removed during withdrawal; it decides
     * whether everyone's alarm counter is reset.
     */
    boolean isDeletePopup = false;

    /**
     * Compressed copy of the picked license image. It is removed when the back button is pressed
     * and when the fragment detaches.
     */
    File newImageFile = null;

    /**
     * Inflates the page layout and hands the root to setData, which does all wiring and
     * prefilling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_seller_register_p1, container, false);

        setData(view);

        return view;
    }

    /**
     * Binds widgets, registers listeners, and prefills the form from SRdata when editing. SRdata
     * must already hold a license data object, since its image URI is read unconditionally at the
     * end.
     */
    public void setData(View view){
        showroom_check = (RadioGroup) view.findViewById(R.id.showroom_check);
        showroomY = (RadioButton) view.findViewById(R.id.showroomY);
        showroomN = (RadioButton) view.findViewById(R.id.showroomN);
        newCheck = (RadioGroup) view.findViewById(R.id.new_check);
        newCheckY = (RadioButton) view.findViewById(R.id.new_checkY);
        newCheckN = (RadioButton) view.findViewById(R.id.new_checkN);

        // Loading view shown during address geocoding, edits and withdrawal.
        progressloading = new Customloading(view.getContext());
        list_tel = new ArrayList<>();

        // Copies the fixed area-code array into the list that backs the spinner adapter.
        for(String s : str_list_tel){
            list_tel.add(s);
        }

        // The back button belongs to the activity's frame, not this fragment's layout, so it is
        // looked up on the activity.
        btn_back = ((BaseFrameActivity)getActivity()).findViewById(R.id.baseframe_back_btn);
        btn_back.setOnClickListener(this);

        btn_picture1 = view.findViewById(R.id.btn_register_picture1);
        btn_picture2 = view.findViewById(R.id.btn_register_picture2);
        btn_dup = view.findViewById(R.id.btn_dup);
        // Submit, delete and modify buttons are fields of the activity; this fragment only
        // attaches its listener to them.
        btn_submit = ((BaseFrameActivity)getActivity()).seller_submit_btn;
        btn_delete = ((BaseFrameActivity)getActivity()).seller_delete_btn;
        btn_modify = ((BaseFrameActivity)getActivity()).seller_modify_btn;

        btn_dup.setOnClickListener(this);
        btn_picture1.setOnClickListener(this);
        btn_picture2.setOnClickListener(this);

        btn_term1 = view.findViewById(R.id.btn_term1);

        btn_term1.setOnClickListener(this);
        seller_address = view.findViewById(R.id.tv_seller_address);
        layout_address_register = view.findViewById(R.id.seller_register_address_layout);
        layout_address_register.setOnClickListener(this);
        // Here a new registration answers only to submit, and an existing one gets delete and
        // modify.
        if(((BaseFrameActivity)getActivity()).SRdata.isNew)
            btn_submit.setOnClickListener(this);
        else{
            btn_delete.setOnClickListener(this);
            btn_modify.setOnClickListener(this);
        }
        check_agree = view.findViewById(R.id.check_agree);
        spinner_tellephone = view.findViewById(R.id.spinner_tellephone);

        // The spinner shows list_tel, with one row layout for the closed view and another for the
        // drop-down.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_tel_style, list_tel );
        spinnerAdapter.setDropDownViewResource(R.layout.my_spinner_list);
        spinner_tellephone.setAdapter(spinnerAdapter);
        spinner_tellephone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View tv = spinner_tellephone.getSelectedView();

                // Field 4 holds the hyphenated local number, so the limit counts the hyphen. 9
                // characters fit "1234-5678" for 02, 070 and 010, and 8 fit "123-4567" for the
                // other area codes.
                InputFilter[] FilterArray = new InputFilter[1];
                if (position==1||position == 18 || position == 19) {
                    FilterArray[0] = new InputFilter.LengthFilter(9);
                    et.get(4).setFilters(FilterArray);
                } else {
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    et.get(4).setFilters(FilterArray);
                }
                // The prompt entry at position 0 is drawn grey so it looks like a hint.
                if(position ==0)
                    ((TextView) tv).setTextColor(Color.parseColor("#9d9d9c"));

                // After the first callback, changing the area code clears the local number,
                // because its hyphen position and length limit depend on the code.
                if(!isFirstEnter)
                    et.get(4).setText("");//앞에지역번호 바뀔경우 뒤에 있는것 초기화
                else
                    isFirstEnter = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        et = new ArrayList<>();
        et.add((EditText)view.findViewById(R.id.et1));
        et.add((EditText)view.findViewById(R.id.et2));
        et.add((EditText)view.findViewById(R.id.et3));
        et.add((EditText)view.findViewById(R.id.et4));
        et.add((EditText)view.findViewById(R.id.et5));


        // Every field gets onKey, which swallows the Enter key.
        for(int i = 0; i < 5; i++)
            et.get(i).setOnKeyListener(this);

        // Field 1 is reformatted as ###-##-##### by watcher, and field 4 by area-code rules in
        // watcher2. Both fields use the number keypad.
        et.get(1).addTextChangedListener(watcher);
        et.get(1).setInputType(InputType.TYPE_CLASS_NUMBER);
        et.get(4).addTextChangedListener(watcher2);
        et.get(4).setInputType(InputType.TYPE_CLASS_NUMBER);
        ((BaseFrameActivity)getActivity()).seller_submit_btn.setOnClickListener(this);
        System.out.println("스피너 아이템: "+spinner_tellephone.getSelectedItem().toString());
        // Editing an existing registration: every field is filled from SRdata.
        if(!((BaseFrameActivity)getActivity()).SRdata.isNew) {
            SellerRegisterData SR = ((BaseFrameActivity) getActivity()).SRdata;
            et.get(0).setText(SR.getLicense_name());//사업자명
            String a = "";
            // Keeps the first seven characters and masks the rest, so "123-45-67890" shows as
            // "123-45-*****". The modify path treats exactly five asterisks as an untouched mask.
            for(int i = 0; i < SR.getLicense_number().length(); i++){
                if(i < 7) a += SR.getLicense_number().charAt(i);
                else a += "*";
            }
            // The full number is kept in license_num because the field now shows only the masked
            // form.
            license_num = SR.getLicense_number();
            et.get(1).setText(a);
            et.get(2).setText(SR.getRepresentation_name());//대표자명
            et.get(3).setText(SR.getShop_name());//셀러샵명
            // setResult stores the phone as area code, '-', local number, e.g. "031-123-4567". The
            // second and third characters pick the spinner position: '3' then '1' selects position
            // 2 ("031"), and '1' alone selects 19 ("010").
            char[] c = SR.getTelephone().toCharArray();
            // An empty stored phone leaves the spinner on the prompt and field 4 empty.
            if(!SR.getTelephone().equals("")){
                if(c[1] == '2') spinner_tellephone.setSelection(1);
                else if(c[1] == '3'){
                    if(c[2] == '1') spinner_tellephone.setSelection(2);
                    else if(c[2] == '2') spinner_tellephone.setSelection(3);
                    else if(c[2] == '3') spinner_tellephone.setSelection(4);
                }
                else if(c[1] == '4'){
                    if(c[2] == '1') spinner_tellephone.setSelection(5);
                    else if(c[2] == '2') spinner_tellephone.setSelection(6);
                    else if(c[2] == '3') spinner_tellephone.setSelection(7);
                    else if(c[2] == '4') spinner_tellephone.setSelection(8);
                }
                else if(c[1] == '5'){
                    if(c[2] == '1') spinner_tellephone.setSelection(9);
                    else if(c[2] == '2') spinner_tellephone.setSelection(10);
                    else if(c[2] == '3') spinner_tellephone.setSelection(11);
                    else if(c[2] == '4') spinner_tellephone.setSelection(12);
                    else if(c[2] == '5') spinner_tellephone.setSelection(13);
                }
                else if(c[1] == '6'){
                    if(c[2] == '1') spinner_tellephone.setSelection(14);
                    else if(c[2] == '2') spinner_tellephone.setSelection(15);
                    else if(c[2] == '3') spinner_tellephone.setSelection(16);
                    else if(c[2] == '4') spinner_tellephone.setSelection(17);
                }
                else if(c[1] == '7') spinner_tellephone.setSelection(18);
                else if(c[1] == '1') spinner_tellephone.setSelection(19);
                char[] arr = null;
                String telephone = "";

                // Drops the area code and its hyphen: three characters for "02-" and four for any
                // other code. For example, "031-123-4567" leaves "123-4567" for field 4.
                if(c[1] == '2'){
                    arr = new char[c.length-3];
                    for(int i = 0; i < arr.length; i++){
                        telephone += c[i+3];
                    }
                }else {
                    arr = new char[c.length-4];
                    for(int i = 0; i < arr.length; i++){
                        telephone += c[i+4];
                    }
                }
                System.out.println("전화번호 "+telephone);
                et.get(4).setText(telephone);//전화번호
            }

            // Restores the address and coordinates into the local fields, which setResult later
            // writes back.
            address = SR.getShop_address();
            address_detail = SR.shop_address_detail;
            setLatitude(SR.getShop_latitude());
            setLongitude(SR.getShop_longitude());
            seller_address.setText(address+" "+address_detail);
            // The terms were agreed at registration, so the box starts checked.
            check_agree.setChecked(true);
            if(!((BaseFrameActivity) getActivity()).SRdata.isShowroom())
                showroomN.setChecked(true);
            else
                showroomY.setChecked(true);
            // Shows the duplicate check as already passed and disables it. The license watcher
            // re-enables it when the number text changes.
            btn_dup.setBackgroundResource(R.drawable.dup_btn_style2);
            btn_dup.setTextColor(Color.parseColor("#ffffff"));
            btn_dup.setSelected(true);
            btn_dup.setEnabled(false);

            if(((BaseFrameActivity) getActivity()).SRdata.isPd_new()){
                newCheckY.setChecked(true);
            }else newCheckN.setChecked(true);
        }

        btn_reset_address = view.findViewById(R.id.seller_btn_reset_address);
        btn_reset_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the shown and local address. SRdata keeps its address until
                // setResult overwrites it with these empty values.
                seller_address.setText("");
                address = ""; address_detail = "";
            }
        });

        // A non-empty license image URI, remote or local, is loaded into the second picture
        // button, which then replaces the empty first one.
        if(!((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_uri().equals("")){
            Glide.with(this).load(((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_uri())
                    .into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    btn_picture2.setBackground(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            btn_picture1.setVisibility(View.GONE);btn_picture2.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Dispatches by view id for every button this fragment listens to, including the activity's
     * back, submit, delete and modify buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.baseframe_back_btn:
                // Removes the compressed image copy before the activity closes.
                if(newImageFile!=null)
                    newImageFile.delete();
                ((BaseFrameActivity)getActivity()).finish();
                break;
            case R.id.btn_register_picture1:
                // Both picture buttons share this flow. With storage permissions, the gallery
                // picker opens under request code 7777; otherwise permissions are requested under
                // code 1 and onRequestPermissionsResult opens the picker.
                ArrayList<String> permis = new ArrayList<>();
                permis.add("android.permission.READ_EXTERNAL_STORAGE");
                permis.add("android.permission.WRITE_EXTERNAL_STORAGE");

                if (Utils.hasPermission(getActivity(), permis)) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                    startActivityForResult(intent, 7777);
                }
                else {
                    Utils.requestPermissions(getActivity(), permis, 1);
                }
                break;
            case R.id.btn_register_picture2:
                ArrayList<String> permis1 = new ArrayList<>();
                permis1.add("android.permission.READ_EXTERNAL_STORAGE");
                permis1.add("android.permission.WRITE_EXTERNAL_STORAGE");

                if (Utils.hasPermission(getActivity(), permis1)) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                    startActivityForResult(intent, 7777);
                }
                else {
                    Utils.requestPermissions(getActivity(), permis1, 1);
                }
                break;
            case R.id.btn_dup:
                // A formatted number is 12 characters, e.g. "123-45-67890". Empty or shorter input
                // is rejected before any database read.
                if(et.get(1).getText().toString().length() == 0){
                    dialog = new CustomDialog(getActivity(),"사업자등록번호를 입력해 주세요.","확인",checkNecessaryListener,1);
                    setDialog();
                    break;
                }
                if(et.get(1).getText().toString().length() < 12){
                    dialog = new CustomDialog(getActivity(),"사업자등록번호를 확인해 주세요.","확인",checkNecessaryListener,1);
                    setDialog();
                    break;
                }
                checkDupLicenseNum();//중복체크!!!! 디비 사업자 등록번호와 중복되는지 확인해야함.
                break;
            case R.id.btn_term1:
                // Opens the terms screen with term number 0.
                Intent intent = new Intent(getActivity(), TermsActivity.class);
                intent.putExtra("term_num", 0);
                startActivity(intent);
                break;
            case R.id.seller_delete_btn:
                // If the shop's category or image data is still new, only a one-button notice is
                // shown and nothing is deleted. Otherwise a cancel/confirm dialog leads to
                // deleteListener.
                if(((BaseFrameActivity)getActivity()).SD.getCategoryData().isNew || ((BaseFrameActivity)getActivity()).SD.getImageData().isNew){
                    dialog = new CustomDialog(getActivity(),"회원 탈퇴 시 모든 정보가 삭제됩니다.","확인",checkNecessaryListener,1);
                    setDialog();
                }
                else{
                    dialog = new CustomDialog(getActivity(),"셀러 등록을 철회하시겠습니까?","취소","확인"
                            ,modifyLeftListener, deleteListener,1);
                    setDialog();
                }
                break;
            case R.id.seller_modify_btn:
                if(checkNecessary()){
                    String tempLicenseNum = et.get(1).getText().toString();
                    // Counting asterisks tells whether the masked number is untouched. Five means
                    // unchanged, so license_num keeps the stored number.
                    int count = 0;
                    for(int i = 0; i < tempLicenseNum.length(); i++)
                        if(tempLicenseNum.charAt(i) == '*') count++;
                    if(count != 5){
                        // A partly edited mask such as "123-45-6****" has four asterisks, the
                        // first at index 7, so it is rejected. A fully retyped number with no
                        // asterisk replaces license_num when it differs from the stored one.
                        if(tempLicenseNum.indexOf("*") > 0){
                            dialog = new CustomDialog(getActivity(),"사업자등록번호를 확인해 주세요.","확인",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            },1);
                            setDialog();
                            break;
                        } else if(!tempLicenseNum.equals( ((BaseFrameActivity)getActivity()).SRdata.getLicense_number()))
                            license_num = tempLicenseNum;
                    }
                    // Confirming leads to modifyRightListener, which may upload the image before
                    // saving.
                    dialog = new CustomDialog(getActivity(), "기본 정보를 수정하시겠습니까?", "취소", "확인", modifyLeftListener, modifyRightListener, 1);
                    setDialog();
                }
                break;
            case R.id.seller_submit_btn:
                if(checkNecessary()){
                    // A new registration shows no mask, so the field text is the full number to
                    // save.
                    license_num = et.get(1).getText().toString();//번호 전부 보내주도록
                    // Replaces the license data with the picked URI and an empty image name.
                    if(uri != null) {
                        ((BaseFrameActivity) getActivity()).SRdata.setLicense_data(new seller_ImageData(uri.toString(), ""));
                    }

                    // Copies the form into SRdata, then the activity switches to the next page.
                    setResult();
                    ((BaseFrameActivity)getActivity()).Replace_Page(1);
                }
                break;
            case R.id.seller_register_address_layout:
                // Opens the address screen under request code 2, passing the current and previous
                // addresses from SRdata. onActivityResult reads the chosen address back.
                Intent intentAddress = new Intent(getActivity(), InputAddressActivity.class);
                intentAddress.putExtra("from", "sellerRegister");
                intentAddress.putExtra("address", ((BaseFrameActivity)getActivity()).SRdata.getShop_address());
                intentAddress.putExtra("address_detail", ((BaseFrameActivity)getActivity()).SRdata.shop_address_detail);
                intentAddress.putExtra("latest_address", ((BaseFrameActivity)getActivity()).SRdata.latest_address);
                intentAddress.putExtra("latest_address_detail", ((BaseFrameActivity)getActivity()).SRdata.latest_address_detail);

                startActivityForResult(intentAddress, 2);
                break;
            default:
                break;


        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 comes from the picture buttons. The picker opens when this result
        // arrives, and grantResults is not read here.
        if(requestCode == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            startActivityForResult(intent, 7777);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the compressed image copy when the fragment leaves the activity.
        if(newImageFile!=null)
            Utils.deleteFile(getActivity(), newImageFile);
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, showing its dialog and
     * returning false. True means every check passed.
     */
    public boolean checkNecessary(){
        if(!check_agree.isChecked()){
            dialog = new CustomDialog(getActivity(),"판매자 이용약관(필수)에","동의해 주세요.","확인",checkNecessaryListener,2);
            setDialog();

            return false;
        }
        if(et.get(0).getText().toString().equals("")){
            dialog = new CustomDialog(getActivity(),"사업자명을 입력해 주세요.","확인",checkNecessaryListener,1);
            setDialog();
            return false;
        }
        // Uses the same 12-character length as the duplicate check, the full length of
        // "123-45-67890".
        if(et.get(1).getText().toString().length() < 12){
            dialog = new CustomDialog(getActivity(),"사업자등록번호를 확인해 주세요.","확인",checkNecessaryListener,1);
            setDialog();
            return false;
        }
        // btn_dup is selected only after the user confirms a non-duplicate result, or when editing
        // loads an existing number.
        if(!btn_dup.isSelected()){
            dialog = new CustomDialog(getActivity(),"중복 체크를 하지","않았습니다.","확인",checkNecessaryListener,2);
            setDialog();
            return false;
        }
        if(et.get(2).getText().toString().equals("")){
            dialog = new CustomDialog(getActivity(),"담당자명을 입력해 주세요.","확인",checkNecessaryListener,1);
            setDialog();
            return false;
        }
        if(et.get(3).getText().toString().equals("")){
            dialog = new CustomDialog(getActivity(),"셀러샵명을 입력해 주세요.","확인",checkNecessaryListener,1);
            setDialog();
            return false;
        }
        // The phone is optional: no area code with an empty field passes, but digits without an
        // area code fail.
        if(spinner_tellephone.getSelectedItemPosition() == 0 && et.get(4).getText().length() > 0){
            dialog = new CustomDialog(getActivity(),"전화번호를 확인해 주세요.","확인",checkNecessaryListener,1);
            setDialog();
            return false;
        }else if((spinner_tellephone.getSelectedItemPosition() != 19&&spinner_tellephone.getSelectedItemPosition() != 18&&spinner_tellephone.getSelectedItemPosition()!=0
                &&et.get(4).getText().length()<8)||((spinner_tellephone.getSelectedItemPosition() == 19||spinner_tellephone.getSelectedItemPosition() == 18)
                &&et.get(4).getText().length() < 9)){
            dialog = new CustomDialog(getActivity(),"전화번호를 확인해 주세요.","확인",checkNecessaryListener,1);
            setDialog();
            return false;
        }
        // A license image must have been picked or loaded before the form is accepted.
        if(((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_uri().equals("")){
            dialog = new CustomDialog(getActivity(),"사업자등록증을 등록해 주세요.","확인",checkNecessaryListener,1);
            setDialog();
            return false;
        }



        return true;
    }

    /**
     * Copies the form into SRdata. Each radio group maps to a boolean, and anything but its Y
     * button counts as false.
     */
    public void setResult(){
        boolean showroom ;
        boolean isnew ;
        if(showroom_check.getCheckedRadioButtonId()==R.id.showroomY)
            showroom = true;
        else
            showroom = false;
        if(newCheck.getCheckedRadioButtonId()==R.id.new_checkY)
            isnew = true;
        else
            isnew = false;
        ((BaseFrameActivity)getActivity()).SRdata.setLicense_name(et.get(0).getText().toString());//사업자명
        ((BaseFrameActivity)getActivity()).SRdata.setLicense_number(license_num);
        ((BaseFrameActivity)getActivity()).SRdata.setRepresentation_name(et.get(2).getText().toString());//대표자명
        ((BaseFrameActivity)getActivity()).SRdata.setShop_name(et.get(3).getText().toString());//셀러샵명
        // Stores the phone as area code, hyphen, local part: "031" and "123-4567" become
        // "031-123-4567", the form setData parses back. With no area code an empty string is
        // stored.
        if(spinner_tellephone.getSelectedItemPosition() !=0){
            ((BaseFrameActivity) getActivity()).SRdata.setTelephone(spinner_tellephone.getSelectedItem().toString()+"-"+et.get(4).getText().toString());
        }
        else
            ((BaseFrameActivity) getActivity()).SRdata.setTelephone("");
        // Before overwriting, a non-empty current address is kept as latest_address, which the
        // address screen receives later.
        if(!((BaseFrameActivity)getActivity()).SRdata.getShop_address().equals("") || !((BaseFrameActivity)getActivity()).SRdata.shop_address_detail.equals("")){
            ((BaseFrameActivity)getActivity()).SRdata.latest_address = ((BaseFrameActivity)getActivity()).SRdata.getShop_address();
            ((BaseFrameActivity)getActivity()).SRdata.latest_address_detail = ((BaseFrameActivity)getActivity()).SRdata.shop_address_detail;
        }
        ((BaseFrameActivity)getActivity()).SRdata.setShop_address(address);
        ((BaseFrameActivity)getActivity()).SRdata.setShop_latitude(latitude);
        ((BaseFrameActivity)getActivity()).SRdata.setShop_longitude(longitude);
        ((BaseFrameActivity)getActivity()).SRdata.shop_address_detail = address_detail;
        ((BaseFrameActivity)getActivity()).SRdata.setCheck_agree(true);
        ((BaseFrameActivity)getActivity()).SRdata.setShowroom(showroom);
        ((BaseFrameActivity)getActivity()).SRdata.setPd_new(isnew);
    }

    /**
     * SD takes the edited SRdata. When the user has a shop key, the data goes to
     * SellerShopDatas/<shop_key>/basicData and the shop name to the user's Users entry. The writes
     * are not awaited and the completion dialog appears right away; without a shop key nothing is
     * written, but the dialog still appears.
     */
    public void setResultModify(){
        ((BaseFrameActivity)getActivity()).SD.setBasicData(((BaseFrameActivity)getActivity()).SRdata);//변경된 정보 저장
        if(!((BaseFrameActivity)getActivity()).UI.shop_key.equals("")) {
            //회원정보
            ((BaseFrameActivity) getActivity()).isChanged = true;
            FirebaseDatabase.getInstance().getReference().child("SellerShopDatas")
                    .child(((BaseFrameActivity) getActivity()).UI.shop_key)
                    .child("basicData")
                    .setValue(((BaseFrameActivity) getActivity()).SRdata);
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("shop_name").setValue(((BaseFrameActivity)getActivity()).SRdata.getShop_name());
        }
        progressloading.dismiss();

        dialog = new CustomDialog(getActivity(),"기본 정보 수정 완료.","확인",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                // Returns the updated UI and SD to the calling screen with isModify set, then
                // closes the activity.
                intent.putExtra("userdata", ((BaseFrameActivity) getActivity()).UI);
                intent.putExtra("sellerdata", ((BaseFrameActivity) getActivity()).SD);
                intent.putExtra("isModify", true);
                ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK, intent);
                ((BaseFrameActivity) getActivity()).finish();
            }
        },1);
        setDialog();

    }

    /**
     * Formats field 1 as ###-##-##### on every change. b persists between calls and holds up to 12
     * characters.
     */
    TextWatcher watcher = new TextWatcher() {
        private char[] b = new char[12];
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is ignored. Text equal to result comes from this watcher's own setText,
            // and skipping it prevents endless reformatting.
            if(!TextUtils.isEmpty(s.toString()) && !s.toString().equals(result)){
                // Any real change invalidates a passed duplicate check, so btn_dup is re-enabled
                // and unselected.
                btn_dup.setSelected(false);
                btn_dup.setBackgroundResource(R.drawable.dup_btn_style1);
                btn_dup.setTextColor(Color.parseColor("#4c7b99"));
                btn_dup.setEnabled(true);
                result = et.get(1).getText().toString();
                char[] temp = et.get(1).getText().toString().toCharArray();
                char[] a = new char[10];
                int len = 0;
                // Keeps only digits and '*', so the mask survives and any hyphens, typed or
                // inserted earlier, are discarded.
                for(int i = 0; i < temp.length; i++){
                    System.out.println((int)temp[i]);
                    if((temp[i] >= 48 && temp[i] <= 57) || temp[i] == '*'){
                        System.out.println("aaaa");
                        a[len++] = temp[i];
                    }
                }

                // code is the last output index and grows by one for each hyphen inserted at
                // indexes 3 and 6. For "1234567890": indexes 0-2 take 1,2,3; index 3 gets '-'; 4-5
                // take 4,5; index 6 gets '-'; 7-11 take 6,7,8,9,0. The result is "123-45-67890".
                int cnt = 0;
                int code = --len;
                for(int i = 0; i <= code; i++){
                    if(i == 3 || i == 6) {
                        b[i] = '-';
                        i++;
                        code ++;
                    }
                    b[i] = a[cnt++];
                }

                // Rebuilds result from b. The setText call fires this watcher again, which returns
                // early because the text equals result.
                result = "";
                for(int i = 0; i <= code; i++){
                    result += b[i];
                }

                et.get(1).setText(result);
                // Moves the cursor to the end after the text is replaced.
                et.get(1).setSelection(result.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Formats field 4 according to the selected area code; the spinner's length filter limits how
     * much can be typed.
     */
    TextWatcher watcher2 = new TextWatcher() {
        private char[] b = new char[12];
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(!TextUtils.isEmpty(s.toString()) && !s.toString().equals(result2)){
                result2 = et.get(4).getText().toString();
                char[] temp = et.get(4).getText().toString().toCharArray();
                char[] a = new char[10];
                int len = 0;
                for(int i = 0; i < temp.length; i++){
                    System.out.println((int)temp[i]);
                    // Only digits are kept; hyphens are re-inserted below.
                    if(temp[i] >= 48 && temp[i] <= 57){
                        a[len++] = temp[i];
                    }
                }

                int cnt = 0;
                int code = --len;
                // For 02, eight digits get the hyphen at index 4 ("1234-5678") and fewer get it at
                // index 3 ("123-4567"). The code==7 test sees the raw digit count until a hyphen
                // raises code.
                if(spinner_tellephone.getSelectedItemPosition() == 1){
                    for(int i = 0; i <= code; i++){
                        if(code == 7){
                            if(i == 4) {
                                b[i] = '-';
                                i++;
                                code++;
                            }
                        }
                        else{
                            if(i == 3) {
                                b[i] = '-';
                                i++;
                                code++;
                            }
                        }

                        b[i] = a[cnt++];
                    }
                }
                else if(spinner_tellephone.getSelectedItemPosition() == 19||spinner_tellephone.getSelectedItemPosition() == 18){
                    for(int i = 0; i <= code; i++){

                        if(i == 4) {
                            b[i] = '-';
                            i++;
                            code ++;
                        }
                        b[i] = a[cnt++];
                    }
                } else {
                    for(int i = 0; i <= code; i++){

                        if(i == 3) {
                            b[i] = '-';
                            i++;
                            code ++;
                        }
                        b[i] = a[cnt++];
                    }
                }

                // Rebuilds result2 from b; the following setText re-enters this watcher, which
                // returns early because the text equals result2.
                result2 = "";
                for(int i = 0; i <= code; i++){
                    result2 += b[i];
                }

                et.get(4).setText(result2);
                et.get(4).setSelection(result2.length());
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Plain dismiss, used as the OK button of notices and as the cancel button of the
     * duplicate-confirm dialog.
     */
    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    /**
     * Confirms withdrawal. It deletes the license image at ShopBasic/<uid>/<img_name>.png in
     * Firebase Storage without waiting for the result, then starts DeleteShop.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            //스틸 삭제해야함
            String UID = FirebaseAuth.getInstance().getCurrentUser().getUid().toString();
            String filename = ((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_name();
            StorageReference desertRef = FirebaseStorage.getInstance().getReference()
                    .child("ShopBasic/"+UID+"/"+filename+".png");
            desertRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });
            DeleteShop();
        }
    };

    /**
     * Cancel button of the modify and withdraw dialogs.
     */
    View.OnClickListener modifyLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dialog.dismiss();
        }
    };

    /**
     * Confirms the edit and shows the loading view, which setResultModify or the failure handler
     * dismisses.
     */
    View.OnClickListener modifyRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            progressloading.show();
            // A URI without "https" is a local file from the picker and must be uploaded first. A
            // stored download URL is saved as is.
            if(!((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_uri().contains("https")) {
                FirebaseStorage s = FirebaseStorage.getInstance();
                Uri file = Uri.parse(((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_uri());
                String UUid = FirebaseAuth.getInstance().getCurrentUser().getUid().toString();
                // Reuses the existing image name so the upload overwrites the same storage object.
                // With no name, a fresh push key from the database serves as a unique name.
                String img_name = ((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_name().equals("")?
                        FirebaseDatabase.getInstance().getReference().push().getKey()
                        :(((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_name());
                String fileName = img_name + ".png";
                final String img_name2 = img_name;

                StorageReference ref = s.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com")
                        .child("ShopBasic/" + UUid + "/" + fileName);

                ref.putFile(file)
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                System.out.println(taskSnapshot.getDownloadUrl().toString());
                                ((BaseFrameActivity)getActivity()).SRdata.setLicense_data(new seller_ImageData(taskSnapshot.getDownloadUrl().toString(),img_name2));
                                setResult();
                                setResultModify();

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // If the upload fails, nothing is saved and the user sees a failure
                        // notice.
                        progressloading.dismiss();
                        dialog = new CustomDialog(getActivity(),"기본 정보 수정에 실패했습니다.","확인",checkNecessaryListener,1);
                        setDialog();
                    }
                });
                //회원정보 변경
            }else{
                setResult();
                setResultModify();
            }
        }
    };

    /**
     * Confirm button of the non-duplicate dialog. It marks the check passed, which checkNecessary
     * requires, and disables the button until the license text changes.
     */
    View.OnClickListener DuplicationOKsingleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            btn_dup.setBackgroundResource(R.drawable.dup_btn_style2);
            btn_dup.setTextColor(Color.parseColor("#ffffff"));
            btn_dup.setSelected(true);
            btn_dup.setEnabled(false);
        }
    };

    /**
     * Every dialog is shown through here, centered and cancelable by a back press or an outside
     * touch.
     */
    public void setDialog(){
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Reads all of SellerShopDatas once and compares each shop's basicData/license_number with the
     * field text. The comparison uses the hyphenated string, the same form setResult stores.
     */
    public void checkDupLicenseNum(){
        FirebaseDatabase.getInstance().getReference("SellerShopDatas").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                boolean isDup = false;


                for (DataSnapshot snapshot_key : dataSnapshot.getChildren()) {
                    // shopNum is a node stored beside the shops. The user's own shop is skipped so
                    // that re-checking an unchanged number does not match itself.
                    if(snapshot_key.getKey().equals("shopNum")) continue;
                    if(snapshot_key.getKey().equals(((BaseFrameActivity)getActivity()).UI.shop_key)) continue;
                    if(snapshot_key.child("basicData").child("license_number") == null) continue;
                    if(snapshot_key.child("basicData").child("license_number").getValue()==null) continue;
                    if(snapshot_key.child("basicData").child("license_number").getValue().equals(et.get(1).getText().toString())){
                        isDup = true;
                    }
                }

                // Both results leave btn_dup unselected. Only DuplicationOKsingleListener, on the
                // confirm button of the non-duplicate dialog, marks it selected.
                if(isDup){
                    dialog = new CustomDialog(getActivity(),"중복되었습니다.","다시 등록하러 가기",checkNecessaryListener,1);
                    setDialog();
                    btn_dup.setBackgroundResource(R.drawable.dup_btn_style1);
                    btn_dup.setTextColor(Color.parseColor("#4c7b99"));
                    btn_dup.setSelected(false);
                }else{

                    dialog = new CustomDialog(getActivity(),"중복되지 않았습니다.","등록하시겠습니까?","취소","확인",
                            checkNecessaryListener,DuplicationOKsingleListener,2);
                    setDialog();
                    btn_dup.setBackgroundResource(R.drawable.dup_btn_style1);
                    btn_dup.setTextColor(Color.parseColor("#4c7b99"));
                    btn_dup.setSelected(false);
                }



            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }

        });

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(this.getId() == R.id.et2) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                byte[] tmp = et.get(1).getText().toString().getBytes();
                byte[] tmp2 = new byte[tmp.length - 1];
                for (int i = 0; i < tmp.length - 1; i++) {
                    tmp2[i] = tmp[i];
                }
                et.get(1).setText(tmp2.toString());
                et.get(1).setSelection(tmp2.toString().length());
            }
        }

        // Consumes Enter so it does nothing in any field; all other keys return false and reach
        // the field.
        if(keyCode == KeyEvent.KEYCODE_ENTER)
            return true;
        return false;
    }

    /**
     * Handles results from the address screen (code 2) and the image picker (7777); non-OK results
     * are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("리설트 코드"+resultCode);
        if(resultCode==Activity.RESULT_OK){
            // A removeOtherDevice flag from a child screen is passed on to the activity's caller,
            // and the activity closes.
            if (data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice",false)) {
                ((BaseFrameActivity) getActivity()).setResult(-1, new Intent().putExtra("removeOtherDevice", true));
                ((BaseFrameActivity) getActivity()).finish();
            } else {
                if(requestCode == 2){//위치주소 변경
                    // Geocodes the chosen address through Utils.getLocation. A null result stores
                    // null coordinates rather than keeping the old ones.
                    progressloading.show();
                    address = data.getStringExtra("address");
                    address_detail = data.getStringExtra("address_detail");
                    seller_address.setText(address+" "+address_detail);
                    double[] location = Utils.getLocation(getActivity(), address);
                    setLatitude(location == null ? null : location[0]);
                    setLongitude(location == null ? null : location[1]);
                    progressloading.dismiss();
                }

                if (requestCode == 7777) {
                    // The picked file is only used to locate the image; uri is set to the
                    // compressed copy below.
                    String path = Utils.getPathFromUri(data.getData(), getContext());
                    // A URI that cannot be resolved to a file path is ignored, leaving the
                    // previous image in place.
                    if (path == null)
                        return;

                    // The compressed copy is shown in the second picture button, which replaces
                    // the first.
                    newImageFile = Utils.compressImageFile(new File(path));
                    btn_picture1.setVisibility(View.GONE);btn_picture2.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(newImageFile.getPath())
                            .centerCrop()
                            .into(new CustomTarget<Drawable>() {

                                @Override
                                public void onResourceReady(@NonNull Drawable resource,
                                                                           @Nullable Transition<? super Drawable> transition) {
                                    btn_picture2.setBackground(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                    uri = Uri.fromFile(newImageFile);
                        // The file URI lacks "https", which tells modifyRightListener to upload
                        // it. An existing image name is kept so that upload overwrites the earlier
                        // storage file; with no name, one is generated at upload.
                        if(((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_name().equals("")){
                            ((BaseFrameActivity) getActivity()).SRdata.setLicense_data(new seller_ImageData(uri.toString(), ""));//사업자등록증번호이름
                        }
                        else{
                            String img_name2 = ((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_name();
                            ((BaseFrameActivity) getActivity()).SRdata.setLicense_data(new seller_ImageData(uri.toString(), img_name2));//사업자등록증번호이름
                        }

                }
            }
        }
        else{//실패
            System.out.println("실패");
        }
    }

    /**
     * Null is accepted and means the position is unknown.
     */
    private void setLatitude(Double lotLocation) {
        latitude = lotLocation;
    }

    private void setLongitude(Double lotLocation) {
        longitude = lotLocation;
    }


    /**
     * Starts withdrawal. The loading view stays until DeleteSettingSellerData finishes. The VR
     * cleanup and the chat-room chain run independently, and neither waits for the other.
     */
    public void DeleteShop(){
        progressloading.show();
        String shopkey = ((BaseFrameActivity)getActivity()).UI.shop_key;
        DeleteShopVrImageData(shopkey);
        DeleteSettingChatRooms();
    }


    /**
     * Deletes the shop's panorama and video objects under ShowRoom in Firebase Storage, logging
     * failures only. Then, if this shop held the VR ad flag, passes the flag on.
     */
    private void DeleteShopVrImageData(String shopkey){
        SellerData SD = ((BaseFrameActivity) getActivity()).SD;
        StorageReference panoramaImageRef = FirebaseStorage.getInstance().getReference()
                .child("ShowRoom")
                .child("panorama")
                .child(shopkey);

        StorageReference videoRef = FirebaseStorage.getInstance().getReference()
                .child("ShowRoom")
                .child("video")
                .child(shopkey);

        panoramaImageRef.delete().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.d("[STORAGE DEL ERROR]", exception.toString());
            }
        });

        videoRef.delete().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.d("[STORAGE DEL ERROR]", exception.toString());
            }
        });


        // vr_ad is a Boolean that may be null, so both null checks come before unboxing.
        if (SD.getVrImageData() != null && SD.getVrImageData().isVr_ad() != null
            && SD.getVrImageData().isVr_ad()){
            // Among the other shops, the one whose latest VR image entry has the earliest
            // written_time receives vr_ad. For example, if shop A's last entry is older than shop
            // B's, A gets the flag.
            FirebaseDatabase.getInstance().getReference("SellerShopDatas").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // size and count detect the last child, so the write happens once, after every
                    // shop has been compared.
                    int size = (int)dataSnapshot.getChildrenCount();
                    int count = 0;
                    long minTime = Long.MAX_VALUE;
                    String minShopKey = null;
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        count++;
                        // shopNum is not a shop; it maps to null so it is never a candidate.
                        SellerData data = "shopNum".equals(snapshot.getKey()) ? null : snapshot.getValue(SellerData.class);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String shop_key = snapshot.getKey();

                        // The own shop is passed over without skipping the last-child check below.
                        if (!shopkey.equals(shop_key) && data != null && data.getVrImageData() != null && data.getVrImageData().getVr_img_url() != null) {
                            try {
                                // Only the last entry of each shop's vr_img_url list counts.
                                // Entries without a time, or whose time fails the yyyy-MM-dd
                                // HH:mm:ss parse, are passed over.
                                if (((vr_img_url) data.getVrImageData().getVr_img_url().get(data.getVrImageData().getVr_img_url().size() - 1)).getWritten_time() != null) {
                                    Date date = format.parse(((vr_img_url) data.getVrImageData().getVr_img_url().get(data.getVrImageData().getVr_img_url().size() - 1)).getWritten_time());
                                    long time = date.getTime();


                                    if (time < minTime) {
                                        minTime = time;
                                        minShopKey = shop_key;
                                    }
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }


                        // If no other shop qualified, minShopKey stays null and no shop gets the
                        // flag.
                        if (count == size && minShopKey != null){
                            FirebaseDatabase.getInstance().getReference("SellerShopDatas")
                                    .child(minShopKey)
                                    .child("vrImageData")
                                    .child("vr_ad").setValue(true)
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            Log.d("[Firebase]", "Set vr_ad true failed");
                                        }
                                    });
                        }

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }


    }

    ArrayList<String> send_alarm_userid;
    /**
     * First step of the chain. For every chat room where this user is the seller, it writes 1
     * under User_Referral_Keyset/<uid>/<referral_key>, then calls DeleteSettingReferrals without
     * awaiting those writes.
     */
    public void DeleteSettingChatRooms(){
        FirebaseDatabase.getInstance().getReference("ChatRooms")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        ArrayList<ChatRoomData> ChatRoomArrList = new ArrayList<>();
                        String UID = FirebaseAuth.getInstance().getUid();
                        send_alarm_userid = new ArrayList<>();

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            ChatRoomData chatRoomData = ds.getValue(ChatRoomData.class);
                            if (chatRoomData.seller_id.equals(UID) && chatRoomData.isSeller){
                                FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid())
                                        .child(chatRoomData.referral_key).setValue(1);
                            }
                        }

                        DeleteSettingReferrals();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }


    /**
     * Second step. For each referral that lists this shop, it marks the shop's entry deleted while
     * the referral is unfinished and writes the referral back, then calls DeleteSettingSellerData.
     */
    public void DeleteSettingReferrals(){
        FirebaseDatabase.getInstance().getReference("ReferralDatas")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            ReferralData mReferralInfo = snapshot.getValue(ReferralData.class);
                            ArrayList<MatchingShopData> matchingKeyArr = mReferralInfo.getMatchingShopKey();
                            boolean checkRemoveSeller = false;
                            for (int i = 0; i < matchingKeyArr.size(); i++) {
                                if (matchingKeyArr.get(i).shopKey.equals(((BaseFrameActivity) getActivity()).UI.shop_key)) {
                                    // Finished referrals are left unchanged. The break after the
                                    // first match means at most one entry per referral is handled.
                                    if (!mReferralInfo.isFinish) {
                                        matchingKeyArr.get(i).isDelete = true;
                                        mReferralInfo.setMatchingShopKey(matchingKeyArr);
                                        // If every matching shop is now deleted, the referral gets
                                        // reasonFinish "shop_deleted". With entries [this shop,
                                        // another undeleted shop] the reason stays unset; with
                                        // only this shop it is set.
                                        for (int j = 0; j < matchingKeyArr.size(); j++) {
                                            if (!matchingKeyArr.get(j).isDelete) {
                                                checkRemoveSeller = true;
                                                break;
                                            }
                                        }
                                        if (!checkRemoveSeller) {
                                            mReferralInfo.reasonFinish = "shop_deleted";
                                        }

                                        FirebaseDatabase.getInstance().getReference("ReferralDatas")
                                                .child(snapshot.getKey()).setValue(mReferralInfo);
                                    }
                                    break;
                                }
                            }


                        }
                        DeleteSettingSellerData();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Last step. It removes shop detail images, rewrites the seller data, clears ads and
     * recommendations for this shop, and reports the withdrawal.
     */
    public void DeleteSettingSellerData(){
        UserInformClass UI = ((BaseFrameActivity)getActivity()).UI;
        SellerData SD = ((BaseFrameActivity)getActivity()).SD;

        ArrayList<seller_ImageData> arr2 = SD.getImageData().getImg_url();
        for (int i = 0; i < arr2.size(); i++) {
            // Only entries with an https URL were uploaded, so only they have a
            // ShopDetail/<uid>/<name>.png object to delete.
            if (arr2.get(i).getImg_uri().contains("https")) {
                String filename2 = arr2.get(i).getImg_name() + ".png";
                String UID = FirebaseAuth.getInstance().getUid();
                StorageReference desertRef = FirebaseStorage.getInstance().getReference()
                        .child("ShopDetail/" + UID + "/" + filename2);
                // Delete the file
                desertRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }
                });//사업자용 사진이랑 다름
            }
        }
        // After DeleteSellerData, the same SD object is stored on the activity, flagged as changed
        // and written whole under the shop key.
        SD.DeleteSellerData();
        ((BaseFrameActivity) getActivity()).SD = SD;
        ((BaseFrameActivity) getActivity()).isChanged = true;

        FirebaseDatabase.getInstance().getReference("SellerShopDatas")
                .child(UI.shop_key).setValue(SD);



        // Setting null removes the Cur_Matching_UID node.
        FirebaseDatabase.getInstance().getReference("SellerShopDatas")
                .child("Cur_Matching_UID").setValue(null);

        //광고지우기
        FirebaseDatabase.getInstance().getReference("AdvertiseMent")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // Banner and Popup children whose shopkey is this shop are removed,
                            // and either kind sets isDeletePopup.
                            if (snapshot.getKey().equals("Banner")){
                                for (DataSnapshot snapshot2 : snapshot.getChildren()){
                                    if (snapshot2.getValue(BannerData.class).shopkey.equals(UI.shop_key)){
                                        FirebaseDatabase.getInstance().getReference("AdvertiseMent").child("Banner")
                                                .child(snapshot2.getKey()).removeValue();
                                        isDeletePopup = true;
                                    }
                                }
                            }else if (snapshot.getKey().equals("Popup")){

                                for (DataSnapshot snapshot2 : snapshot.getChildren()) {
                                    if (snapshot2.getValue(PopupAdvData.class).shopkey.equals(UI.shop_key)) {
                                        FirebaseDatabase.getInstance().getReference("AdvertiseMent")
                                                .child("Popup").child(snapshot2.getKey()).removeValue();
                                        isDeletePopup = true;
                                    }
                                }

                            }
                        }

                        // Recommendation entries for this shop are removed in a separate read that
                        // the rest of this method does not wait for.
                        FirebaseDatabase.getInstance().getReference("RecomShopData").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                for (DataSnapshot ds : dataSnapshot.getChildren()){
                                    if (ds.getValue(RecomShopData.class).shopkey.equals(UI.shop_key)){
                                        FirebaseDatabase.getInstance().getReference("RecomShopData")
                                                .child(ds.getKey()).removeValue();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        // In this branch the completion dialog waits for the userToken read; in
                        // the else branch it appears at once. In both, its button returns UI, SD
                        // and isDelete to the caller and closes the activity.
                        if (isDeletePopup){ // 삭제된 팝업이 있으면 num_alarm_seen 다 -1
                            FirebaseDatabase.getInstance().getReference("userToken").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                    for (DataSnapshot ds : dataSnapshot.getChildren()){
                                        FirebaseDatabase.getInstance().getReference("Users")
                                                .child(ds.getKey()).child("num_alarm_seen").setValue(-1); // 모든 UID들 알람 확인한 개수 -1
                                    }
                                    progressloading.dismiss();
                                    dialog = new CustomDialog(getActivity(),"셀러 등록이 철회되었습니다.","확인",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent();
                                                    intent.putExtra("userdata", ((BaseFrameActivity) getActivity()).UI);
                                                    intent.putExtra("sellerdata", ((BaseFrameActivity) getActivity()).SD);
                                                    intent.putExtra("isDelete", true);
                                                    ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK, intent);
                                                    ((BaseFrameActivity) getActivity()).finish();
                                                }
                                            },1);
                                    setDialog();
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        }else{ // 삭제된 팝업 없으므로 넘어감.
                            progressloading.dismiss();
                            dialog = new CustomDialog(getActivity(),"셀러 등록이 철회되었습니다.","확인",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.putExtra("userdata", ((BaseFrameActivity) getActivity()).UI);
                                            intent.putExtra("sellerdata", ((BaseFrameActivity) getActivity()).SD);
                                            intent.putExtra("isDelete", true);
                                            ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK, intent);
                                            ((BaseFrameActivity) getActivity()).finish();
                                        }
                                    },1);
                            setDialog();
                        }


                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

    }


}
