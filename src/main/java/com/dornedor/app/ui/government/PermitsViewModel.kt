/*
 * Keeps three sample permit applications in memory and exposes a visible list filtered by optional
 * type and stage. Setting either filter emits a new list. A null value clears that filter, and a
 * row stays only when both filters match it.
 */
package com.dornedor.app.ui.government

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class PermitsViewModel @Inject constructor() : ViewModel() {

    /**
     * Gives the date the given number of days before today in the default locale, for example 3
     * for the Approved sample.
     */
    private fun daysAgo(days: Long): String =
        LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("MMM d, yyyy"))

    private val seed = listOf(
        PermitApplication("p1", "Maize export batch Q2", PermitType.Export, PermitStage.Inspection, "AgroLink Coop", daysAgo(0L)),
        PermitApplication("p2", "Copper concentrate import", PermitType.Import, PermitStage.UnderReview, "Kitwe Smelter Ltd", daysAgo(1L)),
        PermitApplication("p3", "Timber phytosanitary", PermitType.Phytosanitary, PermitStage.Approved, "WoodCraft", daysAgo(3L)),
    )

    private val _items = MutableStateFlow(seed)
    private val _typeFilter = MutableStateFlow<PermitType?>(null)
    private val _stageFilter = MutableStateFlow<PermitStage?>(null)
    val typeFilter: StateFlow<PermitType?> = _typeFilter.asStateFlow()
    val stageFilter: StateFlow<PermitStage?> = _stageFilter.asStateFlow()

    /**
     * Example: type Export with a null stage keeps only p1, while Export with UnderReview keeps
     * nothing. The initial value is seed, which equals the unfiltered result, and upstream
     * collection stops five seconds after the last collector leaves.
     */
    val visible: StateFlow<List<PermitApplication>> = combine(_items, _typeFilter, _stageFilter) { list, t, s ->
        list.filter { (t == null || it.type == t) && (s == null || it.currentStage == s) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), seed)

    fun setTypeFilter(t: PermitType?) { _typeFilter.value = t }
    fun setStageFilter(s: PermitStage?) { _stageFilter.value = s }
}
