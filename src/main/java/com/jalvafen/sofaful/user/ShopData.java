package com.jalvafen.sofaful.user;

import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.SellerData;

import java.io.Serializable;

/**
 * One matched shop of a referral: its quote (price, distance, service), the chat room with it and
 * the shop itself. Serializable, so a list of them travels as the "matched" extra.
 */
class ShopData implements Serializable {
    public MatchingShopData matchingShopData;
    public String chatroom_key;
    public ChatRoomData chatRoomData;
    public SellerData sellerData;

    public ShopData(MatchingShopData matchingShopData, String chatroom_key, ChatRoomData chatRoomData, SellerData sellerData) {
        this.matchingShopData = matchingShopData;
        this.chatroom_key = chatroom_key;
        this.chatRoomData = chatRoomData;
        this.sellerData = sellerData;
    }
}
