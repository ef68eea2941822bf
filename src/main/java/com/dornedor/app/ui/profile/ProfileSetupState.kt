/*
 * Merges the Firebase auth user and the stored profile into one setup-progress value, choosing a
 * source for each field.
 */
package com.dornedor.app.ui.profile

import com.google.firebase.auth.FirebaseUser
import com.dornedor.app.domain.model.ProfileSetupProgress
import com.dornedor.app.domain.model.User

fun profileSetupProgressFrom(authUser: FirebaseUser?, profile: User?): ProfileSetupProgress {
    // Name prefers a non-blank profile name; phone, email and photo prefer non-blank auth values,
    // falling back to the profile.
    val displayName = profile?.displayName?.ifBlank { null } ?: authUser?.displayName
    val phone = authUser?.phoneNumber?.ifBlank { null } ?: profile?.phoneNumber
    val email = authUser?.email?.ifBlank { null } ?: profile?.email
    val photo = authUser?.photoUrl?.toString()?.ifBlank { null } ?: profile?.photoUrl?.ifBlank { null }
    return ProfileSetupProgress.from(
        displayName = displayName,
        phoneNumber = phone,
        email = email,
        isEmailVerified = authUser?.isEmailVerified == true,
        photoUrl = photo
    )
}
