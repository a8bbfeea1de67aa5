/*
 * Shows one seller's images in a filterable list. It reads the shop record for the "shopKey"
 * intent extra once from Firebase and splits its image data into sofa entries, kept as parallel
 * category and image lists, and product entries. It then builds a main spinner, three sub-spinners
 * and a RecyclerView. Each main-spinner pick sets a mode, rebuilds the sub-spinner lists, the
 * filtered lists and the adapter, and attaches listeners for that mode. Sub-spinner picks store
 * their text in cond1 to cond3 and refilter in place. Tapping the detail image reloads the shop
 * and opens the shop page, or opens login when nobody is signed in.
 */
package com.jalvafen.sofaful.user.imagesearchinshop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvafen.sofaful.user.BaseFrameActivity;
import com.jalvafen.sofaful.user.CustomDialog;
import com.jalvafen.sofaful.user.Customloading;
import com.jalvafen.sofaful.user.LoginActivity;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.ImgData;
import com.jalvafen.sofaful.user.model.PdImageData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.TempCategoryData;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.jalvafen.sofaful.user.shopdetailpreview.PreviewProductRecyclerAdapter;
import com.jalvafen.sofaful.user.shopdetailpreview.PreviewRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Acts as its own click listener for the back button, the top button and the detail image, and
 * onClick tells them apart by view id.
 */
