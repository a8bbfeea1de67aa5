/*
 * Orders TotalData by total from largest to smallest by swapping compareTo's operands.
 */
package com.jalvafen.sofaful.user;

import java.util.Comparator;

// 내림차순(DESC)
class Descending implements Comparator<TotalData> {
    @Override
    public int compare(TotalData a, TotalData b) {
        return b.total.compareTo(a.total); // DESC
    }
}
