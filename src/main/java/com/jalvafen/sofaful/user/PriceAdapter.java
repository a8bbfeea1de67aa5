/*
 * Shows a list of PriceData rows in a RecyclerView, one shop_price_itemview per entry, with a
 * leather name and a minimum and maximum price. onCreateViewHolder inflates the row, and the
 * ViewHolder caches its three TextViews. onBindViewHolder then fills those views from the entry at
 * the given position, passing both prices through changePrice to add thousands separators.
 */
package com.jalvafen.sofaful.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.ViewHolder>{
    public static class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Bound to the nametxt view, and it shows the leather name rather than a price.
         */
        public TextView price_txt;
        public TextView minprice_txt;
        public TextView maxprice_txt;
        public ViewHolder(View v){
            super(v);
            price_txt = (TextView) v.findViewById(R.id.nametxt);
            minprice_txt = (TextView)v.findViewById(R.id.minprice);
            maxprice_txt = (TextView)v.findViewById(R.id.maxprice);

        }
    }
    /**
     * The list is kept as passed, so later changes to it appear only after the adapter is
     * notified.
     */
    public PriceAdapter(ArrayList<PriceData> data){
        PriceDataset=data;
    }

    public ArrayList<PriceData> PriceDataset;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        /*set data*/
        holder.price_txt.setText(PriceDataset.get(position).leather);
        holder.maxprice_txt.setText(changePrice(PriceDataset.get(position).max_price));
        holder.minprice_txt.setText(changePrice(PriceDataset.get(position).min_price));

    }



    /**
     * Reads the digits from the end, puts a comma before every fourth one, and then reverses the
     * result; e.g. "1234567" builds "765,432,1" and returns "1,234,567", "123" gets no comma, and
     * "" returns "".
     */
    public String changePrice(String prc) { //입력될 Data를 형식에 맞춰서 바꾼다

        String str1 = "";
        String result = ""; //최종 결과 값
        char[] rev_p; //price를 역으로 뒤집을 배열

        int pnum = 0;

        for(int i=prc.length()-1; i>=0; i--) { //price를 역순으로 다시 배치
            if (pnum == 3) {
                str1 += ",";
                pnum = 0;
            }

            str1 += prc.charAt(i);
            pnum++;

        }


        pnum=0;

        rev_p = new char[str1.length()]; //뒤집혀진 price를 받을 배열

        for(int i=str1.length()-1; i>=0; i--) { //정상적인 순서로 다시 복구
            rev_p[pnum] = str1.charAt(i);
            result += rev_p[pnum];
            pnum++;
        }

        return result;

    }
    @Override
    public int getItemCount() {
        return PriceDataset.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public PriceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_price_itemview, parent, false);
        return new ViewHolder(v);
    }

}
