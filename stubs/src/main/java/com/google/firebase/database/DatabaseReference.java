// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// A location in the in-memory tree: reads (via Query), writes, push ids and transactions.
// Writes apply at once; the returned Tasks are already complete.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, false, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, Values.concat(path, Values.split(pathString)));
    }

    /** A new child with a unique id ordered by time; nothing is written. */
    public DatabaseReference push() {
        return child(Values.pushId());
    }

    /** The last path segment; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(database, List.of());
    }

    public Task<Void> setValue(Object value) {
        Object node = Values.toNode(value);
        Store.INSTANCE.write(root -> Values.with(root, path, 0, node));
        return Tasks.forResult(null);
    }

    /** Sets each key (a child name or a relative "a/b" path) at once; a null value removes it. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> nodes = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            List<String> p = Values.concat(path, Values.split(e.getKey()));
            for (List<String> other : paths) {
                List<String> shorter = other.size() <= p.size() ? other : p;
                List<String> longer = shorter == other ? p : other;
                if (longer.subList(0, shorter.size()).equals(shorter)) {
                    throw new DatabaseException("updateChildren: '" + String.join("/", shorter) + "' overlaps '"
                            + String.join("/", longer) + "'");
                }
            }
            paths.add(p);
            nodes.add(Values.toNode(e.getValue()));
        }
        Store.INSTANCE.write(root -> {
            for (int i = 0; i < paths.size(); i++) root = Values.with(root, paths.get(i), 0, nodes.get(i));
            return root;
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Runs the handler once, atomically, against the stored value; onComplete is called before this returns. */
    public void runTransaction(Transaction.Handler handler) {
        // The real SDK may run doTransaction several times, the first time possibly against a null
        // cached value, and calls onComplete later on the main thread.
        Store.INSTANCE.transaction(this, handler);
    }

    @Override
    public String toString() {
        return database.url + "/" + String.join("/", path);
    }
}
