/*
 * Builds ListingDetailViewModel instances for Dagger from ten providers: the listing, storefront,
 * offer, follow, likes, moderation and user repositories, the Firebase auth and database sources,
 * and a SavedStateHandle. create wraps the providers in a new factory, and get resolves all ten on
 * each call and passes them to newInstance, whose parameter order matches the
 * ListingDetailViewModel constructor. Callers that hold ready dependencies can call newInstance
 * directly.
 */
package com.dornedor.app.ui.marketplace;

import androidx.lifecycle.SavedStateHandle;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource;
import com.dornedor.app.data.repository.FollowRepository;
import com.dornedor.app.data.repository.LikesRepository;
import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.ModerationRepository;
import com.dornedor.app.data.repository.OfferRepository;
import com.dornedor.app.data.repository.StorefrontRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Holds providers rather than resolved values, so one factory can build any number of ViewModels.
 */
public final class ListingDetailViewModel_Factory implements Factory<ListingDetailViewModel> {
  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<StorefrontRepository> storefrontRepositoryProvider;

  private final Provider<OfferRepository> offerRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<FirebaseDbDataSource> dbProvider;

  private final Provider<FollowRepository> followRepositoryProvider;

  private final Provider<LikesRepository> likesRepositoryProvider;

  private final Provider<ModerationRepository> moderationRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * The SavedStateHandle provider comes last in every parameter list here and is resolved last in
   * get.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Private and reached only through create; the fields are assigned as given with no null checks,
   * so a null provider fails only when get dereferences it.
   */
  private ListingDetailViewModel_Factory(Provider<ListingRepository> listingRepositoryProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<OfferRepository> offerRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider, Provider<FirebaseDbDataSource> dbProvider,
      Provider<FollowRepository> followRepositoryProvider,
      Provider<LikesRepository> likesRepositoryProvider,
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.storefrontRepositoryProvider = storefrontRepositoryProvider;
    this.offerRepositoryProvider = offerRepositoryProvider;
    this.authProvider = authProvider;
    this.dbProvider = dbProvider;
    this.followRepositoryProvider = followRepositoryProvider;
    this.likesRepositoryProvider = likesRepositoryProvider;
    this.moderationRepositoryProvider = moderationRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Resolves the ten providers in argument order, left to right; if one throws, the later ones are
   * not asked and no ViewModel is built. For example, three get calls make thirty provider lookups
   * and yield three ViewModels.
   */
  @Override
  public ListingDetailViewModel get() {
    return newInstance(listingRepositoryProvider.get(), storefrontRepositoryProvider.get(), offerRepositoryProvider.get(), authProvider.get(), dbProvider.get(), followRepositoryProvider.get(), likesRepositoryProvider.get(), moderationRepositoryProvider.get(), userRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Returns a new factory on each call holding the providers; nothing is resolved here.
   */
  public static ListingDetailViewModel_Factory create(
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<StorefrontRepository> storefrontRepositoryProvider,
      Provider<OfferRepository> offerRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider, Provider<FirebaseDbDataSource> dbProvider,
      Provider<FollowRepository> followRepositoryProvider,
      Provider<LikesRepository> likesRepositoryProvider,
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ListingDetailViewModel_Factory(listingRepositoryProvider, storefrontRepositoryProvider, offerRepositoryProvider, authProvider, dbProvider, followRepositoryProvider, likesRepositoryProvider, moderationRepositoryProvider, userRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Forwards its ten arguments unchanged to the ListingDetailViewModel constructor, giving callers
   * that already hold the dependencies a path that skips the providers.
   */
  public static ListingDetailViewModel newInstance(ListingRepository listingRepository,
      StorefrontRepository storefrontRepository, OfferRepository offerRepository,
      FirebaseAuthDataSource auth, FirebaseDbDataSource db, FollowRepository followRepository,
      LikesRepository likesRepository, ModerationRepository moderationRepository,
      UserRepository userRepository, SavedStateHandle savedStateHandle) {
    return new ListingDetailViewModel(listingRepository, storefrontRepository, offerRepository, auth, db, followRepository, likesRepository, moderationRepository, userRepository, savedStateHandle);
  }
}
