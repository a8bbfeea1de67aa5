/*
 * Holds a ReferralData together with the database key it was stored under.
 */
package com.jalvafen.sofaful.user;

import com.jalvafen.sofaful.user.model.ReferralData;

class FilteringReferralData {
    public ReferralData referralData;
    public String referralKey;

    public FilteringReferralData(ReferralData rD, String rK){
        referralData = rD;
        referralKey = rK;
    }
}
