/*
 * Builds the home screen fragment: a self-advancing banner pager, a showroom ad panel, a
 * two-column grid of recommended shops that can be narrowed to a chosen region, a horizontal
 * magazine strip, and tiles that open image categories and guide pages. onCreateView wires the
 * views and starts a chain of one-shot Firebase Realtime Database reads. That chain fills the
 * banner list, joins banners and recommendations to seller records by shop key, and finally loads
 * magazines. The code casts its host to MainFrameActivity throughout and reads or writes its user,
 * search button, banner key, magazine list and click flags. A java.util.Timer drives the banner
 * rotation; it is created only when none exists and is cancelled and nulled in every teardown
 * callback.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.jalvafen.sofaful.user.guide.AppGuideActivity;
import com.jalvafen.sofaful.user.imagecategory.ImageCategoryActivity;
import com.jalvafen.sofaful.user.model.BannerData;
import com.jalvafen.sofaful.user.model.Pair2;
import com.jalvafen.sofaful.user.model.Pair3;
import com.jalvafen.sofaful.user.model.RecomShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The two-argument onItemClick indexes filteredRecomDataset and the one-argument onItemClick
 * indexes bannerDataset, so each handler's position must come from an adapter built on that same
 * list.
 */
public class HomeActivity extends Fragment implements RecommendAdapter.OnItemClicked, MainBannerAdapter.OnItemClicked  {

    /**
     * Request code for SearchLocationActivity; onActivityResult acts only on a result carrying
     * this code together with RESULT_OK.
     */
    private static final int SEARCH_LOC = 9319;

    private GridLayoutManager RcmLayoutManager;

    /**
     * Banners other than the showroom ad, in snapshot order. The pager adapter is built on this
     * list, so a page index is also an index here. Each entry whose part is "개인샵 광고" gets its
     * sellerData filled from SellerShopDatas before the adapter is set.
     */
    public ArrayList<BannerData> bannerDataset;
    /**
     * Every recommendation, with its seller record joined in. Entries that found no seller are
     * pruned, so after the join each remaining entry has a non-null seller. Region filtering
     * always starts again from this list.
     */
    public ArrayList<RecomShopData> recomDataset;
    /**
     * The list the recommendation grid currently shows. setRecomShopFromLocation replaces the
     * field with a new list, and onItemClick reads the field, so clicks resolve against whatever
     * list was bound last.
     */
    public ArrayList<RecomShopData> filteredRecomDataset;
    private ArrayList<CtgData> CtgDataset;
    private ArrayList<RcmData> RcmDataset;

    private RecyclerView.Adapter CtgAdapter;
    private RecommendAdapter RcmAdapter;
    private MainBannerAdapter mainBannerAdapter;

    private RecyclerView.LayoutManager CtgLayoutManager;
    private RecyclerView RcmRecyclerView;
    private RecyclerView CtgRecyclerView;

    private ViewPager viewPager;
    /**
     * CurrentPage is the page the timer last selected, and MaxSize is the banner adapter's count.
     * MaxSize stays 0 until setBannerAdapter runs, which lets onStart skip starting a timer before
     * any banners exist.
     */
    private int CurrentPage = 0;
    private int MaxSize = 0;

    /**
     * At most one timer runs at a time. Every creation site first checks for null, and every
     * cancel sets the field back to null, so a later create can never stack a second timer on top
     * of a live one.
     */
    public Timer timer;


    /**
     * The host's search button, fetched in initETC. onResume and onPause show it only while no
     * user is signed in.
     */
    private ImageView searchFloatingButton;
    ImageView sofaImageView, furnitureImageView, propImageView;
    ImageView showroomBackgroundImageView;
    Button detailButton;
    HorizontalScrollView scrollView;
    TextView sellerNameTextView, locationTextView;
    TextView adPhraseTextView;
    FrameLayout searchLocationLayout;
    /**
     * Ends up holding the last banner in the snapshot whose part equals "쇼룸 투어 광고", because each
     * match overwrites it. It stays null when the snapshot has no such banner, and
     * setBannerAdapter then leaves the showroom panel at its defaults.
     */
    public BannerData showroomAdData = null;
    LinearLayout buyingTipLayout, materialDesignTipLayout, discountTipLayout;
    LinearLayout layout_all_magazine;

    Customloading progressloading;

    ArrayList<MagazineData> magazineDataset;
    MagazineAdapter magazineAdapter;
    RecyclerView magazineRecyclerview;
    RecyclerView.LayoutManager magazineLayoutmanager;

