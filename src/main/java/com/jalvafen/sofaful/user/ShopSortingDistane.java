package com.jalvafen.sofaful.user;

import java.util.Comparator;

// Nearest shop first. Equal distances keep their order, as Collections.sort is stable.
class ShopSortingDistane implements Comparator<ShopData> {
    @Override
    public int compare(ShopData a, ShopData b) {
        return a.matchingShopData.distance.compareTo(b.matchingShopData.distance);
    }
}
