/*
 * Lets a shop owner attach product images, give each one tags and save them under the shop's key
 * in Firebase. When the view is created a guide dialog opens, and the shop's stored image entries
 * are read once from the Realtime Database into pdImageDataArrayList, which
 * ImageShopProductRegisterAdapter then shows. Picker results append a new image (request 1009) or
 * replace one at modifiedIdx (request 1010), and request 2054 fills one entry's tags. Saving drops
 * untagged entries and uploads each entry without a written time to Firebase Storage. It writes
 * the list back only when uploadedDataCnt catches up with newDataCnt. Deleting removes the
 * positions flagged in delObject and rewrites the whole list. Every dialog goes through the single
 * shared dialog field.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.PdImageData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Shop_ProductRegisterFragment extends Fragment implements View.OnClickListener{
    BaseFrameActivity activity;
    CustomDialog dialog;
    RecyclerView productImgRecyclerView;
    ImageShopProductRegisterAdapter adapter;
    ImageButton btnBack;
    ImageButton rightButton;
    Button nextButton;
    Customloading customloading;
    /**
     * Cleared to false once a delete has been written.
     */
    public boolean isDelMode = false;
    /**
     * Keyed by list position. deleteProductData removes each entry whose key is true.
     */
    public SparseBooleanArray delObject = new SparseBooleanArray();
    /**
     * Positions whose image was replaced through request 1010. On save, the old stored file of
     * each is deleted, and then the array is cleared.
     */
    public SparseBooleanArray imageModified = new SparseBooleanArray();
    /**
     * Reset to 0 after a successful delete.
     */
    public int delCnt = 0;
    /**
     * registerImageData counts here the uploads it starts and compares it with uploadedDataCnt to
     * decide when every upload has finished.
     */
    public int newDataCnt = 0;
    String shopKey;
    /**
     * Position that a request 1010 result replaces. It has to be set before that picker returns,
     * because the result is written at this index.
     */
    public int modifiedIdx = -1;
    ArrayList<PdImageData> pdImageDataArrayList;
    NestedScrollView scrollView;
    /**
     * Raised by one in each upload's success callback. It is reset to 0 at the start of each save.
     */
    int uploadedDataCnt;
    /**
     * Picks the page that the completion dialog goes to: page -1 when true, page 1 otherwise.
     */
    boolean backButtonClicked = false;
    boolean goUpdate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws unless the host is a BaseFrameActivity. The shop key is read from it
        // here.
        activity = (BaseFrameActivity) context;
        activity.baseTitle.setText("상품 등록(선택)");
        // Every database and storage path below uses this key as a child segment.
        shopKey = activity.UI.shop_key;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shop_product_register,container,false);
        // Clears the host's change flag whenever the view is built. updateDataToDatabase and
        // deleteProductData set it back to true.
        if(((BaseFrameActivity)getActivity()).isChanged)
            ((BaseFrameActivity)getActivity()).isChanged = false;
        // The guide dialog is assigned here, so the shared dialog field is non-null from this
        // point on.
        showGuideDialog();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses whichever dialog was assigned to the shared field last.
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A newly picked image is appended as a new, not yet uploaded entry.
        if(resultCode== activity.RESULT_OK&&requestCode==1009){
            Log.d("[이미지 선택]","진입");
            Uri selectedImageUri = data.getData(); // 선택한 이미지
            addImageDataSet(selectedImageUri); // 해당 아이템의 로컬정보 추가
        }
        // -1 is the value of RESULT_OK. For this request only the removeOtherDevice flag is
        // handled: it is passed to the host's caller, and the host finishes.
        if(resultCode == -1 && requestCode == 24801){
            if(data!=null){
                if(data.hasExtra("removeOtherDevice")){
                    if(data.getBooleanExtra("removeOtherDevice",false)) {
                        activity.setResult(activity.RESULT_OK,new Intent().putExtra("removeOtherDevice", true));
                        activity.finish();
                    }
                }
            }
        }
        // Replaces the image at modifiedIdx. The null written time marks the entry for upload, and
        // imageModified marks its old stored file for deletion on the next save.
        if(resultCode== activity.RESULT_OK&&requestCode==1010){
            Uri selectedImageUri = data.getData(); // 선택한 이미지
            pdImageDataArrayList.get(modifiedIdx).setPd_img_uri(selectedImageUri.toString());
            pdImageDataArrayList.get(modifiedIdx).setWritten_time(null);
            imageModified.put(modifiedIdx,true);
            adapter.notifyDataSetChanged();
        }
        // Result of the tag editor for one entry.
        if(resultCode == activity.RESULT_OK && requestCode==2054){
            if(data!=null){
                if(data.hasExtra("removeOtherDevice")){
                    if(data.getBooleanExtra("removeOtherDevice",false)) {
                        activity.setResult(activity.RESULT_OK,new Intent().putExtra("removeOtherDevice", true));
                        activity.finish();
                        // Stops before the bundle is read once the host is finishing.
                        return;
                    }
                }
            }
            // The "data" bundle carries type, sort, optional prices, the entry's position ("pos"),
            // a name and a tag map. "pos" chooses which list entry is updated.
            Bundle bundle = data.getBundleExtra("data");
            String type = bundle.getString("type");
            String sort = bundle.getString("sort");
            // The prices arrive as Long and are null when none was given. A null price is stored
            // as null; otherwise it is narrowed with intValue, so 15000L becomes 15000.
            Long lowestPrice = (Long) bundle.getSerializable("lowestPrice");
            Long highestPrice = (Long) bundle.getSerializable("highestPrice");
            int dataIdx = bundle.getInt("pos");
            String pdName = bundle.getString("name");
            HashMap<String,String> tags = (HashMap<String, String>) bundle.getSerializable("map");
            Log.d("[dataIdx]",""+dataIdx);
            Log.d("[type]",type);
            Log.d("[sort]",sort);
            Log.d("[min, max]",lowestPrice+", "+highestPrice);
            if(pdName!=null)
                Log.d("[name]",pdName);
            // The tag map is iterated without a null check, so this result has to include "map".
            for(String s: tags.keySet()){
                Log.d("[tags]",tags.get(s));
            }
            pdImageDataArrayList.get(dataIdx).setPd_type(type);
            pdImageDataArrayList.get(dataIdx).setPd_sort(sort);
            pdImageDataArrayList.get(dataIdx).setPd_name(pdName);
            if(lowestPrice!=null) {
                pdImageDataArrayList.get(dataIdx).setPd_min_price(lowestPrice.intValue());
            }
            else {
               pdImageDataArrayList.get(dataIdx).setPd_min_price(null);
            }
            if(highestPrice!=null)
                pdImageDataArrayList.get(dataIdx).setPd_max_price(highestPrice.intValue());
            else
                pdImageDataArrayList.get(dataIdx).setPd_max_price(null);
            pdImageDataArrayList.get(dataIdx).setCheckbox_pd_details(tags);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds an entry for a picked image. The name is the last segment of the URI's path, so a
     * path ending in "/media/photo.jpg" gives "photo.jpg". The null written time marks the entry
     * as not yet uploaded.
     */
    private void addImageDataSet(Uri uri) {
        PdImageData pdImageData = new PdImageData();
        File originalFile = new File(uri.getPath());
        pdImageData.setPd_img_uri(uri.toString());
        pdImageData.setPd_img_name(originalFile.getName());
        pdImageData.setWritten_time(null);
        pdImageDataArrayList.add(pdImageData);
        adapter.notifyDataSetChanged();
        // registerImageData sets this counter back to 0 before it counts the uploads it starts.
        newDataCnt++;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 119 this starts the gallery picker from the host activity with request code
        // 19, whatever grantResults holds.
        if(requestCode==119){
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, 19);
        }
    }

    /**
     * The back and right buttons belong to the host's toolbar, so this fragment replaces their
     * click listeners.
     */
    private void initView(View v){
        scrollView = v.findViewById(R.id.scroll);
        btnBack = activity.findViewById(R.id.baseframe_back_btn);
        nextButton = v.findViewById(R.id.shop_product_img_register_next_btn);
        productImgRecyclerView = v.findViewById(R.id.shop_product_register_img_recyclerview);
        rightButton = activity.toolbar_right_btn;
        customloading = new Customloading(getContext());
        // The cast requires the next button's background to be a GradientDrawable (a shape
        // drawable).
        GradientDrawable draw = (GradientDrawable) nextButton.getBackground();
        draw.setColor(getResources().getColor(R.color.colorMain));
        // The 2 dp stroke width is converted to pixels for the current screen density.
        draw.setStroke(Utils.dpToPxIntFormat(getContext(),2), getResources().getColor(R.color.colorMain));
        btnBack.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setBackgroundResource(R.drawable.ic_delete);
        // The toolbar's delete button starts out hidden.
        rightButton.setVisibility(View.GONE);
        // With nested scrolling off, the list scrolls together with the surrounding
        // NestedScrollView.
        productImgRecyclerView.setNestedScrollingEnabled(false);
        setRecyclerView();
    }

    private void setRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        productImgRecyclerView.setLayoutManager(linearLayoutManager);
        getProductImageData();
    }

    /**
     * Reads the stored entries once. The list is replaced with an empty one first. The adapter is
     * created only in onDataChange, so after a cancelled read adapter stays null.
     */
    private void getProductImageData(){
        customloading.show();
        pdImageDataArrayList = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(shopKey).child("imageData").child("pd_img_url")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for(DataSnapshot d: dataSnapshot.getChildren()){
                            PdImageData pdImageData = d.getValue(PdImageData.class);
                            pdImageDataArrayList.add(pdImageData);
                        }
                        customloading.dismiss();
                        setAdapterWithData();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d("[FDB ERROR]",databaseError.toString());
                        Toast.makeText(getContext(), "이미지 불러오기를 실패했습니다.",Toast.LENGTH_SHORT).show();
                        customloading.dismiss();
                    }
                });
    }

    /**
     * The adapter gets the same list instance, so later changes to pdImageDataArrayList appear
     * after notifyDataSetChanged.
     */
    private void setAdapterWithData(){
        adapter = new ImageShopProductRegisterAdapter(getContext(), pdImageDataArrayList);
        productImgRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Back and next both lead to the save flow. Back also sets backButtonClicked, which sends
        // the completion dialog to page -1.
        switch (v.getId()){
            case R.id.baseframe_back_btn:
                backButtonClicked = true;
                showRegisterGuideDialog();
                break;
            case R.id.baseframe_right_btn:
                showAskDeleteDialog();
                break;
            case R.id.shop_product_img_register_next_btn:
                showRegisterGuideDialog();
                break;
        }
    }

    /**
     * An entry counts as untagged when its type is null or empty. One untagged entry is enough to
     * show a warning, whose confirm button goes on to showAskRegisterDialog and whose cancel
     * button only closes it.
     */
    private void showRegisterGuideDialog(){
        boolean nullTagVisible = false;
        for(PdImageData imageItemData: pdImageDataArrayList){
            if(imageItemData.getPd_type()==null || imageItemData.getPd_type().equals("")){
                nullTagVisible = true;
                break;
            }
        }
        if(nullTagVisible){ // 이미지가 임시저장상태일때와 정상상태일 때를 나눠서
            dialog = new CustomDialog(getContext(), "이미지가 임시 저장 상태입니다.", "태그 미입력 시 입력하신 이미지는 삭제됩니다.", "취소", "확인",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showAskRegisterDialog();
                }
            }, 2);
            showDialog(true);
        }
        else{
            showAskRegisterDialog();
        }
    }

    /**
     * Confirm runs registerImageData. Cancel finishes the host activity without saving.
     */
    private void showAskRegisterDialog(){
        dialog = new CustomDialog(getActivity(), "선택한 이미지를 등록하시겠습니까?",
                "취소", "확인",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((BaseFrameActivity)getActivity()).finish();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                registerImageData();
            }
        },1);
        showDialog(true);
    }

    /**
     * Example: entries #0 (stored, tagged), #1 (new, tagged), #2 (untagged) and #3 (new, tagged).
     * #2 goes into deletedData, and newDataCnt becomes 2 after two uploads start. The second
     * success makes uploadedDataCnt 2, #2 is removed, and the list is written.
     */
    private void registerImageData(){
        customloading.show();
        // The size is fixed before any removal, because the backward removal loops below index up
        // to it.
        final int dataCnt = pdImageDataArrayList.size();
        if(dataCnt==0){
            customloading.dismiss();
            if(adapter!=null)
                adapter.notifyDataSetChanged();
            // An empty list is handed to the host and the completion dialog opens, without a
            // database write.
            activity.IRdata.setPd_img_url(pdImageDataArrayList);
            showUpdateCompleteDialog();
        }
        else{
            // All counters are reset here, because the success callbacks compare newDataCnt with
            // uploadedDataCnt.
            uploadedDataCnt =0;
            goUpdate =false;
            newDataCnt = 0;
            SparseBooleanArray deletedData = new SparseBooleanArray();
            for(int i=0; i<dataCnt; i++){
                PdImageData imageData = pdImageDataArrayList.get(i);
                if(imageData.getPd_type()==null || imageData.getPd_type().equals("")){
                    // Dropped entries are not uploaded, so they do not count toward the expected
                    // number of uploads.
                    deletedData.put(i,true);
                    continue;
                }
                if(imageModified.get(i)){
                    // Deletes the old file by the name still stored on the entry, before that
                    // entry is uploaded again.
                    deleteImageFromFirebaseStorage(imageData.getPd_img_name());
                }
                if(imageData.getWritten_time()==null){
                    newDataCnt++;
                    // The position is copied into a final variable so the callback can update the
                    // matching entry.
                    final int cur = i;
                    // push().getKey() creates a unique key. It becomes the storage file name and,
                    // after success, the entry's pd_img_name.
                    final String imgName = FirebaseDatabase.getInstance().getReference().push().getKey();
                    FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET")
                            .child("ShopProduct").child(shopKey).child(imgName)
                            .putFile(Uri.parse(imageData.getPd_img_uri())).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The download URL replaces the local URI, and the written time marks
                            // the entry as uploaded.
                            String downloadUrl = taskSnapshot.getDownloadUrl().toString();
                            uploadedDataCnt++;
                            pdImageDataArrayList.get(cur).setPd_img_uri(downloadUrl);
                            pdImageDataArrayList.get(cur).setWritten_time(Utils.getWrittenTime("yyyy-MM-dd HH:mm:ss"));
                            pdImageDataArrayList.get(cur).setPd_img_name(imgName);
                            // Only the callback whose success makes the two counts equal removes
                            // the dropped entries and writes the list.
                            if(newDataCnt == uploadedDataCnt){
                                // Removing from the highest index down keeps the indices still to
                                // be removed valid. For example, with {1,3}, entry 3 is removed
                                // first and then entry 1.
                                for(int k=dataCnt-1; k>=0; k--){
                                    if(deletedData.get(k)){
                                        pdImageDataArrayList.remove(k);
                                    }
                                }
                                updateDataToDatabase();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d("[FDB ERROR]",e.toString());
                            // After a failure uploadedDataCnt cannot reach newDataCnt, so this
                            // save never writes the list.
                            customloading.dismiss();
                            Toast.makeText(activity,"업로드 실패. 잠시 후 다시 시도해 주세요.",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            // Cleared as soon as the uploads have started, before any of them completes.
            imageModified.clear();
            // With nothing to upload (only tags changed) the list is written at once.
            if(newDataCnt == 0){
                for(int k=dataCnt-1; k>=0; k--){
                    if(deletedData.get(k)){
                        pdImageDataArrayList.remove(k);
                    }
                }
                updateDataToDatabase();
            }
        }
    }
    /**
     * A failed delete is only printed, and the save goes on.
     */
    private void deleteImageFromFirebaseStorage(String imgPath){
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET")
                .child("ShopProduct").child(shopKey).child(imgPath).delete().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Overwrites the whole pd_img_url node with the list, so entries dropped locally disappear
     * from the database. isChanged is set before the outcome is known.
     */
    private void updateDataToDatabase(){
        activity.isChanged=true;
        FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(shopKey).child("imageData")
                .child("pd_img_url")
                .setValue(pdImageDataArrayList).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                customloading.dismiss();
                Toast.makeText(activity,"업로드 실패. 잠시 후 다시 시도해 주세요.",Toast.LENGTH_SHORT).show();
                Log.d("[FDB ERROR]",e.toString());
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                customloading.dismiss();
                adapter.notifyDataSetChanged();
                // On success the saved list, now holding download URLs, is handed to the host's
                // IRdata.
                activity.IRdata.setPd_img_url(pdImageDataArrayList);
                showUpdateCompleteDialog();
            }
        });
    }

    /**
     * Not cancelable. The first button skips to page 1, and the second closes the dialog and stays
     * here.
     */
    private void showGuideDialog() {
        dialog = new CustomDialog(activity, "상품 등록은 소파 이외의 가구 또는", "소품 등록이 가능한 페이지 입니다.", "등록하시겠습니까?", "넘어가기", "등록하기",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.Replace_Page(1);
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        },4);
        showDialog(false);
    }

    /**
     * After a back press this goes to page -1 and restores the toolbar's home icon; otherwise it
     * goes to page 1. The flag is reset afterwards for the next save.
     */
    private void showUpdateCompleteDialog(){
        dialog = new CustomDialog(getContext(),"상품 태그가 등록되었습니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (backButtonClicked) {
                    activity.Replace_Page(-1);
                    activity.toolbar_right_btn.setBackgroundResource(R.drawable.ic_seller_home);
                } else
                    activity.Replace_Page(1);
                activity.baseTitle.setText("이미지 등록 및 소개글 작성");
                backButtonClicked = false;
            }
        },1);
        showDialog(false);
    }

    /**
     * Confirm runs deleteProductData, and cancel only closes the dialog.
     */
    private void showAskDeleteDialog(){

        dialog = new CustomDialog(getContext(),"해당 상품을 삭제하시겠습니까?",
                "취소", "확인",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteProductData();
            }
        },1);
        showDialog(true);
    }

    /**
     * Posts a scroll to the view's own current position, so it runs on a later pass of the UI
     * thread.
     */
    private void onClickBottomButton(){
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }
    /**
     * Walks from the end so that removing an entry does not shift the positions still to be
     * checked in delObject. Entries never uploaded (null written time) are removed only from the
     * list, while stored ones also have their storage file deleted.
     */
    private void deleteProductData() {
        activity.isChanged=true;
        for(int i=pdImageDataArrayList.size()-1; i>=0; i--){
            PdImageData pdImageData = pdImageDataArrayList.get(i);
            if(delObject.get(i) == true){
                if(pdImageData.getWritten_time()==null){

                    pdImageDataArrayList.remove(i);
                }
                else{

                    deleteProductImageFromFirebaseStorage(pdImageData.getPd_img_name());
                    pdImageDataArrayList.remove(i);
                }
            }
        }

        // Writes the whole remaining list. On success the delete state is reset and the toolbar
        // button is hidden.
        FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(shopKey).child("imageData").child("pd_img_url")
                .setValue(pdImageDataArrayList).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                delCnt=0;
                delObject.clear();
                isDelMode=false;
                activity.toolbar_right_btn.setVisibility(View.INVISIBLE);
                showDeleteCompleteDialog();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("[FDB ERROR]",e.toString());
                Toast.makeText(activity,"삭제 실패. 잠시 후 다시 시도해 주세요.",Toast.LENGTH_SHORT).show();
            }
        });
        // Runs right away, before the database write completes.
        adapter.notifyDataSetChanged();
    }

    private void showDeleteCompleteDialog(){
        dialog = new CustomDialog(getContext(), "상품 삭제가 완료되었습니다.", "확인",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 1);
        showDialog(true);
    }

    private void deleteProductImageFromFirebaseStorage(String imgNmae){
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET")
                .child("ShopProduct").child(shopKey).child(imgNmae)
                .delete().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("[FDB ERROR]",e.toString());
            }
        });
    }

    /**
     * Acts on whatever the shared dialog field holds, so each caller assigns it first.
     */
    private void showDialog(boolean isCancelable){
        dialog.setCancelable(isCancelable);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }
}
