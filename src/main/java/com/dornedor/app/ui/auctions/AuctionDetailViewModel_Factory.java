/*
 * Builds AuctionDetailViewModel instances from four providers: a SavedStateHandle, an
 * AuctionRepository, a FirebaseAuthDataSource and a LikesRepository. create() stores the providers
 * without resolving them. get() resolves all four on each call and hands them to newInstance(),
 * which calls the constructor directly. The provider order in get() matches the constructor's
 * parameter order, so changing one side means changing the other to match.
 */
package com.dornedor.app.ui.auctions;

import androidx.lifecycle.SavedStateHandle;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.AuctionRepository;
import com.dornedor.app.data.repository.LikesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuctionDetailViewModel_Factory implements Factory<AuctionDetailViewModel> {
  /**
   * Supplies the saved state for the view model. It is resolved again on each get(), so each view
   * model gets the handle the provider returns at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<AuctionRepository> auctionRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<LikesRepository> likesRepositoryProvider;

  private AuctionDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AuctionRepository> auctionRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<LikesRepository> likesRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.auctionRepositoryProvider = auctionRepositoryProvider;
    this.authProvider = authProvider;
    this.likesRepositoryProvider = likesRepositoryProvider;
  }

  @Override
  public AuctionDetailViewModel get() {
    // The four providers are called left to right; a failure in any of them stops construction
    // before the view model exists.
    return newInstance(savedStateHandleProvider.get(), auctionRepositoryProvider.get(), authProvider.get(), likesRepositoryProvider.get());
  }

  public static AuctionDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AuctionRepository> auctionRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<LikesRepository> likesRepositoryProvider) {
    return new AuctionDetailViewModel_Factory(savedStateHandleProvider, auctionRepositoryProvider, authProvider, likesRepositoryProvider);
  }

  /**
   * The arguments go straight to the constructor; no null checks are made here.
   */
  public static AuctionDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      AuctionRepository auctionRepository, FirebaseAuthDataSource auth,
      LikesRepository likesRepository) {
    return new AuctionDetailViewModel(savedStateHandle, auctionRepository, auth, likesRepository);
  }
}
