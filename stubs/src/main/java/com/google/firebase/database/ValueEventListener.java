// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Called with the current value when added, then after each change of that value.
// The in-memory database never cancels a listen, so onCancelled is not called.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
