/*
 * Shows labelled minimum and maximum price rows in a RecyclerView and records what is typed into
 * them. Each row's two number fields feed watchers that write the current text into minPriceset
 * and maxPriceset at the row's adapter position, and the getters hand those arrays to callers. A
 * code of 2 hides the row label, and isDetail turns the fields read-only.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.Utils.NumberTextWatcher;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private ArrayList<MyData> mDataset;
    private Context context;
    /**
     * 2 hides the label; any other value leaves it shown.
     */
    int code = 1;

    public boolean isDetail = false;

    /*필터 체크용*/
    String[] minPriceset;
    /**
     * Sized once from the dataset in the constructor and indexed by adapter position, so the list
     * must keep that size while the adapter is in use.
     */
    String[] maxPriceset;
    public String[] getMinPriceset(){
        return minPriceset;
    }

    public String[] getMaxPriceset() {
        return maxPriceset;
    }

    /**
     * Watchers are attached once per holder, not on each bind. They read getAdapterPosition at
     * each change, so a recycled holder writes to the slot of the row it currently shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView mTextView;
        public LinearLayout mlayout;
        public EditText minPrice;
        public EditText maxPrice;


        public ViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.mtextview);
            mlayout = v.findViewById(R.id.mlayout);
            minPrice = v.findViewById(R.id.min_price);
            maxPrice = v.findViewById(R.id.max_price);

            // Number-only keyboard; the text size is set here to 14 dp regardless of the layout.
            minPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
            minPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            maxPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
            maxPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

            minPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The raw text is stored first. The NumberTextWatcher added after this one
                    // then sets the formatted text, which fires this watcher again and stores it,
                    // so the stored values keep commas.
                    minPriceset[getAdapterPosition()] = s.toString();
                    System.out.println(getAdapterPosition());

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            minPrice.addTextChangedListener(new NumberTextWatcher(minPrice));

            maxPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Mirrors the minimum field: the NumberTextWatcher added after this one
                    // rewrites the text, and this watcher runs again and stores the rewritten
                    // text.
                    maxPriceset[getAdapterPosition()] = s.toString();

                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            maxPrice.addTextChangedListener(new NumberTextWatcher(maxPrice));
        }

    }



    public MyAdapter(Context context, ArrayList<MyData> myDataset, int code, boolean isDetail) {
        mDataset = myDataset;
        // Both arrays start with one slot per row, every slot null.
        minPriceset = new String[mDataset.size()];
        maxPriceset = new String[mDataset.size()];
        this.context = context;
        this.code = code;
        this.isDetail= isDetail;
    }

    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_category_item, parent, false);

        MyAdapter.ViewHolder vh = new MyAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
        holder.mTextView.setText(mDataset.get(position).text);
        // Fields are reset from MyData on every bind. Typed values go only into the arrays and
        // never back into MyData.
        holder.minPrice.setText(mDataset.get(position).minprice);
        holder.maxPrice.setText(mDataset.get(position).maxprice);

        // Code 2 hides the row title (mlayout); the price fields stay. isDetail makes them read-only.
        if (code == 2) {
            holder.mlayout.setVisibility(View.GONE);
        }

        if(isDetail){
            holder.minPrice.setEnabled(false);
            holder.maxPrice.setEnabled(false);
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


}
