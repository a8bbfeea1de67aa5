package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

/**
 * A title with its unit price in won (the minimum price divided by the size). The Firebase keys
 * are title and unitprice.
 */
public class Pair2 implements Serializable {
    private String title;
    private int unitprice;

    public Pair2() {
    }

    public Pair2(String title, int unitprice) {
        this.title = title;
        this.unitprice = unitprice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(int unitprice) {
        this.unitprice = unitprice;
    }
}
