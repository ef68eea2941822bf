/*
 * Builds OffersViewModel instances from providers for the offer repository and the Firebase auth
 * source. The container calls create once with both providers, then calls get for each new view
 * model. Get resolves both providers and forwards the values to newInstance, which invokes the
 * constructor.
 */
package com.dornedor.app.ui.offers;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.OfferRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OffersViewModel_Factory implements Factory<OffersViewModel> {
  private final Provider<OfferRepository> offerRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private OffersViewModel_Factory(Provider<OfferRepository> offerRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.offerRepositoryProvider = offerRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public OffersViewModel get() {
    // Both providers are asked on every call, so whether objects are shared follows each
    // provider's scope.
    return newInstance(offerRepositoryProvider.get(), authProvider.get());
  }

  public static OffersViewModel_Factory create(
      Provider<OfferRepository> offerRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new OffersViewModel_Factory(offerRepositoryProvider, authProvider);
  }

  /**
   * Static, and takes ready objects in constructor order.
   */
  public static OffersViewModel newInstance(OfferRepository offerRepository,
      FirebaseAuthDataSource auth) {
    return new OffersViewModel(offerRepository, auth);
  }
}
