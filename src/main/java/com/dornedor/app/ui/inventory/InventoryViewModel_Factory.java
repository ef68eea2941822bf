/*
 * Builds InventoryViewModel objects for Dagger from four providers: the commodity, listing and
 * user repositories and the Firebase auth source. create() stores the providers, get() requests a
 * value from each and forwards them to newInstance, and newInstance calls the constructor. The
 * factory holds no other state, so every get() produces a new view model whose dependencies are
 * whatever the providers return at that moment.
 */
package com.dornedor.app.ui.inventory;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.CommodityRepository;
import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InventoryViewModel_Factory implements Factory<InventoryViewModel> {
  private final Provider<CommodityRepository> commodityRepositoryProvider;

  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  /**
   * Private, so factories are built only through create().
   */
  private InventoryViewModel_Factory(Provider<CommodityRepository> commodityRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.commodityRepositoryProvider = commodityRepositoryProvider;
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public InventoryViewModel get() {
    // The argument order (commodity, listing, user, auth) must track the constructor's parameter
    // list. Adding or reordering a dependency means changing this call, create(), the constructor
    // and newInstance together.
    return newInstance(commodityRepositoryProvider.get(), listingRepositoryProvider.get(), userRepositoryProvider.get(), authProvider.get());
  }

  public static InventoryViewModel_Factory create(
      Provider<CommodityRepository> commodityRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    // A new factory is created per call, and the providers are kept as passed.
    return new InventoryViewModel_Factory(commodityRepositoryProvider, listingRepositoryProvider, userRepositoryProvider, authProvider);
  }

  public static InventoryViewModel newInstance(CommodityRepository commodityRepository,
      ListingRepository listingRepository, UserRepository userRepository,
      FirebaseAuthDataSource auth) {
    // Can be called directly to build the view model from concrete dependencies, bypassing the
    // providers.
    return new InventoryViewModel(commodityRepository, listingRepository, userRepository, auth);
  }
}
