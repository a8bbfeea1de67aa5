/*
 * Holds four string maps of intro, sort, place and material tags, an optional price range, an
 * index and a name, and printData writes the map values to Android's debug log. The constructor
 * starts every map empty and leaves the prices and name null, so a fresh object can be filled
 * through the getters without null checks. Each getter hands out the live map, not a copy.
 */
package com.jalvafen.sofaful.user.model;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;

public class TempCategoryData implements Serializable {
    private HashMap<String, String> category_intro;
    private HashMap<String, String> category_sort;
    private HashMap<String, String> category_place;
    private HashMap<String, String> category_material;
    /**
     * Integer rather than int so that null, set by the constructor, can mean no price was chosen;
     * maxPrice works the same way.
     */
    private Integer minPrice;
    private Integer maxPrice;
    /**
     * The constructor does not set it, so it reads 0 until setIndex is called.
     */
    private int index;
    private String sf_name;

    public TempCategoryData() {
        category_intro = new HashMap<>();
        category_sort = new HashMap<>();
        category_place = new HashMap<>();
        category_material = new HashMap<>();
        minPrice = null;
        maxPrice = null;
        sf_name = null;
    }

    /**
     * Logs the index first, then the values of each non-empty map under that map's own tag, in
     * HashMap iteration order, which is not fixed. Keys are not printed. If a setter stored null
     * in a map field, the size() call here throws NullPointerException.
     */
    public void printData(){
        Log.d("[idx]", ""+this.index);
        if(category_intro.size()>0){
            for (String key : category_intro.keySet()) {
                Log.d("[intro]", category_intro.get(key));
            }
        }

        if(category_sort.size()>0){
            for (String key : category_sort.keySet()) {
                Log.d("[sort]", category_sort.get(key));
            }
        }

        if(category_place.size()>0){
            for (String key : category_place.keySet()) {
                Log.d("[place]", category_place.get(key));
            }
        }

        if(category_material.size()>0){
            for (String key : category_material.keySet()) {
                Log.d("[material]", category_material.get(key));
            }
        }
    }

    public HashMap<String, String> getCategory_intro() {
        return category_intro;
    }

    /**
     * Replaces the map reference outright, so passing null makes later getters return null and
     * printData fail.
     */
    public void setCategory_intro(HashMap<String, String> category_intro) {
        this.category_intro = category_intro;
    }

    public HashMap<String, String> getCategory_sort() {
        return category_sort;
    }

    public void setCategory_sort(HashMap<String, String> category_sort) {
        this.category_sort = category_sort;
    }

    public HashMap<String, String> getCategory_place() {
        return category_place;
    }

    public void setCategory_place(HashMap<String, String> category_place) {
        this.category_place = category_place;
    }

    public HashMap<String, String> getCategory_material() {
        return category_material;
    }

    public void setCategory_material(HashMap<String, String> category_material) {
        this.category_material = category_material;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public String getSf_name() {
        return sf_name;
    }

    public void setSf_name(String sf_name) {
        this.sf_name = sf_name;
    }

}
