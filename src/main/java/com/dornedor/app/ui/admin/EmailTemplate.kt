/*
 * One editable email template: id, display name, subject, body and its placeholder names.
 */
package com.dornedor.app.ui.admin

data class EmailTemplate(
    val id: String,
    val name: String,
    val subject: String,
    val body: String,
    val variables: List<String>,
)
