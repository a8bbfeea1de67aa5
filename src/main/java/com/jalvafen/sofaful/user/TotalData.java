/*
 * Plain holder pairing a Double total with two int keys, all public fields.
 */
package com.jalvafen.sofaful.user;

class TotalData {
    public Double total;
    public int shop_key;
    public int index_sort_compare;
    public TotalData(Double total, int shop_key, int index_sort_compare){
        this.total = total;
        this.shop_key = shop_key;
        this.index_sort_compare = index_sort_compare;
    }
}
