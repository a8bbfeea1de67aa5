/*
 * Lets the user pick a category (sofa, furniture or prop) with a NumberPicker, a subclass with
 * dynamically built radio buttons, tags with a grid of checkboxes, and a price range with a
 * two-thumb MultiSlider, then hands the result to whichever host activity it is attached to and
 * removes itself. onAttach decides the host, and onViewCreated builds the controls. Changing the
 * category rebuilds the radio group and clears the tags. Choosing a subclass rebuilds the checkbox
 * grid four per row. The OK button reads the shared fields category, list, checkBoxes, min and max
 * and forwards them through the host's setPrice and filter methods.
 */
package com.jalvafen.sofaful.user.shopitemview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.imagesearch.ImageSearchActivity;

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 세부 조건 필터 Fragment
 * 세부 조건(가격(0 ~ 1000 or end), 카테고리(소파, 가구, 소품))을 지정하여 선택된 조건에 따라 필터 데이터 전달
 * ShopItemViewActivity에서 호출한 경우 -> ShopItemViewActivity의 setFilterData 호출
 * ImageSearchActivity에서 호출한 경우 -> ImageSearchActivity의 filterSofaData / filterProductData 호출
 */
public class DetailFilterFragment extends Fragment implements View.OnClickListener {
    /**
     * After onAttach exactly one of these two host references is non-null, and every host-specific
     * branch below tests activity != null to pick the path.
     */
    ImageSearchActivity imageSearchActivity;
    ShopItemViewActivity activity;

    NumberPicker categoryPicker;
    /**
     * Holds the picker's current index, 0 (SOFA) by default. It indexes arrayString and is
     * compared with SOFA, FURNITURE and PROP.
     */
    private int category;
    // 0 : 소파, 1 : 가구, 2 : 소품
    private static final int SOFA = 0;
    private static final int FURNITURE = 1;
    private static final int PROP = 2;

    ImageView backButton;
    LinearLayout locationLayout; // 체크박스 들어가는 layout
    RadioGroup radioGroup;
    TextView checkboxTitleTextView; // RadioButton 설명
    TextView okTextView; // 확인 버튼
    TextView subClassTextView; // 중분류 textview
    MultiSlider multiSlider;

    /**
     * Number of tag checkboxes built for the current subclass. It stays -1 until a subclass is
     * first chosen and sets how many four-wide rows getCheckBoxLayout makes.
     */
    private int checkboxSize = -1;

    /**
     * Picker labels. The value at arrayString[category] is the category label sent to
     * setFilterData.
     */
    String[] arrayString;

    RelativeLayout priceLayout;
    TextView priceTextView;

    // 가격 영역 여백 view - 6.0 미만에서는 숨김
    View priceEmptyView;

    // sub-class
    ArrayList<CheckBox> checkBoxes;
    /**
     * Subclass names for the current category. Each radio button's id equals its index here, so a
     * checked id maps back to its name through list.get(id).
     */
    ArrayList<String> list;

