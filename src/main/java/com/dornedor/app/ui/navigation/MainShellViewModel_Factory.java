/*
 * Builds MainShellViewModel instances by holding one Provider for each of its five constructor
 * dependencies and resolving them on demand. The container calls create once with the providers,
 * then calls get whenever it needs a view model. Each get pulls a value from every provider and
 * passes them to newInstance, which calls the constructor. Callers that already hold the resolved
 * objects can use the static newInstance directly.
 */
package com.dornedor.app.ui.navigation;

import com.dornedor.app.data.local.DataStorePrefs;
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.ChatRepository;
import com.dornedor.app.data.repository.NotificationsRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainShellViewModel_Factory implements Factory<MainShellViewModel> {
  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<DataStorePrefs> prefsProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * Private, so factories are made only through create.
   */
  private MainShellViewModel_Factory(
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider, Provider<DataStorePrefs> prefsProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.authProvider = authProvider;
    this.prefsProvider = prefsProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public MainShellViewModel get() {
    // Every call asks each provider again. Whether dependencies are shared between view models or
    // freshly made therefore depends on each provider's own scope, not on this factory.
    return newInstance(notificationsRepositoryProvider.get(), chatRepositoryProvider.get(), authProvider.get(), prefsProvider.get(), userRepositoryProvider.get());
  }

  public static MainShellViewModel_Factory create(
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider, Provider<DataStorePrefs> prefsProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new MainShellViewModel_Factory(notificationsRepositoryProvider, chatRepositoryProvider, authProvider, prefsProvider, userRepositoryProvider);
  }

  /**
   * Takes already-resolved objects rather than providers and needs no factory instance. The
   * argument order matches the MainShellViewModel constructor.
   */
  public static MainShellViewModel newInstance(NotificationsRepository notificationsRepository,
      ChatRepository chatRepository, FirebaseAuthDataSource auth, DataStorePrefs prefs,
      UserRepository userRepository) {
    return new MainShellViewModel(notificationsRepository, chatRepository, auth, prefs, userRepository);
  }
}
