/*
 * Builds FollowingViewModel objects for Dagger. create stores three providers, and each get call
 * draws one auth source, one database source and one follow repository from them. It then passes
 * them to newInstance, which calls the constructor directly.
 */
package com.dornedor.app.ui.saved;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource;
import com.dornedor.app.data.repository.FollowRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FollowingViewModel_Factory implements Factory<FollowingViewModel> {
  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<FirebaseDbDataSource> dbProvider;

  private final Provider<FollowRepository> followRepositoryProvider;

  private FollowingViewModel_Factory(Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseDbDataSource> dbProvider,
      Provider<FollowRepository> followRepositoryProvider) {
    this.authProvider = authProvider;
    this.dbProvider = dbProvider;
    this.followRepositoryProvider = followRepositoryProvider;
  }

  /**
   * Each provider is asked once per call, left to right. Whether it returns a new or shared object
   * depends on its own binding, not on this factory.
   */
  @Override
  public FollowingViewModel get() {
    return newInstance(authProvider.get(), dbProvider.get(), followRepositoryProvider.get());
  }

  public static FollowingViewModel_Factory create(Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseDbDataSource> dbProvider,
      Provider<FollowRepository> followRepositoryProvider) {
    return new FollowingViewModel_Factory(authProvider, dbProvider, followRepositoryProvider);
  }

  /**
   * Accepts dependencies that already exist, so callers can build the view model without
   * providers.
   */
  public static FollowingViewModel newInstance(FirebaseAuthDataSource auth,
      FirebaseDbDataSource db, FollowRepository followRepository) {
    return new FollowingViewModel(auth, db, followRepository);
  }
}
