/*
 * Holds one promotion record: its key, a placement part, text contents, an image URI, a title and
 * a WrittenTime stamp, each read and replaced through a getter and setter pair.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

/*
프로모션 정보 DB Object
 */
public class Promotion implements Serializable {
    private String promotionKey;
    private String part;
    private String contents;
    private String imageUri;
    private String title;
    /**
     * Unlike BannerData, no WrittenTime is created here, so it stays null until set and callers
     * must check it before reading.
     */
    private WrittenTime writtenTime;

    public String getPromotionKey() {
        return promotionKey;
    }

    public void setPromotionKey(String promotionKey) {
        this.promotionKey = promotionKey;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public WrittenTime getWrittenTime() {
        return writtenTime;
    }

    public void setWrittenTime(WrittenTime writtenTime) {
        this.writtenTime = writtenTime;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
