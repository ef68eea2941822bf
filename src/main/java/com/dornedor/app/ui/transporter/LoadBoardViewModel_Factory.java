/*
 * Builds LoadBoardViewModel instances for Dagger from four providers: create() wraps the providers
 * in a factory, and get() resolves each one and hands the values to newInstance(), which calls the
 * constructor. Nothing is cached, so every get() returns a new view model.
 */
package com.dornedor.app.ui.transporter;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.TransportBidRepository;
import com.dornedor.app.data.repository.TransportRequestRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoadBoardViewModel_Factory implements Factory<LoadBoardViewModel> {
  private final Provider<TransportRequestRepository> transportRequestRepositoryProvider;

  private final Provider<TransportBidRepository> transportBidRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * The auth source is resolved last and passed as the constructor's fourth argument.
   */
  private final Provider<FirebaseAuthDataSource> authProvider;

  /**
   * Only create() calls this, and each argument lands in the field of the same name.
   */
  private LoadBoardViewModel_Factory(
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<TransportBidRepository> transportBidRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.transportRequestRepositoryProvider = transportRequestRepositoryProvider;
    this.transportBidRepositoryProvider = transportBidRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public LoadBoardViewModel get() {
    // Each provider is asked for a value on every call, so provider scoping decides whether
    // repositories are shared across view models.
    return newInstance(transportRequestRepositoryProvider.get(), transportBidRepositoryProvider.get(), userRepositoryProvider.get(), authProvider.get());
  }

  public static LoadBoardViewModel_Factory create(
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<TransportBidRepository> transportBidRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new LoadBoardViewModel_Factory(transportRequestRepositoryProvider, transportBidRepositoryProvider, userRepositoryProvider, authProvider);
  }

  /**
   * Static entry that skips the providers, for callers that already hold all four dependencies.
   */
  public static LoadBoardViewModel newInstance(TransportRequestRepository transportRequestRepository,
      TransportBidRepository transportBidRepository, UserRepository userRepository,
      FirebaseAuthDataSource auth) {
    return new LoadBoardViewModel(transportRequestRepository, transportBidRepository, userRepository, auth);
  }
}
