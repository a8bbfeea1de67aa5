package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

/**
 * One entry of the ImgCollectionCategory lists. No code reads its fields, so it maps none.
 */
public class category_model implements Serializable {
    public category_model() {
    }
}
