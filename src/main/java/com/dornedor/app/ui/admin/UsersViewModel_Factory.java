/*
 * Builds a UsersViewModel each time get() runs, taking a UserRepository and an AuthRepository from
 * the two stored providers. create() only stores the providers, so nothing is resolved until
 * get(). newInstance() skips the providers and takes dependencies that are already built.
 */
package com.dornedor.app.ui.admin;

import com.dornedor.app.data.repository.AuthRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UsersViewModel_Factory implements Factory<UsersViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private UsersViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public UsersViewModel get() {
    // Both providers are asked again on every call, so each call returns a new view model; whether
    // the repositories are shared depends on the providers themselves.
    return newInstance(userRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static UsersViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new UsersViewModel_Factory(userRepositoryProvider, authRepositoryProvider);
  }

  public static UsersViewModel newInstance(UserRepository userRepository,
      AuthRepository authRepository) {
    return new UsersViewModel(userRepository, authRepository);
  }
}
