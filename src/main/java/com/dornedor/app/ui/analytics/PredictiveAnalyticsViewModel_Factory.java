/*
 * Builds PredictiveAnalyticsViewModel instances from a single PredictiveAnalyticsRepository
 * provider. create() stores the provider without calling it. get() resolves the provider and
 * builds a view model, while newInstance() takes a repository that is already resolved.
 */
package com.dornedor.app.ui.analytics;

import com.dornedor.app.data.repository.PredictiveAnalyticsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PredictiveAnalyticsViewModel_Factory implements Factory<PredictiveAnalyticsViewModel> {
  private final Provider<PredictiveAnalyticsRepository> repositoryProvider;

  private PredictiveAnalyticsViewModel_Factory(
      Provider<PredictiveAnalyticsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PredictiveAnalyticsViewModel get() {
    // The provider is resolved on every call, so each get() returns a separate view model
    // instance.
    return newInstance(repositoryProvider.get());
  }

  public static PredictiveAnalyticsViewModel_Factory create(
      Provider<PredictiveAnalyticsRepository> repositoryProvider) {
    return new PredictiveAnalyticsViewModel_Factory(repositoryProvider);
  }

  public static PredictiveAnalyticsViewModel newInstance(
      PredictiveAnalyticsRepository repository) {
    return new PredictiveAnalyticsViewModel(repository);
  }
}
