/*
 * Final step of a category registration flow: as soon as the fragment's view is built it shows a
 * non-cancelable completion dialog, and its one button closes the flow. The host must be a
 * BaseFrameActivity, whose UI and SD objects are used to update the shop status in Firebase and
 * are handed back to the caller as the activity result.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.google.firebase.database.FirebaseDatabase;

public class CategoryRegisterP5 extends Fragment {
    private CustomDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_category_register_p5, container, false);

        // The dialog is rebuilt and shown on every onCreateView call, and setCancelable(false)
        // leaves its button as the only way out.
        dialog = new CustomDialog(this.getActivity(),"카테고리 등록이 완료되었습니다.","셀러 샵 꾸미러 가기", checkNecessaryListener, 1);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        return view;
    }
    OnClickListener checkNecessaryListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // Only statuses 0 and 4 are written, each writing its own value back under
            // SellerShopDatas/shop_key/status; any other status skips the database write but still
            // returns the result.
            if(((BaseFrameActivity)getActivity()).SD.status == 0) {
                FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(((BaseFrameActivity) getActivity()).UI.shop_key).child("status").setValue(0);
            }
            else if(((BaseFrameActivity)getActivity()).SD.status == 4) {
                FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(((BaseFrameActivity) getActivity()).UI.shop_key).child("status").setValue(4);
            }

            Intent intent = new Intent();
            intent.putExtra("userdata", ((BaseFrameActivity) getActivity()).UI);
            intent.putExtra("sellerdata", ((BaseFrameActivity) getActivity()).SD);
            intent.putExtra("isModify", false);
            ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK, intent);

            ((BaseFrameActivity)getActivity()).finish();
        }
    };
}
