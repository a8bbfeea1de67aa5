package com.jalvafen.sofaful.user;

import android.content.Context;

import java.util.ArrayList;

/**
 * The shop detail banner: one page per image URL, as Referral_Pager_Adapter shows them.
 */
public class ShopDetailBannerAdapter extends Referral_Pager_Adapter {
    public ShopDetailBannerAdapter(ArrayList<String> imageUrls, Context context) {
        super(imageUrls, true);
    }
}
