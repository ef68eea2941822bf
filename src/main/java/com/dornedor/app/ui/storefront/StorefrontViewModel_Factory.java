/*
 * Builds StorefrontViewModel objects from twelve providers: a SavedStateHandle, eight repositories
 * (listings, users, storefronts, auctions, follows, seller reviews, posts, activity), a moderation
 * repository, and the auth and database sources. create stores the providers. Each get call pulls
 * one value from every provider and passes all twelve to newInstance, which calls the constructor
 * in the same order. The factory keeps no other state, so repeated get calls differ only in what
 * the providers return.
 */
package com.dornedor.app.ui.storefront;

import androidx.lifecycle.SavedStateHandle;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource;
import com.dornedor.app.data.repository.AuctionRepository;
import com.dornedor.app.data.repository.FollowRepository;
import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.ModerationRepository;
import com.dornedor.app.data.repository.SellerReviewRepository;
import com.dornedor.app.data.repository.StorefrontActivityRepository;
import com.dornedor.app.data.repository.StorefrontPostRepository;
import com.dornedor.app.data.repository.StorefrontRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StorefrontViewModel_Factory implements Factory<StorefrontViewModel> {
  /**
   * Supplies the AndroidX SavedStateHandle, which comes first in the constructor's argument list.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<StorefrontRepository> storefrontRepositoryProvider;

  private final Provider<AuctionRepository> auctionRepositoryProvider;

  /**
   * The auth and database sources sit between the auction and follow repositories in the argument
   * order. Both this field list and the constructor follow that order.
   */
  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<FirebaseDbDataSource> dbProvider;

  private final Provider<FollowRepository> followRepositoryProvider;

  private final Provider<SellerReviewRepository> sellerReviewRepositoryProvider;

  private final Provider<StorefrontPostRepository> postRepositoryProvider;

  private final Provider<StorefrontActivityRepository> activityRepositoryProvider;

  private final Provider<ModerationRepository> moderationRepositoryProvider;

  /**
   * The constructor is private, so factories come only from create. It stores each provider
   * without calling it, so no dependency is resolved until get runs.
   */
  private StorefrontViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<AuctionRepository> auctionRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider, Provider<FirebaseDbDataSource> dbProvider,
      Provider<FollowRepository> followRepositoryProvider,
      Provider<SellerReviewRepository> sellerReviewRepositoryProvider,
      Provider<StorefrontPostRepository> postRepositoryProvider,
      Provider<StorefrontActivityRepository> activityRepositoryProvider,
      Provider<ModerationRepository> moderationRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.storefrontRepositoryProvider = storefrontRepositoryProvider;
    this.auctionRepositoryProvider = auctionRepositoryProvider;
    this.authProvider = authProvider;
    this.dbProvider = dbProvider;
    this.followRepositoryProvider = followRepositoryProvider;
    this.sellerReviewRepositoryProvider = sellerReviewRepositoryProvider;
    this.postRepositoryProvider = postRepositoryProvider;
    this.activityRepositoryProvider = activityRepositoryProvider;
    this.moderationRepositoryProvider = moderationRepositoryProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the providers are asked in order from
   * savedStateHandleProvider to moderationRepositoryProvider, once each per call. If any provider
   * throws, the ones before it have already been asked, the exception propagates, and no view
   * model is returned.
   */
  @Override
  public StorefrontViewModel get() {
    return newInstance(savedStateHandleProvider.get(), listingRepositoryProvider.get(), userRepositoryProvider.get(), storefrontRepositoryProvider.get(), auctionRepositoryProvider.get(), authProvider.get(), dbProvider.get(), followRepositoryProvider.get(), sellerReviewRepositoryProvider.get(), postRepositoryProvider.get(), activityRepositoryProvider.get(), moderationRepositoryProvider.get());
  }

  /**
   * Takes the providers in the same order as the constructor's parameters, so callers must list
   * them in that order.
   */
  public static StorefrontViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<AuctionRepository> auctionRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider, Provider<FirebaseDbDataSource> dbProvider,
      Provider<FollowRepository> followRepositoryProvider,
      Provider<SellerReviewRepository> sellerReviewRepositoryProvider,
      Provider<StorefrontPostRepository> postRepositoryProvider,
      Provider<StorefrontActivityRepository> activityRepositoryProvider,
      Provider<ModerationRepository> moderationRepositoryProvider) {
    return new StorefrontViewModel_Factory(savedStateHandleProvider, listingRepositoryProvider, userRepositoryProvider, storefrontRepositoryProvider, auctionRepositoryProvider, authProvider, dbProvider, followRepositoryProvider, sellerReviewRepositoryProvider, postRepositoryProvider, activityRepositoryProvider, moderationRepositoryProvider);
  }

  /**
   * Every one of the twelve parameters has a distinct type, so putting arguments in the wrong
   * order fails to compile instead of swapping dependencies. Callers that already hold all twelve
   * objects, such as a manual setup, can build the view model here without providers.
   */
  public static StorefrontViewModel newInstance(SavedStateHandle savedStateHandle,
      ListingRepository listingRepository, UserRepository userRepository,
      StorefrontRepository storefrontRepository, AuctionRepository auctionRepository,
      FirebaseAuthDataSource auth, FirebaseDbDataSource db, FollowRepository followRepository,
      SellerReviewRepository sellerReviewRepository, StorefrontPostRepository postRepository,
      StorefrontActivityRepository activityRepository, ModerationRepository moderationRepository) {
    return new StorefrontViewModel(savedStateHandle, listingRepository, userRepository, storefrontRepository, auctionRepository, auth, db, followRepository, sellerReviewRepository, postRepository, activityRepository, moderationRepository);
  }
}
