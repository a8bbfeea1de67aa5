/*
 * Holds a seller's category registration: a registered item name, several lists of selected
 * checkbox indices, place and size choices as ints, and lists of sell and repair categories and
 * unit prices as Pair3 and Pair2 entries. The two constructors give two starting states: the
 * no-argument one leaves every list null and isNew false, while the int one builds an empty, new
 * record. The getters hand out the stored lists themselves, so callers that add to them change
 * this object.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryRegisterData implements Serializable {
    public boolean isNew;
    private String register_item;
    private ArrayList<Integer> checkbox_category1;
    private int place;
    private ArrayList<Integer> checkbox_category2;
    private int size_category;
    private ArrayList<Integer> checkbox_category4;
    private ArrayList<Pair3> sell_category;
    private ArrayList<Pair3> repair_category;
    private ArrayList<Pair2> unit_sell_prices;
    private ArrayList<Pair2> unit_repair_prices;

    /**
     * Leaves all lists null and isNew false, so code reading a record built this way must handle
     * null lists until the setters run.
     */
    public CategoryRegisterData() {

    }

    /**
     * The int argument is never read; it only selects this overload, which marks the record new,
     * sets every list to an empty ArrayList, the item name to an empty string and both ints to 0.
     */
    public CategoryRegisterData(int temp) {
        isNew = true;
        register_item = "";
        checkbox_category1 = new ArrayList<>();
        place = 0;
        checkbox_category2 = new ArrayList<>();
        size_category = 0;
        checkbox_category4 = new ArrayList<>();
        sell_category = new ArrayList<>();
        repair_category = new ArrayList<>();
        unit_sell_prices = new ArrayList<>();
        unit_repair_prices = new ArrayList<>();
    }

    public String getRegister_item() {
        return register_item;
    }

    public void setRegister_item(String register_item) {
        this.register_item = register_item;
    }

    /**
     * Returns the stored list, not a copy; additions made through it are seen by every holder of
     * this object.
     */
    public ArrayList<Integer> getCheckbox_category1() {
        return checkbox_category1;
    }

    public void setCheckbox_category1(ArrayList<Integer> checkbox_category1) {
        this.checkbox_category1 = checkbox_category1;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public ArrayList<Integer> getCheckbox_category2() {
        return checkbox_category2;
    }

    public void setCheckbox_category2(ArrayList<Integer> checkbox_category2) {
        this.checkbox_category2 = checkbox_category2;
    }

    public int getSize_category() {
        return size_category;
    }

    public void setSize_category(int size_category) {
        this.size_category = size_category;
    }


    public ArrayList<Integer> getCheckbox_category4() {
        return checkbox_category4;
    }

    public void setCheckbox_category4(ArrayList<Integer> checkbox_category4) {
        this.checkbox_category4 = checkbox_category4;
    }

    public ArrayList<Pair3> getSell_category() {
        return sell_category;
    }

    public void setSell_category(ArrayList<Pair3> sell_category) {
        this.sell_category = sell_category;
    }

    public ArrayList<Pair3> getRepair_category() {
        return repair_category;
    }

    public void setRepair_category(ArrayList<Pair3> repair_category) {
        this.repair_category = repair_category;
    }

    public ArrayList<Pair2> getUnit_sell_prices() {
        return unit_sell_prices;
    }

    public void setUnit_sell_prices(ArrayList<Pair2> unit_sell_prices) {
        this.unit_sell_prices = unit_sell_prices;
    }

    public ArrayList<Pair2> getUnit_repair_prices() {
        return unit_repair_prices;
    }

    public void setUnit_repair_prices(ArrayList<Pair2> unit_repair_prices) {
        this.unit_repair_prices = unit_repair_prices;
    }
}
