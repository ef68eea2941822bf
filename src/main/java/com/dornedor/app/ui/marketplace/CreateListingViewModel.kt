/*
 * Backs the create-listing screen: it restores and saves a per-user listing draft, runs photo
 * analysis for autofill, uploads listing photos and creates the listing. Each flow reports
 * progress through its own StateFlow, which starts at Idle, or at Loading for the draft, and ends
 * in a success or error state. The UI is expected to call the matching consume or reset method to
 * return a one-shot result to Idle. Photo analysis feeds into upload: only a successful or empty
 * analysis starts the image upload. A successful submit also deletes the saved draft and checks
 * whether the seller still needs to set up a storefront.
 */
package com.dornedor.app.ui.marketplace

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.local.DataStorePrefs
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource
import com.dornedor.app.data.remote.supabase.userFacingEdgeError
import com.dornedor.app.data.repository.ListingRepository
import com.dornedor.app.data.repository.ProductAnalysisRepository
import com.dornedor.app.data.repository.StorefrontRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.Listing
import com.dornedor.app.domain.model.ListingDraft
import com.dornedor.app.domain.model.ListingLocation
import com.dornedor.app.domain.model.ListingTransportTerm
import com.dornedor.app.domain.model.ShippingInfo
import com.dornedor.app.util.ImageBase64
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json

