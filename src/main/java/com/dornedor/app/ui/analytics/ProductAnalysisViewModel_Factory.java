/*
 * Builds ProductAnalysisViewModel instances from a Context provider and a
 * ProductAnalysisRepository provider. create() only stores the providers. get() resolves both, in
 * the constructor's parameter order, and passes them to newInstance(). newInstance() calls the
 * constructor directly, so callers that already hold both dependencies can use it on their own.
 */
package com.dornedor.app.ui.analytics;

import android.content.Context;

import com.dornedor.app.data.repository.ProductAnalysisRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProductAnalysisViewModel_Factory implements Factory<ProductAnalysisViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<ProductAnalysisRepository> productAnalysisProvider;

  private ProductAnalysisViewModel_Factory(Provider<Context> appContextProvider,
      Provider<ProductAnalysisRepository> productAnalysisProvider) {
    this.appContextProvider = appContextProvider;
    this.productAnalysisProvider = productAnalysisProvider;
  }

  @Override
  public ProductAnalysisViewModel get() {
    // A new view model is built on each call; the Context is whatever the injected provider
    // supplies at that moment.
    return newInstance(appContextProvider.get(), productAnalysisProvider.get());
  }

  public static ProductAnalysisViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<ProductAnalysisRepository> productAnalysisProvider) {
    return new ProductAnalysisViewModel_Factory(appContextProvider, productAnalysisProvider);
  }

  public static ProductAnalysisViewModel newInstance(Context appContext,
      ProductAnalysisRepository productAnalysis) {
    return new ProductAnalysisViewModel(appContext, productAnalysis);
  }
}
