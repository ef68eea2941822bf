package com.dornedor.app.ui.marketplace

data class CompareUiState(
    val ids: List<String> = emptyList(),
    val columns: List<CompareColumn> = emptyList(),
    val isLoading: Boolean = true,
    /** True when the compared listings span more than one category. */
    val mixedCategories: Boolean = false,
)
