// Stands in for Firebase Authentication (in-memory replacement, no server).
package com.google.firebase.auth;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in service of the running app: accounts kept in memory, one set per Application (a new
 * Application, as each Robolectric test gets, starts with none). Tasks come back complete.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Application app;
    /** Accounts by e-mail, and phone users by phone number. */
    final Map<String, FirebaseUser> accounts = new HashMap<>();
    /** By verification id: the code sent and the phone number it was sent to. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> phones = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        Application app = currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    /** Makes an account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseException("The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        FirebaseUser user = new FirebaseUser(this, email, password);
        accounts.put(email, user);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return signInWithCredential(EmailAuthProvider.getCredential(email, password));
    }

    /** A phone credential signs in the user of that phone number, made on first sign-in. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            return signIn(userFor(credential));
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(email)) return Tasks.forException(noSuchUser());
        return Tasks.forResult(null);
    }

    FirebaseUser userFor(AuthCredential credential) throws FirebaseException {
        if (credential instanceof PhoneAuthCredential) {
            if (credential.secret == null || !credential.secret.equals(codes.get(credential.id))) {
                throw new FirebaseException("The sms verification code used to create the phone auth credential is invalid.");
            }
            String phone = phones.get(credential.id);
            if (!accounts.containsKey(phone)) accounts.put(phone, new FirebaseUser(this, null, null));
            return accounts.get(phone);
        }
        FirebaseUser user = accounts.get(credential.id);
        if (user == null) throw noSuchUser();
        if (!credential.secret.equals(user.password)) {
            throw new FirebaseException("The password is invalid or the user does not have a password.");
        }
        return user;
    }

    private static FirebaseException noSuchUser() {
        return new FirebaseException("There is no user record corresponding to this identifier. The user may have been deleted.");
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
