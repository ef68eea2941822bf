/*
 * Keeps a fixed list of customs declaration rows and department links for a dashboard. Each list
 * sits behind a read-only StateFlow over a private MutableStateFlow, and nothing in this class
 * writes to either one.
 */
package com.dornedor.app.ui.government

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class ZRADashboardViewModel @Inject constructor() : ViewModel() {
    /**
     * Filed dates are computed once, when the view model is built, so they do not move forward if
     * the view model outlives the day.
     */
    private val _declarations = MutableStateFlow(
        listOf(
            ZraDeclarationRow("D-1042", "Copperbelt Imports Ltd", "7403.19", "12,400", daysAgo(0)),
            ZraDeclarationRow("D-1041", "AgroLink Cooperative", "1006.30", "3,200", daysAgo(1)),
            ZraDeclarationRow("D-1040", "Lusaka Retailers", "8517.12", "890", daysAgo(2)),
        )
    )
    val declarations: StateFlow<List<ZraDeclarationRow>> = _declarations.asStateFlow()

    private val _departments = MutableStateFlow(
        listOf(
            DepartmentLink("ASYCUDA declarations", "asycuda"),
        )
    )
    val departments: StateFlow<List<DepartmentLink>> = _departments.asStateFlow()

    /**
     * Uses the default time zone and locale, and "MMM d" gives an abbreviated month with an
     * unpadded day.
     */
    private fun daysAgo(days: Long): String =
        LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("MMM d"))
}