    /**
     * Price bounds taken from the slider thumbs, range 0 to 1000 in steps of 50. If the slider is
     * never moved they stay at 0 and 1000, which is the full range.
     */
    int max = 1000;
    int min = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = null;
        imageSearchActivity = null;
        // A context whose class name contains "ShopItemView" is treated as ShopItemViewActivity.
        // Any other context is cast to ImageSearchActivity, so the fragment can only be attached
        // to one of these two.
        if (context.getClass().toString().contains("ShopItemView")) {
            activity = (ShopItemViewActivity)context;
        } else {
            imageSearchActivity = (ImageSearchActivity)context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.fragment_detail_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * View 설정 관련
     * - initPriceTextView() : 초기 가격 설정
     * - setCategoryPicker() : 카테고리 NumPicker 초기 설정
     * - setMultiSlider() : MultiSlider 초기 설정
     * - OnClickListener : backButton, okButton
     */
    private void initView(View view) {
        categoryPicker = (NumberPicker)view.findViewById(R.id.detail_filter_category_picker);
        radioGroup = (RadioGroup)view.findViewById(R.id.detail_filter_subclass_radio_group);
        locationLayout = (LinearLayout)view.findViewById(R.id.detail_filter_checkbox_layout);
        subClassTextView = (TextView)view.findViewById(R.id.detail_filter_subclass_textview);
        backButton = (ImageView)view.findViewById(R.id.filter_back);
        checkboxTitleTextView = (TextView)view.findViewById(R.id.detail_filter_checkbox_title_textview);
        okTextView = (TextView)view.findViewById(R.id.detail_filter_ok);
        multiSlider = (MultiSlider)view.findViewById(R.id.detail_filter_range_picker);
        priceTextView = (TextView)view.findViewById(R.id.detail_filter_price_textview);
        priceLayout = (RelativeLayout)view.findViewById(R.id.detail_filter_price_layout);
        priceEmptyView = (View)view.findViewById(R.id.detail_filter_price_empty_view);

        // The fragment is the click listener for both buttons, and onClick dispatches on the view
        // id.
        backButton.setOnClickListener(this);
        okTextView.setOnClickListener(this);

        // Hides the shop host's top button while the filter is shown. Both the back and OK paths
        // make it visible again before removing the fragment.
        if (activity != null) {
            activity.topButton.setVisibility(View.GONE);
        }

        // 6.0 미만에서의 예외처리
        if (Build.VERSION.SDK_INT < 23) {
            priceLayout.setVisibility(View.GONE);
            priceEmptyView.setVisibility(View.GONE);
        }

        // setCategoryPicker also builds the sofa radio group through onNumberPickerSelected(SOFA).
        // The price text and slider are set up afterwards.
        setCategoryPicker();
        initPriceTextView();
        setMultiSlider();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_back:
                onClickBackButton();
                break;
            case R.id.detail_filter_ok:
                onClickOkButton();
                break;
        }
    }

    /**
     * Back discards every selection and only removes the fragment, without calling any of the
     * host's filter methods.
     */
    private void onClickBackButton() {
        if (activity != null) {
            activity.topButton.setVisibility(View.VISIBLE);
            removeFragment(this.activity);
        } else {
            removeFragment(this.imageSearchActivity);
        }
    }

