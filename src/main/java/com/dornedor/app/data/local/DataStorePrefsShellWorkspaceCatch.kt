package com.dornedor.app.data.local

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

// Falls back to empty preferences on I/O errors; anything else is rethrown.
suspend fun shellWorkspaceCatch(collector: FlowCollector<in Preferences>, e: Throwable) {
                    if (e is IOException) {
                        // With empty preferences every key reads as absent, so downstream readers
                        // fall back to their defaults.
                        collector.emit(emptyPreferences())
                    } else {
                        throw e
                    }
                }
