/*
 * Builds the side menu from the signed-in user's roles and the current route, and adds a helper
 * that empties a NavController back stack down to its root. The section builders turn role checks
 * into lists of label and route pairs. MenuBody remembers those lists, decides which one section
 * is open, and draws each section with CategoryCard, followed by fixed account rows, a logout
 * button and a build footer. routeMatchesDrawerSelection decides both which section opens by
 * itself and which link is highlighted. Open or closed state is one nullable section title shared
 * by every card, and navigation and logout are handed back to the caller through callbacks.
 */
package com.dornedor.app.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.dornedor.app.BuildConfig
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.UserRole
import com.dornedor.app.domain.model.canAccessInsightsHub
import com.dornedor.app.domain.model.canAccessLogisticsHub
import com.dornedor.app.domain.model.canAccessSellerTools
import com.dornedor.app.domain.model.canManagePersonalStorefront
import com.dornedor.app.domain.model.canModerateContent
import com.dornedor.app.domain.model.hasAnyRole
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.shellBottomNavHeight

/**
 * Builds the user-facing sections in display order, leaving out links or whole sections that the
 * role checks forbid. transportShellActive only adds the Marketplace entry at the top of the trade
 * list. The result is a fresh list on each call, so MenuBody wraps the call in remember.
 */
private fun menuCategorySections(
    user: User,
    transportShellActive: Boolean = false,
): List<MenuCategorySection> = buildList {
    // Added unconditionally, so every user sees these four links whatever their roles.
    add(
        MenuCategorySection(
            title = "For you",
            icon = Icons.Filled.Bookmark,
            accent = Color(0xFFE8F7EE),
            iconTint = Color(0xFF1F9D57),
            links = listOf(
                DrawerLink("Saved", "saved_items"),
                DrawerLink("Following", "following"),
                DrawerLink("Discover sellers", "discover_sellers"),
                DrawerLink("Messages", "messages"),
            ),
        ),
    )
    add(
        MenuCategorySection(
            title = "Community",
            icon = Icons.Filled.Forum,
            accent = Color(0xFFEFE7FB),
            iconTint = Color(0xFF7C3AED),
            links = listOf(
                DrawerLink("Feed", "feed"),
                DrawerLink("Chat", "community_chat"),
            ),
        ),
    )
    // This section is always added, and its links are built in place, so their order below is the
    // order shown in the card.
    add(
        MenuCategorySection(
            title = "Trade & payments",
            icon = Icons.Filled.ShoppingCart,
            accent = Color(0xFFFFF3DB),
            iconTint = Color(0xFFD97706),
            links = buildList {
                // Marketplace appears first only while transportShellActive is true; otherwise
                // this section starts with the seller link or with Offers.
                if (transportShellActive) {
                    add(DrawerLink("Marketplace", "marketplace"))
                }
                // The same seller check gates this link and the storefront and permits pair
                // further down, so a user with seller tools gets all three.
                if (canAccessSellerTools(user)) {
                    add(DrawerLink("Sell something", "create_listing"))
                }
                // These links are added for every user, whatever their roles, between the
                // role-gated groups.
                add(DrawerLink("Offers", "offers_inbox"))
                add(DrawerLink("Orders", "orders"))
                add(DrawerLink("Money", "money"))
                add(DrawerLink("Finance", "finance"))
                add(DrawerLink("Request transport", Routes.requestTransport()))
                add(DrawerLink("My transport requests", "transport_requests"))
                add(DrawerLink("Load Board", "load_board"))
                add(DrawerLink("Track by number", "track_trace"))
                // Seller users find Storefront settings here; the Verification section adds the
                // same route only for users who lack seller tools, so no user gets it twice.
                if (canAccessSellerTools(user)) {
                    add(DrawerLink("Storefront settings", "storefront_settings"))
                    add(DrawerLink("Permits", "permits"))
                }
                // Both logistics links share one check, so they appear or disappear together.
                if (canAccessLogisticsHub(user)) {
                    add(DrawerLink("Shipments hub", "logistics"))
                    add(DrawerLink("Shipment map", "logistics_map"))
                }
                add(DrawerLink("MoMo Pay", "momo_pay"))
            },
        ),
    )
    // The whole section is left out, not just emptied, when the user fails the insights check.
    if (canAccessInsightsHub(user)) {
        add(
            MenuCategorySection(
                title = "Insights & requests",
                icon = Icons.Filled.Insights,
                accent = Color(0xFFE0F0FF),
                iconTint = Color(0xFF2563EB),
                links = listOf(
                    DrawerLink("Predictive analytics", "predictive_analytics"),
                    DrawerLink("Product analysis", "product_analysis"),
                    DrawerLink("Requests", "requests"),
                ),
            ),
        )
    }
    // Collected first so the section below can be skipped when nothing was added.
    val verificationLinks = buildList {
        // Only seller users get the supplier entry, placed ahead of the two KYC links that every
        // user gets.
        if (canAccessSellerTools(user)) add(DrawerLink("Supplier KYC", "supplier_kyc"))
        add(DrawerLink("Buyer KYC", "buyer_kyc"))
        add(DrawerLink("KYC status", "kyc_status"))
        // Personal-storefront users without seller tools get Storefront settings here instead of
        // under Trade & payments.
        if (canManagePersonalStorefront(user) && !canAccessSellerTools(user)) {
            add(DrawerLink("Storefront settings", "storefront_settings"))
        }
    }
    if (verificationLinks.isNotEmpty()) {
        add(
            MenuCategorySection(
                title = "Verification",
                icon = Icons.Filled.VerifiedUser,
                accent = Color(0xFFDCF6F0),
                iconTint = Color(0xFF0D9488),
                links = verificationLinks,
            ),
        )
    }
}

