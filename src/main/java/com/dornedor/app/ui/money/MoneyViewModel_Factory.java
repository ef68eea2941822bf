/*
 * Builds MoneyViewModel objects for the dependency graph. create wraps an auth provider and a
 * purchase repository provider, and each get call asks both for a value and passes them to
 * newInstance, which calls the view model constructor.
 */
package com.dornedor.app.ui.money;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.PurchaseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MoneyViewModel_Factory implements Factory<MoneyViewModel> {
  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  /**
   * Private, so factories come only from create; both fields are final, so one factory can serve
   * many get calls.
   */
  private MoneyViewModel_Factory(Provider<FirebaseAuthDataSource> authProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    this.authProvider = authProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
  }

  @Override
  public MoneyViewModel get() {
    // Auth comes first, then the purchase repository, matching newInstance.
    return newInstance(authProvider.get(), purchaseRepositoryProvider.get());
  }

  public static MoneyViewModel_Factory create(Provider<FirebaseAuthDataSource> authProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    return new MoneyViewModel_Factory(authProvider, purchaseRepositoryProvider);
  }

  public static MoneyViewModel newInstance(FirebaseAuthDataSource auth,
      PurchaseRepository purchaseRepository) {
    return new MoneyViewModel(auth, purchaseRepository);
  }
}
