/*
 * Renders a circular avatar of a given size, choosing between an initials disc and a Coil image
 * load. The disc is built once as a composable lambda and reused for the no-URL case and for the
 * loading and error slots of SubcomposeAsyncImage. Initials therefore show until a photo actually
 * loads.
 */
package com.dornedor.app.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.request.ImageRequest

/**
 * Round avatar beside a chat message: the photo at [photoUrl] when there is one and it loads,
 * otherwise [initials] on a tinted disc.
 */
@Composable
fun PeerMessageAvatar(
    photoUrl: String?,
    initials: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    size: Dp = 32.dp,
) {
    val initialsDisc: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.secondaryContainer),
            contentAlignment = Alignment.Center,
        ) {
            // The text scales with the avatar at 0.38 of its size in sp, so a 40.dp avatar gets
            // initials of about 15.2sp.
            Text(
                text = initials,
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontWeight = FontWeight.SemiBold,
                fontSize = (size.value * 0.38f).sp,
                maxLines = 1,
            )
        }
    }
    // Clipping on the outer box cuts both the disc and the cropped photo to a circle. The
    // description is attached here as semantics only when one is given, because the image itself
    // passes null.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .then(
                if (contentDescription != null) {
                    Modifier.semantics { this.contentDescription = contentDescription }
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Null and blank URLs skip the image request entirely.
        if (photoUrl.isNullOrBlank()) {
            initialsDisc()
        } else {
            // crossfade(true) fades the photo in over the initials once it loads.
            val request = ImageRequest.Builder(LocalContext.current)
                .data(photoUrl)
                .crossfade(true)
                .build()
            SubcomposeAsyncImage(
                model = request,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                loading = { initialsDisc() },
                error = { initialsDisc() },
                success = { SubcomposeAsyncImageContent() },
            )
        }
    }
}
