/*
 * Builds EditListingViewModel instances for Dagger from providers of the listing repository, the
 * Firebase auth and storage sources, and a SavedStateHandle. create keeps the four providers, and
 * get resolves them on every call and hands them to newInstance, which calls the constructor in
 * the same order.
 */
package com.dornedor.app.ui.marketplace;

import androidx.lifecycle.SavedStateHandle;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource;
import com.dornedor.app.data.repository.ListingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditListingViewModel_Factory implements Factory<EditListingViewModel> {
  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<FirebaseStorageDataSource> storageProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private, so only create builds the factory; the providers stay unresolved until get.
   */
  private EditListingViewModel_Factory(Provider<ListingRepository> listingRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseStorageDataSource> storageProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.authProvider = authProvider;
    this.storageProvider = storageProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Resolves the four providers left to right on each call, so the SavedStateHandle is read last
   * and every call yields a separate ViewModel.
   */
  @Override
  public EditListingViewModel get() {
    return newInstance(listingRepositoryProvider.get(), authProvider.get(), storageProvider.get(), savedStateHandleProvider.get());
  }

  public static EditListingViewModel_Factory create(
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<FirebaseStorageDataSource> storageProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new EditListingViewModel_Factory(listingRepositoryProvider, authProvider, storageProvider, savedStateHandleProvider);
  }

  /**
   * Direct path for callers that already hold all four dependencies, including a SavedStateHandle,
   * without going through providers.
   */
  public static EditListingViewModel newInstance(ListingRepository listingRepository,
      FirebaseAuthDataSource auth, FirebaseStorageDataSource storage,
      SavedStateHandle savedStateHandle) {
    return new EditListingViewModel(listingRepository, auth, storage, savedStateHandle);
  }
}
