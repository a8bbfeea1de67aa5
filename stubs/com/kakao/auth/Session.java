package com.kakao.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Kakao SDK's session: open() signs the stand-in user in at once, without the
// Kakao sign-in service, and tells the registered callbacks on the main looper. One session per
// running app, as the Firebase stand-in keeps one backend per app.
public class Session {

    private static Session currentSession;

    private Object app;

    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private boolean opened;

    public static synchronized Session getCurrentSession() {
        Object app;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (currentSession == null || currentSession.app != app) {
            currentSession = new Session();
            currentSession.app = app;
        }
        return currentSession;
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
