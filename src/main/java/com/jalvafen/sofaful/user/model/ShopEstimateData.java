/*
 * Pairs a matched shop's values with its seller record, plus talk and estimate flags; the
 * three-argument constructor sets everything except isTalk, which stays false.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

public class ShopEstimateData implements Serializable {
    public MatchingShopData matchingShopData;
    public SellerData shopdata;
    public boolean isTalk = false;
    public boolean isEstimated = false;

    public ShopEstimateData() {
    }

    public ShopEstimateData(MatchingShopData matchingShopData,
                            SellerData sellerdata,
                            boolean isEstimated) {
        this.matchingShopData = matchingShopData;
        this.shopdata = sellerdata;
        this.isEstimated = isEstimated;

    }

}
