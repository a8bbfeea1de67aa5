/*
 * Serializable record of one user's name, contact, address, shop, notification, counter and popup
 * fields, all public. The full constructor copies the identity and preference values from its
 * arguments, sets the remaining strings to empty and the counts to zero. The empty constructor
 * leaves those fields at Java defaults. Fields with initializers are set in both cases.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;
import java.util.Date;

public class UserInformClass implements Serializable {

    public String name;
    public String ph_number;
    public String email;
    public String profile_uri;
    public String profile_name;
    public String nick_name;
    public int status;

    public String delivery_address;
    public String delivery_address_detail;
    public String latest_address;
    public String latest_address_detail;
    public String shop_key;
    public String shop_name;
    public int num_referral_day;

    public boolean recom_adv;
    /**
     * Filled from the constructor parameter matching_notification; the field keeps its own
     * spelling.
     */
    public boolean matching_nodification;
    public boolean event_alarm;

    public String way_login;

    public int num_ref_seen = 0;
    public int num_chat_seen = 0;
    public int num_alarm_seen = 0;

    /**
     * Initializers run before either constructor body, so both timestamps record the moment this
     * object was created until they are overwritten.
     */
    public WrittenTime last_login_time = new WrittenTime();
    public WrittenTime last_referral_time = new WrittenTime();

    public boolean isSeeFrontPopup = true;
    public boolean isSeeBackPopup = true;
    /**
     * Both popup dates start at creation time, and both popup flags start true.
     */
    public Date registerTime_frontPopup = new Date(System.currentTimeMillis());
    public Date registerTime_backPopup = new Date(System.currentTimeMillis());

    public UserInformClass(String name, String ph_number, String email, String profile_uri,
                           String nick_name, String delivery_address, boolean recom_adv,
                           boolean matching_notification, boolean event_alarm) {
        this.name = name;
        this.ph_number = ph_number;
        this.email = email;
        this.profile_uri = profile_uri;
        this.nick_name = nick_name;

        this.delivery_address = delivery_address;
        this.delivery_address_detail = "";
        this.latest_address = "";
        this.latest_address_detail = "";
        this.recom_adv = recom_adv;
        this.matching_nodification = matching_notification;
        this.event_alarm = event_alarm;

        this.shop_key = "";
        this.shop_name ="";

        this.way_login ="";
        this.profile_name = "";
        this.status = 0;
        this.num_referral_day = 0;
    }

    public UserInformClass() {
    }
}
