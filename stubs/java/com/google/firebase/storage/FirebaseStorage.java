// Stand-in for Firebase Storage: objects are files under the folder named by the system property
// firebase.storage.dir (default target/storage).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(root(), "");
    }

    public StorageReference getReference(String path) {
        return getReference().child(path);
    }

    static File root() {
        return new File(System.getProperty("firebase.storage.dir", "target/storage")).getAbsoluteFile();
    }
}
