// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// An immutable view of a node of the in-memory tree (or of a query's matching children, in order).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    /** The last path segment; null for the root. */
    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    /** Map, List (for keys 0..n-1), String, Long, Double, Boolean, or null when absent. */
    public Object getValue() {
        return Values.toApp(node);
    }

    /** String, Boolean, Long, Integer, Double, Map, List or Object; throws DatabaseException on a mismatch. */
    public <T> T getValue(Class<T> valueType) {
        return Values.as(node, valueType);
    }

    public DataSnapshot child(String path) {
        List<String> p = Values.split(path);
        return new DataSnapshot(ref.child(path), Values.at(node, p));
    }

    public boolean hasChild(String path) {
        return Values.at(node, Values.split(path)) != null;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    /** The children in key order (or in the query's order). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                out.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
