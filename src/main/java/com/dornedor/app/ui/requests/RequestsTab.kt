/*
 * Two request lists to switch between; RequestsUiState starts on Mine.
 */
package com.dornedor.app.ui.requests

enum class RequestsTab { Mine, Open }
