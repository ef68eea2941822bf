/*
 * Builds TrackTraceViewModel instances for Dagger from a logistics repository and a Firebase auth
 * data source. create keeps the two providers, and get resolves both on each call. newInstance
 * then passes them to the view model's constructor.
 */
package com.dornedor.app.ui.logistics;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.LogisticsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TrackTraceViewModel_Factory implements Factory<TrackTraceViewModel> {
  private final Provider<LogisticsRepository> logisticsRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private TrackTraceViewModel_Factory(Provider<LogisticsRepository> logisticsRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.logisticsRepositoryProvider = logisticsRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public TrackTraceViewModel get() {
    // A new view model is built each time, and the repository and auth objects are only as shared
    // as their providers make them.
    return newInstance(logisticsRepositoryProvider.get(), authProvider.get());
  }

  public static TrackTraceViewModel_Factory create(
      Provider<LogisticsRepository> logisticsRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new TrackTraceViewModel_Factory(logisticsRepositoryProvider, authProvider);
  }

  public static TrackTraceViewModel newInstance(LogisticsRepository logisticsRepository,
      FirebaseAuthDataSource auth) {
    return new TrackTraceViewModel(logisticsRepository, auth);
  }
}
