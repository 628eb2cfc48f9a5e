// Stand-in for com.google.firebase.database.FirebaseDatabase: one in-process database (see Db), plus the test seams.
package com.google.firebase.database;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** Test seam: replaces the whole tree with this JSON and forgets every listener (each test has a new looper). */
    public static void loadJson(String json) {
        Db.load(json);
    }

    /** Test seam: loadJson with the contents of this file. */
    public static void loadFile(String path) {
        try {
            loadJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Test seam: the plain value (Map, String, Long, Double, Boolean) at a slash path, "" or "/" for the root; null if absent. */
    public static Object readPath(String path) {
        return Db.copy(Db.get(path));
    }
}
