package com.dornedor.app.ui.analytics

/** Per-type load progress. */
enum class AnalysisLoadState { Idle, Loading, Done, Error }
