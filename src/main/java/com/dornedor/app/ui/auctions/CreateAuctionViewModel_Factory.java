/*
 * Builds CreateAuctionViewModel instances from five providers: a Context, an AuctionRepository, a
 * FirebaseAuthDataSource, a FirebaseStorageDataSource and a ProductAnalysisRepository. create()
 * only stores the providers. get() resolves all five on each call and passes them to
 * newInstance(), which calls the constructor directly. The provider list, the get() argument order
 * and the constructor parameters follow the same sequence, so adding a dependency means updating
 * all three.
 */
package com.dornedor.app.ui.auctions;

import android.content.Context;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource;
import com.dornedor.app.data.repository.AuctionRepository;
import com.dornedor.app.data.repository.ProductAnalysisRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CreateAuctionViewModel_Factory implements Factory<CreateAuctionViewModel> {
  /**
   * This is the first constructor argument; it holds whatever Context the provider returns.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<AuctionRepository> auctionRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<FirebaseStorageDataSource> storageProvider;

  private final Provider<ProductAnalysisRepository> productAnalysisProvider;

  private CreateAuctionViewModel_Factory(Provider<Context> appContextProvider,
      Provider<AuctionRepository> auctionRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseStorageDataSource> storageProvider,
      Provider<ProductAnalysisRepository> productAnalysisProvider) {
    this.appContextProvider = appContextProvider;
    this.auctionRepositoryProvider = auctionRepositoryProvider;
    this.authProvider = authProvider;
    this.storageProvider = storageProvider;
    this.productAnalysisProvider = productAnalysisProvider;
  }

  @Override
  public CreateAuctionViewModel get() {
    // The providers are called left to right. If one throws, the later ones are never resolved and
    // no view model is built.
    return newInstance(appContextProvider.get(), auctionRepositoryProvider.get(), authProvider.get(), storageProvider.get(), productAnalysisProvider.get());
  }

  public static CreateAuctionViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<AuctionRepository> auctionRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseStorageDataSource> storageProvider,
      Provider<ProductAnalysisRepository> productAnalysisProvider) {
    return new CreateAuctionViewModel_Factory(appContextProvider, auctionRepositoryProvider, authProvider, storageProvider, productAnalysisProvider);
  }

  /**
   * The arguments go straight to the constructor with no checks. Tests or manual wiring can call
   * this with instances they build themselves.
   */
  public static CreateAuctionViewModel newInstance(Context appContext,
      AuctionRepository auctionRepository, FirebaseAuthDataSource auth,
      FirebaseStorageDataSource storage, ProductAnalysisRepository productAnalysis) {
    return new CreateAuctionViewModel(appContext, auctionRepository, auth, storage, productAnalysis);
  }
}
