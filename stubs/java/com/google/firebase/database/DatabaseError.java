// Stand-in for com.google.firebase.database.DatabaseError: the in-process database never cancels a listener,
// so the app only ever meets this type in onCancelled's signature.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
