/*
 * Fragment for the first pager page: it inflates its layout and fills two text views with fixed
 * guidance text. Tapping the email text view copies its current text to the clipboard, then shows
 * it in a toast and in a confirmation dialog.
 */
package com.jalvafen.sofaful.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class InquireADVpage1 extends Fragment{

    TextView tv1;
    TextView tv2;
    TextView tv_email;
    /**
     * Kept as a field so the dialog's own button listener can dismiss it; a new dialog replaces
     * this value on each tap.
     */
    CustomDialog dialog;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false because the ViewPager adds the returned view itself.
        final View rootView = inflater.inflate(R.layout.activity_inquire_advpage1,
                container, false);

        setData(rootView);

        return rootView;
    }

    public void setData(View rootView){
        tv1 = (TextView)rootView.findViewById(R.id.tv1);
        tv2 = (TextView)rootView.findViewById(R.id.tv2);
        tv_email = (TextView)rootView.findViewById(R.id.tv_email);

        tv1.setText("-상기의 광고 신청 양식과 제작하신 이미지를 첨부하여 샘플앱\n" +
                " 고객센터 이메일에 전송.\n" +
                " 단, 이미지가 없을 경우 광고 신청 양식만 작성하여 전송.\n" +
                "-광고 승인 후 광고 심사를 통과한 분에 한하여 광고 게재 여부를\n" +
                " 개별적으로 연락드립니다.");
        tv2.setText("-광고 이미지는 기본적으로 광고주가 제작합니다. 샘플앱은\n" +
                " 제작된 광고 이미지를 검토하고 기준에 맞지 않을 경우 수정을\n" +
                " 요청할 수 있으며, 자체 결정에 따라 특정 광고물의 게재 요청을\n" +
                " 거부할 수 있습니다.\n" +
                "-광고 집행 시 회사는 회원이 관련 법령 및 약관 또는 광고 운영\n" +
                " 정책에 따른 의무를 위반하는 경우 광고를 일시 정지 처리할 수\n" +
                " 있습니다.\n" +
                "-광고단가는 광고 종류마다 상이하며 프로모션 기간 중에는\n" +
                " 무료로 진행될 수 있음을 고지 드립니다. 무료로 진행되는 기간\n" +
                " 중에는 세무, 로그분석, 광고관리, 성과관리 등의 정보는 제공\n" +
                " 되지 않으며 광고 간 중복 등록은 불가능합니다.");
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is resolved at click time, when the fragment is attached to its
                // host.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is whatever tv_email shows at tap time; "label" is only the
                // clip's description, not its content.
                ClipData clip = ClipData.newPlainText("label", tv_email.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), tv_email.getText().toString(), Toast.LENGTH_LONG).show();

                /*============ 이메일 복사 완료 알림 다이얼로그 ===========*/
                dialog = new CustomDialog(getActivity(), "이메일 주소가 복사되었습니다.",
                        "확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 1);
                // Back or an outside tap can close the dialog as well as its confirm button.
                dialog.setCancelable(true);
                dialog.getWindow().setGravity(Gravity.CENTER);

                dialog.show();
            }
        });
    }
}
