// Stands in for Firebase Realtime Database (in-memory replacement, no server).
package com.google.firebase.database;

/** Reason a listener was cancelled. The in-memory database has no access rules, so it cancels none. */
public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
