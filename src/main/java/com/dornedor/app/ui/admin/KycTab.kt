/*
 * KYC approval tabs, named after the three `KycDecision` values.
 */
package com.dornedor.app.ui.admin

enum class KycTab { Pending, Approved, Rejected }
