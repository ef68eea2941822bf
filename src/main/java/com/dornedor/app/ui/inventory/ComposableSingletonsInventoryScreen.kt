/*
 * Holds fixed composable lambdas for the inventory screen's labels and section headers, each
 * stored in a val of this object so it is created once and the same instance is reused on every
 * recomposition. The plain labels take no receiver. The add-commodity label uses RowScope, and the
 * two headers use LazyGridItemScope so they can be passed straight in as grid item content. None
 * of them read state or take arguments, so their text is fixed English.
 */
package com.dornedor.app.ui.inventory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsInventoryScreen {
  /**
   * Ellipsis together with maxLines 1 keeps this label on a single line and truncates it when its
   * slot is too narrow.
   */
  internal val allCategoriesLabel: @Composable () -> Unit = {
    Text(
      "All categories",
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
    )
  }

  internal val bulkExportLabel: @Composable () -> Unit = {
    Text("Bulk export")
  }

  internal val clearLabel: @Composable () -> Unit = {
    Text("Clear")
  }

  /**
   * Bottom padding of 4dp separates the header from whatever the grid places after it.
   */
  internal val stockHeader: @Composable LazyGridItemScope.() -> Unit = {
    Text(
      "Stock (commodities)",
      modifier = Modifier.padding(bottom = 4.dp),
      fontWeight = FontWeight.SemiBold,
      style = MaterialTheme.typography.titleSmall
    )
  }

  internal val addCommodityLabel: @Composable RowScope.() -> Unit = {
    Text("Add commodity")
  }

  internal val listingsHeader: @Composable LazyGridItemScope.() -> Unit = {
    Column(modifier = Modifier.fillMaxWidth()) {
      // Vertical padding of 12dp on the divider sets the listings section apart from the grid
      // content above it.
      HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))
      Row(modifier = Modifier.padding(bottom = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
          // The content description is null because the Text beside it already labels the row, so
          // accessibility services skip the icon.
          Icon(
            imageVector = Icons.Default.Storefront,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
          )
        Text(
          "Your marketplace listings",
          fontWeight = FontWeight.SemiBold,
          style = MaterialTheme.typography.titleSmall
        )
      }
    }
  }
}
