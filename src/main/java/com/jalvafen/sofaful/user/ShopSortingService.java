package com.jalvafen.sofaful.user;

import java.util.Comparator;

/**
 * Highest service rating first. On equal service a shop registered for "both" goes after one that
 * is not, as in Sorting's "estimate" order; shops still equal keep their order.
 */
class ShopSortingService implements Comparator<ShopData> {
    @Override
    public int compare(ShopData a, ShopData b) {
        int result = b.matchingShopData.service.compareTo(a.matchingShopData.service);
        if (result != 0)
            return result;
        return Boolean.compare(a.sellerData.getCategoryData().getRegister_item().equals("both"),
                b.sellerData.getCategoryData().getRegister_item().equals("both"));
    }
}
