/*
 * Names the payment channels used for revenue rows and the list filter.
 */
package com.dornedor.app.ui.admin

enum class RevenueTxnFilter { All, MoMo, Card, Bank, Wallet, Other }
