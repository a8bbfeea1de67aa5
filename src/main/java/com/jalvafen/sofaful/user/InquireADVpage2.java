/*
 * Shows a fixed, read-only text page of eight numbered Korean articles, each with a heading and a
 * body, inside a Fragment. When the view is created, onCreateView inflates the layout and hands it
 * to setData. setData finds sixteen views by id and stores them in two parallel arrays, where
 * index i holds the heading and body of article i+1. setTextData then fills the matching string
 * arrays and copies each string into its view. The layout must supply every one of the sixteen
 * ids, because no lookup is checked.
 */
package com.jalvafen.sofaful.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds no state across view creations beyond the four arrays, which setData builds again each
 * time.
 */
public class InquireADVpage2 extends Fragment {

    /**
     * Parallel to tv_informs: the same index pairs a heading view with its body view.
     */
    TextView[] tv_titles;
    CTextView[] tv_informs;

    /**
     * Parallel to the view arrays. Index i is shown in tv_titles[i] and tv_informs[i].
     */
    String[] text_titles;
    String[] text_informs;

    /**
     * Fills the views before returning, so a recreated view (for example, when returning from the
     * back stack) is populated again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself. Attaching here as well would add it twice.
        View rootview = inflater.inflate(R.layout.activity_inquire_advpage2, container,false);
        setData(rootview);

        return rootview;
    }

    /**
     * Public, but it assumes rootView is this layout. A missing id gives null and fails later in
     * setText, and a view of the wrong class fails at the cast.
     */
    public  void setData(View rootView){

        tv_titles = new TextView[8];
        tv_informs = new CTextView[8];
        text_titles = new String[8];
        text_informs = new String[8];
        // title
        tv_titles[0]=(TextView) rootView.findViewById(R.id.tv_title1);
        tv_titles[1]=(TextView) rootView.findViewById(R.id.tv_title2);
        tv_titles[2]=(TextView) rootView.findViewById(R.id.tv_title3);
        tv_titles[3]=(TextView) rootView.findViewById(R.id.tv_title4);
        tv_titles[4]=(TextView) rootView.findViewById(R.id.tv_title5);
        tv_titles[5]=(TextView) rootView.findViewById(R.id.tv_title6);
        tv_titles[6]=(TextView) rootView.findViewById(R.id.tv_title7);
        tv_titles[7]=(TextView) rootView.findViewById(R.id.tv_title8);
        // inform
        tv_informs[0]=(CTextView) rootView.findViewById(R.id.tv_inform1);
        tv_informs[1]=(CTextView) rootView.findViewById(R.id.tv_inform2);
        tv_informs[2]=(CTextView) rootView.findViewById(R.id.tv_inform3);
        tv_informs[3]=(CTextView) rootView.findViewById(R.id.tv_inform4);
        tv_informs[4]=(CTextView) rootView.findViewById(R.id.tv_inform5);
        tv_informs[5]=(CTextView) rootView.findViewById(R.id.tv_inform6);
        tv_informs[6]=(CTextView) rootView.findViewById(R.id.tv_inform7);
        tv_informs[7]=(CTextView) rootView.findViewById(R.id.tv_inform8);

        // Must come after the lookups, because setTextData writes straight into the view arrays.
        setTextData();

    }

