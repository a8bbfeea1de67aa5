/*
 * One price row for MyAdapter: a label, a minimum price and a maximum price.
 */
package com.jalvafen.sofaful.user;

class MyData {

    public String text;
    public String minprice;
    public String maxprice;

    public MyData(String text, String minprice, String maxprice){
        this.text = text;
        this.minprice = minprice;
        this.maxprice = maxprice;
    }
}
