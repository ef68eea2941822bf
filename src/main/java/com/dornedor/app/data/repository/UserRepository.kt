package com.dornedor.app.data.repository

import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.isKycVerified

/**
 * Users with blank uids are skipped, and duplicate uids collapse to one entry.
 */
fun verifiedUserIds(users: List<User>): Set<String> =
    users.asSequence()
        .filter { it.isKycVerified && it.uid.isNotBlank() }
        .map { it.uid }
        .toSet()
