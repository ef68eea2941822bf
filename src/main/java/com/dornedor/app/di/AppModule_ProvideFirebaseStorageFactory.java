/*
 * Supplies the FirebaseStorage instance from AppModule.INSTANCE.provideFirebaseStorage, which
 * takes no arguments. The factory therefore holds no providers, and create hands out one shared
 * instance.
 */
package com.dornedor.app.di;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFirebaseStorageFactory implements Factory<FirebaseStorage> {
  @Override
  public FirebaseStorage get() {
    return provideFirebaseStorage();
  }

  public static AppModule_ProvideFirebaseStorageFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseStorage provideFirebaseStorage() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirebaseStorage());
  }

  /**
   * InstanceHolder is initialised only when create first touches it. The shared factory is created
   * lazily and exactly once.
   */
  private static final class InstanceHolder {
    static final AppModule_ProvideFirebaseStorageFactory INSTANCE = new AppModule_ProvideFirebaseStorageFactory();
  }
}
