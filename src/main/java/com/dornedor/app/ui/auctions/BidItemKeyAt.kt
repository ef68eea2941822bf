/*
 * Maps an index to a key by applying the key function to the bid there.
 */
package com.dornedor.app.ui.auctions

private class BidItemKeyAt(
    private val bids: List<Map<String, Any?>>,
    private val key: (Map<String, Any?>) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(bids[index])
}
