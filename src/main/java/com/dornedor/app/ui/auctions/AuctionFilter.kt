/*
 * Three fixed choices for filtering auctions: Active, Ended and Mine.
 */
package com.dornedor.app.ui.auctions

enum class AuctionFilter { Active, Ended, Mine }
