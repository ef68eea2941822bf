/*
 * Renders an outlined button that offers the workspace other than the current one. The current
 * ShellWorkspace is flipped to a target, and that target picks the label, test tag and spoken
 * text. A click hands the target to onSelect, and the button only flips when the caller passes the
 * new workspace back in.
 */
package com.dornedor.app.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.dornedor.app.domain.model.ShellWorkspace

/**
 * Button that switches the shell to the other workspace, **Trading** or **Transport**.
 */
@Composable
fun TradingTransportSwitch(
    workspace: ShellWorkspace,
    onSelect: (ShellWorkspace) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // This when is used as a value, so it must cover every ShellWorkspace case; for example,
    // Trading yields Transport.
    val target = when (workspace) {
        ShellWorkspace.Trading -> ShellWorkspace.Transport
        ShellWorkspace.Transport -> ShellWorkspace.Trading
    }
    val label = when (target) {
        ShellWorkspace.Trading -> "Trading"
        ShellWorkspace.Transport -> "Transport"
    }
    // The inner tag names the target, so tests can tell which way the button switches, while the
    // outer Box keeps one fixed tag.
    val testTag = when (target) {
        ShellWorkspace.Trading -> "trading_transport_trading"
        ShellWorkspace.Transport -> "trading_transport_transport"
    }
    val accessibilityLabel = "Switch to $label"
    Box(modifier = modifier.testTag("trading_transport_switch")) {
        OutlinedButton(
            onClick = { onSelect(target) },
            enabled = enabled,
            modifier = Modifier
                .heightIn(max = 40.dp)
                .semantics { contentDescription = accessibilityLabel }
                .testTag(testTag),
        ) {
            // The null description keeps the icon silent, so screen readers announce only "Switch
            // to …".
            Icon(imageVector = Icons.Filled.SwapHoriz, contentDescription = null)
            Spacer(Modifier.width(6.dp))
            Text(label)
        }
    }
}
