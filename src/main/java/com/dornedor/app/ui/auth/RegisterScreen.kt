/*
 * Draws the sign-up screen: an emerald background with a heading block, then a surface card that
 * holds the phone sign-up section, the legal links, a WhatsApp option shown only in debug builds,
 * and a link back to sign-in. RegisterScreen reads only isLoading from AuthViewModel's uiState, to
 * turn off its secondary buttons while a request is running. It passes the same view model
 * instance into PhoneAuthSection. The layout depends on isWideDevice: wide screens centre a padded
 * card with all corners rounded, while narrow screens pin everything to the top, scroll the whole
 * column and round only the card's top edge like a bottom sheet. LegalLinksRow reads the terms and
 * privacy URLs from string resources and opens them with openInCustomTab.
 */
package com.dornedor.app.ui.auth

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.BuildConfig
import com.dornedor.app.R
import com.dornedor.app.ui.common.MarketingBrushes
import com.dornedor.app.ui.common.authContentMaxWidth
import com.dornedor.app.ui.common.isWideDevice
import com.dornedor.app.ui.common.openInCustomTab
import com.dornedor.app.ui.theme.eyebrowAllCaps

/**
 * This is the URI that the debug-only WhatsApp button opens with an ACTION_VIEW intent. Its query
 * text matches the instruction printed under that button, so if one changes the other must change
 * too.
 */
private const val WHATSAPP_REGISTER_LINK =
    "https://wa.me/14155238886?text=join%20YOUR_SANDBOX_KEYWORD"

/**
 * By default this gets its AuthViewModel from Hilt, scoped to the current ViewModelStoreOwner. The
 * only navigation this screen triggers itself is onNavigateToLogin, from the sign-in link.
 */
@Composable
fun RegisterScreen(
    onNavigateToLogin: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AuthViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED. Only the
    // isLoading flag is read from this state here.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // This one flag picks every branch in the layout below: content alignment, the column's
    // padding or scrolling, status bar padding, the subtitle and the card shape.
    val wideAuth = isWideDevice()
    // On wide screens the card floats in the centre, so all four corners are rounded. On narrow
    // screens the card runs to the bottom edge, so only the top corners are rounded.
    val sheetTop =
        if (wideAuth) {
            RoundedCornerShape(28.dp)
        } else {
            RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
        }
    // This is remembered across recompositions but is attached only in the narrow layout, where
    // the whole column scrolls.
    val registerScroll = rememberScrollState()

    // The background is applied before the inset padding, so the emerald fill reaches behind the
    // keyboard and navigation bar areas. imePadding comes first and consumes the shared insets, so
    // navigationBarsPadding then adds only the part not already covered.
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .testTag("register_root")
                .background(MarketingBrushes.emerald)
                .imePadding()
                .navigationBarsPadding(),
        contentAlignment = if (wideAuth) Alignment.Center else Alignment.TopCenter,
    ) {
        // widthIn sets a cap and fillMaxWidth then fills up to that cap. On a screen wider than
        // authContentMaxWidth, the column stops at the cap and the Box centres it. In the narrow
        // case, fillMaxSize plus verticalScroll makes the heading and the card scroll together
        // when the keyboard takes up space.
        Column(
            modifier =
                Modifier
                    .widthIn(max = authContentMaxWidth)
                    .fillMaxWidth()
                    .then(
                        if (wideAuth) {
                            Modifier.padding(horizontal = 24.dp, vertical = 24.dp)
                        } else {
                            Modifier
                                .fillMaxSize()
                                .verticalScroll(registerScroll)
                        },
                    ),
        ) {
            // Status bar padding is added only in the narrow layout, because there the content is
            // top-aligned and would otherwise sit under the status bar. The wide layout is centred
            // inside padding of its own.
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .then(if (wideAuth) Modifier else Modifier.statusBarsPadding())
                        .padding(
                            horizontal = 24.dp,
                            vertical = if (wideAuth) 16.dp else 12.dp,
                        ),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    "JOIN DORNEDOR",
                    style = eyebrowAllCaps,
                    color = Color.White.copy(alpha = .85f),
                )
                Text(
                    "Connect. Trade. Grow.",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                )
                // The subtitle appears only on wide screens. Narrow screens keep vertical space
                // for the form.
                if (wideAuth) {
                    Text(
                        text = "Join Zambian buyers and sellers.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = Color.White.copy(alpha = 0.92f),
                    )
                }
            }

            // Zero elevation keeps the card flat on the gradient, so it is set apart only by its
            // surface colour and shape.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = sheetTop,
                colors =
                    CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                    ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    modifier =
                        Modifier
                            .padding(horizontal = 24.dp, vertical = 16.dp),
                ) {
                    Text(
                        text = "Create account",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Text(
                        text =
                            "Sign up with your phone number. You can add a verified email later in Profile for support and notifications.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(12.dp))
                    // The screen's own viewModel is passed in, so this section and the isLoading
                    // checks below work on the same instance.
                    PhoneAuthSection(
                        modifier = Modifier.fillMaxWidth(),
                        viewModel = viewModel,
                    )
                    Spacer(Modifier.height(10.dp))
                    LegalLinksRow(modifier = Modifier.fillMaxWidth())
                    // Debug builds also offer sign-up through WhatsApp.
                    if (BuildConfig.DEBUG) {
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = "OR",
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Spacer(Modifier.height(8.dp))
                        // startActivity throws if no installed app can handle the view intent.
                        // runCatching discards that exception, so the tap simply does nothing
                        // rather than crashing the screen.
                        OutlinedButton(
                            onClick = {
                                val intent =
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(WHATSAPP_REGISTER_LINK),
                                    )
                                runCatching { context.startActivity(intent) }
                            },
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .height(48.dp),
                            enabled = !uiState.isLoading,
                            shape = MaterialTheme.shapes.large,
                        ) {
                            WhatsAppGlyph(
                                size = 20.dp,
                                contentDescription =
                                    "Continue on WhatsApp",
                            )
                            Spacer(Modifier.width(8.dp))
                            Text("Continue on WhatsApp", maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                        // This instruction repeats the text carried in WHATSAPP_REGISTER_LINK's
                        // query, for users whose WhatsApp opens without the message filled in.
                        Text(
                            text = "Send \"join YOUR_SANDBOX_KEYWORD\" to get started on WhatsApp.",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    // This is disabled while a request is loading, so the user cannot switch to
                    // sign-in in the middle of a sign-up call.
                    TextButton(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .testTag("register_sign_in_link"),
                        onClick = onNavigateToLogin,
                        enabled = !uiState.isLoading,
                    ) {
                        Text("Already have an account? Sign in")
                    }
                }
            }
        }
    }
}

/**
 * Builds the consent sentence from four Text pieces laid out in a single Row. Only the Terms and
 * Privacy Policy pieces are clickable and drawn in the primary colour, and each opens its URL in a
 * custom tab.
 */
@Composable
private fun LegalLinksRow(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Both URLs are read from resources during composition, so they follow the current
    // configuration, such as a locale-specific string.
    val termsUrl = stringResource(R.string.terms_of_service_url)
    val privacyUrl = stringResource(R.string.privacy_policy_url)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            "By creating an account, you agree to our ",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            "Terms",
            modifier =
                Modifier.clickable {
                    // The composition's context is captured here because openInCustomTab needs it
                    // to launch the tab when the link is tapped.
                    openInCustomTab(context, termsUrl)
                },
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            " and ",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            "Privacy Policy",
            modifier =
                Modifier.clickable {
                    openInCustomTab(context, privacyUrl)
                },
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
