package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.recyclerviewDataModel.ItemData;

import java.util.HashMap;

/**
 * Shares one item as a sofaful://item link. MainFrameActivity opens such a link in
 * ShopItemViewActivity, which lists the item's category filtered by node and scrolls to itemKey.
 */
public class ShareDialogFragment extends DialogFragment {

    public static ShareDialogFragment newInstance(int position, ItemData item) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_dialog, container, false);
        final ItemData item = (ItemData) getArguments().getSerializable("item");

        TextView tv_name = (TextView) view.findViewById(R.id.share_item_name);
        tv_name.setText(item.getShopName() + " - " + item.getProductName());

        Button btn_cancel = (Button) view.findViewById(R.id.share_cancel_btn);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btn_share = (Button) view.findViewById(R.id.share_send_btn);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, item.getShopName() + " - " + item.getProductName() + "\n" + getLink(item));
                startActivity(Intent.createChooser(intent, "공유하기"));
                dismiss();
            }
        });
        return view;
    }

    /**
     * The four pairs in the order MainFrameActivity splits them: category, subclass ("null" for a
     * sofa), node (one of the item's own tags, so the list keeps it) and itemKey (the item's name).
     */
    private static String getLink(ItemData item) {
        String category;
        HashMap<String, String> tags;
        if (item.getType() == ItemData.itemType.SOFA) {
            category = "소파";
            tags = item.getSofaSortTag();
        } else {
            category = item.getType() == ItemData.itemType.FURNITURE ? "가구" : "소품";
            tags = item.getTag();
        }
        String node = tags.values().iterator().next();
        return "sofaful://item?category=" + category + ",subclass=" + item.getSubclass() + ",node=" + node + ",itemKey=" + item.getName();
    }
}
