/*
 * Helpers for the admin tests. They provide a shared FirebaseDbDataSource over the test database
 * and blocking seed and read calls on it. They also provide adminAccount, which creates a
 * signed-out account holding a given role before the activity starts.
 */
package com.dornedor.app.admin

import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.uniqueEmail
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.runBlocking

/** The app's own data source over the stand-in database (its tasks complete at once). */
val db = FirebaseDbDataSource(FirebaseDatabase.getInstance("https://marketplace-db.example"))

/**
 * Blocks until the data source's suspend write returns.
 */
fun seed(path: String, value: Any) = runBlocking { db.setValue(path, value) }

/**
 * Blocks on the read and returns only the snapshot's value.
 */
fun read(path: String): Any? = runBlocking { db.getValue(path).value }

/**
 * Makes an account as a console would (an auth account and a `users/<uid>` profile holding
 * [role]; self-service updates refuse admin roles), signed out again, and returns its email.
 * Call before the activity starts (in `init`), then sign in through the sign-in screen.
 * (Signing up through the UI instead races the shell's welcome toast onto a DataStore thread
 * under the Compose test dispatcher.)
 */
fun adminAccount(name: String, role: String = "super_admin"): String {
    val email = uniqueEmail()
    val auth = FirebaseAuth.getInstance()
    // The result is taken straight from the task, and !! fails the call if no user came back.
    val uid = auth.createUserWithEmailAndPassword(email, "secret123").result.user!!.uid
    auth.signOut()
    // The role is written both as a single field and as a map entry, e.g. role admin gives role =
    // "admin" and roles = {admin: true}.
    seed("users/$uid", mapOf("email" to email, "displayName" to name, "role" to role, "roles" to mapOf(role to true)))
    return email
}
