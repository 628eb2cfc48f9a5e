// Stand-in for com.google.firebase.database.MutableData: a transaction's copy of a node, or of a path under it,
// read and changed in place; runTransaction writes the copy back when the handler succeeds.
package com.google.firebase.database;

public class MutableData {
    final Object[] holder;
    private final String path;

    MutableData(Object[] holder, String path) {
        this.holder = holder;
        this.path = path;
    }

    public MutableData child(String path) {
        return new MutableData(holder, Db.join(this.path, path));
    }

    public Object getValue() {
        return Db.copy(Db.at(holder[0], path));
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) Db.convert(Db.at(holder[0], path), valueType);
    }

    public void setValue(Object value) {
        holder[0] = Db.put(holder[0], Db.segments(path), 0, Db.plain(value));
    }
}
