/*
 * Lets the user pick a category, a subclass, at most two tags, a price range and an optional name,
 * then returns them to the hosting ShopProductTagRegisterActivity as an activity result. The
 * category spinner picks which subclass list is loaded and sets style. The subclass spinner
 * records which, and getTagList and onOptionSelected use it to rebuild rows of four tag
 * checkboxes. On register, onClickRegisterButton reads the checkboxes, subList and which, and
 * checks tags and prices, showing a CustomDialog at the first failure. Otherwise it packs
 * everything into a Bundle and finishes the activity; the activity's mode sets the starting
 * category and the tag key prefix.
 */
package com.jalvafen.sofaful.user.shopproducttagregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvafen.sofaful.user.CustomDialog;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.NumberTextWatcher;
import com.jalvafen.sofaful.user.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ProductTagRegisterFragment extends Fragment {

    ShopProductTagRegisterActivity activity;
    /**
     * style holds CATEGORY, PROP or ALL and decides both the type label returned and which tag
     * arrays getTagList reads; which is the last subclassSpinner position and indexes subList on
     * register, 0 until a selection arrives; checkBoxNum is the tag count of the current subclass,
     * -1 until one is built.
     */
    int style, checkBoxNum = -1, which;
    private static final int CATEGORY = 0, PROP = 1, ALL = 2;
    /**
     * Compared against activity.mode: mode true means the furniture start and an "f" key prefix,
     * anything else the prop start and a "d" prefix.
     */
    private static boolean FURNITURE = true;

    CustomDialog dialog;

    Spinner categorySpinner;
    Spinner subclassSpinner;
    LinearLayout tagLayout;
    TextView registerButton;
    EditText lowestPriceEditText;
    EditText highestPriceEditText;
    EditText nameEditText;

    /**
     * Rebuilt on every register click; each key is the mode prefix plus the checkbox's position in
     * checkBoxes, each value the checkbox text.
     */
    HashMap<String, String> checkbox_pd_details;
    ArrayList<String> categoryList;
    /**
     * Current subclassSpinner items; setSpinner and setSubList build the list and its adapter
     * together, so which indexes the list the spinner shows.
     */
    ArrayList<String> subList;
    /**
     * Rebuilt by onOptionSelected for each subclass in tag array order; that order gives the index
     * used in the result keys.
     */
    ArrayList<CheckBox> checkBoxes;

    Long lowestPrice;
    Long highestPrice;
    String name;

    String type, sort;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container attaches the view (false here); child views are looked up in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_product_tag_register, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any other activity; mode, dataIdx, setResult
        // and finish are all reached through this reference.
        activity = (ShopProductTagRegisterActivity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categorySpinner = (Spinner) view.findViewById(R.id.shop_product_tag_register_category_spinner);
        subclassSpinner = (Spinner) view.findViewById(R.id.shop_product_tag_register_subclass_spinner);
        lowestPriceEditText = (EditText) view.findViewById(R.id.shop_product_tag_register_lowest_edittext);
        highestPriceEditText = (EditText) view.findViewById(R.id.shop_product_tag_register_highest_edittext);
        tagLayout = (LinearLayout) view.findViewById(R.id.shop_product_tag_register_tag_layout);
        registerButton = (TextView) view.findViewById(R.id.shop_product_tag_register_button);
        nameEditText = (EditText) view.findViewById(R.id.shop_product_tag_register_product_name_edittext);

        // Price fields take digit input with a NumberTextWatcher each; the register step strips
        // commas before parsing.
        lowestPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        highestPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        lowestPriceEditText.addTextChangedListener(new NumberTextWatcher(lowestPriceEditText));
        highestPriceEditText.addTextChangedListener(new NumberTextWatcher(highestPriceEditText));


        registerButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onClickRegisterButton();
            }
        });

        // These run after the findViewById calls because they attach listeners and adapters to
        // those fields.
        setNameEditText();
        setSpinner();
    }

    private void setNameEditText(){
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Length is counted in EUC-KR bytes, capped at 30. Deleting a character
                    // changes the Editable, which calls this watcher again, so one character is
                    // removed per call until the text fits.
                    if (editable.toString().getBytes("euc-kr").length > 30) {
                        editable.delete(editable.length() - 2, editable.length() - 1);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
    }

    private void onClickRegisterButton(){
        checkbox_pd_details = new HashMap<>();

        // Only CATEGORY (0) yields the first label; PROP and ALL both yield the second.
        if(style == 0)
            type = "가구";
        else
            type = "소품";

        // which comes only from the subclass listener, so it must match the subList currently
        // shown.
        sort = subList.get(which);
        int idx = 0;
        String str;
        // idx counts every checkbox, checked or not, so keys keep the tag's position: in furniture
        // mode, checking the 2nd and 4th tags gives keys f1 and f3.
        for(CheckBox checkBox : checkBoxes){
            if(checkBox.isChecked()){
                if(activity.mode == FURNITURE)
                    str = "f"+idx;
                else
                    str = "d"+idx;
                String position = checkBox.getText().toString();
                // 관련 태그에 더하기
                checkbox_pd_details.put(str,position);
            }
            idx++;
        }

        // This tag limit is checked before the prices, so three tags report the limit even if the
        // price fields are empty.
        if(checkbox_pd_details.size()>2){
            showTagCapacityNotCorrectDialog();
            return;
        }

        // Commas are removed so that Long.valueOf gets a plain digit string.
        String lowestPriceStr = lowestPriceEditText.getText().toString().replace(",", "");
        String highestPriceStr = highestPriceEditText.getText().toString().replace(",", "");

        // No tags or an empty price field stops here with one shared dialog.
        if(checkbox_pd_details.size() == 0 || lowestPriceStr.equals("") || highestPriceStr.equals("")){
            showDataNotCorrectDialog();
            return;
        }

        lowestPrice = Long.valueOf(lowestPriceStr);
        highestPrice = Long.valueOf(highestPriceStr);

        // Equal prices pass this check.
        if(lowestPrice > highestPrice){
            showLowestPriceHigherThanHighestPriceDialog();
            return;
        }

        // 최대가격, 최소가격 4배 이내만 가능
        if(lowestPrice * 4 < highestPrice){
            // Example: with lowest 10000, a highest of 40000 passes, while 40001 makes 10000*4 <
            // 40001 true and lands here.
            showPriceNotCorrectDialog();
            return;
        }

        name = nameEditText.getText().toString();
        // An empty name is returned as null rather than an empty string.
        if(name.equals(""))
            name = null;

        Intent intent = new Intent();
        // 번들 객체 생성
        Bundle bundle = new Bundle();
        // The caller finds these under the "data" extra; prices, map and name go in as
        // Serializable, and pos returns the activity's dataIdx unchanged.
        bundle.putString("sort", sort);
        bundle.putString("type", type);
        bundle.putSerializable("lowestPrice", lowestPrice);
        bundle.putSerializable("highestPrice", highestPrice);
        bundle.putSerializable("map", checkbox_pd_details);
        bundle.putInt("pos", activity.dataIdx);
        bundle.putSerializable("name", name);
        // 번들 붙임
        intent.putExtra("data", bundle);
        // The result is set before finish so it is delivered with this activity's finish.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void showDataNotCorrectDialog(){
        // Each dialog is stored in the dialog field because its button listener dismisses it
        // through that field; the trailing int equals the number of message strings passed, 1 here
        // and 2 in the two-line versions.
        dialog = new CustomDialog(getContext(), "항목 또는 가격을 입력해 주세요.",
                "확인", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        },1);
        showDialog();
    }

    private void showTagCapacityNotCorrectDialog(){
        dialog = new CustomDialog(getContext(), "태그 선택은 2개까지 가능합니다.",
                "확인", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        },1);
        showDialog();
    }

    private void showLowestPriceHigherThanHighestPriceDialog(){
        dialog = new CustomDialog(getContext(), "최대 가격이 최소 가격보다",
                "적을 수 없습니다." , "확인", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        },2);
        showDialog();
    }

    private void showPriceNotCorrectDialog(){
        dialog = new CustomDialog(getContext(), "최대 가격은 최소 가격 4배 이상",
                "입력 불가능합니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        },2);
        showDialog();
    }

    /**
     * Used by all four validation dialogs and needs dialog assigned first; cancelable lets the
     * back key close it as well as the button.
     */
    private void showDialog(){
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void setSpinner(){
        categoryList = new ArrayList<>();
        subList = new ArrayList<>();
        categoryList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_type)));
        // The starting subclass list is furniture sorts followed by prop sorts, the same order as
        // setSubList(0) and getTagList's ALL branch.
        subList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_furniture_sort)));
        subList.addAll(new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_sort))));

        ArrayAdapter<String> categorySpinnerAdapter = new ArrayAdapter<>
                (activity, R.layout.my_spinner_item, categoryList);
        ArrayAdapter<String> subSpinnerAdapter =
                new ArrayAdapter<>(activity, R.layout.my_spinner_item, subList);

        categorySpinnerAdapter.setDropDownViewResource(R.layout.my_spinner_list);
        subSpinnerAdapter.setDropDownViewResource(R.layout.my_spinner_list);

        categorySpinner.setAdapter(categorySpinnerAdapter);
        subclassSpinner.setAdapter(subSpinnerAdapter);
        // The starting category and style follow the activity's mode: position 1 with CATEGORY for
        // furniture, position 2 with PROP otherwise.
        if(activity.mode == FURNITURE){
            // 가구로 시작할 때
            categorySpinner.setSelection(1);
            style = CATEGORY;
        }else{
            // 소품인 경우 setselection
            categorySpinner.setSelection(2);
            style = PROP;
        }


        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setSubList(i);
                // Spinner positions map to style as 0 to ALL, 1 to CATEGORY, 2 to PROP, so a
                // position and its constant's value differ.
                switch(i){
                    case 0:
                        style = ALL;
                        break;
                    case 1:
                        style = CATEGORY;
                        break;
                    case 2:
                        style = PROP;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        subclassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Old rows are cleared before the new tag set is built, so only one subclass's
                // checkboxes exist at a time.
                tagLayout.removeAllViews();
                onOptionSelected(getTagList(i));
                which = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Loads the subclass names for a category position and installs a fresh adapter on the
     * subclass spinner. A position outside 0 to 2 keeps the old list but still rebuilds the
     * adapter.
     */
    private void setSubList(int position){
        switch(position){
            case 0:
                subList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_furniture_sort)));
                subList.addAll(new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_sort))));
                break;
            case 1:
                subList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_furniture_sort)));
                break;
            case 2:
                subList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_sort)));
                break;
        }

        ArrayAdapter<String> subSpinnerAdapter = new ArrayAdapter<>
                (activity, R.layout.my_spinner_item, subList);
        subSpinnerAdapter.setDropDownViewResource(R.layout.my_spinner_list);
        subclassSpinner.setAdapter(subSpinnerAdapter);
    }

    @SuppressLint("ResourceType")
    private ArrayList<LinearLayout> getCheckBoxLayout(){
        // Row count is checkBoxNum divided by 4, rounded up: 10 tags give 2 full rows plus 1
        // partial row, 3 in all; 0 tags give none.
        int layoutNum = checkBoxNum/4;
        if(checkBoxNum%4>0)
            layoutNum++;
        ArrayList<LinearLayout> layouts = new ArrayList<>();
        // One params object is shared by every row: full width, 10dp side margins and 15dp top and
        // bottom margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int)Utils.dpToPx(getContext(),10),(int)Utils.dpToPx(getContext(),15),
                (int)Utils.dpToPx(getContext(),10),(int)Utils.dpToPx(getContext(),15));
        for(int i=0; i<layoutNum; i++){
            LinearLayout layout = new LinearLayout(getContext());
            // Rows get plain ids 0, 1, 2 and so on, which is what the ResourceType lint
            // suppression on this method covers.
            layout.setId(i);
            layout.setLayoutParams(lp);
            layouts.add(layout);
        }
        return layouts;
    }

    private void onOptionSelected(ArrayList<String> eachCheckBoxList){
        // checkBoxNum must be set before getCheckBoxLayout, which reads it for the row count.
        checkBoxNum = eachCheckBoxList.size();
        checkBoxes = new ArrayList<>();
        ArrayList<LinearLayout> layouts = getCheckBoxLayout();

        for(String buttonName : eachCheckBoxList){
            // Each checkbox gets its own drawable instance with 20 by 20 dp bounds, shown as its
            // left compound drawable.
            Drawable drawable = getResources().getDrawable(R.drawable.checkbox_style);
            drawable.setBounds(0,0, (int)Utils.dpToPx(getContext(),20),(int)Utils.dpToPx(getContext(),20));
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(buttonName);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);


            // The empty StateListDrawable replaces the platform check box, so only the left
            // drawable shows.
            checkBox.setButtonDrawable(new StateListDrawable());
            checkBox.setCompoundDrawables(drawable,null,null,null);
            checkBox.setCompoundDrawablePadding((int)Utils.dpToPx(getContext(),5));


            // Weight 1 makes the four items in a row share its width equally.
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,(int)Utils.dpToPx(getContext(),20)
                    ,1.0f));

            checkBoxes.add(checkBox);
        }
        int idx = 0;
        for(LinearLayout layout : layouts){
            // 메인 레이아웃에 각 레이아웃 붙이기
            tagLayout.addView(layout);
            // Only the last row can be partial, and only when the count is not a multiple of 4.
            // With 10 tags, rows 0 and 1 take checkboxes 0 to 7, and row 2 (idx 2 == 10/4) takes 8
            // and 9 plus two blank views.
            if(idx == checkBoxNum/4 && checkBoxNum%4>0){
                // 레이아웃 별로 버튼 붙이기
                for(int j=0; j<checkBoxNum%4; j++){
                    layout.addView(checkBoxes.get(idx * 4 + j));
                }
                // Blank views with the same weight fill the empty cells, so the last row's
                // checkboxes match the width of those above.
                for(int j=0; j<4-checkBoxNum%4; j++){
                    View view = new View(getContext());
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,(int)Utils.dpToPx(getContext(),20)
                            ,1.0f));
                    layout.addView(view);
                }
            }else{
                // 레이아웃 별로 버튼 붙이기
                for(int j=0; j<4; j++){
                    layout.addView(checkBoxes.get(idx * 4 + j));
                }
            }
            idx +=1;
        }
    }

    /**
     * Maps a subclass position to its tag array by style; the parameter hides the which field. In
     * ALL, positions 0 to 4 repeat the furniture places and 5 to 7 the prop groups, the order of
     * the combined subList. A position with no case returns an empty list, so no checkboxes or
     * rows are built.
     */
    private ArrayList<String> getTagList(int which){
        ArrayList<String> buttonList = new ArrayList<>();
        if(style == CATEGORY){
            switch(which){
                case 0:
                    buttonList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_bedroom)));
                    break;
                case 1:
                    buttonList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_dressroom)));
                    break;
                case 2:
                    buttonList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_livingroom)));
                    break;
                case 3:
                    buttonList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_diningroom)));
                    break;
                case 4:
                    buttonList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_office)));
                    break;
            }
        }
        else if(style == PROP){
            switch (which) {
                case 0:
                    buttonList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_homedeco)));
                    break;
                case 1:
                    buttonList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_dining)));
                    break;
                case 2:
                    buttonList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_life)));
                    break;
            }
        }
        else if(style == ALL){
            switch (which) {
                case 0:
                    buttonList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_bedroom)));
                    break;
                case 1:
                    buttonList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_dressroom)));
                    break;
                case 2:
                    buttonList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_livingroom)));
                    break;
                case 3:
                    buttonList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_diningroom)));
                    break;
                case 4:
                    buttonList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_office)));
                    break;
                case 5:
                    buttonList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_homedeco)));
                    break;
                case 6:
                    buttonList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_dining)));
                    break;
                case 7:
                    buttonList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_life)));
                    break;
            }
        }
        return buttonList;
    }

}
