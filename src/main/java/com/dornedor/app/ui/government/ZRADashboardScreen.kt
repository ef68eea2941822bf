/*
 * Builds a scrollable dashboard from a fixed header, six static feature cards, one card per entry
 * in the view model's declarations flow, and a block of chips linking to departments. Both lists
 * are read from view model flows as Compose state, so a new emission from either one recomposes
 * the list. A chip tap passes that link's route to the caller's callback, and the chip icon is
 * picked from substrings of the route.
 */
package com.dornedor.app.ui.government

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dornedor.app.ui.common.shellBottomNavHeight

/**
 * The callback defaults to a no-op, so the screen renders even without navigation wiring, and the
 * view model is resolved through Hilt unless a caller passes one in.
 */
@Composable
fun ZRADashboardScreen(
    onDepartmentNavigate: (String) -> Unit = {},
    viewModel: ZRADashboardViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so
    // updates pause while the screen is in the background and resume afterwards.
    val recent by viewModel.declarations.collectAsStateWithLifecycle()
    val departments by viewModel.departments.collectAsStateWithLifecycle()

    // The Scaffold's inner padding is applied to the list so content is not drawn beneath any bars
    // the Scaffold reserves space for.
    Scaffold { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            // Extra bottom space keeps the last items clear of the shell's bottom navigation bar
            contentPadding = PaddingValues(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 16.dp + shellBottomNavHeight()
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                ScreenHeader("ZRA: Revenue Authority Dashboard", "VAT, corporate tax, withholding, PAYE, and excise")
            }

            item {
                SectionCard(title = "1) File Returns (VAT, Corporate Tax)") {
                    Text("Supports monthly VAT and periodic corporate returns.")
                    Text("Simple fields: turnover, output VAT, input VAT, due date, payment status.")
                }
            }

            item {
                SectionCard(title = "2) Import Permits & Customs Declarations") {
                    Text("Auto-fill drafts from container manifests and descriptions.")
                    Text("Capture CPC numbers, HS classifications, duty ranges, portal forwarding status.")
                }
            }

            item {
                SectionCard(title = "3) E-Invoices / Official Documentation") {
                    Text("Upload PDFs, photos, declarations, and attachments in one place.")
                    Text("Convert to structured JSON + searchable entries.")
                }
            }

            item {
                SectionCard(title = "4) Compliance Summary & Audit Log") {
                    Text("System tracks overdue returns, pending responses, and upcoming deadlines.")
                }
            }

            item {
                SectionCard(title = "5) AI Insights & Automation") {
                    Text("Estimate duties, verify HS coding, evaluate risks.")
                    Text("Detect deadlines and generate reminders.")
                }
            }

            item {
                SectionCard(title = "6) Accounting Integration") {
                    Text("Push declarations to accounting tools offline-first.")
                    Text("Supports QuickBooks and Xero.")
                }
            }

            // Keying by id keeps each card's identity stable when the list is reordered or
            // refreshed, so ids must be unique within recent because duplicate keys make
            // LazyColumn throw; an empty list adds no cards between section six and the quick
            // links.
            items(recent, key = { it.id }) { declaration ->
                OperationalListCard(declaration)
            }

            // All department chips sit inside one lazy item, so they are composed together rather
            // than on demand, and an empty departments list leaves only the heading.
            item {
                Text("Department quick links", style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(vertical = 12.dp))
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    departments.forEach { link ->
                        AssistChip(
                            onClick = { onDepartmentNavigate(link.route) },
                            label = { Text(link.label) },
                            leadingIcon = {
                                Icon(
                                    imageVector = when {
                                        // The checks run in order and are case-sensitive, so the
                                        // first match wins: a route such as "x/inventory" gets
                                        // Inventory2, while "x/Inventory" or any unmatched route
                                        // falls through to AccountBalance. The icon has a null
                                        // content description because the chip label already names
                                        // the link.
                                        link.route.contains("inventory") -> Icons.Default.Inventory2
                                        link.route.contains("asycuda") -> Icons.Default.Layers
                                        else -> Icons.Default.AccountBalance
                                    },
                                    contentDescription = null
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}
