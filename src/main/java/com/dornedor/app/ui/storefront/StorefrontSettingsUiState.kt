/*
 * Holds storefront settings state as one immutable value: loading, saving and upload flags, access
 * and username-lock flags, store and address text fields, error and upload messages, and a
 * follower count.
 */
package com.dornedor.app.ui.storefront

/**
 * The defaults describe the state before anything loads: loading is true, every text field is
 * empty, both messages are null and followerCount is zero.
 */
data class StorefrontSettingsUiState(
    val loading: Boolean = true,
    /** True while the storefront is being saved. */
    val saving: Boolean = false,
    val accessDenied: Boolean = false,
    val usernameLocked: Boolean = false,
    val companyId: String = "",
    val storeName: String = "",
    val username: String = "",
    val description: String = "",
    val phone: String = "",
    val logoUrl: String = "",
    val bannerUrl: String = "",
    val website: String = "",
    val facebook: String = "",
    val addressStreet: String = "",
    val addressCity: String = "",
    val addressState: String = "",
    val addressPostalCode: String = "",
    val addressCountry: String = "",
    val uploadingBanner: Boolean = false,
    val uploadingLogo: Boolean = false,
    val loadError: String? = null,
    val uploadMessage: String? = null,
    val followerCount: Int = 0,
)
