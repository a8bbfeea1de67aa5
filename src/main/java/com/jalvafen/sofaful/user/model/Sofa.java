/*
 * Holds four lists of category_model entries under the intro, sort, place and material names, with
 * a plain getter and setter for each. No constructor runs, so every list stays null until its
 * setter is called, and each getter returns the stored list itself, so a caller that adds to it
 * changes this object.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Sofa implements Serializable {
    /**
     * Null until setCheckbox_intro is called; the other three lists follow the same rule.
     */
    private ArrayList<category_model> checkbox_intro;
    private ArrayList<category_model> checkbox_sort;
    private ArrayList<category_model> checkbox_place;
    private ArrayList<category_model> checkbox_material;



    public ArrayList<category_model> getCheckbox_intro() {
        return checkbox_intro;
    }

    public void setCheckbox_intro(ArrayList<category_model> checkbox_intro) {
        this.checkbox_intro = checkbox_intro;
    }

    public ArrayList<category_model> getCheckbox_sort() {
        return checkbox_sort;
    }

    public void setCheckbox_sort(ArrayList<category_model> checkbox_sort) {
        this.checkbox_sort = checkbox_sort;
    }

    public ArrayList<category_model> getCheckbox_place() {
        return checkbox_place;
    }

    public void setCheckbox_place(ArrayList<category_model> checkbox_place) {
        this.checkbox_place = checkbox_place;
    }

    public ArrayList<category_model> getCheckbox_material() {
        return checkbox_material;
    }

    public void setCheckbox_material(ArrayList<category_model> checkbox_material) {
        this.checkbox_material = checkbox_material;
    }
}
