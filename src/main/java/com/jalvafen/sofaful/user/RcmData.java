/*
 * Holds the values for one recommendation card: description, price text, name, an int title image
 * and a circle image string, all set by the constructor.
 */
package com.jalvafen.sofaful.user;

class RcmData {
    public RcmData(String description, String price, String name, int titleimg, String circleimg)
    {
        this.description=description;
        this.price=price;
        this.name=name;
        this.titleimg=titleimg;
        this.circleimg=circleimg;
    }
    public String description;
    public String price;
    public String name;
    public int titleimg;
    public String circleimg;
}
