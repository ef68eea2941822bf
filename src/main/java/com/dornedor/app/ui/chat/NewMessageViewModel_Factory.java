/*
 * Builds NewMessageViewModel instances for Dagger from a chat repository, a user repository and
 * the Firebase auth data source. create() keeps one provider for each; get() resolves all three
 * and forwards them to newInstance.
 */
package com.dornedor.app.ui.chat;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.ChatRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NewMessageViewModel_Factory implements Factory<NewMessageViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private NewMessageViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public NewMessageViewModel get() {
    // All three providers are resolved on each call, so every new view model gets whatever
    // instances their scopes supply.
    return newInstance(chatRepositoryProvider.get(), userRepositoryProvider.get(), authProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public static NewMessageViewModel_Factory create(Provider<ChatRepository> chatRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new NewMessageViewModel_Factory(chatRepositoryProvider, userRepositoryProvider, authProvider);
  }

  /**
   * Plain constructor call for callers that already hold the dependencies.
   */
  public static NewMessageViewModel newInstance(ChatRepository chatRepository,
      UserRepository userRepository, FirebaseAuthDataSource auth) {
    return new NewMessageViewModel(chatRepository, userRepository, auth);
  }
}
