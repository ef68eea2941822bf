/*
 * Builds RevenueViewModel from a PurchaseRepository provider. create stores the provider only.
 * Each get reads it and hands the repository to newInstance, which calls the constructor.
 */
package com.dornedor.app.ui.admin;

import com.dornedor.app.data.repository.PurchaseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RevenueViewModel_Factory implements Factory<RevenueViewModel> {
  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  private RevenueViewModel_Factory(Provider<PurchaseRepository> purchaseRepositoryProvider) {
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
  }

  @Override
  public RevenueViewModel get() {
    // The purchase repository is resolved anew on each get, so this factory holds no repository of
    // its own between calls.
    return newInstance(purchaseRepositoryProvider.get());
  }

  public static RevenueViewModel_Factory create(
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    return new RevenueViewModel_Factory(purchaseRepositoryProvider);
  }

  public static RevenueViewModel newInstance(PurchaseRepository purchaseRepository) {
    return new RevenueViewModel(purchaseRepository);
  }
}
