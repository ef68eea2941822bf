/*
 * Builds CommodityDetailViewModel objects for Dagger from three providers: the commodity
 * repository, the Firebase auth source and a SavedStateHandle. create() stores the providers,
 * get() takes one value from each and passes them to newInstance, and newInstance calls the
 * constructor. The factory keeps no state beyond the providers, so each get() yields a separate
 * view model.
 */
package com.dornedor.app.ui.inventory;

import androidx.lifecycle.SavedStateHandle;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.CommodityRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CommodityDetailViewModel_Factory implements Factory<CommodityDetailViewModel> {
  private final Provider<CommodityRepository> commodityRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private, so instances come only from create().
   */
  private CommodityDetailViewModel_Factory(
      Provider<CommodityRepository> commodityRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.commodityRepositoryProvider = commodityRepositoryProvider;
    this.authProvider = authProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CommodityDetailViewModel get() {
    // The order of the values (repository, auth, saved state) must match the constructor's
    // parameters. Swapping two providers of different types would not compile, but this order is
    // the single place that ties them together.
    return newInstance(commodityRepositoryProvider.get(), authProvider.get(), savedStateHandleProvider.get());
  }

  public static CommodityDetailViewModel_Factory create(
      Provider<CommodityRepository> commodityRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    // Returns a fresh factory each time; the providers are stored as given, without any check.
    return new CommodityDetailViewModel_Factory(commodityRepositoryProvider, authProvider, savedStateHandleProvider);
  }

  public static CommodityDetailViewModel newInstance(CommodityRepository commodityRepository,
      FirebaseAuthDataSource auth, SavedStateHandle savedStateHandle) {
    // Usable on its own, for example to build the view model directly with chosen dependencies.
    return new CommodityDetailViewModel(commodityRepository, auth, savedStateHandle);
  }
}
