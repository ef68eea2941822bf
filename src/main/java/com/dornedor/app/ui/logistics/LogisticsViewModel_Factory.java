/*
 * Builds LogisticsViewModel instances for Dagger from a logistics repository and a Firebase auth
 * data source. The factory keeps only the providers, and get resolves each one when it is called.
 * get then passes the results to newInstance, which can also be called directly with dependencies
 * that are already resolved.
 */
package com.dornedor.app.ui.logistics;

import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.LogisticsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LogisticsViewModel_Factory implements Factory<LogisticsViewModel> {
  private final Provider<LogisticsRepository> logisticsRepositoryProvider;

  private final Provider<FirebaseAuthDataSource> authProvider;

  private LogisticsViewModel_Factory(
      Provider<LogisticsRepository> logisticsRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    this.logisticsRepositoryProvider = logisticsRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public LogisticsViewModel get() {
    // A new view model is built on every call, and whether the repository and auth objects are
    // shared depends on their own providers.
    return newInstance(logisticsRepositoryProvider.get(), authProvider.get());
  }

  public static LogisticsViewModel_Factory create(
      Provider<LogisticsRepository> logisticsRepositoryProvider,
      Provider<FirebaseAuthDataSource> authProvider) {
    return new LogisticsViewModel_Factory(logisticsRepositoryProvider, authProvider);
  }

  public static LogisticsViewModel newInstance(LogisticsRepository logisticsRepository,
      FirebaseAuthDataSource auth) {
    return new LogisticsViewModel(logisticsRepository, auth);
  }
}
