package com.dornedor.app.domain.model

/** Why a live load matters to this user. */
enum class LoadMatchTag {
    /**
     * A load may carry several tags at once, or none.
     */
    NEAR_BASE,
    WON_LANE,
    BACKHAUL
}
