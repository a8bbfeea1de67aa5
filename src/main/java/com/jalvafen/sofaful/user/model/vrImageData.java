/*
 * Groups a list of vr_img_url entries with a vr_ad flag and a vr_type string. All three are null
 * until their setters run.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;
import java.util.List;

public class vrImageData implements Serializable{

    private List<vr_img_url> vr_img_url;

    private Boolean vr_ad;
    private String vr_type = null;

    /**
     * The fully qualified name refers to the same class as the field's element type. The getter
     * returns the stored list itself.
     */
    public List<com.jalvafen.sofaful.user.model.vr_img_url> getVr_img_url() {
        return vr_img_url;
    }

    public void setVr_img_url(List<com.jalvafen.sofaful.user.model.vr_img_url> vr_img_url) {
        this.vr_img_url = vr_img_url;
    }

    /**
     * Returns a Boolean that is null until setVr_ad is called, and unboxing it to boolean would
     * then throw NullPointerException.
     */
    public Boolean isVr_ad() { return vr_ad; }
    public void setVr_ad(Boolean vr_ad) { this.vr_ad = vr_ad; }

    public String getVr_type(){ return vr_type; }
    public void setVr_type(String vr_type) { this.vr_type = vr_type; }
}
