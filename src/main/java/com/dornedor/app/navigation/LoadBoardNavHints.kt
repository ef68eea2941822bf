/*
 * A one-shot flag that consumeOpenMyBidsTab returns once, then resets to false.
 */
package com.dornedor.app.navigation

object LoadBoardNavHints {
    @Volatile
    var openMyBidsTab: Boolean = false

    fun consumeOpenMyBidsTab(): Boolean {
        val v = openMyBidsTab
        openMyBidsTab = false
        return v
    }
}
