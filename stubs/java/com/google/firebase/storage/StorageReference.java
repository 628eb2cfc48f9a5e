// Stand-in for Firebase Storage's StorageReference: a path under the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps a root folder and a normalized slash path; uploads write the file at once and return an
 * already finished task.
 */
public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String p = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(root, p);
    }

    /** Stores the content the Uri points at (read through the app's ContentResolver). */
    public UploadTask putFile(Uri uri) {
        try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return putBytes(b.toByteArray());
        } catch (IOException | RuntimeException e) {
            return new UploadTask(null, e);
        }
    }

    public UploadTask putBytes(byte[] bytes) {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
            return new UploadTask(Uri.fromFile(f), null);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }
}
