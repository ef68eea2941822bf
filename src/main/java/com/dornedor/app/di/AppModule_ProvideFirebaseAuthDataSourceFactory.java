/*
 * Supplies the FirebaseAuthDataSource binding. get reads a FirebaseAuth from its provider and
 * passes it to AppModule.INSTANCE.provideFirebaseAuthDataSource. That module method decides how
 * the data source is built.
 */
package com.dornedor.app.di;

import com.google.firebase.auth.FirebaseAuth;
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideFirebaseAuthDataSourceFactory implements Factory<FirebaseAuthDataSource> {
  private final Provider<FirebaseAuth> authProvider;

  private AppModule_ProvideFirebaseAuthDataSourceFactory(Provider<FirebaseAuth> authProvider) {
    this.authProvider = authProvider;
  }

  @Override
  public FirebaseAuthDataSource get() {
    return provideFirebaseAuthDataSource(authProvider.get());
  }

  public static AppModule_ProvideFirebaseAuthDataSourceFactory create(
      Provider<FirebaseAuth> authProvider) {
    return new AppModule_ProvideFirebaseAuthDataSourceFactory(authProvider);
  }

  public static FirebaseAuthDataSource provideFirebaseAuthDataSource(FirebaseAuth auth) {
    // checkNotNullFromProvides throws if the module method returns null. The failure is then
    // reported here, where the binding is made, rather than later in a class that received the
    // value.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirebaseAuthDataSource(auth));
  }
}