    RelativeLayout request_btn;
    /**
     * The region last returned by SearchLocationActivity. They stay unchanged when the result
     * carries no "data" bundle, and loc2 may be null.
     */
    private String loc1;
    private String loc2;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home, container, false);

        //로딩 로그인 체크
        progressloading = new Customloading(getActivity());

        // CheckLastLogin writes under the current uid, so it runs only while someone is signed in.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            CheckLastLogin();
        }

        // Starts the asynchronous read chain. setBannerAdapter, reached from its callbacks, fills
        // the showroom views that initShowroom assigns just below.
        InitMainbanner(view);

        //쇼룸 투어 배너
        initShowroom(view);
        //이미지로 보기
        initImageSeeing(view);
        //가이드
        initGuide(view);
        // initETC has to run here because onResume and onPause use searchFloatingButton, and both
        // of them come after onCreateView.
        initETC();

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Log.d("[UID]", FirebaseAuth.getInstance().getCurrentUser().getUid());
        }

        request_btn = (RelativeLayout) view.findViewById(R.id.requestbtn);
        // loginListener attaches to request_btn, so the button must be looked up on the line above
        // first.
        loginListener();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer starts only once banners have loaded and no timer is already running. The
        // first tick comes 3000 ms after scheduling, and then one comes every 3000 ms.
        if (timer == null && MaxSize != 0) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new MyTimeTask(), 3000, 3000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onStart, this does not check MaxSize. With MaxSize 0, each tick raises
        // CurrentPage to 1, finds 1 >= 0, and resets it to 0.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new MyTimeTask(), 3000, 3000);
        }
        // While signed out, Utils.blockScreenCapture is applied and the host's search button is
        // shown; while signed in, the button is hidden.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Utils.blockScreenCapture(this);
            searchFloatingButton.setVisibility(View.VISIBLE);
        } else {
            searchFloatingButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Utils.allowScreenCapture is called only when Utils.hasFlag reports FLAG_SECURE on the
        // activity window.
        if (Utils.hasFlag(getActivity(), WindowManager.LayoutParams.FLAG_SECURE)) {
            Utils.allowScreenCapture(this);
        }

        // Applies the same signed-in visibility rule as onResume.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            searchFloatingButton.setVisibility(View.VISIBLE);
        } else {
            searchFloatingButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs the banner count and whether a timer was still running at stop time.
        if (timer == null) {
            System.out.println("onstop " + MaxSize + " " + "null");
        } else {
            System.out.println("onstop " + MaxSize + " " + "exist");
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog before the fragment goes away, in case a read chain is
        // still pending and would otherwise leave it showing.
        if (progressloading != null && progressloading.isShowing()) {
            progressloading.dismiss();
        }
        super.onDestroy();

        // Cancelling is repeated in several teardown callbacks. Each one nulls the field, so
        // whichever runs first stops the timer and the later ones do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Acts only when the host holds a user whose status is 0. It compares year, month and day of
     * month from java.util.Date getters, which use the local time zone. A last login at 23:50
     * yesterday and a check at 00:10 today differ in day, so a fresh WrittenTime is stored under
     * Users/<uid>/last_login_time. The instance ID token is also saved under userToken/<uid>. An
     * earlier login on the same day writes nothing.
     */
    private void CheckLastLogin() {
        if (((MainFrameActivity) getActivity()).user != null && ((MainFrameActivity) getActivity()).user.status == 0) {
            Date now = new Date();
            Date whenLogin = ((MainFrameActivity) getActivity()).user.last_login_time.titleDate;
            if (now.getYear() != whenLogin.getYear() || now.getMonth() != whenLogin.getMonth() ||
                    now.getDate() != whenLogin.getDate()) {
                FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("last_login_time").setValue(new WrittenTime());

                DatabaseReference tokenCloudRef = FirebaseDatabase.getInstance().getReference().child("userToken").child(FirebaseAuth.getInstance().getUid());
                tokenCloudRef.setValue(FirebaseInstanceId.getInstance().getToken());
            }
        }
    }

    /**
     * While signed out, the button opens LoginActivity through the host with request code 10, so
     * the host's onActivityResult receives the result. While signed in, it calls the host's
     * startReferral.
     */
    public void loginListener() {
        request_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    Intent intent = new Intent((MainFrameActivity) getActivity(), LoginActivity.class);
                    ((MainFrameActivity) getActivity()).startActivityForResult(intent, 10);
                } else {
                    ((MainFrameActivity) getActivity()).startReferral();
                }
            }
        });
    }

    public void InitMainbanner(final View view) {

        // Shows the loading dialog only if the activity is not finishing, since showing a dialog
        // on a finishing activity can fail.
        if (!getActivity().isFinishing()) {
            progressloading.show();
        }

        // Fresh lists for each call. This also means the callbacks below fill lists that belong to
        // this view's load.
        bannerDataset = new ArrayList<>();
        recomDataset = new ArrayList<>();
        filteredRecomDataset = new ArrayList<>();

        viewPager = (ViewPager) view.findViewById(R.id.mainbanner);
        DatabaseReference refer = FirebaseDatabase.getInstance().getReference("AdvertiseMent").child("Banner");
        // Start of a chain of single reads: banners, then SellerShopDatas, then RecomShopData
        // (InitRecommend), then SellerShopDatas again, then Magazine (setMagazineData). Each step
        // starts only from the previous step's success callback. The loading dialog shown above is
        // dismissed at the end, in setMagazineData, when a read is cancelled, or in onDestroy.
        refer.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Empties the list so it is rebuilt from the snapshot alone.
                if (!bannerDataset.isEmpty()) {
                    bannerDataset.clear();
                }

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    BannerData data = snapshot.getValue(BannerData.class);
                    if (data != null && data.getPart().equals("쇼룸 투어 광고")) {
                        showroomAdData = data;
                    } else {
                        bannerDataset.add(data);
                    }

                }
                FirebaseDatabase.getInstance().getReference("SellerShopDatas")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshot) {
                                // The fragment may have detached while the read was in flight.
                                // Without an activity there is nothing to bind, so the chain stops
                                // here.
                                if (getActivity() == null) {
                                    progressloading.dismiss();
                                    return;
                                }
                                // For each banner with part "개인샵 광고", scans the seller children
                                // linearly for a key equal to the banner's shopkey and stores the
                                // first match. A banner with no matching shop keeps its sellerData
                                // unset. The cost is banners × shops.
                                for (int k = 0; k < bannerDataset.size(); k++) {
                                    if (bannerDataset.get(k).getPart().equals("개인샵 광고")) {

                                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                                            if (bannerDataset.get(k).shopkey.equals(child.getKey())) {
                                                bannerDataset.get(k).sellerData = child.getValue(SellerData.class);
                                                break;
                                            }
                                        }
                                    }
                                }

                                // The banner pager is bound first. Recommendations load only after
                                // both banner reads succeed.
                                setBannerAdapter(view);

                                InitRecommend(view);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                progressloading.dismiss();
                            }
                        });

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressloading.dismiss();
            }
        });
    }


    public void InitRecommend(final View view) {

        // The region picker starts SearchLocationActivity from the fragment, so the result comes
        // back to this fragment's onActivityResult rather than only to the host.
        searchLocationLayout = (FrameLayout) view.findViewById(R.id.home_search_location_layout);
        locationTextView = (TextView) view.findViewById(R.id.home_location_title);
        searchLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchLocationActivity.class);
                intent.putExtra("from", "추천 스토어");
                startActivityForResult(intent, SEARCH_LOC);
            }
        });


        RcmRecyclerView = (RecyclerView) view.findViewById(R.id.recomrecycle);
        RcmRecyclerView.setHasFixedSize(false);

        // Two-column grid, with GridSpacingItemDecoration given 2 columns and a spacing of 2.
        RcmLayoutManager = new GridLayoutManager(getActivity(), 2);
        RcmRecyclerView.setLayoutManager(RcmLayoutManager);
        RcmRecyclerView.setNestedScrollingEnabled(false);
        int spacingInPixels = 2;
        RcmRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacingInPixels, true));

        DatabaseReference recomref = FirebaseDatabase.getInstance().getReference("RecomShopData");
        recomref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!recomDataset.isEmpty()) {
                    recomDataset.clear();
                }

                for (final DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    RecomShopData data = snapshot.getValue(RecomShopData.class);
                    recomDataset.add(data);
                }

                // Both lists hold the same object references. The pruning loop below removes each
                // element that recomDataset.remove(i) returns from filteredRecomDataset, taking
                // out the first entry equal to it.
                filteredRecomDataset.addAll(recomDataset);
                FirebaseDatabase.getInstance().getReference("SellerShopDatas")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // For each recommendation, takes the first seller child whose key
                                // equals its shopkey. Without a match, seller stays null, and the
                                // loop below prunes the entry.
                                for (int i = 0; i < recomDataset.size(); i++) {
                                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                                        if (recomDataset.get(i).shopkey.equals(child.getKey())) {
                                            recomDataset.get(i).seller = child.getValue(SellerData.class);
                                            break;
                                        }
                                    }
                                }
                                // A recommendation whose shop no longer exists has no seller to
                                // show, so it is left out of both lists.
                                for (int i = recomDataset.size() - 1; i >= 0; i--) {
                                    // Walks from the end so that removing index i never shifts an
                                    // index that is still to be visited. With 3 entries and seller
                                    // missing at 0 and 2, it removes index 2 first and then index
                                    // 0.
                                    if (recomDataset.get(i).seller == null) {
                                        filteredRecomDataset.remove(recomDataset.remove(i));
                                    }
                                }
                                // setRecommendAdapter binds the pruned filteredRecomDataset, and
                                // setMagazineData starts the last read of the chain.
                                RcmDataset = new ArrayList<>();
                                setRecommendAdapter();
                                setMagazineData(view);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                progressloading.dismiss();
                            }
                        });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressloading.dismiss();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled searches are ignored, which leaves the current filter
        // in place.
        if (requestCode == SEARCH_LOC && resultCode == Activity.RESULT_OK) {

            // With no result Intent the empty Bundle sets loc1 and loc2 to null. If the "data"
            // extra is missing, bundle becomes null and the previous selection is kept.
            Bundle bundle = new Bundle();
            if (data != null) {
                bundle = data.getBundleExtra("data");
            }

            if (bundle != null) {
                loc1 = bundle.getString("loc1");
                loc2 = bundle.getString("loc2");
            }

            Log.d("[Loc1, Loc2]", loc1 + ", " + loc2);
            if (loc1 != null) {
                // A loc1 containing "광역시", "특별시" or "전체" is shown alone. Any other value is shown
                // as loc1 and loc2 joined by a space: loc1 "A" with loc2 "B" displays "A B".
                if (loc1.contains("광역시") || loc1.contains("특별시") || loc1.contains("전체")) {
                    locationTextView.setText(loc1);
                    Log.d("[Loc1, Loc2]", loc1);
                } else {
                    String locString = loc1 + " " + loc2;
                    locationTextView.setText(locString);
                    Log.d("[Loc1, Loc2]", loc1 + ", " + loc2);
                }
            }

            // A null loc1 leaves both the label and the grid as they were.
            if (loc1 != null) {
                setRecomShopFromLocation(loc1, loc2);
            }
        }

    }

    /**
     * Rebuilds the grid from recomDataset for the chosen region. A loc1 of "전체" keeps everything.
     * Otherwise each seller's trimmed shop address is split on single whitespace characters. The
     * first token must contain loc1 or its ShowroomTourActivity.getTempLoc1 form. When loc2 is set
     * and is not "전체", the second token must also contain loc2. Shops with empty addresses never
     * match.
     */
    private void setRecomShopFromLocation(String loc1, String loc2) {

        ArrayList<RecomShopData> filteredData = new ArrayList<>();

        if (loc1.equals("전체")) {
            filteredData.addAll(recomDataset);

        } else {

            // Address "X Y Z" with loc1 "X" matches loc2 "Y" but not loc2 "Z", since only the
            // second token is checked. Address "X  Y", with two spaces, splits into "X", "" and
            // "Y", so its second token is empty and fails any non-empty loc2.
            if (loc2 != null && !loc2.equals("전체")) {

                String fullLoc1 = ShowroomTourActivity.getTempLoc1(loc1);

                for (final RecomShopData data : recomDataset) {
                    String s = data.seller.getBasicData().getShop_address().trim();
                    if (!s.equals("")) {

                        String[] str = s.split("\\s");
                        // str[0] always exists because s is non-empty, but str[1] exists only when
                        // str.length > 1. That test has to run before str[1] is read, and here it
                        // does.
                        if ((str[0].contains(loc1) || str[0].contains(fullLoc1)) && str.length > 1 && str[1].contains(loc2)) {
                            filteredData.add(data);
                        }

                    }
                }

            } else {
                String fullLoc1 = ShowroomTourActivity.getTempLoc1(loc1);
                for (final RecomShopData data : recomDataset) {
                    String s = data.seller.getBasicData().getShop_address().trim();
                    if (!s.equals("")) {

                        String[] str = s.split("\\s");
                        if (str[0].contains(loc1) || str[0].contains(fullLoc1)) {
                            filteredData.add(data);
                        }

                    }
                }
            }

        }

        // Builds a new list and a new adapter instead of changing the old ones. Filtering restarts
        // from recomDataset, so choosing a wider region after a narrow one brings shops back.
        filteredRecomDataset = new ArrayList<>();
        filteredRecomDataset.addAll(filteredData);
        RcmAdapter = new RecommendAdapter(getContext(), filteredRecomDataset);
        RcmRecyclerView.setAdapter(RcmAdapter);
        RcmAdapter.setOnClick(this);
        RcmAdapter.notifyDataSetChanged();
    }

    /**
     * Binds a horizontal list to magazineDataset before the read starts. The callback then fills
     * that same list and notifies the adapter. Tapping the "all" layout asks the host to swap in
     * MagazineManageFragment and sets the host's selectCategory to "All".
     */
    public void setMagazineData(View view) {
        layout_all_magazine = (LinearLayout) view.findViewById(R.id.layout_all);
        magazineDataset = new ArrayList<>();
        magazineRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview_magazine);
        magazineAdapter = new MagazineAdapter(view.getContext(), (MainFrameActivity) getActivity(), magazineDataset);
        magazineRecyclerview.setAdapter(magazineAdapter);
        magazineLayoutmanager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        magazineRecyclerview.setLayoutManager(magazineLayoutmanager);

        //매거진 카테고리 보기 버튼 클릭 시
        layout_all_magazine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainFrameActivity) getActivity()).changeFragment(new MagazineManageFragment());
                ((MainFrameActivity) getActivity()).selectCategory = "All";
            }
        });

        DatabaseReference mfireMagazineDB = FirebaseDatabase.getInstance().getReference().child("AdvertiseMent").child("Magazine");
        mfireMagazineDB.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Same detach guard as the seller read: without an activity the loading dialog is
                // closed and nothing is bound.
                if (getActivity() == null) {
                    progressloading.dismiss();
                    return;
                }
                if (dataSnapshot.exists()) {
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        MagazineData get = postSnapshot.getValue(MagazineData.class);
                        magazineDataset.add(get);

                    }
                    // Reverses the database's child order, so the last child in the snapshot shows
                    // first.
                    Collections.reverse(magazineDataset);
                    magazineAdapter.notifyDataSetChanged();

                    ((MainFrameActivity) getActivity()).magazineDataset = magazineDataset;

                    // Reaching this point ends the read chain, so the dialog that InitMainbanner
                    // showed closes here, whether or not any magazines exist.
                    progressloading.dismiss();

                } else {
                    progressloading.dismiss();
                }

                // Handles a banner or magazine tap recorded by the host, checking the banner
                // first. Each flag is cleared after it is used, so a later reload does not replay
                // it. This runs whether or not magazines were found.
                if (((MainFrameActivity) getActivity()).isClickBanner) {
                    setClickedBanner();
                    ((MainFrameActivity) getActivity()).isClickBanner = false;
                } else if (((MainFrameActivity) getActivity()).isClickMagazine) {
                    setClickedMagazine();
                    ((MainFrameActivity) getActivity()).isClickMagazine = false;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressloading.dismiss();
            }
        });
    }


    /**
     * Binds the grid to the current filteredRecomDataset and routes item clicks back to this
     * fragment.
     */
    public void setRecommendAdapter() {
        RcmAdapter = new RecommendAdapter(getActivity(), filteredRecomDataset);
        RcmRecyclerView.setAdapter(RcmAdapter);
        RcmAdapter.setOnClick(this);
        RcmAdapter.notifyDataSetChanged();
    }

    /**
     * Counts pages for the timer, binds the pager, and starts the rotation if no timer exists. If
     * a showroom ad was found, it fills the panel with the shop name and the contents cut by
     * Utils.subStrByte. The background comes from the ad's image URI or, failing that, from the
     * first image of the ad shop's seller record.
     */
    public void setBannerAdapter(View view){

        mainBannerAdapter = new MainBannerAdapter(bannerDataset, view.getContext());
        MaxSize = mainBannerAdapter.getCount();
        viewPager.setAdapter(mainBannerAdapter);
        mainBannerAdapter.setOnClick(this);
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new MyTimeTask(), 3000, 3000);
        }
        if (showroomAdData != null) {
            sellerNameTextView.setText(showroomAdData.getShopName());
            if (showroomAdData.getContents() != null && !showroomAdData.getContents().equals("")) {
                String subTitle = Utils.subStrByte(showroomAdData.getContents(), 2, 40);
                adPhraseTextView.setText(subTitle);
            }
            ShowroomTourRecyclerAdapter.CheckSellerExist checkSellerExist = new ShowroomTourRecyclerAdapter.CheckSellerExist();
            checkSellerExist.shopKey(showroomAdData.shopkey)
                    .checkNode(new ShowroomTourRecyclerAdapter.onFindListener() {
                        @Override
                        public void onSuccess(boolean exist) {
                        }

                        @Override
                        public void onFailure(DatabaseError error) {
                        }
                    });
            if (showroomAdData.getImageUri() != null) {
                Glide.with(getContext())
                        .load(showroomAdData.getImageUri())
                        .centerCrop()
                        .into(showroomBackgroundImageView);
                // A MULTIPLY filter with rgb(123, 123, 123) scales each channel by 123/255, so a
                // white pixel (255) becomes 123, roughly 48% brightness, which darkens the
                // background.
                showroomBackgroundImageView.setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);
            } else {
                DatabaseReference shopRef = FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(showroomAdData.shopkey);
                shopRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot snapshot) {
                        final SellerData sellerData = snapshot.getValue(SellerData.class);
                        if (sellerData != null && sellerData.getImageData() != null &&
                                sellerData.getImageData().getImg_url() != null) {
                            // The image is loaded from a Runnable posted to the main looper, which
                            // also runs it after the current callback returns. By then the
                            // fragment may be detached, hence the null-context check inside.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getContext() == null) return;
                                    Glide.with(getContext())
                                            .load(sellerData.getImageData().getImg_url().get(0).getImg_uri())
                                            .centerCrop()
                                            .into(showroomBackgroundImageView);
                                    showroomBackgroundImageView.setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
            }
        }

    }


    /**
     * Cancels auto-advance so the banner the host asked for stays on screen. The next onResume
     * starts a new timer, and so does the next onStart once banners are loaded.
     */
    public void setClickedBanner() {
        if (timer != null){
            timer.cancel();
            timer = null;
        }

        // Looks up the host's bannerkey; the first match is selected.
        for (int i = 0; i < bannerDataset.size(); i++) {
            if (bannerDataset.get(i).getBannerKey().equals(((MainFrameActivity) getActivity()).bannerkey)) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Casts the host's fr field to MagazineDetailFragment right after changeFragment, so this
     * works only if changeFragment has already stored the new fragment there.
     */
    public void setClickedMagazine() {
        ((MainFrameActivity) getActivity()).changeFragment(new MagazineDetailFragment());
        ((MagazineDetailFragment)((MainFrameActivity) getActivity()).fr).from = "Home";
    }


    public void InitCategory(View view) {
    }


    /**
     * While signed out, opens LoginActivity through the host with request code 10. While signed
     * in, opens BaseFrameActivity with pageCode 0 and the shop's seller record and key, started
     * through the host with request code 103 so the host receives the result.
     */
    @Override
    public void onItemClick(int position, int subPosition) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent((MainFrameActivity) getActivity(), LoginActivity.class);
            ((MainFrameActivity) getActivity()).startActivityForResult(intent, 10);
        } else {
            Intent intent = new Intent(getActivity(), BaseFrameActivity.class);
            intent.putExtra("pageCode", 0);
            intent.putExtra("sellerdata", filteredRecomDataset.get(position).seller);
            intent.putExtra("shopkey", filteredRecomDataset.get(position).shopkey);
            ((MainFrameActivity) getActivity()).startActivityForResult(intent, 103);
        }
    }

    /**
     * Only banners whose part is "개인샵 광고" react to a tap. A signed-out user is sent to login, and
     * a signed-in user gets the same shop page as a recommendation tap. Every other banner ignores
     * taps in both states.
     */
    @Override
    public void onItemClick(int position) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (bannerDataset.get(position).getPart().equals("개인샵 광고")) {
                Intent intent = new Intent((MainFrameActivity) getActivity(), LoginActivity.class);
                ((MainFrameActivity) getActivity()).startActivityForResult(intent, 10);
            }
        } else {
            if (bannerDataset.get(position).getPart().equals("개인샵 광고")) {
                Intent intent = new Intent(getActivity(), BaseFrameActivity.class);
                intent.putExtra("pageCode", 0);
                intent.putExtra("sellerdata", bannerDataset.get(position).sellerData);
                intent.putExtra("shopkey", bannerDataset.get(position).shopkey);
                ((MainFrameActivity) getActivity()).startActivityForResult(intent, 103);
            }
        }
    }


    /**
     * The bundled showroom image is decoded and passed through
     * Utils.changeBitmapContrastBrightness as the default background. setBannerAdapter later
     * replaces it when an ad image is available. The button needs a signed-in user and starts
     * ShowroomTourActivity without expecting a result.
     */
    private void initShowroom(View view) {
        detailButton = (Button) view.findViewById(R.id.home_showroom_button);
        showroomBackgroundImageView = (ImageView) view.findViewById(R.id.home_showroom_image_layout);
        sellerNameTextView = (TextView) view.findViewById(R.id.home_showroom_shopname);
        adPhraseTextView = (TextView) view.findViewById(R.id.home_showroom_title);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_home_showroom);
        bitmap = Utils.changeBitmapContrastBrightness(bitmap, 0.76f, 2);
        showroomBackgroundImageView.setImageBitmap(bitmap);

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    Intent intent = new Intent((MainFrameActivity) getActivity(), LoginActivity.class);
                    ((MainFrameActivity) getActivity()).startActivityForResult(intent, 10);
                } else {
                    Intent intent = new Intent(getActivity(), ShowroomTourActivity.class);
                    startActivity(intent);
                }
            }
        });
    }



    private void initImageSeeing(View view) {
        sofaImageView = (ImageView) view.findViewById(R.id.home_image_see_sofa_imageview);
        furnitureImageView = (ImageView) view.findViewById(R.id.home_image_see_furniture_imageview);
        propImageView = (ImageView) view.findViewById(R.id.home_image_see_prop_imageview);

        // Each tile is loaded with 10 dp rounded corners, converted to pixels for the current
        // screen density.
        Glide.with(this)
                .load(getResources().getDrawable(R.drawable.ic_home_sofa))
                .apply(new RequestOptions().transform(new RoundedCorners(Utils.dpToPxIntFormat(getContext(), 10))))
                .into(sofaImageView);
        Glide.with(this)
                .load(getResources().getDrawable(R.drawable.ic_home_furniture))
                .apply(new RequestOptions().transform(new RoundedCorners(Utils.dpToPxIntFormat(getContext(), 10))))
                .into(furnitureImageView);
        Glide.with(this)
                .load(getResources().getDrawable(R.drawable.ic_home_deco))
                .apply(new RequestOptions().transform(new RoundedCorners(Utils.dpToPxIntFormat(getContext(), 10))))
                .into(propImageView);

        // views and categories are parallel arrays, so tile i opens ImageCategoryActivity with
        // category categories[i]. categoryIndex is a final copy of i because the anonymous
        // listener can only capture effectively final locals.
        ImageView[] views = {sofaImageView, furnitureImageView, propImageView};
        final String[] categories = {"소파", "가구", "소품"};
        for (int i = 0; i < views.length; i++) {
            // MULTIPLY with rgb(165, 165, 165) scales each channel by 165/255, so white becomes
            // 165, roughly 65% brightness.
            views[i].setColorFilter(Color.rgb(165, 165, 165), PorterDuff.Mode.MULTIPLY);
            final int categoryIndex = i;
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ImageCategoryActivity.class);
                    intent.putExtra("category", categories[categoryIndex]);
                    getActivity().startActivity(intent);
                }
            });
            // View.setClipToOutline exists only from API 21, so older devices skip it.
            if (Utils.isMoreThanSDK(21)) {
                views[i].setClipToOutline(true);
            }
        }
    }

    /**
     * The three guide entries open AppGuideActivity, passing code 0, 1 or 2 respectively.
     */
    private void initGuide(View view) {
        buyingTipLayout = (LinearLayout) view.findViewById(R.id.home_buying_tip_layout);
        materialDesignTipLayout = (LinearLayout) view.findViewById(R.id.home_material_design_tip_layout);
        discountTipLayout = (LinearLayout) view.findViewById(R.id.home_coupon_discount_tip_layout);

        buyingTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AppGuideActivity.class);
                intent.putExtra("code", 0);
                startActivity(intent);
            }
        });

        materialDesignTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AppGuideActivity.class);
                intent.putExtra("code", 1);
                startActivity(intent);
            }
        });

        discountTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AppGuideActivity.class);
                intent.putExtra("code", 2);
                startActivity(intent);
            }
        });
    }


    private void initETC() {
        searchFloatingButton = ((MainFrameActivity) getActivity()).searchButton;
    }

    /**
     * Reads every shop in SellerShopDatas. In each of its four category lists, any title "패브릭(천)"
     * becomes "패브릭및기타" and any title "수입가죽" becomes "최고급가죽". Each change is written alone at
     * <shopkey>/categoryData/<list>/<index>/title, which relies on each list being stored with its
     * positions as child keys. New titles never match the old ones, so a second run changes
     * nothing.
     */
    private void changeCategoryData() {

        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference("SellerShopDatas");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    SellerData data = snapshot.getValue(SellerData.class);
                    String shopkey = snapshot.getKey();
                    if (data != null && data.getCategoryData() != null) {
                        ArrayList<Pair3> sell_category = data.getCategoryData().getSell_category();
                        ArrayList<Pair3> repair_category = data.getCategoryData().getRepair_category();
                        ArrayList<Pair2> unit_repair_prices = data.getCategoryData().getUnit_repair_prices();
                        ArrayList<Pair2> unit_sell_prices = data.getCategoryData().getUnit_sell_prices();

                        // A missing list is null and is skipped. The same loop is repeated for
                        // each of the four lists, differing only in the child name in the path.
                        if (unit_sell_prices != null) {
                            for (int i = 0; i < unit_sell_prices.size(); i++) {
                                String category = unit_sell_prices.get(i).getTitle();
                                if (category != null) {
                                    if (category.equals("패브릭(천)")) {
                                        reference.child(shopkey).child("categoryData").child("unit_sell_prices").child(String.valueOf(i))
                                                .child("title")
                                                .setValue("패브릭및기타");
                                    } else if (category.equals("수입가죽")) {
                                        reference.child(shopkey).child("categoryData").child("unit_sell_prices").child(String.valueOf(i))
                                                .child("title")
                                                .setValue("최고급가죽");
                                    }
                                }
                            }
                        }

                        if (unit_repair_prices != null) {
                            for (int i = 0; i < unit_repair_prices.size(); i++) {
                                String category = unit_repair_prices.get(i).getTitle();
                                if (category != null) {
                                    if (category.equals("패브릭(천)")) {
                                        reference.child(shopkey).child("categoryData").child("unit_repair_prices").child(String.valueOf(i))
                                                .child("title")
                                                .setValue("패브릭및기타");
                                    } else if (category.equals("수입가죽")) {
                                        reference.child(shopkey).child("categoryData").child("unit_repair_prices").child(String.valueOf(i))
                                                .child("title")
                                                .setValue("최고급가죽");
                                    }
                                }
                            }
                        }

                        if (repair_category != null) {
                            for (int i = 0; i < repair_category.size(); i++) {
                                String category = repair_category.get(i).getTitle();
                                if (category != null) {
                                    if (category.equals("패브릭(천)")) {
                                        reference.child(shopkey).child("categoryData").child("repair_category").child(String.valueOf(i))
                                                .child("title")
                                                .setValue("패브릭및기타");
                                    } else if (category.equals("수입가죽")) {
                                        reference.child(shopkey).child("categoryData").child("repair_category").child(String.valueOf(i))
                                                .child("title")
                                                .setValue("최고급가죽");
                                    }
                                }
                            }
                        }
                        if (sell_category != null) {
                            for (int i = 0; i < sell_category.size(); i++) {
                                String category = sell_category.get(i).getTitle();
                                if (category != null) {
                                    if (category.equals("패브릭(천)")) {
                                        reference.child(shopkey).child("categoryData").child("sell_category").child(String.valueOf(i))
                                                .child("title")
                                                .setValue("패브릭및기타");
                                    } else if (category.equals("수입가죽")) {
                                        reference.child(shopkey).child("categoryData").child("sell_category").child(String.valueOf(i))
                                                .child("title")
                                                .setValue("최고급가죽");
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Starts alongside the shop read above, without waiting for it. Each referral's
        // repair_price, sell_price and unit_price title gets the same two renames, written at
        // <key>/<field>/title.
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("ReferralDatas");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    ReferralData data = snapshot.getValue(ReferralData.class);
                    String shopkey = snapshot.getKey();
                    if (data != null) {
                        Pair3 repairPrice = data.getRepair_price();
                        Pair3 sellPrice = data.getSell_price();
                        Pair2 unitPrice = data.getUnit_price();

                        // Index i of prices matches the field name that the switch picks for it: 0
                        // is repair_price, 1 is sell_price and 2 is unit_price.
                        String[] prices = {repairPrice.getTitle(), sellPrice.getTitle(), unitPrice.getTitle()};
                        for (int i = 0; i < prices.length; i++) {
                            String name;
                            switch (i) {
                                case 0:
                                    name = "repair_price";
                                    break;
                                case 1:
                                    name = "sell_price";
                                    break;
                                case 2:
                                    name = "unit_price";
                                    break;
                                default:
                                    name = null;
                                    break;
                            }
                            // A null title is skipped, as are titles matching neither old name.
                            if (prices[i] != null) {
                                if (prices[i].equals("수입가죽")) {
                                    databaseReference.child(shopkey).child(name).child("title").setValue("최고급가죽");
                                } else if(prices[i].equals("패브릭(천)")){
                                    databaseReference.child(shopkey).child(name).child("title").setValue("패브릭및기타");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * Advances the banner pager on each tick. TimerTask runs on the Timer's background thread, so
     * the page change is posted to the UI thread. Every lifecycle exit cancels the timer, but a
     * tick already running then finds no activity and does nothing.
     */
    public class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // CurrentPage advances by one and wraps to 0 at MaxSize. With MaxSize 3 the
                    // ticks select pages 1, 2 and 0, and then repeat.
                    CurrentPage++;
                    if (CurrentPage >= MaxSize) {
                        CurrentPage = 0;
                    }
                    viewPager.setCurrentItem(CurrentPage);
                }
            });
        }
    }
}
