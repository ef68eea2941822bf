/*
 * Builds MoMoPayViewModel instances for Dagger: create stores a repository provider and an auth
 * provider, and each get call asks both for a value and passes them to newInstance, which calls
 * the constructor directly.
 */
package com.dornedor.app.ui.payments;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.MoMoRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MoMoPayViewModel_Factory implements Factory<MoMoPayViewModel> {
  private final Provider<MoMoRepository> momoRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private MoMoPayViewModel_Factory(Provider<MoMoRepository> momoRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.momoRepositoryProvider = momoRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public MoMoPayViewModel get() {
    // Both providers are asked again on every call, so whether view models share one repository or
    // auth source depends on how those bindings are scoped.
    return newInstance(momoRepositoryProvider.get(), authProvider.get());
  }

  public static MoMoPayViewModel_Factory create(Provider<MoMoRepository> momoRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new MoMoPayViewModel_Factory(momoRepositoryProvider, authProvider);
  }

  public static MoMoPayViewModel newInstance(MoMoRepository momoRepository,
      FirebaseAuthDataSource auth) {
    return new MoMoPayViewModel(momoRepository, auth);
  }
}
