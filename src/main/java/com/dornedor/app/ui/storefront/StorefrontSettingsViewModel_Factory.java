/*
 * Builds StorefrontSettingsViewModel objects from five providers: auth, user repository,
 * storefront repository, storage source and database source. create stores them. Each get call
 * draws one value from each provider and passes the values to newInstance, which calls the
 * constructor with the same argument order.
 */
package com.dornedor.app.ui.storefront;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource;
import com.dornedor.app.data.repository.StorefrontRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StorefrontSettingsViewModel_Factory implements Factory<StorefrontSettingsViewModel> {
  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<StorefrontRepository> storefrontRepositoryProvider;

  private final Provider<FirebaseStorageDataSource> storageProvider;

  private final Provider<FirebaseDbDataSource> dbProvider;

  /**
   * The constructor is private, so factories come only from create.
   */
  private StorefrontSettingsViewModel_Factory(Provider<FirebaseAuthDataSource> authProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<FirebaseStorageDataSource> storageProvider,
      Provider<FirebaseDbDataSource> dbProvider) {
    this.authProvider = authProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.storefrontRepositoryProvider = storefrontRepositoryProvider;
    this.storageProvider = storageProvider;
    this.dbProvider = dbProvider;
  }

  /**
   * The providers are asked in the constructor's order, which puts the user and storefront
   * repositories before storage and database. Each provider is asked once per call. If any
   * provider throws, the exception propagates and no view model is built.
   */
  @Override
  public StorefrontSettingsViewModel get() {
    return newInstance(authProvider.get(), userRepositoryProvider.get(), storefrontRepositoryProvider.get(), storageProvider.get(), dbProvider.get());
  }

  public static StorefrontSettingsViewModel_Factory create(
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<FirebaseStorageDataSource> storageProvider,
      Provider<FirebaseDbDataSource> dbProvider) {
    return new StorefrontSettingsViewModel_Factory(authProvider, userRepositoryProvider, storefrontRepositoryProvider, storageProvider, dbProvider);
  }

  /**
   * The parameters all have different types, so a mismatch with the constructor's parameter order
   * fails to compile. Callers that already hold the dependencies can use this method without
   * providers.
   */
  public static StorefrontSettingsViewModel newInstance(FirebaseAuthDataSource auth,
      UserRepository userRepository, StorefrontRepository storefrontRepository,
      FirebaseStorageDataSource storage, FirebaseDbDataSource db) {
    return new StorefrontSettingsViewModel(auth, userRepository, storefrontRepository, storage, db);
  }
}
