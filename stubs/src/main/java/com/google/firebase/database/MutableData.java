// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// The data a transaction handler reads and edits: a private copy of the stored node that
// the transaction writes back if the handler returns Transaction.success.
package com.google.firebase.database;

import java.util.List;

public class MutableData {
    final Object[] box;
    private final List<String> path;

    MutableData(Object[] box, List<String> path) {
        this.box = box;
        this.path = path;
    }

    public Object getValue() {
        return Values.toApp(Values.at(box[0], path));
    }

    public void setValue(Object value) {
        box[0] = Values.with(box[0], path, 0, Values.toNode(value));
    }

    public MutableData child(String path) {
        return new MutableData(box, Values.concat(this.path, Values.split(path)));
    }

    @Override
    public String toString() {
        return "MutableData { path = " + String.join("/", path) + ", value = " + getValue() + " }";
    }
}
