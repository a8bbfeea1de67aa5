// Stands in for Firebase Authentication (in-memory replacement, no server).
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    PhoneAuthCredential(String verificationId, String smsCode) {
        super(verificationId, smsCode);
    }
}
