/*
 * Mutable holder pairing a MatchingData with an Integer index, both set through the constructor or
 * setters and either of which may be null.
 */
package com.jalvafen.sofaful.user;

import com.jalvafen.sofaful.user.model.MatchingData;

class RemindData {
    private MatchingData matchingData;
    private Integer index;

    public RemindData(MatchingData matchingData, Integer index) {
        this.matchingData = matchingData;
        this.index = index;
    }

    public MatchingData getMatchingData() {
        return matchingData;
    }

    public void setMatchingData(MatchingData matchingData) {
        this.matchingData = matchingData;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
