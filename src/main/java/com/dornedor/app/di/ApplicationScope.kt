/*
 * Qualifier that marks the app-wide CoroutineScope binding in AppModule.
 */
package com.dornedor.app.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationScope
