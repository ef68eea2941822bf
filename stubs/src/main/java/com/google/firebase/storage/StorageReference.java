// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// A path in the in-memory storage: upload from a Uri, download URL, delete.
// Returned tasks are already complete.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder b = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(part);
        }
        return new StorageReference(storage, b.toString());
    }

    /** Reads the bytes through the app's ContentResolver (content:// and file://) and stores them. */
    public UploadTask putFile(Uri uri) {
        try {
            byte[] bytes = read(uri);
            storage.objects.put(path, bytes);
            writeFile(bytes);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException | RuntimeException e) {
            return new UploadTask(Tasks.forException(new StorageException("Cannot read " + uri + ": " + e.getMessage(), e)));
        }
    }

    /** A file:// URI of the stored bytes; fails when nothing is stored at this path. */
    public Task<Uri> getDownloadUrl() {
        byte[] bytes = storage.objects.get(path);
        if (bytes == null) return Tasks.forException(notFound());
        try {
            File file = storage.fileFor(path);
            if (!file.exists()) writeFile(bytes);
            return Tasks.forResult(Uri.fromFile(file));
        } catch (IOException e) {
            return Tasks.forException(new StorageException("Cannot write " + path + ": " + e.getMessage(), e));
        }
    }

    public Task<Void> delete() {
        if (storage.objects.remove(path) == null) return Tasks.forException(notFound());
        storage.fileFor(path).delete();
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        // Always uses one fixed bucket name, where Firebase's reference names the app's storage
        // bucket.
        return "gs://stand-in/" + path;
    }

    private StorageException notFound() {
        return new StorageException("No object at " + path, null);
    }

    private void writeFile(byte[] bytes) throws IOException {
        File file = storage.fileFor(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    private static byte[] read(Uri uri) throws IOException {
        Context context = FirebaseStorage.appContext();
        InputStream in;
        if (context != null) {
            in = context.getContentResolver().openInputStream(uri);
        } else if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            in = new FileInputStream(uri.getPath());
        } else {
            throw new IOException("no app Context to open " + uri);
        }
        if (in == null) throw new IOException("the ContentResolver gave no stream");
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }
}
