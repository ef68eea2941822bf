/*
 * Optional user, screen and account details for a support request; all fields default to null
 * except platform, which defaults to "android".
 */
package com.dornedor.app.domain.model

data class SupportContext(
    val uid: String? = null,
    val displayName: String? = null,
    val email: String? = null,
    val page: String? = null,
    val platform: String? = "android",
    val role: String? = null,
    val roles: List<String>? = null,
    val emailVerified: Boolean? = null,
    val language: String? = null,
    val appVersion: String? = null,
    val account: SupportAccountSnapshot? = null,
)
