/*
 * Serializable pair of a ChatRoomData and a role string, with public fields and an empty
 * constructor for filling them later.
 */
package com.jalvafen.sofaful.user;

import java.io.Serializable;

class RoomListData implements Serializable {
    public ChatRoomData chatRoomData;
    public String role;

    public RoomListData() {}

    public RoomListData(ChatRoomData chatRoomData, String role) {
        this.chatRoomData = chatRoomData;
        this.role = role;
    }
}
