/*
 * Builds ContentReportsViewModel from a ModerationRepository and a ListingRepository. create only
 * stores the two providers. Each get reads both and calls newInstance, which invokes the
 * constructor. newInstance can also be called directly with repositories that are already
 * resolved.
 */
package com.dornedor.app.ui.admin;

import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.ModerationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContentReportsViewModel_Factory implements Factory<ContentReportsViewModel> {
  private final Provider<ModerationRepository> moderationRepositoryProvider;

  private final Provider<ListingRepository> listingRepositoryProvider;

  private ContentReportsViewModel_Factory(
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider) {
    this.moderationRepositoryProvider = moderationRepositoryProvider;
    this.listingRepositoryProvider = listingRepositoryProvider;
  }

  @Override
  public ContentReportsViewModel get() {
    // Both providers are read on every get, moderation first and then listing. If the first
    // provider throws, the second is never asked.
    return newInstance(moderationRepositoryProvider.get(), listingRepositoryProvider.get());
  }

  public static ContentReportsViewModel_Factory create(
      Provider<ModerationRepository> moderationRepositoryProvider,
      Provider<ListingRepository> listingRepositoryProvider) {
    return new ContentReportsViewModel_Factory(moderationRepositoryProvider, listingRepositoryProvider);
  }

  public static ContentReportsViewModel newInstance(ModerationRepository moderationRepository,
      ListingRepository listingRepository) {
    // Arguments go in constructor order: the moderation repository first, then the listing
    // repository.
    return new ContentReportsViewModel(moderationRepository, listingRepository);
  }
}
