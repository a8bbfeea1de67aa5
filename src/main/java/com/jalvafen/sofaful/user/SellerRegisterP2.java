/*
 * Confirms and saves a seller registration held on the hosting BaseFrameActivity, showing the
 * confirm dialog as soon as the view is created. For a new seller, the license image at a local
 * URI is uploaded to Firebase Storage under the current user's folder. After the upload, the
 * download URL goes back into SRdata, SRdata is copied into SD, a new shop key is generated, and
 * the user and shop records are written to the Realtime Database. For an existing seller, only the
 * basic data and shop name are rewritten under the shop key already in UI. Both paths end in a
 * completion dialog whose button returns UI and SD to the caller as an OK result.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.IOException;

public class SellerRegisterP2 extends Fragment {

    /**
     * Reused for each dialog in turn: the confirm dialog first, then the completion dialog that
     * replaces it, so each listener dismisses whichever one is current.
     */
    private CustomDialog dialog;
    private Customloading progressloading;

    ImageButton btn_back;
    File tempImageFile;

    /**
     * Set only after the upload has succeeded and every database write for a new seller has been
     * issued.
     */
    boolean isSaved = false;

    /**
     * Button of the completion dialog: closes it and hands UI and SD back to the caller through
     * finishActivity.
     */
    private View.OnClickListener singleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            finishActivity();
        }
    };

    /**
     * Cancel button of the confirm dialog: finishes the host without setting a result, so nothing
     * is saved.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            ((BaseFrameActivity) getActivity()).finish();
        }
    };

    /**
     * Confirm button for a new registration; runs the upload and the database writes.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            progressloading.show();
            final FirebaseStorage storage = FirebaseStorage.getInstance();
            // The upload runs only when the stored image URI does not contain "https", meaning it
            // still points at a local file rather than at a download URL.
            if(!((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_uri().contains("https")){
                final Uri file = Uri.parse(((BaseFrameActivity)getActivity()).SRdata.getLicense_data().getImg_uri());
                // Kept in a field so the success callback can delete the local copy once the
                // upload is done.
                tempImageFile = new File(file.getPath());
                final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid().toString();

                // push().getKey() only generates a unique key on the client without writing
                // anything; it names the image (key K gives ShopBasic/<uid>/K.png) and is stored
                // next to the URL in seller_ImageData.
                final String key = FirebaseDatabase.getInstance().getReference().push().getKey();
                final String imageName = key + ".png";
                StorageReference storageRef = storage.getReferenceFromUrl("gs://sofaful.appspot.com").child("ShopBasic/" + uid + "/" + imageName);
                UploadTask uploadTask = storageRef.putFile(file);
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The upload finishes asynchronously and the fragment may be detached by
                        // then; without this return, every getActivity() cast below would throw a
                        // NullPointerException.
                        if (getActivity() == null) {
                            return;
                        }
                        final Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        System.out.println(downloadUrl.toString());

                        // Up to three deletions are tried, each only if the file still exists
                        // after the one before it: File.delete, a delete through the canonical
                        // path, then Context.deleteFile by name in the app's private files
                        // directory.
                        if (tempImageFile.exists()) {
                            tempImageFile.delete();
                            if (tempImageFile.exists()) {
                                try {
                                    tempImageFile.getCanonicalFile().delete();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (tempImageFile.exists()) {
                                    getActivity().getApplicationContext().deleteFile(tempImageFile.getName());
                                }
                            }
                        }

                        ((BaseFrameActivity)getActivity()).SRdata.setLicense_data(new seller_ImageData(downloadUrl.toString(),key));

                        ((BaseFrameActivity)getActivity()).SRdata.isNew = false;

                        ((BaseFrameActivity)getActivity()).SD.setBasicData(((BaseFrameActivity)getActivity()).SRdata);
                        ((BaseFrameActivity)getActivity()).SD.status = 4;

                        // A second client-side push key becomes the shop's id; it is kept in UI so
                        // a later edit writes under the same node.
                        String shop_key = FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").push().getKey();
                        ((BaseFrameActivity)getActivity()).UI.shop_key = shop_key;
                        ((BaseFrameActivity)getActivity()).UI.shop_name = ((BaseFrameActivity)getActivity()).SRdata.getShop_name();

                        // Links the user to the shop by writing shop_key and shop_name under
                        // Users/<uid>; these writes have no completion listener, so their failures
                        // are not reported.
                        FirebaseDatabase.getInstance().getReference().child("Users").child(FirebaseAuth.getInstance().getUid()).child("shop_key").setValue(((BaseFrameActivity)getActivity()).UI.shop_key);
                        FirebaseDatabase.getInstance().getReference().child("Users").child(FirebaseAuth.getInstance().getUid()).child("shop_name").setValue(((BaseFrameActivity)getActivity()).UI.shop_name);

                        // The whole SD, with the basic data and status 4 set just above, becomes
                        // the shop record.
                        FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(((BaseFrameActivity)getActivity()).UI.shop_key).setValue(((BaseFrameActivity)getActivity()).SD);

                        progressloading.dismiss();
                        isSaved = true;
                        // From now on the host's back button also goes through finishActivity, so
                        // the caller still gets the new UI and SD if the user leaves that way.
                        btn_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finishActivity();
                            }
                        });

                        // Not cancelable, so the user must press the button, which returns the
                        // result through singleListener.
                        dialog = new CustomDialog(getActivity(),"셀러 등록이 완료","되었습니다.", "셀러 샵 꾸미러 가기", singleListener,2);
                        dialog.setCancelable(false);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    }
                })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                // The loading view is dismissed before the attachment check so it
                                // never stays on screen; the toast needs an attached activity as
                                // its context.
                                progressloading.dismiss();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "업로드 실패. 잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    };

    /**
     * Edit path for an existing seller: nothing is uploaded, only the basicData child is replaced
     * and the shop name under Users is updated, using the UI.shop_key that registration set
     * earlier.
     */
    private View.OnClickListener modifyrightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            ((BaseFrameActivity)getActivity()).SD.setBasicData(((BaseFrameActivity)getActivity()).SRdata);
            FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(((BaseFrameActivity)getActivity()).UI.shop_key)
                    .child("basicData").setValue(((BaseFrameActivity)getActivity()).SRdata);
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("shop_name").setValue(((BaseFrameActivity)getActivity()).SRdata.getShop_name());
            dialog = new CustomDialog(getActivity(),"셀러정보 수정 완료.","셀러 샵 꾸미러 가기", singleListener,1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
    };

    /**
     * Shows the confirm dialog immediately, choosing the new or the edit variant by SRdata.isNew;
     * the inflated layout itself gets no handlers here.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ){

        View view = inflater.inflate(R.layout.activity_seller_register_p2,container,false);
        progressloading = new Customloading(view.getContext(),false);

        // The back button belongs to the host activity's layout, so it is looked up through the
        // activity rather than this fragment's view.
        btn_back = (ImageButton) ((BaseFrameActivity)getActivity()).findViewById(R.id.baseframe_back_btn);

        if(((BaseFrameActivity)getActivity()).SRdata.isNew) {
            dialog = new CustomDialog(getActivity(), "셀러 등록 신청", "하시겠습니까?", "취소", "확인", leftListener, rightListener, 2);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }else{
            dialog = new CustomDialog(getActivity(),"셀러정보를 수정 하시겠습니까?","취소","확인", leftListener, modifyrightListener, 1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
        return view;
    }

    /**
     * Returns UI and SD as extras with isModify set to false, sets RESULT_OK and finishes the
     * host; the fragment must still be attached when this is called.
     */
    public void finishActivity(){
        Intent intent = new Intent();
        intent.putExtra("userdata", ((BaseFrameActivity) getActivity()).UI);
        intent.putExtra("sellerdata", ((BaseFrameActivity) getActivity()).SD);
        intent.putExtra("isModify", false);
        ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK,intent);
        ((BaseFrameActivity) getActivity()).finish();
    }

}
