/*
 * Builds TranslationViewModel objects for Dagger. create() wraps a repository provider and a
 * preferences DataStore provider, and each get() asks both for a value and hands them to
 * newInstance, which calls the constructor. newInstance can also be called directly with
 * ready-made dependencies, without any providers.
 */
package com.dornedor.app.ui.i18n;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.dornedor.app.data.repository.TranslationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TranslationViewModel_Factory implements Factory<TranslationViewModel> {
  private final Provider<TranslationRepository> repositoryProvider;

  private final Provider<DataStore<Preferences>> dataStoreProvider;

  /**
   * Private, so instances are obtained only through create().
   */
  private TranslationViewModel_Factory(Provider<TranslationRepository> repositoryProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public TranslationViewModel get() {
    // The providers are queried on every call, so each get() builds a new view model. The argument
    // order must match the constructor's parameter order.
    return newInstance(repositoryProvider.get(), dataStoreProvider.get());
  }

  public static TranslationViewModel_Factory create(
      Provider<TranslationRepository> repositoryProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    // A new factory is returned on every call; nothing is cached here.
    return new TranslationViewModel_Factory(repositoryProvider, dataStoreProvider);
  }

  public static TranslationViewModel newInstance(TranslationRepository repository,
      DataStore<Preferences> dataStore) {
    return new TranslationViewModel(repository, dataStore);
  }
}
