package com.dornedor.app.ui.notifications

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/** The signed-in user's in-app notifications: a tap marks one read, the bin deletes it. */
@Composable
fun NotificationsScreen(modifier: Modifier = Modifier, viewModel: NotificationsViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Column(modifier.fillMaxSize()) {
        Text("Notifications", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(16.dp))
        if (state.items.isEmpty()) {
            Text("No notifications", Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        LazyColumn(Modifier.fillMaxSize()) {
            items(state.items, key = { it.id }) { n ->
                Row(
                    Modifier.fillMaxWidth().clickable { viewModel.markRead(n.id) }.padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(
                            n.title ?: "Notification",
                            fontWeight = if (n.read) FontWeight.Normal else FontWeight.Bold,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        n.message?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                        n.createdAt?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    }
                    IconButton(onClick = { viewModel.delete(n.id) }) { NotificationsScreenDeleteIcon() }
                }
                HorizontalDivider()
            }
        }
    }
}
