/*
 * Hilt module in the singleton component that supplies one shared instance each of the Firebase
 * auth, database and storage clients, a preferences DataStore, the three data sources built on
 * those clients, and an app-wide coroutine scope. Hilt fills each data source's client parameter
 * from the matching provider here, so every data source shares the same client as any other code
 * that injects it.
 */
package com.dornedor.app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideFirebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * The database client is bound to an explicit URL, so every injected FirebaseDatabase, and the
     * data source built on it, talks to that instance.
     */
    @Provides
    @Singleton
    fun provideFirebaseDatabase(): FirebaseDatabase =
        FirebaseDatabase.getInstance("https://marketplace-db.example")

    @Provides
    @Singleton
    fun provideFirebaseStorage(): FirebaseStorage = FirebaseStorage.getInstance()

    @Provides
    @Singleton
    fun provideDataStore(@ApplicationContext context: Context): DataStore<Preferences> = context.dataStore

    @Provides
    @Singleton
    fun provideFirebaseAuthDataSource(auth: FirebaseAuth): FirebaseAuthDataSource =
        FirebaseAuthDataSource(auth)

    @Provides
    @Singleton
    fun provideFirebaseDbDataSource(database: FirebaseDatabase): FirebaseDbDataSource =
        FirebaseDbDataSource(database)

    @Provides
    @Singleton
    fun provideFirebaseStorageDataSource(storage: FirebaseStorage): FirebaseStorageDataSource =
        FirebaseStorageDataSource(storage)

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others. Work runs on
     * Dispatchers.Default, and this scope is injected only where the ApplicationScope qualifier is
     * requested.
     */
    @Provides
    @Singleton
    @ApplicationScope
    fun provideApplicationScope(): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
