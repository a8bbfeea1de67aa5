/*
 * Holds one popup advertisement's shop key, shop name, text, image URI and registration time, and
 * is Serializable so PopUpActivity can receive it as an intent extra.
 */
package com.jalvafen.sofaful.user;

import java.io.Serializable;
import java.util.Date;

class PopupAdvData implements Serializable
{
    public Date registerTime;
    public String shopkey;
    public String shopname;
    public String text;
    public String imgUri;

    public PopupAdvData() {
    }

    /**
     * imgUri starts null, which makes PopUpActivity show the shop's first image instead.
     */
    public PopupAdvData(String _shopkey, String _shopname)
    {
        this.shopkey = _shopkey;
        this.shopname = _shopname;
        this.imgUri = null;
        this.registerTime = new Date(System.currentTimeMillis());
    }
}
