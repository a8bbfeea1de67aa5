// Stands in for Firebase Authentication (in-memory replacement, no server).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;

/** An account of the in-memory sign-in service. */
public class FirebaseUser {
    private static final String UID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    String password;

    FirebaseUser(FirebaseAuth auth, String email, String password) {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        this.auth = auth;
        this.uid = uid.toString();
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    /** Null for a phone user. */
    public String getEmail() {
        return email;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        try {
            if (auth.userFor(credential) != this) {
                throw new FirebaseException("The supplied credentials do not correspond to the previously signed in user.");
            }
            return Tasks.forResult(null);
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Only the length is checked here, unlike Firebase, which can also fail with
     * FirebaseAuthRecentLoginRequiredException and rejects a short password with
     * FirebaseAuthWeakPasswordException rather than a plain FirebaseException.
     */
    public Task<Void> updatePassword(String password) {
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseException("The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        this.password = password;
        return Tasks.forResult(null);
    }

    /** Removes the account; signs it out if it is the current user. */
    public Task<Void> delete() {
        auth.accounts.values().remove(this);
        if (auth.getCurrentUser() == this) auth.signOut();
        return Tasks.forResult(null);
    }
}
