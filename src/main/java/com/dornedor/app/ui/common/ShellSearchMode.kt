package com.dornedor.app.ui.common

/**
 * Input keeps no text of its own: the caller owns query and must pass onQueryChange edits back.
 */
sealed interface ShellSearchMode {
  /** No search UI. */
  data object None : ShellSearchMode

  /** Tappable search entry; [onClick] opens the search. */
  data class TapTarget(
    val onClick: () -> Unit,
    val placeholder: String = "Search",
  ) : ShellSearchMode

  /** Editable search field bound to [query] (optional [autoFocus]). */
  data class Input(
    val query: String,
    val onQueryChange: (String) -> Unit,
    val onSubmit: (String) -> Unit = {},
    val placeholder: String = "Search",
    val autoFocus: Boolean = false,
  ) : ShellSearchMode
}