/**
 * Builds the admin link list in fixed order. includeContentReports and includeAtomTree each add
 * one link when true, so with both false the list has five entries and with both true it has
 * seven.
 */
private fun managementLinks(includeAtomTree: Boolean, includeContentReports: Boolean): List<DrawerLink> =
    buildList {
        add(DrawerLink("Users", "admin_users"))
        add(DrawerLink("Revenue", "admin_revenue"))
        add(DrawerLink("Email management", "admin_email_management"))
        add(DrawerLink("KYC approvals", "kyc_approvals"))
        // MenuBody passes canModerateContent here, so the reports link follows the moderation
        // check and not the admin roles.
        if (includeContentReports) {
            add(DrawerLink("Content reports", "admin_reports"))
        }
        // MenuBody passes its super-admin flag here, so this link is shown only to super admins.
        if (includeAtomTree) {
            add(DrawerLink("Atom tree", "atom_tree"))
        }
        add(DrawerLink("Documentation", "documentation"))
    }

/**
 * A fixed two-entry list; MenuBody shows it only to super admins.
 */
private fun governmentLinks(): List<DrawerLink> = listOf(
    DrawerLink("ZRA dashboard", "zra_dashboard"),
    DrawerLink("Asycuda", "asycuda"),
)

/**
 * Returns true when currentRoute should highlight linkRoute. The exact match is tried first; after
 * that, a few link routes also claim detail or child routes by exact name or by prefix. For
 * example, currentRoute "order/42" selects the "orders" link, and "listing/7" selects
 * "marketplace". Any other linkRoute matches only itself.
 */
private fun routeMatchesDrawerSelection(currentRoute: String, linkRoute: String): Boolean {
    // This exact match covers every link, including those without their own branch below.
    if (currentRoute == linkRoute) return true
    // Prefix checks include the trailing slash, so for example "orders_archive" would not match
    // "order/".
    return when (linkRoute) {
        "community" -> currentRoute == "community" || currentRoute == "community_chat"
        "orders" -> currentRoute == "orders" || currentRoute.startsWith("order/")
        "asycuda" -> currentRoute == "asycuda" || currentRoute.startsWith("asycuda_declaration/")
        "permits" ->
            currentRoute == "permits" ||
                currentRoute == "new_permit" ||
                currentRoute.startsWith("permit/")
        "messages" -> currentRoute == "messages" || currentRoute == "new_message"
        "marketplace" ->
            currentRoute == "marketplace" ||
                currentRoute.startsWith("listing/") ||
                currentRoute.startsWith("edit_listing/") ||
                currentRoute.startsWith("auction/") ||
                currentRoute == "create_auction" ||
                currentRoute == "add_commodity" ||
                currentRoute.startsWith("commodity/") ||
                currentRoute.startsWith("edit_commodity/") ||
                currentRoute.startsWith("storefront/") ||
                currentRoute == "storefront_setup"
        "documentation" -> currentRoute == "documentation"
        "track_trace" -> currentRoute == "track_trace" ||
            currentRoute.startsWith("shipment_tracking/")
        else -> false
    }
}

/**
 * True when any link in the list claims the route; MenuBody uses this to find the section that
 * owns the current screen.
 */
private fun anyLinkSelected(currentRoute: String, links: List<DrawerLink>): Boolean =
    links.any { routeMatchesDrawerSelection(currentRoute, it.route) }

/**
 * Renders the whole menu as one vertically scrolling column. The caller owns navigation and
 * logout; this composable only reports the chosen route or the logout tap. The section lists are
 * rebuilt only when their remember keys change, while the open section survives recomposition and
 * saved-state restore through rememberSaveable.
 */
