/*
 * Holds one customer's review of a shop, sent between screens through Serializable and stored in
 * Firebase through its public fields and no-argument constructor.
 */
package com.jalvafen.sofaful.user;

import com.jalvafen.sofaful.user.model.WrittenTime;

import java.io.Serializable;
import java.util.Map;

// 고객 -> 상점 평점 아이템 클래스
public class EstimateItem implements Serializable{
    /**
     * Star rating of the review.
     */
    public Double score;
    public String estimateText;
    public String writerUID;
    public String userName;
    /**
     * Created on each call to the full constructor, so the write time is set when the item is
     * built, not when it is saved.
     */
    public WrittenTime writtenTime;
    public String profileURI;
    public String registerItem;
    public String shipmentScore;
    public String productType;
    /**
     * Detail choices from the review's checkboxes, as key and value strings.
     */
    public Map<String, String> checkboxPsDetails;
    public estimationsData estimationsData;

    /**
     * Firebase's getValue mapping builds instances through this constructor and then fills the
     * public fields.
     */
    public EstimateItem(){}

    public EstimateItem(Double score, String estimateText, String uid, String user_name, String profile_uri, String register_item, String shipment_score, String product_type, Map<String, String> check_box, estimationsData estData){
        this.score=score;
        this.estimateText=estimateText;
        this.writerUID=uid;
        this.userName=user_name;
        this.writtenTime=new WrittenTime();
        this.profileURI=profile_uri;
        this.registerItem=register_item;
        this.shipmentScore=shipment_score;
        this.productType=product_type;
        this.checkboxPsDetails=check_box;
        this.estimationsData=estData;
    }

    /**
     * Optional image attached to a review. Its getter and setter pairs let Firebase map img_url
     * and img_name.
     */
    public static class estimationsData implements Serializable{
        public String img_url;
        public String img_name;
        public void setImg_name(String img_name) {
            this.img_name = img_name;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getImg_name() {
            return img_name;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
