/*
 * Builds AuctionsViewModel instances from an AuctionRepository provider and a
 * FirebaseAuthDataSource provider. create() stores both providers without calling them. get()
 * resolves them in constructor order and passes them to newInstance(). newInstance() also lets
 * callers build the view model from dependencies they already hold.
 */
package com.dornedor.app.ui.auctions;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.AuctionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuctionsViewModel_Factory implements Factory<AuctionsViewModel> {
  private final Provider<AuctionRepository> auctionRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private AuctionsViewModel_Factory(Provider<AuctionRepository> auctionRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.auctionRepositoryProvider = auctionRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public AuctionsViewModel get() {
    // Both providers are resolved again on every call, so each get() returns a new
    // AuctionsViewModel; sharing of the repository or the auth source depends on the providers.
    return newInstance(auctionRepositoryProvider.get(), authProvider.get());
  }

  public static AuctionsViewModel_Factory create(
      Provider<AuctionRepository> auctionRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new AuctionsViewModel_Factory(auctionRepositoryProvider, authProvider);
  }

  public static AuctionsViewModel newInstance(AuctionRepository auctionRepository,
      FirebaseAuthDataSource auth) {
    return new AuctionsViewModel(auctionRepository, auth);
  }
}
