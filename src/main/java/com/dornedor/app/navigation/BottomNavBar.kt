/*
 * Renders the app's floating bottom navigation pill and decides which tab it highlights. One of
 * two fixed tab lists is chosen by whether the user is a transporter, and `tabMatchesRoute` maps
 * the current navigation route onto the tab that should light up. `BottomNavBar` reads only
 * `currentRoute`, so the caller must pass the latest route after each navigation for the highlight
 * to follow. Clicks are not handled here: they hand the tab's route to `onNavigate`. Only the
 * selected tab shows its translated label and takes spare width; the others show just an icon.
 */
package com.dornedor.app.navigation

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.PeopleAlt
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.i18n.t

// "Zaria" is the brand name for the AI concierge, served by the `support` route.
// Transporters get the Load Board in place of the Marketplace tab.
private val BottomTabs = listOf(
    BottomTab("marketplace",  "Marketplace",  Icons.Filled.Store),
    BottomTab("dashboard",    "Dashboard",    Icons.Filled.Dashboard),
    BottomTab("community",    "Community",    Icons.Filled.PeopleAlt),
    BottomTab("menu",         "Menu",         Icons.Filled.Menu),
    BottomTab("support",      "Zaria",        Icons.Filled.AutoAwesome),
)

/**
 * Same routes as the default list except the first slot, so `dashboard`, `community`, `menu` and
 * `support` keep their positions whichever list is used.
 */
private val TransporterBottomTabs = listOf(
    BottomTab("load_board",   "Loads",        Icons.Filled.LocalShipping),
    BottomTab("dashboard",    "Dashboard",    Icons.Filled.Dashboard),
    BottomTab("community",    "Community",    Icons.Filled.PeopleAlt),
    BottomTab("menu",         "Menu",         Icons.Filled.Menu),
    BottomTab("support",      "Zaria",        Icons.Filled.AutoAwesome),
)

/**
 * Always the default, non-transporter list; it returns the same list as `bottomTabsFor(false)`.
 */
val bottomTabs: List<BottomTab>
    get() = BottomTabs

/**
 * Both results are the prebuilt private lists, so no new list is created per call.
 */
fun bottomTabsFor(isTransporter: Boolean): List<BottomTab> =
    if (isTransporter) TransporterBottomTabs else BottomTabs

/**
 * True when [currentRoute] should light up [tab].
 *
 * The marketplace tab also lights up for any deep marketplace route pushed
 * on top of the top-level `marketplace` entry (e.g. `listing/{id}`), so the
 * user keeps a clear "you're inside the Marketplace section" signal while
 * drilling into a listing.
 *
 * Community chat stays under the Community tab.
 *
 * Load Board lights Load Board for nested transport requests.
 */
fun tabMatchesRoute(tab: BottomTab, currentRoute: String): Boolean =
    when (tab.route) {
        "marketplace" ->
            currentRoute == "marketplace" ||
            currentRoute.startsWith("listing/") ||
            currentRoute.startsWith("edit_listing/") ||
            currentRoute == "create_listing" ||
            currentRoute.startsWith("auction/") ||
            currentRoute == "create_auction" ||
            currentRoute == "add_commodity" ||
            currentRoute.startsWith("commodity/") ||
            currentRoute.startsWith("edit_commodity/") ||
            currentRoute.startsWith("storefront/") ||
            currentRoute == "storefront_setup"
        "community" ->
            currentRoute == "community" || currentRoute == "community_chat"
        "load_board" ->
            currentRoute == "load_board" || currentRoute.startsWith("transport_request/")
        else ->
            currentRoute == tab.route
    }

// Shape + animation tunables for the floating pill.
private const val NavHighlightFadeMs = 280   // selected-tab colour crossfade duration
private val NavIconSize = 24.dp             // icon size in each tab
private val NavLabelSize = 13.sp            // label size for the selected tab
private val NavPillShape = RoundedCornerShape(50) // fully-rounded pill outline

