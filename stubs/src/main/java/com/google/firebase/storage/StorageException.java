// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// A failed storage call: an unreadable upload source, or no object at the path.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

/**
 * Unlike Firebase's StorageException, this one carries no getErrorCode().
 */
public class StorageException extends FirebaseException {
    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
