/*
 * Fills the tripRepository field of a TripLocationService that already exists. create stores a
 * TransportTripRepository provider. injectMembers reads it and passes the value to
 * injectTripRepository, which assigns the field.
 */
package com.dornedor.app.service;

import com.dornedor.app.data.repository.TransportTripRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class TripLocationService_MembersInjector implements MembersInjector<TripLocationService> {
  private final Provider<TransportTripRepository> tripRepositoryProvider;

  private TripLocationService_MembersInjector(
      Provider<TransportTripRepository> tripRepositoryProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  @Override
  public void injectMembers(TripLocationService instance) {
    // The provider is read at injection time, not at create time, so the repository is resolved
    // only when a service instance needs it.
    injectTripRepository(instance, tripRepositoryProvider.get());
  }

  public static MembersInjector<TripLocationService> create(
      Provider<TransportTripRepository> tripRepositoryProvider) {
    return new TripLocationService_MembersInjector(tripRepositoryProvider);
  }

  public static void injectTripRepository(TripLocationService instance,
      TransportTripRepository tripRepository) {
    // This line assigns the field directly, so tripRepository must be accessible from this
    // package. Making it private would break this line.
    instance.tripRepository = tripRepository;
  }
}
