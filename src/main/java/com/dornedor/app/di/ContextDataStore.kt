package com.dornedor.app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's single Preferences DataStore; AppModule.provideDataStore hands it out. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "dornedor_prefs")
