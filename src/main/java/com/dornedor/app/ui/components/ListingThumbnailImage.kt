/*
 * Renders a listing thumbnail for grid cells as a stack of layers inside one box whose height
 * comes from its width and the aspect ratio. The bottom layer is either a remotely loaded,
 * center-cropped image or a placeholder icon. Above it, when title or meta text is present, come a
 * darkening gradient and white text, and a row of sale tags can sit along the top. The placeholder
 * serves both the missing-URL and failed-load cases, and it hides its "No image" label whenever
 * overlay text is shown. Box children draw in declaration order, so image, gradient, text and tags
 * stack from bottom to top.
 */
package com.dornedor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.request.ImageRequest
import com.dornedor.app.ui.common.SaleTag
import com.dornedor.app.ui.common.SaleTagKind
import com.dornedor.app.util.toDisplayableListingImageUrl

/**
 * The top half stays fully transparent so the image shows unchanged there. The gradient then
 * darkens to 38% black at 68% of the height and 82% at the bottom edge, which gives the white
 * overlay text contrast.
 */
private val ThumbnailOverlayBrush = Brush.verticalGradient(
    0f to Color.Transparent,
    0.5f to Color.Transparent,
    0.68f to Color.Black.copy(alpha = 0.38f),
    1f to Color.Black.copy(alpha = 0.82f)
)

/**
 * Grid thumbnail: fixed aspect ratio, center-cropped image, optional bottom overlay for title and meta text,
 * optional top tags.
 */
@Composable
fun ListingThumbnailImage(
    imageUrl: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    aspectRatio: Float = 1.1f,
    overlayTitle: String? = null,
    overlayMeta: String? = null,
    salePercent: Int? = null,
    badge: String? = null,
    badgeKind: SaleTagKind? = SaleTagKind.Hot
) {
    // Empty or whitespace-only URLs become null, so no request is built; for example, " " ends up
    // showing the placeholder.
    val raw = imageUrl?.trim()?.takeIf { it.isNotBlank() }
    val display = raw?.toDisplayableListingImageUrl()
    val ctx = LocalContext.current
    // Blank title or meta values become null, so they add no line to the overlay. With a title of
    // "  " and meta of "3 km", the overlay still shows, holding only the meta line.
    val title = overlayTitle?.trim()?.takeIf { it.isNotEmpty() }
    val meta = overlayMeta?.trim()?.takeIf { it.isNotEmpty() }
    val showOverlay = title != null || meta != null

    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio)
            .background(MaterialTheme.colorScheme.surfaceContainerHighest),
        contentAlignment = Alignment.TopStart
    ) {
        // Checks the converted URL, so a null or blank result of the conversion also falls back to
        // the placeholder.
        if (display.isNullOrBlank()) {
            ThumbnailEmptyOrError(showLabel = !showOverlay)
        } else {
            // Modest bitmap cap for grid cells.
            val targetPx = 300
            // Decodes at 300 by 300 pixels whatever the cell's real size, and fades the bitmap in
            // once it loads.
            val request = ImageRequest.Builder(ctx)
                .data(display)
                .size(targetPx, targetPx)
                .crossfade(true)
                .build()
            // The loading slot is an empty box, so the container's background color shows while
            // the image loads. The error slot reuses the same placeholder as a missing URL.
            SubcomposeAsyncImage(
                model = request,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                loading = { Box(Modifier.fillMaxSize()) },
                success = { SubcomposeAsyncImageContent() },
                error = { ThumbnailEmptyOrError(showLabel = !showOverlay) }
            )
        }

        if (showOverlay) {
            // Spans the whole thumbnail and is drawn after the image, so it darkens the image but
            // sits behind the text column below.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(ThumbnailOverlayBrush)
            )
            // Pinned to the bottom-start corner. Each line is limited to one row and cut off with
            // an ellipsis.
            Column(
                Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                if (title != null) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                        color = Color.White,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                if (meta != null) {
                    Text(
                        text = meta,
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Medium,
                        color = Color.White.copy(alpha = 0.92f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }

        // Top strip of tags: percent off on the left, badge on the right
        if (salePercent != null || badge != null) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 6.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Formats the percent as a negative label, so 25 becomes "-25%".
                if (salePercent != null) {
                    SaleTag(
                        text = "-$salePercent%",
                        kind = SaleTagKind.PercentOff
                    )
                } else {
                    // This zero-size spacer keeps the badge at the right edge under SpaceBetween.
                    // Without it, the badge would be the only child and would sit at the left.
                    Box(Modifier.size(0.dp))
                }
                if (badge != null) {
                    // badgeKind is nullable and is passed on unchanged. It defaults to Hot when
                    // the caller omits it.
                    SaleTag(
                        text = badge,
                        kind = badgeKind
                    )
                }
            }
        }
    }
}

/**
 * Centers a 36 dp icon, with an optional "No image" label below it, in the full cell. The icon has
 * no content description.
 */
@Composable
private fun ThumbnailEmptyOrError(showLabel: Boolean = true) {
    Column(
        Modifier.fillMaxSize(),
        Arrangement.Center,
        Alignment.CenterHorizontally
    ) {
        Icon(
            Icons.Default.ImageNotSupported,
            null,
            Modifier.size(36.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        if (showLabel) {
            Text(
                "No image",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
