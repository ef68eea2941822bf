/*
 * Builds CreateListingViewModel instances for Dagger from eight providers: the app context, the
 * listing, user, storefront and product-analysis repositories, the Firebase auth and storage
 * sources, and DataStore preferences. create stores the providers in fields, and get resolves all
 * eight on each call and forwards them, in constructor order, to newInstance. Code that already
 * holds the dependencies can call newInstance and skip the providers.
 */
package com.dornedor.app.ui.marketplace;

import android.content.Context;

import com.dornedor.app.data.local.DataStorePrefs;
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource;
import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.ProductAnalysisRepository;
import com.dornedor.app.data.repository.StorefrontRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CreateListingViewModel_Factory implements Factory<CreateListingViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<StorefrontRepository> storefrontRepositoryProvider;

  private final Provider<FirebaseStorageDataSource> storageProvider;

  private final Provider<ProductAnalysisRepository> productAnalysisProvider;

  private final Provider<DataStorePrefs> prefsProvider;

  /**
   * Private, so instances come only from create; the fields are stored as given with no null
   * checks, so a null provider fails only when get dereferences it.
   */
  private CreateListingViewModel_Factory(Provider<Context> appContextProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<FirebaseStorageDataSource> storageProvider,
      Provider<ProductAnalysisRepository> productAnalysisProvider,
      Provider<DataStorePrefs> prefsProvider) {
    this.appContextProvider = appContextProvider;
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.authProvider = authProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.storefrontRepositoryProvider = storefrontRepositoryProvider;
    this.storageProvider = storageProvider;
    this.productAnalysisProvider = productAnalysisProvider;
    this.prefsProvider = prefsProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the providers are resolved in declaration
   * order, and if one throws, the ones after it are not asked and no ViewModel is built.
   */
  @Override
  public CreateListingViewModel get() {
    // Each call makes eight provider lookups, so two get calls, for example, ask each provider
    // twice, sixteen lookups in all, and produce two separate ViewModels.
    return newInstance(appContextProvider.get(), listingRepositoryProvider.get(), authProvider.get(), userRepositoryProvider.get(), storefrontRepositoryProvider.get(), storageProvider.get(), productAnalysisProvider.get(), prefsProvider.get());
  }

  /**
   * Returns a new factory on every call holding the given providers; nothing is resolved until get
   * runs.
   */
  public static CreateListingViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<FirebaseStorageDataSource> storageProvider,
      Provider<ProductAnalysisRepository> productAnalysisProvider,
      Provider<DataStorePrefs> prefsProvider) {
    return new CreateListingViewModel_Factory(appContextProvider, listingRepositoryProvider, authProvider, userRepositoryProvider, storefrontRepositoryProvider, storageProvider, productAnalysisProvider, prefsProvider);
  }

  /**
   * Passes its arguments straight to the CreateListingViewModel constructor in the same order,
   * giving callers that already hold every dependency a path with no providers.
   */
  public static CreateListingViewModel newInstance(Context appContext,
      ListingRepository listingRepository, FirebaseAuthDataSource auth,
      UserRepository userRepository, StorefrontRepository storefrontRepository,
      FirebaseStorageDataSource storage, ProductAnalysisRepository productAnalysis,
      DataStorePrefs prefs) {
    return new CreateListingViewModel(appContext, listingRepository, auth, userRepository, storefrontRepository, storage, productAnalysis, prefs);
  }
}
