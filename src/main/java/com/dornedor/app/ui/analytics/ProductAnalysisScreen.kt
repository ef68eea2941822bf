/*
 * Lets a user pick a photo and shows its AI analysis results in a scrolling list. The photo picker
 * passes the chosen image's URI as a string to analyzeImage. The ViewModel then drives the
 * analyzing flag, an optional error and the history list, which this screen only observes. The
 * pick button is disabled while an analysis runs, the error card stays until consumeError is
 * called, and each history entry is drawn as a card with a thumbnail, scores, a summary and a
 * time.
 */
package com.dornedor.app.ui.analytics

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.dornedor.app.testing.TestTags
import com.dornedor.app.ui.common.EmptyState
import com.dornedor.app.util.formatDateTime

/** AI grading of a product photo: pick an image, see its quality and authenticity, newest first. */
@Composable
fun ProductAnalysisScreen(
    modifier: Modifier = Modifier,
    viewModel: ProductAnalysisViewModel = hiltViewModel(),
) {
    // All three values come from the ViewModel; apart from the launcher, the screen keeps no state
    // of its own.
    val history by viewModel.history.collectAsStateWithLifecycle()
    val analyzing by viewModel.analyzing.collectAsStateWithLifecycle()
    val error by viewModel.error.collectAsStateWithLifecycle()
    // A cancelled picker returns null, which analyzeImage ignores.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        viewModel.analyzeImage(uri?.toString())
    }

    // Header, button, error and empty state are separate items placed ahead of the history
    // entries.
    LazyColumn(
        modifier = modifier.fillMaxSize().testTag(TestTags.ScreenProductAnalysis),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text("Product analysis", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.SemiBold)
            Text(
                "Pick a photo of your produce to get an AI grade and authenticity check.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        item {
            // ImageOnly at launch limits the picker to images; the result callback above runs once
            // the user returns.
            Button(
                onClick = {
                    pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                },
                enabled = !analyzing,
                modifier = Modifier.fillMaxWidth().testTag(TestTags.ProductAnalysisPick),
            ) {
                // Spinner and label take the icon's place while analysis runs, and the leading
                // spaces put a gap after the spinner or icon.
                if (analyzing) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                    Text("  Analyzing…")
                } else {
                    Icon(Icons.Filled.PhotoCamera, contentDescription = null)
                    Text("  Pick a photo")
                }
            }
        }
        // The error card is present only while the ViewModel holds an error; Dismiss hands it back
        // through consumeError.
        error?.let { message ->
            item {
                Card(Modifier.fillMaxWidth().testTag(TestTags.ProductAnalysisError)) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(message, Modifier.weight(1f), color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = viewModel::consumeError) { Text("Dismiss") }
                    }
                }
            }
        }
        // Hidden while analyzing, so during the first analysis only the busy button shows, with no
        // empty state.
        if (history.isEmpty() && !analyzing) {
            item { EmptyState(title = "No analyses yet", message = "Your results appear here.") }
        }
        // Keyed by result id so entries keep their place as new results arrive.
        items(history, key = { it.id }) { result -> AnalysisResultCard(result) }
    }
}

/**
 * One result card: a cropped 72 dp thumbnail of the analyzed image beside its scores, summary and
 * time.
 */
@Composable
private fun AnalysisResultCard(result: ProductAnalysisResult) {
    Card(Modifier.fillMaxWidth().testTag(TestTags.ProductAnalysisResult)) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            AsyncImage(
                model = result.imageUri,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)),
            )
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Scores are fractions scaled to percent and truncated, e.g. 0.876 gives 87% and
                // 0.999 gives 99%.
                Text(
                    "Quality ${(result.qualityScore * 100).toInt()}% · Authenticity ${(result.authenticityScore * 100).toInt()}%",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(result.summary, style = MaterialTheme.typography.bodyMedium)
                // createdAt is a string. The time is shown only when it parses as a Long; any
                // other value hides the time line.
                result.createdAt.toLongOrNull()?.let {
                    Text(
                        formatDateTime(it),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
