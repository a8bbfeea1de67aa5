package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

// Stand-in for the Kakao SDK's session callback (the Kakao sign-in service is not rebuilt).
public interface ISessionCallback {

    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
