package com.dornedor.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dornedor.app.ui.theme.PromoAmber
import com.dornedor.app.ui.theme.PromoMagenta
import com.dornedor.app.ui.theme.SaleRed
import com.dornedor.app.ui.theme.ZambiaGreenMedium

/** Small pill on a listing image: percent off, hot, new or limited time; a null kind is neutral. */
@Composable
fun SaleTag(
    text: String,
    kind: SaleTagKind?,
    modifier: Modifier = Modifier,
) {
    val container = when (kind) {
        SaleTagKind.PercentOff -> SaleRed
        SaleTagKind.Hot -> PromoMagenta
        SaleTagKind.New -> ZambiaGreenMedium
        SaleTagKind.LimitedTime -> PromoAmber
        null -> Color.Black.copy(alpha = 0.6f)
    }
    Text(
        text = text,
        modifier = modifier
            .clip(MaterialTheme.shapes.extraSmall)
            .background(container)
            .padding(horizontal = 6.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Bold,
        color = Color.White,
        maxLines = 1,
    )
}