@Composable
fun MenuBody(
    currentUser: User,
    currentRoute: String,
    onNavigate: (String) -> Unit,
    onLogout: () -> Unit,
    transportShellActive: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // SUPER_ADMIN is in this list and is also the only role checked on the next line, so every
    // user who sees the government section also sees Management.
    val showAdmin = hasAnyRole(
        currentUser,
        UserRole.ADMIN,
        UserRole.SUPER_ADMIN,
        UserRole.COMPANY_ADMIN,
    )
    val showGovernment = hasAnyRole(currentUser, UserRole.SUPER_ADMIN)
    // Computed apart from the admin roles, so a moderator who is not an admin still gets reports
    // only if showAdmin is true, since the reports link lives inside Management.
    val showContentReports = canModerateContent(currentUser)
    // Keyed on the user and the shell flag, so a change in roles or shell rebuilds the sections on
    // the next composition.
    val sections = remember(transportShellActive, currentUser) {
        menuCategorySections(currentUser, transportShellActive)
    }
    // Admin sections are rebuilt only when one of the three flags changes. Management goes first,
    // then the government section, matching the order of the two ifs below.
    val adminSections = remember(showAdmin, showGovernment, showContentReports) {
        buildList {
            // Super admins get Management with the atom-tree link because showGovernment is passed
            // as includeAtomTree.
            if (showAdmin) {
                add(
                    MenuCategorySection(
                        title = "Management",
                        icon = Icons.Filled.AdminPanelSettings,
                        accent = Color(0xFFFEE2E2),
                        iconTint = Color(0xFFDC2626),
                        links = managementLinks(showGovernment, showContentReports),
                    ),
                )
            }
            if (showGovernment) {
                add(
                    MenuCategorySection(
                        title = "ZRA & Government",
                        icon = Icons.Filled.AccountBalance,
                        accent = Color(0xFFE5EAF1),
                        iconTint = Color(0xFF475569),
                        links = governmentLinks(),
                    ),
                )
            }
        }
    }
    // Open the section holding the current route; moderators otherwise start on Management.
    val initialExpanded = remember(sections, adminSections, currentRoute, showContentReports) {
        (sections + adminSections).firstOrNull { anyLinkSelected(currentRoute, it.links) }?.title
            ?: if (showContentReports) {
                adminSections.firstOrNull { it.title == "Management" }?.title
            } else {
                null
            }
    }
    // initialExpanded is read only when this state is first created or restored; later changes to
    // the remembered value do not reset it. The LaunchedEffect below moves it when the route
    // changes.
    var expandedSection by rememberSaveable { mutableStateOf(initialExpanded) }

    // Runs on the first composition and again on each route change. It opens the owning section
    // when there is one, and leaves the current choice alone when no section claims the route, for
    // example on the profile screen.
    LaunchedEffect(currentRoute) {
        (sections + adminSections).firstOrNull { anyLinkSelected(currentRoute, it.links) }?.let {
            expandedSection = it.title
        }
    }

    // The bottom padding adds this inset to 24dp, so the scrolled content ends that far above the
    // bottom edge.
    val bottomNavInset = shellBottomNavHeight()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(top = 8.dp, bottom = 24.dp + bottomNavInset),
    ) {
        // Each card compares its title with the single expandedSection value, so opening one card
        // closes whichever was open. For this to work, section titles must be unique across both
        // lists.
        sections.forEach { section ->
            CategoryCard(
                section = section,
                expanded = expandedSection == section.title,
                onToggle = {
                    expandedSection = if (expandedSection == section.title) null else section.title
                },
                currentRoute = currentRoute,
                onNavigate = onNavigate,
            )
        }
        // The heading and spacing are shown only when the user has at least one admin or
        // government section.
        if (adminSections.isNotEmpty()) {
            Spacer(Modifier.height(20.dp))
            SectionTitle("Admin & government")
            adminSections.forEach { section ->
                CategoryCard(
                    section = section,
                    expanded = expandedSection == section.title,
                    onToggle = {
                        expandedSection = if (expandedSection == section.title) null else section.title
                    },
                    currentRoute = currentRoute,
                    onNavigate = onNavigate,
                )
            }
        }
        // The account rows are fixed and sit outside the expansion logic. Each row is highlighted
        // only on an exact route match, not through routeMatchesDrawerSelection.
        Spacer(Modifier.height(24.dp))
        SectionTitle("Account")
        // The tag argument gives these rows stable test tags; Support below passes none, so it
        // gets no test tag.
        AccountListItem(
            "Profile",
            Icons.Filled.Person,
            currentRoute == "profile",
            { onNavigate("profile") },
            tag = "menu_profile_item",
        )
        AccountListItem(
            "Settings",
            Icons.Filled.Settings,
            currentRoute == "settings",
            { onNavigate("settings") },
            tag = "menu_settings_item",
        )
        AccountListItem(
            "Support",
            Icons.Filled.HelpOutline,
            currentRoute == "support",
            { onNavigate("support") },
        )
        Spacer(Modifier.height(20.dp))
        // Only forwards the tap to onLogout; any session clearing or navigation after logout
        // happens in the caller.
        OutlinedButton(
            onClick = onLogout,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .testTag("menu_logout"),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = MaterialTheme.colorScheme.error,
            ),
        ) { Text("Log out") }
        Spacer(Modifier.height(16.dp))
        // Last item in the column, so it sits above the bottom padding computed from the nav
        // inset.
        AppVersionFooter()
    }
}

