package com.dornedor.app.data.remote.firebase

import com.google.firebase.auth.FirebaseAuth

// Plain-call forms of the AuthUid.kt extensions. They live in their own file because a top-level
// fun requireUid(auth) and fun FirebaseAuth.requireUid() in one file share a JVM signature.

/** Throws SecurityException if no user is signed in. */
fun requireUid(auth: FirebaseAuth): String = auth.requireUid()

/** Throws if the given owner uid does not match the current user. */
fun requireUidMatches(auth: FirebaseAuth, expected: String) = auth.requireUidMatches(expected)
