/*
 * Maps an index to a content type by applying contentType to the element of items at that index.
 */
package com.dornedor.app.ui.marketplace

private class ItemContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
