/*
 * Builds KYCApprovalsViewModel from a single UserRepository provider. create only stores the
 * provider. Each get reads it and passes the repository to newInstance, which calls the
 * constructor.
 */
package com.dornedor.app.ui.admin;

import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KYCApprovalsViewModel_Factory implements Factory<KYCApprovalsViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private KYCApprovalsViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public KYCApprovalsViewModel get() {
    // The user repository provider is read on every get. Whether view models share one repository
    // depends on that provider's scope.
    return newInstance(userRepositoryProvider.get());
  }

  public static KYCApprovalsViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new KYCApprovalsViewModel_Factory(userRepositoryProvider);
  }

  public static KYCApprovalsViewModel newInstance(UserRepository userRepository) {
    return new KYCApprovalsViewModel(userRepository);
  }
}
