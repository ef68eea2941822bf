/*
 * Exposes the view model's selectWorkspace as a callback that takes the chosen ShellWorkspace.
 */
package com.dornedor.app.navigation

import com.dornedor.app.domain.model.ShellWorkspace
import com.dornedor.app.ui.navigation.MainShellViewModel

fun selectWorkspaceHandler(viewModel: MainShellViewModel): (ShellWorkspace) -> Unit =
    viewModel::selectWorkspace
