/*
 * Shows a seller's preview images in a vertical RecyclerView and lets the user narrow them with
 * three spinners. getSellerImageData reads either a sofa bundle (category tags paired with images)
 * or a product bundle from the Intent and picks SOFA or PRODUCT mode. It then builds the spinner
 * lists, the adapter and the spinner listeners. In SOFA mode each spinner stores a condition and
 * reruns filterFromSofaCategory. In PRODUCT mode the first spinner rebuilds the second list, the
 * second rebuilds the third list, and the third runs onSelectItem; both filters refill the
 * filtered lists in place and notify the adapter, while onStart and onStop attach and detach
 * Firebase listeners that leave the screen when the user or shop record changes or disappears.
 */
package com.jalvafen.sofaful.user.shopdetailpreview;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvafen.sofaful.user.MainFrameActivity;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.ImgData;
import com.jalvafen.sofaful.user.model.PdImageData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.TempCategoryData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;

public class ShopDetailImagePreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Mode codes stored in mode by getSellerImageData and tested by the title, list, adapter and
     * listener setup methods.
     */
    private static final int SOFA = 1;
    private static final int PRODUCT = 2;

    AppCompatActivity activity;

    ImageButton backImageButton;
    TextView titleTextView;

    ImageView topButton;

    RecyclerView imageRecyclerView;
    Spinner firstSpinner;
    Spinner secondSpinner;
    Spinner thirdSpinner;

    ArrayList<TempCategoryData> tempCategoryDataSet;
    ArrayList<TempCategoryData> filteredCategoryDataSet;
    ArrayList<ImgData> imgDataSet;
    ArrayList<ImgData> filteredImageDataSet;
    ArrayList<PdImageData> pdImageDataSet;
    ArrayList<PdImageData> filteredProductDataSet;

    SellerData SD;
    UserInformClass UI;
    int mode;

    RecyclerView.Adapter adapter;

    ArrayAdapter<String> firstArrayAdapter;
    ArrayAdapter<String> secondArrayAdapter;
    ArrayAdapter<String> thirdArrayAdapter;

    ArrayList<String> firstList;
    ArrayList<String> secondList, secondFurnitureList, secondPropList;
    ArrayList<String> thirdList, thirdBedList, thirdDressList, thirdLivingList, thirdDiningList, thirdOfficeList;
    ArrayList<String> thirdHomeDecoItemList, thirdDiningItemList, thirdLifeItemList;

    /**
     * Current selections of the three spinners. "전체" is the no-filter value: a condition equal to
     * it is never tested by checkHasTag or onSelectItem.
     */
    String cond1 = "전체";
    String cond2 = "전체";
    String cond3 = "전체";

    DatabaseReference userStateRef = null;
    DatabaseReference shopReference = null;
    /**
     * Set true just before shopdataListener is attached, so the first callback, which Firebase
     * delivers with the current shop data on attach, only resets it; any later delivery is treated
     * as a real change.
     */
    boolean isChanged = false;

    /**
     * Watches the signed-in user's record under Users; when it no longer exists, returns RESULT_OK
     * with removeOtherDevice=true to the caller and closes. Existing data is ignored, and a
     * cancelled read does nothing.
     */
    ValueEventListener userDataStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(!dataSnapshot.exists()){
                System.out.println("baseframe 유저스테이트리스너 "+dataSnapshot.exists());
                setResult(Activity.RESULT_OK,new Intent().putExtra("removeOtherDevice",true));
                finish();

            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };


    /**
     * Reacts to the seller's shop record. A missing record returns removeOtherDevice and closes.
     * When it exists, the first delivery after onStart only clears isChanged; a later delivery
     * means the shop data changed, so MainFrameActivity is started with fromRegister=true and this
     * screen finishes.
     */
    ValueEventListener shopdataListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            if(!dataSnapshot.exists()){
                setResult(Activity.RESULT_OK,new Intent().putExtra("removeOtherDevice",true));
                finish();
            }else{
                if(!isChanged){
                    setResult(Activity.RESULT_OK,new Intent().putExtra("removeOtherDevice",true));
                    Intent mainintent = new Intent(activity, MainFrameActivity.class);
                    mainintent.putExtra("fromRegister",true);
                    activity.startActivity(mainintent);
                    activity.finish();
                }else if(isChanged){
                    isChanged = false;
                }

            }

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.activity_shop_detail_image_preview);

        // 상태바 색 변경
        if(Utils.isMoreThanSDK(Build.VERSION_CODES.LOLLIPOP)){
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.subbackground));
        }

        // Must run before the SD check below, since it fills SD and UI from the Intent extras and
        // builds the whole view.
        getSellerImageData();

        // When no seller data arrived in the extras, a SellerData is built from the current
        // Firebase uid. The shop reference is made only when seller data was passed along with
        // user data; onStart attaches its listener and onStop removes it.
        if(SD == null){
            SD = new SellerData(FirebaseAuth.getInstance().getUid());
        }else{
            if(UI != null && shopReference == null){
                shopReference = FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(UI.shop_key);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(MainFrameActivity.stoptime != null){
            // Time spent since the last onStop, truncated to whole minutes: 150000 ms gives 2.
            long time = new java.util.Date(System.currentTimeMillis()).getTime()-MainFrameActivity.stoptime.getTime();
            long minutes = time / (1000*60);

            // A long enough stop restarts the app; otherwise the timestamp is cleared so a later
            // onStart does not measure from it again.
            if(minutes>=MainFrameActivity.CHECK_STOP_TIME_MIN){
                MainFrameActivity.restartApp(this);
            }else{
                MainFrameActivity.stoptime = null;
            }

        }
        // userStateRef is nulled in onStop, so the user listener is attached again on every
        // onStart.
        if(userStateRef == null){
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid());
            userStateRef.addValueEventListener(userDataStateListener);
        }
        // shopReference survives onStop, so its listener is removed there and added back here on
        // each start.
        if(shopReference != null){
            isChanged = true;
            shopReference.addValueEventListener(shopdataListener);
        }


    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stored on the shared static field that the start of onStart compares against.
        MainFrameActivity.stoptime = new java.util.Date(System.currentTimeMillis());

        if(userStateRef != null){
            userStateRef.removeEventListener(userDataStateListener);
            userStateRef = null;
        }

        if(shopReference != null){
            shopReference.removeEventListener(shopdataListener);
        }
    }

    private void getSellerImageData(){

        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("sofaData");
        // Sofa bundle: category tags and images are parallel lists, matched by index in
        // filterFromSofaCategory.
        if(args != null) {
            tempCategoryDataSet = (ArrayList) args.getSerializable("data");
            imgDataSet = (ArrayList<ImgData>) args.getSerializable("imgData");
            imgDataSet.remove(0); // 첫 번째 이미지 제외
            SD = (SellerData) args.getSerializable("sellerData");
            UI = (UserInformClass)args.getSerializable("userData");
            mode = SOFA;
        }
        // Read after the sofa bundle, so if both are present the product data, seller and user
        // overwrite the sofa ones and mode ends as PRODUCT.
        Bundle args2 = intent.getBundleExtra("productData");
        if(args2 != null){
            pdImageDataSet = (ArrayList)args2.getSerializable("data");
            SD = (SellerData)args2.getSerializable("sellerData");
            UI = (UserInformClass)args2.getSerializable("userData");
            mode = PRODUCT;
        }
        initView(mode);


    }

    private void initView(int mode){

        backImageButton = findViewById(R.id.shop_detail_preview_back_button);
        firstSpinner = findViewById(R.id.shop_detail_preview_spinner_category_sort);
        secondSpinner = findViewById(R.id.shop_detail_preview_spinner_category_material);
        thirdSpinner = findViewById(R.id.shop_detail_preview_spinner_category_place);
        imageRecyclerView = findViewById(R.id.shop_detail_preview_recyclerview);
        topButton = findViewById(R.id.shop_detail_preview_top_button);
        titleTextView = findViewById(R.id.shop_detail_preview_title);

        // Only SOFA mode gets the shop-detail title; any other mode value shows the product title.
        String string = mode==SOFA? "이미지 미리보기"+"(샵 상세)" : "이미지 미리보기" + "(상품)";
        titleTextView.setText(string);
        backImageButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        setSpinnerAndRecyclerView(mode);
    }

    // 스피너와 리사이클러 뷰 입력
    private void setSpinnerAndRecyclerView(int mode){

        // The lists must exist before the adapters below wrap them. Each ArrayAdapter holds the
        // same list object, which the product-mode handlers later clear and refill.
        setSpinnerListData(mode);

        firstArrayAdapter = new ArrayAdapter<String>(this, R.layout.preview_spinner_dropdown_item, firstList);
        secondArrayAdapter = new ArrayAdapter<String>(this, R.layout.preview_spinner_dropdown_item, secondList);
        thirdArrayAdapter = new ArrayAdapter<String>(this, R.layout.preview_spinner_dropdown_item, thirdList);

        firstSpinner.setAdapter(firstArrayAdapter);
        secondSpinner.setAdapter(secondArrayAdapter);
        thirdSpinner.setAdapter(thirdArrayAdapter);
        // The recycler is set up before the spinner listeners, since every listener path ends in a
        // filter that notifies adapter.
        setRecyclerView();
        setSpinnerActionWithMode();

    }

    private void setSpinnerListData(int mode){
        if(mode == SOFA){
            // Sofa lists come straight from the resource arrays, so the conditions compared in
            // findKey are those strings as given.
            firstList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_sort)));
            secondList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_material)));
            thirdList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_place)));
        }else if(mode == PRODUCT){

            firstList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_type)));
            secondFurnitureList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_furniture_sort)));
            secondPropList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_sort)));
            // Starts as every furniture and prop sort with "전체" prepended, the same content
            // onSelectAll rebuilds.
            secondList = new ArrayList<>();
            secondList.addAll(secondFurnitureList);
            secondList.addAll(secondPropList);
            secondList.add(0, "전체");


            // The per-room and per-prop lists are kept separately so getListFromItem can supply
            // one of them when a sort is chosen. The combined list plus "전체" is what the third
            // spinner shows first.
            thirdList = new ArrayList<>();
            thirdBedList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_bedroom)));
            thirdLivingList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_livingroom)));
            thirdDressList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_dressroom)));
            thirdDiningList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_diningroom)));
            thirdOfficeList= new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_office)));
            thirdHomeDecoItemList= new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_homedeco)));
            thirdDiningItemList= new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_dining)));
            thirdLifeItemList= new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_life)));

            thirdList.addAll(thirdBedList);
            thirdList.addAll(thirdLivingList);
            thirdList.addAll(thirdDressList);
            thirdList.addAll(thirdDiningList);
            thirdList.addAll(thirdOfficeList);
            thirdList.addAll(thirdHomeDecoItemList);
            thirdList.addAll(thirdDiningItemList);
            thirdList.addAll(thirdLifeItemList);

            thirdList.add(0,"전체");

        }
    }

    private void setRecyclerView(){

        if(mode == SOFA)
        {
            // Shallow copies handed to the adapter. The filters clear and refill these exact
            // objects before notifying it, so they must not be reassigned once the adapter is
            // built.
            filteredCategoryDataSet = new ArrayList(tempCategoryDataSet);
            filteredImageDataSet = new ArrayList(imgDataSet);
        }else{

            filteredProductDataSet = new ArrayList<>(pdImageDataSet);

        }

        if (mode == SOFA){
            adapter = new PreviewRecyclerAdapter(this, filteredImageDataSet, filteredCategoryDataSet, SD.getCategoryData().getRegister_item());
        }else if(mode == PRODUCT){
            adapter = new PreviewProductRecyclerAdapter(this, filteredProductDataSet);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setAdapter(adapter);

    }

    private void setSpinnerActionWithMode(){



        if(mode == SOFA){

            firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Both filtered lists are emptied together so filterFromSofaCategory can
                    // rebuild them as a matched pair. The label at the chosen position is read
                    // from firstList, the list backing this spinner's adapter.
                    filteredCategoryDataSet.clear();
                    filteredImageDataSet.clear();
                    cond1 = firstList.get(position);
                    Log.d("[cond1]", cond1);
                    filterFromSofaCategory();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    filteredCategoryDataSet.clear();
                    filteredImageDataSet.clear();
                    cond2 = secondList.get(position);
                    Log.d("[cond2]", cond2);
                    filterFromSofaCategory();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            thirdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    filteredCategoryDataSet.clear();
                    filteredImageDataSet.clear();
                    cond3 = thirdList.get(position);
                    Log.d("[cond3]", cond3);
                    filterFromSofaCategory();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }else if(mode == PRODUCT){

            // firstSpinner Action
            firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0, 1 and 2 load all sorts, only furniture sorts or only prop sorts
                    // into secondList; any other position leaves it unchanged. The second spinner
                    // is then pointed back at its first entry, "전체".
                    cond1 = firstList.get(position);
                    switch(position){
                        case 0:
                            onSelectAll();
                            break;
                        case 1:
                            onSelectFurniture();
                            break;
                        case 2:
                            onSelectProp();
                            break;
                    }
                    secondSpinner.setSelection(0);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // secondSpinner Action
            secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen sort label both becomes cond2 and decides which detail list
                    // onSelectCategory loads into the third spinner.
                    cond2 = secondList.get(position);
                    onSelectCategory(secondList.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // thirdSpinner Action
            thirdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only this spinner runs the product filter; the first two change cond1 and
                    // cond2 and the lists but do not refilter by themselves.
                    cond3 = thirdList.get(position);
                    onSelectItem();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });



        }
    }

    // 소파 필터링
    private void filterFromSofaCategory(){
        // The loop length comes from imgDataSet and each index reads both lists, so
        // tempCategoryDataSet must hold at least as many entries in the same order. A pair is kept
        // only when its tags pass checkHasTag.
        int size = imgDataSet.size();
        for(int i =0; i < size; i++){
            TempCategoryData tempCategoryData = tempCategoryDataSet.get(i);
            ImgData imgData = imgDataSet.get(i);
            if(checkHasTag(tempCategoryData)){
                filteredCategoryDataSet.add(tempCategoryData);
                filteredImageDataSet.add(imgData);
            }
        }

        adapter.notifyDataSetChanged();

    }

    // 태그 가진 데이터 있는지 확인
    private boolean checkHasTag(TempCategoryData data){
        // Each condition other than "전체" must be found among the entry's tags for that spinner;
        // all three "전체" accepts everything. For example, cond1 and cond3 set with cond2 "전체"
        // checks findKey 1 and 3 only. The eight branches cover every combination, so reaching the
        // final return true means every required key was found.
        if(cond1.equals("전체")&&cond2.equals("전체")&& cond3.equals("전체")){
            return true;
        }
        else if(!cond1.equals("전체")&& cond2.equals("전체") && cond3.equals("전체")){
            if(!findKey(data, 1)){
                return false;
            }
        }
        else if(cond1.equals("전체")&& !cond2.equals("전체") && cond3.equals("전체")){
            if(!findKey(data,2)){
                return false;
            }
        }
        else if(cond1.equals("전체")&& cond2.equals("전체") && !cond3.equals("전체")){
            if(!findKey(data,3)){
                return false;
            }
        }
        else if(!cond1.equals("전체")&& !cond2.equals("전체") && cond3.equals("전체")){
            if(!findKey(data,1)||!findKey(data,2)) {
                return false;
            }
        }
        else if(!cond1.equals("전체")&& cond2.equals("전체") && !cond3.equals("전체")){
            if(!findKey(data,1)||!findKey(data,3)) {
                return false;
            }
        }
        else if(cond1.equals("전체")&& !cond2.equals("전체") && !cond3.equals("전체")){
            if(!findKey(data,2)||!findKey(data,3)) {
                return false;
            }
        }
        else if(!cond1.equals("전체")&& !cond2.equals("전체") && !cond3.equals("전체")){
            if(!findKey(data,1)||!findKey(data,2)||!findKey(data,3)) {
                return false;
            }
        }

        return true;
    }



    /**
     * This mode is the spinner number, not the screen mode: 1 searches category_sort for cond1, 2
     * searches category_material for cond2, and any other value searches category_place for cond3.
     * Map keys are ignored; the first value equal to the condition returns true, and an empty map
     * gives false.
     */
    private boolean findKey(TempCategoryData data, int mode){
        if(mode == 1){

            for(String s: data.getCategory_sort().keySet()){
                if(data.getCategory_sort().get(s).equals(cond1)){
                    return true;
                }
            }

        }
        else if(mode == 2){

            for(String s: data.getCategory_material().keySet()){
                if(data.getCategory_material().get(s).equals(cond2)){
                    return true;
                }
            }

        }
        else{
            for(String s: data.getCategory_place().keySet()){
                if(data.getCategory_place().get(s).equals(cond3)){
                    return true;
                }
            }
        }
        return false;
    }


    // 전체 선택일때
    private void onSelectAll() {
        // secondList is refilled in place and a new adapter is set so the spinner redraws; "전체"
        // ends at position 0.
        secondList.clear();
        secondList.addAll(secondFurnitureList);
        secondList.addAll(secondPropList);
        secondList.add(0, "전체");
        secondArrayAdapter = new ArrayAdapter<String>(this, R.layout.preview_spinner_dropdown_item, secondList);
        secondSpinner.setAdapter(secondArrayAdapter);
    }

    // 가구일때
    private void onSelectFurniture(){
        secondList.clear();
        secondList.addAll(secondFurnitureList);
        // The adapter wraps secondList itself, so the "전체" added after it still appears, at
        // position 0.
        secondArrayAdapter = new ArrayAdapter<String>(this, R.layout.preview_spinner_dropdown_item, secondList);
        secondList.add(0, "전체");
        secondSpinner.setAdapter(secondArrayAdapter);
    }

    // 소품일때
    private void onSelectProp(){
        secondList.clear();
        secondList.addAll(secondPropList);
        secondArrayAdapter = new ArrayAdapter<String>(this, R.layout.preview_spinner_dropdown_item, secondList);
        secondList.add(0, "전체");
        secondSpinner.setAdapter(secondArrayAdapter);
    }

    // 선택한 분류에 맞게 세 번째 스피너 목록 변경
    private void onSelectCategory(String cond){
        // thirdList is rebuilt from the list for the chosen sort; an unknown sort yields null and
        // leaves only "전체". Copying with addAll means the next clear of thirdList cannot empty the
        // source list returned by getListFromItem.
        thirdList.clear();
        if(getListFromItem(cond) != null){
            thirdList.addAll(getListFromItem(cond));
        }

        thirdList.add(0, "전체");

        thirdArrayAdapter = new ArrayAdapter<String>(this, R.layout.preview_spinner_dropdown_item, thirdList);


        thirdSpinner.setAdapter(thirdArrayAdapter);

    }

    // 선택 조건에 맞는 상품 필터링
    private void onSelectItem(){

        // cond1 is compared with pd_type, cond2 with pd_sort, and cond3 must equal some value in
        // checkbox_pd_details; a "전체" condition is not compared. The four blocks below are
        // mutually exclusive on cond1 and cond2, and break stops at the first matching detail, so
        // each product is added at most once. For example, cond1 "전체", cond2 "침실용" and cond3 "전체"
        // reach only the third block and keep products whose pd_sort is "침실용".
        filteredProductDataSet.clear();
        for(int i = 0; i < pdImageDataSet.size(); i++){
            PdImageData data = pdImageDataSet.get(i);

            // 전체 전체

            if(cond1.equals("전체") && cond2.equals("전체")){
                if(cond3.equals("전체")){
                    filteredProductDataSet.add(data);
                }else{
                    for(String key : data.getCheckbox_pd_details().keySet()){
                        if(data.getCheckbox_pd_details().get(key).equals(cond3)){
                            filteredProductDataSet.add(data);
                            break;
                        }
                    }
                }
            }

            if(!cond1.equals("전체") && cond2.equals("전체")){
                if(cond3.equals("전체")){
                    if(data.getPd_type().equals(cond1)){
                        filteredProductDataSet.add(data);
                    }
                }else{
                    if(data.getPd_type().equals(cond1)){
                        for(String key : data.getCheckbox_pd_details().keySet()){
                            if(data.getCheckbox_pd_details().get(key).equals(cond3)){
                                filteredProductDataSet.add(data);
                                break;
                            }
                        }
                    }

                }

            }

            if(cond1.equals("전체") && !cond2.equals("전체")){
                if(cond3.equals("전체")){
                    if(data.getPd_sort().equals(cond2)){
                        filteredProductDataSet.add(data);
                    }
                }else{
                    if(data.getPd_sort().equals(cond2)){
                        for(String key : data.getCheckbox_pd_details().keySet()){
                            if(data.getCheckbox_pd_details().get(key).equals(cond3)){
                                filteredProductDataSet.add(data);
                                break;
                            }
                        }
                    }

                }

            }

            if(!cond1.equals("전체") && !cond2.equals("전체")){
                if(cond3.equals("전체")){
                    if(data.getPd_type().equals(cond1) && data.getPd_sort().equals(cond2)){
                        filteredProductDataSet.add(data);
                    }
                }else{
                    if(data.getPd_type().equals(cond1) && data.getPd_sort().equals(cond2)){
                        for(String key : data.getCheckbox_pd_details().keySet()){
                            if(data.getCheckbox_pd_details().get(key).equals(cond3)){
                                filteredProductDataSet.add(data);
                                break;
                            }
                        }
                    }

                }

            }
        }

        Log.d("[FPDS SIZE]", filteredProductDataSet.size()+"");
        Log.d("PACKAGE", getApplicationContext().getPackageName());
        // Runs after the whole pass, so the adapter redraws once with the final filtered list.
        adapter.notifyDataSetChanged();

    }

    // 카테고리 선택시 임시저장용 list 객채 할당 메서드
    private ArrayList<String> getListFromItem(String s){
        // Maps a second-spinner label to its third-level list. Named labels return the stored list
        // itself, not a copy. "전체" builds a new list of all eight, with the dress-room entries
        // ahead of the living-room ones, unlike the initial thirdList. Unlisted labels return
        // null.
        switch(s){
            case "전체":
                ArrayList<String> allList = new ArrayList<>();
                allList.addAll(thirdBedList);
                allList.addAll(thirdDressList);
                allList.addAll(thirdLivingList);
                allList.addAll(thirdDiningList);
                allList.addAll(thirdOfficeList);
                allList.addAll(thirdHomeDecoItemList);
                allList.addAll(thirdDiningItemList);
                allList.addAll(thirdLifeItemList);
                return allList;
            case "침실용":
                return thirdBedList;
            case "드레스룸":
                return thirdDressList;
            case "거실용":
                return thirdLivingList;
            case "주방용":
                return thirdDiningList;
            case "사무용":
                return thirdOfficeList;
            case "홈데코":
                return thirdHomeDecoItemList;
            case "주방용품":
                return thirdDiningItemList;
            case "생활용품":
                return thirdLifeItemList;
            default :
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen without setting a result; the top button scrolls the list to its
        // first item.
        switch(v.getId()){
            case R.id.shop_detail_preview_back_button:
                finish();
                break;

            case R.id.shop_detail_preview_top_button:
                imageRecyclerView.smoothScrollToPosition(0);
                break;


        }
    }
}
