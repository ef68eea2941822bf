/*
 * Draws a fixed, non-animated grey placeholder layout in a scrolling list: a tinted header block
 * followed by three titled sections. The top-level function computes one translucent colour and
 * one corner shape and passes both to every block and to titleBone, so all placeholders share the
 * same look. titleBone emits two sibling nodes, a bar and a gap, so it must be called inside a
 * Column for them to stack vertically. Spacing and padding come from UiDimens, the same values the
 * real dashboard sections use, so the placeholder lines up with them.
 */
package com.dornedor.app.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dornedor.app.ui.common.UiDimens

/**
 * Static loading placeholders laid out like the dashboard sections.
 */
@Composable
fun DashboardSkeletonContent(modifier: Modifier = Modifier) {
    // The theme's surfaceVariant at 45% alpha, so the blocks read as faint shapes over whatever
    // background lies behind them.
    val bone = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f)
    val shape = RoundedCornerShape(12.dp)
    // Each item block below is one section, so the spacedBy gap from UiDimens falls between
    // sections rather than between individual bars.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(UiDimens.dashboardSectionSpacing),
        contentPadding = PaddingValues(bottom = 24.dp),
    ) {
        // Header block on its own highest-container background, with three text-like bars of 45%,
        // 70% and 90% width above a row of tiles.
        item {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceContainerHighest)
                    .padding(horizontal = UiDimens.dashboardHorizontalPadding, vertical = 28.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Box(Modifier.fillMaxWidth(0.45f).height(14.dp).clip(shape).background(bone))
                Box(Modifier.fillMaxWidth(0.7f).height(28.dp).clip(shape).background(bone))
                Box(Modifier.fillMaxWidth(0.9f).height(16.dp).clip(shape).background(bone))
                Spacer(Modifier.height(6.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The three tiles share the row by equal weight after the two 10dp gaps: on a
                    // 360dp row each is (360 − 20) / 3 ≈ 113dp wide.
                    repeat(3) {
                        Box(Modifier.weight(1f).height(86.dp).clip(RoundedCornerShape(16.dp)).background(bone))
                    }
                }
            }
        }
        // Two rows of four cells make an eight-cell grid; each cell is (row width − 3 × 8dp) / 4,
        // with a fixed 48dp square and a label bar at 70% of the cell.
        item {
            Column {
                titleBone(shape, bone, 120.dp)
                Column(Modifier.padding(horizontal = UiDimens.dashboardHorizontalPadding), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    repeat(2) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            repeat(4) {
                                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                    Box(Modifier.size(48.dp).clip(RoundedCornerShape(16.dp)).background(bone))
                                    Box(Modifier.fillMaxWidth(0.7f).height(10.dp).clip(shape).background(bone))
                                }
                            }
                        }
                    }
                }
            }
        }
        // A titled section holding a single 320dp-tall block.
        item {
            Column {
                titleBone(shape, bone, 110.dp)
                Box(Modifier.padding(horizontal = UiDimens.dashboardHorizontalPadding).fillMaxWidth().height(320.dp).clip(RoundedCornerShape(20.dp)).background(bone))
            }
        }
        // A titled section holding four stacked 72dp rows, 10dp apart.
        item {
            Column {
                titleBone(shape, bone, 140.dp)
                Column(Modifier.padding(horizontal = UiDimens.dashboardHorizontalPadding), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    repeat(4) {
                        Box(Modifier.fillMaxWidth().height(72.dp).clip(RoundedCornerShape(16.dp)).background(bone))
                    }
                }
            }
        }
    }
}

/**
 * Draws a 22dp-high title bar at the given width, inset by the dashboard's horizontal padding, so
 * callers vary only its length.
 */
@Composable
private fun titleBone(shape: RoundedCornerShape, bone: Color, width: androidx.compose.ui.unit.Dp) {
    Box(
        Modifier
            .padding(horizontal = UiDimens.dashboardHorizontalPadding)
            .width(width)
            .height(22.dp)
            .clip(shape)
            .background(bone),
    )
    // The gap keeps section content the same distance below the title as in the real sections.
    Spacer(Modifier.height(UiDimens.sectionTitleGap))
}
