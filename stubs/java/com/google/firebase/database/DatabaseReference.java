// Stand-in for com.google.firebase.database.DatabaseReference: a slash path into the in-process tree (see Db).
package com.google.firebase.database;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DatabaseReference extends Query {
    /** The database's URL; the served legacy client accepts it (and what toString adds) in new Firebase(url). */
    static final String URL = "https://terater-standin.firebaseio.com";

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(String path) {
        super(path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(Db.join(path, pathString));
    }

    public DatabaseReference push() {
        return child(Db.pushId());
    }

    public void setValue(Object value) {
        Db.set(path, value);
    }

    public void setValue(Object value, final CompletionListener listener) {
        Db.set(path, value);
        Db.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public void removeValue() {
        Db.set(path, null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference("");
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(URL);
        try {
            for (String k : Db.segments(path)) {
                s.append('/').append(URLEncoder.encode(k, "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return path.isEmpty() ? s.append('/').toString() : s.toString();
    }
}
