/*
 * A referral-form fragment lets the user confirm a sell or repair price range, choose how matches
 * are ordered, pick up to three photos and set an address. Everything it collects goes into the
 * hosting ReferralFrameActivity's RFdata. setData wires the views and seeds one price row from
 * RFdata. onActivityResult fills in the address or one of three photo slots. The next button runs
 * checkNecessary, then uploadfile, which adds the photo URIs and calls setResult; setResult copies
 * prices, matching order and address into RFdata and calls Replace_Page(1). Compressed photo
 * copies are tracked in tempFiles and deleted when the view is destroyed, unless the activity's
 * future page is 5.
 */
package com.jalvafen.sofaful.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.model.Pair2;
import com.jalvafen.sofaful.user.model.Pair3;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.seller_ImageData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fragment is itself the click listener for back, next (outside detail mode), the address row,
 * the plus/minus toggle and the three image buttons, and onClick dispatches on the view id.
 */
public class ReferralP4 extends Fragment implements View.OnClickListener {

    /**
     * Holds the most recently shown validation dialog so checkNecessaryListener can dismiss it;
     * each failed check replaces it with a new one.
     */
    CustomDialog dialog;
    Button back_btn;
    Button next_btn;
    /**
     * Same object as the activity's RFdata, read in setData; its register item ("sell" or
     * "repair") decides which recycler, dataset and adapter get created.
     */
    ReferralData check_item;
    // p4
    ImageButton btn_plus_minus;
    Spinner spinner_match_selector;
    Spinner spinner_distance_selector;

    // price : p4
    private String priceTitle;
    /**
     * Price rows built by setResult; only the first entry of each list is copied into RFdata.
     */
    ArrayList<Pair3> priceData1;
    ArrayList<Pair3> priceData2;
    /**
     * Unit prices computed in setResult, kept parallel to priceData1 (buy) and priceData2
     * (repair).
     */
    ArrayList<Pair2> unitbuyData;
    ArrayList<Pair2> unitrepairData;

    // 매칭 레이아웃 : p4
    LinearLayout layout_spinner;
    LinearLayout layout_distance_spinner;


    // image : p4
    private LinearLayout mTitle1;
    private LinearLayout mTitle2;
    private RecyclerView mRecyclerView1;
    private RecyclerView.Adapter mAdapter1;
    private RecyclerView.LayoutManager mLayoutManager1;
    /**
     * Created only for a sell item and seeded with exactly one row from RFdata's sell price;
     * myDataset2 does the same for repair.
     */
    private ArrayList<MyData> myDataset1;

    private RecyclerView mRecyclerView2;
    private RecyclerView.Adapter mAdapter2;
    private RecyclerView.LayoutManager mLayoutManager2;
    private ArrayList<MyData> myDataset2;

    private ImageButton img1;
    private ImageButton img2;
    private ImageButton img3;
    /**
     * Filled by uploadfile with the non-empty photo slots, in slot order.
     */
    private ArrayList<Uri> imgset;
    /**
     * Three photo slots, index 0 to 2 matching img1 to img3; each holds an empty URI until a
     * picture is picked, then the compressed file's URI.
     */
    private Uri[] tempimgset;

    ArrayList<ReferralData> referrals;
    LinearLayout layout_imagetitlebar; // 이미지 항목 만들지 말지용 레이아웃
    LinearLayout layout_imagepictures; // 이미지 항목 만들지 말지용 레이아웃

    LinearLayout layout_register_address; // referral address
    TextView tv_address;
    Button btn_reset_address;

    /**
     * Pending address shown in tv_address; the picker result or the reset button replaces it, and
     * it reaches the user object and RFdata only after next passes validation.
     */
    private String address = "";
    private String address_detail = "";

    /**
     * Request codes for the three gallery picks; onActivityResult uses them to choose which slot
     * and which button receive the picture.
     */
    private final int GALLERY_IMG1 = 110;
    private final int GALLERY_IMG2 = 111;
    private final int GALLERY_IMG3 = 112;
    /**
     * Compressed files made for slots 0 to 2, kept so onDestroyView can delete them.
     */
    private File[] tempFiles = new File[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_referral_p4, container, false);

        // The fragment instance can outlive its view, so stale references from an earlier view are
        // cleared before any new picture is picked.
        for (int i = 0; i < 3; i++)
            tempFiles[i] = null;

