/*
 * Exposes the view model's dismissEnableTransport as a plain no-argument callback.
 */
package com.dornedor.app.navigation

import com.dornedor.app.ui.navigation.MainShellViewModel

fun dismissEnableTransportAction(viewModel: MainShellViewModel): () -> Unit =
    viewModel::dismissEnableTransport
