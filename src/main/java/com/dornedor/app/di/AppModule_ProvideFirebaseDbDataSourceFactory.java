/*
 * Supplies the FirebaseDbDataSource binding. It reads a FirebaseDatabase from its provider and
 * hands it to AppModule.INSTANCE.provideFirebaseDbDataSource. This is the same data source type
 * that the repository factories ask for.
 */
package com.dornedor.app.di;

import com.google.firebase.database.FirebaseDatabase;
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideFirebaseDbDataSourceFactory implements Factory<FirebaseDbDataSource> {
  private final Provider<FirebaseDatabase> databaseProvider;

  private AppModule_ProvideFirebaseDbDataSourceFactory(
      Provider<FirebaseDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public FirebaseDbDataSource get() {
    // The database provider is asked on every get, so this class does not cache the data source
    // itself.
    return provideFirebaseDbDataSource(databaseProvider.get());
  }

  public static AppModule_ProvideFirebaseDbDataSourceFactory create(
      Provider<FirebaseDatabase> databaseProvider) {
    return new AppModule_ProvideFirebaseDbDataSourceFactory(databaseProvider);
  }

  public static FirebaseDbDataSource provideFirebaseDbDataSource(FirebaseDatabase database) {
    // A null result from the module method throws here through checkNotNullFromProvides instead of
    // being injected into a dependent class.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirebaseDbDataSource(database));
  }
}
