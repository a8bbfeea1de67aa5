package com.kakao.usermgmt.response;

// Stand-in for the Kakao SDK's user profile.
public class MeV2Response {

    private final long id;
    private final String nickname;
    private final String profileImagePath;

    /**
     * Built directly here; the SDK parses it from responses.
     */
    public MeV2Response(long id, String nickname, String profileImagePath) {
        this.id = id;
        this.nickname = nickname;
        this.profileImagePath = profileImagePath;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }
}
