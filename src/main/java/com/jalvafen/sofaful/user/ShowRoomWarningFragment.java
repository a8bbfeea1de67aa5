/*
 * Lets a seller pick one of three showroom tour types, highlights the chosen one and saves it. On
 * attach it takes the host ShowroomRegisterActivity and its shop key. When the view is created it
 * reads the current type from the activity's vrImageData, or from the activity's tempType when
 * vrImageData is null, and tints the matching icon and label. Tapping a type layout recolors the
 * three options, stores the type back on the activity and writes it to the Firebase Realtime
 * Database under the shop, showing a loading view and then a success or failure dialog. The back
 * button only removes the fragment.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;

// 쇼룸 투어 타입 선택 ==============================
// 가구, 소품, 인테리어
// ===========================================
public class ShowRoomWarningFragment extends Fragment implements View.OnClickListener
{
    ImageView backButton;
    /**
     * Suffixes 1, 2 and 3 match the three type strings in initViewFromData and onClick, in that
     * order.
     */
    ImageView typeImageView1, typeImageView2, typeImageView3;
    LinearLayout typeLayout1, typeLayout2, typeLayout3;
    TextView typeTextView1, typeTextView2, typeTextView3;

    CustomDialog dialog;
    Customloading customloading;

    /**
     * Set in onAttach, which runs before onCreateView, so every later callback can read it and
     * shopKey.
     */
    ShowroomRegisterActivity activity;

    /**
     * Null until loaded or chosen; the click handlers set it to one of the same three literals
     * that initViewFromData switches on.
     */
    String type;
    String shopKey;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_show_room_warning, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // initData must run before initView, because initViewFromData reads the type that initData
        // loads.
        initData();
        initView(view);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The cast throws ClassCastException if this fragment is attached to any other activity.
        activity = (ShowroomRegisterActivity) context;
        shopKey = activity.shopKey;
    }

    private void initData()
    {
        // vrImageData takes priority; tempType holds a choice saved while vrImageData was null, so
        // reopening the fragment shows the earlier selection in either case.
        if (activity.vrImageData != null)
        {
            // 원래 있던 데이터를 넣음
            type = activity.vrImageData.getVr_type();
        }
        else
        {
            // 임시 저장된 데이터 넣음
            type = activity.tempType;
        }
    }

    private void initView(View view)
    {
        backButton = view.findViewById(R.id.back_button);
        typeImageView1 = view.findViewById(R.id.type1);// 가구
        typeImageView2 = view.findViewById(R.id.type2);// 소품
        typeImageView3 = view.findViewById(R.id.type3);// 인테리어

        typeLayout1 = view.findViewById(R.id.type1_layout);
        typeLayout2 = view.findViewById(R.id.type2_layout);
        typeLayout3 = view.findViewById(R.id.type3_layout);

        backButton.setOnClickListener(this);
        typeLayout1.setOnClickListener(this);
        typeLayout2.setOnClickListener(this);
        typeLayout3.setOnClickListener(this);

        typeTextView1 = view.findViewById(R.id.type1_text);
        typeTextView2 = view.findViewById(R.id.type2_text);
        typeTextView3 = view.findViewById(R.id.type3_text);

        // Created here so it exists before any type click reaches updateToDatabase.
        customloading = new Customloading(activity);

        // Order matters: every icon is reset to white first, then the stored type, if any, gets
        // the gold tint.
        initIconColor();
        initViewFromData();
    }

    private void initViewFromData()
    {
        // With no stored type all three icons stay white and the labels keep their layout color.
        if (type == null)
        {
            return;
        }

        // A string matching none of the cases also leaves everything unhighlighted. Example: type
        // "소품" calls setImageTextColor2, which tints option 2 gold and options 1 and 3 white.
        switch (type)
        {
            case "가구":
                setImageTextColor1();
                break;
            case "소품":
                setImageTextColor2();
                break;
            case "인테리어":
                setImageTextColor3();
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_button: // 뒤로가기 버튼
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // Only this fragment is removed; each type click has already saved its choice, so
                // nothing is written here.
                fragmentManager.beginTransaction().
                        setCustomAnimations(R.anim.frag_enter_from_left,R.anim.frag_exit_to_right).remove(this).commit();
                break;

            case R.id.type1_layout: // 가구
                onClickType1Layout();
                break;

            case R.id.type2_layout: // 소품
                onClickType2Layout();
                break;

            case R.id.type3_layout: // 인테리어
                onClickType3Layout();
                break;
        }
    }

    private void initIconColor()
    {
        // Only the icons are whitened; the labels keep their layout color until a selection
        // recolors all three.
        setColorWhite(typeImageView1);
        setColorWhite(typeImageView2);
        setColorWhite(typeImageView3);
    }

    private void setColorWhite(ImageView imageView, TextView textView)
    {
        imageView.setColorFilter(Color.parseColor("#FFFFFF"));//흰색
        textView.setTextColor(Color.parseColor("#FFFFFF"));
    }

    private void setColorWhite(ImageView imageView)
    {
        imageView.setColorFilter(Color.parseColor("#FFFFFF"));//흰색
    }

    private void setColorNotWhite(ImageView imageView, TextView textView)
    {
        // #D29500 marks the selected option, while the other two get #FFFFFF through
        // setColorWhite.
        imageView.setColorFilter(Color.parseColor("#D29500"));
        textView.setTextColor(Color.parseColor("#D29500"));
    }

    private void onClickType1Layout()
    {
        // The view is recolored before the write, so the highlight changes even if the save later
        // fails.
        setImageTextColor1();
        type = "가구";
        updateToDatabase();
    }

    private void setImageTextColor1()
    {
        setColorNotWhite(typeImageView1, typeTextView1);
        setColorWhite(typeImageView2, typeTextView2);
        setColorWhite(typeImageView3, typeTextView3);
    }

    private void onClickType2Layout()
    {
        setImageTextColor2();
        type = "소품";
        updateToDatabase();
    }

    private void setImageTextColor2()
    {
        setColorNotWhite(typeImageView2, typeTextView2);
        setColorWhite(typeImageView1, typeTextView1);
        setColorWhite(typeImageView3, typeTextView3);
    }

    private void onClickType3Layout()
    {
        setImageTextColor3();
        type = "인테리어";
        updateToDatabase();
    }

    private void setImageTextColor3()
    {
        setColorNotWhite(typeImageView3, typeTextView3);
        setColorWhite(typeImageView2, typeTextView2);
        setColorWhite(typeImageView1, typeTextView1);
    }

    private void updateToDatabase()
    {
        // The loading view stays up until one of the two listeners below dismisses it.
        customloading.show();
        // Updating the activity's copy keeps initData in step with the saved value when this
        // fragment is created again.
        if (activity.vrImageData != null)
        {
            activity.vrImageData.setVr_type(type);
        }
        else
        {
            // 데이터가 없으면 액티비티에 임시 저장
            activity.tempType = type;
        }

        // setValue on the vr_type child overwrites only that child under
        // SellerShopDatas/shopKey/vrImageData.
        FirebaseDatabase.getInstance().getReference("SellerShopDatas")
                .child(shopKey).child("vrImageData").child("vr_type").setValue(type)
                .addOnSuccessListener(new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess(Void aVoid)
                    {
                        customloading.dismiss();
                        showUpdateCompleteDialog();
                    }
                }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(@NonNull Exception e)
            {
                customloading.dismiss();
                showUpdateFailureDialog();
            }
        });
    }

    // 업데이트 완료되었다는 다이얼로그 보여주기
    private void showUpdateCompleteDialog()
    {
        // Kept in a field so the button listener can reach the dialog and dismiss it.
        dialog = new CustomDialog(activity, "쇼룸 투어 타입 선택이","완료되었습니다.", "확인", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        },2);

        // The window is centered after construction and before show.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    // 업데이트 실패했다는 다이얼로그 보여주기
    private void showUpdateFailureDialog()
    {
        // Same pattern as the success dialog, with an extra line asking the user to try again.
        dialog = new CustomDialog(activity, "쇼룸 투어 타입 선택을","실패했습니다", "다시 시도해 주세요.", "확인", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        },3);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }


}
