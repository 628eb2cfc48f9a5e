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
        // Keys are not checked here, while the real client throws DatabaseException for a path
        // containing '.', '#', '$', '[' or ']'.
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

    /** Runs the handler once on the node's value now, writes what it leaves when it succeeds, then reports later. */
    public void runTransaction(final Transaction.Handler handler) {
        MutableData data = new MutableData(new Object[]{Db.get(path)}, "");
        // The handler runs once here, while the real client may call doTransaction several times,
        // the first time with locally cached data that can be null.
        Transaction.Result result = handler.doTransaction(data);
        final boolean committed = result.success;
        if (committed) {
            Db.set(path, data.holder[0]);
        }
        final DataSnapshot now = new DataSnapshot(this, Db.get(path));
        Db.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, committed, now);
            }
        });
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
