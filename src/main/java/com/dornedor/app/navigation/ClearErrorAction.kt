/*
 * Exposes the view model's clearError as a plain no-argument callback.
 */
package com.dornedor.app.navigation

import com.dornedor.app.ui.navigation.MainShellViewModel

fun clearErrorAction(viewModel: MainShellViewModel): () -> Unit =
    viewModel::clearError
