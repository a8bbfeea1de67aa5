/*
 * Lists shop product images from the Firebase realtime database and narrows them by category, tag
 * chips, detail filters, price and location. getSellerShopData fills the shared seller collections
 * in place, and its success callback runs filterSofa or filterProduct. Those build itemDataSet
 * through filterFromCategory, narrow it into filteredItemDataSet, and end in
 * filterItemDataFromLocation, which binds the final list to the RecyclerView. Chip clicks, the two
 * public setFilterData overloads and a location result from SearchLocationActivity each re-run
 * that same chain. The chain reads activity fields such as category, pdSort, node, materials,
 * places, minPrice and maxPrice.
 */
package com.jalvafen.sofaful.user.shopitemview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvafen.sofaful.user.Customloading;
import com.jalvafen.sofaful.user.MainFrameActivity;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.SearchLocationActivity;
import com.jalvafen.sofaful.user.ShowroomTourActivity;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.PdImageData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.recyclerviewDataModel.ItemData;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * One onClick handles the back, title, filter and top buttons; tag chips get their own anonymous
 * listeners in setTextTag.
 */
public class ShopItemViewActivity extends AppCompatActivity implements View.OnClickListener{



    /***********************************변수영역*************************************/
    TextView locationTextView;
    ImageButton backButton;
    ImageButton filterButton;
    RecyclerView recyclerView;

    //탑버튼 + 탑버튼 이벤트
    ImageView topButton;
    //카카오톡 공유 아이템 키
    String itemKey = null;
    /**
     * Price bounds in units of 10000, as the filters multiply them by 10000; the pair 0 and 1000
     * means no price filter, so both filterSofa and isPriceValid pass every item then.
     */
    int minPrice = 0, maxPrice = 1000;

    RecyclerView.Adapter adapter;

    //pdSort : 종류(ex. 장롱)
    //category : 초기값 카테고리(가구, 소품)
    //node : 초기값 카테고리의 종류 혹은 태그(ex. 소파 옷장...)
    String pdSort, category, node;

    //서브 카테고리 인덱스
    Integer subclassIdx;

    LinearLayout scrollViewLinearLayout;
    /**
     * Keyed by chip index, the same index as in tagFilterTextViews and the chip's tag and id;
     * getSofaSortList and getProductTagList read it to build the selected tag names.
     */
    SparseBooleanArray selectedTagList;
    FrameLayout mainLayout;

    //태그만 저장
    ArrayList<String> tags = null;
    ArrayList<String> furnitureSubList, propSubList, furnitureLivingRoomList, furnitureDressRoomList, furnitureDiningRoomList,
            furnitureBedRoomList, furnitureOfficeList, propHomeDecoList, propDiningList, propLifeList
            , sofaMaterial, sofaPlace, sofaSortList;

    //카테고리-서브 아이템 이름 리스트
    ArrayList<ArrayList<String>> furnitureNestedSubList, propNestedSubList;
    TextView firstTextView;
    ArrayList<TextView> tagFilterTextViews;
    /**
     * True while the "전체" chip is shown as selected; chip clicks and setFilterData keep it in step
     * with selectedTagList.
     */
    boolean isAllSelected;

    //서버에서 들어온 모든 샵데이터 리스트
    ArrayList<SellerData> sellerDataSet;
    //판매자 샵 키 리스트
    HashMap<String, String>shopKeys;
    //판매자 샵 평가 개수 리스트
    HashMap<String,Integer> shopEstimateNum;
    //판매자 샵 평가 점수 리스트
    HashMap<String, Double> shopEstimationScore;

    //여기에 실제로 화면에 나타나는 아이템리스트 저장함
    ArrayList<ItemData> itemDataSet;
    /**
     * Result of the category and tag filters, before location and price are applied;
     * filterItemDataFromLocation reads it but never changes it.
     */
    ArrayList<ItemData> filteredItemDataSet;

    //상세필터 변수 영역

    private FragmentManager fragmentManager;
    private DetailFilterFragment filterFragment;

        /**
         * "전체" is the value that makes filterItemDataFromLocation skip address matching;
         * onActivityResult replaces both values with the chosen location.
         */
        String location = "전체";
    String subLocation = "전체";
    ArrayList<String> materials = null, places = null, sorts = null;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int SEARCH_LOCATION_REQUEST_CODE = 9;
    Customloading customloading;


