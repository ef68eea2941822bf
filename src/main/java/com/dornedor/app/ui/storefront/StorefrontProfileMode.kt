package com.dornedor.app.ui.storefront

/** Whether the storefront profile is shown as Settings or as first-listing setup. */
enum class StorefrontProfileMode { Settings, FirstListingSetup }
