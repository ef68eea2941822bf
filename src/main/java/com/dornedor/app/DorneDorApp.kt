/*
 * Builds the app-wide singleton component on first use and injects this Application into it before
 * Application.onCreate runs, so injected fields are set before any startup code in the superclass
 * or later runs.
 */
package com.dornedor.app

import android.app.Application
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Holds the app's singleton component (the shipped DaggerDorneDorApp_HiltComponents_SingletonC);
 * activities, services and hiltViewModel() reach it through [componentManager].
 */
@HiltAndroidApp
class DorneDorApp : Application(), GeneratedComponentManagerHolder {

    /**
     * The lambda runs on the first generatedComponent() call; ApplicationContextModule gives the
     * component this Application as its context.
     */
    private val componentManager = ApplicationComponentManager {
        DaggerDorneDorApp_HiltComponents_SingletonC.builder()
            .applicationContextModule(ApplicationContextModule(this))
            .build()
    }

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        (generatedComponent() as DorneDorApp_GeneratedInjector).injectDorneDorApp(this)
        super.onCreate()
    }
}
