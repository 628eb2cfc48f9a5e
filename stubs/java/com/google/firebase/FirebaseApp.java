// Stand-in for Firebase's FirebaseApp: the default app of the running process.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return DEFAULT;
    }

    /** The default app; like the real one it is there without initializeApp. */
    public static FirebaseApp getInstance() {
        return DEFAULT;
    }

    /** The process's application (the other stand-ins keep their data through it). */
    public Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
