package com.dornedor.app.ui.storefront

import com.dornedor.app.data.repository.StorefrontActivity
import com.dornedor.app.data.repository.StorefrontPost

/** Pairs storefront posts with storefront activities. */
private fun combinePostsAndActivities(p: List<StorefrontPost>?, a: List<StorefrontActivity>?): Pair<
    List<StorefrontPost>?,
    List<StorefrontActivity>?,
    > = p to a
