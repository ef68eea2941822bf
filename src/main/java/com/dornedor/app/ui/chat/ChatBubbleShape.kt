/*
 * Builds a Compose Shape for a chat bubble with rounded corners and a curved tail under one bottom
 * corner. The tail side comes from the tail value and the layout direction, which picks one of two
 * mirrored path builders.
 */
package com.dornedor.app.ui.chat

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

fun chatBubbleShape(
    tailPosition: ChatBubbleTail,
    cornerRadius: Dp = 18.dp,
): Shape = object : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        // The radius is capped at a quarter of the width and a third of the height, with a 4px
        // floor; e.g. 18dp at density 2 is 36px, which a 100x60 bubble cuts to 20.
        val r = with(density) { cornerRadius.toPx() }
            .coerceAtMost(minOf(size.width / 4f, size.height / 3f))
            .coerceAtLeast(4f)

        val w = size.width
        val h = size.height
        // Leading means the left edge in LTR and the right edge in RTL; Trailing is the reverse.
        val tailOnLeft = when (tailPosition) {
            ChatBubbleTail.Leading -> layoutDirection == LayoutDirection.Ltr
            ChatBubbleTail.Trailing -> layoutDirection == LayoutDirection.Rtl
        }

        return Outline.Generic(
            if (tailOnLeft) leftTailPath(w, h, r) else rightTailPath(w, h, r),
        )
    }
}

private fun leftTailPath(w: Float, h: Float, r: Float): Path = Path().apply {
    val tailW = r * 0.72f
    val tailH = r * 0.70f
    // The body is inset by ll from the left so the tail tip can sit at x=0; the tip still reaches
    // below h.
    val ll = tailW * 0.28f

    moveTo(r + ll, 0f)
    lineTo(w - r, 0f)
    quadraticTo(w, 0f, w, r)
    lineTo(w, h - r)
    quadraticTo(w, h, w - r, h)
    lineTo(ll + r * 0.80f, h)
    cubicTo(
        ll + tailW * 0.25f, h,
        tailW * 0.35f, h + tailH * 0.15f,
        0f, h + tailH,
    )
    cubicTo(
        tailW * 0.15f, h + tailH * 0.10f,
        ll, h - r * 0.15f,
        ll, h - r,
    )
    lineTo(ll, r)
    quadraticTo(ll, 0f, ll + r, 0f)
    close()
}

private fun rightTailPath(w: Float, h: Float, r: Float): Path = Path().apply {
    val tailW = r * 0.72f
    val tailH = r * 0.70f
    val lr = tailW * 0.28f
    // Mirror of leftTailPath: the body's right edge is rl, leaving the strip up to w for the tail
    // tip.
    val rl = w - lr

    moveTo(r, 0f)
    lineTo(rl - r, 0f)
    quadraticTo(rl, 0f, rl, r)
    lineTo(rl, h - r)
    cubicTo(
        rl, h - r * 0.15f,
        w - tailW * 0.15f, h + tailH * 0.10f,
        w, h + tailH,
    )
    cubicTo(
        w - tailW * 0.35f, h + tailH * 0.15f,
        rl - tailW * 0.25f, h,
        rl - r * 0.80f, h,
    )
    lineTo(r, h)
    quadraticTo(0f, h, 0f, h - r)
    lineTo(0f, r)
    quadraticTo(0f, 0f, r, 0f)
    close()
}
