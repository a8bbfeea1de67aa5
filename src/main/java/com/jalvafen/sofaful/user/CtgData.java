/*
 * Holds a text label paired with an integer image value.
 */
package com.jalvafen.sofaful.user;

class CtgData {
    public String txt;
    public int img;

    public CtgData(String txt, int img){
        this.txt = txt;
        this.img = img;
    }
}
