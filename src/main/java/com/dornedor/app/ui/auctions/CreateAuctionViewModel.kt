/*
 * Drives the create-auction screen through two independent flows, each publishing its progress as
 * a state flow. A photo is Base64-encoded off the main thread and sent for product analysis, then
 * uploaded to storage when the user is signed in. The outcome lands in analysisState as Error or
 * Success. Separately, submit builds an Auction from the form fields and hands it to the
 * repository, reporting through saveState. A new analysis call cancels the job still held in
 * analysisJob, and resetSave and consumeAnalysis put either flow back to Idle.
 */
package com.dornedor.app.ui.auctions

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource
import com.dornedor.app.data.remote.supabase.userFacingEdgeError
import com.dornedor.app.data.repository.AuctionRepository
import com.dornedor.app.data.repository.ProductAnalysisRepository
import com.dornedor.app.domain.model.Auction
import com.dornedor.app.domain.model.ProductImageAnalysis
import com.dornedor.app.util.ImageBase64
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Post Auction: optional photo and autofill via [ProductAnalysisRepository]. */
@HiltViewModel
class CreateAuctionViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val auctionRepository: AuctionRepository,
    private val auth: FirebaseAuthDataSource,
    private val storage: FirebaseStorageDataSource,
    private val productAnalysis: ProductAnalysisRepository
) : ViewModel() {

    /**
     * Holds the running analysis coroutine so a later analyzeForAutofill or cancelAnalysis call
     * can stop it.
     */
    private var analysisJob: Job? = null

    private val _save = MutableStateFlow<CreateAuctionSaveState>(CreateAuctionSaveState.Idle)
    val saveState: StateFlow<CreateAuctionSaveState> = _save.asStateFlow()

    private val _analysis = MutableStateFlow<AuctionAnalysisState>(AuctionAnalysisState.Idle)
    val analysisState: StateFlow<AuctionAnalysisState> = _analysis.asStateFlow()

    fun resetSave() {
        _save.value = CreateAuctionSaveState.Idle
    }

    fun consumeAnalysis() {
        _analysis.value = AuctionAnalysisState.Idle
    }

    fun cancelAnalysis() {
        analysisJob?.cancel()
        analysisJob = null
        // Only Loading is cleared, so a finished Success or Error is still shown after cancelling.
        if (_analysis.value is AuctionAnalysisState.Loading) {
            _analysis.value = AuctionAnalysisState.Idle
        }
    }

    /** Runs image analysis on the Base64-encoded photo, then uploads it (best-effort) when signed in. */
    fun analyzeForAutofill(uri: Uri) {
        // Stops any earlier analysis so an older photo's result cannot overwrite the newer one.
        analysisJob?.cancel()
        analysisJob = viewModelScope.launch {
            _analysis.value = AuctionAnalysisState.Loading
            // The user id is read once at start, so signing in mid-analysis does not trigger an
            // upload.
            val uid = auth.currentUser?.uid

            var errorMsg: String? = null
            var analysis: ProductImageAnalysis? = null
            var imageUrl: String? = null

            try {
                // Reading the content URI runs on the IO dispatcher, and a null result means the
                // photo could not be read.
                val encoded = withContext(Dispatchers.IO) { ImageBase64.encode(appContext, uri) }
                if (encoded == null) {
                    errorMsg = "Could not read that photo. Try again or pick from gallery."
                } else {
                    analysis = productAnalysis.analyzeImage(
                        imageBase64 = encoded.base64,
                        mimeType = encoded.mimeType
                    )
                }
            } catch (ce: CancellationException) {
                // On the JVM, Kotlin's coroutine CancellationException is this same type, so
                // cancellation propagates instead of becoming an error message.
                throw ce
            } catch (e: Exception) {
                errorMsg = e.userFacingEdgeError("Analysis failed. Please try again or fill in manually.")
            }

            // The upload happens only for a signed-in user whose analysis produced no error, and
            // any upload failure just leaves imageUrl null.
            if (uid != null && errorMsg == null) {
                try {
                    // For uid "abc" this gives "listings/abc/auction_<current millis>.jpg", so
                    // each upload gets its own name.
                    val path = "listings/$uid/auction_${System.currentTimeMillis()}.jpg"
                    imageUrl = storage.uploadFile(path, uri)
                } catch (ce: CancellationException) {
                    throw ce
                } catch (_: Exception) {
                    // best-effort
                }
            }

            _analysis.value = when {
                // Since the upload is skipped whenever errorMsg is set, any error yields Error,
                // while Success may still carry a null imageUrl.
                errorMsg != null && analysis == null && imageUrl == null -> AuctionAnalysisState.Error(errorMsg)
                else -> AuctionAnalysisState.Success(analysis = analysis, imageUrl = imageUrl)
            }
        }
    }

    fun submit(
        title: String,
        description: String,
        startingPrice: Double,
        minIncrement: Double,
        durationDays: Int,
        currency: String,
        category: String,
        images: List<String>,
        commodityId: String?,
    ) {
        val uid = auth.currentUser?.uid.orEmpty()
        // The sign-in check runs before launching, so the Error state is set synchronously.
        if (uid.isEmpty()) {
            _save.value = CreateAuctionSaveState.Error("Sign in required")
            return
        }
        viewModelScope.launch {
            _save.value = CreateAuctionSaveState.Loading
            try {
                val now = Instant.now()
                // The duration is clamped to 1–90 days, so 0 becomes 1 day and 120 becomes 90.
                val end = now.plus(durationDays.coerceIn(1, 90).toLong(), ChronoUnit.DAYS)
                val displayName = auth.currentUser?.displayName?.trim().orEmpty()
                val sellerName = displayName.ifEmpty {
                    auth.currentUser?.email?.substringBefore("@").orEmpty()
                }
                // The id is left empty for the repository. The current bid starts at the starting
                // price, a blank currency becomes "ZMW", a blank commodityId becomes null, and an
                // increment of 0 is raised to 0.01.
                val auction = Auction(
                    id = "",
                    title = title.trim(),
                    description = description.trim(),
                    startingPrice = startingPrice,
                    currentBid = startingPrice,
                    currency = currency.trim().ifBlank { "ZMW" },
                    images = images,
                    sellerId = uid,
                    sellerName = sellerName,
                    category = category.trim(),
                    status = "active",
                    startTime = now.toString(),
                    endTime = end.toString(),
                    bidCount = 0,
                    highestBidderId = null,
                    highestBidderName = null,
                    commodityId = commodityId?.trim()?.takeIf { it.isNotEmpty() },
                    minimumBidIncrement = minIncrement.coerceAtLeast(0.01),
                    createdAt = now.toString(),
                )
                // Success is published only after createAuction returns without throwing.
                auctionRepository.createAuction(auction)
                _save.value = CreateAuctionSaveState.Success
            } catch (e: Exception) {
                // Exceptions without a message fall back to the generic text.
                _save.value = CreateAuctionSaveState.Error(e.message ?: "Could not create auction")
            }
        }
    }
}
