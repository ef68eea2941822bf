/*
 * Turns each upstream batch of seller-to-posts pairs into one flat feed list: each seller's author
 * record is fetched, copied onto each of that seller's posts, and the combined list is sorted by
 * creation time before being passed downstream whole.
 */
package com.dornedor.app.data.repository

import kotlinx.coroutines.flow.FlowCollector

class FollowingFeedCollector(
    private val collector: FlowCollector<List<StorefrontFeedPost>>,
    private val authorLookup: suspend (String) -> FollowingFeedAuthor?
) : FlowCollector<List<Pair<String, List<StorefrontPost>>>> {
    override suspend fun emit(value: List<Pair<String, List<StorefrontPost>>>) {
        // Attach each seller's author details to their posts, newest first.
        val merged = value.flatMap { (sellerId, posts) ->
            val author = authorLookup(sellerId)
            posts.map { post ->
                StorefrontFeedPost(
                    postId = post.postId,
                    sellerId = sellerId,
                    sellerName = author?.sellerName,
                    sellerPhotoUrl = author?.sellerPhotoUrl,
                    storefrontSlug = author?.storefrontSlug,
                    text = post.text,
                    imageUrls = post.imageUrls,
                    category = post.category,
                    likesCount = post.likesCount,
                    commentsCount = post.commentsCount,
                    createdAt = post.createdAt,
                    updatedAt = post.updatedAt,
                    postType = post.postType,
                    sellerVerified = author?.isVerified == true
                )
            }
        }.sortedByDescending { it.createdAt }
        collector.emit(merged)
    }
}
