/*
 * Builds the coupon and discount page. It queries AdvertiseMent/Promotion once, keeps children
 * whose part is "쿠폰", and lists them with BuyingTipRecyclerAdapter. The placeholder fixedTextView
 * is hidden while loading and shown again when nothing matched or the query was cancelled. The
 * layout manager and adapter are attached only after data arrives, so until then the recycler view
 * has neither.
 */
package com.jalvafen.sofaful.user.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.model.Promotion;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

//fragment_discount_tip
public class DiscountTipFragment extends Fragment {
    AppGuideActivity activity;

    FrameLayout mainLayout;
    TextView fixedTextView;
    private RecyclerView recyclerView;
    private ArrayList<Promotion> promotions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppGuideActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_tip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because getData hides fixedTextView at once and its callbacks
        // use recyclerView.
        initView(view);
        getData();
    }

    private void getData() {
        activity.showLoading();
        // Each call starts a fresh list, and the adapter is built only after filtering, so no
        // notify call is needed.
        promotions = new ArrayList<>();
        hideFixedTextView();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReference("AdvertiseMent").child("Promotion");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                activity.dismissLoading();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Promotion promotion = snapshot.getValue(Promotion.class);
                    // Each match is mapped a second time for the add; the first mapped object is
                    // used only for this test.
                    if (promotion.getPart().equals("쿠폰")) {
                        promotions.add(snapshot.getValue(Promotion.class));
                    }
                }

                // With zero matches the placeholder becomes visible and the recycler view gets no
                // adapter; with one or more, the placeholder stays hidden and the list is shown.
                if(promotions.size() > 0) {
                    fixedTextView.setVisibility(View.GONE);
                    setRecyclerView();
                    setRecyclerViewWithAdapter();
                } else {
                    showFixedTextView();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                activity.dismissLoading();
                showFixedTextView();
            }
        });

    }

    private void initView(View view) {
        mainLayout = (FrameLayout)view.findViewById(R.id.discount_tip_main_layout);
        fixedTextView = (TextView)view.findViewById(R.id.discount_fixed_textview);
        recyclerView = (RecyclerView)view.findViewById(R.id.discount_tip_recyclerview);
    }

    private void setRecyclerView() {
        // A fixed size fits here, because the adapter is set once, already holding its complete
        // list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void setRecyclerViewWithAdapter() {
        BuyingTipRecyclerAdapter adapter = new BuyingTipRecyclerAdapter(getContext(), promotions);
        recyclerView.setAdapter(adapter);
    }

    private void hideFixedTextView() {
        fixedTextView.setVisibility(View.GONE);
    }

    private void showFixedTextView() {
        fixedTextView.setVisibility(View.VISIBLE);
    }
}
