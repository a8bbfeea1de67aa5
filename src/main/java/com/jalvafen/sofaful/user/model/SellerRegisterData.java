/*
 * Holds a seller's basic registration: license name and number, representative and shop names,
 * phone numbers, the shop address with optional latitude and longitude, address detail and
 * latest-address strings, an agreement flag, a showroom flag, a license image record and a pd_new
 * flag. The no-argument constructor leaves all references null and flags false, while the int
 * constructor builds a blank record ready for filling.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

public class SellerRegisterData implements Serializable {
    public boolean isNew;
    private String license_name;
    private String license_number;
    private String representation_name;
    private String shop_name;
    private String mobile_phone;
    private String telephone;
    private String shop_address;

    /**
     * Boxed Doubles that neither constructor sets, so they stay null until set and callers must
     * check before unboxing.
     */
    private Double shop_latitude;
    private Double shop_longitude;

    /**
     * These three address strings are public fields without accessors; the int constructor sets
     * them to empty strings along with the private ones.
     */
    public String shop_address_detail;
    public String latest_address;
    public String latest_address_detail;

    private boolean check_agree;
    private boolean showroom;

    private seller_ImageData license_data;

    /**
     * Neither constructor sets it, so it starts false under both.
     */
    private boolean pd_new;

    public SellerRegisterData() {
    }

    /**
     * The argument is unused. Every string starts empty, both flags false, and a blank
     * seller_ImageData is created for the license; the coordinates and pd_new are not touched, so
     * they keep null and false.
     */
    public SellerRegisterData(int temp) {
        isNew = true;
        license_name = "";
        license_number = "";
        representation_name = "";
        shop_name = "";
        mobile_phone = "";
        telephone = "";
        shop_address = "";
        shop_address_detail = "";
        latest_address = "";
        latest_address_detail = "";
        check_agree = false;
        showroom = false;
        license_data = new seller_ImageData();

    }

    public String getLicense_name() {
        return license_name;
    }

    public void setLicense_name(String license_name) {
        this.license_name = license_name;
    }

    public String getLicense_number() {
        return license_number;
    }

    public void setLicense_number(String license_number) {
        this.license_number = license_number;
    }

    public String getRepresentation_name() {
        return representation_name;
    }

    public void setRepresentation_name(String representation_name) {
        this.representation_name = representation_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public boolean isCheck_agree() {
        return check_agree;
    }

    public void setCheck_agree(boolean check_agree) {
        this.check_agree = check_agree;
    }

    public boolean isShowroom() {
        return showroom;
    }

    public void setShowroom(boolean showroom) {
        this.showroom = showroom;
    }

    public seller_ImageData getLicense_data() {
        return license_data;
    }

    public void setLicense_data(seller_ImageData license_data) {
        this.license_data = license_data;
    }

    public boolean isPd_new() {
        return pd_new;
    }

    public void setPd_new(boolean pd_new) {
        this.pd_new = pd_new;
    }

    public Double getShop_latitude() {
        return shop_latitude;
    }

    public void setShop_latitude(Double shop_latitude) {
        this.shop_latitude = shop_latitude;
    }

    public Double getShop_longitude() {
        return shop_longitude;
    }

    public void setShop_longitude(Double shop_longitude) {
        this.shop_longitude = shop_longitude;
    }
}
