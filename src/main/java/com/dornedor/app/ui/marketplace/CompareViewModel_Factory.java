/*
 * Builds CompareViewModel instances for Dagger from two providers, one for the compare repository
 * and one for the listing repository. create stores both providers, and get resolves both on each
 * call and passes them to newInstance. Callers that already hold the two repositories can also
 * call newInstance directly.
 */
package com.dornedor.app.ui.marketplace;

import com.dornedor.app.data.repository.CompareRepository;
import com.dornedor.app.data.repository.ListingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CompareViewModel_Factory implements Factory<CompareViewModel> {
  private final Provider<CompareRepository> compareRepositoryProvider;

  private final Provider<ListingRepository> listingRepositoryProvider;

  private CompareViewModel_Factory(Provider<CompareRepository> compareRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider) {
    this.compareRepositoryProvider = compareRepositoryProvider;
    this.listingRepositoryProvider = listingRepositoryProvider;
  }

  /**
   * Each call asks both providers again and returns a new CompareViewModel; whether the
   * repositories are shared depends on their own bindings.
   */
  @Override
  public CompareViewModel get() {
    return newInstance(compareRepositoryProvider.get(), listingRepositoryProvider.get());
  }

  public static CompareViewModel_Factory create(
      Provider<CompareRepository> compareRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider) {
    return new CompareViewModel_Factory(compareRepositoryProvider, listingRepositoryProvider);
  }

  public static CompareViewModel newInstance(CompareRepository compareRepository,
      ListingRepository listingRepository) {
    return new CompareViewModel(compareRepository, listingRepository);
  }
}
