// Stand-in for com.google.firebase.database.DataSnapshot: an unchanging value of the tree at one reference.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** Plain Java: Map (in key order), String, Long, Double or Boolean; null if there is nothing here. */
    public Object getValue() {
        // A map comes back as a map even when its keys are 0, 1, 2 and so on, while the real
        // client returns such array-like data as a List.
        return Db.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) Db.convert(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> l = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                l.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return l;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public DataSnapshot child(String path) {
        Object v = value;
        for (String k : Db.segments(path)) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(k) : null;
        }
        return new DataSnapshot(ref.child(path), v);
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
