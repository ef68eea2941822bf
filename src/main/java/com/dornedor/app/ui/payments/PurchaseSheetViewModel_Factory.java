/*
 * Builds PurchaseSheetViewModel instances for Dagger from three providers. create stores them, and
 * each get call asks every provider for its current value and hands the purchase repository, user
 * repository and auth source to newInstance, which calls the constructor.
 */
package com.dornedor.app.ui.payments;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.PurchaseRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PurchaseSheetViewModel_Factory implements Factory<PurchaseSheetViewModel> {
  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private PurchaseSheetViewModel_Factory(Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public PurchaseSheetViewModel get() {
    // All three providers are asked again on every call, so whether instances are shared between
    // view models depends on how those bindings are scoped, not on this factory.
    return newInstance(purchaseRepositoryProvider.get(), userRepositoryProvider.get(), authProvider.get());
  }

  public static PurchaseSheetViewModel_Factory create(
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new PurchaseSheetViewModel_Factory(purchaseRepositoryProvider, userRepositoryProvider, authProvider);
  }

  /**
   * This static entry point bypasses the providers, so a caller that already holds the three
   * dependencies can build the view model. It takes them in the same order as the constructor.
   */
  public static PurchaseSheetViewModel newInstance(PurchaseRepository purchaseRepository,
      UserRepository userRepository, FirebaseAuthDataSource auth) {
    return new PurchaseSheetViewModel(purchaseRepository, userRepository, auth);
  }
}
