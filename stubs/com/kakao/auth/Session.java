package com.kakao.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Kakao SDK's session: open() signs the stand-in user in at once, without the
// Kakao sign-in service, and tells the registered callbacks on the main looper. One per Application
// (a new Application, as each Robolectric test gets, starts closed with no callbacks).
public class Session {

    private static Session currentSession;

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private boolean opened;
    private Object app;

    public static synchronized Session getCurrentSession() {
        Object app = currentApplication();
        if (currentSession == null || currentSession.app != app) {
            currentSession = new Session();
            currentSession.app = app;
        }
        return currentSession;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public void open() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                opened = true;
                for (ISessionCallback callback : new ArrayList<>(callbacks)) callback.onSessionOpened();
            }
        });
    }

    public void close() {
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }
}
