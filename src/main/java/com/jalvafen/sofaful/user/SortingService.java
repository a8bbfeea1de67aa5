/*
 * Orders EstimateItem entries by score, highest first.
 */
package com.jalvafen.sofaful.user;

import java.util.Comparator;

class SortingService implements Comparator<EstimateItem> {
    @Override
    public int compare(EstimateItem r1, EstimateItem r2) {
        return r2.score.compareTo(r1.score);
    }
}
