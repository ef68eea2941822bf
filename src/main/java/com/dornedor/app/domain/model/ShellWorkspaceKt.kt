/*
 * Picks a user's shell workspace: a stored choice wins, and otherwise a transporter without seller
 * tools defaults to Transport while everyone else gets Trading.
 */
@file:JvmName("ShellWorkspaceKt")

package com.dornedor.app.domain.model

fun defaultShellWorkspace(user: User): ShellWorkspace =
    if (user.isTransporter && !user.canAccessSellerTools()) {
        ShellWorkspace.Transport
    } else {
        ShellWorkspace.Trading
    }

fun resolveShellWorkspace(user: User, stored: ShellWorkspace?): ShellWorkspace =
    stored ?: defaultShellWorkspace(user)

/**
 * This is false for any non-transporter, even when Transport is stored.
 */
fun transportShellActive(user: User, stored: ShellWorkspace?): Boolean =
    user.isTransporter && resolveShellWorkspace(user, stored) == ShellWorkspace.Transport

/**
 * distinct keeps LOGISTICS_PROVIDER from appearing twice when it is already held.
 */
fun rolesWithTransporterGrant(existing: List<UserRole>): List<UserRole> =
    (existing + UserRole.LOGISTICS_PROVIDER).distinct()
