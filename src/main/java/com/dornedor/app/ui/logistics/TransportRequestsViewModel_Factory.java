/*
 * Builds TransportRequestsViewModel instances for Dagger from a transport request repository and a
 * Firebase auth data source. create only stores the two providers, and get resolves both each time
 * it runs. get passes them to newInstance, which calls the view model's constructor and can also
 * be used directly with dependencies that are already resolved.
 */
package com.dornedor.app.ui.logistics;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.TransportRequestRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TransportRequestsViewModel_Factory implements Factory<TransportRequestsViewModel> {
  private final Provider<TransportRequestRepository> transportRequestRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private TransportRequestsViewModel_Factory(
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.transportRequestRepositoryProvider = transportRequestRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public TransportRequestsViewModel get() {
    // The repository is resolved before the auth source, matching the constructor's parameter
    // order, and each call yields a new view model.
    return newInstance(transportRequestRepositoryProvider.get(), authProvider.get());
  }

  public static TransportRequestsViewModel_Factory create(
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new TransportRequestsViewModel_Factory(transportRequestRepositoryProvider, authProvider);
  }

  public static TransportRequestsViewModel newInstance(
      TransportRequestRepository transportRequestRepository, FirebaseAuthDataSource auth) {
    return new TransportRequestsViewModel(transportRequestRepository, auth);
  }
}
