/*
 * A serializable holder for one shop listing, filled through its setters and read through its
 * getters, with a natural order on writtenTime so that sorting a list of items puts the newest
 * first. uid and writtenTime have setters but no getters, and compareTo is the only code here that
 * reads writtenTime.
 */
package com.jalvafen.sofaful.user.model.recyclerviewDataModel;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One sofa photo or product of a shop, as listed by ShopItemViewActivity. Built in code from
 * SellerData, not read from Firebase. Prices are in won; sofaType is 0 both, 1 sell, 2 repair,
 * 3 withdrawn seller, or null.
 */
public class ItemData implements Serializable, Comparable<ItemData> {

    /**
     * The kinds of listing an item can be; type holds one of them, or null until setType is
     * called.
     */
    public enum itemType { SOFA, FURNITURE, PROP }

    private itemType type;
    private String shopAddress;
    private String shopDetailAddress;
    private String shopKey;
    private String uri;
    private String mainImageUri;
    private String shopName;
    private String productName;
    private String name;
    private String uid;
    private String subclass;
    private String writtenTime;
    /**
     * The getters hand out the stored map itself, not a copy, so a caller that edits a returned
     * tag map changes this item.
     */
    private HashMap<String, String> sofaSortTag;
    private HashMap<String, String> sofaMaterialTag;
    private HashMap<String, String> sofaPlaceTag;
    private HashMap<String, String> tag;
    /**
     * The numbers are boxed so that an unset value stays null; code that unboxes them, such as
     * Utils.getPrice given a null minPrice, then throws NullPointerException.
     */
    private Integer reviewNum;
    private Double score;
    private Integer minPrice;
    private Integer maxPrice;
    private Integer sofaType;

    /**
     * Newest first. writtenTime is "yyyy-MM-dd HH:mm:ss", whose text order is its time order; an
     * item without one goes last.
     */
    @Override
    public int compareTo(@NonNull ItemData o) {
        // When one side or both lack a time: a null on this side alone gives 1 - 0 = 1 and puts
        // this item after the other, a null on the other side alone gives 0 - 1 = -1, and two
        // nulls give 0.
        if (writtenTime == null || o.writtenTime == null)
            return (writtenTime == null ? 1 : 0) - (o.writtenTime == null ? 1 : 0);
        // The operands are reversed to sort newest first: if this item was written later, its text
        // is greater, so o.writtenTime.compareTo(writtenTime) is negative and this item comes
        // first.
        return o.writtenTime.compareTo(writtenTime);
    }

    public itemType getType() {
        return type;
    }

    public void setType(itemType type) {
        this.type = type;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopDetailAddress() {
        return shopDetailAddress;
    }

    public void setShopDetailAddress(String shopDetailAddress) {
        this.shopDetailAddress = shopDetailAddress;
    }

    public String getShopKey() {
        return shopKey;
    }

    public void setShopKey(String shopKey) {
        this.shopKey = shopKey;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMainImageUri() {
        return mainImageUri;
    }

    public void setMainImageUri(String mainImageUri) {
        this.mainImageUri = mainImageUri;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSubclass() {
        return subclass;
    }

    public void setSubclass(String subclass) {
        this.subclass = subclass;
    }

    /**
     * Keep the "yyyy-MM-dd HH:mm:ss" form, for instance from Utils.getWrittenTime with that
     * pattern; its zero-padded fields are what make text order match time order, and another form
     * would sort wrongly.
     */
    public void setWrittenTime(String writtenTime) {
        this.writtenTime = writtenTime;
    }

    public HashMap<String, String> getSofaSortTag() {
        return sofaSortTag;
    }

    public void setSofaSortTag(HashMap<String, String> sofaSortTag) {
        this.sofaSortTag = sofaSortTag;
    }

    public HashMap<String, String> getSofaMaterialTag() {
        return sofaMaterialTag;
    }

    public void setSofaMaterialTag(HashMap<String, String> sofaMaterialTag) {
        this.sofaMaterialTag = sofaMaterialTag;
    }

    public HashMap<String, String> getSofaPlaceTag() {
        return sofaPlaceTag;
    }

    public void setSofaPlaceTag(HashMap<String, String> sofaPlaceTag) {
        this.sofaPlaceTag = sofaPlaceTag;
    }

    public HashMap<String, String> getTag() {
        return tag;
    }

    public void setTag(HashMap<String, String> tag) {
        this.tag = tag;
    }

    public Integer getReviewNum() {
        return reviewNum;
    }

    public void setReviewNum(Integer reviewNum) {
        this.reviewNum = reviewNum;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    public Integer getSofaType() {
        return sofaType;
    }

    public void setSofaType(Integer sofaType) {
        this.sofaType = sofaType;
    }
}
