/*
 * Describes one product photo: its file name and URI, type and sort labels, a product name, a
 * minimum and a maximum price, a map of detail selections keyed by string, and its written time
 * kept as a string. Every field except the detail map starts null; the map starts empty, so
 * callers can put entries into it at once.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PdImageData implements Serializable {
    private String pd_img_name = null;
    private String pd_img_uri = null;
    private String pd_type = null;
    private String pd_sort = null;
    /**
     * Prices are boxed Integers that stay null until set, so code unboxing them must check for
     * null first.
     */
    private Integer pd_maxprice = null;
    private Integer pd_minprice = null;
    private String pd_name = null;
    private Map<String, String> checkbox_pd_details = new HashMap<>();
    private String written_time = null;

    public String getPd_img_name() {
        return pd_img_name;
    }

    public void setPd_img_name(String pd_img_name) {
        this.pd_img_name = pd_img_name;
    }

    public String getPd_img_uri() {
        return pd_img_uri;
    }

    public void setPd_img_uri(String pd_img_uri) {
        this.pd_img_uri = pd_img_uri;
    }

    public String getPd_type() {
        return pd_type;
    }

    public void setPd_type(String pd_type) {
        this.pd_type = pd_type;
    }

    public String getPd_sort() {
        return pd_sort;
    }

    public void setPd_sort(String pd_sort) {
        this.pd_sort = pd_sort;
    }

    public Map<String, String> getCheckbox_pd_details() {
        return checkbox_pd_details;
    }

    public void setCheckbox_pd_details(Map<String, String> checkbox_pd_details) {
        this.checkbox_pd_details = checkbox_pd_details;
    }

    public String getWritten_time() {
        return written_time;
    }

    public void setWritten_time(String written_time) {
        this.written_time = written_time;
    }

    /**
     * The accessors are named Pd_min_price and Pd_max_price while the fields are pd_minprice and
     * pd_maxprice, so any tool that maps properties from getter and setter names sees them under
     * the underscored names, not the field names.
     */
    public Integer getPd_min_price() {
        return pd_minprice;
    }

    public void setPd_min_price(Integer pd_minprice) {
        this.pd_minprice = pd_minprice;
    }

    public Integer getPd_max_price() {
        return pd_maxprice;
    }

    public void setPd_max_price(Integer pd_maxprice) {
        this.pd_maxprice = pd_maxprice;
    }

    public String getPd_name() {
        return pd_name;
    }

    public void setPd_name(String pd_name) {
        this.pd_name = pd_name;
    }

}
