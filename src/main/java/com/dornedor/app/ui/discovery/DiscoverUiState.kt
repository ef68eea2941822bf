/*
 * Discovery screen state: a seller list, a loading flag that starts true, and the search text.
 */
package com.dornedor.app.ui.discovery

data class DiscoverUiState(
    val sellers: List<DiscoverSeller> = emptyList(),
    val isLoading: Boolean = true,
    val searchQuery: String = ""
)
