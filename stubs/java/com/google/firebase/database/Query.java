// Stand-in for com.google.firebase.database.Query: a node, optionally narrowed by orderByChild(k).equalTo(v).
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

/**
 * Holds a path plus an optional child key and string; listeners register through Db, and value()
 * keeps only the children whose child at that key equals the string.
 */
public class Query {
    final String path;
    final String orderBy;
    final String equal;

    Query(String path, String orderBy, String equal) {
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
    }

    public Query orderByChild(String key) {
        return new Query(path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Db.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Db.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Db.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Db.unlisten(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Db.unlisten(listener);
    }

    /**
     * keepSynced does nothing here, whereas Firebase keeps this location's data synced in its
     * local cache.
     */
    public void keepSynced(boolean keepSynced) {
    }

    /** The node's value now; with equalTo, only the children whose child orderBy is that string (null if none). */
    Object value() {
        Object v = Db.get(path);
        if (equal == null) {
            return v;
        }
        Map<String, Object> m = new TreeMap<>(Db.KEYS);
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                Object c = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get(orderBy) : null;
                if (equal.equals(c)) {
                    m.put(e.getKey(), e.getValue());
                }
            }
        }
        return m.isEmpty() ? null : m;
    }
}