/**
 * Shows the app name and version text with a channel label taken from the build type.
 */
@Composable
private fun AppVersionFooter() {
    // BuildConfig.DEBUG is a compile-time flag, so debug builds read Development and all other
    // builds read Production.
    val channel = if (BuildConfig.DEBUG) "Development" else "Production"
    Text(
        text = "DorneDor v1.2.22 · $channel",
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .testTag("menu_app_version"),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
    )
}

/**
 * A bold heading with the same horizontal padding as the cards, used between menu groups.
 */
@Composable
private fun SectionTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * Draws one collapsible section: a header row that calls onToggle, and, while expanded is true,
 * the list of links. The card does not hold its own open state; the caller decides that and passes
 * it in through expanded.
 */
@Composable
private fun CategoryCard(
    section: MenuCategorySection,
    expanded: Boolean,
    onToggle: () -> Unit,
    currentRoute: String,
    onNavigate: (String) -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
        elevation = CardDefaults.cardElevation(0.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        // clickable comes before padding, so the whole padded header responds to taps. The test
        // tag is built from the title, which is another reason titles must stay unique.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onToggle() }
                .padding(horizontal = 12.dp, vertical = 12.dp)
                .testTag(TestTags.menuSection(section.title))
                .semantics { this.role = Role.Button },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The tinted square behind the icon takes its colors from the section, so each
            // category keeps its own look.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(section.accent),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = section.icon,
                    contentDescription = null,
                    tint = section.iconTint,
                    modifier = Modifier.size(22.dp),
                )
            }
            Spacer(Modifier.width(12.dp))
            Text(
                text = section.title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            // The chevron is the only element in the header with a content description, and that
            // description changes with the state so screen readers announce the action a tap will
            // perform.
            Icon(
                imageVector = if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                contentDescription = if (expanded) "Collapse ${section.title}" else "Expand ${section.title}",
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The links are removed from the layout when collapsed and animated in or out when
        // expanded changes.
        AnimatedVisibility(visible = expanded) {
            Column(modifier = Modifier.padding(bottom = 4.dp)) {
                HorizontalDivider(modifier = Modifier.padding(horizontal = 12.dp))
                // Selection is worked out per link, so several links can be highlighted at once if
                // more than one of them claims the current route.
                section.links.forEach { link ->
                    val selected = routeMatchesDrawerSelection(currentRoute, link.route)
                    // Tapping a link only calls onNavigate with its route; the expansion state is
                    // left as it is, and the LaunchedEffect in MenuBody adjusts it after the route
                    // changes.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onNavigate(link.route) }
                            .padding(start = 64.dp, end = 16.dp, top = 12.dp, bottom = 12.dp)
                            .testTag(TestTags.menuLink(link.route))
                            .semantics { this.role = Role.Button },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = link.label,
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodyLarge,
                            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                        )
                        Icon(
                            Icons.Filled.ChevronRight,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }
}

/**
 * One account row with an icon, a label and a chevron. selected changes only colors and font
 * weight, and tag is optional.
 */
@Composable
private fun AccountListItem(
    label: String,
    icon: ImageVector,
    selected: Boolean,
    onClick: () -> Unit,
    tag: String? = null,
) {
    // The testTag is applied only when tag is non-null; otherwise an empty Modifier is chained in
    // so the modifier order stays the same.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 14.dp)
            .then(if (tag != null) Modifier.testTag(tag) else Modifier)
            .semantics { this.role = Role.Button },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            icon,
            contentDescription = null,
            tint = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.width(16.dp))
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        )
        Icon(
            Icons.Filled.ChevronRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * This pops repeatedly until only the root screen remains or popBackStack reports that nothing was
 * popped. The loop body is empty because all of the work happens in the condition.
 */
fun NavController.clearBackStackToRoot() {
    // With a back stack of three entries, for example, this pops twice, then stops because
    // previousBackStackEntry becomes null, leaving only the root entry.
    while (previousBackStackEntry != null && popBackStack()) Unit
}
