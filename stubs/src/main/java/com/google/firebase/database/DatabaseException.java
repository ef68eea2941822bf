// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Thrown for invalid paths, keys or values, and for getValue(Class) on a value of another type.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
