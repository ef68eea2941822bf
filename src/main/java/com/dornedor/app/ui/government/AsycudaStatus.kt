/*
 * Three states a declaration can be in, also used as an optional list filter.
 */
package com.dornedor.app.ui.government

enum class AsycudaStatus { Draft, Submitted, Cleared }
