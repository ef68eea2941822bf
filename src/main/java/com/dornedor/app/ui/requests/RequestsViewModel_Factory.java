/*
 * Builds RequestsViewModel instances for Dagger from three providers: buyer requests, supplier
 * responses and auth. create is the public way in because the constructor is private. Each get
 * call reads one value from every provider and passes them, in constructor order, to newInstance.
 */
package com.dornedor.app.ui.requests;

import com.dornedor.app.data.repository.AuthRepository;
import com.dornedor.app.data.repository.BuyerRequestRepository;
import com.dornedor.app.data.repository.SupplierResponseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RequestsViewModel_Factory implements Factory<RequestsViewModel> {
  private final Provider<BuyerRequestRepository> buyerRequestRepositoryProvider;

  private final Provider<SupplierResponseRepository> supplierResponseRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Private, so instances come only through create. The three providers are kept as given and are
   * not read until get is called.
   */
  private RequestsViewModel_Factory(
      Provider<BuyerRequestRepository> buyerRequestRepositoryProvider,
      Provider<SupplierResponseRepository> supplierResponseRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.buyerRequestRepositoryProvider = buyerRequestRepositoryProvider;
    this.supplierResponseRepositoryProvider = supplierResponseRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public RequestsViewModel get() {
    // The providers are read again on every call, so whether two view models share a repository
    // depends on how those bindings are scoped, not on this factory.
    return newInstance(buyerRequestRepositoryProvider.get(), supplierResponseRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static RequestsViewModel_Factory create(
      Provider<BuyerRequestRepository> buyerRequestRepositoryProvider,
      Provider<SupplierResponseRepository> supplierResponseRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new RequestsViewModel_Factory(buyerRequestRepositoryProvider, supplierResponseRepositoryProvider, authRepositoryProvider);
  }

  /**
   * Static path that skips the providers. It is for callers that already hold the three
   * repositories, and it takes them in constructor order: buyer requests, supplier responses, then
   * auth.
   */
  public static RequestsViewModel newInstance(BuyerRequestRepository buyerRequestRepository,
      SupplierResponseRepository supplierResponseRepository, AuthRepository authRepository) {
    return new RequestsViewModel(buyerRequestRepository, supplierResponseRepository, authRepository);
  }
}
