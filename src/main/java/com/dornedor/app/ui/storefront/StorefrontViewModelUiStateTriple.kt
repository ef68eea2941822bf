package com.dornedor.app.ui.storefront

import com.dornedor.app.domain.model.SellerReviewsPayload

/** Three-way combine: reviews fetch flag + count + last reviews payload. */
private fun combineReviewsState(
    isF: Boolean,
    fc: Int,
    lr: SellerReviewsPayload?,
): Triple<Boolean, Int, SellerReviewsPayload?> = Triple(isF, fc, lr)
