package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

// Stand-in for the Kakao SDK's user management: me() answers, on the main looper, with the
// stand-in user (no profile image) while the Kakao session is open.
public class UserManagement {

    private static final UserManagement instance = new UserManagement();

    public static UserManagement getInstance() {
        return instance;
    }

    public void me(final MeV2ResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Session.getCurrentSession().isOpened())
                    callback.onSuccess(new MeV2Response(1L, "Kakao user", null));
                else
                    callback.onSessionClosed(new ErrorResult("session is closed"));
            }
        });
    }
}
