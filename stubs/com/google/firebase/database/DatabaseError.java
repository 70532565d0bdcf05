// Part of the in-memory replacement of the Firebase Realtime Database (see FirebaseDatabase): a
// failed read's error, which the in-memory tree never reports.
package com.google.firebase.database;

public class DatabaseError {
    private String message;

    public String getMessage() {
        return message;
    }
}
