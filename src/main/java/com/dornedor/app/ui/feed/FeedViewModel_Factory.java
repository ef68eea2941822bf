/*
 * Builds FeedViewModel objects for Dagger. Each get() pulls an auth source, a database source, a
 * post repository and an activity repository from the four held providers, then passes them in
 * that order to the view model's constructor. create() wraps providers into a new factory.
 * newInstance() builds from dependencies the caller already holds.
 */
package com.dornedor.app.ui.feed;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource;
import com.dornedor.app.data.repository.StorefrontActivityRepository;
import com.dornedor.app.data.repository.StorefrontPostRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FeedViewModel_Factory implements Factory<FeedViewModel> {
  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<FirebaseDbDataSource> dbProvider;

  private final Provider<StorefrontPostRepository> postRepositoryProvider;

  private final Provider<StorefrontActivityRepository> activityRepositoryProvider;

  private FeedViewModel_Factory(Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseDbDataSource> dbProvider,
      Provider<StorefrontPostRepository> postRepositoryProvider,
      Provider<StorefrontActivityRepository> activityRepositoryProvider) {
    this.authProvider = authProvider;
    this.dbProvider = dbProvider;
    this.postRepositoryProvider = postRepositoryProvider;
    this.activityRepositoryProvider = activityRepositoryProvider;
  }

  @Override
  public FeedViewModel get() {
    // Each call asks every provider again, so whether dependencies are shared between view models
    // depends on how those providers are scoped.
    return newInstance(authProvider.get(), dbProvider.get(), postRepositoryProvider.get(), activityRepositoryProvider.get());
  }

  public static FeedViewModel_Factory create(Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseDbDataSource> dbProvider,
      Provider<StorefrontPostRepository> postRepositoryProvider,
      Provider<StorefrontActivityRepository> activityRepositoryProvider) {
    return new FeedViewModel_Factory(authProvider, dbProvider, postRepositoryProvider, activityRepositoryProvider);
  }

  /**
   * The argument order must match FeedViewModel's constructor; the four distinct types keep a
   * reordering from compiling.
   */
  public static FeedViewModel newInstance(FirebaseAuthDataSource auth, FirebaseDbDataSource db,
      StorefrontPostRepository postRepository,
      StorefrontActivityRepository activityRepository) {
    return new FeedViewModel(auth, db, postRepository, activityRepository);
  }
}
