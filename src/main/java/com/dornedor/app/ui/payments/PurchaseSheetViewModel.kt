package com.dornedor.app.ui.payments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.repository.PurchaseRepository
import com.dornedor.app.data.repository.UserRepository
import com.dornedor.app.domain.model.Purchase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class PurchaseSheetViewModel @Inject constructor(
    private val purchaseRepository: PurchaseRepository,
    private val userRepository: UserRepository,
    private val auth: FirebaseAuthDataSource,
) : ViewModel() {

    /**
     * Yields an empty string when nobody is signed in, so callers must treat a blank uid as no
     * user.
     */
    fun currentUid(): String = auth.currentUser?.uid ?: ""

    /**
     * Loads the seller's phone number. Reports null when the seller id is
     * blank, the lookup fails, or the number is missing or blank.
     */
    fun loadSellerMomoPhone(sellerId: String, onResult: (String?) -> Unit) {
        if (sellerId.isBlank()) { onResult(null); return }
        viewModelScope.launch {
            // A lookup that throws becomes null, and a blank number counts as missing, so onResult
            // gets null in either case.
            val phone = runCatching { userRepository.getUser(sellerId)?.phoneNumber }
                .getOrNull()
                ?.takeIf { it.isNotBlank() }
            onResult(phone)
        }
    }

    /**
     * Creates a pending purchase. Reports null on success, or the exception
     * on failure.
     */
    fun createPendingPurchase(
        purchase: Purchase,
        onResult: (Throwable?) -> Unit,
    ) {
        viewModelScope.launch {
            try {
                purchaseRepository.createPurchase(purchase)
                onResult(null)
            } catch (e: Exception) {
                onResult(e)
            }
        }
    }
}
