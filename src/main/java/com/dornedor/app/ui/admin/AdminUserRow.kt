/*
 * One user's admin-list data: identity, every role, a primary role and a status.
 */
package com.dornedor.app.ui.admin

import com.dornedor.app.domain.model.UserRole

data class AdminUserRow(
    val id: String,
    val name: String,
    val email: String,
    val roles: List<UserRole>,
    val primaryRole: UserRole,
    val status: AdminUserStatus,
)
