// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// The transaction handler interface and its results; see DatabaseReference.runTransaction.
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    /**
     * Unlike Firebase's Result, which has a public isSuccess(), this stub keeps the flag in a
     * package field only.
     */
    public static class Result {
        final boolean success;
        final MutableData data;

        private Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData);
    }

    public static Result abort() {
        return new Result(false, null);
    }
}
