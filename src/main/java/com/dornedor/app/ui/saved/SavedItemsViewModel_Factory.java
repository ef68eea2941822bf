/*
 * Builds SavedItemsViewModel objects from five providers: auth, database, likes, listings and
 * auctions. create stores the providers. Each get call draws one value from every provider and
 * hands the five values to newInstance, which forwards them to the constructor in the same order.
 */
package com.dornedor.app.ui.saved;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource;
import com.dornedor.app.data.repository.AuctionRepository;
import com.dornedor.app.data.repository.LikesRepository;
import com.dornedor.app.data.repository.ListingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SavedItemsViewModel_Factory implements Factory<SavedItemsViewModel> {
  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<FirebaseDbDataSource> dbProvider;

  private final Provider<LikesRepository> likesRepositoryProvider;

  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<AuctionRepository> auctionRepositoryProvider;

  /**
   * The constructor is private, so create is the only way to get a factory from providers.
   */
  private SavedItemsViewModel_Factory(Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseDbDataSource> dbProvider,
      Provider<LikesRepository> likesRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<AuctionRepository> auctionRepositoryProvider) {
    this.authProvider = authProvider;
    this.dbProvider = dbProvider;
    this.likesRepositoryProvider = likesRepositoryProvider;
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.auctionRepositoryProvider = auctionRepositoryProvider;
  }

  /**
   * Providers are asked left to right, once per call. If any of them throws, the exception
   * propagates and no view model is built.
   */
  @Override
  public SavedItemsViewModel get() {
    return newInstance(authProvider.get(), dbProvider.get(), likesRepositoryProvider.get(), listingRepositoryProvider.get(), auctionRepositoryProvider.get());
  }

  public static SavedItemsViewModel_Factory create(Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseDbDataSource> dbProvider,
      Provider<LikesRepository> likesRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<AuctionRepository> auctionRepositoryProvider) {
    return new SavedItemsViewModel_Factory(authProvider, dbProvider, likesRepositoryProvider, listingRepositoryProvider, auctionRepositoryProvider);
  }

  /**
   * Every parameter has a distinct type, so a mismatch with the constructor's parameter order
   * fails to compile instead of silently swapping arguments. Callers that already hold the five
   * dependencies can use this method without providers.
   */
  public static SavedItemsViewModel newInstance(FirebaseAuthDataSource auth,
      FirebaseDbDataSource db, LikesRepository likesRepository,
      ListingRepository listingRepository, AuctionRepository auctionRepository) {
    return new SavedItemsViewModel(auth, db, likesRepository, listingRepository, auctionRepository);
  }
}