    /***********************************Override 생명주기영역*************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_item_view);
        // Calls Utils.blockScreenCapture only when FirebaseAuth reports no signed-in user.
        if(FirebaseAuth.getInstance().getCurrentUser() ==null){
            Utils.blockScreenCapture(this);
        }
        // Order matters: initView builds the category lists and finds the tag layout, and getData
        // then uses both through setTextTag. getSellerShopData comes last because its callback
        // needs category, node and the chips.
        initView();
        getData();
        getSellerShopData();
    }

    private void initView(){
        mainLayout = (FrameLayout)findViewById(R.id.shop_item_view_fragment_layout);
        scrollViewLinearLayout = (LinearLayout) findViewById(R.id.shop_item_view_tag_layout);
        locationTextView = (TextView)findViewById(R.id.shop_item_view_title);
        backButton = (ImageButton)findViewById(R.id.shop_item_view_back_btn);
        filterButton = (ImageButton)findViewById(R.id.shop_item_view_filter_button);
        recyclerView = (RecyclerView)findViewById(R.id.shop_item_view_recyclerview);

        topButton = (ImageView)findViewById(R.id.shop_item_view_top_button);
        customloading =new Customloading(this);
        locationTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        setCategoryData();
    }

    /**
     * Builds the category lists from string resources. The nested lists are indexed by
     * subclassIdx, which getSubclassIdx takes from furnitureSubList or propSubList. The order of
     * the add calls below must therefore match the order of entries in those two resource arrays.
     */
    private void setCategoryData(){
        furnitureNestedSubList = new ArrayList<>();
        propNestedSubList = new ArrayList<>();
        furnitureSubList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_furniture_sort)));
        propSubList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_sort)));

        //카테고리 서브 정렬 데이터
        sofaSortList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_sort)));
        // Drops index 0 of each sofa array, so the lists hold only the entries after the first
        // one.
        sofaSortList.remove(0);
        sofaMaterial = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_material)));
        sofaMaterial.remove(0);
        sofaPlace = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_place)));
        sofaPlace.remove(0);

        //카테고리 별 가구
        furnitureBedRoomList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_bedroom)));
        furnitureDressRoomList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_dressroom)));
        furnitureLivingRoomList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_livingroom)));
        furnitureDiningRoomList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_diningroom)));
        furnitureOfficeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_office)));
        // Positions 0 to 4 of furnitureNestedSubList follow this add order: bedroom, dressroom,
        // living room, dining room, office.
        furnitureNestedSubList.add(furnitureBedRoomList);
        furnitureNestedSubList.add(furnitureDressRoomList);
        furnitureNestedSubList.add(furnitureLivingRoomList);
        furnitureNestedSubList.add(furnitureDiningRoomList);
        furnitureNestedSubList.add(furnitureOfficeList);

        //카테고리 별 소품
        propHomeDecoList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_homedeco)));
        propDiningList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_dining)));
        propLifeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_life)));
        propNestedSubList.add(propHomeDecoList);
        propNestedSubList.add(propDiningList);
        propNestedSubList.add(propLifeList);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Minutes since MainFrameActivity.stoptime, using integer division. For example, 330000 ms
        // gives 5. At CHECK_STOP_TIME_MIN or more the app restarts; otherwise the stored time is
        // cleared so the check runs only once per stop.
        if(MainFrameActivity.stoptime!=null){
            long time= (new Date(System.currentTimeMillis()).getTime() - MainFrameActivity.stoptime.getTime())/(1000*60);
            if (time>=MainFrameActivity.CHECK_STOP_TIME_MIN){
                MainFrameActivity.restartApp(this);
            }
            else
            {
                MainFrameActivity.stoptime =null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored.
        switch (view.getId()){
            case R.id.shop_item_view_back_btn:
                finish();
                break;
            case R.id.shop_item_view_title:
                startSearchLocationActivity();
                break;
            case R.id.shop_item_view_filter_button:
                onClickFilterButton();
                break;
            case R.id.shop_item_view_top_button:
                recyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for SEARCH_LOCATION_REQUEST_CODE; a cancelled search
        // leaves the location, title and list unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == SEARCH_LOCATION_REQUEST_CODE){
                Bundle bundle = null;
                if(data != null) {
                    bundle = data.getBundleExtra("data");
                }
                // If there is no "data" bundle, the previous location and subLocation are kept and
                // the list is filtered with them again.
                if(bundle != null) {
                    location = bundle.getString("loc1");
                    subLocation = bundle.getString("loc2");
                }
                String loc = location;

                //서울, 부산, 대구 등 그 안에 구가 있는 위치라면 (서울 종로구 종로동 => 서울 종로구)
                if(subLocation != null){
                    //서울 종로구에 대한 값이 있다면
                    if(!subLocation.equals("전체"))
                        loc += " " + subLocation;
                }
                // The title shows the first location, plus the second one when it is not "전체". For
                // example, loc1 "서울" and loc2 "종로구" give "서울 종로구".
                locationTextView.setText(loc);

                filterItemDataFromLocation(location, subLocation);
            }
        }
    }

    /***********************************oUR 활성화함수영역*************************************/

    private void onClickFilterButton(){
        // Each press creates a new DetailFilterFragment and swaps it into mainLayout without
        // adding it to the back stack.
        filterFragment = new DetailFilterFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.frag_enter_from_right,R.anim.frag_exit_to_left)
                .replace(mainLayout.getId(), filterFragment).commit();
    }

    private void getData(){

        // The launching intent must carry a "data" bundle; otherwise the getString calls below
        // throw a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("data");

        category = bundle.getString("category");
        pdSort = bundle.getString("subclass");
        node = bundle.getString("node");
        itemKey = bundle.getString("itemKey");

        // May be null when the sender did not supply it; setTextTag then derives it through
        // getSubclassIdx.
        subclassIdx = (Integer) bundle.getSerializable("subclassIdx");
        if(pdSort!=null){
            Log.d("[cate, subclass, node]", category + ", " + pdSort + ", " + node);
        }
        else{
            Log.d("[cate, subclass, node]", category + ", null, " + node);
        }

        setTextTag(category,node);
    }

    /**
     * Stores the bounds only; they take effect the next time the filter chain runs.
     */
    public void setPrice(int min, int max){
        minPrice = min;
        maxPrice = max;
    }

    //1.재료 , 2.카테고리 상세 설정(Tag), 3.장소
    private void filterSofa(ArrayList<String> sofaMaterialFilter, ArrayList<String> sofaSortFilter, ArrayList<String> sofaPlaceFilter) {

        boolean materialCheck, sortCheck, placeCheck, priceCheck;

        // Creates a new empty filteredItemDataSet and adapter, then rebuilds itemDataSet from all
        // sellers. Filters are then applied in this order: material, place, sort, price. A null
        // material or place list accepts every item.
        setRecyclerViewWithFilteredData();


        filterFromCategory(category);
        customloading.dismiss();
        //카테고리에 따라 필터링된 itemDataSet 안에서 다시 한 번 필터링
        for(ItemData itemData : itemDataSet){
            // Flags are reset for each item because they are declared outside the loop.
            materialCheck = false;
            placeCheck = false;
            sortCheck = false;
            priceCheck = false;
            //재질 필터 선택한 게 없으면 true
            //있으면 해당되는 애들만 true
            if(sofaMaterialFilter != null){
                Log.d("[M]", "진입");
                for(String tag : sofaMaterialFilter){
                    Log.d("[TAG]", tag);
                    if (itemData.getSofaMaterialTag().containsValue(tag)){
                        materialCheck = true;
                        break;
                    }
                }
            }
            // With a material list given, an item needs at least one matching value in its
            // material tag map to go on.
            if(sofaMaterialFilter != null && !materialCheck) continue;

            //장소 필터 선택한 게 없으면 true
            //있으면 해당되는 애들만 true
            if(sofaPlaceFilter != null){
                Log.d("[P]", "진입");
                for(String tag : sofaPlaceFilter){
                    Log.d("[TAG]", tag);
                    if (itemData.getSofaPlaceTag().containsValue(tag)){
                        placeCheck = true;
                        break;
                    }
                }
            }
            if(sofaPlaceFilter != null && !placeCheck) continue;

            // An item can reach filteredItemDataSet only when sortCheck is true. That requires a
            // non-null sort list with a value found in the item's sort tag map, so a null
            // sofaSortFilter adds nothing.
            if(sofaSortFilter != null){
                Log.d("[S]", "진입");
                for(String tag : sofaSortFilter){
                    if (itemData.getSofaSortTag().containsValue(tag)){
                        sortCheck = true;
                        break;
                    }
                }
            }

            //가격 체크
            if(sortCheck){
                //기본 값이라면
                if(minPrice == 0 && maxPrice == 1000){
                    priceCheck = true;
                    filteredItemDataSet.add(itemData);
                }
                //기본값 외
                else{
                    //가격 정보 없는 것들 추가
                    if(itemData.getMaxPrice() == null || itemData.getMinPrice() == null) {
                        priceCheck = true;
                        filteredItemDataSet.add(itemData);
                    }
                    //있는것들은 비교 후에 추가
                    else {
                        // An item is kept when either its minimum or its maximum price lies within
                        // the range. With setPrice(10, 50), the range is 100000 to 500000, so an
                        // item priced from 80000 to 200000 passes on its maximum.
                        if( (minPrice * 10000) <= itemData.getMinPrice() && itemData.getMinPrice() <= (maxPrice * 10000)
                                || (minPrice * 10000) <= itemData.getMaxPrice() && itemData.getMaxPrice() <= (maxPrice * 10000)) {
                            priceCheck = true;
                            filteredItemDataSet.add(itemData);
                        }
                    }
                }
            }
            if(priceCheck)
                adapter.notifyItemInserted(filteredItemDataSet.size());
        }
        // Applies the location and price filter to filteredItemDataSet and binds a new adapter
        // with that result.
        filterItemDataFromLocation(location, subLocation);
    }

    //2. 가구, 소품
    private void filterProduct(String pdSort, ArrayList<String> propertyList) {

        // Furniture and prop path: rebuild from all sellers, keep only items whose subclass equals
        // pdSort, keep only items carrying a selected tag, then filter by location.
        filterFromCategory(category);
        //(가구 - 침대 ... ) 혹은 (소품 - 생활용품,식기... ) 필터 적용 후
        filterFromPdSort(pdSort);
        //마지막으로 조건(장소, 용도) 필터링 적용
        //그 후 recyclerview를 추가
        filterFromPdTags(propertyList);
        filterItemDataFromLocation(location, subLocation);
    }

    //데이터 갖고 오는 곳서부터 필터링 (카테고리 간 필터)
    private void filterFromCategory(String cate){
        // Turns every seller image into one ItemData. Each item carries shop data copied from the
        // seller and looked up by license number in shopKeys, shopEstimateNum and
        // shopEstimationScore. Any category other than "소파" takes the product branch.
        itemDataSet = new ArrayList<>();

        //전체 판매자 리스트
        for(SellerData sell : sellerDataSet){
            //판매자가 판매하는 아이템 리스트
            Log.d("[NAME, KEY]", sell.getBasicData().getShop_name() + ", " + shopKeys.get(sell.getBasicData().getLicense_number()));

            //사용자가 선택한 카테고리가 소파
            if(cate.equals("소파")){
                // The register_item string is checked before status. Status 3 only decides the
                // value when register_item is none of "both", "sell" or "repair"; anything else
                // gives null.
                Integer registerType;
                if(sell.getCategoryData().getRegister_item().equals("both")) registerType = 0; //둘다
                else if(sell.getCategoryData().getRegister_item().equals("sell")) registerType = 1; //판매
                else if(sell.getCategoryData().getRegister_item().equals("repair")) registerType = 2; //수리
                //탈퇴회원인경우
                else if(sell.status == 3) registerType = 3;
                else registerType = null;
                String mainImage = null;
                // Sellers with no shop photo list, or an empty one, produce no sofa items.
                if(sell.getImageData().getImg_url() == null) continue;
                if(sell.getImageData().getImg_url().size() == 0) continue;
                //판매자의 최신 아이템 순으로 정렬하여
                for(int j = sell.getImageData().getImg_url().size() - 1; j >= 0; j--){
                    seller_ImageData data = sell.getImageData().getImg_url().get(j);
                    //만약 가장 최신 아이템이라면 그 아이템을 메인 이미지로 지정
                    if (j == 0) {
                        // The loop runs from the last index down to 0, and mainImage is still null
                        // before index 0. So only the item built from index 0 carries the main
                        // image URI.
                        mainImage = sell.getImageData().getImg_url().get(0).getImg_uri();
                    }
                    ItemData item = new ItemData();
                    item.setType(ItemData.itemType.SOFA);
                    item.setShopAddress(sell.getBasicData().getShop_address());
                    item.setShopKey(shopKeys.get(sell.getBasicData().getLicense_number()));
                    item.setUri(data.getImg_uri());
                    item.setShopName(sell.getBasicData().getShop_name());
                    item.setSofaSortTag(data.getCheckbox_sort());
                    item.setSofaMaterialTag(data.getCheckbox_material());
                    item.setSofaPlaceTag(data.getCheckbox_place());
                    item.setMainImageUri(mainImage);
                    // The map get returns null for a license number absent from shopEstimateNum.
                    item.setReviewNum(shopEstimateNum.get(sell.getBasicData().getLicense_number()));

                    // shopEstimationScore gets an entry only when estimateNum is above 0, so shops
                    // without reviews give a null score here.
                    item.setScore(shopEstimationScore.get(sell.getBasicData().getLicense_number()));
                    item.setMinPrice(data.getSf_minprice());
                    item.setMaxPrice(data.getSf_maxprice());
                    item.setUid(sell.getUID());
                    item.setName(data.getImg_name());
                    item.setShopDetailAddress(sell.getBasicData().shop_address_detail);
                    item.setProductName(data.getSf_name());

                    // The sofa image holds its time as a date object, so it is formatted into the
                    // same "yyyy-MM-dd HH:mm:ss" text form as the product branch's written time.
                    String written_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(data.getWrittenTime().titleDate);
                    item.setWrittenTime(written_time);
                    item.setSofaType(registerType);
                    itemDataSet.add(item);
                }
            }
            //사용자가 선택한 카테고리가 가구, 소품
            //가끔 가구 소품 둘 중 하나만 갖고 있는 사람들이 있으므로
            else{
                // Sellers without product images add nothing in this branch, even if they have
                // shop photos.
                if(sell.getImageData().getPd_img_url() == null) continue;
                if(sell.getImageData().getPd_img_url().size() == 0) continue;
                String mainImage = null;
                //판매자가 올린 최신순 아이템으로 정렬
                for(int j = sell.getImageData().getPd_img_url().size() - 1; j >= 0; j--){
                    //j번째 아이템 정보
                    PdImageData data = sell.getImageData().getPd_img_url().get(j);
                    //만약 가장 최신 아이템이라면 그 아이템을 메인 이미지로 지정

                    // The profile image is the shop's first photo, as in the sofa branch; a shop
                    // without shop photos gets none.
                    if (j == 0 && sell.getImageData().getImg_url() != null && sell.getImageData().getImg_url().size() > 0) {
                        mainImage = sell.getImageData().getImg_url().get(0).getImg_uri();
                    }
                    ItemData item = new ItemData();
                    // Only a pd_type exactly equal to "가구" counts as furniture; every other value
                    // becomes PROP.
                    if (data.getPd_type().equals("가구")) {
                        item.setType(ItemData.itemType.FURNITURE);
                    } else {
                        item.setType(ItemData.itemType.PROP);
                    }
                    item.setShopAddress(sell.getBasicData().getShop_address());
                    item.setShopKey(shopKeys.get(sell.getBasicData().getLicense_number()));
                    item.setUri(data.getPd_img_uri());
                    item.setShopName(sell.getBasicData().getShop_name());
                    item.setSubclass(data.getPd_sort());
                    item.setTag((HashMap<String, String>)data.getCheckbox_pd_details());
                    item.setMainImageUri(mainImage);
                    item.setReviewNum(shopEstimateNum.get(sell.getBasicData().getLicense_number()));
                    item.setScore(shopEstimationScore.get(sell.getBasicData().getLicense_number()));
                    item.setMinPrice(data.getPd_min_price());
                    item.setMaxPrice(data.getPd_max_price());
                    item.setUid(sell.getUID());
                    item.setName(data.getPd_img_name());
                    item.setShopDetailAddress(sell.getBasicData().shop_address_detail);
                    item.setProductName(data.getPd_name());
                    item.setWrittenTime(data.getWritten_time());
                    itemDataSet.add(item);
                }

            }
        }
        // The order comes from ItemData's own compareTo, so it decides the order in which every
        // later list is shown.
        Collections.sort(itemDataSet);
    }

    //(가구 - 침대 ... ) 혹은 (소품 - 생활용품,식기... ) 필터 적용
    private void filterFromPdSort(String pdSort){

        // Removes items through the iterator, which avoids ConcurrentModificationException while
        // looping over itemDataSet.
        Iterator<ItemData>iterator = itemDataSet.iterator();
        while(iterator.hasNext()){
            ItemData item = iterator.next();
            //아닌건 드랍~
            if(!item.getSubclass().equals(pdSort)) iterator.remove();
        }
    }
    //(장소 - 안방,서재...) 혹은 (용도 - 가습기,책장... ) 필터 적용 후
    //그 후 recyclerview를 추가
    private void filterFromPdTags(ArrayList<String> propertyList) {
        // Matches against the values of each item's tag map. An item is added once, on its first
        // matching tag. A null or empty list leaves filteredItemDataSet empty, which is the result
        // when every chip is deselected.
        boolean isFound = false;
        setRecyclerViewWithFilteredData();
        customloading.dismiss();
        //선택된 태그가 하나도 없는 경우는
        //다 체크 해제한 상황이라는 뜻
        //따라서 리턴
        if(propertyList == null || propertyList.size() == 0) {
            //그리고 리스트 초기화
            filteredItemDataSet.clear();
            adapter.notifyDataSetChanged();
            return;
        }


        // Loops over itemDataSet as already narrowed by filterFromPdSort.
        for(ItemData itemData : itemDataSet){
            isFound = false;
            HashMap<String, String> tagMap = itemData.getTag();
            for (String tag : propertyList){
                if(tagMap.containsValue(tag)){
                    isFound = true;
                    filteredItemDataSet.add(itemData);
                    break;
                }
            }
            if(isFound)
                adapter.notifyItemInserted(filteredItemDataSet.size());
        }
    }

    //recyeclerview에 보여질 필터링된 데이터셋 설정
    private void setRecyclerViewWithFilteredData(){
        // The adapter holds this list object, so adding to filteredItemDataSet afterwards changes
        // what the adapter shows; calling this again starts over with a new list and adapter.
        filteredItemDataSet = new ArrayList<>();
        filteredItemDataSet.clear();
        adapter = new ShopItemRecyclerAdapter(this, filteredItemDataSet);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    //카카오톡 링크의 데이터로 초기 position을 설정
    private void setRecyclerViewPositionFromKakaoLinkData(ArrayList<ItemData> shownItems){
        // The item key comes from the launch bundle; this scrolls to the first shown item whose
        // name equals it, and does nothing when the key is null or nothing matches.
        if(itemKey == null) return;
        for(int i = 0; i < shownItems.size(); i++){
            if(shownItems.get(i).getName().equals(itemKey)){
                recyclerView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    //태그 최초 설정
    //category : 가구, 소품
    //selectedTag : 클릭한 종류 버튼(ex. 가방 or 의자 )
    private void setTextTag(String category, String selectedTag){

        // Rebuilds the chip row from scratch: it clears the layout, the chip list and
        // selectedTagList, then adds the "전체" chip followed by one chip per entry of the list
        // chosen by category.
        tagFilterTextViews = new ArrayList<>();

        ArrayList<String> list = new ArrayList<>();
        //전체 tag가 선택되었는지 여부
        isAllSelected = false;

        scrollViewLinearLayout.removeAllViews();

        //뷰와 위치, 태그 선택 여부를 저장함
        selectedTagList = new SparseBooleanArray();

        //만약 소파 화면에 진입한거라면 특수한 경우로 검색. category "소파" subClass "소파"
        //그렇지 않은 경우는 subclass 검색
        //검색결과 없으면 기본값 0
        if(subclassIdx == null)
            subclassIdx = getSubclassIdx(category, pdSort);

        //가구일 경우 nested된 index 검색
        if(category.equals("가구")){
            // subclassIdx indexes the nested list directly; an index past its size throws
            // IndexOutOfBoundsException. For a category other than "가구", "소품" or "소파", list stays
            // empty and only "전체" appears.
            list = furnitureNestedSubList.get(subclassIdx);
        } else if(category.equals("소품")){
            list = propNestedSubList.get(subclassIdx);
        } else if(category.equals("소파")){
            //만약 카테 섹션에서 소파를 클릭하고 들어온 것이라면
            //소파에 태그를 붙여 sofaSortList를 보여줌
            list = sofaSortList;
        }

        //전체 텍스트 뷰
        firstTextView = new TextView(this);
        int margin = Utils.dpToPxIntFormat(this, 7);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin,margin,margin,margin);
        firstTextView.setLayoutParams(params);
        firstTextView.setBackground(getResources().getDrawable(R.drawable.textbox_tag_style));
        firstTextView.setText("전체");
        firstTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        firstTextView.setGravity(Gravity.CENTER);
        firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        firstTextView.setPadding(margin + 10, margin, margin + 10, margin);
        firstTextView.setTextColor(getResources().getColor(R.color.textThirdly));
        // Tag -1 marks the "전체" chip apart from the indexed chips.
        firstTextView.setTag(-1);
        scrollViewLinearLayout.addView(firstTextView);


        /*여기에 들어온 list를 스크롤뷰에 나타내면 됨*/
        for(int i = 0; i < list.size(); i++){
            String name = list.get(i);
            final TextView textView = new TextView(this);
            params.setMargins(margin,0,margin,0);
            textView.setLayoutParams(params);
            textView.setBackground(getResources().getDrawable(R.drawable.textbox_tag_style));
            textView.setText(name);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.textThirdly));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setPadding(margin + 20, margin, margin + 20, margin);
            // Tag and id both hold i, and the chip's position in tagFilterTextViews is i too, so
            // the click handler and the tag-list getters all use the same index.
            textView.setTag(i);
            textView.setId(i);



            //현재 선택된 종류라면 선택된 태그 리스트에 추가
            if(name.equals(selectedTag)) {
                // The chip whose text equals selectedTag starts selected. For the initial load
                // that is node, which getData passes in.
                textView.setTextColor(getResources().getColor(R.color.colorThirdly));
                selectedTagList.put(i, true);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is read back from the tag stored at creation.
                    int idx = Integer.parseInt(textView.getTag().toString());
                    //전체 선택되었었다면
                    //클릭하는 텍스트 뷰만 선택되게끔 해줘야 함
                    if(isAllSelected){
                        // Leaving the all-selected state deselects the "전체" chip and the clicked
                        // chip. The other chips keep their true entries in selectedTagList.
                        firstTextView.setTextColor(getResources().getColor(R.color.textThirdly));
                        textView.setTextColor(getResources().getColor(R.color.textThirdly));
                        //태그 선택 여부 저장
                        selectedTagList.put(idx, false);
                        //모든 태그 선택 상태 변환
                        //현재 이 텍스트뷰만 선택된 상태
                        isAllSelected = false;
                    }
                    // 전체선택이 아닌 상황에서
                    else {
                        //이미 선택된 버튼이었다면
                        if (selectedTagList.get(idx)) {
                            textView.setTextColor(getResources().getColor(R.color.textThirdly));
                            //선택상태 false
                            selectedTagList.put(idx, false);
                        }
                        //선택안된 버튼이었다면
                        else {
                            textView.setTextColor(getResources().getColor(R.color.colorThirdly));
                            //선택상태 true로 바꿔줌
                            selectedTagList.put(idx, true);
                            // Counts true entries after the toggle; when the count equals the
                            // number of chips, "전체" is marked too. For example, four chips all
                            // true give enableCount 4.
                            int enableCount = 0;
                            //선택된 태그 수 늘려줌
                            for(int i = 0; i < selectedTagList.size(); i++)
                                if(selectedTagList.get(i)) enableCount++;

                            //만약 다 선택했다면 isAllSelected true로 바꿈
                            if(enableCount == tagFilterTextViews.size()){
                                isAllSelected = true;
                                //전체 선택 상태로 만들어줌
                                firstTextView.setTextColor(getResources().getColor(R.color.colorThirdly));
                            }
                        }
                    }


                    //조건 필터
                    if (category.equals("소파")){
                        // Every chip click re-runs the whole filter chain with the current chip
                        // state and the stored detail filters.
                        filterSofa(materials, getSofaSortList(), places);
                    }
                    //가구 or 소품 필터
                    else {
                        filterProduct(pdSort, getProductTagList());
                    }
                }
            });
            tagFilterTextViews.add(textView);
            scrollViewLinearLayout.addView(textView);
        }

        // Toggles every chip at once: from all selected to none, or from any other state to all,
        // then refilters.
        firstTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //만약 all이 선택되었었다면 모두 false로 바꿔줌
                if(isAllSelected){
                    for(int i = 0; i < tagFilterTextViews.size(); i++){
                        tagFilterTextViews.get(i).setTextColor(getResources().getColor(R.color.textThirdly));
                        selectedTagList.put(i, false);
                    }
                    ((TextView)view).setTextColor(getResources().getColor(R.color.textThirdly));
                    //isAll 변수 반전
                    isAllSelected = false;
                }
                //선택안된 경우라면 모두 true로 바꿔줌
                else {
                    for(int i = 0; i < tagFilterTextViews.size(); i++){
                        tagFilterTextViews.get(i).setTextColor(getResources().getColor(R.color.colorThirdly));
                        selectedTagList.put(i, true);
                    }
                    ((TextView)view).setTextColor(getResources().getColor(R.color.colorThirdly));
                    //isAll true로 반전
                    isAllSelected = true;
                }

                //조건 필터
                if (category.equals("소파")){
                    filterSofa(materials, getSofaSortList(), places);
                }
                //가구 or 소품 필터
                else {
                    filterProduct(pdSort, getProductTagList());
                }
            }
        });
    }



    //클릭한 부모 종류 서브아이템 찾기
    private Integer getSubclassIdx(String required, String pdSort){
        // Returns the position of pdSort in propSubList for "소품", or in furnitureSubList for any
        // other category. For example, with propSubList ["A", "B", "C"] and pdSort "B", it returns
        // 1. No match, including a null pdSort, gives 0.
        if(required.equals("소품")){
            for(int i = 0; i < propSubList.size(); i++){
                //소품이 propSubList 중에 몇 번째 인덱스인지 찾아내는거
                if(propSubList.get(i).equals(pdSort)){
                    return i;
                }
            }
        }
        else{
            for(int i = 0; i < furnitureSubList.size(); i++){
                //가구가 furnitureSubList 중에 몇 번째 인덱스인지 찾아내는거
                if(furnitureSubList.get(i).equals(pdSort)){
                    return i;
                }
            }
        }
        return 0;
    }

    //서버에서 판매자 샵리스트 가져오기
    private void getSellerShopData() {
        // Fresh containers are created for each load and handed to the task, which fills these
        // same objects; the callbacks below then read them through the activity fields.
        customloading.show();
        sellerDataSet = new ArrayList<>();
        shopKeys = new HashMap<>();
        shopEstimateNum = new HashMap<>();
        shopEstimationScore = new HashMap<>();
        GetSellerDataAsyncTask asyncTask = new GetSellerDataAsyncTask(new dataLoadListener() {
            @Override
            public void onLoadSuccess() {

                //데이터베이스로부터 데이터를 완전히 받아왔다면 아이템을 뿌려줘야하니까
                //어떤 카테고리 선택되었는지 불러와서
                //만약에 가구 누르고 온거면 가구데이터 갖고 오고
                //소품 누르고 온거면 소품 데이터 갖고오는거...
                //소팡화면 진입시 해당 변수들 null, null, tag
                ArrayList<String> tagList=new ArrayList<>();
                // The first load filters by node alone, the tag chosen when the screen was opened.
                tagList.add(node);
                if(category.equals("소파")){
                    filterSofa(null,tagList,null);
                }
                //가구 or 소품 필터
                else {
                    filterProduct(pdSort,tagList);
                }
            }

            @Override
            public void onLoadFailed(Exception e) {
                e.printStackTrace();
                customloading.dismiss();
                Toast.makeText(ShopItemViewActivity.this, "데이터를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
            }
        });

        // Order of the arguments must match the casts in doInBackground: sellers, shop keys,
        // review counts, scores.
        asyncTask.execute(sellerDataSet, shopKeys, shopEstimateNum,shopEstimationScore);
    }



    //서버로부터 파이어베이스 데이터를 가져오는 비동기 클래스
    private static class GetSellerDataAsyncTask extends AsyncTask<Object, Void, Void>{

        /**
         * Reports the outcome; e holds the error passed to onLoadFailed.
         */
        private dataLoadListener loadListener;
        Exception e;

        public GetSellerDataAsyncTask(dataLoadListener loadListener){
            this.loadListener = loadListener;
            e = null;
        }


        @Override
        protected Void doInBackground(Object... objs) {

            // Only registers a single-value listener and returns at once; the data arrives later
            // through the listener callbacks, which the Firebase client delivers on the main
            // thread.
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference ref = database.getReference();

            ArrayList<SellerData> sellerDataSet = (ArrayList<SellerData>)objs[0];
            HashMap<String,String>shopKeys=(HashMap<String,String>)objs[1];
            HashMap<String,Integer>shopEstimateNum=(HashMap<String,Integer>)objs[2];
            HashMap<String,Double>shopEstimationScore=(HashMap<String,Double>)objs[3];
            ref.child("SellerShopDatas").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        //판매자 매장 키
                        String shopKey = snapshot.getKey();
                        // The "shopNum" child is not a shop and is skipped.
                        if(shopKey.equals("shopNum")) continue;
                        SellerData sellerData = snapshot.getValue(SellerData.class);
                        boolean isAdded = false;
                        ArrayList<seller_ImageData> imgUrl = null;
                        ArrayList<PdImageData> pdiImgUrl = null;

                        //블랙리스트가 아니라면
                        if(sellerData == null) continue;
                        // Skips sellers with status 4 or 2, and any seller with no image data or
                        // with neither image list.
                        if(sellerData.status != 4 && sellerData.status != 2) {
                            //등록된 아이템이 없는 경우 제외
                            if (sellerData.getImageData() == null) continue;

                            if (sellerData.getImageData().getImg_url() != null)
                                imgUrl = sellerData.getImageData().getImg_url();

                            if (sellerData.getImageData().getPd_img_url() != null)
                                pdiImgUrl = sellerData.getImageData().getPd_img_url();

                            //이미지 정보가 둘 다 없는 경우 제외
                            if (imgUrl == null && pdiImgUrl == null) continue;

                            //소파 정보가 있는 경우 필터링
                            if (imgUrl != null) {
                                // A seller is added at most once: on the first shop photo with any
                                // non-empty sofa checkbox map, or else, through isAdded, on the
                                // first product image with non-empty detail checkboxes.
                                for (seller_ImageData data : imgUrl) {
                                    if (data.getCheckbox_material().size() > 0 || data.getCheckbox_place().size() > 0
                                            || data.getCheckbox_sort().size() > 0) {
                                        isAdded = true;
                                        sellerDataSet.add(sellerData);
                                        String licenseNumber = sellerData.getBasicData().getLicense_number();
                                        shopKeys.put(licenseNumber, shopKey);
                                        shopEstimateNum.put(licenseNumber,sellerData.estimateNum);
                                        if (sellerData.estimateNum>0){
                                                // A score is recorded only for shops with at least
                                                // one review.
                                                shopEstimationScore.put(licenseNumber,sellerData.getScore());
                                        }
                                        break;
                                    }
                                }
                            }

                            //가구나 소품 정보가 있는 경우 필터링
                            if (!isAdded && pdiImgUrl != null) {
                                for (PdImageData data : pdiImgUrl) {
                                    if (data.getCheckbox_pd_details().size() > 0) {
                                        sellerDataSet.add(sellerData);
                                        String licenseNumber = sellerData.getBasicData().getLicense_number();
                                        shopKeys.put(licenseNumber, shopKey);
                                        shopEstimateNum.put(licenseNumber,sellerData.estimateNum);

                                        if (sellerData.estimateNum>0){
                                            shopEstimationScore.put(licenseNumber,sellerData.getScore());
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Runs after every child has been processed, so the filters see the complete
                    // seller list.
                    loadListener.onLoadSuccess();
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read reaches onLoadFailed, which hides the loading dialog and
                    // shows a toast.
                    e = databaseError.toException();
                    loadListener.onLoadFailed(e);
                }
            });
            // The task finishes before the data arrives; completion is signalled only through
            // loadListener.
            return null;
        }
    }



    private void startSearchLocationActivity(){
        // The result comes back through onActivityResult with SEARCH_LOCATION_REQUEST_CODE.
        Intent intent = new Intent(this, SearchLocationActivity.class);
        intent.putExtra("from", "이미지 모아보기");
        startActivityForResult(intent, SEARCH_LOCATION_REQUEST_CODE);
    }

    //리사이클러뷰 지역 필터
    private void filterItemDataFromLocation(String firstLocation, String secondLocation){
        // Builds a new list and adapter from filteredItemDataSet, keeping items whose shop address
        // matches the location and whose price passes isPriceValid. It ends by scrolling to the
        // shared item if one is set.
        ArrayList<ItemData> filteredItemList = new ArrayList<>();
        adapter = new ShopItemRecyclerAdapter(this, filteredItemList);
        recyclerView.setAdapter(adapter);
        String tempLoc = "";
        // With the location "전체", only the price filter applies.
        if(firstLocation.equals("전체")){
            for(ItemData itemData : filteredItemDataSet){
                if(isPriceValid(itemData)) filteredItemList.add(itemData);
            }
        } else{
            // The first address word may contain either firstLocation itself or the alternative
            // form returned by ShowroomTourActivity.getTempLoc1.
            tempLoc = ShowroomTourActivity.getTempLoc1(firstLocation);
            if((secondLocation == null) || secondLocation.equals("전체")){
                tempLoc = ShowroomTourActivity.getTempLoc1(firstLocation);
                for(ItemData itemData : filteredItemDataSet){
                    String temp = itemData.getShopAddress().trim();
                    if(temp.equals("")) continue;
                    // Splits on single whitespace characters. For example, "서울 종로구 종로동" gives "서울"
                    // as the first word and "종로구" as the second.
                    String[] address = temp.split("\\s");
                    String one = address[0];
                    if((one.contains(firstLocation)) || one.contains(tempLoc)){
                        if(isPriceValid(itemData)){
                            filteredItemList.add(itemData);
                            adapter.notifyItemInserted(filteredItemList.size());
                        }
                    }
                }
            }else{
                for(ItemData itemData : filteredItemDataSet){
                    String temp = itemData.getShopAddress().trim();
                    if(temp.equals("")) continue;
                    String[] address = temp.split("\\s");
                    String one = address[0];
                    // Addresses with one word cannot match a second location and are skipped.
                    if(address.length < 2) continue;
                    String two = address[1];
                    if(((one.contains(firstLocation)) || one.contains(tempLoc)) && two.contains(secondLocation)){
                        if(isPriceValid(itemData)){
                            filteredItemList.add(itemData);
                            adapter.notifyItemInserted(filteredItemList.size());
                        }
                    }
                }
            }
        }
        // Runs on the list actually shown, so the scroll position matches adapter positions.
        setRecyclerViewPositionFromKakaoLinkData(filteredItemList);
    }

    //리사이클러뷰 가격 필터
    private boolean isPriceValid(ItemData itemData){
        // Returns false only when both the item's minimum and its maximum fall outside the range.
        // With range 100000 to 500000, an item from 600000 to 800000 is rejected, while one from
        // 80000 to 200000 passes.
        if(minPrice == 0 && maxPrice == 1000) return true;
        if(itemData.getMaxPrice() == null || itemData.getMinPrice() == null) return true;
        if((minPrice * 10000) > itemData.getMinPrice() || itemData.getMinPrice() > (maxPrice * 10000)){
            if((minPrice * 10000) > itemData.getMaxPrice() || itemData.getMaxPrice() > (maxPrice * 10000))
                return false;
        }
        return true;
    }

    /**
     * Applies furniture or prop detail filters. idx -1 stores the category, sort and tags without
     * rebuilding chips or refiltering. Otherwise it rebuilds the chips for idx and selects those
     * whose text is in tags.
     */
    public void setFilterData(String cate, String sort, ArrayList<String> tags, int idx){
        category = cate;
        pdSort = sort;
        this.tags = tags;

        subclassIdx = idx;

        if(idx == -1) return;

        setTextTag(cate, sort);


        // This reset drops the selection setTextTag made from sort, so only chips named in tags
        // stay selected in the map.
        selectedTagList = new SparseBooleanArray();

        for(TextView textView : tagFilterTextViews){
            for(String tag : tags){
                if(textView.getText().equals(tag)) {
                    textView.setTextColor(getResources().getColor(R.color.colorThirdly));
                    selectedTagList.put(textView.getId(), true);
                }
            }
        }

        //전체 태그가 선택된 경우
        if(cate.equals("가구")){
            // "전체" is marked when the tag count equals the size of the nested list for idx; any
            // category other than "가구" is checked against propNestedSubList.
            if(tags.size() == furnitureNestedSubList.get(idx).size()){
                firstTextView.setTextColor(getResources().getColor(R.color.colorThirdly));
                isAllSelected = true;
            }
        }
        else {
            if(tags.size() == propNestedSubList.get(idx).size()){
                firstTextView.setTextColor(getResources().getColor(R.color.colorThirdly));
                isAllSelected = true;
            }
        }

        // Refilters by the chip selection just rebuilt from tags.
        filterProduct(sort, getProductTagList());
    }

    //전체 - 소팡 눌렀을 때 상세 필터 설정
    public void setFilterData(String cate, ArrayList<String> materials, ArrayList<String> places){

        // Sofa variant: materials and places are kept in fields so later chip clicks pass them to
        // filterSofa again.
        category = cate;
        this.materials = materials;
        this.places = places;

        // Rebuilds the chips with node preselected, so the sort filter starts from the initial
        // tag.
        setTextTag(category, node);

        filterSofa(materials, getSofaSortList(), places);
    }

    /**
     * Returns the texts of the selected chips in index order, or null when none is selected.
     * filterSofa then adds no items, because it needs a sort match.
     */
    private ArrayList<String> getSofaSortList(){
        ArrayList<String> tagList = new ArrayList<>();

        for(int i = 0, size = tagFilterTextViews.size(); i < size; i++){
            if(selectedTagList.get(i))
                tagList.add(tagFilterTextViews.get(i).getText().toString());
        }

        return (tagList.size() == 0) ? null : tagList;
    }

    /**
     * Same collection rule as getSofaSortList. A null result makes filterFromPdTags clear the
     * list.
     */
    private ArrayList<String> getProductTagList(){
        ArrayList<String> tagList = new ArrayList<>();

        for(int i = 0, size = tagFilterTextViews.size(); i < size; i++){
            if(selectedTagList.get(i))
                tagList.add(tagFilterTextViews.get(i).getText().toString());
        }

        return (tagList.size() == 0) ? null : tagList;
    }

    /**
     * Callback between GetSellerDataAsyncTask and the activity; exactly one of the two methods
     * runs for each load.
     */
    public interface dataLoadListener{
        void onLoadSuccess();
        void onLoadFailed(Exception e);
    }
}
