/*
 * Shows each CtgData entry as a row from the categoryview layout, with its image resource and
 * text. Tapping a row opens CategoryInformActivity with the row's position as the "position"
 * extra. The adapter keeps the list it was given, so the item count follows that list's current
 * size.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder>{
    private ArrayList<CtgData> CtgDataset;

    public CategoryAdapter(ArrayList<CtgData> ctgDataset){
        CtgDataset = ctgDataset;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView ctgImageView;
        public TextView ctgTextView;
        public View lastPadding;

        public ViewHolder(View v) {
            super(v);
            ctgImageView = v.findViewById(R.id.categoryimg);
            ctgTextView = v.findViewById(R.id.categorytxt);
            lastPadding = v.findViewById(R.id.lastpadding);
        }
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.categoryview,parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.ViewHolder holder, final int position) {
        holder.ctgImageView.setImageResource(CtgDataset.get(position).img);
        holder.ctgTextView.setText(CtgDataset.get(position).txt);
        // The listener captures the position at bind time and is replaced every time the row is
        // bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), CategoryInformActivity.class);
                    intent.putExtra("position", position);
                    v.getContext().startActivity(intent);
            }
        });
        // Rows are recycled, so the trailing padding view is shown for the last row and hidden for
        // every other row; setting only one branch would leave stale padding on reused rows.
        if (position == CtgDataset.size() - 1) {
            holder.lastPadding.setVisibility(View.VISIBLE);
        } else {
            holder.lastPadding.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return CtgDataset.size();
    }
}
