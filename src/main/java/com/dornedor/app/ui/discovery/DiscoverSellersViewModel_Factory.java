/*
 * Builds DiscoverSellersViewModel objects for Dagger. Each get() asks the three held providers, in
 * turn, for a storefront repository, a listing repository and a database source, then passes them
 * in that order to the view model's constructor. create() wraps providers into a new factory.
 * newInstance() skips the providers and builds from dependencies the caller already has.
 */
package com.dornedor.app.ui.discovery;

import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource;
import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.StorefrontRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DiscoverSellersViewModel_Factory implements Factory<DiscoverSellersViewModel> {
  private final Provider<StorefrontRepository> storefrontRepositoryProvider;

  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<FirebaseDbDataSource> dbProvider;

  private DiscoverSellersViewModel_Factory(
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<FirebaseDbDataSource> dbProvider) {
    this.storefrontRepositoryProvider = storefrontRepositoryProvider;
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public DiscoverSellersViewModel get() {
    // Every call asks each provider again, so whether the three dependencies are shared or fresh
    // is decided by how those providers are scoped, not by this factory.
    return newInstance(storefrontRepositoryProvider.get(), listingRepositoryProvider.get(), dbProvider.get());
  }

  public static DiscoverSellersViewModel_Factory create(
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<FirebaseDbDataSource> dbProvider) {
    return new DiscoverSellersViewModel_Factory(storefrontRepositoryProvider, listingRepositoryProvider, dbProvider);
  }

  /**
   * The three parameter types differ, so passing the arguments in the wrong order fails to compile
   * instead of silently swapping dependencies.
   */
  public static DiscoverSellersViewModel newInstance(
      StorefrontRepository storefrontRepository, ListingRepository listingRepository,
      FirebaseDbDataSource db) {
    return new DiscoverSellersViewModel(storefrontRepository, listingRepository, db);
  }
}