    /**
     * The exit animation slides the fragment out to the right. The same helper serves both hosts
     * because each is an AppCompatActivity.
     */
    private void removeFragment(AppCompatActivity activity) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.frag_enter_from_right, R.anim.frag_exit_to_right)
                .remove(this)
                .commit();
    }

    /*
     * 1. ShopItemViewActivity에서 호출한 경우 -> setFilterData 호출
     * 2. ImageSearchActivity에서 호출한 경우 -> 소파: filterSofaData(sub_category, tag_list),
     *    가구/소품: filterProductData(category, tag_list, 중분류) 호출
     */
    private void onClickOkButton() {
        // 1. subclass_category radio_button 값 얻어오기
        ArrayList<String> sub_category = null;
        // -1 is the RadioGroup value for nothing checked. For example, with the third furniture
        // subclass checked, the id is 2 and list.get(2) is its name, because ids were assigned 0
        // to n-1 in onNumberPickerSelected.
        if (radioGroup.getCheckedRadioButtonId() != -1) {
            sub_category = new ArrayList<>();
            sub_category.add(list.get(radioGroup.getCheckedRadioButtonId()));
        }

        // 2. tag_list checkBox 값 얻어오기
        ArrayList<String> tag_list = null;
        // getTagList() returns null if no subclass of the current category is picked, and an empty
        // list if every tag was unchecked.
        tag_list = getTagList();

        // 3. SOFA, PRODUCT시 데이터 보내고 Fragment 제거
        if (this.activity != null) {
            // The shop path sets the price first and then the filter data.
            this.activity.topButton.setVisibility(View.VISIBLE);
            activity.setPrice(min, max);
            if (category == SOFA) {
                // For sofa, the category label goes with a one-element subclass list (or null) and
                // the tag list.
                activity.setFilterData(arrayString[category], sub_category, tag_list);
            } else {
                // For furniture and prop, the subclass goes as a single string or null, with a
                // freshly built tag list and the raw checked id, which is -1 when nothing is
                // checked.
                activity.setFilterData( arrayString[category],
                        (list != null && radioGroup.getCheckedRadioButtonId() != -1) ? list.get(radioGroup.getCheckedRadioButtonId()) : null, getTagList(), radioGroup.getCheckedRadioButtonId());
            }
            removeFragment(this.activity);
        } else {
            // The image-search path also sets the price before filtering, and passes the category
            // as its int constant rather than its label.
            imageSearchActivity.setPrice(min, max);
            // 3. PRODUCT같은 경우 -> filterProductData(category, tag_list, subclass_category_item)
            if (category == SOFA) {
                imageSearchActivity.filterSofaData(sub_category, tag_list);
            } else if (category == FURNITURE) {
                imageSearchActivity.filterProductData(FURNITURE, getTagList(), (list != null && radioGroup.getCheckedRadioButtonId() != -1) ? list.get(radioGroup.getCheckedRadioButtonId()) : null);
            } else if (category == PROP) {
                imageSearchActivity.filterProductData(PROP, getTagList(), (list != null && radioGroup.getCheckedRadioButtonId() != -1) ? list.get(radioGroup.getCheckedRadioButtonId()) : null);
            }
            removeFragment(this.imageSearchActivity);
        }
    }

    // NumberPicker 초기 View 설정
    private void setCategoryPicker() {
        // The picker values 0, 1 and 2 line up with the SOFA, FURNITURE and PROP constants.
        arrayString = new String[]{"소파", "가구", "소품"};
        categoryPicker.setMinValue(0);
        categoryPicker.setMaxValue(arrayString.length - 1);
        categoryPicker.setDisplayedValues(arrayString);
        categoryPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // 1. 직접 글씨 수정 X
        categoryPicker.setWrapSelectorWheel(false); // 2. 최대 값 이상은 수정 X

        // The new value is stored in category before the sub-layout is rebuilt, because
        // onSubclassSelected reads category to choose its tag lists.
        categoryPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // i : From , i1 : To
                category = i1;
                // CheckBox Layout
                onNumberPickerSelected(i1);
            }
        });

        // The listener does not fire for the picker's starting value, so the sofa sub-layout is
        // built here by hand. category is already SOFA.
        onNumberPickerSelected(SOFA);
    }

    // MultiSlider 초기 설정
    private void setMultiSlider() {
        // 초기 값 셋팅
        multiSlider.setMax(1000);
        // With step 50 the thumbs take values 0, 50, ... 1000. Thumb 0 is read as min and thumb 1
        // as max.
        multiSlider.setMin(0);
        multiSlider.setStep(50);

        // Both thumbs are re-read on any thumb move, so min and max are updated together whichever
        // thumb changed.
        multiSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // 1. MIN : multiSlider.getThumb(0).getValue()
                min = multiSlider.getThumb(0).getValue();
                // 2. MAX : multiSlider.getThumb(1).getValue()
                max = multiSlider.getThumb(1).getValue();
                setPriceTextView();
            }
        });
    }

    // MultiSlider Textview 초기 설정
    private void initPriceTextView() {
        // Matches what setPriceTextView would show for the defaults 0 and 1000, including the "+"
        // for the top value.
        String priceText = "범위 : " + 0 + " ~ " + 1000 + "+" + " 만원";
        priceTextView.setText(priceText);
    }

    // MultiSlider Textview 적용 설정
    private void setPriceTextView() {
        // A max at the top of the slider is shown as open-ended. For example, min 200 and max 1000
        // give "범위 : 200 ~ 1000+ 만원", while max 750 gives "200 ~ 750".
        String item_max = (max == 1000) ? max + "+" : String.valueOf(max);
        String item_min = String.valueOf(min);

        String priceText = "범위 : " + item_min + " ~ " + item_max + " 만원";
        priceTextView.setText(priceText);
    }

    // itemPickerSelected
    private void onNumberPickerSelected(int selected_ID) {
        // sub_layout 초기화
        locationLayout.removeAllViews();
        // Setting checkBoxes to null makes getTagList return null until a subclass of the new
        // category is picked. The listener is removed before clearCheck so that clearing does not
        // call onSubclassSelected with -1.
        checkBoxes = null;
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.clearCheck();
        radioGroup.removeAllViews();
        // The tag area stays hidden until a subclass is chosen.
        locationLayout.setVisibility(View.GONE);

        String textViewContext = ""; //checkbox context

        // RadioButton(중분류) list item
        list = new ArrayList<>();

        // RadioButton tint 색상
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_enabled} //enabled
                },
                new int[] {
                        Color.BLACK //disabled
                        , getResources().getColor(R.color.colorThirdly) //enabled
                }
        );

        // radioButton LayoutParams
        LinearLayout.LayoutParams param =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixel values, not dp.
        param.setMargins(0, 10 , 0, 10);

        // sub_category list 담기
        ArrayList<String> sortList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_sort)));
        // The first entry of each of these three arrays is dropped before use. The furniture and
        // prop arrays are used whole.
        sortList.remove(0);
        ArrayList<String> materialList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_material)));
        materialList.remove(0);
        ArrayList<String> placeArrayList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_place)));
        placeArrayList.remove(0);

        ArrayList<String> furnitureList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_furniture_sort)));
        ArrayList<String> propList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_sort))); // 소품 종류

        // Sofa subclasses are materials and its tags are places. Furniture and prop subclasses
        // come from their sort arrays, with tags titled "항목".
        switch (selected_ID) {
            case 0:
                // sofa -> materialList
                textViewContext = "소재";
                list = materialList;
                checkboxTitleTextView.setText("장소");
                break;
            case 1:
                // furniture -> furnitureList
                textViewContext = "중분류";
                list = furnitureList;
                checkboxTitleTextView.setText("항목");
                break;

            case 2:
                // prop -> propList
                textViewContext = "중분류";
                list = propList;
                checkboxTitleTextView.setText("항목");
        }

        // radiobutton item add one by one
        int j = 0;
        for (String tmp : list) {
            RadioButton newRadioButton = new RadioButton(getContext());
            newRadioButton.setText(tmp);
            newRadioButton.setId(j++);
            newRadioButton.setLayoutParams(param);
            newRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            if (Utils.isMoreThanSDK(21)) {
                newRadioButton.setButtonTintList(colorStateList);
            }
            newRadioButton.invalidate();
            radioGroup.addView(newRadioButton);
        }

        // The listener is attached only after every button is added and the group has been
        // cleared.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                onSubclassSelected(i);
            }
        });

        subClassTextView.setText(textViewContext);
    }

    /**
     * selected_id is the checked radio id, which is also the subclass's index in list.
     */
    private void onSubclassSelected(int selected_id) {
        locationLayout.removeAllViews();
        locationLayout.setVisibility(View.VISIBLE);

        // category_tag 장소별 list
        ArrayList<String> bedroomList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_bedroom)));
        ArrayList<String> dressRoomList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_dressroom)));
        ArrayList<String> livingRoomList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_livingroom)));
        ArrayList<String> diningRoomList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_diningroom)));
        ArrayList<String> officeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_office)));
        ArrayList<ArrayList<String>> placesList = new ArrayList<>();
        placesList.add(bedroomList);
        placesList.add(dressRoomList);
        placesList.add(livingRoomList);
        placesList.add(diningRoomList);
        placesList.add(officeList);

        // 소품 종류별 항목
        ArrayList<String> homeDecoList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_homedeco)));
        ArrayList<String> diningUtensilsList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_dining)));
        ArrayList<String> lifeAccessoryList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_life)));
        ArrayList<ArrayList<String>> propsList = new ArrayList<>();
        propsList.add(homeDecoList);
        propsList.add(diningUtensilsList);
        propsList.add(lifeAccessoryList);

        // Sofa always gets the place list with its first entry dropped. Furniture takes the place
        // list at selected_id from the five in placesList, and prop takes the one at selected_id
        // from the three in propsList, so the subclass order must line up with these lists.
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_place)));
        arrayList.remove(0);
        ArrayList<String> categoryList = arrayList;
        if (category == FURNITURE) {
            categoryList = placesList.get(selected_id);
        } else if (category == PROP) {
            categoryList = propsList.get(selected_id);
        }
        this.checkboxSize = categoryList.size();

        //체크 박스 할당
        checkBoxes = new ArrayList<>();

        // get checkBox Layout
        ArrayList<LinearLayout> checkBoxLayout = getCheckBoxLayout();

        // initialize checkbox
        for (String tmp : categoryList) {
            // checklist custom drawable
            Drawable img = getResources().getDrawable(R.drawable.checkbox_style);
            // The custom drawable is 20dp square and stands in for the checkbox button, whose own
            // button drawable is made transparent below.
            img.setBounds(0, 0, (int)Utils.dpToPx(getContext(), 20), (int)Utils.dpToPx(getContext(), 20));

            // CheckBox
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(tmp);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            checkBox.setButtonDrawable(R.color.transparent);
            checkBox.setBackgroundDrawable(null);
            checkBox.setCompoundDrawables(img, null, null, null);
            checkBox.setCompoundDrawablePadding((int)Utils.dpToPx(getContext(), 5));

            checkBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Utils.dpToPx(getContext(), 20), 1.0f));
            // Every tag starts checked, so unless the user unchecks some, getTagList returns the
            // whole list.
            checkBox.setChecked(true); // default checked category -> all of them!
            checkBoxes.add(checkBox);
        }

        // add checkbox to layout
        int messageLayoutCount = 0;
        for (LinearLayout tmp : checkBoxLayout) { // 보여지는 layout만큼
            locationLayout.addView(tmp);
            if (messageLayoutCount == this.checkboxSize / 4 && this.checkboxSize % 4 > 0) { // 마지막에 남은 텍스트뷰만큼 해당 레이아웃에 넣어주기
                for (int i = 0; i < this.checkboxSize % 4; i++) {
                    tmp.addView(checkBoxes.get(messageLayoutCount * 4 + i));
                }
                // 4의 배수가 아닌 경우 4개를 유지하기 위해 빈곳을 채워줌
                for (int i = 0; i < 4 - this.checkboxSize % 4; i++) {
                    // View 추가(여백채우기)
                    View tmpView = new View(getContext());
                    // The spacer has the same height and weight as a checkbox, so a short last row
                    // keeps its columns aligned with the rows above.
                    tmpView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Utils.dpToPx(getContext(), 20), 1.0f));
                    tmp.addView(tmpView);
                }
            } else { // 그 외 레이아웃은 4개씩 넣어주기
                for (int i = 0; i < 4; i++) {
                    tmp.addView(checkBoxes.get(messageLayoutCount * 4 + i));
                }
            }
            messageLayoutCount++;
        }
    }

    // sub-category가 담길 layout
    private ArrayList<LinearLayout> getCheckBoxLayout() {
        // This is the ceiling of checkboxSize / 4, for example 4 rows for 13 tags. A size of 0
        // gives no rows.
        int numOfLayout = this.checkboxSize / 4;
        if (this.checkboxSize % 4 > 0) {
            numOfLayout++;
        }

        ArrayList<LinearLayout> layouts = new ArrayList<>();
        LinearLayout.LayoutParams details =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One shared params object serves every row, with 10dp margins at the sides and 15dp above
        // and below.
        details.setMargins((int)Utils.dpToPx(getContext(), 10), (int)Utils.dpToPx(getContext(), 15), (int)Utils.dpToPx(getContext(), 10), (int)Utils.dpToPx(getContext(), 15));

        for(int i = 0; i < numOfLayout; i++) {
            LinearLayout mLayout = new LinearLayout(getContext());
            mLayout.setId(i);
            mLayout.setLayoutParams(details);

            layouts.add(mLayout);
        }

        return layouts;
    }

    // checked checkBoxes => ArrayList<String> return
    private ArrayList<String> getTagList() {
        // This is null until a subclass of the current category is chosen, because checkBoxes is
        // only built in onSubclassSelected and is cleared when the category changes.
        if (checkBoxes == null) {
            return null;
        }

        // Collects the text of each checked box in build order. The list is empty, not null, when
        // every box is unchecked.
        ArrayList<String> tmpArrayList = new ArrayList();
        for (CheckBox tmp : checkBoxes) {
            if (tmp.isChecked()) {
                tmpArrayList.add(tmp.getText().toString());
            }
        }

        return tmpArrayList;
    }

}
