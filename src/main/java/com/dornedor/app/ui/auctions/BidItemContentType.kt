/*
 * A function object that gives any item a null content type.
 */
package com.dornedor.app.ui.auctions

private object BidItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
