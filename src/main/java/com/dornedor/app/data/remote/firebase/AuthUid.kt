package com.dornedor.app.data.remote.firebase

import com.google.firebase.auth.FirebaseAuth

/** Throws SecurityException if no user is signed in. */
fun FirebaseAuth.requireUid(): String =
    requireUidOrThrow(currentUser?.uid)

/**
 * Throws if the given owner uid does not match the current user.
 */
fun FirebaseAuth.requireUidMatches(expected: String) {
    requireUidMatchesOrThrow(currentUser?.uid, expected)
}

/** Returns the uid, or throws SecurityException when it is null or blank. */
fun requireUidOrThrow(currentUid: String?): String {
    // Empty or whitespace-only uids count as signed out.
    return currentUid?.takeIf { it.isNotBlank() } ?: throw SecurityException("Not signed in")
}

/** Throws SecurityException unless the trimmed expected uid equals the current uid. */
fun requireUidMatchesOrThrow(currentUid: String?, expected: String) {
    // Runs first, so a signed-out caller gets "Not signed in" rather than an owner mismatch.
    val current = requireUidOrThrow(currentUid)
    // Only the expected uid is trimmed, so an owner of "abc " matches a current uid of "abc".
    val want = expected.trim()
    if (want.isBlank() || current != want) {
        throw SecurityException("Caller is not the resource owner")
    }
}
