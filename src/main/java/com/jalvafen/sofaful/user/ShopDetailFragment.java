/*
 * Shows one seller's shop details inside BaseFrameActivity, using the seller record and shop key
 * that the host activity holds. onCreateView binds the views and action buttons, then calls
 * setShopData. setShopData fills the texts, banner pager, tag lines and star rating from
 * sellerData and hides sections that have no data. It records what it hid in the has* flags, which
 * later steps read to choose which divider to drop. onViewCreated builds the lower tab pager. When
 * the estimation screen returns, onActivityResult either passes its flags on to the host's caller
 * and finishes, or reloads the shop from Firebase and runs setShopData again.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.PdImageData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopDetailFragment extends Fragment {

    /**
     * Seller record read from the host activity's SD in onCreateView and replaced after a reload
     * in onActivityResult. Every fill-in method reads it, so it must be set before setShopData
     * runs.
     */
    private SellerData sellerData;
    /**
     * Key of the shop under SellerShopDatas. It is passed to ClientEstimation as "shopkey" and
     * used to read the record again after that screen returns.
     */
    private String shop_key;

    private TextView shop_name, shop_title, shopProductTreat, shop_tel;
    private TextView shop_category, shop_matarial, shop_division, shop_options;

    /**
     * The right arrow stops at itemCnt - 1, and the banner page listener uses itemCnt to detect
     * the last page.
     */
    private int itemCnt; // 배너 개수

    ImageButton btn_back, btn_home, btn_left_viewpager, btn_right_viewpager, btn_clientestimation,
            btn_call, btn_text;

    private View line_part, line_service, line_tel, line_option;
    private LinearLayout titleLayout, layout_tel, layout_opentime, optionLayout;
    ImageButton[] stars;
    private LinearLayout serviceScoreLayout;
    private LinearLayout tagDataLayout;
    private View tagLine;
    private TextView sofaTagTitleTextView, sofaTagTextView1, sofaTagTextView2;
    private TextView furnitureTagTitleTextView, furnitureSortTextView, furnitureTagTextView;
    private TextView propTagTitleTextView, propSortTextView, propTagTextView;


    /**
     * Presence flags filled by setShopData and the tag methods; the open-time branch of
     * setShopData reads them to pick which divider to remove. Nothing in this class sets hasTel,
     * hasOpenTime, hasServiceScore, hasOption or hasTags back to true once they are cleared.
     */
    boolean hasTel = true;
    boolean hasOpenTime = true;
    boolean hasServiceScore = true;
    boolean hasOption = true;
    /**
     * hasSofaTag, hasFurnitureTag and hasPropTag start false and become true only when their
     * section gets text; setProductTags clears hasTags when all three stay false.
     */
    boolean hasTags = true, hasSofaTag = false, hasFurnitureTag = false, hasPropTag = false;

    /**
     * ViewPager 사용 관련 선언
     */
    private ViewPager viewPager;
    private ArrayList<String> ImageDataSet;
    private ShopDetailBannerAdapter shopDetailBannerAdapter;

    /**
     * 하단 서브 뷰페이저
     */
    private TabLayout subTabLayout;
    private WrapContentViewPager subViewPager;
    /**
     * Built in onAttach, before any view exists, and filled with pages in onViewCreated.
     */
    private FragmentVPAdapter adapter;

    private Fragment fg;
    private TextView pos_btn, intro_btn, price_btn;
    /**
     * view keeps the inflated root so setShopData, which also runs later from onActivityResult,
     * can still find views by id.
     */
    private View pos_view, intro_view, price_view, view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses the child fragment manager so the tab pages are nested in this fragment rather than
        // in the activity.
        adapter = new FragmentVPAdapter(getChildFragmentManager()); // [nested fragment]
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_shop_detail_fragment, container, false);
        this.view = view;

        // Both values come from the host. The casts mean this fragment works only inside
        // BaseFrameActivity; any other host throws ClassCastException here.
        sellerData = ((BaseFrameActivity) getActivity()).SD; // 선택한 판매자 정보
        shop_key = ((BaseFrameActivity) getActivity()).shop_key;

        titleLayout = (LinearLayout) view.findViewById(R.id.shop_detail_title_layout);
        line_part = (View) view.findViewById(R.id.line_part);
        line_tel = (View) view.findViewById(R.id.line_tel);

        Log.d("[shopKey]", shop_key);
        layout_tel = (LinearLayout) view.findViewById(R.id.layout_tel);
        layout_opentime = (LinearLayout) view.findViewById(R.id.layout_opentime);

        shopProductTreat = (TextView) view.findViewById(R.id.shop_detail_treat);
        shop_name = (TextView) view.findViewById(R.id.shop_detail_shopname);
        shop_division = (TextView) view.findViewById(R.id.shop_detail_division);
        shop_title = (TextView) view.findViewById(R.id.shoptitletext);
        shop_category = (TextView) view.findViewById(R.id.shop_detail_category);
        shop_matarial = (TextView) view.findViewById(R.id.shop_detail_material);
        shop_options = (TextView) view.findViewById(R.id.shop_detail_options);
        shop_tel = (TextView) view.findViewById(R.id.shoptel);

        // The back and home buttons are looked up in the activity's layout, not in this fragment's
        // view.
        btn_back = (ImageButton) ((BaseFrameActivity) getActivity()).findViewById(R.id
                .baseframe_back_btn);
        btn_home = (ImageButton) ((BaseFrameActivity) getActivity()).findViewById(R.id
                .baseframe_right_btn);
        btn_clientestimation = (ImageButton) view.findViewById(R.id.btn_go_clientestimation);
        btn_call = (ImageButton) view.findViewById(R.id.btn_call);
        btn_text = (ImageButton) view.findViewById(R.id.btn_text);
        optionLayout = (LinearLayout) view.findViewById(R.id.shop_option_layout);
        line_option = (View) view.findViewById(R.id.line_option);

        serviceScoreLayout = (LinearLayout) view.findViewById(R.id.service_score_layout);
        line_service = (View) view.findViewById(R.id.line_service);

        tagDataLayout = (LinearLayout) view.findViewById(R.id.shop_category_layout);
        sofaTagTitleTextView = (TextView) view.findViewById(R.id.sofa_tag_title);
        sofaTagTextView1 = (TextView) view.findViewById(R.id.sofa_tag_1);
        sofaTagTextView2 = (TextView) view.findViewById(R.id.sofa_tag_2);
        furnitureTagTitleTextView = (TextView) view.findViewById(R.id.furniture_tag_title);
        furnitureSortTextView = (TextView) view.findViewById(R.id.furniture_sort);
        furnitureTagTextView = (TextView) view.findViewById(R.id.furniture_tags);
        propTagTitleTextView = (TextView) view.findViewById(R.id.prop_tag_title);
        propSortTextView = (TextView) view.findViewById(R.id.prop_sort);
        propTagTextView = (TextView) view.findViewById(R.id.prop_tags);
        tagLine = (View) view.findViewById(R.id.tag_line);

        subTabLayout = (TabLayout) view.findViewById(R.id.shop_detail_sub_tablayout);
        subViewPager = (WrapContentViewPager) view.findViewById(R.id.shop_detail_sub_viewpager);

        // Back finishes the host with RESULT_OK and no result data.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK);
                ((BaseFrameActivity) getActivity()).finish();
                return;
            }
        });

        // Home also finishes with RESULT_OK but adds isHome true to the result Intent, which is
        // the only difference from the back button.
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 홈화면으로 이동
                ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK, new
                        Intent().putExtra("isHome", true));
                ((BaseFrameActivity) getActivity()).finish();
                return;
            }
        });

        // Launches the estimation screen with request code 1, the code onActivityResult checks
        // for.
        btn_clientestimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 클라이언트에게 견적받기
                Intent intent = new Intent(ShopDetailFragment.this.getActivity(), ClientEstimation
                        .class);
                intent.putExtra("shopkey", shop_key);
                intent.putExtra("from", "shopdetail");
                startActivityForResult(intent, 1);
            }
        });

        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the number with every '-' dropped, so "010-1234-5678" becomes
                // "01012345678".
                String removedDashPhoneNumber = "";

                for (int i = 0; i < sellerData.getBasicData().getTelephone().length(); i++) {
                    if (sellerData.getBasicData().getTelephone().charAt(i) != '-') {
                        removedDashPhoneNumber += sellerData.getBasicData().getTelephone().charAt
                                (i);
                    }
                }

                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call. Any exception from startActivity, such as no app handling the
                // Intent, is printed and otherwise ignored.
                Intent tt = new Intent(Intent.ACTION_DIAL);
                tt.setData(Uri.parse("tel:" + removedDashPhoneNumber));

                try {
                    startActivity(tt);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //판매자에게 메시지 보내기
                String removedDashPhoneNumber = "";

                // Same dash removal as the call button; the cleaned number is handed to
                // sendMessageToSeller for an sms: URI.
                for (int i = 0; i < sellerData.getBasicData().getTelephone().length(); i++) {
                    if (sellerData.getBasicData().getTelephone().charAt(i) != '-') {
                        removedDashPhoneNumber += sellerData.getBasicData().getTelephone().charAt
                                (i);
                    }
                }

                sendMessageToSeller(removedDashPhoneNumber);

            }
        });

        // INVISIBLE keeps the button's space in the layout, unlike GONE. The check looks only at
        // the text before the first '-', so the button stays visible only when that part is
        // exactly "010".
        if (!isMobilePhone(sellerData.getBasicData().getTelephone())) {
            btn_text.setVisibility(View.INVISIBLE); // 휴대폰 번호가 아니면 문자 버튼 숨김
        }

        // isPd_new picks the caption: new goods with reform and repair, or used and recycled
        // goods.
        String treatText = "";
        if (sellerData.getBasicData().isPd_new()) {
            treatText = "(새상품 판매, 리폼, 수리)";
        } else {
            treatText = "(중고, 리싸이클 상품 판매)";
        }
        shopProductTreat.setText(treatText);

        // The stars must be assigned before setShopData, because it ends with setScore, which sets
        // a background on each of the five.
        stars = new ImageButton[5];
        stars[0] = (ImageButton) view.findViewById(R.id.recomstar1);
        stars[1] = (ImageButton) view.findViewById(R.id.recomstar2);
        stars[2] = (ImageButton) view.findViewById(R.id.recomstar3);
        stars[3] = (ImageButton) view.findViewById(R.id.recomstar4);
        stars[4] = (ImageButton) view.findViewById(R.id.recomstar5);

        setShopData(); // 상점 데이터 setting
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tab order is intro first, price only for shops whose category data is not marked new,
        // and position last, so the pager has two or three pages.
        adapter.addFragment(new Shop_ReportFragment(), "소개글");


        if (!sellerData.getCategoryData().isNew) {
            /**
             * 중고, 리싸이클 상품 판매 상점의 경우
             */
            adapter.addFragment(new Shop_PriceFragment(), "가격");
        }

        adapter.addFragment(new Shop_PositionFragment(), "위치");
        subViewPager.setAdapter(adapter);
        // A limit of 2 keeps every page alive, since there are at most three.
        subViewPager.setOffscreenPageLimit(2);
        subTabLayout.setupWithViewPager(subViewPager);
        subTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Each tab gets a plain TextView as its custom view so the listener below can switch its
        // text color. setCustomView runs before the layout params are changed because the view
        // only has params once the tab holds it.
        for (int i = 0; i < subTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = subTabLayout.getTabAt(i);
            if (tab != null) {
                TextView tabTextView = new TextView(getContext());
                tab.setCustomView(tabTextView);
                tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.setGravity(Gravity.CENTER);
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        15);
                tabTextView.setText(tab.getText());
                tabTextView.setTextColor(Color.parseColor("#000000"));
                tabTextView.setBackgroundColor(Color.parseColor("#f6f6f6"));
                // The first tab is colored as selected here by hand, since the tab listener is
                // added later and only reports changes.
                if (i == 0) {
                    tabTextView.setTextColor(Color.parseColor("#4c7b99"));
                }
            }
        } // 여기까지는 소개글 탭으로 뜨도록 만들기 위한 코드

        // On each page change the new position is passed to the WrapContentViewPager's
        // reMeasureCurrentPage.
        subViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                subViewPager.reMeasureCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selected tabs take the accent color and unselected ones go back to black, matching the
        // initial colors set above.
        subTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabTextView = (TextView) tab.getCustomView();
                if (tabTextView != null) {
                    tabTextView.setTextColor(Color.parseColor("#4c7b99"));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTextView = (TextView) tab.getCustomView();
                if (tabTextView != null) {
                    tabTextView.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        return;

    }

    private void resizePager(int focusTag) {

        subViewPager.findViewWithTag(focusTag);
    }

    private void sendMessageToSeller(String removedDashPhoneNumber) {
        // 판매자에게 메시지 전송

        Uri uri = Uri.parse("sms:" + removedDashPhoneNumber);
        // Exceptions from startActivity, such as no app handling sms:, are printed and otherwise
        // ignored.
        try {
            startActivity(new Intent(Intent.ACTION_SENDTO, uri)); // 메시지 화면으로 telNumber
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 넘겨서 띄우기
        return;
    }

    /**
     * Splits on '-' and compares the first piece to "010". An empty number gives one empty piece
     * and returns false. "01012345678" has no dash, so its first piece is the whole string and it
     * also returns false.
     */
    private boolean isMobilePhone(String phoneNumber){
        // 전화번호가 핸드폰 번호인지 아닌지 판별하는 method
        boolean isMobilePhone = false;

        String [] phone = phoneNumber.split("-");

        if(phone[0].equals("010")){
            isMobilePhone = true;
        }
        return isMobilePhone;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // getFragmentManager returns the manager that holds this fragment. popBackStack is
        // asynchronous, so the entry count read on each pass does not drop during the loop, and
        // one pop is queued per entry. The log writes the manager's class name on each pass.
        FragmentManager fragmentManager = getFragmentManager();

        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            Log.d("[Fragment]", fragmentManager.getClass().toString());
            fragmentManager.popBackStack();
        }

        super.onDestroy();
    }

    /**
     * Runs from onCreateView and again after a reload in onActivityResult, writing over the views
     * each time. The banner is set up only when the shop has an image list.
     */
    public void setShopData() {

        if (sellerData.getImageData().getImg_url() != null) {
            setShopDetailBanner(this.view); // 배너 있는 경우에만
        }
        shop_name.setText(sellerData.getBasicData().getShop_name());

        // A shop registered as "sell", or flagged new, shows the sale label. "repair" shows the
        // reupholstering label, and any other value shows both.
        if (sellerData.getCategoryData().getRegister_item().equals("sell") || (sellerData.getCategoryData().isNew)) {
            shop_division.setText("[판매]");
        } else if (sellerData.getCategoryData().getRegister_item().equals("repair")) {
            shop_division.setText("[천갈이]");
        } else {
            shop_division.setText("[판매,천갈이]");
        }


        // Reads the title through the host's SD, which onActivityResult keeps equal to sellerData.
        String shoptitle = ((BaseFrameActivity) getActivity()).SD.getImageData().getShop_title();
        shop_title.setText(shoptitle);

        //        카테고리와 소재 정보
        if (sellerData.status == 0) {
            // Status 0 fills the category, material and option texts. Status 3 instead hides
            // options and service score and shows the tag section. Any other status does neither.
            if (sellerData.getCategoryData().getCheckbox_category1() != null) {
                String mod;
                // Each code other than 7 becomes "#name " with a trailing space, so codes [0, 2]
                // give "#카우치 소파(일반) #코너형 소파 ". get_category_name has no name for 7.
                String categoryStr = "";
                for (int i = 0; i < sellerData.getCategoryData().getCheckbox_category1().size(); i++)
                {
                    int mod_int = sellerData.getCategoryData().getCheckbox_category1().get(i);
                    if (mod_int != 7) { // 7번 항목은 카테고리에 표시하지 않음
                        mod = "#";
                        mod = mod + get_category_name(mod_int) + " ";
                        categoryStr = categoryStr + mod;
                    }
                }
                shop_category.setText(categoryStr);
            }
            if (sellerData.getCategoryData().getCheckbox_category2() != null) {
                String mod;
                String matarialStr = "";
                for (int i = 0; i < sellerData.getCategoryData().getCheckbox_category2().size(); i++)
                {
                    int mod_int = sellerData.getCategoryData().getCheckbox_category2().get(i);
                    if (mod_int != 5) { // 5번 항목은 표시하지 않음
                        // The last entry and the entry at index 4 get no '/'. A skipped 5 at the
                        // end leaves a trailing '/', which is removed after the loop: codes [0, 3,
                        // 5] build "일반 가죽/인조 가죽/" and end as "일반 가죽/인조 가죽".
                        if (i == sellerData.getCategoryData().getCheckbox_category2().size() - 1 ||
                                i == 4) {
                            mod = get_matarial_name(mod_int);
                        } else {
                            mod = get_matarial_name(mod_int) + "/";
                        }
                        matarialStr = matarialStr + mod;
                    }
                }
                if (matarialStr.endsWith("/")) {
                    matarialStr = matarialStr.substring(0, matarialStr.length() - 1);
                }
                shop_matarial.setText(matarialStr);
            }
            if (sellerData.getCategoryData().getCheckbox_category4() != null) {
                String mod;
                String optionsStr = "";
                for (int i = 0; i < sellerData.getCategoryData().getCheckbox_category4().size(); i++)
                {
                    int mod_int = sellerData.getCategoryData().getCheckbox_category4().get(i);
                    if (mod_int != 5) { // 5번 항목은 표시하지 않음
                        // Options are joined the same way as materials: code 5 is skipped,
                        // get_option_name names codes 0 to 4, and a trailing '/' is cut after the
                        // loop.
                        if (i == sellerData.getCategoryData().getCheckbox_category4().size() - 1 ||
                                i == 4) {
                            mod = get_option_name(mod_int);
                        } else {
                            mod = get_option_name(mod_int) + "/";
                        }
                        optionsStr = optionsStr + mod;
                    }
                }
                if (optionsStr.endsWith("/")) {
                    optionsStr = optionsStr.substring(0, optionsStr.length() - 1);
                }
                shop_options.setText(optionsStr);
            }
        } else if (sellerData.status == 3) {

            // The flags are cleared here so that the open-time branch below will not pick these
            // hidden sections.
            hideOption();
            hideServiceScore();
            hasServiceScore = false;
            hasOption = false;

            // setTagData may clear hasTags, which the open-time branch also reads, so it must run
            // before that branch.
            setTagData();

        }

        int s_hour = sellerData.getImageData().getStart_hour();
        int s_min = sellerData.getImageData().getStart_min();
        int e_hour = sellerData.getImageData().getEnd_hour();
        int e_min = sellerData.getImageData().getEnd_min();
        // changeTime zero-pads each part, so 9, 5, 18, 0 give "09:05 ~ 18:00". All four at zero
        // give "00:00 ~ 00:00", which is treated as no hours.
        String shoptime = changeTime(s_hour) + ":" + changeTime(s_min) + " ~ " + changeTime(e_hour)
                + ":" + changeTime(e_min);
        TextView shop_time = (TextView) view.findViewById(R.id.shoptime);
        if (shoptime.equals("00:00 ~ 00:00")) {

            // no opentime data

            hideOpenTime();
            hasOpenTime = false;
        } else {
            shop_time.setText(shoptime);

        }

        // An empty telephone string hides the phone row and clears hasTel.
        if (sellerData.getBasicData().getTelephone().equals("")) { // no tel data

            hideTel();
            hasTel = false;
        } else {

            shop_tel.setText(sellerData.getBasicData().getTelephone());

        }

        // With no open-time row, the divider of the first section still shown is removed, checked
        // in the order phone, service score, option, tags, and that section gets the 7dp/14dp
        // margins. If none is shown, the title's divider goes. For status 0, hasServiceScore and
        // hasOption stay true, so the search never goes past service score.
        if (!hasOpenTime) {
            if (hasTel) {
                line_tel.setVisibility(View.GONE);
                setLayoutMargin(layout_tel);
            } else {
                if (hasServiceScore) {
                    line_service.setVisibility(View.GONE);
                    setLayoutMargin(serviceScoreLayout);
                } else {
                    if (hasOption) {
                        line_option.setVisibility(View.GONE);
                        setLayoutMargin(optionLayout);
                    } else {
                        if (hasTags) {
                            hideTagLine();
                            setLayoutMargin(tagDataLayout);
                        } else {
                            line_part.setVisibility(View.GONE);
                            setLayoutMargin(titleLayout);
                        }
                    }
                }
            }
        }


        // setScore runs last and reads only sellerData's score and the stars array.
        setScore();

        return;

    }

    /**
     * Sets a 7dp top and 14dp bottom margin, converted to pixels. The cast requires the layout's
     * parent to be a LinearLayout; otherwise it throws ClassCastException.
     */
    private void setLayoutMargin(LinearLayout layout) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout
                .getLayoutParams();
        layoutParams.setMargins(0, Utils.dpToPxIntFormat(getContext(),7), 0, Utils
                .dpToPxIntFormat(getContext(),14));
        layout.setLayoutParams(layoutParams);
    }

    /**
     * The hide helpers use GONE so hidden rows take no space; hideOpenTime hides only the row
     * itself.
     */
    private void hideOption() {
        optionLayout.setVisibility(View.GONE);
        line_option.setVisibility(View.GONE);
    }

    private void hideServiceScore() {
        serviceScoreLayout.setVisibility(View.GONE);
        line_service.setVisibility(View.GONE);
    }

    private void hideTel() {
        layout_tel.setVisibility(View.GONE);
        line_tel.setVisibility(View.GONE);
    }

    private void hideOpenTime() {
        layout_opentime.setVisibility(View.GONE);
    }

    /**
     * Shows the tag section first; setProductTags may hide it again. setSofaTags must run first
     * because setProductTags reads hasSofaTag.
     */
    private void setTagData() {
        tagDataLayout.setVisibility(View.VISIBLE);
        tagLine.setVisibility(View.VISIBLE);

        setSofaTags();
        setProductTags();
    }

    /**
     * Collects at most three tag lines, one for each banner image that has tags, from each image's
     * sort, place and material maps.
     */
    private void setSofaTags() {

        final ArrayList<String> sofaTags = new ArrayList<>();

        if (sellerData.getImageData().getImg_url() == null) {
            // 업로드한 사진이 없는 경우
            hideSofaTagTextViews();

            return;
        }

        // The size check at the top of each pass stops the loop once three lines are collected, so
        // later images are never read.
        for (int i = 0; i < sellerData.getImageData().getImg_url().size(); i++) {

            StringBuilder sb = new StringBuilder();


            /**
             * 태그 최대 3개까지만
             */
            if (sofaTags.size() == 3) {
                break;
            }

            // Each map value becomes "#value ", so an image with one sort value x and one material
            // value y gives "#x #y ".
            if (sellerData.getImageData().getImg_url().get
                    (i).getCheckbox_sort() != null){
                for (String key: sellerData.getImageData().getImg_url().get(i).getCheckbox_sort()
                        .keySet()) {
                    sb.append("#" + sellerData.getImageData().getImg_url().get(i)
                            .getCheckbox_sort().get(key)+" ");
                }
            }



            if (sellerData.getImageData().getImg_url().get
                    (i).getCheckbox_place() != null) {

                for (String key : sellerData.getImageData().getImg_url().get(i).getCheckbox_place
                        ().keySet()) {
                    sb.append("#" + sellerData.getImageData().getImg_url().get(i)
                            .getCheckbox_place().get(key)+" ");
                }
            }


            if (sellerData.getImageData().getImg_url().get
                    (i).getCheckbox_material() != null) {
                for (String key : sellerData.getImageData().getImg_url().get(i).getCheckbox_material()
                        .keySet()) {
                    sb.append("#" + sellerData.getImageData().getImg_url().get(i)
                            .getCheckbox_material().get(key)+" ");
                }
            }


            // An image with no values adds no line, so only lines with text count toward the limit
            // of three.
            if (sb.length() != 0) {
                sofaTags.add(sb.toString());
            }

        }

        // Zero lines hide the title and both views, one line hides the second view, and two lines
        // fill both. With three, the third line is never shown, and " more" on the second line
        // marks that more exist.
        if (sofaTags.size() == 0) {
            // 이미지 태그 데이터가 없는 경우
            hideSofaTagTextViews();
            hasSofaTag = false;


        } else if (sofaTags.size() == 1) {
            sofaTagTextView1.setText(sofaTags.get(0));
            sofaTagTextView2.setVisibility(View.GONE);
            hasSofaTag = true;

        } else if (sofaTags.size() == 2) {
            sofaTagTextView1.setText(sofaTags.get(0));
            sofaTagTextView2.setText(sofaTags.get(1));
            hasSofaTag = true;
        } else if (sofaTags.size() == 3) {
            final String text1 = sofaTags.get(0);
            final String text2 = sofaTags.get(1);

            sofaTagTextView1.setText(text1);
            sofaTagTextView2.setText(text2+ " more");

            // After layout, drops the part of the shown text (text2 + " more") that did not fit,
            // cuts back to the last '#' so no half tag shows, then appends "more". For example,
            // with text2 "#a #b #c " and "c  more" hidden, the 7 remaining characters "#a #b #"
            // become "#a #b more". When nothing is hidden the line is left as it is.
            sofaTagTextView2.post(new Runnable() {
                @Override
                public void run() {
                    String ellipsisText = Utils.getEllipsisText(sofaTagTextView2);
                    if (ellipsisText == null || ellipsisText.length() == 0) {
                        return;
                    }
                    String shownText = text2 + " more";
                    String finalText = shownText.substring(0, shownText.length() - ellipsisText.length());
                    finalText = finalText.substring(0, finalText.lastIndexOf("#")) + "more";
                    sofaTagTextView2.setText(finalText);
                }
            });
            hasSofaTag = true;
        }

    }

    private void hideSofaTagTextViews() {
        sofaTagTitleTextView.setVisibility(View.GONE);
        sofaTagTextView1.setVisibility(View.GONE);
        sofaTagTextView2.setVisibility(View.GONE);
    }

    /**
     * Splits product images into furniture, where pd_type is exactly "가구", and props, which is any
     * other type. The HashMaps act as sets: put(key, 1) drops duplicates, and their iteration
     * order, not upload order, sets the text order.
     */
    private void setProductTags() {

        boolean isFurnitureType;

        final StringBuilder furnitureStringBuilder = new StringBuilder();
        StringBuilder furnitureSortStringBuilder = new StringBuilder();
        furnitureSortStringBuilder.append("항목 : ");
        HashMap<String, Integer> furnitureTagsHashMap = new HashMap<>();
        HashMap<String, Integer> furnitureSortsHashMap = new HashMap<>();

        final StringBuilder propStringBuilder = new StringBuilder();
        StringBuilder propSortStringBuilder = new StringBuilder();
        propSortStringBuilder.append("항목 : ");
        HashMap<String, Integer> propTagsHashMap = new HashMap<>();
        HashMap<String, Integer> propSortsHashMap = new HashMap<>();


        // A null or empty product image list leaves all four maps empty, so both groups are hidden
        // below.
        if (sellerData.getImageData().getPd_img_url() != null && sellerData.getImageData()
                .getPd_img_url().size() > 0) {
            ArrayList<PdImageData> pdImageDatas = sellerData.getImageData().getPd_img_url();

            for (PdImageData pdImageData : pdImageDatas) {
                String sort = pdImageData.getPd_sort();
                isFurnitureType = checkIsFurniture(pdImageData.getPd_type());
                if (isFurnitureType) {
                    furnitureSortsHashMap.put(sort, 1);
                } else {
                    propSortsHashMap.put(sort, 1);
                }

                // Every detail value goes into the tag set of the image's group, so two images
                // with the same detail add it only once.
                for (String key : pdImageData.getCheckbox_pd_details().keySet()) {
                    String detail = pdImageData.getCheckbox_pd_details().get(key); // get details
                    // tags
                    if (isFurnitureType) {
                        furnitureTagsHashMap.put(detail, 1);
                    } else {
                        propTagsHashMap.put(detail, 1);
                    }

                }

            }
        }
        /**
         * 1. 가구
         */
        if (furnitureSortsHashMap.size() > 0) {
            // A group is shown when it has at least one sort, even if it has no detail tags. Sorts
            // are joined with " / " after the "항목 : " prefix, so sorts a and b give "항목 : a / b";
            // the index counter leaves the separator off the last sort.
            hasFurnitureTag = true;
            int index1 = 0;
            // sortsHashMapData setting
            for (final String key : furnitureSortsHashMap.keySet()) {
                if (index1 == furnitureSortsHashMap.size() - 1) {
                    furnitureSortStringBuilder.append(key);
                } else {
                    furnitureSortStringBuilder.append(key + " / ");
                }
                index1++;
            }
            furnitureSortTextView.setText(furnitureSortStringBuilder.toString());

            if (furnitureTagsHashMap.size() > 0) {
                // Tags are joined with ", ", so tags a, b and c give "a, b, c".
                int index2 = 0;
                for (final String key : furnitureTagsHashMap.keySet()) {
                    if (index2 == furnitureTagsHashMap.size() - 1) {
                        furnitureStringBuilder.append(key);
                    } else {
                        furnitureStringBuilder.append(key + ", ");
                    }
                    index2++;
                }


                furnitureTagTextView.setText(furnitureStringBuilder.toString());

                // The listener removes itself on its first call, so the trimming runs only once,
                // after the text view has been laid out; post then defers the check until that
                // layout pass has finished.
                furnitureTagTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                        .OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        furnitureTagTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        furnitureTagTextView.post(new Runnable() {
                            @Override
                            public void run() {

                                String ellipsisText = Utils.getEllipsisText(furnitureTagTextView);

                                if (ellipsisText != null && ellipsisText.length() > 0) {
                                    Log.d("ellipsized fur tags", ellipsisText);

                                    Log.d("[생략됨]", ",,,");
                                    // temp is the built string minus a tail as long as the hidden
                                    // text, which is the part the view actually shows.
                                    String temp = furnitureStringBuilder.toString().substring(0,
                                            furnitureStringBuilder.toString().length() -
                                                    ellipsisText.length
                                                    ());
                                    Log.d("[temp]", temp);
                                    String text = "";

                                    if (findThirdIndexFromLast(temp, ',') > 0) {
                                        // Cuts temp one character before the index from
                                        // findThirdIndexFromLast and appends " more". For example,
                                        // temp "a, b, c, d" gives index 2, and substring(0, 1)
                                        // makes "a more". With fewer than three commas, the full
                                        // string is restored.
                                        text = temp.substring(0, findThirdIndexFromLast(temp, ',')-1) + " more";
                                    }else{
                                        text = furnitureStringBuilder.toString();
                                    }
                                    Log.d("[text]",text);
                                    furnitureTagTextView.setText(text);
                                }


                            }
                        });
                    }
                });
            }
        } else {
            // With no furniture sorts, the tag, title and sort views are all hidden.
            furnitureTagTextView.setVisibility(View.GONE);
            furnitureTagTitleTextView.setVisibility(View.GONE);
            furnitureSortTextView.setVisibility(View.GONE);
        }

        /**
         * 2. 소품
         */

        if (propSortsHashMap.size() > 0) {
            // Props follow the same steps as furniture: a sort line, a tag line, then a one-time
            // layout check.
            hasPropTag = true;
            int index1 = 0;
            // sortsHashMapData setting
            for (final String key : propSortsHashMap.keySet()) {
                if (index1 == propSortsHashMap.size() - 1) {
                    propSortStringBuilder.append(key);
                } else {
                    propSortStringBuilder.append(key + " / ");
                }
                index1++;
            }
            propSortTextView.setText(propSortStringBuilder.toString());

            if (propTagsHashMap.size() > 0) {
                int index2 = 0;
                for (final String key : propTagsHashMap.keySet()) {
                    if (index2 == propTagsHashMap.size() - 1) {
                        propStringBuilder.append(key);
                    } else {
                        propStringBuilder.append(key + ", ");
                    }
                    index2++;
                }
                propTagTextView.setText(propStringBuilder.toString());

                propTagTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                        .OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        propTagTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        propTagTextView.post(new Runnable() {
                            @Override
                            public void run() {
                                String ellipsisText = Utils.getEllipsisText(propTagTextView);

                                if (ellipsisText != null && ellipsisText.length() > 0) {
                                    Log.d("ellipsized prop tags", ellipsisText);

                                    Log.d("[생략됨]", ",,,");
                                    String temp = propStringBuilder.toString().substring(0,
                                            propStringBuilder.toString().length() - ellipsisText
                                                    .length());
                                    Log.d("[temp]", temp);

                                    String text = "";
                                    // Same cut as for furniture: when temp has at least three
                                    // commas it is cut short and " more" is added; otherwise the
                                    // full text is set back.
                                    if (findThirdIndexFromLast(temp, ',') > 0) {
                                        text = temp.substring(0, findThirdIndexFromLast(temp, ',')-1) + " more";
                                    } else {
                                        text = propStringBuilder.toString();
                                    }
                                    Log.d("[text]", text);
                                    propTagTextView.setText(text);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            propTagTextView.setVisibility(View.GONE);
            propSortTextView.setVisibility(View.GONE);
            propTagTitleTextView.setVisibility(View.GONE);
        }

        // Runs after both groups and after setSofaTags, so all three flags are final here. If none
        // is set, the section and its divider are hidden and hasTags is cleared.
        if (!hasPropTag && !hasSofaTag && !hasFurnitureTag) {
            hideTagLine();
            tagDataLayout.setVisibility(View.GONE);
            hasTags = false;
        }

        return;

    }

    /**
     * Walks from the end counting target. While exactly two have been seen, index follows i down,
     * so it ends one past the third target from the end. With only two targets it runs down to 0,
     * and with fewer it stays -1. "x, y, z" has two commas and returns 0, which the callers treat
     * as no cut.
     */
    private int findThirdIndexFromLast(String temp, char target) {
        int count = 0;
        int index = -1;

        for (int i = temp.length() - 1; i >= 0; i--) {
            if (temp.charAt(i) == target) {
                count++;
            }

            if (count == 2) {
                index = i;
            }
        }

        return index;
    }


    private void hideTagLine() {
        tagLine.setVisibility(View.GONE);
    }


    /**
     * Only the exact string "가구" counts as furniture; any other type goes to props.
     */
    private boolean checkIsFurniture(String pd_type) {
        if (pd_type.equals("가구")) {
            return true;
        }
        return false;
    }


    public void setScore() {

        int type = 0;
        int plus_minus = 0;
        double score = sellerData.getScore();

        System.out.println("별점 계산전 " + 0 + " " + score);

        // Scores are bucketed by halves. plus_minus is the number of full stars, and type 1 adds a
        // half star at index plus_minus. For example, 3.2 gives three full stars, a half fourth
        // star and an empty fifth. 3.7 gives four full stars and an empty fifth. A score outside
        // 0 to 5 matches no branch and keeps 0/0.
        if (score == 0) {
            type = 0;
            plus_minus = 0;
        } else if (0 < score && score <= 0.5) {
            type = 1;
            plus_minus = 0;
        } else if (0.5 < score && score <= 1) {
            type = 0;
            plus_minus = 1;
        } else if (1 < score && score <= 1.5) {
            type = 1;
            plus_minus = 1;
        } else if (1.5 < score && score <= 2) {
            type = 0;
            plus_minus = 2;
        } else if (2 < score && score <= 2.5) {
            type = 1;
            plus_minus = 2;
        } else if (2.5 < score && score <= 3) {
            type = 0;
            plus_minus = 3;
        } else if (3 < score && score <= 3.5) {
            type = 1;
            plus_minus = 3;
        } else if (3.5 < score && score <= 4) {
            type = 0;
            plus_minus = 4;
        } else if (4 < score && score <= 4.5) {
            type = 1;
            plus_minus = 4;
        } else if (4.5 < score && score <= 5) {
            type = 0;
            plus_minus = 5;
        }

        System.out.println("별점 계산후 " + plus_minus + " " + score);

        // Stars before index plus_minus are full, the star at plus_minus is half when type is 1,
        // and the rest are empty, so all five are repainted on each call.
        for (int i = 0; i < 5; i++) {
            if (i < plus_minus) {
                stars[i].setBackgroundResource(R.drawable.ic_seller_star_small);
            } else if (i == plus_minus && type == 1) { // 소수점 있어서 더 표시
                if (type == 1) {
                    stars[i].setBackgroundResource(R.drawable.ic_seller_star_small3);
                }
            } else { // 넘어갔을 때 꽉 찬거 해제
                stars[i].setBackgroundResource(R.drawable.ic_seller_star_small2);
            }
        }
    }

    /**
     * Builds the banner from each image's URI in list order. An empty list gives itemCnt 0, and 0
     * or 1 images hide both arrows without setting any listeners.
     */
    private void setShopDetailBanner(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.shop_detail_pager);
        ArrayList<seller_ImageData> img_url = (sellerData.getImageData().getImg_url());
        ImageDataSet = new ArrayList<>();
        for (seller_ImageData item : img_url) {
            ImageDataSet.add(item.getImg_uri());
        }
        shopDetailBannerAdapter = new ShopDetailBannerAdapter(ImageDataSet, getActivity());
        viewPager.setAdapter(shopDetailBannerAdapter);

        itemCnt = ImageDataSet.size();

        btn_left_viewpager = (ImageButton) view.findViewById(R.id.btn_left_viewpager);
        btn_right_viewpager = (ImageButton) view.findViewById(R.id.btn_right_viewpager);

        if (itemCnt < 2) {
            btn_left_viewpager.setVisibility(View.INVISIBLE);
            btn_right_viewpager.setVisibility(View.INVISIBLE);
        } else {
            btn_left_viewpager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 뷰 페이저 한 장 뒤로
                    int temp = viewPager.getCurrentItem() - 1;

                    // Left stops at the first page and right stops at itemCnt - 1, so taps at
                    // either end do nothing.
                    if (temp >= 0) {
                        viewPager.setCurrentItem(temp);
                    }

                    return;
                }
            });
            btn_right_viewpager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 뷰 페이저 한 장 앞으로 넘겨주기
                    int temp = viewPager.getCurrentItem() + 1;

                    if (temp < itemCnt) {
                        viewPager.setCurrentItem(temp);
                    }
                    return;
                }
            });

            // Earlier page listeners are cleared first, so calling this again through setShopData
            // after a reload still leaves only one listener.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int
                        positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The first page hides the left arrow, the last page hides the right arrow,
                    // and any page between shows both.
                    if (position == 0) {
                        btn_left_viewpager.setVisibility(View.INVISIBLE);
                        btn_right_viewpager.setVisibility(View.VISIBLE);
                    } else if (itemCnt - 1 == position) {
                        btn_left_viewpager.setVisibility(View.VISIBLE);
                        btn_right_viewpager.setVisibility(View.INVISIBLE);
                    } else {
                        btn_left_viewpager.setVisibility(View.VISIBLE);
                        btn_right_viewpager.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the estimation screen. A true removeOtherDevice or isMyinfo extra is
        // passed on to this activity's caller and the activity finishes; otherwise the shop is
        // read once from the database to refresh the screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            if (data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra
                    ("removeOtherDevice", false)) {
                ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK, new Intent().putExtra
                        ("removeOtherDevice", true));
                ((BaseFrameActivity) getActivity()).finish();
                return;
            } else if (data != null && data.hasExtra("isMyinfo") && data.getBooleanExtra("isMyinfo", false)) {
                ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK, new Intent().putExtra("isMyinfo", true));
                ((BaseFrameActivity) getActivity()).finish();
                return;
            } else {
                // 상점 정보를 다시 불러와 갱신
                FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(shop_key)
                        .addListenerForSingleValueEvent(new ValueEventListener() {

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The read is asynchronous, so the fragment may already be
                                // detached when the result arrives; with no activity, nothing is
                                // touched.
                                if (getActivity() == null) {
                                    return;
                                }
                                // 상점 데이터가 없거나 상태가 1이면 화면 종료
                                if (!dataSnapshot.exists()) {
                                    ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK);
                                    ((BaseFrameActivity) getActivity()).finish();
                                    return;
                                } else if (dataSnapshot.getValue(SellerData.class).status ==
                                        1) {
                                    ((BaseFrameActivity) getActivity()).setResult(Activity.RESULT_OK);
                                    ((BaseFrameActivity) getActivity()).finish();
                                    return;
                                }
                                ((BaseFrameActivity) getActivity()).SD = sellerData = dataSnapshot
                                        .getValue(SellerData.class);
                                setShopData();
                                return;
                            }

                            // A cancelled read leaves the current screen as it is.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                return;
                            }
                        });
                return;
            }
        }
    }

    /**
     * @param time 시간형식 변환
     */
    public String changeTime(int time) {
        // Values 0 to 9 give time / 10 equal to 0 and get a leading zero: 7 gives "07", while 12
        // gives "12".
        if (time / 10 == 0) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }

    /**
     * Maps category codes 0 to 6 to labels and returns null for any other code, including 7.
     */
    public String get_category_name(int mod) {
        String mod_name = null;
        if (mod == 0) {
            mod_name = "카우치 소파(일반)";
        } else if (mod == 1) {
            mod_name = "일자형 소파";
        } else if (mod == 2) {
            mod_name = "코너형 소파";
        } else if (mod == 3) {
            mod_name = "스툴 및 벤치";
        } else if (mod == 4) {
            mod_name = "붙박이 소파";
        } else if (mod == 5) {
            mod_name = "의자 등 기타";
        } else if (mod == 6) {
            mod_name = "리클라이너";
        }
        return mod_name;
    }

    /**
     * Maps material codes 0 to 4 to labels; any other code, including 5, returns null.
     */
    public String get_matarial_name(int mod) {
        String mod_name = null;
        if (mod == 0) {
            mod_name = "일반 가죽";
        } else if (mod == 1) {
            mod_name = "고급 가죽";
        } else if (mod == 2) {
            mod_name = "최고급 가죽";
        } else if (mod == 3) {
            mod_name = "인조 가죽";
        } else if (mod == 4) {
            mod_name = "패브릭 및 기타";
        }
        return mod_name;
    }

    /**
     * Maps option codes 0 to 4 to labels; any other code, including 5, returns null.
     */
    public String get_option_name(int mod) {
        String mod_name = null;
        if (mod == 0) {
            mod_name = "기존 소파 수거 가능";
        } else if (mod == 1) {
            mod_name = "근거리 고객 선호";
        } else if (mod == 2) {
            mod_name = "매장방문 가능";
        } else if (mod == 3) {
            mod_name = "직접배송 가능";
        } else if (mod == 4) {
            mod_name = "가구판매 가능";
        }
        return mod_name;
    }


}
