package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

/*
추천 업체 정보 DB Object
 */
public class RecomShopData implements Serializable {
    /**
     * Only keys and the name are held directly; seller starts null.
     */
    public String recomkey;
    public String shopkey;
    public String shopname;
    public SellerData seller = null;
}
