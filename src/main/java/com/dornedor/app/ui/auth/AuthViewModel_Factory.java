/*
 * Builds AuthViewModel instances for Dagger: create() stores providers for the auth repository and
 * the preferences store, and each get() pulls values from them and passes them to newInstance.
 */
package com.dornedor.app.ui.auth;

import com.dornedor.app.data.local.DataStorePrefs;
import com.dornedor.app.data.repository.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<DataStorePrefs> dataStorePrefsProvider;

  private AuthViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<DataStorePrefs> dataStorePrefsProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.dataStorePrefsProvider = dataStorePrefsProvider;
  }

  @Override
  public AuthViewModel get() {
    // Both providers are queried on every call, so whether view models share these dependencies
    // depends on each provider's scope, not on this factory.
    return newInstance(authRepositoryProvider.get(), dataStorePrefsProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<DataStorePrefs> dataStorePrefsProvider) {
    return new AuthViewModel_Factory(authRepositoryProvider, dataStorePrefsProvider);
  }

  /**
   * Direct constructor call, usable without providers.
   */
  public static AuthViewModel newInstance(AuthRepository authRepository,
      DataStorePrefs dataStorePrefs) {
    return new AuthViewModel(authRepository, dataStorePrefs);
  }
}
