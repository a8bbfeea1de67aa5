package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.MeV2Response;

// Stand-in for the Kakao SDK's callback of a user profile request.
public abstract class MeV2ResponseCallback {

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onSuccess(MeV2Response result);

    public void onFailure(ErrorResult errorResult) {
    }
}
