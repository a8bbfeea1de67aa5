/*
 * Builds a browsing screen of image tiles for sofas, five furniture subcategories and three prop
 * subcategories; each tile is a layout TextView that gets a label, a click handler and a rounded,
 * darkened background image. onCreate runs setMap, initView, then getData: initView's loops read
 * the counts setMap stores, and getData scrolls to section layouts that initView found. Tiles are
 * kept in textViews so the asynchronous Glide callbacks can find them again by index. A tap opens
 * ShopItemViewActivity with a bundle of category, subcategory, label and subcategory index, and
 * getData also reads one Firebase snapshot.
 */
package com.jalvafen.sofaful.user.imagecategory;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.ImgCollectionCategory;
import com.jalvafen.sofaful.user.shopitemview.ShopItemViewActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Implements View.OnClickListener for the back and top buttons only; every tile gets its own
 * anonymous listener in initView.
 */
public class ImageCategoryActivity extends AppCompatActivity implements View.OnClickListener {
    // 상품이 담긴 카테고리 개별 번호
    private static final int
            CATEGORY_SOFA = 0, CATEGORY_FURNITURE = 1, CATEGORY_PROP = 2;

    // 서브 카테고리 개별 번호
    private static final int
            CATEGORY_SOFA_SUBCLASS = 1, CATEGORY_FURNITURE_SUBCLASS = 5, CATEGORY_PROP_SUBCLASS = 3;

    // 노드 개별 번호
    private static final int
            CATEGORY_SOFA_NODE = 9,
            CATEGORY_FURNITURE_SUBCLASS1_NODE = 5,
            CATEGORY_FURNITURE_SUBCLASS2_NODE = 5,
            CATEGORY_FURNITURE_SUBCLASS3_NODE = 4,
            CATEGORY_FURNITURE_SUBCLASS4_NODE = 5,
            CATEGORY_FURNITURE_SUBCLASS5_NODE = 8,

            CATEGORY_PROP_SUBCLASS1_NODE = 11,
            CATEGORY_PROP_SUBCLASS2_NODE = 4,
            CATEGORY_PROP_SUBCLASS3_NODE = 12;

    // 액티비티에 노출되는 카테고리 Textview 설정용 전개변수
    private static final int MAX_CATEGORY = 3, MAX_SUBCLASS = 5, MAX_NODE = 12;

    // 소파 Textview ID
    private static final String SOFA_ID = "category_sofa_textview";
    // 가구 소카테고리 1번 Textview ID
    private static final String FURNITURE_BEDROOM_ID = "category_furniture_bedroom_textview";
    private static final String FURNITURE_DRESSROOM_ID = "category_furniture_dressroom_textview";
    private static final String FURNITURE_LIVINGROOM_ID = "category_furniture_livingroom_textview";
    private static final String FURNITURE_DININGGROOM_ID = "category_furniture_diningroom_textview";
    private static final String FURNITURE_OFFICE_ID = "category_furniture_office_textview";

    // 소품 소카테고리 2번 Textview ID
    private static final String PROP_HOMEDECO_ID = "category_prop_homedeco_textview";
    private static final String PROP_DINING_ID = "category_prop_dining_textview";
    private static final String PROP_LIFE_ID = "category_prop_life_textview";

    /**
     * Kept so the anonymous Glide callbacks, where this refers to the target object, can still
     * pass the activity to Glide.get.
     */
    ImageCategoryActivity activity;

    /**
     * Map a 0-based subcategory index to the number of tiles in that subcategory, e.g. furniture
     * key 4 gives 8; initView's inner loops take their bounds from these.
     */
    HashMap<Integer, Integer> furnitureNodeOfSubclass, propNodeOfSubclass;
    /**
     * Indexed [category][subcategory][node]; sizes 3, 5 and 12 cover the largest counts used: five
     * furniture subcategories and twelve tiles in the third prop subcategory. Sofa uses only row 0
     * of its subcategory dimension.
     */
    TextView[][][] textViews = new TextView[MAX_CATEGORY][MAX_SUBCLASS][MAX_NODE];
    /**
     * Section containers that moveToSelectedView measures to choose a scroll position.
     */
    LinearLayout furnitureLayout, propLayout;
    /**
     * Holds the drawable for the tile currently being built; load receives the value at call time,
     * so overwriting the field on the next loop step does not change an earlier request.
     */
    Drawable drawable;
    ScrollView scrollView;
    ImageView topButton;
    ImageButton backButton;

