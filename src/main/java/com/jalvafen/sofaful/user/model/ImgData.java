/*
 * Pairs an image name with a TempCategoryData that the constructor creates, so each ImgData starts
 * with its own category object, which is null only if the setter is given null.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

public class ImgData implements Serializable {
    public String img_name;
    private TempCategoryData tempCategoryData;

    public ImgData(String img_name) {
        this.img_name = img_name;
        tempCategoryData = new TempCategoryData();
    }

    public TempCategoryData getTempCategoryData() {
        return tempCategoryData;
    }

    public void setTempCategoryData(TempCategoryData tempCategoryData) {
        this.tempCategoryData = tempCategoryData;
    }

}
