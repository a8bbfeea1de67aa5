/*
 * Shows magazine advertisement items in a paging viewer with a row of ten category tabs. Each
 * resume reads all items from the Realtime Database path AdvertiseMent/Magazine. setData then
 * wires the buttons, tabs and pager, and filteringMagazine refills the list the pager's adapter
 * reads and highlights one tab. The selected category, page index and item list are kept on
 * MainFrameActivity, so a new instance of this fragment picks them up, for example after returning
 * from the detail screen. Tapping a page first checks that the item's file still exists in Cloud
 * Storage, then opens MagazineDetailFragment or shows an expiry dialog.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalvafen.sofaful.user.Utils.Utils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.Collections;

import static android.app.Activity.RESULT_OK;

public class MagazineManageFragment extends Fragment {

    View fragmentView;

    ViewPager viewPager;

    /**
     * Resource ids of the ten tab containers. Index i here matches index i in tv_categories_xml,
     * line_categories_xml and categories, and the tab click handler maps a tapped view back to its
     * index by searching this array.
     */
    int[] layout_categories_xml = {R.id.layout_all_manage, R.id.layout_sofa_manage, R.id.layout_furniture_manage,
            R.id.layout_interior_manage,
            R.id.layout_diy_manage,
            R.id.layout_living_manage, R.id.layout_kitchen_manage, R.id.layout_homedeco_manage,
            R.id.layout_electronics_manage,
            R.id.layout_others_manage};

    int[] tv_categories_xml = {R.id.tv_all, R.id.tv_sofa, R.id.tv_furniture,
            R.id.tv_interior,
            R.id.tv_diy,
            R.id.tv_living, R.id.tv_kitchen, R.id.tv_homedeco,
            R.id.tv_electronics,
            R.id.tv_others};

    int[] line_categories_xml = {R.id.line_all, R.id.line_sofa, R.id.line_furniture,
            R.id.line_interior,
            R.id.line_diy,
            R.id.line_living, R.id.line_kitchen, R.id.line_homedeco,
            R.id.line_electronics,
            R.id.line_others};

    HorizontalScrollView scroll_category;
    /**
     * Filled from the three id arrays in setData with the same indexing. The label changes colour
     * and the line is the underline, which is shown only on the highlighted tab.
     */
    RelativeLayout[] layout_categories;
    TextView[] tv_categories;
    View[] line_categoires;
    /**
     * Page to open after the next filter, read from the activity. filteringMagazine resets it to 0
     * after using it once.
     */
    int index_select;
    ImageButton btn_back, btn_myinfo;

    String category;
    /**
     * Names compared with each item's category field. Equality with these strings decides both
     * filtering and highlighting, and index 0, All, means no filter.
     */
    String[] categories = {"All", "Sofa", "Furniture", "Interior", "DIY",
            "Living", "Kitchen", "Homedeco", "Electronics", "Others"};

    /**
     * Every item from the last database read, largest key first. filtering_dataset is the subset
     * the pager shows, and it is the same list object the adapter holds, so it is cleared and
     * refilled in place.
     */
    ArrayList<MagazineData> dataset;
    ArrayList<MagazineData> filtering_dataset;


    MainFrameActivity activity;

    CustomDialog dialog;

    TextView tv_title;
    /**
     * Set once the user taps the All tab. While it is false, All mode still highlights the tab of
     * the shown item's category.
     */
    boolean isAllClick = false;

    Customloading loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.activity_magazine_manage_fragment, container, false);
        // activity is set in onAttach, which runs before this method.
        loading = new Customloading(activity);
        // Restores what the activity kept across fragment swaps: the selected category, the page
        // to reopen and the last item list.
        category = ((MainFrameActivity) getActivity()).selectCategory;
        index_select = ((MainFrameActivity) getActivity()).index_select_magazine;
        dataset = ((MainFrameActivity) getActivity()).magazineDataset;


        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // 화면캡처 제한 해제
        if (Utils.hasFlag(getActivity(), WindowManager.LayoutParams.FLAG_SECURE))
            Utils.allowScreenCapture(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // 10 is the request code used to start LoginActivity from btn_myinfo. A successful
            // login restarts MainFrameActivity with "fromMagazine" set; the hub's back (also
            // RESULT_OK, signed out) leaves the page as it is.
            if (requestCode == 10 && FirebaseAuth.getInstance().getCurrentUser() != null) {
                Intent intent = new Intent(getActivity(), MainFrameActivity.class);
                intent.putExtra("fromMagazine", true);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // 일부 스마트폰 화면캡처 제한
        if (FirebaseAuth.getInstance().getCurrentUser() == null) Utils.blockScreenCapture(this);

        // Reloads on every resume, including a return from the detail screen, and builds the views
        // only once the read finishes. fragmentView must already be inflated by then.
        getMagazineDataSet(fragmentView);
    }

    private void getMagazineDataSet(final View v) {
        // Empties the list the activity also holds before the field moves to a new list, so the
        // activity's magazineDataset is left empty.
        if (dataset != null) dataset.clear();

        dataset = new ArrayList<>();

        loading.show();

        final FirebaseDatabase db = FirebaseDatabase.getInstance();

        DatabaseReference ref = db.getReference("AdvertiseMent").child("Magazine");
        // One-time read. The listener is not kept, so later database changes appear only after the
        // next resume.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot shot : dataSnapshot.getChildren()) {
                    MagazineData data = shot.getValue(MagazineData.class);
                    dataset.add(data);

                }

                Log.d("[dataset size]", dataset.size() + "");

                // Children arrive in ascending key order, so reversing puts the item with the
                // largest key first.
                Collections.reverse(dataset);

                loading.dismiss();

                setData(v);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // After a cancelled read the list stays empty, but setData still runs so the
                // buttons and tabs work and the title is blank.
                loading.dismiss();
                setData(v);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainFrameActivity) context;
    }


    public void setData(View v) {

        // A fresh list and a fresh adapter are built on each call, because setData runs on every
        // resume.
        filtering_dataset = new ArrayList<>();

        btn_back = (ImageButton) v.findViewById(R.id.btn_back);
        btn_myinfo = (ImageButton) v.findViewById(R.id.btn_myinfo);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainFrameActivity) getActivity()).changeFragment2(new HomeActivity());
            }
        });

        btn_myinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users get the right-hand drawer. Everyone else goes to login with
                // request code 10, which onActivityResult handles.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    ((MainFrameActivity) getActivity()).leftMenuLayout.openDrawer(Gravity.RIGHT);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 10);
                }
            }
        });

        scroll_category = v.findViewById(R.id.scroll_category);

        tv_title = v.findViewById(R.id.tv_title);


        // Ten matches the length of each id array and of categories.
        layout_categories = new RelativeLayout[10];
        tv_categories = new TextView[10];
        line_categoires = new View[10];
        for (int i = 0; i < layout_categories.length; i++) {

            layout_categories[i] = v.findViewById(layout_categories_xml[i]);
            tv_categories[i] = v.findViewById(tv_categories_xml[i]);
            line_categoires[i] = v.findViewById(line_categories_xml[i]);
            // Every underline starts hidden; filteringMagazine shows the one for the highlighted
            // category.
            line_categoires[i].setVisibility(View.INVISIBLE);

            layout_categories[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Finds the tapped tab by its view id. The category is also saved on the
                    // activity, so it survives a new instance of this fragment. Example: tapping
                    // the Kitchen container gives index 6 and category Kitchen.
                    int index = -1;
                    for (int i = 0; i < layout_categories_xml.length; i++) {
                        if (clicked.getId() == layout_categories_xml[i]) {
                            index = i;
                            if (index == 0) {
                                ((MainFrameActivity) getActivity()).selectCategory = category = "All";
                                // Tapping All keeps the highlight on All instead of letting it
                                // follow the item's category.
                                isAllClick = true;
                            } else {
                                index = i;
                                ((MainFrameActivity) getActivity()).selectCategory = category = categories[index];
                            }
                        }
                    }

                    // v here is the fragment view passed to setData, not the clicked view.
                    filteringMagazine(v);
                }


            });
        }

        viewPager = v.findViewById(R.id.viewpager_magazine);
        MagazinePagerAdapter adapter = new MagazinePagerAdapter(filtering_dataset);
        viewPager.setAdapter(adapter);
        // Listeners from earlier setData calls are removed first, so each page change runs only
        // one handler.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_title.setText(filtering_dataset.get(position).title);

                // Once All has been tapped, All stays highlighted while paging. Otherwise the tab
                // of the centred item's category lights up. Example: in All mode before any tap,
                // paging to an item whose category is Kitchen highlights index 6.
                if (category.equals("All") && isAllClick) {
                    for (int i = 0; i < 10; i++) {

                        if (i == 0) {
                            line_categoires[i].setVisibility(View.VISIBLE);
                            tv_categories[i].setTextColor(Color.parseColor("#4c7b99"));
                            View view = v.findViewById(layout_categories_xml[i]);
                            // requestChildFocus travels up the parent chain, so the horizontal
                            // scroll view brings this tab into view.
                            view.getParent().requestChildFocus(view, view);
                        } else {
                            line_categoires[i].setVisibility(View.INVISIBLE);
                            tv_categories[i].setTextColor(Color.parseColor("#706f6f"));
                        }
                    }
                } else {
                    for (int i = 0; i < 10; i++) {

                        // An item whose category matches none of the ten names leaves every tab
                        // unhighlighted.
                        if (filtering_dataset.get(position).category.equals(categories[i])) {
                            line_categoires[i].setVisibility(View.VISIBLE);
                            tv_categories[i].setTextColor(Color.parseColor("#4c7b99"));
                            View view = v.findViewById(layout_categories_xml[i]);
                            view.getParent().requestChildFocus(view, view);
                        } else {
                            line_categoires[i].setVisibility(View.INVISIBLE);
                            tv_categories[i].setTextColor(Color.parseColor("#706f6f"));
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 42 px padding on each side with clipToPadding off lets neighbouring pages show at the
        // edges, with 18 px between pages. Keeping up to 10 pages alive on each side avoids
        // rebuilding cards while swiping.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(42, 0, 42, 0);
        viewPager.setPageMargin(18);
        viewPager.setOffscreenPageLimit(10);
        viewPager.setCurrentItem(0);

        // Fills the list and sets the highlight. The adapter above was given the list while it was
        // still empty.
        filteringMagazine(v);
    }

    private void showListNotValidDialog() {

        // Shown when an item's file is missing from storage. Only its button closes it, and that
        // button reloads this screen through a new instance.
        dialog = new CustomDialog(this.getContext(), "해당 리스트는 만료되었습니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((MainFrameActivity) getActivity()).changeFragment(new MagazineManageFragment());
            }
        }, 0xffff0000, 1);

        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

    }

    public void filteringMagazine(View v) {
        filtering_dataset.clear();
        // The tab to highlight can differ from the filter category only in All mode.
        String highlight = category;

        // On first entry nobody has tapped "All". The highlight then moves to the first item's
        // category while the list still holds every item. If the list is empty, the highlight stays
        // on "All".
        if (category.equals("All")) {
            // All mode shows every item without filtering.
            filtering_dataset.addAll(dataset);

            if (!filtering_dataset.isEmpty() && !isAllClick) {
                highlight = filtering_dataset.get(0).category;
            }

        } else {
            for (MagazineData data : dataset) {
                // Exact, case-sensitive match against the item's category string.
                if (data.category.equals(category)) filtering_dataset.add(data);
            }
        }


        for (int i = 0; i < 10; i++) {

            if (highlight.equals(categories[i])) {
                line_categoires[i].setVisibility(View.VISIBLE);
                tv_categories[i].setTextColor(Color.parseColor("#4c7b99"));
                View view = v.findViewById(layout_categories_xml[i]);
                view.getParent().requestChildFocus(view, view);
            } else {
                line_categoires[i].setVisibility(View.INVISIBLE);
                tv_categories[i].setTextColor(Color.parseColor("#706f6f"));
            }
        }

        // Set here because calling setCurrentItem for the page already shown fires no
        // page-selected callback.
        if (!filtering_dataset.isEmpty()) tv_title.setText(filtering_dataset.get(0).title);
        else tv_title.setText("");

        // Because getItemPosition returns POSITION_NONE, this rebuilds every page from the
        // refilled list.
        viewPager.getAdapter().notifyDataSetChanged();

        // Reopens the page the user left for the detail screen, then resets the index so later tab
        // taps start at page 0. Example: opening position 3 stores 3 on the activity; on return
        // the pager moves to position 3 of the same category's filtered list.
        if (!filtering_dataset.isEmpty()) {
            viewPager.setCurrentItem(index_select);
            ((MainFrameActivity) getActivity()).index_select_magazine = 0;
            index_select = 0;
        }
    }

    /**
     * Builds one card per item in the list passed in. It keeps that list object, so changes to
     * filtering_dataset appear after notifyDataSetChanged.
     */
    private class MagazinePagerAdapter extends PagerAdapter {

        ArrayList<MagazineData> dataset_adapter;
        public LayoutInflater layoutInflater;

        public MagazinePagerAdapter(ArrayList<MagazineData> dataset) {
            dataset_adapter = dataset;
        }

        public Object instantiateItem(ViewGroup container, final int position) {

            layoutInflater = LayoutInflater.from(container.getContext());
            View v = layoutInflater.inflate(R.layout.emptyview_magazine, container, false);

            ImageView imgview = v.findViewById(R.id.imgview_magazine_viewpager);
            final ProgressBar progressBar = v.findViewById(R.id.imgview_magazine_video_progressbar);
            TextView tv_video = v.findViewById(R.id.imgview_magazine_type_text);

            imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Panorama items show an extra label over the image.
            if (dataset_adapter.get(position).img_type.equals("파노라마360")) {
                tv_video.setVisibility(View.VISIBLE);
            }

            // The media kind comes from the extension in the URL. PNG loads through Glide with a
            // 10 dp rounded crop; MP4 gets a thumbnail from a background task that also drives the
            // progress bar; any other URL leaves the image empty.
            if (dataset_adapter.get(position).imgUri.toLowerCase().contains(".png")) {

                imgview.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(dataset_adapter.get(position).imgUri).placeholder(R.drawable.placeholder_01).apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners((int) Utils.dpToPx(getContext(), 10)))).into(imgview);


            } else if (dataset_adapter.get(position).imgUri.toLowerCase().contains(".mp4")) {

                new MagazineAdapter.GetVideoThumbnailAsyncTask().execute(getContext(), dataset_adapter.get(position).imgUri, imgview, progressBar);

            }

            imgview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The storage file name is the key plus an extension picked from img_type. A
                    // video item must therefore be stored as key.mp4 and every other type as
                    // key.png.
                    String ext = dataset_adapter.get(position).img_type.equals("비디오") ? ".mp4" : ".png";

                    // 파일이 아직 있는지 확인한 뒤 상세 화면으로 이동
                    StorageReference ref = FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-storage.example").child("AdvertiseMent/Magazine/" + dataset_adapter.get(position).key + ext);
                    // The download-URL lookup only checks that the file exists; the returned URI
                    // is not used.
                    ref.getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    // The chosen item and its position are kept on the activity.
                                    // The position comes back as index_select when this fragment
                                    // is created again.
                                    activity.selectMagazineData = dataset_adapter.get(position);
                                    activity.index_select_magazine = position;
                                    activity.changeFragment(new MagazineDetailFragment());
                                    ((MagazineDetailFragment) activity.fr).from = "Manage";
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    // Any failed lookup, whatever the cause, is treated as an
                                    // expired list.
                                    showListNotValidDialog();
                                }
                            });
                }
            });

            // Raises the back button to the top of its parent's drawing order each time a page is
            // built.
            btn_back.bringToFront();

            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return dataset_adapter.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes the pager drop every current page on notifyDataSetChanged and instantiate each
            // one again.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View v, Object object) {
            return v == object;
        }
    }

    /**
     * Goes to the same screen as the back button.
     */
    public void onBackPressed() {

        ((MainFrameActivity) getActivity()).changeFragment2(new HomeActivity());
    }
}
