/*
 * Names the two chart styles: a filled area or bars.
 */
package com.dornedor.app.ui.dashboard

enum class SalesTrendStyle { Area, Bar }
