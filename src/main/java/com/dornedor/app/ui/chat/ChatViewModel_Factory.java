/*
 * Builds ChatViewModel instances for Dagger from five dependencies: the chat, user, listing and
 * offer repositories plus the Firebase auth data source. create() captures one provider per
 * dependency; get() asks each for a value and hands them to newInstance, which calls the
 * constructor. Callers that already hold the values can call newInstance directly.
 */
package com.dornedor.app.ui.chat;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.ChatRepository;
import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.OfferRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<OfferRepository> offerRepositoryProvider;

  /**
   * Supplies the FirebaseAuthDataSource passed as the last constructor argument.
   */
  private final Provider<FirebaseAuthDataSource> authProvider;

  private ChatViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<OfferRepository> offerRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.offerRepositoryProvider = offerRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public ChatViewModel get() {
    // Arguments are fetched in constructor order; the five types all differ, so a reordering here
    // or in newInstance fails to compile rather than passing a value to the wrong parameter.
    return newInstance(chatRepositoryProvider.get(), userRepositoryProvider.get(), listingRepositoryProvider.get(), offerRepositoryProvider.get(), authProvider.get());
  }

  /**
   * Each call returns a new factory; the providers are not resolved until get().
   */
  public static ChatViewModel_Factory create(Provider<ChatRepository> chatRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<OfferRepository> offerRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new ChatViewModel_Factory(chatRepositoryProvider, userRepositoryProvider, listingRepositoryProvider, offerRepositoryProvider, authProvider);
  }

  /**
   * Static, so the same construction path is used with or without providers.
   */
  public static ChatViewModel newInstance(ChatRepository chatRepository,
      UserRepository userRepository, ListingRepository listingRepository,
      OfferRepository offerRepository, FirebaseAuthDataSource auth) {
    return new ChatViewModel(chatRepository, userRepository, listingRepository, offerRepository, auth);
  }
}
