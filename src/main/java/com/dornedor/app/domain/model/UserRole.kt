/*
 * Maps user roles to and from lowercase storage strings: toFirebaseString writes each role in
 * snake_case, and fromString reads it back, tolerating case, hyphens, spaces and a few aliases.
 */
package com.dornedor.app.domain.model

/**
 * User roles in the Zambia Trade Hub platform.
 */
enum class UserRole {
    BUYER,
    SELLER,
    ADMIN,
    TRADER,
    /** Full platform control. */
    SUPER_ADMIN,
    /** Ministry admin: elevated scope, less than [SUPER_ADMIN]. */
    COMPANY_ADMIN,
    /** Transporter / logistics provider. */
    LOGISTICS_PROVIDER;

    /**
     * Each role gets a distinct string that fromString maps back to the same role.
     */
    fun toFirebaseString(): String = when (this) {
        BUYER -> "buyer"
        SELLER -> "seller"
        ADMIN -> "admin"
        TRADER -> "trader"
        SUPER_ADMIN -> "super_admin"
        COMPANY_ADMIN -> "company_admin"
        LOGISTICS_PROVIDER -> "logistics_provider"
    }

    companion object {
        /**
         * Unknown or blank input falls back to BUYER instead of failing; for example " Super-Admin
         * " normalises to "super_admin" and yields SUPER_ADMIN.
         */
        fun fromString(value: String): UserRole = when (value.trim().lowercase().replace('-', '_').replace(' ', '_')) {
            "super_admin", "superadmin" -> SUPER_ADMIN
            "company_admin", "companyadmin" -> COMPANY_ADMIN
            "logistics_provider", "logisticsprovider" -> LOGISTICS_PROVIDER
            "admin" -> ADMIN
            "seller", "supplier" -> SELLER
            "trader" -> TRADER
            "transporter" -> LOGISTICS_PROVIDER
            "buyer" -> BUYER
            else -> BUYER
        }
    }
}
