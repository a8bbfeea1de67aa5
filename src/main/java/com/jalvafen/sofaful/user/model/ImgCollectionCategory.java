/*
 * Groups three optional category sets, sofa, furniture and home decor, each starting null; readers
 * must check every getter's result because any of the three may be absent.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

/*
이미지 콜렉션 카테고리
 */
public class ImgCollectionCategory implements Serializable {
    private Sofa sofa = null;
    private Furniture furniture = null;
    private Homedeco homedeco = null;

    public Sofa getSofa() {
        return sofa;
    }

    public void setSofa(Sofa sofa) {
        this.sofa = sofa;
    }

    public Furniture getFurniture() {
        return furniture;
    }

    public void setFurniture(Furniture furniture) {
        this.furniture = furniture;
    }

    public Homedeco getHomedeco() {
        return homedeco;
    }

    public void setHomedeco(Homedeco homedeco) {
        this.homedeco = homedeco;
    }
}
