// Stands in for Firebase Storage (in-memory replacement, no server): files are kept in a local folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A file in the storage folder. Tasks come back complete. */
public class StorageReference {
    private final FirebaseStorage storage;
    private final File file;

    StorageReference(FirebaseStorage storage, File file) {
        this.storage = storage;
        this.file = file;
    }

    /** pathString may hold several segments ("a/b/c.png"). */
    public StorageReference child(String pathString) {
        File f = file;
        for (String name : pathString.split("/")) {
            if (!name.isEmpty()) f = new File(f, name);
        }
        return new StorageReference(storage, f);
    }

    /** Copies the file at uri (file:// or content://, read through the ContentResolver) here. */
    public UploadTask putFile(Uri uri) {
        try (InputStream in = storage.app.getContentResolver().openInputStream(uri)) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(Uri.fromFile(file))));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /** A file:// Uri; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        if (!file.isFile()) return Tasks.forException(notFound());
        return Tasks.forResult(Uri.fromFile(file));
    }

    public Task<Void> delete() {
        if (!file.isFile() || !file.delete()) return Tasks.forException(notFound());
        return Tasks.forResult(null);
    }

    private FileNotFoundException notFound() {
        return new FileNotFoundException("Object does not exist at location: " + file);
    }
}
