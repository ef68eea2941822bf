package com.dornedor.app.ui.payments

/**
 * Mobile-money methods offered in the purchase sheet.
 * [walletStoreUrl] is the Play Store link of the respective wallet app.
 */
enum class SheetPaymentMethod(val label: String, val walletStoreUrl: String) {
    /**
     * Declaration order sets each entry's ordinal and the order of values(), so reordering changes
     * both.
     */
    MTN("MTN MoMo", "https://play.google.com/store/apps/details?id=mtnft.momo.consumer"),
    AIRTEL("Airtel Money", "https://play.google.com/store/apps/details?id=com.airtel.africa.selfcare"),
    ZAMTEL("Zamtel Kwacha", "https://play.google.com/store/apps/details?id=com.myzamtel"),
}
