// Stand-in for Google Sign-In's account picker (a sign-in service, not rebuilt here). The device's
// Google account is the `dornedor.google.account` setting (an email); picking it hands back an ID
// token naming that account and the app's web client id, which the Firebase Auth stand-in takes
// as one Google account. With no account set, no token comes back, as when the user backs out.
package com.dornedor.stubs.google;

import java.util.Locale;

public final class GoogleAccountPicker {
    private GoogleAccountPicker() {
    }

    /** The ID token for the device's Google account, or null when there is none. */
    public static String pickIdToken(String serverClientId) {
        String account = System.getProperty("dornedor.google.account");
        if (account == null || account.isBlank()) return null;
        return "google:" + account.trim().toLowerCase(Locale.ROOT) + ":" + serverClientId;
    }
}