@Composable
fun BottomNavBar(
    currentRoute: String,
    onNavigate: (String) -> Unit,
    modifier: Modifier = Modifier,
    isTransporter: Boolean = false,
) {
    // The list is chosen again on each recomposition, so flipping `isTransporter` swaps the first
    // tab at once.
    val tabs = bottomTabsFor(isTransporter)
    // Only the first matching tab counts. For "listing/42" the marketplace tab matches through its
    // `listing/` prefix. In the transporter list nothing matches that route, so the result is
    // null.
    val selectedTab = tabs.firstOrNull { tabMatchesRoute(it, currentRoute) }
    // When no tab matches, for example with the route "settings", this is null and every tab draws
    // in its idle state.
    val selectedRoute = selectedTab?.route

    // Colours are read from the current theme. The pill uses the surface colour at 94% alpha with
    // a 60%-alpha outline, so content behind it shows through faintly.
    val selectedTint = MaterialTheme.colorScheme.primary
    val unselectedTint = MaterialTheme.colorScheme.onSurfaceVariant
    val pillColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.94f)
    val pillBorder = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f)

    // The insets padding keeps the pill above the system navigation bar, at the bottom edge only.
    // The fixed 16dp/8dp padding then adds side and bottom margins, so the pill floats and does
    // not touch the screen edges.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .testTag("bottom_nav")
            .windowInsetsPadding(
                WindowInsets.navigationBars.only(WindowInsetsSides.Bottom),
            )
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Floating pill row, inset from the bottom safe area and side margins.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(elevation = 16.dp, shape = NavPillShape, clip = false)
                .clip(NavPillShape)
                .background(pillColor)
                .border(width = 1.dp, color = pillBorder, shape = NavPillShape)
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // `remember` and the colour animation inside this loop are tied to the tab's position.
            // Each slot keeps its own animation state across recompositions, and a newly selected
            // tab fades in rather than jumping.
            tabs.forEach { tab ->
                val selected = tab.route == selectedRoute

                // ── Selected-tab colour crossfade ──────────────────────────────
                // animateColorAsState interpolates the highlight smoothly over
                // `NavHighlightFadeMs` ms.
                val highlightBg by animateColorAsState(
                    targetValue = if (selected) selectedTint.copy(alpha = 0.14f) else Color.Transparent,
                    animationSpec = tween(durationMillis = NavHighlightFadeMs),
                    label = "bottomNavTabHighlight",
                )
                // Explicit interaction source with a null indication: the tab
                // is clickable with the Tab role but shows no press ripple.
                val interactionSource = remember { MutableInteractionSource() }

                // Only the selected pill takes weight; idle tabs hug their icon.
                val tabWeight = if (selected) Modifier.weight(1f, fill = false) else Modifier

                // Modifier order matters here. Because `clickable` comes before `padding`, the
                // touch target covers the padded area. Because `background` also precedes
                // `padding`, the highlight fills the whole tab. The selected tab gets 14dp side
                // padding instead of 10dp, which widens it around its label.
                Row(
                    modifier = Modifier
                        .testTag(TestTags.bottomNavTab(tab.route))
                        .then(tabWeight)
                        .clip(NavPillShape)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            role = Role.Tab,
                        ) { onNavigate(tab.route) }
                        .background(highlightBg, NavPillShape)
                        .padding(horizontal = if (selected) 14.dp else 10.dp, vertical = 11.dp)
                        // a11y: screen readers speak the tab's selected state.
                        .semantics {
                            // This is the only text that tells assistive technology which tab is
                            // current, since the highlight itself is purely visual.
                            stateDescription = if (selected) "Selected" else "Not selected"
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The icon is always shown. Its content description is the tab's label, so an
                    // icon-only idle tab still has a spoken name.
                    Icon(
                        imageVector = tab.icon,
                        contentDescription = tab.label,
                        modifier = Modifier.size(NavIconSize),
                        tint = if (selected) selectedTint else unselectedTint,
                    )

                    // Only the selected tab adds a label, so the row's width changes whenever the
                    // selection moves.
                    if (selected) {
                        // Gap between the icon and the label. It exists only while the label is
                        // visible, so idle tabs stay compact.
                        Spacer(modifier = Modifier.width(7.dp))
                        // The label is passed through `t` for display. With `weight(1f, fill =
                        // false)` inside a tab that itself has the same weight, a long label is
                        // limited to the space left over and ends in an ellipsis on a single line
                        // instead of pushing the other tabs off the pill.
                        Text(
                            text = t(tab.label),
                            style = MaterialTheme.typography.labelLarge.copy(
                                fontSize = NavLabelSize,
                                fontWeight = FontWeight.SemiBold,
                            ),
                            color = selectedTint,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            modifier = Modifier.weight(1f, fill = false),
                        )
                    }
                }
            }
        }
    }
}
