/*
 * Declares the call a component uses to inject fields into a TripLocationService.
 */
package com.dornedor.app.service;

public interface TripLocationService_GeneratedInjector {
  void injectTripLocationService(TripLocationService tripLocationService);
}
