// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Cloud Storage held in memory: path -> bytes. Each stored object is also written to a file
// under the app's cache dir (or java.io.tmpdir when there is no app), whose file:// URI is
// the download URL, so coil and WebView can load it.
package com.google.firebase.storage;

import android.content.Context;
import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private FirebaseStorage() {
    }

    /**
     * Firebase's getInstance needs an initialized default FirebaseApp; this one makes the
     * in-memory store on its first call, with no app at all.
     */
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The running app (the app never calls FirebaseApp.initializeApp, so it is looked up); null outside Android. */
    static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return null;
        }
    }

    File fileFor(String path) {
        Context context = appContext();
        File dir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File file = new File(dir, "firebase-storage-stand-in");
        for (String part : path.split("/")) {
            file = new File(file, part.equals("..") ? "_" : part.replaceAll("[^A-Za-z0-9._-]", "_"));
        }
        return file;
    }
}
