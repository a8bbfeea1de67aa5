// Stands in for Firebase Storage (in-memory replacement, no server): files are kept in a local folder.
package com.google.firebase.storage;

import android.app.Application;

import java.io.File;

/**
 * The file store of the running app: a folder, by default <files dir>/firebase-storage of the
 * current Application (so a new Application, as each Robolectric test gets, starts empty), or the
 * one the system property "firebase.storage.dir" names. Every gs:// bucket is that folder.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Application app;
    private final File root;

    private FirebaseStorage(Application app) {
        this.app = app;
        String dir = System.getProperty("firebase.storage.dir");
        root = dir != null ? new File(dir) : new File(app.getFilesDir(), "firebase-storage");
    }

    public static synchronized FirebaseStorage getInstance() {
        Application app = currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseStorage(app);
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, root);
    }

    public StorageReference getReferenceFromUrl(String url) {
        return getReference().child(url.replaceFirst("^gs://[^/]*", ""));
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
