/*
 * Gives typed reads and writes over one Preferences DataStore for theme, currency, onboarding
 * state, a one-time welcome name, per-user listing drafts, checklist dismissals and the shell
 * workspace. Reads are Flows built on dataStore.data, and most have their own catch handler.
 * One-shot getters take first() of those Flows. Writes go through dataStore.edit, which applies
 * each change as a single transaction. Per-user keys put the uid into the key name, so every
 * account on the device keeps separate values.
 */
package com.dornedor.app.data.local

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * App settings kept in the single Preferences DataStore. The read pipelines and edits are the
 * piece files beside this one (`*Flow`, `*Collector`, `*Catch`/`*ErrorHandler`, `set*Edit`).
 */
@Singleton
class DataStorePrefs @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    /**
     * Key names are the stored identifiers; renaming one leaves the value already saved under the
     * old name unreachable.
     */
    object Keys {
        val authToken = stringPreferencesKey("auth_token")
        val theme = stringPreferencesKey("theme")
        val locale = stringPreferencesKey("locale")
        val currency = stringPreferencesKey("currency")
        val onboardingCompleted = booleanPreferencesKey("onboarding_completed")
        val pendingWelcomeName = stringPreferencesKey("pending_welcome_name")

        /**
         * The uid is appended to the name: uid "u1" gives "listing_draft_u1", and every caller
         * passing a blank uid shares "listing_draft_".
         */
        fun listingDraft(uid: String) = stringPreferencesKey("listing_draft_$uid")
        fun phoneProfileSetupPending(uid: String) = booleanPreferencesKey("phone_profile_setup_pending_$uid")
        fun profileSetupChecklistDismissed(uid: String) =
            booleanPreferencesKey("profile_setup_checklist_dismissed_$uid")
        fun shellWorkspace(uid: String) = stringPreferencesKey("shell_workspace_$uid")
        /**
         * Dismissals are counted as an int; a missing key reads as 0 in
         * observeActivationChecklistDismissCount.
         */
        fun activationChecklistDismissCount(uid: String) =
            intPreferencesKey("activation_checklist_dismiss_count_$uid")
    }

    // ── Theme, currency ───────────────────────────────────────────────────

    val theme: Flow<ThemePreference> = DataStorePrefsThemeFlow(dataStore.data.catch { onThemeError(it) })

    /**
     * edit suspends until the change is written, and theme then emits the new value to its
     * collectors.
     */
    suspend fun setTheme(theme: ThemePreference) {
        dataStore.edit { setThemeEdit(theme, it) }
    }

    /**
     * Built with flow { } so each subscriber starts its own collection of dataStore.data.
     * DataStorePrefsCurrencyCollector receives this FlowCollector and does the emitting.
     */
    val currency: Flow<String> = flow {
        dataStore.data.catch { currencyCatch(it) }.collect(DataStorePrefsCurrencyCollector(this))
    }

    suspend fun setCurrency(currency: String) {
        dataStore.edit { it.setCurrencyEdit(currency) }
    }

    // ── Onboarding and sign-up ────────────────────────────────────────────

    val onboardingCompleted: Flow<Boolean> =
        OnboardingFlow(dataStore.data.catch { handleOnboardingCompletedError(it) })

    suspend fun setOnboardingCompleted(completed: Boolean) {
        dataStore.edit { it.setOnboardingCompletedEdit(completed) }
    }

    /**
     * Inside catch, this is the downstream FlowCollector, and it is passed to the handler together
     * with the error.
     */
    fun phoneProfileSetupPending(uid: String): Flow<Boolean> =
        PhoneProfileSetupPendingFlow(dataStore.data.catch { phoneProfileSetupPendingCatch(this, it) }, uid)

    suspend fun setPhoneProfileSetupPending(uid: String, pending: Boolean) {
        dataStore.edit { it.setPhoneProfileSetupPendingEdit(uid, pending) }
    }

    suspend fun setPendingWelcomeName(name: String) {
        dataStore.edit { it.setPendingWelcomeNameEdit(name) }
    }

    /** Returns the pending welcome name ("" when none) and removes it, so it is shown once. */
    suspend fun consumePendingWelcomeName(): String {
        // If this read throws, the clear below never runs and the stored name survives for a later
        // call.
        val name = ConsumePendingWelcomeNameMapFlow(dataStore.data.catch { pendingWelcomeNameCatch(it) }).first()
        dataStore.edit { it.consumePendingWelcomeNameClear() }
        return name.orEmpty()
    }

    // ── Listing draft ─────────────────────────────────────────────────────

    suspend fun getListingDraft(uid: String): String? =
        GetListingDraftMapFlow(dataStore.data.catch { handleListingDraftError(it) }, uid).first()

    suspend fun setListingDraft(uid: String, json: String) {
        dataStore.edit { it.setListingDraftEdit(uid, json) }
    }

    suspend fun clearListingDraft(uid: String) {
        dataStore.edit { it.clearListingDraft(uid) }
    }

    // ── Checklists ────────────────────────────────────────────────────────

    fun observeActivationChecklistDismissCount(uid: String): Flow<Int> =
        dataStore.data.map { it[Keys.activationChecklistDismissCount(uid)] ?: 0 }

    /**
     * Unlike the other reads, this flow has no catch, so a DataStore read error reaches the
     * caller.
     */
    suspend fun activationChecklistDismissCount(uid: String): Int =
        observeActivationChecklistDismissCount(uid).first()

    /**
     * The increment runs inside edit, whose read-modify-write is one transaction, so two
     * concurrent dismissals add 2.
     */
    suspend fun incrementActivationChecklistDismissCount(uid: String) {
        dataStore.edit { it.incrementActivationChecklistDismissCount(uid) }
    }

    fun isProfileSetupChecklistDismissed(uid: String): Flow<Boolean> =
        ProfileSetupChecklistDismissedFlow(dataStore.data.catch { handleProfileSetupChecklistError(it) }, uid)

    suspend fun setProfileSetupChecklistDismissed(uid: String, dismissed: Boolean) {
        dataStore.edit { it.setProfileSetupChecklistDismissedEdit(uid, dismissed) }
    }

    // ── Shell workspace ───────────────────────────────────────────────────

    fun shellWorkspace(uid: String): Flow<String?> =
        DataStorePrefsShellWorkspaceFlow(dataStore.data.catch { shellWorkspaceCatch(this, it) }, uid)

    suspend fun setShellWorkspace(uid: String, workspace: String) {
        dataStore.edit { it.setShellWorkspaceEdit(uid, workspace) }
    }
}
