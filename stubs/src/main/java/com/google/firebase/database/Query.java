// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// A read of the in-memory tree at a path, optionally filtered with orderByChild(..).equalTo(..).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final List<String> orderBy;
    private final boolean filtered;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, List<String> orderBy, boolean filtered, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalTo = equalTo;
    }

    /** Orders the children by the value at the child path field: null, false, true, numbers, strings, objects. */
    public Query orderByChild(String field) {
        if (orderBy != null) throw new IllegalArgumentException("Query: orderBy was already set");
        List<String> fieldPath = Values.split(field);
        if (fieldPath.isEmpty()) throw new IllegalArgumentException("Query: orderByChild needs a child path");
        return new Query(database, path, fieldPath, false, null);
    }

    public Query equalTo(String value) {
        return filter(value);
    }

    public Query equalTo(double value) {
        return filter(value);
    }

    public Query equalTo(boolean value) {
        return filter(value);
    }

    private Query filter(Object value) {
        if (filtered) throw new IllegalArgumentException("Query: equalTo was already set");
        return new Query(database, path, orderBy, true, value);
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(ref(), Store.INSTANCE.read(this)));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // The first onDataChange runs before this returns, on the calling thread, whereas the real
        // SDK calls it later on the main thread.
        Store.INSTANCE.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Store.INSTANCE.removeListener(this, listener);
    }

    DatabaseReference ref() {
        return this instanceof DatabaseReference ? (DatabaseReference) this : new DatabaseReference(database, path);
    }

    /** What this query sees in the tree: the node itself, or a map of the matching children in order. */
    Object view(Object root) {
        Object node = Values.at(root, path);
        // An equalTo set without orderByChild is ignored here and the whole node comes back,
        // whereas the real SDK then filters by priority.
        if (orderBy == null) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            Object field = Values.at(e.getValue(), orderBy);
            if (!filtered || sameValue(field, equalTo)) rows.add(Map.entry((String) e.getKey(), e.getValue()));
        }
        rows.sort((a, b) -> {
            int c = Values.compareForOrder(Values.at(a.getValue(), orderBy), Values.at(b.getValue(), orderBy));
            return c != 0 ? c : Values.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> row : rows) out.put(row.getKey(), row.getValue());
        return out.isEmpty() ? null : out;
    }

    private static boolean sameValue(Object stored, Object wanted) {
        if (stored instanceof Map) return false;
        return Values.compareForOrder(stored, wanted) == 0 && (stored == null) == (wanted == null);
    }
}
