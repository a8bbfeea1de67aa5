/*
 * Holds a shop's image registration: lists of shop photos and product photo records, a title and
 * description, opening and closing times split into hour and minute ints, open days as a list of
 * integers, and parking as an int. The no-argument constructor leaves references null and numbers
 * zero, while the int constructor builds a new record with empty lists and strings.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageRegisterData implements Serializable {
    public boolean isNew;
    private ArrayList<seller_ImageData> img_url;//대표사진 url
    private String shop_title;
    private String shop_inform;
    private int start_hour;
    private int start_min;
    private int end_hour;
    private int end_min;
    private ArrayList<Integer> opendays;
    private int parking;
    private ArrayList<PdImageData> pd_img_url;

    public ImageRegisterData() {
    }

    /**
     * The argument is unused. Parking starts at 1 here but at 0 under the no-argument constructor,
     * so the two starting states also differ in that field.
     */
    public ImageRegisterData(int temp) {
        isNew = true;
        img_url = new ArrayList<seller_ImageData>();
        shop_title = "";
        shop_inform = "";
        // Opening and closing times both start at 0:00, so a new record reads as open from 0:00 to
        // 0:00 until real hours are set.
        start_hour = 0;
        start_min = 0;
        end_hour = 0;
        end_min = 0;
        opendays = new ArrayList<Integer>();
        parking = 1;
        pd_img_url = new ArrayList<PdImageData>();
    }

    public ArrayList<seller_ImageData> getImg_url() {
        return img_url;
    }

    public void setImg_url(ArrayList<seller_ImageData> img_url) {
        this.img_url = img_url;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public String getShop_inform() {
        return shop_inform;
    }

    public void setShop_inform(String shop_inform) {
        this.shop_inform = shop_inform;
    }

    public int getStart_hour() {
        return start_hour;
    }

    public void setStart_hour(int start_hour) {
        this.start_hour = start_hour;
    }

    public int getStart_min() {
        return start_min;
    }

    public void setStart_min(int start_min) {
        this.start_min = start_min;
    }

    public int getEnd_hour() {
        return end_hour;
    }

    public void setEnd_hour(int end_hour) {
        this.end_hour = end_hour;
    }

    public int getEnd_min() {
        return end_min;
    }

    public void setEnd_min(int end_min) {
        this.end_min = end_min;
    }

    public int getParking() {
        return parking;
    }

    public void setParking(int parking) {
        this.parking = parking;
    }

    public ArrayList<Integer> getOpendays() {
        return opendays;
    }

    public void setOpendays(ArrayList<Integer> opendays) {
        this.opendays = opendays;
    }

    public ArrayList<PdImageData> getPd_img_url() {
        return pd_img_url;
    }

    public void setPd_img_url(ArrayList<PdImageData> pd_img_url) {
        this.pd_img_url = pd_img_url;
    }
}
