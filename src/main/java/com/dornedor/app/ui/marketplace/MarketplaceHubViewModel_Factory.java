/*
 * Builds MarketplaceHubViewModel objects for the dependency graph. create wraps two providers in a
 * factory, and each get call asks both providers for a value and passes them to newInstance, which
 * calls the view model constructor.
 */
package com.dornedor.app.ui.marketplace;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MarketplaceHubViewModel_Factory implements Factory<MarketplaceHubViewModel> {
  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Private, so factories come only from create; both fields are final, so one factory can serve
   * many get calls.
   */
  private MarketplaceHubViewModel_Factory(Provider<FirebaseAuthDataSource> authProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.authProvider = authProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public MarketplaceHubViewModel get() {
    // Auth comes first, then the user repository, matching newInstance.
    return newInstance(authProvider.get(), userRepositoryProvider.get());
  }

  public static MarketplaceHubViewModel_Factory create(
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new MarketplaceHubViewModel_Factory(authProvider, userRepositoryProvider);
  }

  public static MarketplaceHubViewModel newInstance(FirebaseAuthDataSource auth,
      UserRepository userRepository) {
    return new MarketplaceHubViewModel(auth, userRepository);
  }
}
