/*
 * Serializable record of one push entry: title, text, image URL, code, write time, reference key
 * and referral data. referralData is always created, and only the three-argument constructor sets
 * writtenTime.
 */
package com.jalvafen.sofaful.user;

import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.WrittenTime;

import java.io.Serializable;

/**
 *  Data for a "push" entry
 */
class PushData implements Serializable {
    public String title;
    public String text;
    public String imgURL;
    public int pushCode;
    public WrittenTime writtenTime;
    public String refKey;
    public ReferralData referralData = new ReferralData();

    public PushData() {

    }
    public PushData(String title, String text, int pushCode) {
        this.title = title;
        this.text = text;
        this.pushCode = pushCode;
        this.writtenTime = new WrittenTime();
    }
}
