/*
 * Builds ProfileViewModel instances for Dagger from three providers: auth, the user repository and
 * storage. create stores them, and each get call reads one value from each provider and passes
 * them in that order to newInstance, which calls the constructor.
 */
package com.dornedor.app.ui.profile;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FirebaseStorageDataSource> storageProvider;

  private ProfileViewModel_Factory(Provider<FirebaseAuthDataSource> authProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseStorageDataSource> storageProvider) {
    this.authProvider = authProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each call queries all three providers afresh, so whether the auth, repository and storage
    // objects are shared between view models depends on the scope of those bindings.
    return newInstance(authProvider.get(), userRepositoryProvider.get(), storageProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<FirebaseAuthDataSource> authProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseStorageDataSource> storageProvider) {
    return new ProfileViewModel_Factory(authProvider, userRepositoryProvider, storageProvider);
  }

  /**
   * Static path that skips the providers. It is for callers that already hold the dependencies,
   * and it takes them in constructor order: auth, user repository, then storage.
   */
  public static ProfileViewModel newInstance(FirebaseAuthDataSource auth,
      UserRepository userRepository, FirebaseStorageDataSource storage) {
    return new ProfileViewModel(auth, userRepository, storage);
  }
}
