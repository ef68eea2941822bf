/*
 * Kinds of permit, each usable as an optional filter value.
 */
package com.dornedor.app.ui.government

enum class PermitType { Import, Export, Transit, Phytosanitary }
