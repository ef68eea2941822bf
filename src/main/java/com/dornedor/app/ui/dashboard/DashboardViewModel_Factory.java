/*
 * Builds DashboardViewModel instances for dependency injection from thirteen providers, one for
 * each data source, repository and preference store the view model takes. create wraps the
 * providers in a factory. Each call to get then pulls one value from every provider and hands them
 * to newInstance, which calls the view model constructor. newInstance can also be called directly
 * with dependencies that are already built, so no providers are involved.
 */
package com.dornedor.app.ui.dashboard;

import com.dornedor.app.data.local.DataStorePrefs;
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.repository.AuctionRepository;
import com.dornedor.app.data.repository.ChatRepository;
import com.dornedor.app.data.repository.CommodityPricesRepository;
import com.dornedor.app.data.repository.CommodityRepository;
import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.PurchaseRepository;
import com.dornedor.app.data.repository.RtdbDashboardActivityRepository;
import com.dornedor.app.data.repository.TransportBidRepository;
import com.dornedor.app.data.repository.TransportRequestRepository;
import com.dornedor.app.data.repository.TransportTripRepository;
import com.dornedor.app.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Implements Factory so an injector can ask for a DashboardViewModel through get without knowing
 * the constructor or its thirteen parameters.
 */
public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  /**
   * The factory holds providers rather than their values, so no dependency is resolved until get
   * runs. Each field feeds exactly one constructor argument, in declaration order.
   */
  private final Provider<FirebaseAuthDataSource> authProvider;

  private final Provider<ListingRepository> listingRepositoryProvider;

  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  private final Provider<CommodityRepository> commodityRepositoryProvider;

  private final Provider<AuctionRepository> auctionRepositoryProvider;

  private final Provider<CommodityPricesRepository> commodityPricesRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<RtdbDashboardActivityRepository> rtdbDashboardActivityRepositoryProvider;

  private final Provider<DataStorePrefs> dataStorePrefsProvider;

  private final Provider<TransportRequestRepository> transportRequestRepositoryProvider;

  private final Provider<TransportBidRepository> transportBidRepositoryProvider;

  private final Provider<TransportTripRepository> transportTripRepositoryProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  /**
   * Private, so outside code can only obtain a factory through create.
   */
  private DashboardViewModel_Factory(Provider<FirebaseAuthDataSource> authProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<CommodityRepository> commodityRepositoryProvider,
      Provider<AuctionRepository> auctionRepositoryProvider,
      Provider<CommodityPricesRepository> commodityPricesRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<RtdbDashboardActivityRepository> rtdbDashboardActivityRepositoryProvider,
      Provider<DataStorePrefs> dataStorePrefsProvider,
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<TransportBidRepository> transportBidRepositoryProvider,
      Provider<TransportTripRepository> transportTripRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider) {
    // Only stores the providers and calls none of them, so creating the factory resolves nothing.
    this.authProvider = authProvider;
    this.listingRepositoryProvider = listingRepositoryProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
    this.commodityRepositoryProvider = commodityRepositoryProvider;
    this.auctionRepositoryProvider = auctionRepositoryProvider;
    this.commodityPricesRepositoryProvider = commodityPricesRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.rtdbDashboardActivityRepositoryProvider = rtdbDashboardActivityRepositoryProvider;
    this.dataStorePrefsProvider = dataStorePrefsProvider;
    this.transportRequestRepositoryProvider = transportRequestRepositoryProvider;
    this.transportBidRepositoryProvider = transportBidRepositoryProvider;
    this.transportTripRepositoryProvider = transportTripRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  /**
   * Each call asks all thirteen providers for a value, in constructor order, then builds a fresh
   * view model. Whether those values are new or shared objects depends on how each provider is
   * bound, not on this method.
   */
  @Override
  public DashboardViewModel get() {
    // If any provider's get throws, the exception propagates, the later providers are not called
    // and no view model is returned.
    return newInstance(authProvider.get(), listingRepositoryProvider.get(), purchaseRepositoryProvider.get(), commodityRepositoryProvider.get(), auctionRepositoryProvider.get(), commodityPricesRepositoryProvider.get(), userRepositoryProvider.get(), rtdbDashboardActivityRepositoryProvider.get(), dataStorePrefsProvider.get(), transportRequestRepositoryProvider.get(), transportBidRepositoryProvider.get(), transportTripRepositoryProvider.get(), chatRepositoryProvider.get());
  }

  /**
   * Static entry point for wiring. It adds nothing beyond passing the same thirteen providers,
   * unchanged, to the private constructor.
   */
  public static DashboardViewModel_Factory create(Provider<FirebaseAuthDataSource> authProvider,
      Provider<ListingRepository> listingRepositoryProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider,
      Provider<CommodityRepository> commodityRepositoryProvider,
      Provider<AuctionRepository> auctionRepositoryProvider,
      Provider<CommodityPricesRepository> commodityPricesRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<RtdbDashboardActivityRepository> rtdbDashboardActivityRepositoryProvider,
      Provider<DataStorePrefs> dataStorePrefsProvider,
      Provider<TransportRequestRepository> transportRequestRepositoryProvider,
      Provider<TransportBidRepository> transportBidRepositoryProvider,
      Provider<TransportTripRepository> transportTripRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider) {
    return new DashboardViewModel_Factory(authProvider, listingRepositoryProvider, purchaseRepositoryProvider, commodityRepositoryProvider, auctionRepositoryProvider, commodityPricesRepositoryProvider, userRepositoryProvider, rtdbDashboardActivityRepositoryProvider, dataStorePrefsProvider, transportRequestRepositoryProvider, transportBidRepositoryProvider, transportTripRepositoryProvider, chatRepositoryProvider);
  }

  /**
   * Takes plain instances rather than providers, so a caller that already holds every dependency
   * can build the view model without a factory.
   */
  public static DashboardViewModel newInstance(FirebaseAuthDataSource auth,
      ListingRepository listingRepository, PurchaseRepository purchaseRepository,
      CommodityRepository commodityRepository, AuctionRepository auctionRepository,
      CommodityPricesRepository commodityPricesRepository, UserRepository userRepository,
      RtdbDashboardActivityRepository rtdbDashboardActivityRepository, DataStorePrefs dataStorePrefs,
      TransportRequestRepository transportRequestRepository,
      TransportBidRepository transportBidRepository, TransportTripRepository transportTripRepository,
      ChatRepository chatRepository) {
    // Arguments reach the DashboardViewModel constructor in the same order newInstance received
    // them, and every call returns a new object.
    return new DashboardViewModel(auth, listingRepository, purchaseRepository, commodityRepository, auctionRepository, commodityPricesRepository, userRepository, rtdbDashboardActivityRepository, dataStorePrefs, transportRequestRepository, transportBidRepository, transportTripRepository, chatRepository);
  }
}
