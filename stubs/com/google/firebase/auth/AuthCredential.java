// Stands in for Firebase Authentication (in-memory replacement, no server).
package com.google.firebase.auth;

/** What a sign-in presents: an e-mail and password, or (PhoneAuthCredential) a verification id and code. */
public class AuthCredential {
    final String id;
    final String secret;

    AuthCredential(String id, String secret) {
        this.id = id;
        this.secret = secret;
    }
}
