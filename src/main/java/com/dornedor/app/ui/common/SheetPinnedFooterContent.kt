/*
 * Lays out a scrollable content area with a height cap, then a fixed gap, then a footer that does
 * not scroll. The scroll cap is the height left after keyboard padding minus footerReserve, but
 * never below minScrollHeight. For example, 400dp available minus 60dp gives a 340dp cap, while
 * 150dp gives 90dp, which is raised to 120dp.
 */
package com.dornedor.app.ui.common

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun SheetPinnedFooterContent(
    modifier: Modifier = Modifier,
    footerReserve: Dp = 60.dp,
    minScrollHeight: Dp = 120.dp,
    contentGap: Dp = 12.dp,
    content: @Composable ColumnScope.() -> Unit,
    footer: @Composable ColumnScope.() -> Unit,
) {
    // Keyboard padding is applied here, so maxHeight inside already excludes the keyboard area.
    BoxWithConstraints(modifier.fillMaxWidth().imePadding()) {
        // Leave room for the footer, but never shrink the scrollable area below minScrollHeight.
        val scrollMax = (maxHeight - footerReserve).coerceAtLeast(minScrollHeight)
        Column(Modifier.fillMaxWidth()) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = scrollMax)
                    .verticalScroll(rememberScrollState()),
            ) {
                content()
            }
            Spacer(Modifier.height(contentGap))
            // Outside the scrolling column, so the footer stays in place while the content
            // scrolls.
            footer()
        }
    }
}