    /**
     * Filled by the Firebase read in getData; stays null until that read succeeds, and also stays
     * null if the node is absent.
     */
    ImgCollectionCategory imgCollectionCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_category);

        // Utils.blockScreenCapture is called only when no Firebase user is signed in; signed-in
        // users skip it.
        if (FirebaseAuth.getInstance().getCurrentUser() == null)
            Utils.blockScreenCapture(this);

        activity = this;

        setMap();
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        // Only the back and top button ids are handled; any other view id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.image_category_back_button:
                finish();
                break;
            case R.id.image_category_top_button:
                // Scrolls back to the very top of the tile list.
                scrollView.smoothScrollTo(0, 0);
                break;

        }
    }

    /**
     * Reads the "category" extra, scrolls to its section, then starts one asynchronous read; the
     * scroll does not wait for the data.
     */
    private void getData() {
        Intent intent = getIntent();
        // Expected non-null, since moveToSelectedView calls equals on it.
        final String category = intent.getStringExtra("category");

        Log.d("[category]", category);

        moveToSelectedView(category);

        // addListenerForSingleValueEvent delivers the current value once and then detaches, so
        // later database changes do not reach this screen.
        FirebaseDatabase.getInstance().getReference("ImgCollectionCategory")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // getValue maps the snapshot onto the model's fields; an empty node yields
                        // null.
                        imgCollectionCategory = dataSnapshot.getValue(ImgCollectionCategory.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) { }
                });
    }

    /**
     * Only "가구" and "소품" cause a scroll; any other value, "소파" included, leaves the scroll
     * position where it is.
     */
    private void moveToSelectedView(final String category) {
        // Final so the posted runnables can write into it; getLocationOnScreen fills x at index 0
        // and y at index 1.
        final int[] locations = new int[2];

        // post queues the runnable until after the layout pass, so getLocationOnScreen reports the
        // laid-out position instead of zeros.
        if (category.equals("가구"))
            furnitureLayout.post(new Runnable() {
                @Override
                public void run() {
                    furnitureLayout.getLocationOnScreen(locations);
                    // Targets the layout's screen y minus 250; for a layout at y = 1400 the scroll
                    // goes to 1150.
                    scrollView.smoothScrollTo(locations[0], locations[1] - 250);
                }
            });
        else if (category.equals("소품"))
            propLayout.post(new Runnable() {
                @Override
                public void run() {
                    propLayout.getLocationOnScreen(locations);
                    scrollView.smoothScrollTo(locations[0], locations[1] - 250);
                }
            });
    }

    // 각 서브 카테고리의 노드 개수 맵 설정
    private void setMap() {
        // Keys are the 0-based subcategory indices that match the i of initView's loops.
        furnitureNodeOfSubclass = new HashMap<>();
        propNodeOfSubclass = new HashMap<>();

        // Furniture counts 5, 5, 4, 5 and 8 give 27 tiles in total.
        furnitureNodeOfSubclass.put(0, CATEGORY_FURNITURE_SUBCLASS1_NODE);
        furnitureNodeOfSubclass.put(1, CATEGORY_FURNITURE_SUBCLASS2_NODE);
        furnitureNodeOfSubclass.put(2, CATEGORY_FURNITURE_SUBCLASS3_NODE);
        furnitureNodeOfSubclass.put(3, CATEGORY_FURNITURE_SUBCLASS4_NODE);
        furnitureNodeOfSubclass.put(4, CATEGORY_FURNITURE_SUBCLASS5_NODE);

        // Prop counts 11, 4 and 12 also give 27 tiles.
        propNodeOfSubclass.put(0, CATEGORY_PROP_SUBCLASS1_NODE);
        propNodeOfSubclass.put(1, CATEGORY_PROP_SUBCLASS2_NODE);
        propNodeOfSubclass.put(2, CATEGORY_PROP_SUBCLASS3_NODE);
    }

    /**
     * Wires the two buttons, loads each label string array, then builds tiles in three passes:
     * sofa, furniture, props. Every pass derives a drawable name and a TextView id from the loop
     * indices through getIdentifier, so each name must exist in the resources: an unknown name
     * resolves to 0 and getDrawable then throws. Each TextView id must also exist, or findViewById
     * returns null and the next call on it fails.
     */
    private void initView() {
        TextView imgCategoryName;
        String imgResourcesName;
        // Passed to every getIdentifier call so names resolve against this app's own resources.
        final String packageName = getPackageName();

        topButton = findViewById(R.id.image_category_top_button);
        scrollView = findViewById(R.id.image_category_scrollview);
        backButton = findViewById(R.id.image_category_back_button);
        furnitureLayout = findViewById(R.id.image_category_furniture_layout);
        propLayout = findViewById(R.id.image_category_prop_layout);

        backButton.setOnClickListener(this);
        topButton.setOnClickListener(this);

        // Tints the back button icon with colorThirdly.
        backButton.setColorFilter(getResources().getColor(R.color.colorThirdly));

        /* category명에 대응하는 배열들을 생성해 대기시킨다. */

        // 1. 소파 카테고리 배열
        final ArrayList<String> sofaNameList = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.category_sort)));
        // Drops the first entry of category_sort, so sofaNameList.get(j) returns the (j+1)th array
        // entry; the array needs at least 10 entries for the 9 sofa tiles.
        sofaNameList.remove(0);

        // 2. 가구 카테고리 배열
        final ArrayList<String> furnitureBedRoomList = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.product_category_place_bedroom)));
        final ArrayList<String> furnitureDressRoomList = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.product_category_place_dressroom)));
        final ArrayList<String> furnitureLivingRoomList = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.product_category_place_livingroom)));
        final ArrayList<String> furnitureDiningRoomList = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.product_category_place_diningroom)));
        final ArrayList<String> furnitureOfficeList = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.product_category_place_office)));

        // 3. 소품 카테고리 배열
        final ArrayList<String> homeDecoList = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.product_category_prop_homedeco)));
        final ArrayList<String> diningPropList = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.product_category_prop_dining)));
        final ArrayList<String> propLife = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.product_category_prop_life)));


        // 1. 소파 항목들 설정
        for (int i = 0; i < 1; i++) {
            // CATEGORY_SOFA_NODE is 9, giving names img_cate1st_sofa01 to img_cate1st_sofa09; the
            // fixed "0" in the prefix only yields two digits while the count stays under 10.
            for (int j = 0; j < CATEGORY_SOFA_NODE; j++) {
                // 소파 카테고리의 (j+1)번 이미지 리소스를 불러온다.
                imgResourcesName = "img_cate1st_sofa0" + (j + 1);
                drawable = getResources().getDrawable(getResources().getIdentifier(imgResourcesName, "drawable", packageName));

                // xml에서 만든 textview의 id를 얻어낸다.
                int resourcesID = getResources().getIdentifier(SOFA_ID + (j + 1), "id", packageName);

                imgCategoryName = findViewById(resourcesID);
                textViews[CATEGORY_SOFA][i][j] = imgCategoryName;
                textViews[CATEGORY_SOFA][i][j].setText(sofaNameList.get(j));
                textViews[CATEGORY_SOFA][i][j].setGravity(Gravity.CENTER);

                // View의 textalignment를 재설정한다.
                textViews[CATEGORY_SOFA][i][j].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

                // Copies for the anonymous classes, which may only capture effectively final
                // locals; the callbacks run after the loop has moved on.
                final int fI = i;
                final int fJ = j;

                // 눌린 textview 값에 따라 결과를 전달하도록 on-click listener를 달아둔다.
                textViews[CATEGORY_SOFA][i][j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sofa tiles pass null for both the subcategory name and its index.
                        goShowItemActivity("소파", null, sofaNameList.get(fJ), null);
                    }
                });

                // Loads the drawable, rounds its corners by 5 dp converted to pixels, and delivers
                // it to a custom target instead of an ImageView because it becomes a TextView
                // background.
                Glide.with(this)
                        .load(drawable)
                        .apply(new RequestOptions()
                                .transform(new RoundedCorners(Utils.dpToPxIntFormat(this, 5))))
                        .skipMemoryCache(true)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // textView의 바탕화면에 해당 이미지를 그려넣는다.
                                textViews[CATEGORY_SOFA][fI][fJ].setBackground(resource);
                                // MULTIPLY with grey 165 scales each colour channel by 165/255,
                                // about 0.65, so a white pixel (255) becomes 165.
                                textViews[CATEGORY_SOFA][fI][fJ].getBackground().setColorFilter(Color.rgb(165, 165, 165), PorterDuff.Mode.MULTIPLY);

                                // After each tile is drawn, clears the field and Glide's memory
                                // cache and requests a garbage collection.
                                drawable = null;
                                Glide.get(activity).clearMemory();
                                System.gc();
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) { }
                        });
            }
        }
        // 2. 가구 항목들 설정
        for (int i = 0; i < MAX_SUBCLASS; i++) {
            // The inner bound comes from furnitureNodeOfSubclass, so i must be one of its keys 0
            // to 4; MAX_SUBCLASS is 5.
            for (int j = 0; j < furnitureNodeOfSubclass.get(i); j++) {
                // Captured by the click listeners to pick this tile's label.
                final int id = j;

                // Ordinal suffix for the subcategory number i + 1, e.g. i = 3 gives "th".
                String childName = getSub(i);
                // (i+1)번 서브카테고리의 (j+1)번 이미지 리소스 이름
                if (j + 1 < 10)
                    imgResourcesName = "img_cate" + (i + 1) + childName + "_fur0" + (j + 1);
                else
                    imgResourcesName = "img_cate" + (i + 1) + childName + "_fur" + (j + 1);

                drawable = getResources().getDrawable(getResources().getIdentifier(imgResourcesName, "drawable", packageName));

                // 엑스엠엘에서 만든 textview의 id를 얻어낸다.
                int resourcesID;
                // Each case pairs a subcategory index with its TextView id prefix, its label list
                // and the subcategory name sent to the next screen; the case numbers must follow
                // the key order in furnitureNodeOfSubclass.
                switch (i) {
                    case 0:
                        resourcesID = getResources().getIdentifier(FURNITURE_BEDROOM_ID + (j + 1), "id", packageName);
                        imgCategoryName = findViewById(resourcesID);
                        textViews[CATEGORY_FURNITURE][i][j] = imgCategoryName;
                        textViews[CATEGORY_FURNITURE][i][j].setText(furnitureBedRoomList.get(j));

                        // Named differently in each case because the whole switch body is one
                        // scope, so redeclaring fIndex in a later case would not compile.
                        final int fIndex = i;

                        textViews[CATEGORY_FURNITURE][i][j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Also passes the 0-based subcategory index, here 0, so the next
                                // screen gets both the name and the position.
                                goShowItemActivity("가구", "침실용",
                                        furnitureBedRoomList.get(id), fIndex);
                            }
                        });
                        break;
                    case 1:
                        resourcesID = getResources().getIdentifier(FURNITURE_DRESSROOM_ID + (j + 1), "id", packageName);
                        imgCategoryName = findViewById(resourcesID);
                        textViews[CATEGORY_FURNITURE][i][j] = imgCategoryName;
                        textViews[CATEGORY_FURNITURE][i][j].setText(furnitureDressRoomList.get(j));

                        final int fIndex2 = i;

                        textViews[CATEGORY_FURNITURE][i][j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goShowItemActivity("가구", "드레스룸",
                                        furnitureDressRoomList.get(id), fIndex2);
                            }
                        });

                        break;
                    case 2:
                        resourcesID = getResources().getIdentifier(FURNITURE_LIVINGROOM_ID + (j + 1), "id", packageName);
                        imgCategoryName = findViewById(resourcesID);
                        textViews[CATEGORY_FURNITURE][i][j] = imgCategoryName;
                        textViews[CATEGORY_FURNITURE][i][j].setText(furnitureLivingRoomList.get(j));

                        final int fIndex3 = i;

                        textViews[CATEGORY_FURNITURE][i][j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goShowItemActivity("가구", "거실용",
                                        furnitureLivingRoomList.get(id), fIndex3);

                            }
                        });

                        break;
                    case 3:
                        resourcesID = getResources().getIdentifier(FURNITURE_DININGGROOM_ID + (j + 1), "id", packageName);
                        imgCategoryName = findViewById(resourcesID);
                        textViews[CATEGORY_FURNITURE][i][j] = imgCategoryName;
                        textViews[CATEGORY_FURNITURE][i][j].setText(furnitureDiningRoomList.get(j));

                        final int fIndex4 = i;

                        textViews[CATEGORY_FURNITURE][i][j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goShowItemActivity("가구", "주방용",
                                        furnitureDiningRoomList.get(id), fIndex4);
                            }
                        });
                        break;
                    case 4:
                        resourcesID = getResources().getIdentifier(FURNITURE_OFFICE_ID + (j + 1), "id", packageName);
                        imgCategoryName = findViewById(resourcesID);
                        textViews[CATEGORY_FURNITURE][i][j] = imgCategoryName;
                        textViews[CATEGORY_FURNITURE][i][j].setText(furnitureOfficeList.get(j));

                        final int fIndex5 = i;

                        textViews[CATEGORY_FURNITURE][i][j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goShowItemActivity("가구", "사무용",
                                        furnitureOfficeList.get(id), fIndex5);
                            }
                        });
                        break;
                }

                // Bound after the switch so the Glide callback below can index textViews.
                final int fI = i;
                final int fJ = j;

                Glide.with(this)
                        .load(drawable)
                        .apply(new RequestOptions()
                                .transform(new RoundedCorners(Utils.dpToPxIntFormat(this, 5))))
                        .skipMemoryCache(true)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // textView의 바탕화면에 해당 이미지를 그려넣는다.
                                textViews[CATEGORY_FURNITURE][fI][fJ].setBackground(resource);
                                textViews[CATEGORY_FURNITURE][fI][fJ].getBackground().setColorFilter(Color.rgb(165, 165, 165), PorterDuff.Mode.MULTIPLY);

                                drawable = null;
                                Glide.get(activity).clearMemory();
                                System.gc();
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) { }
                        });
                // Centering is set after the load is queued; the background arrives later in the
                // callback regardless.
                textViews[CATEGORY_FURNITURE][i][j].setGravity(Gravity.CENTER);
                textViews[CATEGORY_FURNITURE][i][j].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            }
        }
        // 3. 소품 항목들 설정
        for (int i = 0; i < MAX_CATEGORY; i++) {
            for (int j = 0; j < propNodeOfSubclass.get(i); j++) {
                final int id = j;

                String childName = getSub(i);
                // (i+1)번 서브카테고리의 (j+1)번 이미지 리소스 이름
                if (j + 1 < 10)
                    imgResourcesName = "img_cate" + (i + 1) + childName + "_deco0" + (j + 1);
                else
                    imgResourcesName = "img_cate" + (i + 1) + childName + "_deco" + (j + 1);

                drawable = getResources().getDrawable(getResources().getIdentifier(imgResourcesName, "drawable", packageName));

                // xml 에서 만든 textview의 id를 얻어낸다.
                int resourcesID;
                // Cases 0 to 2 pair homeDecoList, diningPropList and propLife with their id
                // prefixes and the subcategory names sent onward.
                switch (i) {
                    case 0:
                        resourcesID = getResources().getIdentifier(PROP_HOMEDECO_ID + (j + 1), "id", packageName);
                        imgCategoryName = findViewById(resourcesID);
                        textViews[CATEGORY_PROP][i][j] = imgCategoryName;
                        textViews[CATEGORY_PROP][i][j].setText(homeDecoList.get(j));

                        final int fIndex = i;

                        textViews[CATEGORY_PROP][i][j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goShowItemActivity("소품", "홈데코",
                                        homeDecoList.get(id), fIndex);
                            }
                        });

                        break;
                    case 1:
                        resourcesID = getResources().getIdentifier(PROP_DINING_ID + (j + 1), "id", packageName);
                        imgCategoryName = findViewById(resourcesID);
                        textViews[CATEGORY_PROP][i][j] = imgCategoryName;
                        textViews[CATEGORY_PROP][i][j].setText(diningPropList.get(j));

                        final int fIndex2 = i;

                        textViews[CATEGORY_PROP][i][j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goShowItemActivity("소품", "주방용품",
                                        diningPropList.get(id), fIndex2);
                            }
                        });

                        break;
                    case 2:
                        resourcesID = getResources().getIdentifier(PROP_LIFE_ID + (j + 1), "id", packageName);
                        imgCategoryName = findViewById(resourcesID);
                        textViews[CATEGORY_PROP][i][j] = imgCategoryName;
                        textViews[CATEGORY_PROP][i][j].setText(propLife.get(j));

                        final int fIndex3 = i;

                        textViews[CATEGORY_PROP][i][j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goShowItemActivity("소품", "생활용품",
                                        propLife.get(id), fIndex3);
                            }
                        });

                        break;
                }

                // textAlign을 재설정한다.
                textViews[CATEGORY_PROP][i][j].setGravity(Gravity.CENTER);
                textViews[CATEGORY_PROP][i][j].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

                final int fI = i;
                final int fJ = j;

                Glide.with(this)
                        .load(drawable)
                        .apply(new RequestOptions()
                                .transform(new RoundedCorners(Utils.dpToPxIntFormat(this, 5))))
                        .skipMemoryCache(true)
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // textView의 바탕화면에 해당 이미지를 그려넣는다.
                                textViews[CATEGORY_PROP][fI][fJ].setBackground(resource);
                                textViews[CATEGORY_PROP][fI][fJ].getBackground().setColorFilter(Color.rgb(165, 165, 165), PorterDuff.Mode.MULTIPLY);

                                drawable = null;
                                Glide.get(activity).clearMemory();
                                System.gc();
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) { }
                        });
            }
        }
    }

    /**
     * Drops Glide's whole memory cache when the system reports low memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level through so Glide frees as much as that level asks for.
        Glide.get(this).trimMemory(level);
    }

    // 화면 전환시 데이터를 번들에 담아서 필요한 용도에 맞게 쓰이도록 한다.
    private void goShowItemActivity(String category, String subclass, String node, Integer subclassIdx) {
        Intent intent = new Intent(this, ShopItemViewActivity.class);

        Bundle data = new Bundle();
        data.putString("category", category);
        data.putString("subclass", subclass);
        data.putString("node", node);
        // putSerializable rather than putInt because subclassIdx is a boxed Integer that is null
        // for sofa tiles.
        data.putSerializable("subclassIdx", subclassIdx);

        intent.putExtra("data", data);
        startActivity(intent);

    }

    // 서브 카테고리 번호에 맞는 서수 접미사
    private String getSub(int i) {
        String childName;
        switch (i) {
            case 0:
                childName = "st";
                break;
            case 1:
                childName = "nd";
                break;
            case 2:
                childName = "rd";
                break;
            default:
                childName = "th";
                break;
        }
        return childName;
    }

}