    /**
     * Depends on setData having allocated the arrays. Calling it first throws NullPointerException
     * on text_titles.
     */
    public void setTextData(){
        // The leading and trailing newlines put a blank line above and below each heading.
        text_titles[0] = "\n제1조 디스플레이 광고 서비스 목적 및 적용 대상\n";
        text_titles[1] = "\n제2조 디스플레이 광고 이용 신청 및 게재\n";
        text_titles[2] = "\n제3조 디스플레이 광고 서비스 내용\n";
        text_titles[3] = "\n제4조 광고 서비스 이용료\n";
        text_titles[4] = "\n제5조 디스플레이 광고 이용제한\n";
        text_titles[5] = "\n제6조 디스플레이 광고 해지 및 쏘머니 환급\n";
        text_titles[6] = "\n제7조 쏘머니 환불\n";
        text_titles[7] = "\n제8조 “셀러”의 통지 및 공지\n";

        // Each body is built by + concatenation, one "- " bullet per line. Every body except the
        // last ends in "\n\n" to leave a gap before the next heading.
        text_informs[0] = "\n- 소파풀(이하 ‘디스플레이’) 광고 서비스는 “셀러”의 영업 활성화 및 광고효율성을 도모하기 위한 목적으로 기본 광고(팝업광고, 배너광고, 추천샵 광고)를 신청한 “셀러”를 대상으로 제공하는 서비스로서 소파풀 서비스 이용약관에 동의하신 “셀러”에게 적용됩니다.\n" +
                "- 본 운영정책은 소파풀 서비스 이용약관의 부속서로서 계약의 일부를 구성합니다.\n\n";
        text_informs[1] = "\n- 디스플레이 광고 신청은 소파풀 페이지 내에서 셀러 페이지를 이용 중인 “셀러”만 신청 및 이용하실 수 있으며, 셀러 등록 상태가 아니거나 셀러 철회 상태인 경우 디스플레이 광고 신청이 제한될 수 있습니다.\n" +
                "- 광고 신청은 광고문의 페이지의 신청방법을 참고하여 “셀러”가 직접 신청 가능합니다.\n" +
                "- “셀러”가 소파풀 애플리케이션 내 광고 상품의 이용하기 위해서는 쏘머니를 충전해야 합니다. 단, 관리자가 정한 프로모션 기간에는 일부 광고 게재를 무료로 하 실 수 있습니다.\n\n";
        text_informs[2] = "\n- 디스플레이 광고는 기본 상품(팝업 광고, 배너 광고, 추천샵 광고) 등으로 구성되어 있으며 개별 구매 또는 패키지 구매를 통해 각 광고 상품(이하 “상품”이라 함)을 이용할 수 있습니다.\n" +
                "- “회사”는 상품 사양의 변경이나 폐지, 기타 정책적인 판단하에 서비스(상품)의 내용을 변경할 수 있습니다. 이 경우 “회사”는 변경된 서비스(상품)의 내용 및 시행 일자를 명시하여 시행일 7일 전부터 소파풀 관련 서비스 페이지를 통해 공지합니다. 단, “셀러”에게 불리한 변경인 경우에는 시행일 30일 전부터 해당 내용을 공지합니다.\n" +
                "- “회사”는 디스플레이 광고의 서비스 품질 향상 및 광고 상품 효과를 증대시키기 위한 목적으로 일부 제한된 트래픽을 대상으로 하는 테스트를 별도의 공지 없이 진행할 수 있습니다.\n\n";
        text_informs[3] = "\n- “셀러”가 본 광고 서비스를 이용하는 대가로 “회사”에 지급해야 할 이용요금은 소파풀 고객센터로(helpdesk@shop.example) 문의할 수 있습니다.\n\n";
        text_informs[4] = "\n- “회사”는 다음 각 호와 같은 사유가 있는 경우, 디스플레이 광고 이용을 제한할 수 있습니다.\n" +
                "1. “셀러”가 비정상적인(어뷰징 등) 디스플레이 광고 이용 행태로 광고를 이용하는 경우.\n" +
                "2. “셀러”의 디스플레이 광고 이용이 관계 법령, 소파풀 서비스 이용약관, 디스플레이 광고 운영정책에 위반되는 경우.\n" +
                "3. “회사”에 법률적, 재산적 위험을 발생시키거나 우려가 있는 경우.\n" +
                "4. 기타 “회사”의 정상적인 디스플레이 광고 서비스 운영을 방해하는 행위를 하는 경우.\n" +
                "- “셀러”의 귀책사유로 디스플레이 광고 이용에 제한 사유가 발생한 경우 “셀러”는 “회사” 및 제3자에게 발생한 손해를 배상하여야 하며, 이 경우 디스플레이 광고의 잔여 광고일 수에 대한 서비스 이용료가 환급되지 않을 수 있습니다.\n" +
                "- “셀러”는 “회사”의 디스플레이 광고 이용 제한 조치에 대해 소파풀 고객센터를 통하여 해당 내용을 문의하거나, 철회 요청을 할 수 있으며, “회사”는 철회 여부를 검토하고 이용약관에 의거하여 “셀러”에게 결과를 통지합니다.\n\n";
        text_informs[5] = "\n- “셀러”는 디스플레이 광고를 “회사”에서 정한 절차에 따라 광고기간 종료 1일 전까지 해지 요청을 할 수 있습니다.\n" +
                "- 디스플레이 광고 해지 시 광고금액에서 잔여일 수를 일할 계산하여 쏘머니로 입금되는 것을 원칙으로 하며 이를 “쏘머니 환급”이라고 합니다.\n" +
                "- 디스플레이 광고 상품은 중도 해지수수료가 발생하지 않습니다. 다만, 소파풀의 광고 상품의 종류에 따라 취소수수료가 발생할 수 있습니다.\n\n";
        text_informs[6] = "\n- 쏘머니를 셀러 계좌로 이체하거나 신용카드를 취소하기 위해 진행되는 절차를 “쏘머니 환불”이라고 합니다.\n" +
                "- 쏘머니는 광고 상품을 구매하는데 이용하는 지불수단이며, 1쏘머니는 현금 1원의 의미가 있습니다.\n" +
                "- 쏘머니의 유효기간은 충전 일자로부터 5년이며, 쏘머니 소진일 30일 전에 전자우편 등으로 통지합니다.\n" +
                "- “셀러”는 유료 쏘머니에 대하여 소파풀 고객센터로(helpdesk@shop.example) 환불 요청을 할 수 있습니다. 이때 쏘머니 충전 시 결제수단에 따라 신용카드 결제인 경우 부분 취소될 수 있으며, 가상 계좌 입금일 경우 영업일 기준 2~3일 이내로 현금 환불됩니다.\n" +
                "- 환불계좌는 “셀러”의 결제 계좌로 기본 설정되어 있습니다. 다만 환불계좌의 변경이 필요할 경우 소파풀 고객센터로(helpdesk@shop.example) 계좌변경 신청을 해야 합니다.\n\n";
        text_informs[7] = "\n- “회사”는 “셀러”에 대해 통지를 하는 경우, “셀러”가 기본 광고 신청 시 제출 또는 기입한 전자우편, 전화번호로 통지할 수 있습니다.\n" +
                "- “회사”는 불특정 다수 “셀러”에게 통지하는 경우 최소 1주일 이상 소파풀 애플리케이션에 공지할 수 있습니다.\n";

        // The bound 8 is repeated in the four array sizes and the sixteen ids. Changing the
        // article count means updating all of them together.
        for(int i = 0; i< 8; i++) {
            tv_titles[i].setText(text_titles[i]);
            tv_informs[i].setText(text_informs[i]);
        }
    }
}
