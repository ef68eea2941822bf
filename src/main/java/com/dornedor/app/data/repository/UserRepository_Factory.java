/*
 * Builds UserRepository for Dagger from three providers: a FirebaseDbDataSource, a FirebaseAuth
 * and a CoroutineScope. create stores the providers without calling them. Each get reads all three
 * and passes them to newInstance, which runs the constructor.
 */
package com.dornedor.app.data.repository;

import com.google.firebase.auth.FirebaseAuth;
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<FirebaseDbDataSource> dbProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  private UserRepository_Factory(Provider<FirebaseDbDataSource> dbProvider,
      Provider<FirebaseAuth> authProvider, Provider<CoroutineScope> appScopeProvider) {
    this.dbProvider = dbProvider;
    this.authProvider = authProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public UserRepository get() {
    // The providers are read in constructor order: database, auth, then scope. If one throws, the
    // providers after it are never asked.
    return newInstance(dbProvider.get(), authProvider.get(), appScopeProvider.get());
  }

  public static UserRepository_Factory create(Provider<FirebaseDbDataSource> dbProvider,
      Provider<FirebaseAuth> authProvider, Provider<CoroutineScope> appScopeProvider) {
    return new UserRepository_Factory(dbProvider, authProvider, appScopeProvider);
  }

  public static UserRepository newInstance(FirebaseDbDataSource db, FirebaseAuth auth,
      CoroutineScope appScope) {
    // newInstance takes values that are already resolved, so it can build a UserRepository without
    // any providers.
    return new UserRepository(db, auth, appScope);
  }
}
