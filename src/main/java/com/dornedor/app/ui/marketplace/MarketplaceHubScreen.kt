/*
 * Shows a marketplace hub that swaps between browse, auctions and inventory content, with a shared
 * header laid over the top of that content. The content goes into a Box first and the header
 * Column second, so the header draws on top. The header's natural height is measured, added to the
 * shell's top-bar height, and handed back to the content as a top inset so the lists start below
 * the header. As hideOnScrollState reports a larger hidden fraction, the header shrinks and fades.
 * The Inventory tab exists only while the view model's showMyStorefront flag is true.
 */
package com.dornedor.app.ui.marketplace

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.domain.model.ShellWorkspace
import com.dornedor.app.navigation.MarketplaceNavigation
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.auctions.AuctionsScreen
import com.dornedor.app.ui.common.HideOnScrollBottomBarState
import com.dornedor.app.ui.common.LocalShellTopBarHeight
import com.dornedor.app.ui.common.TradingTransportSwitch
import com.dornedor.app.ui.common.isCompactDevice
import com.dornedor.app.ui.inventory.InventoryScreen

/**
 * Marketplace hub hosting the browse, auctions and inventory sub-tabs below a
 * collapsible header that hides along with [hideOnScrollState].
 */
@Composable
fun MarketplaceHubScreen(
    onListingClick: (String) -> Unit,
    onOpenMyStorefront: (String) -> Unit = {},
    onEditStorefront: () -> Unit = {},
    onAuctionClick: (String) -> Unit,
    onCommodityClick: (String) -> Unit,
    onInventoryListingClick: (String) -> Unit,
    onAddCommodity: () -> Unit = {},
    onCreateListing: () -> Unit = {},
    onCreateAuction: () -> Unit = {},
    onDiscoverSellers: () -> Unit = {},
    onOpenMessages: () -> Unit = {},
    onOpenCompare: () -> Unit = {},
    externalSearchQuery: String? = null,
    onMarketplaceAtTopChange: (Boolean) -> Unit = {},
    onSubTabChanged: () -> Unit = {},
    hideOnScrollState: HideOnScrollBottomBarState? = null,
    shellWorkspace: ShellWorkspace = ShellWorkspace.Trading,
    onShellWorkspaceChange: (ShellWorkspace) -> Unit = {},
    shellWorkspaceEnabled: Boolean = true,
    modifier: Modifier = Modifier,
    hubViewModel: MarketplaceHubViewModel = hiltViewModel(),
) {
    // rememberSaveable keeps the chosen tab across configuration changes and saved-state
    // restoration, not only across recompositions.
    var selectedTab by rememberSaveable { mutableStateOf(MarketplaceHubTab.Browse) }
    val showMyStorefront by hubViewModel.showMyStorefront.collectAsStateWithLifecycle()
    val compactTabs = isCompactDevice()

    // Runs once when the hub enters composition. A section key from MarketplaceNavigation is
    // mapped through fromKey, and a null result leaves the current tab in place.
    LaunchedEffect(Unit) {
        MarketplaceNavigation.consumePendingSection()?.let { key ->
            selectedTab = MarketplaceHubTab.fromKey(key)
        }
    }
    // Also fires on the first composition, so onSubTabChanged is called once even before the user
    // switches tabs.
    LaunchedEffect(selectedTab) { onSubTabChanged() }
    // Keyed on both values, so a restored Inventory selection or the flag turning false sends the
    // user back to Browse. Without this, a hidden tab could stay selected.
    LaunchedEffect(showMyStorefront, selectedTab) {
        if (!showMyStorefront && selectedTab == MarketplaceHubTab.Inventory) {
            selectedTab = MarketplaceHubTab.Browse
        }
    }

    val shellTopInset = LocalShellTopBarHeight.current
    val density = LocalDensity.current
    // Measured full height of the hub header; re-measured whenever its content changes.
    var hubChromeNaturalHeightPx by remember(selectedTab, showMyStorefront) { mutableStateOf(0) }
    val hubHeaderHeightDp =
        with(density) { hubChromeNaturalHeightPx.toDp() }
    // Uses the full measured header height, not the shrunken one. The content inset therefore
    // stays fixed while the header collapses over it.
    val combinedTopInset = shellTopInset + hubHeaderHeightDp

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        when (selectedTab) {
            MarketplaceHubTab.Browse -> {
                MarketplaceScreen(
                    onListingClick = onListingClick,
                    modifier = Modifier.fillMaxSize(),
                    listContentTopPadding = null,
                    hubStorefrontMode = showMyStorefront,
                    externalSearchQuery = externalSearchQuery,
                    onMarketplaceAtTopChange = onMarketplaceAtTopChange,
                    hideOnScrollState = hideOnScrollState,
                    shellContentTopInset = combinedTopInset,
                    onCreateListing = onCreateListing,
                    onEditStorefront = onEditStorefront,
                    onAddCommodity = onAddCommodity,
                    onDiscoverSellers = onDiscoverSellers,
                    onOpenMessages = onOpenMessages,
                    onOpenCompare = onOpenCompare,
                )
            }
            MarketplaceHubTab.Auctions -> AuctionsScreen(
                onAuctionClick = onAuctionClick,
                onCreateAuction = onCreateAuction,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = combinedTopInset),
            )
            MarketplaceHubTab.Inventory -> InventoryScreen(
                onAddCommodity = onAddCommodity,
                onCommodityClick = onCommodityClick,
                onListingClick = onInventoryListingClick,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = combinedTopInset),
            )
        }

        // Declared after the content in the same Box, so it draws over the content. It is offset
        // downward only by the shell top bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(top = shellTopInset)
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
        ) {
            // Without a scroll state the fraction is 0, so the header stays fully shown and
            // opaque.
            val hiddenFraction = hideOnScrollState?.hiddenFraction ?: 0f
            // Until a height has been recorded, no height is forced, so the header can lay out at
            // its natural size for measuring. After that the height scales with the visible
            // fraction: 120 px at a hidden fraction of 0.25 gives 90 px.
            val heightModifier = if (hubChromeNaturalHeightPx > 0) {
                Modifier.height(
                    with(density) {
                        (hubChromeNaturalHeightPx * (1f - hiddenFraction)).coerceAtLeast(0f).toDp()
                    },
                )
            } else {
                Modifier
            }

            // clipToBounds cuts off the part of the inner Column that no longer fits as the height
            // shrinks. The alpha layer fades it at the same rate, for example 0.75 in the case
            // above.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(heightModifier)
                    .clipToBounds()
                    .graphicsLayer { alpha = 1f - hiddenFraction },
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onSizeChanged { size ->
                            if (hubChromeNaturalHeightPx == 0 && size.height > 0) {
                                hubChromeNaturalHeightPx = size.height
                            }
                        },
                ) {
                    // The storefront and workspace row appears only on Browse, which is why the
                    // measured height is reset per tab.
                    if (selectedTab == MarketplaceHubTab.Browse) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The button appears only when the view model exposes a storefront.
                            // Clicking it passes onOpenMyStorefront to the view model instead of
                            // calling it directly.
                            if (showMyStorefront) {
                                OutlinedButton(
                                    onClick = { hubViewModel.openMyStorefront(onOpenMyStorefront) },
                                ) {
                                    Icon(Icons.Default.Store, contentDescription = null)
                                    Spacer(Modifier.width(6.dp))
                                    // The label text is chosen by isCompactDevice.
                                    Text(if (compactTabs) "My storefront" else "Storefront")
                                }
                            }
                            // The weighted spacer takes up the free width, pushing the transport
                            // switch to the row's end whether or not the storefront button is
                            // shown.
                            Spacer(Modifier.weight(1f))
                            TradingTransportSwitch(
                                workspace = shellWorkspace,
                                onSelect = onShellWorkspaceChange,
                                enabled = shellWorkspaceEnabled,
                            )
                        }
                    }

                    // The indicator position comes from the enum ordinal of the selected tab. The
                    // tabs themselves are laid out in entries order.
                    TabRow(selectedTabIndex = selectedTab.ordinal) {
                        // Inventory is filtered out unless showMyStorefront is true. Each tab's
                        // test tag is built from its key, so tests can find tabs without relying
                        // on their labels.
                        MarketplaceHubTab.entries
                            .filter { tab -> tab != MarketplaceHubTab.Inventory || showMyStorefront }
                            .forEach { tab ->
                                Tab(
                                    selected = selectedTab == tab,
                                    onClick = { selectedTab = tab },
                                    modifier = Modifier.testTag(TestTags.marketplaceHubTab(tab.key)),
                                    text = { Text(tab.label) },
                                )
                            }
                    }
                }
            }
        }
    }
}
