/*
 * Builds ShipmentTrackingViewModel instances for Dagger from a logistics repository and a
 * SavedStateHandle, with no auth source. create stores the two providers, and get resolves them
 * when it is called. get then hands them to newInstance, the sole caller of the view model's
 * constructor.
 */
package com.dornedor.app.ui.logistics;

import androidx.lifecycle.SavedStateHandle;

import com.dornedor.app.data.repository.LogisticsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShipmentTrackingViewModel_Factory implements Factory<ShipmentTrackingViewModel> {
  private final Provider<LogisticsRepository> logisticsRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private ShipmentTrackingViewModel_Factory(
      Provider<LogisticsRepository> logisticsRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.logisticsRepositoryProvider = logisticsRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ShipmentTrackingViewModel get() {
    // Each call resolves both providers and builds a new view model, so the handle it receives is
    // whatever the SavedStateHandle provider returns at that time.
    return newInstance(logisticsRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static ShipmentTrackingViewModel_Factory create(
      Provider<LogisticsRepository> logisticsRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ShipmentTrackingViewModel_Factory(logisticsRepositoryProvider, savedStateHandleProvider);
  }

  public static ShipmentTrackingViewModel newInstance(LogisticsRepository logisticsRepository,
      SavedStateHandle savedStateHandle) {
    return new ShipmentTrackingViewModel(logisticsRepository, savedStateHandle);
  }
}
