/*
 * Hands Dagger the FirebaseDatabase from AppModule.INSTANCE.provideFirebaseDatabase() with a null
 * check; get() and the static method both go through that one call, so each request asks the
 * module again.
 */
package com.dornedor.app.di;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFirebaseDatabaseFactory implements Factory<FirebaseDatabase> {
  @Override
  public FirebaseDatabase get() {
    return provideFirebaseDatabase();
  }

  public static AppModule_ProvideFirebaseDatabaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseDatabase provideFirebaseDatabase() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFirebaseDatabase());
  }

  /**
   * Created on the first create() call and shared after that.
   */
  private static final class InstanceHolder {
    static final AppModule_ProvideFirebaseDatabaseFactory INSTANCE = new AppModule_ProvideFirebaseDatabaseFactory();
  }
}
