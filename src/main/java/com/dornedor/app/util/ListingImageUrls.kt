package com.dornedor.app.util

/**
 * Rewrites `ipfs.io` gateway URLs and `ipfs://` URIs to Pinata's gateway with the same CID.
 * Other URLs are returned trimmed but otherwise unchanged.
 */
fun String.toDisplayableListingImageUrl(): String {
    val trimmed = trim()
    if (trimmed.isEmpty()) return trimmed

    val pinataPrefix = "https://gateway.pinata.cloud/ipfs/"
    // URLs already on the Pinata gateway are returned as is.
    if (trimmed.contains("gateway.pinata.cloud/ipfs/")) return trimmed

    // ipfs.io/ipfs/{cid} or ...ipfs.io/ipfs/{cid}?filename=...
    if (trimmed.contains("ipfs.io/ipfs/")) {
        // Everything after the first "/ipfs/" is kept, including any query:
        // ".../ipfs/{cid}?filename=a.jpg" -> pinataPrefix + "{cid}?filename=a.jpg".
        val ipfsIdx = trimmed.indexOf("/ipfs/")
        if (ipfsIdx >= 0) {
            val cid = trimmed.substring(ipfsIdx + "/ipfs/".length)
            return pinataPrefix + cid
        }
    }

    if (trimmed.startsWith("ipfs://")) {
        val cid = trimmed.removePrefix("ipfs://")
        return pinataPrefix + cid
    }

    return trimmed
}

fun List<String>.toDisplayableListingImageUrls(): List<String> =
    map { it.toDisplayableListingImageUrl() }

/** Alias of [toDisplayableListingImageUrl] for non-listing images. */
fun String.toDisplayableImageUrl(): String = toDisplayableListingImageUrl()

/**
 * Null or blank input gives null rather than an empty URL.
 */
fun String?.toDisplayableImageUrlOrNull(): String? =
    if (this.isNullOrBlank()) null else toDisplayableImageUrl()
