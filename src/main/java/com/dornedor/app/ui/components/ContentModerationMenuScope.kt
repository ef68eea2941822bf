/*
 * Wraps one dismiss callback; the internal constructor allows creation only within this module.
 */
package com.dornedor.app.ui.components

class ContentModerationMenuScope internal constructor(
    val dismiss: () -> Unit,
)
