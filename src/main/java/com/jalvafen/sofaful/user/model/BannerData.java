/*
 * Holds one banner record: its key, placement part, owning shop's key and name, text contents and
 * image URI, plus an optional attached seller record and a creation timestamp. The no-argument
 * constructor leaves every string null, while the six-argument one fills all of them.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

public class BannerData implements Serializable {
    private String BannerKey;
    private String Part;  //상단, 하단, 사이드
    public String shopkey;
    private String ShopName;
    private String Contents;
    private String ImageUri;

    /**
     * Starts null and no method in this class fills it, so readers must check it before use.
     */
    public SellerData sellerData = null;

    public WrittenTime writtenTime = new WrittenTime();

    public BannerData(){}
    /**
     * The key comes last in the parameter list yet is stored in BannerKey; all six parameters are
     * strings, so a swapped argument still compiles and lands in the wrong field.
     */
    public BannerData(String Part, String shopkey, String ShopName, String Contents, String ImageUri, String key) {

        this.Part = Part;
        this.shopkey = shopkey;
        this.ShopName = ShopName;
        this.Contents = Contents;
        this.ImageUri = ImageUri;
        this.BannerKey = key;
    }


    public String getBannerKey() {
        return BannerKey;
    }

    public void setBannerKey(String bannerKey) {
        BannerKey = bannerKey;
    }


    public String getPart() {
        return Part;
    }

    public void setPart(String part) {
        Part = part;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }


    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public String getImageUri() {
        return ImageUri;
    }

    public void setImageUri(String imageUri) {
        ImageUri = imageUri;
    }


}