        setData(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        Log.d("[RFP4 DESTROY VIEW]", "...");

        // the compressed images are kept only when moving on to page 5
        if (((ReferralFrameActivity) getActivity()).getFuturePage() == 5) {
            // The files are kept on this path because uploadfile has put their file URIs into
            // RFdata's image dataset.
            Log.d("[FUTURE PAGE IS 5]", "y");
        } else {
            Log.d("[FUTURE PAGE IS NOT 5]", "y");
            // Slots still null are pictures never chosen and are skipped.
            for (int i = 0; i < 3; i++) {
                if (tempFiles[i] != null) {
                    Log.d("[FILE PATH]", tempFiles[i].getPath());
                    tempFiles[i].delete();
                }
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d("[RFP4 DESTROY]", "...");

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d("[RFP4 DETACH]", "...");

        super.onDetach();
    }

    /**
     * Builds the whole page; it must run while attached, because it casts getActivity() to
     * ReferralFrameActivity throughout and reads RFdata and the user from it.
     */
    public void setData(View view) {

        referrals = new ArrayList<>();

        next_btn = (Button) view.findViewById(R.id.referral_next_btn);
        // In detail mode next only closes the activity, so validation and saving never run.
        if (((ReferralFrameActivity) getActivity()).isDetail) {
            next_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ReferralFrameActivity) getActivity()).finish();
                }
            });
        } else {
            next_btn.setOnClickListener(this);
        }
        // The back button belongs to the activity layout rather than this fragment's view, so it
        // is looked up on the activity.
        back_btn = (Button) ((ReferralFrameActivity) getActivity()).findViewById(R.id.referral_back_btn);
        back_btn.setOnClickListener(this);

        layout_register_address = (LinearLayout) view.findViewById(R.id.referral_address_layout);
        layout_register_address.setOnClickListener(this);
        tv_address = (TextView) view.findViewById(R.id.tv_referral_address);

        // p4
        btn_plus_minus = (ImageButton) view.findViewById(R.id.btn_plus_minus);
        btn_plus_minus.setOnClickListener(this);
        layout_spinner = view.findViewById(R.id.layout_spinner);

        layout_distance_spinner = view.findViewById(R.id.layout_distance_spinner);
        layout_imagetitlebar = view.findViewById(R.id.title_image_register);
        layout_imagepictures = view.findViewById(R.id.detail_image_register);

        spinner_match_selector = view.findViewById(R.id.spinner_match_selector);
        spinner_distance_selector = view.findViewById(R.id.spinner_distance_selector);

        // Spinner entries come from resource arrays; setResult maps match positions 0, 1 and other
        // to price, distance and estimate.
        ArrayList<String> matching_order = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.matching_item)));
        ArrayAdapter<String> matchingAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_tel_style, matching_order);
        spinner_match_selector.setAdapter(matchingAdapter);

        ArrayList<String> matching_distance_order = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.matching_distance_item)));
        ArrayAdapter<String> distanceAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_tel_style, matching_distance_order);
        spinner_distance_selector.setAdapter(distanceAdapter);

        priceData1 = new ArrayList<>();
        priceData2 = new ArrayList<>();
        unitbuyData = new ArrayList<>();
        unitrepairData = new ArrayList<>();

        img1 = (ImageButton) view.findViewById(R.id.referral_img1);
        img1.setOnClickListener(this);
        img2 = (ImageButton) view.findViewById(R.id.referral_img2);
        img2.setOnClickListener(this);
        img3 = (ImageButton) view.findViewById(R.id.referral_img3);
        img3.setOnClickListener(this);

        imgset = new ArrayList<>();
        tempimgset = new Uri[3];
        // Empty placeholders let uploadfile tell unpicked slots from picked ones by their string
        // form.
        for (int i = 0; i < tempimgset.length; i++) {
            tempimgset[i] = Uri.parse("");
        }

        check_item = ((ReferralFrameActivity) getActivity()).RFdata;
        System.out.println(check_item.getRegister_item());
        // Only one price list is built: sell uses recycler 1 and title 1, repair uses recycler 2
        // and title 2; any other value builds neither.
        if (check_item.getRegister_item().equals("sell")) {
            mRecyclerView1 = (RecyclerView) view.findViewById(R.id.my_recycler_view1);
            mRecyclerView1.setHasFixedSize(true);

            mLayoutManager1 = new LinearLayoutManager(getActivity());
            mRecyclerView1.setLayoutManager(mLayoutManager1);

            myDataset1 = new ArrayList<>();

            mRecyclerView1.setVisibility(View.VISIBLE);
            mTitle1 = (LinearLayout) view.findViewById(R.id.title_price1);
            mTitle1.setVisibility(View.VISIBLE);

            // price 불러오기
            myDataset1.add(new MyData("", check_item.getSell_price().getMinprice(), check_item.getSell_price().getMaxprice()));

        } else if (check_item.getRegister_item().equals("repair")) {
            mRecyclerView2 = (RecyclerView) view.findViewById(R.id.my_recycler_view2);
            mRecyclerView2.setHasFixedSize(true);

            mLayoutManager2 = new LinearLayoutManager(getActivity());
            mRecyclerView2.setLayoutManager(mLayoutManager2);

            myDataset2 = new ArrayList<>();

            mRecyclerView2.setVisibility(View.VISIBLE);
            mTitle2 = (LinearLayout) view.findViewById(R.id.title_price2);
            mTitle2.setVisibility(View.VISIBLE);

            // price 불러오기
            myDataset2.add(new MyData("", check_item.getRepair_price().getMinprice(), check_item.getRepair_price().getMaxprice()));

        }

        // Maps material codes 0 to 4 to a fixed label that becomes the title of every price pair;
        // any other code leaves priceTitle null.
        switch (((ReferralFrameActivity) getActivity()).RFdata.getMaterial()) {
            case 0:
                priceTitle = "일반가죽";
                break;
            case 1:
                priceTitle = "고급가죽";
                break;
            case 2:
                priceTitle = "최고급가죽";
                break;
            case 3:
                priceTitle = "인조가죽";
                break;
            case 4:
                priceTitle = "패브릭및기타";
                break;
        }

        // 옵션별 어댑터 선언
        if (check_item.getRegister_item().equals("sell")) {
            // The adapter must be created here for the current item type, because checkNecessary
            // and setResult cast it back to MyAdapter to read the typed prices.
            mAdapter1 = new MyAdapter(getActivity(), myDataset1, 2, false);
            mRecyclerView1.setAdapter(mAdapter1);

        } else if (check_item.getRegister_item().equals("repair")) {

            mAdapter2 = new MyAdapter(getActivity(), myDataset2, 2, false);
            mRecyclerView2.setAdapter(mAdapter2);

        }

        // Position 0 greys the text and hides the distance spinner, 1 shows it, 2 hides it;
        // INVISIBLE keeps its space, so the row does not shift.
        spinner_match_selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The cast to TextView relies on the spinner_tel_style item layout being a
                // TextView.
                View arg1 = spinner_match_selector.getSelectedView();

                switch (i) {
                    case 0:
                        ((TextView) arg1).setTextColor(Color.parseColor("#9d9d9c"));
                        layout_distance_spinner.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        ((TextView) arg1).setTextColor(Color.parseColor("#000000"));
                        layout_distance_spinner.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ((TextView) arg1).setTextColor(Color.parseColor("#000000"));
                        // 거리공개를 선택하지 않으므로
                        layout_distance_spinner.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only the text colour changes here; setResult reads the distance position directly, and
        // only when match position 1 is selected.
        spinner_distance_selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                View arg1 = spinner_distance_selector.getSelectedView();

                switch (i) {
                    case 0:
                        // 거리를 선택하지 않음
                        ((TextView) arg1).setTextColor(Color.parseColor("#9d9d9c"));
                        break;
                    case 1:
                        ((TextView) arg1).setTextColor(Color.parseColor("#000000"));

                        break;
                    case 2:
                        ((TextView) arg1).setTextColor(Color.parseColor("#000000"));

                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A sell item hides the photo title bar and picture row; repair keeps them visible.
        if (check_item.getRegister_item().equals("sell")) {
            layout_imagetitlebar.setVisibility(View.GONE);
            layout_imagepictures.setVisibility(View.GONE);
        }

        // detail 실행 시 disable 시켜놓기
        if (((ReferralFrameActivity) getActivity()).isDetail) {
            // Detail mode locks the plus/minus toggle, the matching spinner and whichever price
            // list exists.
            btn_plus_minus.setEnabled(false);
            layout_spinner.setEnabled(false);
            spinner_match_selector.setEnabled(false);

            if (check_item.getRegister_item().equals("sell")) {
                mRecyclerView1.setEnabled(false);
            } else if (check_item.getRegister_item().equals("repair")) {
                mRecyclerView2.setEnabled(false);
            }

            tv_address.setText(((ReferralFrameActivity) getActivity()).RFdata.getAddress());
        }

        // 주소 부분
        address = ((ReferralFrameActivity) getActivity()).user.delivery_address;
        address_detail = ((ReferralFrameActivity) getActivity()).user.delivery_address_detail;
        System.out.println("address: " + address + " delivery: " + address_detail);
        // Starts from the user's saved delivery address; a null field shows as the word null,
        // which checkNecessary treats as no address.
        tv_address.setText(address + " " + address_detail);

        // reset address
        btn_reset_address = (Button) view.findViewById(R.id.referral_btn_reset_address);
        // Reset empties both fields, so the address check fails until a new address is picked.
        btn_reset_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_address.setText("");
                address = "";
                address_detail = "";
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Storage read and write permissions gate the three gallery picks; without them a
        // permission request is issued instead and nothing is picked.
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        switch (view.getId()) {
            case R.id.btn_plus_minus:

                // Selected means expanded: a tap while selected shows the minus icon and hides the
                // matching spinners, otherwise it shows the plus icon and reveals them.
                if (btn_plus_minus.isSelected()) {
                    btn_plus_minus.setBackgroundResource((R.drawable.ic_estimate_minus));
                    layout_spinner.setVisibility(View.GONE);
                    btn_plus_minus.setSelected(false);
                } else {
                    btn_plus_minus.setBackgroundResource((R.drawable.ic_estimate_plus));
                    layout_spinner.setVisibility(View.VISIBLE);
                    btn_plus_minus.setSelected(true);
                }
                break;

            case R.id.referral_address_layout:
                // The picker receives the pending and the latest address; its answer comes back
                // with request code 1 in onActivityResult.
                Intent i = new Intent(getActivity(), InputAddressActivity.class);
                i.putExtra("from", "referral");
                i.putExtra("address", address);
                i.putExtra("address_detail", address_detail);
                i.putExtra("latest_address", ((ReferralFrameActivity) getActivity()).user.latest_address);
                i.putExtra("latest_address_detail", ((ReferralFrameActivity) getActivity()).user.latest_address_detail);

                startActivityForResult(i, 1);
                break;

            case R.id.referral_back_btn:
                ((ReferralFrameActivity) getActivity()).Replace_Page(-1);
                // Back asks the activity to move one page back.
                break;

            case R.id.referral_img1:
                // Each image button opens the gallery with its own request code, so the result
                // lands in the matching slot.
                if (Utils.hasPermission(getActivity(), permissions)) {
                    Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(gallery, GALLERY_IMG1);
                } else {
                    Utils.requestPermissions(getActivity(), permissions, 1);
                }
                break;

            case R.id.referral_img2:
                if (Utils.hasPermission(getActivity(), permissions)) {
                    Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(gallery, GALLERY_IMG2);
                } else {
                    Utils.requestPermissions(getActivity(), permissions, 1);
                }
                break;

            case R.id.referral_img3:
                if (Utils.hasPermission(getActivity(), permissions)) {
                    Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(gallery, GALLERY_IMG3);
                } else {
                    Utils.requestPermissions(getActivity(), permissions, 1);
                }
                break;

            case R.id.referral_next_btn:
                // Validation must pass before the user object is touched; a failed check leaves
                // everything unchanged and shows a dialog.
                if (checkNecessary()) {

                    // address 설정
                    if (!address.equals("") || !address_detail.equals("")) {

                        // back up
                        ((ReferralFrameActivity) getActivity()).user.latest_address = ((ReferralFrameActivity) getActivity()).user.delivery_address;
                        ((ReferralFrameActivity) getActivity()).user.latest_address_detail = ((ReferralFrameActivity) getActivity()).user.delivery_address_detail;

                        // set new
                        ((ReferralFrameActivity) getActivity()).user.delivery_address = address;
                        ((ReferralFrameActivity) getActivity()).user.delivery_address_detail = address_detail;

                        // The database is written only when a user is signed in. The local user
                        // fields have already been changed either way.
                        if(FirebaseAuth.getInstance().getCurrentUser() != null){
                            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("latest_address").setValue(((ReferralFrameActivity) getActivity()).user.latest_address);
                            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("latest_address_detail").setValue(((ReferralFrameActivity) getActivity()).user.latest_address_detail);
                            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("delivery_address").setValue(((ReferralFrameActivity) getActivity()).user.delivery_address);
                            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("delivery_address_detail").setValue(((ReferralFrameActivity) getActivity()).user.delivery_address_detail);
                        }
                    }

                    // Runs only after validation; it records the photo URIs and then calls
                    // setResult, which moves the page on.
                    uploadfile();

                }
                break;
        }
    }

    // 확인버튼 클릭에 관한 리스너
    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    /**
     * Checks the current item's prices and then the address, shows a dialog for the first failure
     * and returns false; returns true only when every check passes.
     */
    public boolean checkNecessary() {

        if ("sell".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {

            // p3 p4
            MyAdapter mAdapter = (MyAdapter) mAdapter1;

            // Entries are the raw typed text and may contain comma separators.
            String[] minPriceset = mAdapter.getMinPriceset();
            String[] maxPriceset = mAdapter.getMaxPriceset();

            // null check
            for (int i = 0; i < minPriceset.length; i++) {

                // Any empty minimum or maximum in any row stops the check before the numbers are
                // parsed.
                if (minPriceset[i].equals(null) || minPriceset[i].equals("") || maxPriceset[i].equals(null) || maxPriceset[i].equals("")) {

                    dialog = new CustomDialog(getActivity(), "가격을 입력해 주세요.", "확인", checkNecessaryListener, 1);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }

            // setNumber strips commas in place and returns the same array, so minPrice and
            // minPriceset are one array, as are the two max arrays; the later loops therefore see
            // comma-free text.
            String[] minPrice = setNumber(minPriceset);
            String[] maxPrice = setNumber(maxPriceset);

            // max price
            for (int i = 0; i < maxPriceset.length; i++) {
                System.out.println(minPrice[i] + " " + maxPrice[i]);
                // Rejects an inverted range, e.g. min 50000 with max 40000; equal values pass.
                // Each entry must parse as a number once commas are gone.
                if (Double.parseDouble(minPrice[i]) > Double.parseDouble(maxPrice[i])) {
                    dialog = new CustomDialog(getActivity(), "최대 가격이 최소 가격보다", "적을 수 없습니다.", "확인", checkNecessaryListener, 2);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }

            // max is less than multiple of 4 than min
            for (int i = 0; i < maxPriceset.length; i++) {
                // Rejects a max of four times the min or more: with min 100, a max of 400 fails
                // and 399 passes; a min of 0 fails for any non-negative max.
                if (Double.parseDouble(maxPriceset[i]) >= Double.parseDouble(minPrice[i]) * 4) {
                    dialog = new CustomDialog(getActivity(), "최대 가격은 최소 가격 4배 이상", "입력 불가능합니다.", "확인", checkNecessaryListener, 2);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }

        } else if ("repair".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {

            // p3 p4
            MyAdapter mAdapter = (MyAdapter) mAdapter2;

            // The repair branch repeats the same three checks on the repair adapter's rows.
            String[] minPriceset = mAdapter.getMinPriceset();
            String[] maxPriceset = mAdapter.getMaxPriceset();


            // null check
            for (int i = 0; i < minPriceset.length; i++) {

                if (minPriceset[i].equals(null) || minPriceset[i].equals("") || maxPriceset[i].equals(null) || maxPriceset[i].equals("")) {
                    dialog = new CustomDialog(getActivity(), "가격을 입력해 주세요.", "확인", checkNecessaryListener, 1);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }

            String[] minPrice = setNumber(minPriceset);
            String[] maxPrice = setNumber(maxPriceset);

            // max price
            for (int i = 0; i < maxPrice.length; i++) {
                // Same inverted-range rule as for sell.
                if (Double.parseDouble(minPrice[i]) > Double.parseDouble(maxPrice[i])) {
                    dialog = new CustomDialog(getActivity(), "최대가격이 최소가격보다", "적을 수 없습니다.", "확인", checkNecessaryListener, 2);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }

            // max is less than multiple of 4 than min
            for (int i = 0; i < maxPriceset.length; i++) {
                // Same four-times rule as for sell, applied to the repair rows.
                if (Double.parseDouble(maxPriceset[i]) >= Double.parseDouble(minPrice[i]) * 4) {
                    dialog = new CustomDialog(getActivity(), "최대가격은 최소가격 4배 이상", "입력 불가능합니다.", "확인", checkNecessaryListener, 2);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    return false;
                }
            }
        }

        // 주소 명시 확인
        if ((address + address_detail).equals("null") || (address + address_detail).equals("nullnull") || (address + address_detail).equals("")) {
            // Joining null fields yields the text null or nullnull, so those count as missing
            // along with the empty string; e.g. a null address with an empty detail gives null.
            dialog = new CustomDialog(getActivity(), "의뢰서 작성 시 주소 입력은 필수 값입니다.", "배송될 주소 입력이 불편하시면 근처의 랜드마크를 입력해 주세요.", "확인", checkNecessaryListener, 2);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            return false;
        }

        // pass
        return true;
    }


    /**
     * Assumes checkNecessary has passed; it writes prices, unit prices, matching order, address
     * and the signed-in UID into RFdata, then asks the activity to move one page on.
     */
    public void setResult() {

        // 가격체크
        // setsellprice
        // setsellunit
        if ("sell".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {

            // p3
            MyAdapter mAdapter = (MyAdapter) mAdapter1;

            String[] minPriceset = mAdapter.getMinPriceset();
            String[] maxPriceset = mAdapter.getMaxPriceset();

            for (int i = 0; i < maxPriceset.length; i++) {
                System.out.println(minPriceset[i] + " " + maxPriceset[i]);
                priceData1.add(new Pair3(priceTitle, minPriceset[i], maxPriceset[i]));
                // The unit price is the minimum divided by the size category using integer
                // division, e.g. 120000 over 3 gives 40000 and 100000 over 3 gives 33333; the size
                // category must be non-zero and the text must be plain digits.
                int unit = Integer.parseInt(minPriceset[i]) / ((ReferralFrameActivity) getActivity()).RFdata.getSize_category();
                unitbuyData.add(new Pair2(priceTitle, unit));
            }
        }

        // setrepairprice
        if ("repair".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {

            // p3
            MyAdapter mAdapter = (MyAdapter) mAdapter2;

            String[] minPriceset = mAdapter.getMinPriceset();
            String[] maxPriceset = mAdapter.getMaxPriceset();

            for (int i = 0; i < maxPriceset.length; i++) {
                priceData2.add(new Pair3(priceTitle, minPriceset[i], maxPriceset[i]));
                int unit = Integer.parseInt(minPriceset[i]) / ((ReferralFrameActivity) getActivity()).RFdata.getSize_category();
                unitrepairData.add(new Pair2(priceTitle, unit));
            }

        }
        // Only the first row is stored; for a both item the repair unit price set just after
        // replaces the sell one.
        if ("sell".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {
            ((ReferralFrameActivity) getActivity()).RFdata.setSell_price(priceData1.get(0));
            ((ReferralFrameActivity) getActivity()).RFdata.setUnit_price(unitbuyData.get(0));
        }
        if ("repair".equals(check_item.getRegister_item()) || "both".equals(check_item.getRegister_item())) {
            ((ReferralFrameActivity) getActivity()).RFdata.setRepair_price(priceData2.get(0));
            ((ReferralFrameActivity) getActivity()).RFdata.setUnit_price(unitrepairData.get(0));
        }

        // Position 0 stores price, position 1 stores distance together with the distance spinner's
        // position, and any other position stores estimate.
        if (spinner_match_selector.getSelectedItemPosition() == 0) {
            ((ReferralFrameActivity) getActivity()).RFdata.setMatching_order("price");
        } else if (spinner_match_selector.getSelectedItemPosition() == 1) {
            ((ReferralFrameActivity) getActivity()).RFdata.setMatching_order("distance");
            ((ReferralFrameActivity) getActivity()).RFdata.setMatching_distance_order(spinner_distance_selector.getSelectedItemPosition());
        } else {
            /*
            이처럼 기본값으로 estimate 를 설정함.
            */
            ((ReferralFrameActivity) getActivity()).RFdata.setMatching_order("estimate");
        }

        ((ReferralFrameActivity) getActivity()).RFdata.setAddress(address);
        ((ReferralFrameActivity) getActivity()).RFdata.address_detail = address_detail;
        ((ReferralFrameActivity) getActivity()).RFdata.setClientUID(FirebaseAuth.getInstance().getUid());

        ((ReferralFrameActivity) getActivity()).Replace_Page(1);
    }

    /**
     * Appends each picked photo's file URI to RFdata's image dataset as seller_ImageData with an
     * empty second value, then calls setResult; with no photos it calls setResult at once.
     */
    private void uploadfile() {

        // check empty images
        for (int i = 0; i < tempimgset.length; i++) {
            // Slots still holding the empty placeholder were never picked and are skipped, so two
            // pictures in slots 1 and 3 become entries 0 and 1.
            if (!tempimgset[i].toString().equals("")) {
                imgset.add(tempimgset[i]);
            }
        }

        // if 0, return setrslt
        if (imgset.size() == 0) {
            setResult();
            return;
        }

        for (int i = 0; i < imgset.size(); i++) {

            Uri file1 = imgset.get(i);
            ((ReferralFrameActivity) getActivity()).RFdata.getImageDataset().add(new seller_ImageData(file1.toString(), ""));

        }
        setResult();

    }

    /**
     * Removes every comma from each entry, overwriting the given array and returning it.
     */
    public String[] setNumber(String[] price) {

        for (int i = 0; i < price.length; i++) {
            // The bytes use the platform charset; digits and commas are single bytes, so byte
            // positions match characters for plain numbers.
            byte[] number = price[i].getBytes();
            int count = 0;

            for (int j = 0; j < number.length; j++)
                if (number[j] == ',')
                    count++;

            // The result is shorter by one byte per comma, e.g. five bytes with one comma give
            // four.
            byte[] result = new byte[number.length - count];
            int index = 0;

            for (int j = 0; j < result.length; j++) {
                if (number[index] != ',') {
                    result[j] = number[index];
                } else {
                    // On a comma the next source byte is copied instead. Trace for 1,200: j=1
                    // meets the comma at index 1, copies index 2, and the result is 1200.
                    result[j] = number[++index];
                }
                index++;
            }
            price[i] = new String(result);
        }

        return price;
    }

    /**
     * Handles the address picker and gallery results; non-OK results are ignored, and a
     * removeOtherDevice flag from any child is passed up to the activity's own caller, which then
     * closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        } else if (data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice", false)) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
            getActivity().finish();
            return;
        }

        // Request code 1 is the address picker; its two extras replace the pending address and the
        // label.
        if (requestCode == 1) {

            address = data.getStringExtra("address");
            address_detail = data.getStringExtra("address_detail");

            tv_address.setText(address + " " + address_detail);
        }

        // Gallery results are resolved to a file and compressed before being shown, so the preview
        // and the stored URI both use the smaller copy.
        if (requestCode == GALLERY_IMG1 || requestCode == GALLERY_IMG2 || requestCode == GALLERY_IMG3) {
            Uri imageUri = data.getData();

            String path = Utils.getPathFromUri(imageUri, getActivity());
            // A URI that cannot be resolved to a path leaves the slot and its button unchanged.
            if (path == null) {
                return;
            }
            File file = new File(path);
            File compressedFile = Utils.compressImageFile(file);

            // test image compress
            Log.d("[OLD FILE PATH, SIZE]", file.getPath() + file.length() + "bytes");
            Log.d("[NEW FILE PATH, SIZE]", compressedFile.getPath() + compressedFile.length() + "bytes");

            switch (requestCode) {
                case GALLERY_IMG1:
                    Glide.with(this)
                            .load(compressedFile.getPath())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(img1);
                    // The slot URI points at the compressed copy that uploadfile will store;
                    // tempFiles keeps the same file so onDestroyView can delete it.
                    tempimgset[0] = Uri.fromFile(new File(compressedFile.getPath()));

                    // imgset 0
                    tempFiles[0] = compressedFile;
                    break;

                case GALLERY_IMG2:
                    Glide.with(this)
                            .load(compressedFile.getPath())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(img2);
                    // Slot 1 and tempFiles[1] are set together, as for the first picture.
                    tempimgset[1] = Uri.fromFile(new File(compressedFile.getPath()));

                    // imgset 1
                    tempFiles[1] = compressedFile;
                    break;

                case GALLERY_IMG3:
                    Glide.with(this)
                            .load(compressedFile.getPath())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(img3);
                    // A second pick for the same button replaces the slot and file reference, and
                    // only the newest file is tracked for deletion.
                    tempimgset[2] = Uri.fromFile(new File(compressedFile.getPath()));

                    // imgset 2
                    tempFiles[2] = compressedFile;
                    break;
            }
        }
    }
}
