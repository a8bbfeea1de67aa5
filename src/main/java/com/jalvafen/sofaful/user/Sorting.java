/*
 * Orders SortData entries through four keys, the last chosen by r1's division, returning 0 when
 * every compared key ties.
 */
package com.jalvafen.sofaful.user;

import java.util.Comparator;

/**
 * Ordering: lower priority first, then higher total first. When totals are equal, the division of
 * r1 alone decides the next key. Ties on the last key return 0, so equal items keep their order.
 */
class Sorting implements Comparator<SortData> {

    @Override
    public int compare(SortData r1, SortData r2) {
        if(r1.getPriority().compareTo(r2.getPriority()) == 0) {
            if (r1.getTotal().compareTo(r2.getTotal()) == 0) {
                // Distance and price compare ascending, so nearer or cheaper entries come first;
                // an equal value returns 0.
                if (r1.getDivision().equals("distance")) {
                    if (r1.getDistance().compareTo(r2.getDistance()) == 0) {
                        return 0;
                    }
                    return r1.getDistance().compareTo(r2.getDistance());
                }
                else if(r1.getDivision().equals("price")){
                    if (r1.getPrice().compareTo(r2.getPrice()) == 0) {
                        return 0;
                    }
                    return r1.getPrice().compareTo(r2.getPrice());
                }
                else if(r1.getDivision().equals("estimate")){
                    // The operands are reversed, so a higher service value sorts first.
                    if(r2.getService().compareTo(r1.getService()) != 0)
                        return r2.getService().compareTo(r1.getService());
                    else{
                        int r1_rating = 0;
                        int r2_rating = 0;

                        // With equal service, a seller whose register_item is "both" gets -1 and
                        // sorts after one that is not. Example: r1 "both" and r2 not gives -1 < 0,
                        // so this returns 1 and r1 goes after r2.
                        if(r1.getSellerData().getCategoryData().getRegister_item().equals("both"))
                            r1_rating--;
                        if(r2.getSellerData().getCategoryData().getRegister_item().equals("both"))
                            r2_rating--;

                        if (r1_rating > r2_rating)
                            return -1;
                        else if (r1_rating < r2_rating)
                            return 1;
                        else if (r1_rating == r2_rating){
                            return 0;
                        }

                    }
                }

                // Reached only when the division matches none of the three names; totals are equal
                // here, so this yields 0.
                return r2.getTotal().compareTo(r1.getTotal());
            }
            return r2.getTotal().compareTo(r1.getTotal());
        }
        else
            return r1.getPriority().compareTo(r2.getPriority());
    }
}
