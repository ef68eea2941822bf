/*
 * Passes the chosen ShellWorkspace straight to the view model's selectWorkspace as a callback.
 */
package com.dornedor.app.navigation

import com.dornedor.app.domain.model.ShellWorkspace
import com.dornedor.app.ui.navigation.MainShellViewModel

fun selectWorkspaceHandlerAlt(viewModel: MainShellViewModel): (ShellWorkspace) -> Unit =
    viewModel::selectWorkspace