public class ImageSearchInShopActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Values for mode. NOT_SELECTED holds until the main spinner reports a pick, and
     * setSpinnerAndRecyclerView returns at once while it does.
     */
    private static final int NOT_SELECTED = -1;
    private static final int SOFA = 1;
    private static final int FURNITURE = 2;
    private static final int PROP = 3;

    /**
     * Current mode. setRecyclerView, setSpinnerActionWithMode, onSelectAll and getListFromItem all
     * branch on it, so it must be set before they run.
     */
    int mode;

    RecyclerView recyclerView;
    /**
     * Holds a PreviewRecyclerAdapter in sofa mode and a PreviewProductRecyclerAdapter otherwise.
     * The filter methods refill the list objects that were passed to it and call
     * notifyDataSetChanged instead of building a new adapter.
     */
    RecyclerView.Adapter adapter;
    Spinner mainSpinner, subSpinner1, subSpinner2, subSpinner3;
    ImageView topButton, shopDetailImageView;
    ImageButton backButton;
    TextView titleTextView;

    /**
     * tempCategoryDataSet and imgDataSet are the full sofa lists, linked by index. The filtered
     * lists are the subsets handed to the adapter.
     */
    ArrayList<TempCategoryData> tempCategoryDataSet, filteredCategoryDataSet;
    ArrayList<ImgData> imgDataSet, filteredImageDataSet;
    ArrayList<PdImageData> pdImageDataSet, filteredProductDataSet;

    ArrayAdapter<String> firstArrayAdapter;   //소파 업종
    ArrayAdapter<String> secondArrayAdapter;  //소파 소재
    ArrayAdapter<String> thirdArrayAdapter;   //소파 장소

    /**
     * Back the three sub-spinners. Listener positions index straight into them, so each must hold
     * the same items, in the same order, as the adapter its spinner shows.
     */
    ArrayList<String> firstList;
    ArrayList<String> secondList;
    ArrayList<String> thirdList;

    /**
     * Unchanged copies of the sort lists, used to rebuild secondList after it has been cleared.
     */
    ArrayList<String> secondFurnitureList;
    ArrayList<String> secondPropList;

    /**
     * Detail lists for each sort value. getListFromItem returns them by sort name to refill the
     * third spinner.
     */
    ArrayList<String> thirdBedList;
    ArrayList<String> thirdLivingList;
    ArrayList<String> thirdDressList;
    ArrayList<String> thirdDiningList;
    ArrayList<String> thirdOfficeList;
    ArrayList<String> thirdHomeDecoItemList;
    ArrayList<String> thirdDiningItemList;
    ArrayList<String> thirdLifeItemList;

    SellerData sellerData;
    String shopKey;
    Customloading customloading;

    ImageSearchInShopActivity activity;

    CustomDialog dialog;

    /**
     * Current filter values. "전체" on a level means that level is not checked, as checkHasTag and
     * onSelectItem show.
     */
    String cond1 = "전체";
    String cond2 = "전체";
    String cond3 = "전체";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search_in_shop);

        // Kept so the anonymous Firebase and dialog listeners can pass the activity, because
        // "this" inside them is the listener.
        this.activity = this;

        initData();
    }

    private void initData() {
        // The loading view goes up before the request. Each outcome dismisses it: a missing key, a
        // data callback or a cancelled read.
        customloading = new Customloading(ImageSearchInShopActivity.this);
        customloading.show();

        // The key is also reused by onClickShopDetailImageView to fetch the record again.
        shopKey = getIntent().getStringExtra("shopKey");
        if (shopKey == null) {
            customloading.dismiss();
            Toast.makeText(ImageSearchInShopActivity.this, "셀러 불러오기를 실패했습니다.", Toast.LENGTH_SHORT).show();
        } else {
            // A single-value listener fires once. Later database changes do not refresh this
            // screen.
            FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(shopKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    customloading.dismiss();
                    // If the record is null, only a toast follows. initView never runs, so the
                    // spinners and the list stay empty.
                    sellerData = dataSnapshot.getValue(SellerData.class);
                    if(sellerData != null) {
                        // The category and image lists are filled from the image data, and left
                        // empty when the seller has none.
                        if (sellerData.getImageData() != null)
                            getCategoryDataFromImageDataSet(sellerData.getImageData().getImg_url(), sellerData.getImageData().getPd_img_url());
                        else
                            getCategoryDataFromImageDataSet(null, null);

                        // Order matters. The category lists are built first because initView ends
                        // in setMainSpinner, which can fill the list. setView writes to
                        // titleTextView, which initView looks up.
                        initView();
                        setView();
                    } else {
                        Toast.makeText(ImageSearchInShopActivity.this, "셀러 불러오기를 실패했습니다.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read only removes the loading view. No message is shown and the
                    // screen stays unfilled.
                    customloading.dismiss();
                }
            });
        }
    }

    private void initView() {
        recyclerView = (RecyclerView)findViewById(R.id.image_search_in_shop_recyclerview);
        mainSpinner = (Spinner)findViewById(R.id.image_search_in_shop_main_spinner);
        subSpinner1 = (Spinner)findViewById(R.id.image_search_in_shop_spinner1);
        subSpinner2 = (Spinner)findViewById(R.id.image_search_in_shop_spinner2);
        subSpinner3 = (Spinner)findViewById(R.id.image_search_in_shop_spinner3);
        backButton = (ImageButton)findViewById(R.id.image_search_in_shop_back_btn);
        topButton = (ImageView)findViewById(R.id.image_search_in_shop_top_button);
        titleTextView = (TextView)findViewById(R.id.image_search_in_shop_title);
        shopDetailImageView = (ImageView)findViewById(R.id.image_search_in_shop_detail_imageview);
        shopDetailImageView.setOnClickListener(this);

        backButton.setOnClickListener(this);
        topButton.setOnClickListener(this);

        // Called last so that every view the spinner callbacks touch has already been found.
        setMainSpinner();
    }

    private void setView() {
        // Needs getBasicData() to be non-null. The name is shortened through Utils.subStrByte with
        // a limit of 12.
        titleTextView.setText(Utils.subStrByte(sellerData.getBasicData().getShop_name(), 12));
    }

    private void setMainSpinner() {
        // Resets the mode before the adapter is attached, so no branch runs until the first pick
        // arrives.
        mode = NOT_SELECTED;

        ArrayList<String> mainList = new ArrayList<>();
        mainList.add("소파");
        mainList.add("가구");
        mainList.add("소품");

        ArrayAdapter<String> mainSpinnerArrayAdapter = new ArrayAdapter<>(ImageSearchInShopActivity.this, R.layout.my_spinner_item2, mainList);
        mainSpinnerArrayAdapter.setDropDownViewResource(R.layout.my_spinner_list2);
        mainSpinner.setAdapter(mainSpinnerArrayAdapter);
        mainSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow mainList order: 0 is sofa, 1 is furniture and 2 is prop. Only
                // the sofa case re-enables subSpinner1, because the furniture and prop branches of
                // setSpinnerActionWithMode disable it.
                switch(position){
                    case 0:
                        mode = SOFA;
                        subSpinner1.setEnabled(true);
                        break;
                    case 1:
                        mode = FURNITURE;
                        break;
                    case 2:
                        mode = PROP;
                        break;
                }
                setSpinnerAndRecyclerView(mode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Selects position 0 so that the first mode the listener reports is sofa.
        mainSpinner.setSelection(0);
    }

    private void setSpinnerAndRecyclerView(int mode) {

        // Guards against building lists or adapters before any mode has been chosen.
        if(mode == NOT_SELECTED) return;

        // Must run before the ArrayAdapters are created, because they are built over firstList,
        // secondList and thirdList.
        setSpinnerListData(mode);
        // ArrayAdapter initialization
        firstArrayAdapter = new ArrayAdapter<>(ImageSearchInShopActivity.this, R.layout.preview_spinner_dropdown_item, firstList);
        secondArrayAdapter = new ArrayAdapter<>(ImageSearchInShopActivity.this, R.layout.preview_spinner_dropdown_item, secondList);
        thirdArrayAdapter = new ArrayAdapter<>(ImageSearchInShopActivity.this, R.layout.preview_spinner_dropdown_item, thirdList);

        //set spinner's content
        subSpinner1.setAdapter(firstArrayAdapter);
        subSpinner2.setAdapter(secondArrayAdapter);
        subSpinner3.setAdapter(thirdArrayAdapter);

        //set recyclerview's contents
        setRecyclerView();

        //setSpinner on item selected listener
        setSpinnerActionWithMode();
    }

    /**
     * Builds parallel lists where tempCategoryDataSet[i] and imgDataSet[i] describe the same
     * seller image. pdImageDataSet is filled separately and has no index link to them.
     * A null sellerImageData leaves tempCategoryDataSet and imgDataSet empty.
     */
    private void getCategoryDataFromImageDataSet(ArrayList<seller_ImageData> sellerImageData, ArrayList<PdImageData> seller_pdImageData) {
        // All three lists are created fresh, so a second call replaces the old data instead of
        // appending to it.
        tempCategoryDataSet = new ArrayList<>();
        imgDataSet = new ArrayList<>();
        pdImageDataSet = new ArrayList<>();

        // Products are copied before the early return below, so they still show when the seller
        // has no sofa images.
        if(seller_pdImageData != null) {
            pdImageDataSet.addAll(seller_pdImageData);
        }


        // A null list leaves both sofa lists empty. Filtering then finds nothing and the adapter
        // shows no rows.
        if(sellerImageData == null) return;
        Log.d("[SDATA SIZE]", sellerImageData.size()+ "");
        for(seller_ImageData istData : sellerImageData){
            TempCategoryData data = new TempCategoryData();
            ImgData imgData = new ImgData(istData.getImg_uri());

            // Intro tags take precedence. An entry with non-empty intro tags gets only those.
            // Sort, place and material are copied only when intro is null or empty, and each one
            // only if it is non-empty itself.
            if(istData.getCheckbox_intro() != null && istData.getCheckbox_intro().size() > 0){
                data.setCategory_intro(istData.getCheckbox_intro());
            }
            else{
                if(istData.getCheckbox_sort() != null && istData.getCheckbox_sort().size() > 0) {
                    data.setCategory_sort(istData.getCheckbox_sort());
                }
                if(istData.getCheckbox_place() != null && istData.getCheckbox_place().size() > 0) {
                    data.setCategory_place(istData.getCheckbox_place());
                }
                if(istData.getCheckbox_material() != null && istData.getCheckbox_material().size() > 0) {
                    data.setCategory_material(istData.getCheckbox_material());
                }
            }


            // Prices are copied only when both bounds exist, so an entry never carries just one of
            // them.
            if(istData.getSf_minprice() != null && istData.getSf_maxprice() != null){
                data.setMinPrice(istData.getSf_minprice());
                data.setMaxPrice(istData.getSf_maxprice());
            }
            if(istData.getSf_name() != null){
                data.setSf_name(istData.getSf_name());
            }

            // The index is the entry's position before it is added. The third image, for example,
            // gets 2, which is also its position in imgDataSet.
            data.setIndex(tempCategoryDataSet.size());
            data.printData();
            tempCategoryDataSet.add(data);
            imgDataSet.add(imgData);
        }
    }

    private void setSpinnerListData(int mode) {
        if(mode == SOFA) {
            // Sofa mode uses the three resource arrays as they are, with nothing added or removed.
            firstList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_sort)));
            secondList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_material)));
            thirdList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.category_place)));
        }
        else if(mode == FURNITURE){
            firstList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_type)));
            // Drops the first item of the product type array for the furniture first list.
            firstList.remove(0);

            secondFurnitureList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_furniture_sort)));
            secondList = new ArrayList<>();
            secondList.addAll(secondFurnitureList);
            // "전체" goes in at position 0, so the default selection applies no sort filter.
            secondList.add(0, "전체");

            // The furniture third list joins the five room lists in this order: bedroom, living
            // room, dress room, dining room, office.
            thirdList = new ArrayList<>();

            thirdBedList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_bedroom)));
            thirdLivingList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_livingroom)));
            thirdDressList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_dressroom)));
            thirdDiningList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_diningroom)));
            thirdOfficeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_place_office)));

            thirdList.addAll(thirdBedList);
            thirdList.addAll(thirdLivingList);
            thirdList.addAll(thirdDressList);
            thirdList.addAll(thirdDiningList);
            thirdList.addAll(thirdOfficeList);
        }
        else if(mode == PROP){
            firstList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_type)));
            firstList.remove(0);

            secondPropList =  new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_sort)));
            secondList = new ArrayList<>();
            secondList.addAll(secondPropList);
            secondList.add(0, "전체");

            thirdHomeDecoItemList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_homedeco)));
            thirdDiningItemList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_dining)));
            thirdLifeItemList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.product_category_prop_life)));

            // Appends the three prop detail groups in this order: home deco, dining, life.
            thirdList.addAll(thirdHomeDecoItemList);
            thirdList.addAll(thirdDiningItemList);
            thirdList.addAll(thirdLifeItemList);

            // Puts "전체" first so that position 0 of the third spinner means no detail filter.
            thirdList.add(0, "전체");
        }
    }

    /**
     * The filtered lists start as full copies, so every entry shows until a sub-spinner filter
     * runs. Sofa mode fills the two parallel lists, and the other modes fill the product list.
     */
    private void setRecyclerView() {
        if(mode == SOFA){
            filteredCategoryDataSet = new ArrayList<>(tempCategoryDataSet);
            filteredImageDataSet = new ArrayList<>(imgDataSet);
        }
        else {
            filteredProductDataSet = new ArrayList<>(pdImageDataSet);
        }

        if(mode == SOFA)
            adapter = new PreviewRecyclerAdapter(ImageSearchInShopActivity.this, filteredImageDataSet, filteredCategoryDataSet, sellerData.getCategoryData().getRegister_item());
        else if(mode == PROP || mode == FURNITURE)
            adapter = new PreviewProductRecyclerAdapter(ImageSearchInShopActivity.this, filteredProductDataSet);


        // The list scrolls vertically, and the top button depends on this to scroll back to
        // position 0.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ImageSearchInShopActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Attaches mode-specific listeners to the sub-spinners. Sofa mode filters on all three levels
     * through filterFromSofaCategory. Furniture and prop modes disable subSpinner1 and use the
     * second spinner to choose which detail list the third spinner offers.
     */
    private void setSpinnerActionWithMode() {
        if(mode == SOFA) {
            subSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Both filtered lists are cleared together so that index i still refers to the
                    // same image in each before filterFromSofaCategory appends matches.
                    filteredCategoryDataSet.clear();
                    filteredImageDataSet.clear();


                    // The value is read from firstList by position, so it is the displayed text
                    // and not an index.
                    cond1 = firstList.get(position);
                    Log.d("[cond1]", cond1);
                    filterFromSofaCategory();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            subSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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

            subSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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
        }
        else if(mode == FURNITURE){

            // Furniture mode disables the first spinner, so cond1 keeps whatever value it last
            // had.
            subSpinner1.setEnabled(false);
            // Resets the second spinner to its first item, "전체".
            subSpinner2.setSelection(0);

            subSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    cond2 = secondList.get(position);

                    // Picking a sort rebuilds the third spinner with that sort's detail list,
                    // starting with "전체".
                    onSelectCategory(secondList.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            subSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    cond3 = thirdList.get(position);

                    // Detail picks refilter the product list with the current cond1 to cond3.
                    onSelectItem();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        else if(mode == PROP){

            // Rebuilds secondList from the prop sorts before the selections below read it.
            onSelectProp();

            // Sets the first spinner to position 1 and then locks it.
            subSpinner1.setSelection(1);
            subSpinner1.setEnabled(false);
            subSpinner2.setSelection(0);

            subSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    cond2 = secondList.get(position);
                    onSelectCategory(secondList.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            subSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    cond3 = thirdList.get(position);

                    onSelectItem();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Walks the full sofa lists by their shared index. Each entry that passes checkHasTag is
     * appended to the filtered lists, which the caller has already cleared.
     */
    private void filterFromSofaCategory(){
        for(int i = 0; i < imgDataSet.size(); i++) {
            TempCategoryData data = tempCategoryDataSet.get(i);
            ImgData idata = imgDataSet.get(i);

            if (checkHasTag(data)) {
                filteredCategoryDataSet.add(data);
                filteredImageDataSet.add(idata);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The eight branches cover every mix of wildcard and set values among cond1 to cond3. An entry
     * passes only if every non-"전체" level matches through findKey. With cond1 = X, cond2 = "전체"
     * and cond3 = Y, for example, the entry needs a sort value X and a place value Y.
     */
    private boolean checkHasTag(TempCategoryData data){
        if(cond1.equals("전체") && cond2.equals("전체") && cond3.equals("전체")) {
            return true;
        }
        else if(!cond1.equals("전체") && cond2.equals("전체") && cond3.equals("전체")){
            if(!findKey(data, 1)) return false;
        }
        else if(cond1.equals("전체") && !cond2.equals("전체")&& cond3.equals("전체")){
            if(!findKey(data, 2)) return false;
        }
        else if(cond1.equals("전체") && cond2.equals("전체") && !cond3.equals("전체")){
            if(!findKey(data, 3)) return false;
        }
        else if(!cond1.equals("전체") && !cond2.equals("전체") && cond3.equals("전체")){
            if(!findKey(data, 1))
                return false;
            else if(!findKey(data, 2))
                return false;
        }
        else if(!cond1.equals("전체") && cond2.equals("전체") && !cond3.equals("전체")){
            if(!findKey(data, 1))
                return false;
            else if(!findKey(data, 3))
                return false;

        }
        else if(cond1.equals("전체") && !cond2.equals("전체") && !cond3.equals("전체")){
            if(!findKey(data, 2))
                return false;
            else if(!findKey(data, 3))
                return false;
        }
        else if(!cond1.equals("전체") && !cond2.equals("전체") && !cond3.equals("전체")){
            if(!findKey(data, 1))
                return false;
            else if(!findKey(data, 2))
                return false;
            else if(!findKey(data, 3))
                return false;
        }

        return true;
    }

    /**
     * Compares map values, not keys. Index 1 checks the sort map against cond1, index 2 the
     * material map against cond2, and any other index the place map against cond3. The first equal
     * value returns true.
     */
    private boolean findKey(TempCategoryData data, int index){
        String key = "";

        if(index == 1){ //업종
            for (Iterator<String> it = data.getCategory_sort().keySet().iterator( ); it.hasNext(); ) {
                key = it.next();
                if(data.getCategory_sort().get(key).equals(cond1)) return true;
            }
        }
        else if(index == 2){ //소재
            for (Iterator<String> it = data.getCategory_material().keySet().iterator( ); it.hasNext(); ) {
                key = it.next();
                if(data.getCategory_material().get(key).equals(cond2)) return true;
            }
        }
        else { //장소
            for (String string : data.getCategory_place().keySet()) {
                if (data.getCategory_place().get(string).equals(cond3)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Rebuilds secondList from the stored sorts of the current mode, puts "전체" first and sets a
     * new adapter, so spinner positions match the list again.
     */
    private void onSelectAll(){
        secondList.clear();

        if(mode == FURNITURE)
            secondList.addAll(secondFurnitureList);
        else if(mode == PROP)
            secondList.addAll(secondPropList);

        secondList.add(0, "전체");
        secondArrayAdapter = new ArrayAdapter<>(ImageSearchInShopActivity.this, R.layout.preview_spinner_dropdown_item, secondList);
        subSpinner2.setAdapter(secondArrayAdapter);
    }

    /**
     * "전체" is added after the adapter is built. It still appears because ArrayAdapter keeps the
     * same list object it was given.
     */
    private void onSelectFurniture(){
        secondList.clear();
        secondList.addAll(secondFurnitureList);
        secondArrayAdapter = new ArrayAdapter<>(ImageSearchInShopActivity.this, R.layout.preview_spinner_dropdown_item, secondList);
        secondList.add(0, "전체");
        subSpinner2.setAdapter(secondArrayAdapter);
    }

    private void onSelectProp(){
        secondList.clear();
        secondList.addAll(secondPropList);
        secondArrayAdapter = new ArrayAdapter<>(ImageSearchInShopActivity.this, R.layout.preview_spinner_dropdown_item, secondList);
        secondList.add(0, "전체");
        subSpinner2.setAdapter(secondArrayAdapter);
    }


    /**
     * Rebuilds the third spinner for the chosen sort. The returned list is copied into thirdList
     * with addAll, so clearing thirdList later leaves the stored detail lists intact. An unknown
     * sort leaves only "전체".
     */
    private void onSelectCategory(String str){
        thirdList.clear();

        if(getListFromItem(str)!=null){
            thirdList.addAll(getListFromItem(str));
        }

        thirdList.add(0, "전체");
        thirdArrayAdapter = new ArrayAdapter<>(ImageSearchInShopActivity.this, R.layout.preview_spinner_dropdown_item, thirdList);
        subSpinner3.setAdapter(thirdArrayAdapter);
    }
    /**
     * Filters products into filteredProductDataSet. The four outer checks on cond1 and cond2
     * exclude one another, and each inner loop breaks after adding, so a product is added at most
     * once. cond1 is matched to pd_type, cond2 to pd_sort, and cond3 to any value in
     * checkbox_pd_details.
     */
    private void onSelectItem() {

        filteredProductDataSet.clear();

        for(int i = 0; i < pdImageDataSet.size(); i++){
            PdImageData data = pdImageDataSet.get(i);
            String key;

            // With both cond1 and cond2 as "전체", only cond3 limits the result. If cond3 is also
            // "전체", every product passes.
            if(cond1.equals("전체") && cond2.equals("전체")) {
                if (!cond3.equals("전체")) {
                    for (Iterator<String> it = data.getCheckbox_pd_details().keySet().iterator(); it.hasNext(); ) {
                        key = it.next();
                        if (data.getCheckbox_pd_details().get(key).equals(cond3)){
                            filteredProductDataSet.add(data);
                            break;
                        }
                    }
                }
                else{
                    filteredProductDataSet.add(data);
                }
            }
            if(!cond1.equals("전체") && cond2.equals("전체")){
                if(cond3.equals("전체")){
                    if(data.getPd_type().equals(cond1)){
                        filteredProductDataSet.add(data);
                    }
                }
                else{
                    if(data.getPd_type().equals(cond1)) {
                        for (Iterator<String> it = data.getCheckbox_pd_details().keySet().iterator(); it.hasNext(); ) {
                            key = it.next();
                            if (data.getCheckbox_pd_details().get(key).equals(cond3)){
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
                }
                else{
                    if(data.getPd_sort().equals(cond2)) {
                        for (Iterator<String> it = data.getCheckbox_pd_details().keySet().iterator(); it.hasNext(); ) {
                            key = it.next();
                            if (data.getCheckbox_pd_details().get(key).equals(cond3)){
                                filteredProductDataSet.add(data);
                                break;
                            }
                        }
                    }
                }
            }
            // Both type and sort must match here, and cond3 then narrows the result further unless
            // it is "전체".
            if(!cond1.equals("전체") && !cond2.equals("전체")){
                if(cond3.equals("전체")){
                    if(data.getPd_type().equals(cond1) && data.getPd_sort().equals(cond2)){
                        filteredProductDataSet.add(data);
                    }
                }
                else{
                    if(data.getPd_type().equals(cond1) && data.getPd_sort().equals(cond2)) {
                        for (Iterator<String> it = data.getCheckbox_pd_details().keySet().iterator(); it.hasNext(); ) {
                            key = it.next();
                            if (data.getCheckbox_pd_details().get(key).equals(cond3)){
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
        // The adapter was given filteredProductDataSet, so notifying it is enough to redraw the
        // list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps a sort name to its detail list for the current mode. "전체" returns a new combined list.
     * In furniture mode that list runs bedroom, dress room, living room, dining, office, which is
     * not the order thirdList uses in setSpinnerListData.
     */
    private ArrayList<String> getListFromItem(String selectedItem) {

        if(mode == FURNITURE){
            switch(selectedItem){
                case "침실용":
                    return thirdBedList;
                case "거실용":
                    return thirdLivingList;
                case "드레스룸":
                    return thirdDressList;
                case "주방용":
                    return thirdDiningList;
                case "사무용":
                    return thirdOfficeList;
                case "전체":
                    ArrayList<String>tmpList = new ArrayList<>();
                    tmpList.addAll(thirdBedList);
                    tmpList.addAll(thirdDressList);
                    tmpList.addAll(thirdLivingList);
                    tmpList.addAll(thirdDiningList);
                    tmpList.addAll(thirdOfficeList);
                    return tmpList;
            }
        }
        else if(mode == PROP){
            switch(selectedItem){
                case "홈데코":
                    return thirdHomeDecoItemList;
                case "주방용품":
                    return thirdDiningItemList;
                case "생활용품":
                    return thirdLifeItemList;
                case "전체":
                    ArrayList<String>tmpList = new ArrayList<>();
                    tmpList.addAll(thirdHomeDecoItemList);
                    tmpList.addAll(thirdDiningItemList);
                    tmpList.addAll(thirdLifeItemList);
                    return tmpList;
            }
        }

        // Returned for names that match no case, and for sofa mode. onSelectCategory then shows
        // only "전체".
        return null;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.image_search_in_shop_back_btn:
                finish();
                break;
            case R.id.image_search_in_shop_top_button:
                // Scrolls back to the first row of whatever list the adapter currently shows.
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.image_search_in_shop_detail_imageview:
                onClickShopDetailImageView();
                break;
        }
    }

    /**
     * Sends users who are not signed in to login. Signed-in users trigger a fresh read of the shop
     * record, so the status check uses current data and not the copy loaded in initData.
     */
    private void onClickShopDetailImageView() {
        if (!login()) {
            startActivity(new Intent(ImageSearchInShopActivity.this, LoginActivity.class));
        } else {
            FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(shopKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // This local variable hides the field, so the status check and the extra
                        // both use the freshly read record.
                        SellerData sellerData = dataSnapshot.getValue(SellerData.class);
                        // A status of 1, or a missing snapshot, shows the not-found dialog. Any
                        // other result opens BaseFrameActivity with pageCode 0, the record and the
                        // shop key.
                        if (sellerData != null && sellerData.status == 1) {
                            showSellerNotExistDialog(activity);
                        } else {
                            Intent intent = new Intent(activity, BaseFrameActivity.class);
                            intent.putExtra("pageCode", 0);
                            intent.putExtra("sellerdata", sellerData);
                            intent.putExtra("shopkey", shopKey);
                            startActivity(intent);
                        }
                    } else {
                        showSellerNotExistDialog(activity);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(ImageSearchInShopActivity.this, "셀러 불러오기를 실패했습니다.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Counts as signed in when FirebaseAuth has a current user.
     */
    private boolean login(){
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }


    /**
     * The dialog is stored in a field so its button listener can dismiss it. It cannot be
     * cancelled, so the button is the only way to close it.
     */
    private void showSellerNotExistDialog(AppCompatActivity activity) {
        dialog = new CustomDialog(activity, "해당 셀러 정보가 없습니다.", "확인",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, Color.RED, 1);
        dialog.setCancelable(false);
        // Centres the dialog window. This needs getWindow() to be non-null, which is normal for a
        // dialog that has been constructed.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }
}
