/*
 * Exposes the view model's confirmEnableTransport as a plain no-argument callback.
 */
package com.dornedor.app.navigation

import com.dornedor.app.ui.navigation.MainShellViewModel

fun confirmEnableTransportAction(viewModel: MainShellViewModel): () -> Unit =
    viewModel::confirmEnableTransport
