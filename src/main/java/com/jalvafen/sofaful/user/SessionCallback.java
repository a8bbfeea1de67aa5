/*
 * Handles the Kakao login session: opening succeeds without any action, while a failure only logs
 * its message. requestMe asks the Kakao user-management API for the current profile asynchronously
 * and keeps only the profile image path, which getProfileImgPath returns. That path stays null
 * until the request succeeds, and failures or a closed session are only logged.
 */
package com.jalvafen.sofaful.user;

import android.util.Log;

import com.kakao.auth.ISessionCallback;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;

public class SessionCallback implements ISessionCallback {

    String token;

    public SessionCallback(){
    }

    // 로그인에 성공한 상태
    @Override
    public void onSessionOpened() {
    }

    // 로그인에 실패한 상태
    @Override
    public void onSessionOpenFailed(KakaoException exception) {
        Log.e("SessionCallback :: ", "onSessionOpenFailed : " + exception.getMessage());
    }


    // 사용자 정보 요청
    public void requestMe() {
        // 사용자정보 요청 결과에 대한 Callback
        UserManagement.getInstance().me(new MeV2ResponseCallback() {
            // 세션이 닫힌 경우
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Log.e("SessionCallback :: ", "onSessionClosed : " + errorResult.getErrorMessage());
            }

            // 사용자 정보 요청 실패
            @Override
            public void onFailure(ErrorResult errorResult) {
                super.onFailure(errorResult);
                Log.e("SessionCallback :: ", "onFailure : " + errorResult.getErrorMessage());
            }

            // 사용자 정보 요청 성공
            @Override
            public void onSuccess(final MeV2Response response) {
                response.getNickname();
                response.getId();
                // The only value kept from the response; it is set inside the callback, after
                // requestMe has already returned.
                profileImgPath = response.getProfileImagePath();
            }
        });
    }

    public String profileImgPath;

    /**
     * Returns null until a requestMe call has succeeded.
     */
    public String getProfileImgPath(){
        return profileImgPath;
    }

}
