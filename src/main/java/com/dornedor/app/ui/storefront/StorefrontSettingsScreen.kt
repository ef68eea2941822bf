/*
 * Renders a seller's public storefront editor whose state comes from StorefrontSettingsViewModel,
 * in either a Settings mode or a first-listing setup mode. The screen collects the view model's
 * uiState and shows exactly one of four views: a loading wheel, an access-denied notice, a load
 * error with retry, or the editable form. Image pickers pass chosen URIs to the view model's
 * upload methods, and upload messages are shown once in a snackbar and then cleared. Saving runs
 * setSaving(true), save and setSaving(false) in that order, then either leaves the screen (setup)
 * or reloads (settings). StorefrontSetupScreen is a thin wrapper that fixes the setup mode.
 */
package com.dornedor.app.ui.storefront

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.R
import com.dornedor.app.ui.common.ZLoadingWheelOnSurface
import com.dornedor.app.ui.common.shellBottomContentPadding
import kotlinx.coroutines.launch

/**
 * The ^ and $ anchors cover the whole input and + requires at least one character, so an empty
 * string never matches; for example "shop42" matches while "my shop" fails on the space.
 */
internal val UsernamePattern = Regex("^[a-z0-9-_]+$")

/**
 * Full-page storefront editor. Used after the first listing and in Settings.
 */
