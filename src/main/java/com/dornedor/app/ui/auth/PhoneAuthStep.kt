/*
 * Enum of two stages, EnterPhone then EnterCode, in declaration order.
 */
package com.dornedor.app.ui.auth

enum class PhoneAuthStep { EnterPhone, EnterCode }
