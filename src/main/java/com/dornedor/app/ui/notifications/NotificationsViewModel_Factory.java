/*
 * Builds NotificationsViewModel instances from two providers, one for the notifications repository
 * and one for the Firebase auth source. The container calls create once and then get whenever it
 * needs a view model. Each get resolves both providers and hands the results to newInstance, which
 * calls the constructor.
 */
package com.dornedor.app.ui.notifications;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.NotificationsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotificationsViewModel_Factory implements Factory<NotificationsViewModel> {
  private final Provider<NotificationsRepository> repositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private NotificationsViewModel_Factory(Provider<NotificationsRepository> repositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public NotificationsViewModel get() {
    // Both providers are asked on every call, so reuse of the repository or auth object depends on
    // how each provider is scoped.
    return newInstance(repositoryProvider.get(), authProvider.get());
  }

  public static NotificationsViewModel_Factory create(
      Provider<NotificationsRepository> repositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new NotificationsViewModel_Factory(repositoryProvider, authProvider);
  }

  /**
   * A static path for callers that already hold both dependencies; no factory instance is needed.
   */
  public static NotificationsViewModel newInstance(NotificationsRepository repository,
      FirebaseAuthDataSource auth) {
    return new NotificationsViewModel(repository, auth);
  }
}
