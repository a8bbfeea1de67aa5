package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

/**
 * A leather (or other material) title with its price range, stored as text in won. The Firebase
 * keys are title, minprice and maxprice.
 */
public class Pair3 implements Serializable {
    private String title;
    private String minprice;
    private String maxprice;

    public Pair3() {
    }

    public Pair3(String title, String minprice, String maxprice) {
        this.title = title;
        this.minprice = minprice;
        this.maxprice = maxprice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    public String getMaxprice() {
        return maxprice;
    }

    public void setMaxprice(String maxprice) {
        this.maxprice = maxprice;
    }
}
