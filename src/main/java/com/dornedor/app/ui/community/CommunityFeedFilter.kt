/*
 * Declares three fixed enum constants, ALL, FOLLOWING and COMMUNITY, as selectable options.
 */
package com.dornedor.app.ui.community

enum class CommunityFeedFilter {
    ALL,
    FOLLOWING,
    COMMUNITY,
}
