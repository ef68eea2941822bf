package com.dornedor.app.data.repository

import android.app.Activity
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.domain.model.parseRolesSingleWire
import com.dornedor.app.domain.model.parseRolesWire
import com.dornedor.app.domain.model.roleWireEntriesFromRaw
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

@Singleton
class AuthRepository @Inject constructor(
    private val authDataSource: FirebaseAuthDataSource,
    private val dbDataSource: FirebaseDbDataSource,
) {
    /** Emits the Firebase user right away, then updates it from the RTDB profile. */
    fun authStateFlow(): Flow<User?> =
        authDataSource.authStateFlow()
            .distinctUntilChangedBy { it?.uid }
            .flatMapLatest { fbUser ->
                if (fbUser == null) {
                    // When signed out, this emits a single null, and flatMapLatest cancels the
                    // previous user's profile listener.
                    flowOf(null)
                } else {
                    // The auth-only user is emitted at once, so collectors don't wait on the
                    // database. Profile snapshots then replace it. A database error falls back to
                    // the auth-only user and ends that listener. distinctUntilChanged drops a
                    // repeat of an identical user.
                    merge(
                        flowOf(fbUser.toDomainUser(null)),
                        dbDataSource.observeValue("users/${fbUser.uid}")
                            .map { fbUser.toDomainUser(it) }
                            .catch { emit(fbUser.toDomainUser(null)) },
                    ).distinctUntilChanged()
                }
            }
            .distinctUntilChanged()

    suspend fun signInWithEmail(email: String, password: String) {
        authDataSource.signInWithEmail(email, password)
    }

    suspend fun createUser(
        email: String,
        password: String,
        displayName: String,
        role: UserRole,
        companyName: String = "",
    ) {
        val result = authDataSource.createUserWithEmail(email, password)
        // If Firebase returns no user, this returns without writing a profile or setting the
        // display name.
        val fbUser = result.user ?: return

        authDataSource.updateDisplayName(displayName)

        // Sets both the single role and a roles map. createdAt here is epoch milliseconds as a
        // string, whereas the phone flows store ISO instants.
        val profile = buildMap<String, Any> {
            put("email", email)
            put("displayName", displayName)
            put("role", role.toFirebaseString())
            put("roles", mapOf(role.toFirebaseString() to true))
            put("authProvider", "email")
            put("createdAt", System.currentTimeMillis().toString())
            if (companyName.isNotBlank()) put("companyName", companyName.trim())
        }
        // setValue replaces the whole users/<uid> node rather than merging into it.
        dbDataSource.setValue("users/${fbUser.uid}", profile)
    }

    suspend fun signInWithGoogle(idToken: String) {
        authDataSource.signInWithGoogle(idToken)
    }

    // ── Phone auth ────────────────────────────────────────────────────────

    fun sendPhoneVerification(
        phoneNumber: String,
        activity: Activity,
        callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
        forceResendingToken: PhoneAuthProvider.ForceResendingToken? = null,
    ) {
        authDataSource.sendPhoneVerification(phoneNumber, activity, callbacks, forceResendingToken)
    }

    fun buildPhoneCredential(verificationId: String, code: String): PhoneAuthCredential =
        authDataSource.getPhoneAuthCredential(verificationId, code)

    suspend fun signInWithPhoneAndSyncProfile(credential: PhoneAuthCredential): PhoneSignInResult {
        val result = authDataSource.signInWithPhoneCredential(credential)
        // With no user, this returns an empty uid and isNew false.
        val firebaseUser = result.user ?: return PhoneSignInResult("", false)
        val isNew = createOrMigratePhoneProfile(firebaseUser)
        return PhoneSignInResult(firebaseUser.uid, isNew)
    }

    /**
     * Returns true only when a fresh profile was written. An existing or migrated profile gives
     * false.
     */
    private suspend fun createOrMigratePhoneProfile(firebaseUser: FirebaseUser): Boolean {
        val uid = firebaseUser.uid
        // An existing profile is left untouched, so repeat sign-ins never overwrite it.
        if (dbDataSource.getValue("users/$uid").exists()) return false

        val phone = firebaseUser.phoneNumber.orEmpty()
        val bareDigits = phone.filter { it.isDigit() }
        // For example, +260971234567 gives bareDigits 260971234567 and waKey
        // whatsapp_260971234567.
        val waKey = "whatsapp_$bareDigits"

        val waSnap = dbDataSource.getValue("users/$waKey")
        // An exact-key match is migrated without checking whether it already has migratedTo.
        if (waSnap.exists()) {
            migrateWhatsAppProfile(uid, phone, waKey, waSnap)
            return false
        }
        // For the example, national is 971234567. Fewer than 9 digits skips the candidate search.
        val national = normalizePhone(bareDigits)
        if (national.length < 9) {
            return createFreshPhoneProfile(firebaseUser, phone)
        }
        // For the example, this gives countryCode 260. The candidates would be
        // whatsapp_260971234567, which is dropped because it equals waKey, and whatsapp_971234567.
        // For codes other than 260 and 254, only the bare national key is tried.
        val countryCode = bareDigits.dropLast(national.length)
        val candidates = listOf("260", "254")
            .filter { it == countryCode }
            .map { "whatsapp_$it$national" }
            .plus("whatsapp_$national")
            .filter { it != waKey }
        for (key in candidates) {
            val snap = dbDataSource.getValue("users/$key")
            // Profiles already marked migratedTo are skipped, so one WhatsApp profile is not
            // migrated to two accounts.
            if (snap.exists() && snap.child("migratedTo").value == null) {
                migrateWhatsAppProfile(uid, phone, key, snap)
                return false
            }
        }
        return createFreshPhoneProfile(firebaseUser, phone)
    }

    private suspend fun migrateWhatsAppProfile(
        newUid: String, phone: String, waKey: String, waSnap: DataSnapshot,
    ) {
        val now = nowIso()
        // A non-map value is treated as empty. The copied fields are then overridden by id, phone
        // and migration stamps, and authProvider keeps the old value or defaults to "whatsapp".
        val waData = waSnap.value as? Map<String, Any?> ?: emptyMap()
        val merged = buildMap<String, Any?> {
            putAll(waData)
            put("id", newUid)
            put("phoneNumber", phone)
            put("migratedFrom", waKey)
            put("migratedAt", now)
            put("updatedAt", now)
            put("authProvider", waData["authProvider"] ?: "whatsapp")
        }
        dbDataSource.setValue("users/$newUid", merged)
        // The new profile is written before the old node is marked, and the marker makes later
        // candidate scans ignore this key.
        dbDataSource.updateChildren("users/$waKey", mapOf("migratedTo" to newUid, "migratedAt" to now))
    }

    /** Keeps only digits and returns at most the last 9 of them. */
    private fun normalizePhone(raw: String): String {
        val digits = raw.filter { it.isDigit() }
        // For example, 12 digits 260971234567 become 971234567, while 8 digits are returned
        // unchanged.
        return if (digits.length > 9) digits.takeLast(9) else digits
    }

    private suspend fun createFreshPhoneProfile(firebaseUser: FirebaseUser, phone: String): Boolean {
        val now = nowIso()
        dbDataSource.setValue(
            "users/${firebaseUser.uid}",
            mapOf(
                "id" to firebaseUser.uid,
                "phoneNumber" to phone,
                "displayName" to phone,
                "role" to "buyer",
                "roles" to mapOf("buyer" to true),
                "source" to "phone",
                "authProvider" to "phone",
                "createdAt" to now,
                "updatedAt" to now,
            ),
        )
        // True tells the caller the profile still carries the phone number as its name and the
        // default buyer role, to be replaced by completePhoneProfile.
        return true
    }

    /**
     * Instant.toString gives an ISO-8601 UTC timestamp.
     */
    private fun nowIso(): String = Instant.now().toString()

    suspend fun completePhoneProfile(uid: String, displayName: String, role: UserRole) {
        authDataSource.updateDisplayName(displayName)
        // updateChildren merges only these fields, keeping the rest of the profile written at
        // sign-in.
        dbDataSource.updateChildren(
            "users/$uid",
            mapOf(
                "displayName" to displayName,
                "role" to role.toFirebaseString(),
                "roles" to mapOf(role.toFirebaseString() to true),
                "updatedAt" to nowIso(),
            ),
        )
    }

    suspend fun sendPasswordReset(email: String) {
        authDataSource.sendPasswordResetEmail(email)
    }

    /** Asks Firebase Auth to verify the new address before switching the account email to it. */
    suspend fun verifyBeforeUpdateEmail(email: String) {
        authDataSource.verifyBeforeUpdateEmail(email)
    }

    suspend fun sendEmailVerification() {
        authDataSource.sendEmailVerification()
    }

    fun signOut() {
        authDataSource.signOut()
    }

    /**
     * Profile displayName and phoneNumber win over Firebase values, but the Firebase email and
     * photo win over the profile. Role defaults to buyer, and with a null snapshot every profile
     * field falls back or is empty.
     */
    private fun FirebaseUser.toDomainUser(profileSnap: DataSnapshot?): User {
        return User(
            uid = uid,
            email = email ?: profileSnap?.child("email")?.getValue(String::class.java),
            displayName = profileSnap?.child("displayName")?.getValue(String::class.java)
                ?: displayName
                ?: "",
            phoneNumber = profileSnap?.child("phoneNumber")?.getValue(String::class.java),
            photoUrl = photoUrl?.toString()
                ?: profileSnap?.child("photoURL")?.getValue(String::class.java)
                ?: profileSnap?.child("photoUrl")?.getValue(String::class.java),
            role = UserRole.fromString(
                profileSnap?.child("role")?.getValue(String::class.java) ?: "buyer",
            ),
            roles = profileSnap?.let { parseRolesList(it) }
                ?: listOf(
                    UserRole.fromString(
                        profileSnap?.child("role")?.getValue(String::class.java) ?: "buyer",
                    ),
                ),
            companyName = profileSnap?.child("companyName")?.getValue(String::class.java).orEmpty(),
            companyId = profileSnap?.child("companyId")?.getValue(String::class.java).orEmpty(),
            createdAt = profileSnap?.child("createdAt")?.getValue(String::class.java) ?: "",
            authProvider = profileSnap?.child("authProvider")?.getValue(String::class.java)
                ?: providerData.firstOrNull()?.providerId
                ?: "email",
        )
    }

    private fun parseRolesList(profileSnap: DataSnapshot): List<UserRole>? {
        val rolesSnap = profileSnap.child("roles")
        if (!rolesSnap.exists()) return null
        val pairs = rolesSnap.children.mapNotNull { c -> c.key?.let { it to c.value } }
        // First tries the child key/value pairs, then the raw roles value if that yields null.
        return parseRolesWire(roleWireEntriesFromRaw(pairs))
            ?: parseRolesSingleWire(rolesSnap.value)
    }
}
