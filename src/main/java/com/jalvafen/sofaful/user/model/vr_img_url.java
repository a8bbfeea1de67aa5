/*
 * Holds one image entry's URI, name, type and written time as strings, with a getter and setter
 * for each. No constructor runs, so all four stay null until they are set.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;

public class vr_img_url implements Serializable{

    private String vr_img_uri;
    private String vr_img_name;
    private String img_type;
    /**
     * Kept as a plain String, unlike the WrittenTime objects used elsewhere in this package, so no
     * date fields are derived here.
     */
    private String written_time;

    public String getImg_type() {
        return img_type;
    }

    public void setImg_type(String img_type) {
        this.img_type = img_type;
    }

    public String getVr_img_name() { return vr_img_name;}

    public void setVr_img_name(String vr_img_name) {
        this.vr_img_name = vr_img_name;
    }

    public String getVr_img_uri() {
        return vr_img_uri;
    }

    public void setVr_img_uri(String vr_img_uri) {
        this.vr_img_uri = vr_img_uri;
    }

    public String getWritten_time() {
        return written_time;
    }

    public void setWritten_time(String written_time) {
        this.written_time = written_time;
    }
}
