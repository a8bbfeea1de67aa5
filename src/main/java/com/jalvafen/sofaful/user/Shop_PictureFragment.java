/*
 * Lets a seller manage a shop's pictures. It shows them in a RecyclerView, deletes selected ones
 * and attaches the category tags, name and price range returned for each picture by another
 * screen. It uploads local pictures to Firebase Storage and writes the list to the Realtime
 * Database under SellerShopDatas/<shop_key>/imageData/img_url. Three lists move together:
 * ImgDataSet holds a leading camera entry followed by one entry per picture, while
 * sellerImageDataSet and tempCategoryDataSet hold one element per picture, so picture k sits at
 * ImgDataSet position k+1 and side-list index k. Saving runs registerImageData, then uploadfile,
 * then setResult, which merges the side data into the host activity's IRdata list, writes it,
 * rebuilds the lists and closes or advances the page according to back_or_next and whether the
 * shop is new.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.ImgData;
import com.jalvafen.sofaful.user.model.TempCategoryData;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

// 이미지 선택하는 fragment

public class Shop_PictureFragment extends Fragment {
    private RecyclerView ImgRecyclerView;
    private RecyclerView.Adapter ImgAdapter;
    private RecyclerView.LayoutManager ImgLayoutManager;
    /**
     * Adapter data: position 0 is always the camera entry added by ImageSet or setResult, and
     * positions 1..n are the pictures; this list is handed to ImageRegisterAdapter, so every
     * change here is followed by notifyDataSetChanged.
     */
    public ArrayList<ImgData> ImgDataSet;
    /**
     * One record per picture, indexed one less than ImgDataSet; taken from the host activity's
     * IRdata image list, it holds the name, prices and default flag that setResult copies back.
     */
    public ArrayList<seller_ImageData> sellerImageDataSet;
    /**
     * ImgDataSet positions chosen for deletion; the same list object is passed to the adapter in
     * ImageSet, and deleteRoomListener reads it and then clears it.
     */
    private ArrayList<Integer> del_imgdata;

    /**
     * URIs for the upload step: registerImageData fills it from IRdata, uploadfile walks it, and
     * setResult or a failed upload empties it.
     */
    public ArrayList<Uri> imgset;

    private Context context;

    /**
     * ImgDataSet position chosen for replacement, read by setPointImgAdapter, which needs it to be
     * at least 1 because it also reads side index pos - 1.
     */
    private int Item_pos;

    /**
     * True while the page is in delete mode; it decides the toolbar icon in change_right_btn and
     * what the toolbar right button does.
     */
    public boolean img_del_chk=false;

    /**
     * Stored records as loaded from IRdata, used to find a picture's stored name by its URL when
     * deleting or re-registering.
     */
    private ArrayList<seller_ImageData> get_imgdata;
    /**
     * Picture paths: the stored URLs when loading, new paths from setImage, or the current
     * ImgDataSet paths during registerImageData.
     */
    private ArrayList<String> arrayList;

    ImageButton bottomButtom;

    ViewGroup viewGroup;
    View mainView;

    ImageButton btn_back;
    BaseFrameActivity activity;
    ScrollView nestedScrollView;

    /**
     * Counts pictures that were already stored or have finished uploading during one uploadfile
     * run; setResult fires when it equals imgset.size().
     */
    int imageupdateCheck = 0;
    Customloading progressloading;

    LinearLayout parentlayout;

    Shop_PictureFragment fragment;

    String dialogMessage = "";

    int back_or_next = 0; // 0 : 뒤로가기 , 1 : 다음으로

    /**
     * Set when registerImageData found no pictures and inserted a random bundled image; setResult
     * then flags the first record as default.
     */
    boolean isFirstImageDefault = false;
    /**
     * Set when the first picture replaced a default image; setResult then clears the first
     * record's default flag.
     */
    boolean isFirstImageChanged = false;

    /**
     * Category tags, name and prices per picture, indexed like sellerImageDataSet; each picture
     * entry in ImgDataSet is linked to its element.
     */
    private ArrayList<TempCategoryData> tempCategoryDataSet;

    /**
     * Only one dialog is tracked; each new one replaces this reference, so every listener
     * dismisses the dialog currently shown.
     */
    CustomDialog dialog;

    /**
     * Runs once deletion is confirmed: removes the selected pictures from the three lists, deletes
     * already stored files from storage, and rewrites the stored image list with the remaining
     * tagged pictures.
     */
    View.OnClickListener deleteRoomListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();

            progressloading.show();

            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            ArrayList<String> name_set2 = new ArrayList<>();

            // Snapshots are needed because the live lists are cleared and rebuilt below while the
            // positions in del_imgdata still refer to the old order.
            ArrayList<ImgData> originData = new ArrayList<>();
            ArrayList<seller_ImageData> originSellerImageData = new ArrayList<>();
            ArrayList<TempCategoryData> originTempCategoryData = new ArrayList<>();

            for(ImgData tempImgData : ImgDataSet) {
                originData.add(tempImgData);
            }

            for(seller_ImageData tempSellerImgData : sellerImageDataSet) {
                originSellerImageData.add(tempSellerImgData);
            }

            for(TempCategoryData tempCategoryData : tempCategoryDataSet) {
                originTempCategoryData.add(tempCategoryData);
            }



            // Each selected position is an ImgDataSet index; only paths containing https, which
            // came from storage, get a storage delete, while local picks are just dropped from the
            // lists.
            for (Integer pos : del_imgdata) {
                int del_position = pos - 1;
                int temp_del_positino = pos;

                if (originData.get(pos).img_name.contains("https")) {
                    String img_name = "";
                    if (get_imgdata != null) {
                        for (seller_ImageData name : get_imgdata) {
                            // The stored name is found by URL; stored names lack the extension, so
                            // .png is appended to match the file name uploadfile creates. If no
                            // record matches, img_name stays empty and the path ends at the user
                            // folder.
                            if (name.getImg_uri().equals(originData.get(pos).img_name)) {
                                img_name = name.getImg_name() + ".png";
                            }
                        }
                    }

                    String useruid = firebaseUser.getUid().toString();
                    FirebaseStorage storage = FirebaseStorage.getInstance();
                    StorageReference delRef = storage.getReference().child("ShopDetail/" + useruid + "/" + img_name);

                    delRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }
                    });

                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                }
                // Removal below goes by path, not position, so any other entry with the same path
                // is removed as well.
                name_set2.add(originData.get(temp_del_positino).img_name);
            }

            ImgDataSet.clear();
            sellerImageDataSet.clear();
            tempCategoryDataSet.clear();
            ImgAdapter.notifyDataSetChanged();

            // data_pos walks originData, so a kept entry at position p above 0 takes side element
            // p - 1, and the camera entry at 0 takes none. Example: [camera, A, B, C] with B
            // selected keeps [camera, A, C] with side elements 0 and 2.
            int data_pos=0;
            for (ImgData tmp_imgdata : originData) {
                int isdel = 0;
                for (String name : name_set2) {
                    if (tmp_imgdata.img_name.equals(name))
                        isdel = 1;
                }
                if (isdel == 0) {
                    ImgDataSet.add(tmp_imgdata);

                    if(data_pos>0) {
                        sellerImageDataSet.add(originSellerImageData.get(data_pos-1));
                        tempCategoryDataSet.add(originTempCategoryData.get(data_pos-1));
                    }
                }
                data_pos++;
            }
            ImgAdapter.notifyDataSetChanged();

            // Leaves delete mode and restores the home icon before the selection is cleared.
            img_del_chk = false;
            change_right_btn();
            del_imgdata.clear();

            // 현재 디비에 넣을 데이터
            ArrayList<seller_ImageData> dbSellerUrlData = new ArrayList<>();
            // Only stored pictures with a matching record are written, and only when that record
            // has intro tags or at least one non-empty sort, place or material group; pictures
            // with no tags are left out of the written list.
            for(ImgData tempImgData : ImgDataSet) {
                if (tempImgData.img_name.contains("https")) {
                    if(get_imgdata != null) {
                        for (seller_ImageData name : get_imgdata) {
                            if (name.getImg_uri().equals(tempImgData.img_name)) {
                                if(name.getCheckbox_intro() != null && name.getCheckbox_intro().size() > 0) {
                                    // Prices are written only as a pair; if either bound is null,
                                    // both are left out.
                                    if(name.getSf_minprice() != null && name.getSf_maxprice() != null) {
                                        dbSellerUrlData.add(new seller_ImageData(tempImgData.img_name, name.getImg_name(), name.getCheckbox_intro(), name.getSf_minprice(), name.getSf_maxprice()));
                                    }else {
                                        dbSellerUrlData.add(new seller_ImageData(tempImgData.img_name, name.getImg_name(), name.getCheckbox_intro()));
                                    }
                                } else if((name.getCheckbox_sort() != null && name.getCheckbox_sort().size() > 0) || (name.getCheckbox_place() != null && name.getCheckbox_place().size() > 0) || (name.getCheckbox_material() != null && name.getCheckbox_material().size() > 0)) {
                                    // Empty groups are set to null on the record, so they are
                                    // passed on as null rather than as empty maps.
                                    if(name.getCheckbox_sort() != null && name.getCheckbox_sort().size() == 0) {
                                        name.setCheckbox_sort(null);
                                    }
                                    if(name.getCheckbox_material() != null && name.getCheckbox_material().size() == 0) {
                                        name.setCheckbox_material(null);
                                    }
                                    if(name.getCheckbox_place() != null && name.getCheckbox_place().size() == 0) {
                                        name.setCheckbox_place(null);
                                    }
                                    if(name.getSf_minprice() != null && name.getSf_maxprice() != null) {
                                        dbSellerUrlData.add(new seller_ImageData(tempImgData.img_name, name.getImg_name(), name.getCheckbox_sort(), name.getCheckbox_place(), name.getCheckbox_material(), name.getSf_minprice(), name.getSf_maxprice()));
                                    }else {
                                        dbSellerUrlData.add(new seller_ImageData(tempImgData.img_name, name.getImg_name(), name.getCheckbox_sort(), name.getCheckbox_place(), name.getCheckbox_material()));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The write replaces the shop's whole img_url list; isChanged tells the host activity
            // that shop data changed.
            String shop_key = ((BaseFrameActivity) getActivity()).UI.shop_key;

            ((BaseFrameActivity) getActivity()).isChanged = true;

            FirebaseDatabase db = FirebaseDatabase.getInstance();
            DatabaseReference dbimgRef = db.getReference().child("SellerShopDatas").child(shop_key).child("imageData").child("img_url");
            dbimgRef.setValue(dbSellerUrlData);

            // The loader is hidden without waiting for the storage deletes or the database write
            // to complete.
            progressloading.dismiss();

            dialog = new CustomDialog(getActivity(),"선택한 이미지가 삭제 되었습니다.", "확인", checkNecessaryListener, 1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
    };

    /**
     * Closes the current dialog; used by the delete prompt and by the dialog that reports the
     * deletion.
     */
    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates the page, caches the host activity, picks the save prompt from IRdata.isNew and
        // wires the back, toolbar and register buttons.
        View view = inflater.inflate(R.layout.activity_shop__picture_fragment, container, false);
        viewGroup = container;
        mainView = view;
        fragment = this;
        activity = (BaseFrameActivity) getActivity();

        isFirstImageChanged = false;

        progressloading = new Customloading(getActivity());

        Log.d("[SHOP KEY]", ((BaseFrameActivity) getActivity()).UI.shop_key);

        ((BaseFrameActivity) getActivity()).toolbar_right_btn.setVisibility(View.VISIBLE);

        if (((BaseFrameActivity) getActivity()).IRdata.isNew)
            dialogMessage = "선택한 이미지를 등록하시겠습니까?";
        else
            dialogMessage = "등록하신 이미지를 수정하시겠습니까?";

        // ImageSet creates these lists again, and the adapter receives the instances made there.
        del_imgdata = new ArrayList<>();
        imgset = new ArrayList<>();

        nestedScrollView = view.findViewById(R.id.scroll);

        btn_back = ((BaseFrameActivity) getActivity()).findViewById(R.id.baseframe_back_btn);
        // Back asks whether to save: one choice finishes the activity unsaved, the other runs
        // registerImageData with back_or_next 0, so setResult finishes afterwards instead of
        // moving to the next page.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_or_next = 0;

                dialog = new CustomDialog(getActivity(), dialogMessage, "취소", "확인", new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ((BaseFrameActivity) getActivity()).finish();
                            }
                        }, new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                registerImageData();
                            }
                        }, 1);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
        });

        // Must exist before ImageSet, which fills it through getCategoryDataFromImageDataSet and
        // then reads it by index.
        tempCategoryDataSet = new ArrayList<>();

        Button set_btn = view.findViewById(R.id.set_image_btn);
        ImageSet(view);

        ((BaseFrameActivity) getActivity()).toolbar_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode the button deletes; otherwise it returns RESULT_OK with isHome to
                // the caller and closes the activity.
                if (img_del_chk == true) {
                    for (int i = 0; i < del_imgdata.size(); i++) {
                        del_imgdata.get(i).intValue();
                    }

                    // An existing shop may not delete all its pictures at once: with 3 pictures
                    // ImgDataSet has 4 entries, so selecting all 3 gives 3 == 4 - 1 and shows the
                    // main-image notice instead. A new shop skips this check.
                    if (((BaseFrameActivity) getActivity()).IRdata.isNew || !(del_imgdata.size() == ImgDataSet.size() - 1)) {
                        dialog = new CustomDialog(getActivity(), "선택한 이미지를 삭제하시겠습니까?", "취소", "확인", checkNecessaryListener, deleteRoomListener, 1);
                        dialog.setCancelable(true);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    }
                    else{
                        dialog = new CustomDialog(getActivity(), "메인 이미지는 삭제는 불가능하며" ,"수정만 가능합니다."  ,"확인", new
                                View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, 2);
                        dialog.setCancelable(true);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    }
                } else {
                    ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK, new Intent().putExtra("isHome", true));
                    ((BaseFrameActivity) getActivity()).finish();
                }
            }
        });

        // Same prompt as back, but back_or_next 1 makes setResult move to page 1 after saving.
        set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_or_next = 1;
                ((BaseFrameActivity) getActivity()).SD.getCategoryData().getRegister_item();

                dialog = new CustomDialog(getActivity(), dialogMessage, "취소", "확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        registerImageData();
                    }
                }, 1);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
        });

        parentlayout = view.findViewById(R.id.parentlayout);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recolors the register button; the cast needs the button background to be a
        // GradientDrawable, or a ClassCastException follows.
        Button button = (Button) mainView.findViewById(R.id.set_image_btn);

        Drawable gradientDrawable = button.getBackground();
        GradientDrawable gradientDrawable1 = (GradientDrawable) gradientDrawable;
        gradientDrawable1.setColor(getResources().getColor(R.color.colorThirdly));
        // The 2dp stroke is converted to pixels and given the fill color, so the border matches.
        gradientDrawable1.setStroke(Utils.dpToPxIntFormat(getContext(),2), getResources().getColor(R.color.colorThirdly));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Applies colorMain to the seller_roundbtn drawable fetched from resources rather than to
        // the button's own background instance.
        Drawable gradientDrawable = getResources().getDrawable(R.drawable.seller_roundbtn);
        GradientDrawable gradientDrawable1 = (GradientDrawable) gradientDrawable;
        gradientDrawable1.setColor(getResources().getColor(R.color.colorMain));
        gradientDrawable1.setStroke(Utils.dpToPxIntFormat(activity,2), getResources().getColor(R.color.colorMain));
    }

    /**
     * Shows a notice that cannot be cancelled; its confirm closes the activity.
     */
    public void showRegisterCategoryItemDialog() {
        dialog = new CustomDialog(getActivity(),"이전 페이지의 카테고리 정보를","먼저 입력해 주세요.","확인", new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Dismiss and finish are posted to the main looper, so they run after the
                        // click callback returns; the activity is reached through the fragment
                        // field.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                ((BaseFrameActivity) fragment.getActivity()).finish();
                            }
                        });

                    }
                }, 2);

        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2541 returns one picture's category edit; pos in the bundle is an ImgDataSet
        // position, so the side lists use pos - 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 2541) {
            Log.d("[CATEGORY RESULT]", "OK...");

            // A removeOtherDevice flag is passed on to this activity's caller and the activity
            // ends, skipping the edit.
            if (data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice", false)){
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                activity.finish();
            } else {
                // This branch needs data to carry a data bundle holding pos.
                Bundle bundle = data.getBundleExtra("data");
                int position = bundle.getInt("pos");
                // Prices arrive as Long and are narrowed with intValue; a missing price is stored
                // as null, not zero.
                Long maxPrice = (Long) bundle.getSerializable("maxPrice");
                Long minPrice = (Long) bundle.getSerializable("minPrice");
                String sf_name = (String) bundle.getSerializable("sfName");
                Log.d("[POS]", "" + position);
                HashMap<String, String> category_intro = (HashMap<String, String>) bundle.getSerializable("category_intro");
                HashMap<String, String> category_sort = (HashMap<String, String>) bundle.getSerializable("category_sort");
                HashMap<String, String> category_place = (HashMap<String, String>) bundle.getSerializable("category_place");
                HashMap<String, String> category_material = (HashMap<String, String>) bundle.getSerializable("category_material");

                TempCategoryData tempCategoryData = new TempCategoryData();
                // Example: pos 2 is the second picture, so the new record gets index 1 and
                // replaces tempCategoryDataSet[1].
                tempCategoryData.setIndex(position - 1);
                tempCategoryData.setCategory_intro(category_intro);
                tempCategoryData.setCategory_sort(category_sort);
                tempCategoryData.setCategory_place(category_place);
                tempCategoryData.setCategory_material(category_material);

                if(maxPrice != null)
                    tempCategoryData.setMaxPrice(maxPrice.intValue());
                else {
                    tempCategoryData.setMaxPrice(null);
                }

                if(minPrice != null)
                    tempCategoryData.setMinPrice(minPrice.intValue());
                else {
                    tempCategoryData.setMinPrice(null);
                }
                // A null name leaves the new record's name unset, while the seller record below is
                // given null.
                if(sf_name != null)
                    tempCategoryData.setSf_name(sf_name);

                tempCategoryDataSet.set(position - 1, tempCategoryData);

                // The category maps live only in this TempCategoryData until setResult copies them
                // from ImgDataSet to IRdata, while prices and name go into sellerImageDataSet
                // right away.
                ImgDataSet.get(position).setTempCategoryData(tempCategoryData);

                if(minPrice != null)
                    sellerImageDataSet.get(position - 1).setSf_minprice(minPrice.intValue());
                else {
                    sellerImageDataSet.get(position - 1).setSf_minprice(null);
                }
                if(maxPrice != null)
                    sellerImageDataSet.get(position - 1).setSf_maxprice(maxPrice.intValue());
                else {
                    sellerImageDataSet.get(position - 1).setSf_maxprice(null);
                }
                if(sf_name != null)
                    sellerImageDataSet.get(position - 1).setSf_name(sf_name);
                else {
                    sellerImageDataSet.get(position - 1).setSf_name(null);
                }
                ImgAdapter.notifyDataSetChanged();
            }
        }

        // Request 24801 only reacts to the removeOtherDevice flag.
        if (requestCode == 24801 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice", false)){
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
            activity.finish();
        }
    }

    /**
     * Last step of saving, reached from uploadfile: merges per-picture tags, prices, names and
     * default flags into IRdata's image list, writes it, rebuilds the local lists from it, then
     * closes or advances the page.
     */
    public void setResult() {
        System.out.println("샵키: " + ((BaseFrameActivity) getActivity()).UI.shop_key);
        ((BaseFrameActivity) getActivity()).isChanged = true;

        System.out.println("shoppicturefragment 페이지 isChanged " + ((BaseFrameActivity) getActivity()).isChanged);

        // Starts at 1 to skip the camera entry, so ImgDataSet position i maps to record i - 1;
        // only non-empty groups are copied, so an empty group leaves the record's current value.
        for(int i = 1; i < ImgDataSet.size(); i++) {
            TempCategoryData tempCategoryData = ImgDataSet.get(i).getTempCategoryData();

                if(tempCategoryData.getCategory_intro() != null && tempCategoryData.getCategory_intro().size() > 0) {
                    ((BaseFrameActivity)getActivity()).IRdata.getImg_url().get(i - 1).setCheckbox_intro(tempCategoryData.getCategory_intro());
                }
                if(tempCategoryData.getCategory_sort() != null && tempCategoryData.getCategory_sort().size() > 0) {
                    ((BaseFrameActivity)getActivity()).IRdata.getImg_url().get(i - 1).setCheckbox_sort(tempCategoryData.getCategory_sort());
                }
                if(tempCategoryData.getCategory_place() != null && tempCategoryData.getCategory_place().size() > 0) {
                    ((BaseFrameActivity)getActivity()).IRdata.getImg_url().get(i - 1).setCheckbox_place(tempCategoryData.getCategory_place());
                }
                if(tempCategoryData.getCategory_material() != null && tempCategoryData.getCategory_material().size() > 0) {
                    ((BaseFrameActivity)getActivity()).IRdata.getImg_url().get(i - 1).setCheckbox_material(tempCategoryData.getCategory_material());
                }
        }

        // Copies prices, name and default flag index by index from sellerImageDataSet into
        // IRdata's list, which registerImageData rebuilt with only URL and name.
        for(int i = 0; i < sellerImageDataSet.size(); i++) {
            if(sellerImageDataSet.get(i) != null) {
                ((BaseFrameActivity)getActivity()).IRdata.getImg_url().get(i).setSf_minprice(sellerImageDataSet.get(i).getSf_minprice());
                ((BaseFrameActivity)getActivity()).IRdata.getImg_url().get(i).setSf_maxprice(sellerImageDataSet.get(i).getSf_maxprice());
                ((BaseFrameActivity)getActivity()).IRdata.getImg_url().get(i).setSf_name(sellerImageDataSet.get(i).getSf_name());
                ((BaseFrameActivity)getActivity()).IRdata.getImg_url().get(i).setImg_default(sellerImageDataSet.get(i).getImg_default());
            }
        }

        // A record without a WrittenTime gets a new one.
        for(int i = 0; i < ((BaseFrameActivity)getActivity()).IRdata.getImg_url().size(); i++) {
            if (((BaseFrameActivity)getActivity()).IRdata.getImg_url().get(i).getWrittenTime() == null) {
                ((BaseFrameActivity)getActivity()).IRdata.getImg_url().get(i).setWrittenTime(new WrittenTime());
            }
        }

        // A random default image gets the default flag; replacing a first picture that was a
        // default sets the flag to null.
        if(isFirstImageDefault) {
            ((BaseFrameActivity)getActivity()).IRdata.getImg_url().get(0).setImg_default(true);
        }else if(isFirstImageChanged){
            Log.d("what the hell",",,,");
            ((BaseFrameActivity) getActivity()).IRdata.getImg_url().get(0).setImg_default(null);
        }

        // The whole list replaces img_url under the shop key; the write is not awaited before the
        // lists are reset.
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference dbimgRef = db.getReference("SellerShopDatas").child(((BaseFrameActivity)getActivity()).UI.shop_key).child("imageData").child("img_url");
        dbimgRef.setValue(((BaseFrameActivity)getActivity()).IRdata.getImg_url());

        // Local state is reset and rebuilt from IRdata the same way ImageSet does it, so positions
        // match the saved list.
        del_imgdata.clear();
        imgset.clear();
        get_imgdata.clear();
        arrayList.clear();

        ImgDataSet.clear();
        tempCategoryDataSet.clear();

        if (((BaseFrameActivity) getActivity()).IRdata.getImg_url() != null) {
            get_imgdata = ((BaseFrameActivity) getActivity()).IRdata.getImg_url();
            if (!get_imgdata.isEmpty()) {
                for (int i = 0; i < get_imgdata.size(); i++) {
                    arrayList.add(get_imgdata.get(i).getImg_uri());
                }
            }
        }

        sellerImageDataSet = ((BaseFrameActivity) getActivity()).IRdata.getImg_url();
        // tempCategoryDataSet was just cleared, so this rebuild starts at index 0 and lines up
        // with arrayList.
        getCategoryDataFromImageDataSet();

        ImgDataSet.add(new ImgData("R.drawable.ic_seller_camera2"));

        for (int i = 0; i < arrayList.size(); i++) {
            ImgDataSet.add(new ImgData(arrayList.get(i)));
            ImgDataSet.get(i + 1).setTempCategoryData(tempCategoryDataSet.get(i));
        }

        System.out.println("이미지개수: "+ImgDataSet.size());

        // New shop: back finishes with data at once, while next shows a confirmation and then
        // moves to page 1. Existing shop: both show a confirmation, then finish with data or move
        // to page 1.
        if(((BaseFrameActivity) getActivity()).IRdata.isNew) {
            if(back_or_next == 0) {
                ((BaseFrameActivity) getActivity()).finish_with_data();
            }else {
                dialog = new CustomDialog(getActivity(), "이미지 등록 완료.", "확인", new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ((BaseFrameActivity) getActivity()).Replace_Page(1);
                            }
                        }, 1);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
        }else {
            if(back_or_next == 0) {
                dialog = new CustomDialog(getActivity(), "이미지 수정 완료.", "확인", new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ((BaseFrameActivity)getActivity()).finish_with_data();
                            }
                        }, 1);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }else {
                dialog = new CustomDialog(getActivity(), "이미지 수정 완료.", "확인", new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ((BaseFrameActivity)getActivity()).Replace_Page(1);
                            }
                        }, 1);
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
        }
    }

    /**
     * Matches the toolbar icon to img_del_chk, with the delete icon in delete mode and the home
     * icon otherwise; call it whenever the flag changes.
     */
    public void change_right_btn() {
        if (img_del_chk == true) {
            ((BaseFrameActivity) getActivity()).toolbar_right_btn.setBackgroundResource(R.drawable.ic_delete);
        } else {
            ((BaseFrameActivity) getActivity()).toolbar_right_btn.setBackgroundResource(R.drawable.ic_seller_home);
        }
    }

    /**
     * Builds the RecyclerView and its adapter and fills ImgDataSet from IRdata's stored image
     * list.
     */
    public void ImageSet(View v) {
        context = v.getContext();
        ImgRecyclerView = (RecyclerView) v.findViewById(R.id.img_recycle);

        del_imgdata = new ArrayList<>();
        imgset = new ArrayList<>();
        arrayList = new ArrayList<>();

        // Nested scrolling is off, so the list scrolls with the enclosing ScrollView.
        ImgRecyclerView.setHasFixedSize(true);
        ImgRecyclerView.setNestedScrollingEnabled(false);

        ImgLayoutManager = new LinearLayoutManager(getContext());
        ImgRecyclerView.setLayoutManager(ImgLayoutManager);

        ImgDataSet = new ArrayList<>();
        // Side data is derived before ImgDataSet is filled, since picture i+1 is linked to
        // tempCategoryDataSet[i]; both come from the same IRdata getter, so the counts match.
        sellerImageDataSet = ((BaseFrameActivity) getActivity()).IRdata.getImg_url();
        getCategoryDataFromImageDataSet();

        ImgAdapter = new ImageRegisterAdapter(((BaseFrameActivity) getActivity()), ImgDataSet, this, del_imgdata);
        ImgRecyclerView.setAdapter(ImgAdapter);

        if (((BaseFrameActivity) getActivity()).IRdata.getImg_url() != null) {
            get_imgdata = ((BaseFrameActivity) getActivity()).IRdata.getImg_url();
            if (!get_imgdata.isEmpty()) {
                for (int i = 0; i < get_imgdata.size(); i++) {
                    arrayList.add(get_imgdata.get(i).getImg_uri());
                }
            }
        }

        // The camera entry is a plain string at position 0, which puts every picture one position
        // after its side-list index.
        ImgDataSet.add(new ImgData("R.drawable.ic_seller_camera2"));
        for (int i = 0; i < arrayList.size(); i++) {
            ImgDataSet.add(new ImgData(arrayList.get(i)));
            TempCategoryData tempCategoryData = tempCategoryDataSet.get(i);
            ImgDataSet.get(i + 1).setTempCategoryData(tempCategoryData);
            tempCategoryDataSet.get(i).printData();
        }

        System.out.println("이미지개수: "+ImgDataSet.size());
        ImgAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one TempCategoryData per seller record, in order; callers clear tempCategoryDataSet
     * first, so index i matches record i.
     */
    private void getCategoryDataFromImageDataSet() {
        Log.d("[SDATA SIZE]", "" + sellerImageDataSet.size());
        int index = 0;
        for(seller_ImageData tempImageData : sellerImageDataSet) {
            TempCategoryData tempCategoryData = new TempCategoryData();
            // Intro tags take precedence: when a record has non-empty intro tags, its sort, place
            // and material groups are not read.
            if(tempImageData.getCheckbox_intro() != null && tempImageData.getCheckbox_intro().size() > 0) {
                tempCategoryData.setCategory_intro(tempImageData.getCheckbox_intro());
            } else {
                if(tempImageData.getCheckbox_sort() != null && tempImageData.getCheckbox_sort().size() > 0) {
                    tempCategoryData.setCategory_sort(tempImageData.getCheckbox_sort());
                }
                if(tempImageData.getCheckbox_place() != null && tempImageData.getCheckbox_place().size() > 0) {
                    tempCategoryData.setCategory_place(tempImageData.getCheckbox_place());
                }
                if(tempImageData.getCheckbox_material() != null && tempImageData.getCheckbox_material().size() > 0) {
                    tempCategoryData.setCategory_material(tempImageData.getCheckbox_material());
                }
            }
            // Prices are copied only as a pair.
            if(tempImageData.getSf_minprice() != null && tempImageData.getSf_maxprice() != null ) {
                tempCategoryData.setMinPrice(tempImageData.getSf_minprice());
                tempCategoryData.setMaxPrice(tempImageData.getSf_maxprice());
            }

            if(tempImageData.getSf_name() != null) {
                tempCategoryData.setSf_name(tempImageData.getSf_name());
            }
            // The index is the record's position in sellerImageDataSet, the same index
            // onActivityResult derives as pos - 1.
            tempCategoryData.setIndex(index);
            tempCategoryData.printData();
            tempCategoryDataSet.add(tempCategoryData);

            index += 1;
        }
    }

    /**
     * First step of saving: rebuilds IRdata's image list from the current pictures, fills imgset
     * with their URIs and starts uploadfile.
     */
    public void registerImageData() {
        isFirstImageDefault = false;

        progressloading.show();
        arrayList.clear();
        // Skips the camera entry at position 0.
        for (int i = 1; i < ImgDataSet.size(); i++) {
            arrayList.add(ImgDataSet.get(i).img_name);
        }

        // 이미지 선택이 0개 일때 기본 이미지 자동등록
        if (arrayList.isEmpty()) {
            // 이미지가 없을때 아래 사진 중 하나 random으로 들어감.
            String img="img_seller_01";
            String[] img_random=new String[]
                    {"img_seller_01","img_seller_02","img_seller_03","img_seller_04",
                     "img_seller_05","img_seller_06","img_seller_07","img_seller_08",
                     "img_seller_09","img_seller_10","img_seller_11","img_seller_12",
                     "img_seller_13","img_seller_14","img_seller_15","img_seller_16",
                     "img_seller_17","img_seller_18","img_seller_19","img_seller_20",
                     "img_seller_21","img_seller_22","img_seller_23","img_seller_24",
                     "img_seller_25","img_seller_26","img_seller_27","img_seller_28",
                     "img_seller_29","img_seller_30"};
            // nextInt(30) yields 0 to 29, one index for each name in the array.
            img=img_random[new Random().nextInt(30)];

            // The bundled image is addressed as an android.resource URI under the app package;
            // since it lacks https, uploadfile uploads it like a local pick.
            Uri intro_uri = Uri.parse("android.resource://com.jalvafen.sofaful.user/drawable/" + img);
            imgset.add(intro_uri);
            ((BaseFrameActivity) getActivity()).IRdata.setImg_url(new ArrayList<seller_ImageData>());
            ((BaseFrameActivity) getActivity()).IRdata.getImg_url().add(new seller_ImageData(intro_uri.toString(), ""));

            isFirstImageDefault = true;
        } else {
            // Pictures already stored keep their stored name, and new ones get an empty name until
            // uploadfile assigns one; each matching stored record adds one record.
            ArrayList<seller_ImageData> registerSellerImageData = new ArrayList<>();
            for (String str : arrayList) {
                boolean isAlreadyExist = false;
                if(get_imgdata != null) {
                    for (seller_ImageData imagedata : get_imgdata) {
                        if (str.equals(imagedata.getImg_uri())) {
                            registerSellerImageData.add(new seller_ImageData(str, imagedata.getImg_name()));
                            isAlreadyExist = true;
                        }
                    }
                }

                if(!isAlreadyExist) {
                    registerSellerImageData.add(new seller_ImageData(str, ""));
                }
            }

            ((BaseFrameActivity) getActivity()).IRdata.setImg_url(registerSellerImageData);

            ArrayList<seller_ImageData> imgurl = ((BaseFrameActivity) getActivity()).IRdata.getImg_url();

            for (int k = 0; k < imgurl.size(); k++) {
                imgset.add(Uri.parse(imgurl.get(k).getImg_uri()));
            }
        }
        progressloading.dismiss();
        uploadfile();
    }

    /**
     * Uploads each imgset URI lacking https to ShopDetail/<uid>/<push key>.png and replaces the
     * matching IRdata records with ones holding the download URL and the key; setResult runs once
     * all are done.
     */
    private void uploadfile() {
        progressloading.show();
        FirebaseStorage storage = FirebaseStorage.getInstance();

        ArrayList<seller_ImageData> url1 = new ArrayList<>();

        // chk stays true only when every URI already has https, which includes an empty imgset;
        // then nothing is uploaded and setResult runs at once.
        boolean chk = true;
        for (int i = 0; i < imgset.size(); i++) {
            System.out.println("이미지 이름: " + imgset.get(i).toString());
            if (imgset.get(i).toString().contains("https")) {
                chk = true;
            } else {
                chk = false;
                break;
            }
        }

        if (chk == false) {
            // Stored URIs count at once in the loop, and success callbacks come later on the main
            // thread, so the total reaches imgset.size() only after the last upload. Example:
            // [https, local, local] counts 1 in the loop, then 2 and 3 in callbacks, and 3
            // triggers setResult.
            imageupdateCheck = 0;
            ArrayList<Integer> position = new ArrayList<>();

            for (int i = 0; i < imgset.size(); i++) {
                if (!imgset.get(i).toString().contains("https")) {

                    Uri image_url = imgset.get(i);
                    String useruid = FirebaseAuth.getInstance().getCurrentUser().getUid().toString();
                    FirebaseDatabase dbRef =FirebaseDatabase.getInstance();
                    // A database push key gives each upload a unique name; the key without .png
                    // becomes the stored img_name, which deleteRoomListener extends with .png.
                    String uuid = dbRef.getReference().push().getKey();
                    String name = uuid+".png";

                    System.out.println(name);

                    StorageReference imgref =
                            storage.getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET").child("ShopDetail" + "/" + useruid + "/" + name);

                    // position records the img_url indices of the uploaded items in completion
                    // order; they are paired by order with url1 when entries are replaced.
                    int upload_pos = i;

                    imgref.putFile(image_url).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            System.out.println(taskSnapshot.getDownloadUrl().toString());
                            url1.add(new seller_ImageData(taskSnapshot.getDownloadUrl().toString(), uuid));
                            position.add(upload_pos);
                            imageupdateCheck++;
                            if (imageupdateCheck == imgset.size()) {
                                for (int k = 0; k < position.size(); k++) {
                                    ((BaseFrameActivity) getActivity()).IRdata.getImg_url().set(position.get(k), url1.get(k));
                                }
                                progressloading.dismiss();
                                setResult();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // A failure empties imgset and hides the loader without calling
                            // setResult, so nothing is written to the database.
                            System.out.println("이미지 업로드 실패 " + exception.toString());
                            imgset.clear();
                            progressloading.dismiss();
                        }
                    });
                } else {
                    imageupdateCheck++;
                }
            }
        } else {
            progressloading.dismiss();
            setResult();
        }
    }

    public void setItemPos(int position) {
        Item_pos = position;
    }

    public int getItemPos() {
        return Item_pos;
    }

    /**
     * Keeps the passed list itself, so the later clear calls in registerImageData and setResult
     * empty the caller's list too.
     */
    public void setImage(ArrayList<String> imgPath){
        arrayList = imgPath;
    }

    /**
     * Appends the paths from setImage as new pictures with empty side records.
     */
    public void setImgAdapter() {
        // Each path adds one entry to each parallel list, so all three stay aligned.
        for(int i = 0;i < arrayList.size();i++){
            ImgDataSet.add(new ImgData(arrayList.get(i)));
            sellerImageDataSet.add(new seller_ImageData());
            tempCategoryDataSet.add(new TempCategoryData());
        }
        ImgAdapter.notifyDataSetChanged();

        Log.d("[Tsize]", "" + tempCategoryDataSet.size());
    }

    /**
     * Replaces the picture at getItemPos with the path from setImage; when there are several
     * paths, each overwrites the same position, so the last one stays.
     */
    public void setPointImgAdapter(){
        int pos = getItemPos();
        for(int i = 0;i < arrayList.size();i++){
            ImgDataSet.set(pos, new ImgData(arrayList.get(i)));
        }
        // The new picture keeps the tags, name and price of the one it replaces.
        ImgDataSet.get(pos).setTempCategoryData(tempCategoryDataSet.get(pos - 1));
        ImgAdapter.notifyDataSetChanged();

        // Replacing picture 1 while the stored first record is flagged default sets
        // isFirstImageChanged, so setResult clears that flag.
        if(pos == 1 && getActivity() != null && ((BaseFrameActivity) getActivity()).SD.getImageData().getImg_url().get(0).getImg_default() != null && ((BaseFrameActivity) getActivity()).SD.getImageData().getImg_url().get(0).getImg_default()) {
            isFirstImageChanged = true;
        }
    }
}
