/*
 * Builds CommunityHubViewModel instances for Dagger from six dependencies: the storefront post,
 * follow, storefront, user and moderation repositories plus the Firebase auth data source.
 * create() stores one provider per dependency without resolving any. Each get() resolves all six
 * in constructor order and passes them to newInstance, the single place where the constructor is
 * called, which callers holding the values can also use directly.
 */
package com.dornedor.app.ui.community;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.FollowRepository;
import com.dornedor.app.data.repository.ModerationRepository;
import com.dornedor.app.data.repository.StorefrontPostRepository;
import com.dornedor.app.data.repository.StorefrontRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CommunityHubViewModel_Factory implements Factory<CommunityHubViewModel> {
  /**
   * Supplies the StorefrontPostRepository, the first constructor argument.
   */
  private final Provider<StorefrontPostRepository> postRepositoryProvider;

  private final Provider<FollowRepository> followRepositoryProvider;

  private final Provider<StorefrontRepository> storefrontRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ModerationRepository> moderationRepositoryProvider;

  /**
   * Supplies FirebaseAuthDataSource, the last constructor argument.
   */
  private final Provider<FirebaseAuthDataSource> authProvider;

  private CommunityHubViewModel_Factory(Provider<StorefrontPostRepository> postRepositoryProvider,
      Provider<FollowRepository> followRepositoryProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.postRepositoryProvider = postRepositoryProvider;
    this.followRepositoryProvider = followRepositoryProvider;
    this.storefrontRepositoryProvider = storefrontRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.moderationRepositoryProvider = moderationRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public CommunityHubViewModel get() {
    // All six providers are queried on every call, so a new view model receives whatever instances
    // their scopes yield; the argument types all differ, so a reordering fails to compile.
    return newInstance(postRepositoryProvider.get(), followRepositoryProvider.get(), storefrontRepositoryProvider.get(), userRepositoryProvider.get(), moderationRepositoryProvider.get(), authProvider.get());
  }

  /**
   * Returns a new factory each time; nothing is resolved until get().
   */
  public static CommunityHubViewModel_Factory create(
      Provider<StorefrontPostRepository> postRepositoryProvider,
      Provider<FollowRepository> followRepositoryProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new CommunityHubViewModel_Factory(postRepositoryProvider, followRepositoryProvider, storefrontRepositoryProvider, userRepositoryProvider, moderationRepositoryProvider, authProvider);
  }

  /**
   * Plain constructor call shared by get() and by callers that already hold the dependencies.
   */
  public static CommunityHubViewModel newInstance(StorefrontPostRepository postRepository,
      FollowRepository followRepository, StorefrontRepository storefrontRepository,
      UserRepository userRepository, ModerationRepository moderationRepository,
      FirebaseAuthDataSource auth) {
    return new CommunityHubViewModel(postRepository, followRepository, storefrontRepository, userRepository, moderationRepository, auth);
  }
}
