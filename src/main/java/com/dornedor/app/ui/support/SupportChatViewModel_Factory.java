/*
 * Builds SupportChatViewModel instances for Dagger: create() stores five providers, and each get()
 * pulls one value from every provider and passes them, in constructor order, to newInstance().
 * Nothing is cached here, so each get() call yields a new view model, while whether the
 * repositories and context are shared is left to the providers passed in.
 */
package com.dornedor.app.ui.support;

import android.content.Context;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.SupportChatRepository;
import com.dornedor.app.data.repository.SupportSnapshotRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SupportChatViewModel_Factory implements Factory<SupportChatViewModel> {
  private final Provider<SupportChatRepository> repositoryProvider;

  private final Provider<SupportSnapshotRepository> snapshotRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Supplies the Context given to the view model, which is passed last in both create() and
   * newInstance().
   */
  private final Provider<Context> appContextProvider;

  /**
   * Private so that instances come only from create(), and each argument lands in the field of the
   * same name.
   */
  private SupportChatViewModel_Factory(Provider<SupportChatRepository> repositoryProvider,
      Provider<SupportSnapshotRepository> snapshotRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Context> appContextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.snapshotRepositoryProvider = snapshotRepositoryProvider;
    this.authProvider = authProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SupportChatViewModel get() {
    // Providers are queried left to right at call time, so a provider that throws stops
    // construction before the view model exists.
    return newInstance(repositoryProvider.get(), snapshotRepositoryProvider.get(), authProvider.get(), userRepositoryProvider.get(), appContextProvider.get());
  }

  public static SupportChatViewModel_Factory create(
      Provider<SupportChatRepository> repositoryProvider,
      Provider<SupportSnapshotRepository> snapshotRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Context> appContextProvider) {
    return new SupportChatViewModel_Factory(repositoryProvider, snapshotRepositoryProvider, authProvider, userRepositoryProvider, appContextProvider);
  }

  /**
   * Static so that callers already holding all five dependencies can build the view model without
   * a factory or providers.
   */
  public static SupportChatViewModel newInstance(SupportChatRepository repository,
      SupportSnapshotRepository snapshotRepository, FirebaseAuthDataSource auth,
      UserRepository userRepository, Context appContext) {
    return new SupportChatViewModel(repository, snapshotRepository, auth, userRepository, appContext);
  }
}
