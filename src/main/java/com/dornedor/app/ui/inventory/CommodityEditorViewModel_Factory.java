/*
 * Builds CommodityEditorViewModel objects for Dagger from five providers: the commodity and user
 * repositories, the Firebase auth and storage sources, and a SavedStateHandle. create() captures
 * the providers, get() draws one value from each in a fixed order and passes them to newInstance,
 * and newInstance calls the constructor. Nothing else is shared between calls, so two get() calls
 * give two independent view models, which hold the same dependency objects only if those providers
 * hand back the same object.
 */
package com.dornedor.app.ui.inventory;

import androidx.lifecycle.SavedStateHandle;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource;
import com.dornedor.app.data.repository.CommodityRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CommodityEditorViewModel_Factory implements Factory<CommodityEditorViewModel> {
  private final Provider<CommodityRepository> commodityRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<FirebaseStorageDataSource> storageProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private constructor, so create() is the only way to build the factory.
   */
  private CommodityEditorViewModel_Factory(
      Provider<CommodityRepository> commodityRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseStorageDataSource> storageProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.commodityRepositoryProvider = commodityRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.authProvider = authProvider;
    this.storageProvider = storageProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CommodityEditorViewModel get() {
    // The order is commodity repository, user repository, auth, storage, saved state. This mirrors
    // the constructor, and when adding a dependency all three signatures and this call must be
    // updated together.
    return newInstance(commodityRepositoryProvider.get(), userRepositoryProvider.get(), authProvider.get(), storageProvider.get(), savedStateHandleProvider.get());
  }

  public static CommodityEditorViewModel_Factory create(
      Provider<CommodityRepository> commodityRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseStorageDataSource> storageProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    // No caching: each call builds a new factory around the given providers.
    return new CommodityEditorViewModel_Factory(commodityRepositoryProvider, userRepositoryProvider, authProvider, storageProvider, savedStateHandleProvider);
  }

  public static CommodityEditorViewModel newInstance(CommodityRepository commodityRepository,
      UserRepository userRepository, FirebaseAuthDataSource auth, FirebaseStorageDataSource storage,
      SavedStateHandle savedStateHandle) {
    // Lets callers build the view model without providers, passing each dependency directly.
    return new CommodityEditorViewModel(commodityRepository, userRepository, auth, storage, savedStateHandle);
  }
}
