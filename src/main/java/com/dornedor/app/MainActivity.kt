/*
 * Hosts the Compose UI under the stored theme and the app translation, with DorneDorAppRoot as
 * content. Its component is created lazily through ActivityComponentManager. View models from the
 * default factory go through the dependency graph, which wraps the platform factory.
 */
package com.dornedor.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.dornedor.app.navigation.DorneDorAppRoot
import com.dornedor.app.ui.i18n.ProvideAppTranslation
import com.dornedor.app.ui.theme.DorneDorTheme
import com.dornedor.app.ui.theme.storedDarkTheme
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManagerHolder

@AndroidEntryPoint
class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder {

    private val componentManager by lazy { ActivityComponentManager(this) }
    private var savedStateHandleHolder: SavedStateHandleHolder? = null

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        (generatedComponent() as MainActivity_GeneratedInjector).injectMainActivity(this)
        super.onCreate(savedInstanceState)
        // The holder is read after super.onCreate; a holder that reports invalid is given this
        // activity's default view-model creation extras.
        savedStateHandleHolder = componentManager.savedStateHandleHolder.also {
            if (it.isInvalid) it.setExtras(defaultViewModelCreationExtras)
        }
        enableEdgeToEdge()
        setContent {
            DorneDorTheme(darkTheme = storedDarkTheme()) {
                ProvideAppTranslation {
                    DorneDorAppRoot()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The holder is null only when onCreate stopped before it was assigned; clear runs after
        // the superclass has finished tearing down.
        savedStateHandleHolder?.clear()
    }
}
