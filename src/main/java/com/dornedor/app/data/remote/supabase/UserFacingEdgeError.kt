package com.dornedor.app.data.remote.supabase

/**
 * Extension form of [userFacingEdgeError] (`e.userFacingEdgeError("…")`). It lives in its own file
 * because both forms compile to the same static JVM signature and would clash in one file facade.
 */
fun Throwable.userFacingEdgeError(fallback: String = "Request failed. Please try again."): String =
    userFacingEdgeError(this, fallback)
