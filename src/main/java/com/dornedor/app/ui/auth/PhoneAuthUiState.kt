/*
 * Immutable phone sign-in screen state: current step, loading and error flags, entered number and
 * resend countdown.
 */
package com.dornedor.app.ui.auth

data class PhoneAuthUiState(
    val step: PhoneAuthStep = PhoneAuthStep.EnterPhone,
    val isLoading: Boolean = false,
    val error: String? = null,
    val phoneNumber: String = "",
    val codeSent: Boolean = false,
    val resendSecondsRemaining: Int = 0,
    val isRateLimited: Boolean = false,
)
