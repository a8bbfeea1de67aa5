/*
 * Shows a shop's price ranges in up to two lists, one for selling and one for repair, built from
 * the category data held by the host activity. onCreateView inflates the layout and calls
 * InitPrIce, which reads register_item to decide which list containers to show. Each list walks
 * checkbox_category2, skips entries equal to 5, and reads the sell or repair category at the same
 * index, with getCategory turning its title into a longer label. The host must be a
 * BaseFrameActivity.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvafen.sofaful.user.model.CategoryRegisterData;

import java.util.ArrayList;

public class Shop_PriceFragment extends Fragment {
    private RecyclerView PriceRecycleView;
    private RecyclerView PriceRecycleView2;
    private RecyclerView.Adapter PriceAdapter;
    private RecyclerView.LayoutManager PriceManager;
    /**
     * Both datasets are built anew on each InitPrIce call, so a re-created view does not keep rows
     * from an earlier one.
     */
    private ArrayList<PriceData> PriceDataset;
    private RecyclerView.Adapter PriceAdapter2;
    private RecyclerView.LayoutManager PriceManager2;
    private ArrayList<PriceData> PriceDataset2;
    private Context context;
    private LinearLayout layout;
    private LinearLayout layout2;
    /**
     * Takes no arguments because every value shown is read from the host activity when the view is
     * created.
     */
    public static Shop_PriceFragment newInstance(){
        return new Shop_PriceFragment();
    }
    /**
     * Titles that match none of the five cases give an empty string, so such a row is still added
     * but with a blank label.
     */
    public String getCategory(String category){
        String str = "";
        switch (category){
            case "일반가죽": str = "일반 가죽 - 독고 가죽 또는 코팅 가죽 등";
                break;
            case "고급가죽": str = "고급 가죽 - 면피 등";
                break;
            case "최고급가죽": str = "최고급 가죽 - 통가죽 등";
                break;
            case "인조가죽": str = "인조 가죽 - PU 가죽 또는 합성 피혁 등";
                break;
            case "패브릭및기타": str = "패브릭 및 기타 - 샤무드 또는 코튼 소재 등";
                break;
        }
        return str;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_shop__price_fragment, container,false);
        Log.d("price onCreateView","called");
        context = view.getContext();
        InitPrIce(view);
        return view;
    }
    public void InitPrIce(View view) {
     layout = view.findViewById(R.id.layout_price_recycle);
     layout2 = view.findViewById(R.id.layout_price_recycle2);
     // The cast throws ClassCastException if the fragment is hosted by any other activity type.
     CategoryRegisterData data = ((BaseFrameActivity) getActivity()).SD.getCategoryData();
     // "both" passes this check and the repair check below, so both sections are filled; any other
     // value leaves both containers at their layout-file visibility.
     if(data.getRegister_item().equals("sell") || data.getRegister_item().equals("both")){
         layout.setVisibility(View.VISIBLE);
         PriceRecycleView = (RecyclerView) view.findViewById(R.id.price_recycle);
         PriceRecycleView.setHasFixedSize(true);
         // With nested scrolling off, the list scrolls together with its scrolling parent instead
         // of on its own.
         PriceRecycleView.setNestedScrollingEnabled(false);
         PriceManager = new LinearLayoutManager(getActivity());
         PriceRecycleView.setLayoutManager(PriceManager);
         PriceDataset = new ArrayList<>();

         // The index is shared between checkbox_category2 and sell_category, so sell_category must
         // be at least as long. Example: checkbox values [1, 5, 3] add rows for sell_category
         // entries 0 and 2.
         for (int i = 0; i < data.getCheckbox_category2().size(); i++) {
             if (data.getCheckbox_category2().get(i) == 5) {
                 continue;
             }
             else
             {
                 PriceDataset.add(new PriceData(getCategory(data.getSell_category().get(i).getTitle()), data.getSell_category().get(i).getMinprice(), data.getSell_category().get(i).getMaxprice()));
                System.out.println("판매가격 포지션 "+i+" "+data.getSell_category().get(i).getTitle()+" "+data.getSell_category().get(i).getMinprice()+" "+data.getSell_category().get(i).getMaxprice());
             }
         }
         PriceAdapter = new PriceAdapter(PriceDataset);
         PriceAdapter.setHasStableIds(true);
         PriceRecycleView.setAdapter(PriceAdapter);
         PriceAdapter.notifyDataSetChanged();
     }
     if(data.getRegister_item().equals("repair") || data.getRegister_item().equals("both")){
        layout2.setVisibility(View.VISIBLE);
        PriceRecycleView2 = (RecyclerView) view.findViewById(R.id.price_recycle2);
         PriceRecycleView2.setHasFixedSize(true);
         PriceRecycleView2.setNestedScrollingEnabled(false);
         PriceManager2 = new LinearLayoutManager(getActivity());
         PriceRecycleView2.setLayoutManager(PriceManager2);
         PriceDataset2 = new ArrayList<>();
         // Uses the same filter as the sell list, driven by checkbox_category2, so repair_category
         // must be at least that long too.
         for (int i = 0; i < data.getCheckbox_category2().size(); i++) {
             if (data.getCheckbox_category2().get(i) == 5) {
                 continue;
             }
             else
             {
                 PriceDataset2.add(new PriceData(getCategory(data.getRepair_category().get(i).getTitle()), data.getRepair_category().get(i).getMinprice(), data.getRepair_category().get(i).getMaxprice()));
             }
         }
         PriceAdapter2 = new PriceAdapter(PriceDataset2);
         PriceAdapter2.setHasStableIds(true);
         PriceRecycleView2.setAdapter(PriceAdapter2);
         PriceAdapter2.notifyDataSetChanged();
     }
     }
 }
