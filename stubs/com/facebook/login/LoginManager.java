package com.facebook.login;

// Stand-in for the Facebook SDK's login manager (the Facebook sign-in service is not rebuilt):
// the app never signs in with Facebook, so logging out has nothing to clear.
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
