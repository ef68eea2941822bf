/*
 * Builds PopularListingsBannerViewModel instances from a listing-repository provider and a
 * purchase-repository provider. create wraps the two providers, and get resolves both and passes
 * them to newInstance, which calls the constructor.
 */
package com.dornedor.app.ui.dashboard;

import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.PurchaseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PopularListingsBannerViewModel_Factory implements Factory<PopularListingsBannerViewModel> {
  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  /**
   * Private, so instances come only from create.
   */
  private PopularListingsBannerViewModel_Factory(
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
  }

  @Override
  public PopularListingsBannerViewModel get() {
    // Resolves both providers on every call, listing first, and returns a new view model each
    // time. An exception from either provider propagates with no view model built.
    return newInstance(listingRepositoryProvider.get(), purchaseRepositoryProvider.get());
  }

  public static PopularListingsBannerViewModel_Factory create(
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    return new PopularListingsBannerViewModel_Factory(listingRepositoryProvider, purchaseRepositoryProvider);
  }

  /**
   * Skips the providers for callers that already hold both repositories.
   */
  public static PopularListingsBannerViewModel newInstance(ListingRepository listingRepository,
      PurchaseRepository purchaseRepository) {
    return new PopularListingsBannerViewModel(listingRepository, purchaseRepository);
  }
}
