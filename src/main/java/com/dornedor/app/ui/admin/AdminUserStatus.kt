/*
 * The two states an admin user row can show: active or pending.
 */
package com.dornedor.app.ui.admin

enum class AdminUserStatus { Active, Pending }