@HiltViewModel
class CreateListingViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val listingRepository: ListingRepository,
    private val auth: FirebaseAuthDataSource,
    private val userRepository: UserRepository,
    private val storefrontRepository: StorefrontRepository,
    private val storage: FirebaseStorageDataSource,
    private val productAnalysis: ProductAnalysisRepository,
    private val prefs: DataStorePrefs
) : ViewModel() {

    /**
     * Holds the running analysis coroutine so that a new analyzeForAutofill call or cancelAnalysis
     * can cancel it, leaving at most one analysis active.
     */
    private var analysisJob: Job? = null

    /**
     * Unknown keys are ignored so that stored draft JSON with fields ListingDraft no longer
     * declares still decodes instead of throwing.
     */
    private val draftJson = Json { ignoreUnknownKeys = true }

    private val _submitState = MutableStateFlow<SubmitState>(SubmitState.Idle)
    val submitState: StateFlow<SubmitState> = _submitState.asStateFlow()

    private val _listingImageUpload = MutableStateFlow<ListingImageUploadState>(ListingImageUploadState.Idle)
    val listingImageUploadState: StateFlow<ListingImageUploadState> = _listingImageUpload.asStateFlow()

    private val _analysisState = MutableStateFlow<AnalysisState>(AnalysisState.Idle)
    val analysisState: StateFlow<AnalysisState> = _analysisState.asStateFlow()

    /**
     * Stays Loading until the init coroutine has tried the stored draft, so the UI can wait before
     * deciding whether to offer a restore.
     */
    private val _persistedDraft = MutableStateFlow<DraftLoad>(DraftLoad.Loading)
    val persistedDraft: StateFlow<DraftLoad> = _persistedDraft.asStateFlow()

    init {
        viewModelScope.launch {
            // Drafts are stored per uid, so with nobody signed in there is nothing to load.
            val uid = auth.currentUser?.uid ?: run {
                _persistedDraft.value = DraftLoad.None
                return@launch
            }
            // A read failure or malformed JSON becomes null, and then None, instead of crashing; a
            // decoded draft without content is also treated as None.
            val draft = try {
                prefs.getListingDraft(uid)?.let {
                    draftJson.decodeFromString(ListingDraft.serializer(), it)
                }
            } catch (_: Exception) {
                null
            }
            _persistedDraft.value =
                if (draft != null && draft.hasContent()) DraftLoad.Found(draft) else DraftLoad.None
        }
    }

    fun saveDraft(draft: ListingDraft) {
        // Without a signed-in user the draft is silently not saved; write failures are also
        // swallowed.
        val uid = auth.currentUser?.uid ?: return
        viewModelScope.launch {
            try {
                prefs.setListingDraft(uid, draftJson.encodeToString(ListingDraft.serializer(), draft))
            } catch (_: Exception) {
                // best-effort; storage failures are ignored
            }
        }
    }

    fun clearDraft() {
        val uid = auth.currentUser?.uid ?: return
        // Set synchronously before the async delete, so the UI stops offering a restore even if
        // the deletion later fails.
        _persistedDraft.value = DraftLoad.None
        viewModelScope.launch {
            try {
                prefs.clearListingDraft(uid)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Returns a finished submit result to Idle so the UI does not handle it twice.
     */
    fun resetSubmit() {
        _submitState.value = SubmitState.Idle
    }

    fun consumeListingImageUpload() {
        _listingImageUpload.value = ListingImageUploadState.Idle
    }

    /** Clears the analysis result once the UI has handled it. */
    fun consumeAnalysis() {
        _analysisState.value = AnalysisState.Idle
    }

    fun cancelAnalysis() {
        analysisJob?.cancel()
        analysisJob = null
        // Only a Loading state is reset; a Success or Error that already arrived is left for the
        // UI to consume.
        if (_analysisState.value is AnalysisState.Loading) {
            _analysisState.value = AnalysisState.Idle
        }
    }

    /**
     * Encodes the photo and asks the analysis service for autofill data. When the analysis
     * yields a result or no data, the photo is then uploaded as a listing image.
     */
    fun analyzeForAutofill(uri: Uri) {
        // Cancelling the previous job keeps an older, slower analysis from overwriting the state
        // of a newer photo.
        analysisJob?.cancel()
        analysisJob = viewModelScope.launch {
            _analysisState.value = AnalysisState.Loading
            try {
                val encoded = withContext(Dispatchers.IO) {
                    ImageBase64.encode(appContext, uri)
                }
                if (encoded == null) {
                    _analysisState.value = AnalysisState.Error(
                        "Could not read that photo. Try again, use a smaller image, or pick from gallery."
                    )
                } else {
                    val result = productAnalysis.analyzeImage(encoded.base64, encoded.mimeType)
                    _analysisState.value = if (result == null) AnalysisState.NoData else AnalysisState.Success(result)
                }
                // An unreadable photo leaves Error here, so no upload starts; after Success or
                // NoData the upload is launched in its own viewModelScope coroutine, which
                // cancelling analysisJob does not stop.
                if (_analysisState.value is AnalysisState.Success || _analysisState.value is AnalysisState.NoData) {
                    uploadListingImage(uri)
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from cancelAnalysis or a newer analysis ends the
                // coroutine quietly instead of being shown as an analysis error.
                throw e
            } catch (e: Exception) {
                val msg = userFacingEdgeError(
                    e,
                    "Analysis failed. Please try again or fill in manually."
                )
                _analysisState.value = AnalysisState.Error(msg)
            } catch (_: OutOfMemoryError) {
                _analysisState.value = AnalysisState.Error(
                    "That photo is too large for this device. Try gallery or a smaller shot."
                )
            }
        }
    }

    /**
     * Called directly by the UI and after analysis; the sign-in check happens before launching so
     * the error shows up immediately.
     */
    fun uploadListingImage(uri: Uri) {
        val uid = auth.currentUser?.uid
        if (uid == null) {
            _listingImageUpload.value = ListingImageUploadState.Error("You must be signed in.")
            return
        }
        viewModelScope.launch {
            _listingImageUpload.value = ListingImageUploadState.Uploading
            try {
                // The file name is the upload time in epoch milliseconds, giving a path like
                // listings/<uid>/<millis>.jpg under the seller's folder.
                val path = "listings/$uid/${System.currentTimeMillis()}.jpg"
                val url = storage.uploadFile(path, uri)
                _listingImageUpload.value = ListingImageUploadState.Success(url)
            } catch (e: Exception) {
                _listingImageUpload.value = ListingImageUploadState.Error(
                    e.message ?: "Could not upload image."
                )
            }
        }
    }

    /**
     * Builds and stores a listing from the form values as given; the only check made before the
     * network work is that someone is signed in.
     */
    fun submit(
        title: String,
        description: String,
        category: String,
        price: Double,
        quantity: Int,
        unit: String,
        images: List<String>,
        location: ListingLocation?,
        shipping: ShippingInfo?,
        transportTerms: List<ListingTransportTerm> = emptyList()
    ) {
        val uid = auth.currentUser?.uid
        if (uid == null) {
            _submitState.value = SubmitState.Error("You must be signed in.")
            return
        }
        viewModelScope.launch {
            _submitState.value = SubmitState.Loading
            try {
                // A missing profile (null user) is tolerated: seller name and company then fall
                // back to the auth account or an empty string.
                val user = userRepository.getUser(uid)
                // One ISO-8601 instant string is used for both createdAt and updatedAt.
                val now = Instant.now().toString()
                // Currency is fixed to ZMW and status to active; the seller name prefers a
                // non-blank profile displayName, then the auth displayName, then empty.
                val listing = Listing(
                    title = title,
                    description = description,
                    price = price,
                    currency = "ZMW",
                    quantity = quantity,
                    unit = unit,
                    category = category,
                    images = images,
                    sellerId = uid,
                    sellerName = user?.displayName?.takeIf { it.isNotBlank() }
                        ?: auth.currentUser?.displayName.orEmpty(),
                    sellerCompany = user?.companyName.orEmpty(),
                    location = location?.displayString().orEmpty(),
                    locationDetail = location,
                    status = "active",
                    createdAt = now,
                    updatedAt = now,
                    shippingInfo = shipping,
                    transportTerms = transportTerms
                )
                listingRepository.createListing(listing)
                // The draft is cleared only after createListing returns; if creation throws, the
                // draft stays saved and submit reports Error.
                clearDraft()
                val storefront = storefrontRepository.getStorefront(uid)
                // This lookup runs after the listing already exists, so if it throws, submit
                // reports Error even though the listing was created.
                val needsSetup = storefrontRepository.shouldPromptStorefrontSetup(storefront)
                _submitState.value = SubmitState.Success(needsStorefrontSetup = needsSetup)
            } catch (e: Exception) {
                // Falls back to a generic message when the exception carries none.
                _submitState.value = SubmitState.Error(e.message ?: "Could not create listing.")
            }
        }
    }
}
