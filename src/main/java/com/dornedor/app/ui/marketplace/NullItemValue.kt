package com.dornedor.app.ui.marketplace

/** Default grid item content type: none for every item. */
private object NullItemValue : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so the result never depends on the item.
     */
    override fun invoke(item: Any?): Nothing? = null
}
