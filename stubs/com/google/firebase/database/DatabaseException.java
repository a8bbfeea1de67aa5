// Stands in for Firebase Realtime Database (in-memory replacement, no server).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
