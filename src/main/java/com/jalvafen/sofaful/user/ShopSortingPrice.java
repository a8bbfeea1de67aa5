package com.jalvafen.sofaful.user;

import java.util.Comparator;

// Lowest quoted price first. Equal prices keep their order, as Collections.sort is stable.
class ShopSortingPrice implements Comparator<ShopData> {
    @Override
    public int compare(ShopData a, ShopData b) {
        return a.matchingShopData.price.compareTo(b.matchingShopData.price);
    }
}
