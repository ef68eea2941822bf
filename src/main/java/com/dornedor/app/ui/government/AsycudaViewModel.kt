/*
 * Keeps three sample declarations in memory and exposes visibleItems, which is recomputed whenever
 * the list, the search text or the status filter changes. The UI writes through setQuery and
 * setStatusFilter, and reads the filtered list along with the current query and filter.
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
class AsycudaViewModel @Inject constructor() : ViewModel() {

    /**
     * Formats today minus the given days in the default locale, so 0 gives today's date.
     */
    private fun daysAgo(days: Long): String =
        LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("MMM d, yyyy"))

    /**
     * Read once at construction, so every reference keeps that year for the life of this model.
     */
    private val year = LocalDate.now().year
    private val seed = listOf(
        AsycudaDeclaration("a1", "ASYC-$year-0140", "Northgate Imports", "42,000", AsycudaStatus.Cleared, daysAgo(0L)),
        AsycudaDeclaration("a2", "ASYC-$year-0139", "Kafue Mills", "18,500", AsycudaStatus.Submitted, daysAgo(1L)),
        AsycudaDeclaration("a3", "ASYC-$year-0138", "Border Brokers", "6,200", AsycudaStatus.Draft, daysAgo(2L)),
    )

    private val _items = MutableStateFlow(seed)
    val items: StateFlow<List<AsycudaDeclaration>> = _items.asStateFlow()

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    private val _statusFilter = MutableStateFlow<AsycudaStatus?>(null)
    val statusFilter: StateFlow<AsycudaStatus?> = _statusFilter.asStateFlow()

    /**
     * A blank query matches all rows; otherwise the reference or importer must contain it,
     * ignoring case, and a null status keeps every status. Example: "kafue" with Submitted leaves
     * only a2. The list starts as seed, which is the result for the default filters.
     */
    val visibleItems: StateFlow<List<AsycudaDeclaration>> = combine(_items, _query, _statusFilter) { list, q, st ->
        list.filter {
            (q.isBlank() || it.reference.contains(q, ignoreCase = true) || it.importer.contains(q, ignoreCase = true)) &&
                (st == null || it.status == st)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), seed)

    fun setQuery(q: String) { _query.value = q }
    fun setStatusFilter(s: AsycudaStatus?) { _statusFilter.value = s }
}
