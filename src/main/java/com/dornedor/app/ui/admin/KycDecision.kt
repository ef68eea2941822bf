/*
 * Admin outcome for a KYC submission, taken from the stored `kycStatus`.
 */
package com.dornedor.app.ui.admin

enum class KycDecision { Pending, Approved, Rejected }
