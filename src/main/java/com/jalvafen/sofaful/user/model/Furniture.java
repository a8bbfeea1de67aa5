/*
 * Wraps one map from a sort key to a list of category_model entries; the map starts null and is
 * replaced as a whole through the setter.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Furniture implements Serializable {
    private HashMap<String, ArrayList<category_model>> pd_sort;

    public HashMap<String, ArrayList<category_model>> getPd_sort() {
        return pd_sort;
    }

    public void setPd_sort(HashMap<String, ArrayList<category_model>> pd_sort) {
        this.pd_sort = pd_sort;
    }


}
