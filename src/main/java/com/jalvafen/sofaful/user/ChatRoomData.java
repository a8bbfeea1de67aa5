/*
 * Serializable summary of one chat room between a user and a seller: both sides' ids, tokens,
 * nicknames and profiles, the last message, estimate details and per-side seen counts. The two
 * constructors set different subsets of fields, and ReStart clears the per-conversation state
 * while keeping the room's identity.
 */
package com.jalvafen.sofaful.user;

import com.jalvafen.sofaful.user.model.WrittenTime;

import java.io.Serializable;

class ChatRoomData implements Serializable {
    public String user_token;
    public String seller_token;
    public String user_id;
    public String seller_id;
    public String user_nick_name;
    public String seller_nick_name;
    public String user_profile;
    public String seller_profile;
    public String last_msg;
    public String last_date;
    public String last_time;
    public String chat_roomkey;

    public boolean chk_solo;
    public boolean isUser;
    public boolean isSeller;


    // 연관된 셀러의 채팅방인지 여부
    public boolean isRefestimation;

    // 견적 체결 되었는지 여부
    public boolean isEstimation;

    // 셀러 shop key
    public String shop_key;

    //연관된 견적서 key
    public String referral_key;

    // 셀러 가격 견적 & 총 거리 & 서비스시간
    public Double price;
    public Double distance;
    public Double service;

    public WrittenTime writtenTime;

    /**
     * Per-side counters; both constructors and ReStart set them to 0.
     */
    public int num_seen_seller;
    public int num_seen_user;

    /**
     * This form sets the keys to "" and the numbers to 0 but leaves ids, names, flags and
     * writtenTime at null or false.
     */
    public ChatRoomData(){
        chat_roomkey = "";
        referral_key = "";
        shop_key = "";

        price = 0.0;
        distance = 0.0;
        service = 0.0;
        num_seen_seller = 0;
        num_seen_user = 0;
    }

    public ChatRoomData(String _last_msg, String _user_id, String _seller_id, String _user_nick_name, String _seller_nick_name, String _user_profile, String _seller_profile, String _last_date, String _chat_roomkey, String _last_time)
    {
        this.last_msg = _last_msg;
        this.user_id = _user_id;
        this.seller_id = _seller_id;
        this.user_nick_name = _user_nick_name;
        this.seller_nick_name = _seller_nick_name;
        this.user_profile = _user_profile;
        this.seller_profile = _seller_profile;
        this.last_date = _last_date;
        this.last_time = _last_time;

        // isUser and isSeller start true here, while the no-arg constructor leaves them false.
        this.chk_solo = false;
        this.isUser = true;
        this.isSeller = true;

        this.isRefestimation = false;
        this.isEstimation = false;

        this.chat_roomkey = _chat_roomkey;

        this.writtenTime = new WrittenTime();

        this.referral_key = "";
        this.shop_key = "";
        this.price = 0.0;
        this.distance = 0.0;
        this.service = 0.0;
        this.num_seen_seller = 0;
        this.num_seen_user = 0;
    }

    /**
     * Keeps ids, tokens, nicknames, profiles, last message, date and time, chat_roomkey, price,
     * distance and service; resets the flags, writtenTime, referral and shop keys and both seen
     * counts to what the full constructor sets.
     */
    public void ReStart() {
        chk_solo = false;
        isUser = true;
        isSeller = true;

        isRefestimation = false;
        isEstimation = false;

        writtenTime = new WrittenTime();

        referral_key = "";
        shop_key = "";
        num_seen_seller = 0;
        num_seen_user = 0;
    }
}
