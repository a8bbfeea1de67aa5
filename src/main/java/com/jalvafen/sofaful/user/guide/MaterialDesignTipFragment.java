/*
 * Builds the material and design guide page. Eight buttons each open CategoryInformActivity with
 * their zero-based index, a header layout is tinted, and promotions whose part is "가이드" are listed
 * after one read of AdvertiseMent/Promotion. The host activity's loader is shown before the query
 * and dismissed in either callback. When no promotion matches, the recycler view gets no adapter
 * and stays empty.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvafen.sofaful.user.CategoryInformActivity;
import com.jalvafen.sofaful.user.R;
import com.jalvafen.sofaful.user.model.Promotion;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

//fragment_material_design_tip
public class MaterialDesignTipFragment extends Fragment{
    AppGuideActivity activity;
    LinearLayout[] designGuideButtons;
    LinearLayout designGuideLayout;
    private RecyclerView recyclerView;

    private ArrayList<Promotion> promotions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_material_design_tip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getData runs before initView finds the views; this works because the listener callback
        // is delivered asynchronously on the main thread, after onViewCreated has returned and
        // recyclerView is set.
        getData();
        initView(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if attached anywhere but AppGuideActivity; both getData and
        // initView use this reference.
        activity = (AppGuideActivity)context;
    }

    private void getData() {
        promotions = new ArrayList<>();
        activity.showLoading();

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReference("AdvertiseMent").child("Promotion");

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                activity.dismissLoading();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Promotion promotion = snapshot.getValue(Promotion.class);
                    // Each match is mapped again for the add; the first mapped object is used only
                    // for this test.
                    if (promotion.getPart().equals("가이드")) {
                        promotions.add(snapshot.getValue(Promotion.class));
                    }
                }

                if(promotions.size() > 0) {
                    setRecyclerView();
                    setRecyclerViewWithAdapter();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                activity.dismissLoading();
            }
        });
    }

    private void initView(View view) {
        designGuideLayout = (LinearLayout)view.findViewById(R.id.design_material_tip_design_guide_layout);
        recyclerView = (RecyclerView)view.findViewById(R.id.design_material_tip_recyclerview);
        // One slot for each of the eight buttons, indexed 0 to 7.
        designGuideButtons = new LinearLayout[8];
        for (int i = 1; i <= 8; i++) {
            // The id is looked up by name at run time; for example, i=3 resolves
            // "design_tip_button3" into slot 2. getIdentifier returns 0 for an unknown name, which
            // would make findViewById return null.
            designGuideButtons[i - 1] = (LinearLayout) view.findViewById(getResources().getIdentifier("design_tip_button" + i, "id", activity.getPackageName()));
            // A final copy of the index is needed because the anonymous listener cannot capture
            // the changing loop variable; for the third button it sends position 2.
            final int position = i - 1;
            designGuideButtons[i - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), CategoryInformActivity.class);
                    intent.putExtra("position", position);
                    view.getContext().startActivity(intent);
                }
            });
        }
        // MULTIPLY with rgb(125, 125, 125) scales each channel by 125/255, about 0.49, darkening
        // the header background more than the buying-tip card.
        designGuideLayout.getBackground().setColorFilter(Color.rgb(125, 125, 125), PorterDuff.Mode.MULTIPLY);
    }

    private void setRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void setRecyclerViewWithAdapter() {
        BuyingTipRecyclerAdapter adapter = new BuyingTipRecyclerAdapter(getContext(), promotions);
        recyclerView.setAdapter(adapter);
    }
}
