/*
 * Maps a list index to the content type of the item there, which may be null.
 */
package com.dornedor.app.ui.community

import kotlin.jvm.internal.Lambda

private class FeedItemTypeLambda(private val contentType: (Any) -> Any?, private val items: List<Any>) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
