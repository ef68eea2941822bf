/*
 * Builds display strings for the compare view, each falling back to an em dash or null when the
 * listing has nothing usable.
 */
@file:JvmName("CompareSetKt")

package com.dornedor.app.domain.model

import java.util.Locale

/**
 * Prefers "city, province" from the structured detail, then the free-text location.
 */
fun displayLocationForCompare(listing: Listing): String {
    val city = listing.locationDetail?.city?.trim().orEmpty()
    if (city.isNotEmpty()) {
        val province = listing.locationDetail?.province?.trim().orEmpty()
        return if (province.isNotEmpty()) "$city, $province" else city
    }
    return listing.location.trim().ifBlank { "—" }
}

fun transportTermsLabelForCompare(listing: Listing): String {
    val terms = listing.offeredTransportTerms()
    if (terms.isEmpty()) return "—"
    return terms.joinToString(", ") { tradeTermsShortLabel(it.term) }
}

fun listingGradeFromTitle(title: String): String? {
    val t = title.trim()
    if (t.isEmpty()) return null
    // Case-insensitive, so "White maize grade a" yields "Grade A".
    val gradeLetter = Regex("\\bGrade\\s*([A-Za-z])\\b", RegexOption.IGNORE_CASE).find(t)
    if (gradeLetter != null) {
        val letter = gradeLetter.groupValues[1].uppercase(Locale.ROOT)
        return "Grade $letter"
    }
    // With no letter grade, a title containing "feed grade", or both "feed" and "maize", gives
    // "Feed grade".
    if (t.contains("feed grade", ignoreCase = true) || (t.contains("feed", ignoreCase = true) && t.contains("maize", ignoreCase = true))) {
        return "Feed grade"
    }
    return null
}
