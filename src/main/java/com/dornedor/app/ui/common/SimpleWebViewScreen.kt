/*
 * Shows web content inside a Compose screen, keeping embedded navigation to HTTPS URLs whose host
 * is on a fixed allowlist and sending other URLs to an external app through an ACTION_VIEW intent.
 * AuthedWebViewScreen first waits for a Firebase ID token, appends it to the URL fragment only for
 * allowlisted hosts, and then delegates to SimpleWebViewScreen. SimpleWebViewScreen builds the
 * WebView once and applies the allowlist to the first URL, to later URL changes and to in-page
 * navigations through its WebViewClient. A loading flag is shared between the client callbacks and
 * the progress bar, and a renderer crash or a non-allowlisted starting URL ends the screen through
 * onBack.
 */
package com.dornedor.app.ui.common

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await

/**
 * Hosts allowed for the in-app WebView (navigation inside this surface). Anything else
 * opens in an external browser, which blocks look-alike phishing domains
 * (e.g. "shop.portal.example.evil.example").
 */
private val WebViewAllowedHosts = setOf("shop.portal.example", "wallet.example", "portal.example")

private fun Uri.isAllowedForEmbeddedWebView(): Boolean {
    if (scheme?.lowercase() != "https") return false
    val host = host?.lowercase() ?: return false
    // The leading dot in the suffix test means "m.wallet.example" matches but "evilwallet.example"
    // does not.
    return WebViewAllowedHosts.any { host == it || host.endsWith(".$it") }
}

/** True when [url] parses to a host on the [Uri.isAllowedForEmbeddedWebView] allowlist. */
fun isProductHostForWebAuth(url: String): Boolean = runCatching { Uri.parse(url).isAllowedForEmbeddedWebView() }.getOrDefault(false)

/**
 * WebView is a separate browsing context from the native app — embedded URLs have
 * no access to native Firebase session storage and must sign in from scratch.
 *
 * To avoid asking the user to sign in a second time, we append the current user's
 * Firebase ID token as a URL fragment (`webauth`).
 *
 * Only attached to product (WebView-allowlist) hosts — external links never see the token.
 */
@Composable
fun AuthedWebViewScreen(
    title: String,
    baseUrl: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Keyed on baseUrl so a new URL fetches a fresh token; null is the initial pending state,
    // while a failure or absent user yields "" so the screen can go on without a token.
    val token by produceState<String?>(null, baseUrl) {
        value = runCatching {
            // Passing false does not force a token refresh.
            FirebaseAuth.getInstance().currentUser?.getIdToken(false)?.await()?.token
        }.getOrNull() ?: ""
    }
    val resolved = token ?: run {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            ZLoadingWheelOnSurface()
        }
        // Leaves the composable early while the token is pending; once produceState sets a value,
        // recomposition continues past this point.
        return
    }
    val url = remember(baseUrl, resolved) {
        if (resolved.isNotBlank() && isProductHostForWebAuth(baseUrl)) {
            val sep = if (baseUrl.contains('#')) "&" else "#"
            "$baseUrl${sep}webauth=${Uri.encode(resolved)}"
        } else {
            baseUrl
        }
    }
    SimpleWebViewScreen(title = title, url = url, onBack = onBack, modifier = modifier)
}

/**
 * Hosts a WebView for url with a top progress bar, hands navigation off the allowlist to other
 * apps, and calls onBack when the screen cannot go on.
 */
@Composable
fun SimpleWebViewScreen(
    title: String,
    url: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Keyed on url so a changed URL starts again as loading; onPageFinished clears it.
    var loading by remember(url) { mutableStateOf(true) }
    val ctx = LocalContext.current
    Scaffold(modifier = modifier) { innerPadding ->
        Box(
            Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        // File and content URL access are switched off while JavaScript and DOM
                        // storage stay on for the hosted pages.
                        settings.safeBrowsingEnabled = true
                        settings.allowFileAccess = false
                        settings.allowContentAccess = false
                        settings.allowFileAccessFromFileURLs = false
                        settings.allowUniversalAccessFromFileURLs = false
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        settings.mediaPlaybackRequiresUserGesture = true
                        webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(
                                view: WebView,
                                request: WebResourceRequest
                            ): Boolean {
                                // A null URL returns false, letting the WebView handle the request
                                // itself.
                                val target = request.url ?: return false
                                // Returning false lets the WebView load allowlisted URLs in place.
                                if (target.isAllowedForEmbeddedWebView()) return false
                                runCatching {
                                    view.context.startActivity(
                                        Intent(Intent.ACTION_VIEW, target).apply {
                                            addCategory(Intent.CATEGORY_BROWSABLE)
                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        }
                                    )
                                }.onFailure { e ->
                                    if (e is ActivityNotFoundException) {
                                        // No app can open the link; the navigation is dropped.
                                    }
                                }
                                // True cancels the WebView navigation whether or not an external
                                // app opened the link.
                                return true
                            }

                            override fun onPageFinished(view: WebView?, finishedUrl: String?) {
                                // Hides the progress bar once a page finishes.
                                loading = false
                            }

                            /**
                             * If the WebView renderer process crashes or is killed, close the screen
                             * rather than silently leaving a blank/broken surface.
                             */
                            override fun onRenderProcessGone(
                                view: WebView?,
                                detail: RenderProcessGoneDetail?
                            ): Boolean {
                                onBack()
                                // Returning true reports the loss as handled, so the system does
                                // not end the app process.
                                return true
                            }
                        }
                        // The factory runs once per WebView, so this check covers only the first
                        // URL; later URL changes go through update.
                        val initial = Uri.parse(url)
                        if (initial.isAllowedForEmbeddedWebView()) {
                            loadUrl(url)
                        } else {
                            runCatching {
                                ctx.startActivity(
                                    Intent(Intent.ACTION_VIEW, initial).apply {
                                        addCategory(Intent.CATEGORY_BROWSABLE)
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    }
                                )
                            }
                            // Called whether or not the external launch succeeded, so a
                            // non-allowlisted starting URL does not stay open on this screen.
                            onBack()
                        }
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { wv ->
                    if (wv.url != url) {
                        // Reached when the WebView's current URL differs from url; a
                        // non-allowlisted new url is not loaded and the current page remains.
                        val next = Uri.parse(url)
                        if (next.isAllowedForEmbeddedWebView()) {
                            // Set before loading so the bar shows until onPageFinished.
                            loading = true
                            wv.loadUrl(url)
                        }
                    }
                }
            )
            // Drawn after the AndroidView so it sits above the web content.
            if (loading) {
                LinearProgressIndicator(Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter))
            }
        }
    }
}
