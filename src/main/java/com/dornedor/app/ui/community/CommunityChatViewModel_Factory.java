/*
 * Builds CommunityChatViewModel instances for Dagger from five dependencies: the community chat,
 * storefront, user and moderation repositories plus the Firebase auth data source. create()
 * captures a provider for each, get() resolves them in constructor order, and newInstance performs
 * the actual construction, so both entry points yield the same wiring.
 */
package com.dornedor.app.ui.community;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.CommunityChatRepository;
import com.dornedor.app.data.repository.ModerationRepository;
import com.dornedor.app.data.repository.StorefrontRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CommunityChatViewModel_Factory implements Factory<CommunityChatViewModel> {
  /**
   * Supplies the CommunityChatRepository, passed to the constructor first.
   */
  private final Provider<CommunityChatRepository> communityRepoProvider;

  private final Provider<StorefrontRepository> storefrontRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ModerationRepository> moderationRepositoryProvider;

  /**
   * Supplies FirebaseAuthDataSource, the last constructor argument.
   */
  private final Provider<FirebaseAuthDataSource> authProvider;

  private CommunityChatViewModel_Factory(Provider<CommunityChatRepository> communityRepoProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.communityRepoProvider = communityRepoProvider;
    this.storefrontRepositoryProvider = storefrontRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.moderationRepositoryProvider = moderationRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public CommunityChatViewModel get() {
    // Each provider is queried on every call, so sharing across view models depends on the
    // provider's scope; the five argument types differ, so a swapped order fails to compile.
    return newInstance(communityRepoProvider.get(), storefrontRepositoryProvider.get(), userRepositoryProvider.get(), moderationRepositoryProvider.get(), authProvider.get());
  }

  /**
   * Returns a fresh factory holding the providers unresolved; resolution waits for get().
   */
  public static CommunityChatViewModel_Factory create(
      Provider<CommunityChatRepository> communityRepoProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new CommunityChatViewModel_Factory(communityRepoProvider, storefrontRepositoryProvider, userRepositoryProvider, moderationRepositoryProvider, authProvider);
  }

  /**
   * Called by get() and usable directly when the dependencies are already in hand.
   */
  public static CommunityChatViewModel newInstance(CommunityChatRepository communityRepo,
      StorefrontRepository storefrontRepository, UserRepository userRepository,
      ModerationRepository moderationRepository, FirebaseAuthDataSource auth) {
    return new CommunityChatViewModel(communityRepo, storefrontRepository, userRepository, moderationRepository, auth);
  }
}