@Composable
fun StorefrontSettingsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    mode: StorefrontProfileMode = StorefrontProfileMode.Settings,
    onPreviewStorefront: (String) -> Unit = {},
    viewModel: StorefrontSettingsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, and each
    // new state triggers recomposition of the branches below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val setupFlow = mode == StorefrontProfileMode.FirstListingSetup
    // The buyer-view preview is passed the username, so the button is offered only when one is
    // set, and never during first-listing setup.
    val canPreview = !setupFlow && uiState.username.isNotBlank()
    // GetContent delivers null when the user backs out of the picker, so only a real URI reaches
    // uploadBanner or uploadLogo.
    val pickBanner = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri ->
        if (uri != null) viewModel.uploadBanner(uri)
    }
    val pickLogo = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri ->
        if (uri != null) viewModel.uploadLogo(uri)
    }
    val uploadMessage = uiState.uploadMessage
    // The effect is keyed on the message text, so it restarts when the message changes;
    // clearUploadMessage runs only after showSnackbar returns, which is when the snackbar is
    // dismissed or times out.
    LaunchedEffect(uploadMessage) {
        // The effect also runs when the key is null, for example on first composition, and this
        // early return keeps it from showing anything then.
        val msg = uiState.uploadMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(msg)
        viewModel.clearUploadMessage()
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { inner ->
        when {
            // The when checks its branches in order, so loading wins over accessDenied, and both
            // win over loadError; the form shows only when none of the three apply.
            uiState.loading -> {
                Column(
                    modifier = Modifier.fillMaxSize().padding(inner),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    ZLoadingWheelOnSurface()
                }
            }
            uiState.accessDenied -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(inner)
                        .padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        "Storefront settings are not available for this account type.",
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
            uiState.loadError != null -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(inner)
                        .padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // uiState is a delegated property, so the compiler cannot smart-cast loadError
                    // after the branch check and !! is needed even though this branch runs only
                    // when it is non-null.
                    Text(
                        text = uiState.loadError!!,
                        color = MaterialTheme.colorScheme.error,
                    )
                    Spacer(Modifier.height(16.dp))
                    // Retry calls refresh; the loading flag is expected to drive the screen back
                    // through the loading branch.
                    Button(onClick = viewModel::refresh) {
                        Text(text = stringResource(R.string.op_retry))
                    }
                }
            }
            else -> {
                // imePadding sits before verticalScroll so the keyboard shrinks the scroll
                // viewport, while the bottom padding comes after verticalScroll, so it pads the
                // scrolled content and lets the last item scroll clear of the shell's bottom bar.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(inner)
                        .imePadding()
                        .padding(horizontal = 16.dp)
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = shellBottomContentPadding()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    if (canPreview) {
                        OutlinedButton(
                            onClick = { onPreviewStorefront(uiState.username) },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Text(text = stringResource(R.string.seller_storefront_preview_buyer_view))
                        }
                        Spacer(Modifier.height(12.dp))
                    }
                    Text(
                        text = if (setupFlow) {
                            "Your listing is live. Complete your storefront so buyers recognize you."
                        } else {
                            "Public storefront"
                        },
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "Set the name, logo, banner, and details buyers see on your shop page.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Spacer(Modifier.height(8.dp))
                    // The follower card appears only in Settings mode; setup mode goes straight to
                    // the form.
                    if (!setupFlow) {
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
                            ),
                        ) {
                            Column(
                                modifier = Modifier.padding(16.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Text(
                                    text = "Followers",
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.titleSmall,
                                )
                                Text(
                                    text = uiState.followerCount.toString(),
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.headlineSmall,
                                )
                                Text(
                                    text = "People who follow you get in-app alerts when you list new items. Only the count is shown here.",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                        Spacer(Modifier.height(12.dp))
                    }
                    // In setup mode the form hides socials and phone (the note at 201 tells the
                    // user they can add them later), while the payout section is always shown.
                    StorefrontProfileFormFields(
                        uiState = uiState,
                        onUpdate = viewModel::update,
                        showSocialsAndPhone = !setupFlow,
                        payoutSection = true,
                        onPickBanner = { pickBanner.launch("image/*") },
                        onPickLogo = { pickLogo.launch("image/*") },
                    )
                    if (setupFlow) {
                        Spacer(Modifier.height(8.dp))
                        Text(
                            text = "Social links can be added later in Storefront settings.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Spacer(Modifier.height(24.dp))
                    Button(
                        onClick = {
                            scope.launch {
                                // Setting saving to true first disables the button through enabled
                                // = !uiState.saving, which blocks a second tap while save is
                                // suspended.
                                viewModel.setSaving(true)
                                // save returns an error message string or null for success; on
                                // error the snackbar shows that text and the coroutine stops,
                                // leaving the user on the form with their edits.
                                val err = viewModel.save(setupFlow)
                                viewModel.setSaving(false)
                                if (err != null) {
                                    snackbarHostState.showSnackbar(err)
                                    return@launch
                                }
                                // showSnackbar suspends until the snackbar goes away, so the
                                // navigation or refresh below runs only after the success message
                                // has been seen or has timed out.
                                snackbarHostState.showSnackbar(
                                    if (setupFlow) {
                                        "Storefront ready"
                                    } else {
                                        "Storefront saved"
                                    },
                                )
                                // In setup mode, onBack is StorefrontSetupScreen's onFinished, so
                                // a successful save ends the flow; in Settings mode the screen
                                // stays open and refresh reloads the stored values.
                                if (setupFlow) {
                                    onBack()
                                } else {
                                    viewModel.refresh()
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !uiState.saving,
                    ) {
                        // While saving, the label is replaced by a small wheel in onPrimary so it
                        // stays visible on the button's primary-colored background.
                        if (uiState.saving) {
                            ZLoadingWheelOnSurface(
                                size = 22.dp,
                                color = MaterialTheme.colorScheme.onPrimary,
                            )
                        } else {
                            Text(text = if (setupFlow) "Save and continue" else "Save")
                        }
                    }
                    Spacer(Modifier.height(32.dp))
                }
            }
        }
    }
}

/**
 * Full-screen storefront setup after the first listing; same form as Settings.
 */
@Composable
fun StorefrontSetupScreen(
    onFinished: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: StorefrontSettingsViewModel = hiltViewModel(),
) {
    // Delegates to the settings screen with FirstListingSetup mode, which hides the preview and
    // follower card, shows the setup wording, and makes a successful save call onFinished.
    StorefrontSettingsScreen(
        onBack = onFinished,
        modifier = modifier,
        mode = StorefrontProfileMode.FirstListingSetup,
        viewModel = viewModel,
    )
}
