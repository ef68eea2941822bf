/*
 * Collects a flow of strings and shows each emitted value as a short Android toast in the given
 * context, without suspending.
 */
package com.dornedor.app.ui.marketplace

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.flow.FlowCollector

private class SecondaryToastCollector(
    private val context: Context,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }
}
