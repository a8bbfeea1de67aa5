// Stands in for Firebase Authentication (in-memory replacement, no server).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
