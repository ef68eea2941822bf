package com.dornedor.app.data.repository

// Orders posts newest first by their createdAt value.
internal class ObservePostsDescendingComparator : Comparator<StorefrontPost> {
    override fun compare(
        a: StorefrontPost,
        b: StorefrontPost,
    ): Int = compareValues(b.createdAt, a.createdAt)
}
