/*
 * Maps an index to a key by applying key to the element of items at that index; an out-of-range
 * index throws.
 */
package com.dornedor.app.ui.marketplace

private class IndexedKeyProvider(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
