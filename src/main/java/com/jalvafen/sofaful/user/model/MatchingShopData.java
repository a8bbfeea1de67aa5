/*
 * Links a shop key to price, distance and service values, with estimate and delete flags that both
 * start false.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

public class MatchingShopData implements Serializable {
    public String shopKey = "";
    /**
     * Boxed, so these stay null under the no-argument constructor and unboxing them then throws.
     */
    public Double price;
    public Double distance;
    public Double service;
    public boolean isEstimate = false;
    public boolean isDelete = false;

    public MatchingShopData() {
    }

    public MatchingShopData(String shopKey, double price, double distance, double service) {
        this.shopKey = shopKey;
        this.price = price;
        this.distance = distance;
        this.service = service;
    }

}
