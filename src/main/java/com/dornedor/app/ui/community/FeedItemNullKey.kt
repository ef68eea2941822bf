package com.dornedor.app.ui.community

import kotlin.jvm.internal.Lambda

// Default per-item value for the feed list: always null.
private object FeedItemNullKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    /**
     * The argument is ignored, and one shared object serves every item.
     */
    override fun invoke(it: Any?): Nothing? = null
}
