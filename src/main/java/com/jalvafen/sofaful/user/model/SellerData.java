/*
 * Gathers everything about one seller: an auth UID, a score and estimate count, the three register
 * records for basic info, images and categories, optional VR image info, a signup status, and
 * suspension and recommendation details. The UID constructor builds a new seller with empty
 * register records, status 0 and recommendation flag "N"; DeleteSellerData later resets most of
 * that state while keeping the identity.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;
import java.util.Date;

/*
업체 정보 DB Object
 */
public class SellerData implements Serializable {
    private String UID;//Auth 인증 key
    /**
     * Boxed Double: the no-argument constructor leaves it null, while the UID constructor and
     * DeleteSellerData set it to 0.0.
     */
    private Double Score;
    public int estimateNum;

    private SellerRegisterData basicData;//기본정보
    private ImageRegisterData imageData;//이미지
    private CategoryRegisterData categoryData;//카테고리

    private vrImageData vrImageData;//vr이미지 정보

    public int status;//회원가입 status 0 인증중, 1 회원가입완료, 2 사진등록완료, 3 pd사진등록완료 4 가격등록완료
    public String reason;//거절사유
    public WrittenTime stop_time;//정지시간
    public Date recomRegisterDate;//추천 업체 등록 날짜

    private String recomShopCheck;//추천업체 설정


    public SellerData() {

    }

    public SellerData(String UID) {
        this.UID = UID;
        this.Score = 0.0;
        this.estimateNum = 0;

        basicData = new SellerRegisterData(0);
        imageData = new ImageRegisterData(0);
        categoryData = new CategoryRegisterData(0);
        status = 0;
        reason = "";
        stop_time = null;
        recomRegisterDate = null;
        recomShopCheck = "N";
    }

    /**
     * Clears images, categories, score, estimate count, suspension, recommendation and VR info and
     * sets status to 1, but keeps UID and the basic record, only turning its showroom flag off;
     * basicData must be non-null here or the last call throws NullPointerException.
     */
    public void DeleteSellerData () {
        this.Score = 0.0;
        this.estimateNum = 0;
        imageData = new ImageRegisterData(0);
        categoryData = new CategoryRegisterData(0);
        status = 1;
        reason = "";
        stop_time = null;
        recomRegisterDate = null;
        recomShopCheck = "N";
        vrImageData = null;
        basicData.setShowroom(false);
    }

    public String getRecomShopCheck() {
        return recomShopCheck;
    }

    public void setRecomShopCheck(String recomShopCheck) {
        this.recomShopCheck = recomShopCheck;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public Double getScore() {
        return Score;
    }

    public void setScore(Double score) {
        Score = score;
    }

    public SellerRegisterData getBasicData() {
        return basicData;
    }

    public void setBasicData(SellerRegisterData basicData) {
        this.basicData = basicData;
    }

    public ImageRegisterData getImageData() {
        return imageData;
    }

    public void setImageData(ImageRegisterData imageData) {
        this.imageData = imageData;
    }

    public CategoryRegisterData getCategoryData() {
        return categoryData;
    }

    public void setCategoryData(CategoryRegisterData categoryData) {
        this.categoryData = categoryData;
    }

    public com.jalvafen.sofaful.user.model.vrImageData getVrImageData() {
        return vrImageData;
    }

    public void setVrImageData(com.jalvafen.sofaful.user.model.vrImageData vrImageData) {
        this.vrImageData = vrImageData;
    }
}
