/*
 * Holds one client estimate request and its progress: the client UID, the chosen item and option
 * indices, price entries, the address, how matched shops are ordered, the matched shops, attached
 * images, and, once closed, a finishing reason plus the shop estimates and final estimate item.
 * Every reference field starts non-null, mostly as empty strings and empty lists, so a new
 * instance can be read without null checks. The finish state, address detail and timestamp are
 * public fields; the rest go through getters and setters.
 */
package com.jalvafen.sofaful.user.model;

import com.jalvafen.sofaful.user.EstimateItem;

import java.io.Serializable;
import java.util.ArrayList;

/*
견적 정보 DB Object
 */
public class ReferralData implements Serializable {
    public String reasonFinish = "";
    public boolean isFinish = false;
    public ArrayList<ShopEstimateData> finished_shop_dataset;
    public EstimateItem finished_estimatItem;

    private String clientUID = "";
    /**
     * Despite the key in its name, this holds full MatchingShopData entries, each with a shop key,
     * its price, distance and service values and estimate and delete flags.
     */
    private ArrayList<MatchingShopData> matchingShopKey = new ArrayList<>();
    private ArrayList<seller_ImageData> imageDataset = new ArrayList<>();

    private String register_item = "";
    /**
     * A single int here, whereas CategoryRegisterData keeps a list under the same name.
     */
    private int checkbox_category1 = 0;
    private int place = 0;
    /**
     * Starts at 4, not 0 like the other option indices, so an untouched request carries size
     * option 4.
     */
    private int size_category = 4;
    private int material = 0; //0 : 가죽(국산소가죽)
    private int design = 0;//0:스탠다드
    private ArrayList<Integer> checkbox_category4 = new ArrayList<>();
    /**
     * Both price entries start as Pair3 built from three empty strings rather than null, so
     * callers can read them before any price is chosen.
     */
    private Pair3 sell_price = new Pair3("", "", "");
    private Pair3 repair_price = new Pair3("", "", "");
    private Pair2 unit_price = new Pair2("", 0);
    private String address = "";
    public String address_detail = "";
    private String matching_order = "price";//가격순
    private int matching_distance_order = 0;
    public WrittenTime writtenTime = new WrittenTime();

    /**
     * Field initializers run first; the constructor then creates the two finish fields, so a new
     * request already has an empty shop list and a blank EstimateItem.
     */
    public ReferralData() {
        finished_shop_dataset = new ArrayList<>();
        finished_estimatItem = new EstimateItem();

    }

    public String getClientUID() {
        return clientUID;
    }

    public void setClientUID(String clientUID) {
        this.clientUID = clientUID;
    }


    public ArrayList<MatchingShopData> getMatchingShopKey() {
        return matchingShopKey;
    }

    public void setMatchingShopKey(ArrayList<MatchingShopData> matchingShopKey) {
        this.matchingShopKey = matchingShopKey;
    }

    public ArrayList<seller_ImageData> getImageDataset() {
        return imageDataset;
    }

    public void setImageDataset(ArrayList<seller_ImageData> imageDataset) {
        this.imageDataset = imageDataset;
    }

    public String getRegister_item() {
        return register_item;
    }

    public void setRegister_item(String register_item) {
        this.register_item = register_item;
    }

    public int getCheckbox_category1() {
        return checkbox_category1;
    }

    public void setCheckbox_category1(int checkbox_category1) {
        this.checkbox_category1 = checkbox_category1;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public int getSize_category() {
        return size_category;
    }

    public void setSize_category(int size_category) {
        this.size_category = size_category;
    }

    public int getMaterial() {
        return material;
    }

    public void setMaterial(int material) {
        this.material = material;
    }

    public int getDesign() {
        return design;
    }

    public void setDesign(int design) {
        this.design = design;
    }

    public ArrayList<Integer> getCheckbox_category4() {
        return checkbox_category4;
    }

    public void setCheckbox_category4(ArrayList<Integer> checkbox_category4) {
        this.checkbox_category4 = checkbox_category4;
    }

    public Pair3 getSell_price() {
        return sell_price;
    }

    public void setSell_price(Pair3 sell_price) {
        this.sell_price = sell_price;
    }

    public Pair3 getRepair_price() {
        return repair_price;
    }

    public void setRepair_price(Pair3 repair_price) {
        this.repair_price = repair_price;
    }

    public Pair2 getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(Pair2 unit_price) {
        this.unit_price = unit_price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMatching_order() {
        return matching_order;
    }

    public void setMatching_order(String matching_order) {
        this.matching_order = matching_order;
    }

    public int getMatching_distance_order() {
        return matching_distance_order;
    }

    public void setMatching_distance_order(int matching_distance_order) {
        this.matching_distance_order = matching_distance_order;
    }
}
