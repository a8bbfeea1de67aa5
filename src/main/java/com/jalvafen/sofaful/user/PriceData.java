/*
 * Holds one row for PriceAdapter: a leather name and its lowest and highest price as unformatted
 * strings.
 */
package com.jalvafen.sofaful.user;

class PriceData {
    public PriceData(String leather,String min_price,String max_price)
    {
        this.leather = leather;
        this.min_price=min_price;
        this.max_price=max_price;
    }

    public String leather;
    public String min_price;
    public String max_price;

}
