/*
 * Builds the buying-tip page: a card that opens FairTradeGuideActivity and a list of promotions
 * read once from AdvertiseMent/Promotion. The list and adapter are created empty first. The
 * single-value listener then appends each promotion whose part is "팁" to that same ArrayList and
 * notifies the adapter, which sees the rows through the shared list. The host activity's loader is
 * shown in onViewCreated and dismissed in either callback.
 */
package com.jalvafen.sofaful.user.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.model.Promotion;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

//fragment_buying_tip
public class BuyingTipFragment extends Fragment {

    AppGuideActivity activity;

    FrameLayout entireLayout;
    TextView moreTextView;
    LinearLayout fairGuideLayout;
    RecyclerView recyclerView;
    BuyingTipRecyclerAdapter adapter;

    ArrayList<Promotion> promotions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an AppGuideActivity; the loader calls
        // depend on this reference.
        activity = (AppGuideActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buying_tip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shown before the query starts and dismissed in onDataChange or onCancelled.
        activity.showLoading();
        // initView also starts the database query through setRecyclerView, so the loader is
        // already up when the callback can dismiss it.
        initView(view);
    }

    private void initView(View view) {
        moreTextView = (TextView)view.findViewById(R.id.buying_tip_more_textview);
        fairGuideLayout = (LinearLayout)view.findViewById(R.id.buying_tip_fair_trade_guide_layout);
        entireLayout = (FrameLayout)view.findViewById(R.id.buying_tip_main_layout);
        recyclerView = (RecyclerView)view.findViewById(R.id.buying_tip_recyclerview);
        setRecyclerView();
        setLayoutColorFilter();

        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "code" extra is passed, so FairTradeGuideActivity uses its default of 1 and
                // shows guide1.
                Intent intent = new Intent(getActivity(), FairTradeGuideActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setLayoutColorFilter() {
        // MULTIPLY with rgb(175, 175, 175) scales each colour channel by 175/255, about 0.69,
        // which darkens the background.
        fairGuideLayout.getBackground().setColorFilter(Color.rgb(175, 175, 175), PorterDuff.Mode.MULTIPLY);
    }

    private void setRecyclerView() {
        promotions = new ArrayList<>();
        adapter = new BuyingTipRecyclerAdapter(getContext(), promotions);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // With nested scrolling off, the list does not scroll on its own and scrolls with its
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Left unfixed because rows are added after the adapter is attached, so the list's size
        // changes.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReference("AdvertiseMent").child("Promotion");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children are read in snapshot order, and only those that map to a Promotion with
                // part "팁" are kept; for example, children with parts "팁", "쿠폰", "팁" give two
                // rows.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Promotion promotion = snapshot.getValue(Promotion.class);
                    if (promotion != null && promotion.getPart().equals("팁")) {
                        Log.d("[has data]", "...");
                        promotions.add(promotion);
                    }
                }
                // The adapter is notified once, after every match has been added.
                activity.dismissLoading();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // When cancelled, the list stays empty and only the loader is cleared.
                Log.w("BuyingTipFragment", "Promotion query cancelled: " + databaseError.getMessage());
                activity.dismissLoading();
            }
        });
    }
}
