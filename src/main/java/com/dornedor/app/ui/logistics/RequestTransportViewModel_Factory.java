/*
 * Builds RequestTransportViewModel instances for Dagger from six dependencies: repositories for
 * transport requests, listings, purchases and users, the Firebase auth data source, and a
 * SavedStateHandle. create captures one provider per dependency, and get resolves all six.
 * newInstance passes them by position to the view model's constructor. Because every dependency is
 * passed by position, the parameter order must stay the same across the constructor, create,
 * newInstance and the view model itself.
 */
package com.dornedor.app.ui.logistics;

import androidx.lifecycle.SavedStateHandle;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.PurchaseRepository;
import com.dornedor.app.data.repository.TransportRequestRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RequestTransportViewModel_Factory implements Factory<RequestTransportViewModel> {
  private final Provider<TransportRequestRepository> transportRequestRepositoryProvider;

  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  /**
   * The SavedStateHandle is supplied through a provider like the repositories are, so each get
   * receives whatever handle the provider returns at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private, so instances can only be obtained through create.
   */
  private RequestTransportViewModel_Factory(
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.transportRequestRepositoryProvider = transportRequestRepositoryProvider;
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.authProvider = authProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public RequestTransportViewModel get() {
    // Java evaluates the arguments left to right, so the providers are resolved in constructor
    // order. If any provider throws, the exception leaves get before the view model is built.
    return newInstance(transportRequestRepositoryProvider.get(), listingRepositoryProvider.get(), purchaseRepositoryProvider.get(), userRepositoryProvider.get(), authProvider.get(), savedStateHandleProvider.get());
  }

  public static RequestTransportViewModel_Factory create(
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new RequestTransportViewModel_Factory(transportRequestRepositoryProvider, listingRepositoryProvider, purchaseRepositoryProvider, userRepositoryProvider, authProvider, savedStateHandleProvider);
  }

  public static RequestTransportViewModel newInstance(
      TransportRequestRepository transportRequestRepository, ListingRepository listingRepository,
      PurchaseRepository purchaseRepository, UserRepository userRepository,
      FirebaseAuthDataSource auth, SavedStateHandle savedStateHandle) {
    // Called by get, and also usable directly when the dependencies are already at hand.
    return new RequestTransportViewModel(transportRequestRepository, listingRepository, purchaseRepository, userRepository, auth, savedStateHandle);
  }
}
