/*
 * Immutable state for the shell workspace view; defaults select Trading with transport off,
 * nothing busy or pending and no error.
 */
package com.dornedor.app.ui.navigation

import com.dornedor.app.domain.model.ShellWorkspace

data class ShellWorkspaceUi(
    val workspace: ShellWorkspace = ShellWorkspace.Trading,
    val transportShellActive: Boolean = false,
    val busy: Boolean = false,
    val pendingEnableTransport: Boolean = false,
    val errorMessage: String? = null,
)
