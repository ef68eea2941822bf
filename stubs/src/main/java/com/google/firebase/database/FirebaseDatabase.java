// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Entry point of the in-memory Realtime Database. Every instance, whatever its URL, shares one
// in-process tree. Seed: -Ddornedor.rtdb.seed=<file.json> or DORNEDOR_RTDB_SEED, read once on
// first use. Reset: FirebaseDatabase.getInstance().getReference().setValue(null).
package com.google.firebase.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static final String DEFAULT_URL = "https://default-rtdb.stand-in.invalid";
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(DEFAULT_URL);
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        if (url == null || url.isBlank()) throw new DatabaseException("FirebaseDatabase.getInstance: no URL");
        String key = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        Objects.requireNonNull(Store.INSTANCE); // reads the seed file on first use
        return INSTANCES.computeIfAbsent(key, FirebaseDatabase::new);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, List.of());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Values.concat(List.of(), Values.split(path)));
    }
}
