/*
 * Builds TransportRequestDetailViewModel instances for Dagger from eight providers: six
 * repositories, the auth data source and a SavedStateHandle. create() stores the providers in a
 * factory, and get() resolves each one and forwards the values in a fixed order to newInstance(),
 * which calls the view model constructor directly. No result is cached, so every get() call
 * produces a new view model.
 */
package com.dornedor.app.ui.transporter;

import androidx.lifecycle.SavedStateHandle;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.PurchaseRepository;
import com.dornedor.app.data.repository.TransportBidRepository;
import com.dornedor.app.data.repository.TransportConfirmationRepository;
import com.dornedor.app.data.repository.TransportRequestRepository;
import com.dornedor.app.data.repository.TransportTripRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TransportRequestDetailViewModel_Factory implements Factory<TransportRequestDetailViewModel> {
  /**
   * Providers are kept rather than values, so nothing is resolved until get() runs.
   */
  private final Provider<TransportRequestRepository> transportRequestRepositoryProvider;

  private final Provider<TransportBidRepository> transportBidRepositoryProvider;

  private final Provider<TransportTripRepository> transportTripRepositoryProvider;

  /**
   * The confirmation repository comes fourth in every argument list of this class.
   */
  private final Provider<TransportConfirmationRepository> transportConfirmationRepositoryProvider;

  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  /**
   * Supplies the androidx SavedStateHandle, the key-value state store that goes to the view model
   * as its last constructor argument.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private so that instances come only from create(), and the parameter order matches create(),
   * get() and newInstance().
   */
  private TransportRequestDetailViewModel_Factory(
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<TransportBidRepository> transportBidRepositoryProvider,
      Provider<TransportTripRepository> transportTripRepositoryProvider,
      Provider<TransportConfirmationRepository> transportConfirmationRepositoryProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<FirebaseAuthDataSource> authProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.transportRequestRepositoryProvider = transportRequestRepositoryProvider;
    this.transportBidRepositoryProvider = transportBidRepositoryProvider;
    this.transportTripRepositoryProvider = transportTripRepositoryProvider;
    this.transportConfirmationRepositoryProvider = transportConfirmationRepositoryProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.authProvider = authProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public TransportRequestDetailViewModel get() {
    // Resolves the eight providers left to right in field order; if any get() throws, the later
    // providers are not queried and no view model is built.
    return newInstance(transportRequestRepositoryProvider.get(), transportBidRepositoryProvider.get(), transportTripRepositoryProvider.get(), transportConfirmationRepositoryProvider.get(), purchaseRepositoryProvider.get(), userRepositoryProvider.get(), authProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Returns a new factory on every call, because each factory wraps its own providers, unlike the
   * key-module factories with their shared instance.
   */
  public static TransportRequestDetailViewModel_Factory create(
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<TransportBidRepository> transportBidRepositoryProvider,
      Provider<TransportTripRepository> transportTripRepositoryProvider,
      Provider<TransportConfirmationRepository> transportConfirmationRepositoryProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<FirebaseAuthDataSource> authProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new TransportRequestDetailViewModel_Factory(transportRequestRepositoryProvider, transportBidRepositoryProvider, transportTripRepositoryProvider, transportConfirmationRepositoryProvider, purchaseRepositoryProvider, userRepositoryProvider, authProvider, savedStateHandleProvider);
  }

  /**
   * Static path for callers holding all eight dependencies; it passes them straight to the
   * constructor with no checks, so nulls reach the view model unchanged.
   */
  public static TransportRequestDetailViewModel newInstance(
      TransportRequestRepository transportRequestRepository,
      TransportBidRepository transportBidRepository,
      TransportTripRepository transportTripRepository,
      TransportConfirmationRepository transportConfirmationRepository,
      PurchaseRepository purchaseRepository, UserRepository userRepository,
      FirebaseAuthDataSource auth, SavedStateHandle savedStateHandle) {
    return new TransportRequestDetailViewModel(transportRequestRepository, transportBidRepository, transportTripRepository, transportConfirmationRepository, purchaseRepository, userRepository, auth, savedStateHandle);
  }
}
