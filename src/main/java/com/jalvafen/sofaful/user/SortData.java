/*
 * Holds one shop's ranking keys (a priority, a total score, the sort mode and three measured
 * values) together with the shop's SellerData. All are set once in the constructor and, having no
 * setters, are only read back through the getters.
 */
package com.jalvafen.sofaful.user;

import com.jalvafen.sofaful.user.model.SellerData;

/**
 * The keys Sorting orders shops by. division is "distance", "price" or "estimate".
 */
class SortData {
    /**
     * Boxed Integer and Doubles, so a caller may pass null for any key, and each getter returns
     * that same boxed object.
     */
    private Integer priority;
    private Double total;
    private String division;
    private Double distance;
    private Double price;
    private Double service;
    private SellerData sellerData;

    public SortData(Integer priority, Double total, String division, Double distance, Double price, Double service, SellerData sellerData) {
        this.priority = priority;
        this.total = total;
        this.division = division;
        this.distance = distance;
        this.price = price;
        this.service = service;
        this.sellerData = sellerData;
    }

    public Integer getPriority() {
        return priority;
    }

    public Double getTotal() {
        return total;
    }

    public String getDivision() {
        return division;
    }

    public Double getDistance() {
        return distance;
    }

    public Double getPrice() {
        return price;
    }

    public Double getService() {
        return service;
    }

    public SellerData getSellerData() {
        return sellerData;
    }
}
