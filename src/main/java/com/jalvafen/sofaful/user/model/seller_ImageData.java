/*
 * Describes one seller image: its URI and name, a sofa name, four tag maps for intro, sort, place
 * and material, an optional price range, a WrittenTime and a default flag. Each constructor other
 * than the empty one sets only the fields for one kind of update, and every field it skips stays
 * null, including the maps. @PropertyName from the Firebase database library fixes the stored key
 * of the map fields and writtenTime, on both the field and its getter, so renaming a Java member
 * does not change that key.
 */
package com.jalvafen.sofaful.user.model;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;
import java.util.HashMap;

// firebase save properties을 설정해둠
public class seller_ImageData implements Serializable {
    /**
     * img_uri and img_name are set by every constructor. No constructor sets sf_name, so it stays
     * null until setSf_name is called.
     */
    private String img_uri;
    private String img_name;
    private String sf_name;

    @PropertyName("checkbox_intro")
    private HashMap<String, String> checkbox_intro; // intro type key
    @PropertyName("checkbox_sort")
    private HashMap<String, String> checkbox_sort; // category_types
    @PropertyName("checkbox_place")
    private HashMap<String, String> checkbox_place; // place_type key
    @PropertyName("checkbox_material")
    private HashMap<String, String> checkbox_material; // material type
    /**
     * Declared max before min, but every constructor that takes prices takes the minimum first.
     */
    private Integer sf_maxprice;
    private Integer sf_minprice;
    @PropertyName("writtenTime")
    private WrittenTime writtenTime;
    private Boolean img_default;

    /**
     * The only constructor that starts the four maps as empty HashMaps rather than null, so code
     * reading tags from an object built any other way must expect null maps.
     */
    public seller_ImageData (){
        img_uri = "";
        img_name = "";
        checkbox_intro = new HashMap<String, String>();
        checkbox_sort = new HashMap<String, String>();
        checkbox_place = new HashMap<String, String>();
        checkbox_material = new HashMap<String, String>();
        sf_maxprice = null;
        sf_minprice = null;
        writtenTime = null;
        img_default = null;
    }
    /**
     * Leaves all four maps, both prices and writtenTime null.
     */
    public seller_ImageData(String img_uri, String img_name) {
        this.img_uri = img_uri;
        this.img_name = img_name;
        this.img_default = null;
    }

    // sofa intro 태그만 업데이트
    public seller_ImageData(String img_uri, String img_name, HashMap<String, String> checkbox_intro) {
        // Stores the caller's map itself, so later edits to that map show through here.
        this.img_uri = img_uri;
        this.img_name = img_name;
        this.checkbox_intro = checkbox_intro;
        this.img_default = null;
    }
    // sofa intro, price min/max 업데이트
    public seller_ImageData(String img_uri, String img_name, HashMap<String, String> checkbox_intro,
                            Integer sf_minprice, Integer sf_maxprice) {
        // For example, passing 100 and 300 as the last two arguments sets sf_minprice to 100 and
        // sf_maxprice to 300; the sort, place and material maps stay null.
        this.img_uri = img_uri;
        this.img_name = img_name;
        this.checkbox_intro = checkbox_intro;
        this.sf_minprice = sf_minprice;
        this.sf_maxprice = sf_maxprice;
        this.img_default = null;
    }
    // sofa sort, place, material 업데이트
    public seller_ImageData(String img_uri, String img_name, HashMap<String, String> checkbox_sort,
                            HashMap<String, String> checkbox_place, HashMap<String, String> checkbox_material) {
        // The intro map and both prices stay null.
        this.img_uri = img_uri;
        this.img_name = img_name;
        this.checkbox_sort = checkbox_sort;
        this.checkbox_place = checkbox_place;
        this.checkbox_material = checkbox_material;
        this.img_default = null;
    }
    // sofa sort, place, material, price min/max 업데이트
    public seller_ImageData(String img_uri, String img_name, HashMap<String, String> checkbox_sort,
                            HashMap<String, String> checkbox_place, HashMap<String, String> checkbox_material,
                            Integer sf_minprice, Integer sf_maxprice) {
        // Only the intro map, sf_name and writtenTime are left null here.
        this.img_uri = img_uri;
        this.img_name = img_name;
        this.checkbox_sort = checkbox_sort;
        this.checkbox_place = checkbox_place;
        this.checkbox_material = checkbox_material;
        this.sf_minprice = sf_minprice;
        this.sf_maxprice = sf_maxprice;
        this.img_default = null;
    }

    public String getImg_uri() { return img_uri; }
    public void setImg_uri(String img_uri) { this.img_uri = img_uri; }

    public String getImg_name() { return img_name; }
    public void setImg_name(String img_name) { this.img_name = img_name; }


    /**
     * Carries the same key as the field, so the getter and the field map to one database key.
     */
    @PropertyName("checkbox_intro")
    public HashMap<String, String> getCheckbox_intro() { return checkbox_intro; }

    public void setCheckbox_intro(HashMap<String, String> checkbox_intro) { this.checkbox_intro = checkbox_intro; }


    @PropertyName("checkbox_sort")
    public HashMap<String, String> getCheckbox_sort() { return checkbox_sort; }
    public void setCheckbox_sort(HashMap<String, String> checkbox_sort) { this.checkbox_sort = checkbox_sort; }

    @PropertyName("checkbox_place")
    public HashMap<String, String> getCheckbox_place() { return checkbox_place; }
    public void setCheckbox_place(HashMap<String, String> checkbox_place) { this.checkbox_place = checkbox_place; }

    @PropertyName("checkbox_material")
    public HashMap<String, String> getCheckbox_material() { return checkbox_material; }
    public void setCheckbox_material(HashMap<String, String> checkbox_material) { this.checkbox_material = checkbox_material; }


    public Integer getSf_minprice() { return sf_minprice; }
    public void setSf_minprice(Integer sf_minprice) { this.sf_minprice = sf_minprice; }

    public Integer getSf_maxprice() { return sf_maxprice; }
    public void setSf_maxprice(Integer sf_maxprice) { this.sf_maxprice = sf_maxprice; }

    public String getSf_name() {
        return sf_name;
    }

    public void setSf_name(String sf_name) {
        this.sf_name = sf_name;
    }

    /**
     * Null after every constructor, so it must be set before use, for instance with new
     * WrittenTime() for the current moment.
     */
    public WrittenTime getWrittenTime() { return writtenTime; }
    public void setWrittenTime(WrittenTime writtenTime) {this.writtenTime = writtenTime; }

    /**
     * Returns null unless setImg_default was called, because every constructor leaves it null; it
     * can therefore be true, false or unset.
     */
    public Boolean getImg_default() {
        return img_default;
    }

    public void setImg_default(Boolean img_default) {
        this.img_default = img_default;
    }
}
