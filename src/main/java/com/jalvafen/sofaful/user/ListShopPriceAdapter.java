/*
 * Lists material names beside prices, showing each price with comma thousands separators from
 * changePrice and a trailing tilde. Both lists are read by the same position, and getItemCount
 * takes the price list's size, so titleDataset must be at least as long.
 */
package com.jalvafen.sofaful.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ListShopPriceAdapter extends RecyclerView.Adapter<ListShopPriceAdapter.ViewHolder> {

    public ArrayList<String> priceDataset;
    public ArrayList<String> titleDataset;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_material;
        public TextView tv_price;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_material = (TextView) itemView.findViewById(R.id.tv_material); // 뷰 재활용을 위한 코드
            tv_price = (TextView) itemView.findViewById(R.id.tv_price); // 뷰 재활용을 위한 코드

        }
    }

    public ListShopPriceAdapter(ArrayList<String> titleDataset, ArrayList<String> priceDataset) {
        this.titleDataset = titleDataset;
        this.priceDataset = priceDataset;
    }

    @Override
    public ListShopPriceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_shop_price, parent, false);

        ListShopPriceAdapter.ViewHolder vh = new ListShopPriceAdapter.ViewHolder(v);

        return vh;
    }// 레이아웃을 만들어서 Holder에 저장

    @Override
    public void onBindViewHolder(ListShopPriceAdapter.ViewHolder holder, int position) {

        holder.tv_material.setText(titleDataset.get(position));
        // Example: the price "25000" is shown as " 25,000~".
        holder.tv_price.setText(" " + changePrice(priceDataset.get(position)) +"~");

    }

    @Override
    public int getItemCount() {
        return priceDataset.size();
    }

    /**
     * Walks the string from its end, putting a comma before every fourth character read, then
     * reverses the result. Example: "1234567" builds "765,432,1" and returns "1,234,567"; "123"
     * comes back unchanged and "" gives "". Every character is treated as a digit.
     */
    public String changePrice(String oriprice){
        String newprice1 = "";
        String newprice2 = "";
        int smNum = 0;
        for(int i = oriprice.length()-1; i >= 0; i--){
            if(smNum == 3){
                newprice1 = newprice1 + ",";
                newprice1 = newprice1 + oriprice.charAt(i);
                smNum = 1;
            }else{
                newprice1 = newprice1 + oriprice.charAt(i);
                smNum++;
            }
        }

        for(int i = newprice1.length()-1; i>= 0; i--){
            newprice2 = newprice2 + newprice1.charAt(i);
        }

        return newprice2;
    }
}
