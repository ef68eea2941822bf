/*
 * Builds OrdersViewModel instances from four providers: the Firebase auth source and repositories
 * for purchases, seller reviews and users. The container calls create once, then get per view
 * model. Get resolves all four providers and forwards them to newInstance, which calls the
 * constructor.
 */
package com.dornedor.app.ui.orders;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.PurchaseRepository;
import com.dornedor.app.data.repository.SellerReviewRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrdersViewModel_Factory implements Factory<OrdersViewModel> {
  /**
   * Auth comes first here, unlike the other factories in this package, because the order follows
   * the OrdersViewModel constructor.
   */
  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  private final Provider<SellerReviewRepository> sellerReviewRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private OrdersViewModel_Factory(Provider<FirebaseAuthDataSource> authProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<SellerReviewRepository> sellerReviewRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.authProvider = authProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
    this.sellerReviewRepositoryProvider = sellerReviewRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public OrdersViewModel get() {
    // Arguments are evaluated left to right, so a provider that throws stops construction before
    // the later providers are asked.
    return newInstance(authProvider.get(), purchaseRepositoryProvider.get(), sellerReviewRepositoryProvider.get(), userRepositoryProvider.get());
  }

  /**
   * Provider arguments must follow the constructor's parameter order, because the private
   * constructor and newInstance both rely on it.
   */
  public static OrdersViewModel_Factory create(Provider<FirebaseAuthDataSource> authProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<SellerReviewRepository> sellerReviewRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new OrdersViewModel_Factory(authProvider, purchaseRepositoryProvider, sellerReviewRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Builds the view model directly from resolved objects, with no factory instance needed.
   */
  public static OrdersViewModel newInstance(FirebaseAuthDataSource auth,
      PurchaseRepository purchaseRepository, SellerReviewRepository sellerReviewRepository,
      UserRepository userRepository) {
    return new OrdersViewModel(auth, purchaseRepository, sellerReviewRepository, userRepository);
  }
}
