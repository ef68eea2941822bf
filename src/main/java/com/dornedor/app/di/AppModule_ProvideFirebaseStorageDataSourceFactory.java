/*
 * Supplies the FirebaseStorageDataSource binding. It reads a FirebaseStorage from its provider and
 * hands it to AppModule.INSTANCE.provideFirebaseStorageDataSource, which holds the construction
 * logic. create only stores the provider, and nothing runs until get is called.
 */
package com.dornedor.app.di;

import com.google.firebase.storage.FirebaseStorage;
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideFirebaseStorageDataSourceFactory implements Factory<FirebaseStorageDataSource> {
  private final Provider<FirebaseStorage> storageProvider;

  private AppModule_ProvideFirebaseStorageDataSourceFactory(
      Provider<FirebaseStorage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public FirebaseStorageDataSource get() {
    // The storage provider is asked each time get runs. Any reuse of one storage instance comes
    // from that provider, not from this factory.
    return provideFirebaseStorageDataSource(storageProvider.get());
  }

  public static AppModule_ProvideFirebaseStorageDataSourceFactory create(
      Provider<FirebaseStorage> storageProvider) {
    return new AppModule_ProvideFirebaseStorageDataSourceFactory(storageProvider);
  }

  public static FirebaseStorageDataSource provideFirebaseStorageDataSource(
      FirebaseStorage storage) {
    // checkNotNullFromProvides rejects a null return from the module method, so callers of get
    // never receive null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirebaseStorageDataSource(storage));
  }
}
