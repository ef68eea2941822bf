/*
 * Turns a per-item key function into a per-index one over a fixed list.
 */
package com.dornedor.app.ui.community

import kotlin.jvm.internal.Lambda

private class FeedItemKeyLambda(private val key: (Any) -> Any, private val items: List<Any>) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
