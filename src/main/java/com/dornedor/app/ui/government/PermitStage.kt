/*
 * Stages of a permit, declared in order from submission to issue.
 */
package com.dornedor.app.ui.government

enum class PermitStage { Submitted, UnderReview, Inspection, Approved, Issued }
