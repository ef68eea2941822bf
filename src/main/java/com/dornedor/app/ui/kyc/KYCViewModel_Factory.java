/*
 * Builds KYCViewModel instances for Dagger from a user repository and a Firebase auth data source.
 * create only stores the two providers, and nothing is resolved until get runs. get pulls one
 * value from each provider and hands them to newInstance, the single place the view model's
 * constructor is called.
 */
package com.dornedor.app.ui.kyc;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KYCViewModel_Factory implements Factory<KYCViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private KYCViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public KYCViewModel get() {
    // Both providers are resolved on every call, so each get returns a new view model.
    return newInstance(userRepositoryProvider.get(), authProvider.get());
  }

  public static KYCViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new KYCViewModel_Factory(userRepositoryProvider, authProvider);
  }

  public static KYCViewModel newInstance(UserRepository userRepository,
      FirebaseAuthDataSource auth) {
    return new KYCViewModel(userRepository, auth);
  }
}
