/*
 * Builds TransportTripRepository for Dagger. create only stores the FirebaseDbDataSource provider.
 * Each get call asks that provider for a value and passes it to newInstance, which runs the
 * constructor.
 */
package com.dornedor.app.data.repository;

import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TransportTripRepository_Factory implements Factory<TransportTripRepository> {
  private final Provider<FirebaseDbDataSource> dbProvider;

  private TransportTripRepository_Factory(Provider<FirebaseDbDataSource> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TransportTripRepository get() {
    // The provider is asked again on every get, so whether repositories share one data source
    // depends on how that provider is scoped.
    return newInstance(dbProvider.get());
  }

  public static TransportTripRepository_Factory create(Provider<FirebaseDbDataSource> dbProvider) {
    return new TransportTripRepository_Factory(dbProvider);
  }

  public static TransportTripRepository newInstance(FirebaseDbDataSource db) {
    return new TransportTripRepository(db);
  }
}
