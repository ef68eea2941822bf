/*
 * One dashboard row, with the code, duty and date all held as preformatted display strings.
 */
package com.dornedor.app.ui.government

data class ZraDeclarationRow(
    val id: String,
    val declarant: String,
    val hsCode: String,
    val dutyZmw: String,
    val filedAt: String,
)
