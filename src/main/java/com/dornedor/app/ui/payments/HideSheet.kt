package com.dornedor.app.ui.payments

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

/**
 * Hides the bottom sheet, suspending until [SheetState.hide] returns.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideSheet(sheetState: SheetState) { sheetState.hide() }
