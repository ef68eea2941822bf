/*
 * Builds OrderDetailViewModel instances from seven providers. Five of them supply repositories
 * (purchases, chat, seller reviews, transport requests and users), one supplies the Firebase auth
 * source, and one supplies a SavedStateHandle. The container calls create once to hold the
 * providers, then calls get each time it needs a view model. Get resolves every provider and
 * passes the results in constructor order to newInstance, which calls the OrderDetailViewModel
 * constructor.
 */
package com.dornedor.app.ui.orders;

import androidx.lifecycle.SavedStateHandle;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.ChatRepository;
import com.dornedor.app.data.repository.PurchaseRepository;
import com.dornedor.app.data.repository.SellerReviewRepository;
import com.dornedor.app.data.repository.TransportRequestRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderDetailViewModel_Factory implements Factory<OrderDetailViewModel> {
  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<SellerReviewRepository> sellerReviewRepositoryProvider;

  private final Provider<TransportRequestRepository> transportRequestRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  /**
   * The saved-state handle is injected through a provider just like the repositories, so it is
   * resolved again on every get.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private, so instances come only through create. The fields are final and set once here.
   */
  private OrderDetailViewModel_Factory(Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<SellerReviewRepository> sellerReviewRepositoryProvider,
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.sellerReviewRepositoryProvider = sellerReviewRepositoryProvider;
    this.transportRequestRepositoryProvider = transportRequestRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.authProvider = authProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public OrderDetailViewModel get() {
    // Java evaluates these arguments left to right. If any provider throws, construction stops
    // before the providers after it are asked, and no view model is created.
    return newInstance(purchaseRepositoryProvider.get(), chatRepositoryProvider.get(), sellerReviewRepositoryProvider.get(), transportRequestRepositoryProvider.get(), userRepositoryProvider.get(), authProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * The parameter order must match the constructor's. Several parameters share the Provider type,
   * so a mix-up would only show once the wrong object reaches the view model.
   */
  public static OrderDetailViewModel_Factory create(
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<SellerReviewRepository> sellerReviewRepositoryProvider,
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new OrderDetailViewModel_Factory(purchaseRepositoryProvider, chatRepositoryProvider, sellerReviewRepositoryProvider, transportRequestRepositoryProvider, userRepositoryProvider, authProvider, savedStateHandleProvider);
  }

  /**
   * Static, so the view model can be built from already-resolved objects without any providers.
   * The seven arguments go straight to the constructor in the same order.
   */
  public static OrderDetailViewModel newInstance(PurchaseRepository purchaseRepository,
      ChatRepository chatRepository, SellerReviewRepository sellerReviewRepository,
      TransportRequestRepository transportRequestRepository, UserRepository userRepository,
      FirebaseAuthDataSource auth, SavedStateHandle savedStateHandle) {
    return new OrderDetailViewModel(purchaseRepository, chatRepository, sellerReviewRepository, transportRequestRepository, userRepository, auth, savedStateHandle);
  }
}
