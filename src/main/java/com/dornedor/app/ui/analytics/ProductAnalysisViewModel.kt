/*
 * Turns a picked image URI into an analysis entry for the screen. analyzeImage reads and
 * base64-encodes the image on the IO dispatcher, sends it with its MIME type to the repository,
 * maps the returned grade and authenticity into 0 to 1 scores, builds a text summary, and puts the
 * result at the head of history. Three state flows carry the shared state: analyzing is true for
 * the whole run, error holds a message until consumeError or the next analysis clears it, and
 * history lists results newest first. A failure at any step sets error and leaves history
 * unchanged.
 */
package com.dornedor.app.ui.analytics

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.supabase.userFacingEdgeError
import com.dornedor.app.data.repository.ProductAnalysisRepository
import com.dornedor.app.domain.model.ProductImageAnalysis
import com.dornedor.app.util.ImageBase64
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class ProductAnalysisViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val productAnalysis: ProductAnalysisRepository,
) : ViewModel() {

    /**
     * Held in memory only, so it is gone once this ViewModel is cleared.
     */
    private val _history = MutableStateFlow<List<ProductAnalysisResult>>(emptyList())
    val history: StateFlow<List<ProductAnalysisResult>> = _history.asStateFlow()

    private val _analyzing = MutableStateFlow(false)
    val analyzing: StateFlow<Boolean> = _analyzing.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun consumeError() {
        _error.value = null
    }

    fun analyzeImage(uri: String?) {
        // A null URI is ignored without touching any state.
        if (uri == null) return
        viewModelScope.launch {
            _analyzing.value = true
            _error.value = null
            try {
                // A null result means the image could not be read.
                val encoded = withContext(Dispatchers.IO) {
                    ImageBase64.encode(appContext, Uri.parse(uri))
                }
                if (encoded == null) {
                    _error.value = "Could not read that image."
                    // Returning from the launch still runs finally, so analyzing is reset.
                    return@launch
                }
                val analysis = productAnalysis.analyzeImage(encoded.base64, encoded.mimeType)
                if (analysis == null) {
                    _error.value = "AI couldn't read the details from this image."
                    return@launch
                }
                val qualityScore = gradeToScore(analysis.grade)
                // authenticityScore is treated as 0 to 100, so 87 becomes 0.87; when it is missing
                // the quality score is reused, and coerceIn clamps values such as 120 to 1.
                val authenticity = (analysis.authenticityScore?.div(100.0) ?: qualityScore.toDouble())
                    .toFloat()
                    .coerceIn(0f, 1f)
                val result = ProductAnalysisResult(
                    id = UUID.randomUUID().toString(),
                    imageUri = uri,
                    qualityScore = qualityScore,
                    authenticityScore = authenticity,
                    summary = buildSummary(analysis),
                    createdAt = System.currentTimeMillis().toString(),
                )
                // update applies the prepend atomically, so concurrent analyses don't drop each
                // other's results.
                _history.update { listOf(result) + it }
            } catch (error: Exception) {
                // Any exception from encoding or the repository becomes a message, with this text
                // passed as the fallback.
                _error.value = error.userFacingEdgeError("Analysis failed. Please try again.")
            } finally {
                _analyzing.value = false
            }
        }
    }

    /**
     * Matching trims and uppercases first, so " grade b" gives 0.85; null or unknown grades also
     * give 0.85.
     */
    private fun gradeToScore(grade: String?): Float =
        when (grade?.trim()?.uppercase()) {
            "A", "GRADE A" -> 0.95f
            "B", "GRADE B" -> 0.85f
            "C", "GRADE C" -> 0.72f
            "D", "GRADE D" -> 0.55f
            else -> 0.85f
        }

    private fun buildSummary(analysis: ProductImageAnalysis): String {
        // listingTitle wins over product and is joined to category with " · "; if all are null the
        // string is empty and is dropped below.
        val title = listOfNotNull(analysis.listingTitle() ?: analysis.product, analysis.category).joinToString(" · ")
        val description = analysis.listingDescription()?.takeIf { it.isNotBlank() }
            ?: analysis.bestDescription()
        // Only present when pricePerKg is set, e.g. 12.5 with no currency gives "Est. 12.5
        // ZMW/kg".
        val price = analysis.pricePerKg?.let { "Est. $it ${analysis.currency ?: "ZMW"}/kg" }
        // Parts are separated by blank lines; if none remain the fixed fallback text is returned.
        return listOfNotNull(
            title.takeIf { it.isNotBlank() },
            description.takeIf { it.isNotBlank() },
            price,
        ).joinToString("\n\n").ifBlank { "Analysis complete." }
    }
}
