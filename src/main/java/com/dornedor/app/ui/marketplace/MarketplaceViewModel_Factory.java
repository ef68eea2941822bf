/*
 * Builds MarketplaceViewModel objects from eight dependencies. create wraps eight providers in a
 * factory. Each get asks every provider for a value and hands them to newInstance, which calls the
 * view model constructor directly. Providers are read only when get runs, not when the factory is
 * made, so each call receives whatever the providers return at that moment.
 */
package com.dornedor.app.ui.marketplace;

import com.dornedor.app.data.local.DataStorePrefs;
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.LikesRepository;
import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.ModerationRepository;
import com.dornedor.app.data.repository.OfferRepository;
import com.dornedor.app.data.repository.PurchaseRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MarketplaceViewModel_Factory implements Factory<MarketplaceViewModel> {
  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<ModerationRepository> moderationRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<LikesRepository> likesRepositoryProvider;

  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  private final Provider<OfferRepository> offerRepositoryProvider;

  private final Provider<DataStorePrefs> dataStorePrefsProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  /**
   * Private, so instances come only from create; every field is assigned once here and never
   * changed, so one factory can be reused for any number of get calls.
   */
  private MarketplaceViewModel_Factory(Provider<ListingRepository> listingRepositoryProvider,
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<LikesRepository> likesRepositoryProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<OfferRepository> offerRepositoryProvider,
      Provider<DataStorePrefs> dataStorePrefsProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.moderationRepositoryProvider = moderationRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.likesRepositoryProvider = likesRepositoryProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
    this.offerRepositoryProvider = offerRepositoryProvider;
    this.dataStorePrefsProvider = dataStorePrefsProvider;
    this.authProvider = authProvider;
  }

  @Override
  public MarketplaceViewModel get() {
    // Arguments follow newInstance's parameter order: listing, moderation, user, likes, purchase,
    // offer, preferences, then auth. All eight parameter types differ, so putting any two in the
    // wrong order fails to compile rather than passing the wrong object.
    return newInstance(listingRepositoryProvider.get(), moderationRepositoryProvider.get(), userRepositoryProvider.get(), likesRepositoryProvider.get(), purchaseRepositoryProvider.get(), offerRepositoryProvider.get(), dataStorePrefsProvider.get(), authProvider.get());
  }

  /**
   * Takes the providers in the same order the constructor stores them; no provider is read here,
   * so creating the factory builds none of the dependencies.
   */
  public static MarketplaceViewModel_Factory create(
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<LikesRepository> likesRepositoryProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<OfferRepository> offerRepositoryProvider,
      Provider<DataStorePrefs> dataStorePrefsProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new MarketplaceViewModel_Factory(listingRepositoryProvider, moderationRepositoryProvider, userRepositoryProvider, likesRepositoryProvider, purchaseRepositoryProvider, offerRepositoryProvider, dataStorePrefsProvider, authProvider);
  }

  /**
   * Lets a caller that already holds the dependencies skip providers; the values pass straight
   * through with no checks, so a null argument reaches the constructor unchanged.
   */
  public static MarketplaceViewModel newInstance(ListingRepository listingRepository,
      ModerationRepository moderationRepository, UserRepository userRepository,
      LikesRepository likesRepository, PurchaseRepository purchaseRepository,
      OfferRepository offerRepository, DataStorePrefs dataStorePrefs, FirebaseAuthDataSource auth) {
    return new MarketplaceViewModel(listingRepository, moderationRepository, userRepository, likesRepository, purchaseRepository, offerRepository, dataStorePrefs, auth);
  }
}
