/*
 * Stores and reads seller posts, their likes and their comments in a realtime database through
 * FirebaseDbDataSource. Each post lives under storefrontPosts/<sellerId>/<postId>, and createPost
 * also tries to write a mirror copy to storefrontPostsFeed/<postId>. Likes and comments are keyed
 * by post id under storefrontPostLikes and storefrontPostComments. The post observers turn each
 * snapshot into sorted model lists through feedPostFromChild, and the companion builders shape the
 * stored maps. After each like or comment change, adjustCount keeps the likesCount and
 * commentsCount fields by reading the stored value and then writing the new one.
 */
package com.dornedor.app.data.repository

import com.google.firebase.database.DataSnapshot
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import java.time.Instant
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Holds no state of its own; every call goes straight to the injected data source.
 */
class StorefrontPostRepository @Inject constructor(
    private val db: FirebaseDbDataSource,
) {

    /**
     * Reads one seller's node and re-emits on each change. Children without a key are dropped, and
     * sellerId comes from the argument, not the stored field. The sort compares createdAt as plain
     * text, so a post stored without createdAt ("") lands last.
     */
    fun observePosts(sellerId: String): Flow<List<StorefrontPost>> =
        db.observeValue("storefrontPosts/$sellerId").map { snapshot ->
            (snapshot?.children ?: emptyList()).mapNotNull { child ->
                val key = child.key ?: return@mapNotNull null
                val post = feedPostFromChild(key, child)
                StorefrontPost(
                    postId = post.postId,
                    sellerId = sellerId,
                    text = post.text,
                    imageUrls = post.imageUrls,
                    category = post.category,
                    likesCount = post.likesCount,
                    commentsCount = post.commentsCount,
                    createdAt = post.createdAt,
                    updatedAt = post.updatedAt,
                    postType = post.postType,
                )
            }.sortedByDescending { it.createdAt }
        }

    /**
     * Reads the whole storefrontPosts tree, not the feed mirror, and flattens it seller by seller.
     * Here sellerId comes from the stored field and is empty if that field is missing. With limit
     * 50 and 120 posts in total, only the 50 with the greatest createdAt strings are emitted.
     */
    fun observeFeed(limit: Int = 50): Flow<List<StorefrontFeedPost>> =
        db.observeValue("storefrontPosts").map { snapshot ->
            (snapshot?.children ?: emptyList())
                .flatMap { sellerNode ->
                    sellerNode.children.mapNotNull { child ->
                        child.key?.let { key -> feedPostFromChild(key, child) }
                    }
                }
                .sortedByDescending { it.createdAt }
                .take(limit)
        }

    fun observeFollowingFeed(
        viewerUid: String,
        followedSellerIds: Set<String>,
        authorLookup: suspend (String) -> FollowingFeedAuthor? = { null },
    ): Flow<List<StorefrontFeedPost>> {
        // A blank viewer or an empty follow set emits one empty list without opening any listener.
        if (viewerUid.isBlank() || followedSellerIds.isEmpty()) {
            return flowOf(emptyList())
        }
        // Opens one observePosts listener per followed seller. Seller name, photo and slug start
        // as null because the per-seller posts do not carry them.
        val perSellerFlows = followedSellerIds.map { sellerId ->
            observePosts(sellerId).map { posts ->
                posts.map { post ->
                    StorefrontFeedPost(
                        postId = post.postId,
                        sellerId = sellerId,
                        sellerName = null,
                        sellerPhotoUrl = null,
                        storefrontSlug = null,
                        text = post.text,
                        imageUrls = post.imageUrls,
                        category = post.category,
                        likesCount = post.likesCount,
                        commentsCount = post.commentsCount,
                        createdAt = post.createdAt,
                        updatedAt = post.updatedAt,
                        postType = post.postType,
                    )
                }
            }
        }
        // combine emits only after every seller flow has produced a list, then re-emits the full
        // merged list whenever any one of them changes.
        return combine(perSellerFlows) { lists -> lists.flatMap { it } }
            .map { posts ->
                // Resolve each author once and fill in missing seller details.
                val authors = posts.map { it.sellerId }.distinct().associateWith { authorLookup(it) }
                posts.map { post ->
                    val author = authors[post.sellerId]
                    // Because sellerName and sellerPhotoUrl are null here, the author's values are
                    // always used. With the default lookup, both stay null. The lookups run again
                    // on every emission; 10 posts from 3 sellers cost 3 calls.
                    post.copy(
                        sellerName = post.sellerName ?: author?.sellerName,
                        sellerPhotoUrl = post.sellerPhotoUrl ?: author?.sellerPhotoUrl,
                    )
                }.sortedByDescending { it.createdAt }
            }
    }

    /**
     * Writes the post and returns its push key. createdAt and updatedAt share one timestamp, and
     * the mirror uses the same values. An exception from the push is not caught, so in that case
     * no mirror write is attempted.
     */
    suspend fun createPost(
        sellerId: String,
        text: String,
        imageUrls: List<String> = emptyList(),
        category: String? = null,
        sellerName: String? = null,
        sellerPhotoUrl: String? = null,
        storefrontSlug: String? = null,
        postType: String = POST_TYPE_STOREFRONT,
    ): String {
        val createdAt = Instant.now().toString()
        val payload = buildPostPayload(
            sellerId = sellerId,
            text = text,
            imageUrls = imageUrls,
            category = category,
            sellerName = sellerName,
            sellerPhotoUrl = sellerPhotoUrl,
            storefrontSlug = storefrontSlug,
            postType = postType,
            createdAt = createdAt,
        )
        // The generated key becomes the postId used by the mirror, likes and comments paths.
        val postId = db.pushValue("storefrontPosts/$sellerId", payload)
        val feedPayload = buildFeedPayload(
            postId = postId,
            sellerId = sellerId,
            text = text,
            imageUrls = imageUrls,
            category = category,
            sellerName = sellerName,
            sellerPhotoUrl = sellerPhotoUrl,
            storefrontSlug = storefrontSlug,
            postType = postType,
            createdAt = createdAt,
        )
        // The feed mirror is best effort; the post itself is already stored.
        runCatching {
            db.setValue("storefrontPostsFeed/$postId", feedPayload)
        }
        return postId
    }

    /**
     * Stores a community post under the author's uid as if it were a seller id. It has no category
     * or slug, and postType "community" is written explicitly.
     */
    suspend fun createCommunityPost(
        authorUid: String,
        authorName: String?,
        authorPhotoUrl: String?,
        text: String,
        imageUrls: List<String> = emptyList(),
    ): String =
        createPost(
            sellerId = authorUid,
            text = text,
            imageUrls = imageUrls,
            sellerName = authorName,
            sellerPhotoUrl = authorPhotoUrl,
            storefrontSlug = null,
            postType = POST_TYPE_COMMUNITY,
        )

    suspend fun deletePost(sellerId: String, postId: String) {
        // These three removals are not wrapped, so a failure here skips the removals that follow
        // it. Only the mirror removal is swallowed.
        db.removeValue("storefrontPosts/$sellerId/$postId")
        db.removeValue("storefrontPostLikes/$postId")
        db.removeValue("storefrontPostComments/$postId")
        runCatching {
            db.removeValue("storefrontPostsFeed/$postId")
        }
    }

    /**
     * A missing entry or a null snapshot yields false.
     */
    fun observeIsLiked(postId: String, userId: String): Flow<Boolean> =
        db.observeValue("storefrontPostLikes/$postId/$userId").map { snapshot -> snapshot?.exists() == true }

    /**
     * Listens to the entire likes tree and keeps the ids of posts that have a child named after
     * the user. A blank user emits an empty set without reading anything.
     */
    fun observeMyLikedPostIds(userId: String): Flow<Set<String>> =
        if (userId.isBlank()) {
            flowOf(emptySet())
        } else {
            db.observeValue("storefrontPostLikes").map { snapshot ->
                (snapshot?.children ?: emptyList())
                    .filter { it.hasChild(userId) }
                    .mapNotNull { it.key }
                    .toSet()
            }
        }

    /** Same stream as [observeMyLikedPostIds]. */
    fun observeLikedPostIds(userId: String): Flow<Set<String>> = observeMyLikedPostIds(userId)

    /**
     * Counts come from the number of like entries per post, not from the stored likesCount field.
     * A post with no likes has no key in the map.
     */
    fun observeLikeCounts(): Flow<Map<String, Int>> =
        db.observeValue("storefrontPostLikes").map { snapshot ->
            (snapshot?.children ?: emptyList())
                .mapNotNull { child -> child.key?.let { key -> key to child.childrenCount.toInt() } }
                .toMap()
        }

    /**
     * Returns the new state: true means the user now likes the post. The existence read decides
     * whether to add or remove the entry, and the counter then moves by exactly 1 in the matching
     * direction.
     */
    suspend fun toggleLike(sellerId: String, postId: String, userId: String): Boolean {
        val likePath = "storefrontPostLikes/$postId/$userId"
        val snap = db.getValue(likePath)
        return if (!snap.exists()) {
            db.setValue(
                likePath,
                mapOf(
                    "userId" to userId,
                    "createdAt" to Instant.now().toString(),
                ),
            )
            adjustCount(sellerId, postId, "likesCount", delta = 1)
            true
        } else {
            db.removeValue(likePath)
            adjustCount(sellerId, postId, "likesCount", delta = -1)
            false
        }
    }

    /**
     * Comments are emitted oldest first by createdAt text. Missing string fields become "", while
     * the photo stays null.
     */
    fun observeComments(postId: String): Flow<List<StorefrontPostComment>> =
        db.observeValue("storefrontPostComments/$postId").map { snapshot ->
            (snapshot?.children ?: emptyList()).mapNotNull { child ->
                val commentId = child.key ?: return@mapNotNull null
                StorefrontPostComment(
                    commentId = commentId,
                    postId = postId,
                    userId = child.child("userId").getValue(String::class.java).orEmpty(),
                    userName = child.child("userName").getValue(String::class.java).orEmpty(),
                    userPhotoUrl = child.child("userPhotoUrl").getValue(String::class.java),
                    text = child.child("text").getValue(String::class.java).orEmpty(),
                    createdAt = child.child("createdAt").getValue(String::class.java).orEmpty(),
                )
            }.sortedBy { it.createdAt }
        }

    /**
     * Caps the user name at 120 characters and trims the text before keeping its first 1000
     * characters. A blank photo URL is left out of the map. The push key is returned after
     * commentsCount is raised by 1.
     */
    suspend fun addComment(
        sellerId: String,
        postId: String,
        userId: String,
        userName: String,
        userPhotoUrl: String? = null,
        text: String,
    ): String {
        val payload = buildMap<String, Any?> {
            put("userId", userId)
            put("userName", userName.take(120))
            if (!userPhotoUrl.isNullOrBlank()) put("userPhotoUrl", userPhotoUrl)
            put("text", text.trim().take(1000))
            put("createdAt", Instant.now().toString())
        }
        val commentId = db.pushValue("storefrontPostComments/$postId", payload)
        adjustCount(sellerId, postId, "commentsCount", delta = 1)
        return commentId
    }

    /**
     * The decrement runs only if the removal returned normally.
     */
    suspend fun deleteComment(sellerId: String, postId: String, commentId: String) {
        db.removeValue("storefrontPostComments/$postId/$commentId")
        adjustCount(sellerId, postId, "commentsCount", delta = -1)
    }

    // Counter updates are best effort; any failure is swallowed.
    private suspend fun adjustCount(sellerId: String, postId: String, field: String, delta: Int) {
        runCatching {
            // Reads the primary post's field. A missing or non-numeric value counts as 0, and a
            // stored Long becomes an Int through Number.
            val path = "storefrontPosts/$sellerId/$postId/$field"
            val value = db.getValue(path).value
            val current = if (value is Number) value.toInt() else 0
            // The result never drops below zero: if current is 0 and delta is -1, 0 is written,
            // not -1.
            val updated = max(0, current + delta)
            db.setValue(path, updated)
            // The mirror is updated only if its node exists, so a missing mirror is not recreated
            // with just a counter. It receives the value computed from the primary, not its own
            // stored count.
            val feedSnap = db.getValue("storefrontPostsFeed/$postId")
            if (feedSnap.exists()) {
                db.setValue("storefrontPostsFeed/$postId/$field", updated)
            }
        }
    }

    /**
     * Converts one stored post node. imageUrls is read as a raw list with null entries dropped,
     * and anything that is not a list gives an empty list. Missing counters read as 0. A missing
     * or blank postType falls back to storefront, which matches the builders' habit of not storing
     * that type.
     */
    private fun feedPostFromChild(key: String, child: DataSnapshot): StorefrontFeedPost {
        val imageUrls = (child.child("imageUrls").value as? List<*>)
            ?.mapNotNull { it?.toString() }
            .orEmpty()
        return StorefrontFeedPost(
            postId = key,
            sellerId = child.child("sellerId").getValue(String::class.java).orEmpty(),
            sellerName = child.child("sellerName").getValue(String::class.java),
            sellerPhotoUrl = child.child("sellerPhotoUrl").getValue(String::class.java),
            storefrontSlug = child.child("storefrontSlug").getValue(String::class.java),
            text = child.child("text").getValue(String::class.java).orEmpty(),
            imageUrls = imageUrls,
            category = child.child("category").getValue(String::class.java),
            likesCount = child.child("likesCount").getValue(Int::class.java) ?: 0,
            commentsCount = child.child("commentsCount").getValue(Int::class.java) ?: 0,
            createdAt = child.child("createdAt").getValue(String::class.java).orEmpty(),
            updatedAt = child.child("updatedAt").getValue(String::class.java).orEmpty(),
            postType = child.child("postType").getValue(String::class.java)
                ?.takeIf { it.isNotBlank() } ?: POST_TYPE_STOREFRONT,
        )
    }

    companion object {
        /**
         * Limits shared by both payload builders.
         */
        private const val MAX_IMAGES = 4
        private const val MAX_TEXT_LEN = 2000
        const val POST_TYPE_COMMUNITY = "community"
        const val POST_TYPE_STOREFRONT = "storefront"

        /**
         * Leaves out null or blank optional fields. The text is trimmed and then cut to 2000
         * characters, and only the first 4 image URLs are kept, so 6 URLs store 4. Counters start
         * at 0, and updatedAt equals createdAt.
         */
        fun buildPostPayload(
            sellerId: String,
            text: String,
            imageUrls: List<String> = emptyList(),
            category: String? = null,
            sellerName: String? = null,
            sellerPhotoUrl: String? = null,
            storefrontSlug: String? = null,
            postType: String = POST_TYPE_STOREFRONT,
            createdAt: String,
        ): Map<String, Any> = buildMap {
            put("sellerId", sellerId)
            put("text", text.trim().take(MAX_TEXT_LEN))
            if (imageUrls.isNotEmpty()) put("imageUrls", imageUrls.take(MAX_IMAGES))
            if (!category.isNullOrBlank()) put("category", category)
            if (!sellerName.isNullOrBlank()) put("sellerName", sellerName)
            if (!sellerPhotoUrl.isNullOrBlank()) put("sellerPhotoUrl", sellerPhotoUrl)
            if (!storefrontSlug.isNullOrBlank()) put("storefrontSlug", storefrontSlug)
            // Storefront is the default type and is not stored explicitly.
            if (postType != POST_TYPE_STOREFRONT) put("postType", postType)
            put("likesCount", 0)
            put("commentsCount", 0)
            put("createdAt", createdAt)
            put("updatedAt", createdAt)
        }

        /**
         * Builds the same fields as buildPostPayload, plus postId. The mirror therefore matches
         * the primary post at creation time.
         */
        fun buildFeedPayload(
            postId: String,
            sellerId: String,
            text: String,
            imageUrls: List<String> = emptyList(),
            category: String? = null,
            sellerName: String? = null,
            sellerPhotoUrl: String? = null,
            storefrontSlug: String? = null,
            postType: String = POST_TYPE_STOREFRONT,
            createdAt: String,
        ): Map<String, Any> = buildMap {
            put("postId", postId)
            put("sellerId", sellerId)
            if (!sellerName.isNullOrBlank()) put("sellerName", sellerName)
            if (!sellerPhotoUrl.isNullOrBlank()) put("sellerPhotoUrl", sellerPhotoUrl)
            if (!storefrontSlug.isNullOrBlank()) put("storefrontSlug", storefrontSlug)
            put("text", text.trim().take(MAX_TEXT_LEN))
            if (imageUrls.isNotEmpty()) put("imageUrls", imageUrls.take(MAX_IMAGES))
            if (!category.isNullOrBlank()) put("category", category)
            if (postType != POST_TYPE_STOREFRONT) put("postType", postType)
            put("likesCount", 0)
            put("commentsCount", 0)
            put("createdAt", createdAt)
            put("updatedAt", createdAt)
        }
    }
}
