/*
 * Mutable record for one magazine post: text, media URI and type, category and storage key. Both
 * constructors create registerTime, so it is never null at start.
 */
package com.jalvafen.sofaful.user;

import com.jalvafen.sofaful.user.model.WrittenTime;

class MagazineData {
    public String title;
    public String contents;
    public WrittenTime registerTime;
    public String imgUri;
    public String category;
    public String img_type;
    public String key;

    public MagazineData() {
        registerTime = new WrittenTime();
    }

    public MagazineData(String title) {
        this.title = title;
        registerTime = new WrittenTime();
    }
}
