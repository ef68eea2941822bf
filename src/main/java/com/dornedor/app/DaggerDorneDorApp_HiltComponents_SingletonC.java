/*
 * Builds the app's dependency graph with Dagger Hilt. An application-wide SingletonCImpl holds
 * memoized providers for the Firebase clients, the Supabase client, DataStore and the shared
 * repositories, and every child component reaches back into it for those instances. Each child
 * component is made through a small builder that requires its one Android input (activity,
 * fragment, view, service, or SavedStateHandle plus lifecycle) before build(). ViewModelCImpl
 * builds view models on request: an integer id picks the constructor, and the arguments mix shared
 * singleton repositories with repositories created fresh on each call. TripLocationService gets
 * its trip repository through ServiceCImpl.
 */
package com.dornedor.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.dornedor.app.data.local.DataStorePrefs;
import com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseDbDataSource;
import com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource;
import com.dornedor.app.data.remote.supabase.SupabaseClient;
import com.dornedor.app.data.repository.AuctionRepository;
import com.dornedor.app.data.repository.AuthRepository;
import com.dornedor.app.data.repository.BuyerRequestRepository;
import com.dornedor.app.data.repository.ChatRepository;
import com.dornedor.app.data.repository.CommodityPricesRepository;
import com.dornedor.app.data.repository.CommodityRepository;
import com.dornedor.app.data.repository.CommunityChatRepository;
import com.dornedor.app.data.repository.CompareRepository;
import com.dornedor.app.data.repository.FollowRepository;
import com.dornedor.app.data.repository.LikesRepository;
import com.dornedor.app.data.repository.ListingRepository;
import com.dornedor.app.data.repository.LogisticsRepository;
import com.dornedor.app.data.repository.MoMoRepository;
import com.dornedor.app.data.repository.ModerationRepository;
import com.dornedor.app.data.repository.NotificationsRepository;
import com.dornedor.app.data.repository.OfferRepository;
import com.dornedor.app.data.repository.PredictiveAnalyticsRepository;
import com.dornedor.app.data.repository.ProductAnalysisRepository;
import com.dornedor.app.data.repository.PurchaseRepository;
import com.dornedor.app.data.repository.RtdbDashboardActivityRepository;
import com.dornedor.app.data.repository.SellerReviewRepository;
import com.dornedor.app.data.repository.StorefrontActivityRepository;
import com.dornedor.app.data.repository.StorefrontPostRepository;
import com.dornedor.app.data.repository.StorefrontRepository;
import com.dornedor.app.data.repository.SupplierResponseRepository;
import com.dornedor.app.data.repository.SupportChatRepository;
import com.dornedor.app.data.repository.SupportSnapshotRepository;
import com.dornedor.app.data.repository.TranslationRepository;
import com.dornedor.app.data.repository.TransportBidRepository;
import com.dornedor.app.data.repository.TransportConfirmationRepository;
import com.dornedor.app.data.repository.TransportRequestRepository;
import com.dornedor.app.data.repository.TransportTripRepository;
import com.dornedor.app.data.repository.UserRepository;
import com.dornedor.app.di.AppModule_ProvideApplicationScopeFactory;
import com.dornedor.app.di.AppModule_ProvideDataStoreFactory;
import com.dornedor.app.di.AppModule_ProvideFirebaseAuthDataSourceFactory;
import com.dornedor.app.di.AppModule_ProvideFirebaseAuthFactory;
import com.dornedor.app.di.AppModule_ProvideFirebaseDatabaseFactory;
import com.dornedor.app.di.AppModule_ProvideFirebaseDbDataSourceFactory;
import com.dornedor.app.di.AppModule_ProvideFirebaseStorageDataSourceFactory;
import com.dornedor.app.di.AppModule_ProvideFirebaseStorageFactory;
import com.dornedor.app.service.TripLocationService;
import com.dornedor.app.service.TripLocationService_MembersInjector;
import com.dornedor.app.ui.admin.ContentReportsViewModel;
import com.dornedor.app.ui.admin.ContentReportsViewModel_HiltModules;
import com.dornedor.app.ui.admin.ContentReportsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.admin.ContentReportsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.admin.EmailManagementViewModel;
import com.dornedor.app.ui.admin.EmailManagementViewModel_HiltModules;
import com.dornedor.app.ui.admin.EmailManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.admin.EmailManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.admin.KYCApprovalsViewModel;
import com.dornedor.app.ui.admin.KYCApprovalsViewModel_HiltModules;
import com.dornedor.app.ui.admin.KYCApprovalsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.admin.KYCApprovalsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.admin.RevenueViewModel;
import com.dornedor.app.ui.admin.RevenueViewModel_HiltModules;
import com.dornedor.app.ui.admin.RevenueViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.admin.RevenueViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.admin.UsersViewModel;
import com.dornedor.app.ui.admin.UsersViewModel_HiltModules;
import com.dornedor.app.ui.admin.UsersViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.admin.UsersViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.analytics.PredictiveAnalyticsViewModel;
import com.dornedor.app.ui.analytics.PredictiveAnalyticsViewModel_HiltModules;
import com.dornedor.app.ui.analytics.PredictiveAnalyticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.analytics.PredictiveAnalyticsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.analytics.ProductAnalysisViewModel;
import com.dornedor.app.ui.analytics.ProductAnalysisViewModel_HiltModules;
import com.dornedor.app.ui.analytics.ProductAnalysisViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.analytics.ProductAnalysisViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.auctions.AuctionDetailViewModel;
import com.dornedor.app.ui.auctions.AuctionDetailViewModel_HiltModules;
import com.dornedor.app.ui.auctions.AuctionDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.auctions.AuctionDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.auctions.AuctionsViewModel;
import com.dornedor.app.ui.auctions.AuctionsViewModel_HiltModules;
import com.dornedor.app.ui.auctions.AuctionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.auctions.AuctionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.auctions.CreateAuctionViewModel;
import com.dornedor.app.ui.auctions.CreateAuctionViewModel_HiltModules;
import com.dornedor.app.ui.auctions.CreateAuctionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.auctions.CreateAuctionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.auth.AuthViewModel;
import com.dornedor.app.ui.auth.AuthViewModel_HiltModules;
import com.dornedor.app.ui.auth.AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.auth.AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.chat.ChatViewModel;
import com.dornedor.app.ui.chat.ChatViewModel_HiltModules;
import com.dornedor.app.ui.chat.ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.chat.ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.chat.NewMessageViewModel;
import com.dornedor.app.ui.chat.NewMessageViewModel_HiltModules;
import com.dornedor.app.ui.chat.NewMessageViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.chat.NewMessageViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.community.CommunityChatViewModel;
import com.dornedor.app.ui.community.CommunityChatViewModel_HiltModules;
import com.dornedor.app.ui.community.CommunityChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.community.CommunityChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.community.CommunityHubViewModel;
import com.dornedor.app.ui.community.CommunityHubViewModel_HiltModules;
import com.dornedor.app.ui.community.CommunityHubViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.community.CommunityHubViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.dashboard.DashboardViewModel;
import com.dornedor.app.ui.dashboard.DashboardViewModel_HiltModules;
import com.dornedor.app.ui.dashboard.DashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.dashboard.DashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.dashboard.PopularListingsBannerViewModel;
import com.dornedor.app.ui.dashboard.PopularListingsBannerViewModel_HiltModules;
import com.dornedor.app.ui.dashboard.PopularListingsBannerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.dashboard.PopularListingsBannerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.discovery.DiscoverSellersViewModel;
import com.dornedor.app.ui.discovery.DiscoverSellersViewModel_HiltModules;
import com.dornedor.app.ui.discovery.DiscoverSellersViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.discovery.DiscoverSellersViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.feed.FeedViewModel;
import com.dornedor.app.ui.feed.FeedViewModel_HiltModules;
import com.dornedor.app.ui.feed.FeedViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.feed.FeedViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.government.AsycudaViewModel;
import com.dornedor.app.ui.government.AsycudaViewModel_HiltModules;
import com.dornedor.app.ui.government.AsycudaViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.government.AsycudaViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.government.PermitsViewModel;
import com.dornedor.app.ui.government.PermitsViewModel_HiltModules;
import com.dornedor.app.ui.government.PermitsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.government.PermitsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.government.ZRADashboardViewModel;
import com.dornedor.app.ui.government.ZRADashboardViewModel_HiltModules;
import com.dornedor.app.ui.government.ZRADashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.government.ZRADashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.i18n.TranslationViewModel;
import com.dornedor.app.ui.i18n.TranslationViewModel_HiltModules;
import com.dornedor.app.ui.i18n.TranslationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.i18n.TranslationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.inventory.CommodityDetailViewModel;
import com.dornedor.app.ui.inventory.CommodityDetailViewModel_HiltModules;
import com.dornedor.app.ui.inventory.CommodityDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.inventory.CommodityDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.inventory.CommodityEditorViewModel;
import com.dornedor.app.ui.inventory.CommodityEditorViewModel_HiltModules;
import com.dornedor.app.ui.inventory.CommodityEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.inventory.CommodityEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.inventory.InventoryViewModel;
import com.dornedor.app.ui.inventory.InventoryViewModel_HiltModules;
import com.dornedor.app.ui.inventory.InventoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.inventory.InventoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.kyc.KYCViewModel;
import com.dornedor.app.ui.kyc.KYCViewModel_HiltModules;
import com.dornedor.app.ui.kyc.KYCViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.kyc.KYCViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.logistics.LogisticsViewModel;
import com.dornedor.app.ui.logistics.LogisticsViewModel_HiltModules;
import com.dornedor.app.ui.logistics.LogisticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.logistics.LogisticsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.logistics.RequestTransportViewModel;
import com.dornedor.app.ui.logistics.RequestTransportViewModel_HiltModules;
import com.dornedor.app.ui.logistics.RequestTransportViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.logistics.RequestTransportViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.logistics.ShipmentTrackingViewModel;
import com.dornedor.app.ui.logistics.ShipmentTrackingViewModel_HiltModules;
import com.dornedor.app.ui.logistics.ShipmentTrackingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.logistics.ShipmentTrackingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.logistics.TrackTraceViewModel;
import com.dornedor.app.ui.logistics.TrackTraceViewModel_HiltModules;
import com.dornedor.app.ui.logistics.TrackTraceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.logistics.TrackTraceViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.logistics.TransportRequestsViewModel;
import com.dornedor.app.ui.logistics.TransportRequestsViewModel_HiltModules;
import com.dornedor.app.ui.logistics.TransportRequestsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.logistics.TransportRequestsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.marketplace.CompareViewModel;
import com.dornedor.app.ui.marketplace.CompareViewModel_HiltModules;
import com.dornedor.app.ui.marketplace.CompareViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.marketplace.CompareViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.marketplace.CreateListingViewModel;
import com.dornedor.app.ui.marketplace.CreateListingViewModel_HiltModules;
import com.dornedor.app.ui.marketplace.CreateListingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.marketplace.CreateListingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.marketplace.EditListingViewModel;
import com.dornedor.app.ui.marketplace.EditListingViewModel_HiltModules;
import com.dornedor.app.ui.marketplace.EditListingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.marketplace.EditListingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.marketplace.ListingDetailViewModel;
import com.dornedor.app.ui.marketplace.ListingDetailViewModel_HiltModules;
import com.dornedor.app.ui.marketplace.ListingDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.marketplace.ListingDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.marketplace.MarketplaceHubViewModel;
import com.dornedor.app.ui.marketplace.MarketplaceHubViewModel_HiltModules;
import com.dornedor.app.ui.marketplace.MarketplaceHubViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.marketplace.MarketplaceHubViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.marketplace.MarketplaceViewModel;
import com.dornedor.app.ui.marketplace.MarketplaceViewModel_HiltModules;
import com.dornedor.app.ui.marketplace.MarketplaceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.marketplace.MarketplaceViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.money.MoneyViewModel;
import com.dornedor.app.ui.money.MoneyViewModel_HiltModules;
import com.dornedor.app.ui.money.MoneyViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.money.MoneyViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.navigation.MainShellViewModel;
import com.dornedor.app.ui.navigation.MainShellViewModel_HiltModules;
import com.dornedor.app.ui.navigation.MainShellViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.navigation.MainShellViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.notifications.NotificationsViewModel;
import com.dornedor.app.ui.notifications.NotificationsViewModel_HiltModules;
import com.dornedor.app.ui.notifications.NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.notifications.NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.offers.OffersViewModel;
import com.dornedor.app.ui.offers.OffersViewModel_HiltModules;
import com.dornedor.app.ui.offers.OffersViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.offers.OffersViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.orders.OrderDetailViewModel;
import com.dornedor.app.ui.orders.OrderDetailViewModel_HiltModules;
import com.dornedor.app.ui.orders.OrderDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.orders.OrderDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.orders.OrdersViewModel;
import com.dornedor.app.ui.orders.OrdersViewModel_HiltModules;
import com.dornedor.app.ui.orders.OrdersViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.orders.OrdersViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.payments.MoMoPayViewModel;
import com.dornedor.app.ui.payments.MoMoPayViewModel_HiltModules;
import com.dornedor.app.ui.payments.MoMoPayViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.payments.MoMoPayViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.payments.PurchaseSheetViewModel;
import com.dornedor.app.ui.payments.PurchaseSheetViewModel_HiltModules;
import com.dornedor.app.ui.payments.PurchaseSheetViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.payments.PurchaseSheetViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.profile.ProfileViewModel;
import com.dornedor.app.ui.profile.ProfileViewModel_HiltModules;
import com.dornedor.app.ui.profile.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.profile.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.requests.RequestsViewModel;
import com.dornedor.app.ui.requests.RequestsViewModel_HiltModules;
import com.dornedor.app.ui.requests.RequestsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.requests.RequestsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.saved.FollowingViewModel;
import com.dornedor.app.ui.saved.FollowingViewModel_HiltModules;
import com.dornedor.app.ui.saved.FollowingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.saved.FollowingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.saved.SavedItemsViewModel;
import com.dornedor.app.ui.saved.SavedItemsViewModel_HiltModules;
import com.dornedor.app.ui.saved.SavedItemsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.saved.SavedItemsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.settings.SettingsViewModel;
import com.dornedor.app.ui.settings.SettingsViewModel_HiltModules;
import com.dornedor.app.ui.settings.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.settings.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.storefront.StorefrontSettingsViewModel;
import com.dornedor.app.ui.storefront.StorefrontSettingsViewModel_HiltModules;
import com.dornedor.app.ui.storefront.StorefrontSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.storefront.StorefrontSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.storefront.StorefrontViewModel;
import com.dornedor.app.ui.storefront.StorefrontViewModel_HiltModules;
import com.dornedor.app.ui.storefront.StorefrontViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.storefront.StorefrontViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.support.SupportChatViewModel;
import com.dornedor.app.ui.support.SupportChatViewModel_HiltModules;
import com.dornedor.app.ui.support.SupportChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.support.SupportChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.transporter.LoadBoardViewModel;
import com.dornedor.app.ui.transporter.LoadBoardViewModel_HiltModules;
import com.dornedor.app.ui.transporter.LoadBoardViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.transporter.LoadBoardViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.dornedor.app.ui.transporter.TransportRequestDetailViewModel;
import com.dornedor.app.ui.transporter.TransportRequestDetailViewModel_HiltModules;
import com.dornedor.app.ui.transporter.TransportRequestDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.dornedor.app.ui.transporter.TransportRequestDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

/**
 * Static entry point to the graph. It has no fields, so all state lives in the nested component
 * instances. The private constructor leaves builder() as the only way in.
 */
public final class DaggerDorneDorApp_HiltComponents_SingletonC {
  private DaggerDorneDorApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on each call. Two builds from two builders give two SingletonCImpl
   * instances with separate DoubleCheck caches, so their singleton repositories are not shared.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * The only required input. It supplies the application Context that case 10 of the singleton
     * switch uses to create the DataStore. The CreateAuction, CreateListing, ProductAnalysis and
     * SupportChat view models also receive that Context.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * A null argument fails here in checkNotNull with a NullPointerException, before build() is
     * reached. Calling this twice keeps the last module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * build() throws IllegalStateException if applicationContextModule was never set. Otherwise it
     * constructs SingletonCImpl, whose constructor assigns every provider field before returning,
     * so the component can be used at once.
     */
    public DorneDorApp_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builds the retained-scope component. It keeps the parent SingletonCImpl so the new component
   * and everything below it read the same singleton providers.
   */
  private static final class ActivityRetainedCBuilder implements DorneDorApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Stays null until savedStateHandleHolder() is called. build() checks it, so a builder used
     * without this call fails with IllegalStateException rather than producing a component.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder is rejected here with a NullPointerException. The method returns this, so
      // the call can be chained straight into build().
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public DorneDorApp_HiltComponents.ActivityRetainedC build() {
      // Each successful build() makes a new ActivityRetainedCImpl. That instance has its own
      // DoubleCheck-wrapped lifecycle provider, so every retained scope gets a distinct
      // ActivityRetainedLifecycle.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Carries both ancestors, because ActivityCImpl passes them on to the fragment, view and
   * view-model builders it creates.
   */
  private static final class ActivityCBuilder implements DorneDorApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity fails here with a NullPointerException, and an unset one fails later in
      // build() with IllegalStateException.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public DorneDorApp_HiltComponents.ActivityC build() {
      // Several activity components can come from one retained component. They share the same
      // ActivityRetainedCImpl, and through it the same retained lifecycle.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Holds the full chain above a fragment. The resulting FragmentCImpl can then pass all three
   * ancestors, plus itself, to a ViewWithFragmentCBuilder.
   */
  private static final class FragmentCBuilder implements DorneDorApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public DorneDorApp_HiltComponents.FragmentC build() {
      // Like the other builders, build() refuses to run until the required object, here the
      // fragment, has been supplied.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds the component for a view that belongs to a fragment. It needs four ancestors because
   * its component sits below FragmentCImpl.
   */
  private static final class ViewWithFragmentCBuilder implements DorneDorApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DorneDorApp_HiltComponents.ViewWithFragmentC build() {
      // A missing view makes build() throw IllegalStateException. A null passed to view() fails
      // earlier, with a NullPointerException.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Unlike ViewWithFragmentCBuilder, it has no fragment link. A view attached straight to an
   * activity therefore gets a component whose parent chain stops at ActivityCImpl.
   */
  private static final class ViewCBuilder implements DorneDorApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DorneDorApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builds one view-model component. Its parents are the singleton and retained components, not an
   * activity, so the objects it makes can outlive a single ActivityCImpl.
   */
  private static final class ViewModelCBuilder implements DorneDorApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Stores the handle that ViewModelCImpl exposes to the cases that take a SavedStateHandle.
      // Null is rejected with a NullPointerException.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public DorneDorApp_HiltComponents.ViewModelC build() {
      // The handle is checked before the lifecycle. When both are missing, the
      // IllegalStateException names SavedStateHandle first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Each build() yields a new ViewModelCImpl with its own provider fields, so a
      // SavedStateHandle is bound to exactly one view-model component.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * A service component's only parent is the singleton component, so a service gets no activity,
   * fragment or view-model bindings.
   */
  private static final class ServiceCBuilder implements DorneDorApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public DorneDorApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      // Each build() returns a new ServiceCImpl. All of them read the same singleton providers, so
      // every service instance injected this way shares the same TransportTripRepository.
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Leaf component for fragment-owned views. It stores its ancestors and a self reference but
   * declares no bindings or injection methods of its own.
   */
  private static final class ViewWithFragmentCImpl extends DorneDorApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  /**
   * Fragment-level component. It holds references up the chain and can create the component for
   * views inside the fragment.
   */
  private static final class FragmentCImpl extends DorneDorApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity. A view model requested from a fragment is therefore resolved
      // against the same key set, and a fresh ViewModelCBuilder is made from the same singleton
      // and retained components.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes itself as the fragment ancestor, so every view component created from this fragment
      // points back to this one FragmentCImpl.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Leaf component for views attached directly to an activity. Apart from its ancestor references
   * it has no bindings.
   */
  private static final class ViewCImpl extends DorneDorApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }
  }

  /**
   * Activity-level component. It is the source of the view-model factory and of the fragment and
   * view builders.
   */
  private static final class ActivityCImpl extends DorneDorApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the set of Hilt view-model keys with a new ViewModelCBuilder. The Hilt factory uses
      // the keys to decide whether a requested ViewModel class is built through Hilt, and uses the
      // builder to make one ViewModelCImpl per view model it creates.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Wraps the map so it can be looked up by Class even though its keys are class-name strings.
      // Nothing here caches the map, so each call rebuilds it.
      return LazyClassKeyMap.<Boolean>of(keySetMapOfClassOfAndBooleanBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a new builder on each call. Like the builder passed into the factory above, it is
      // tied to this activity's retained component, not to the activity itself.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment gets its own builder, and every resulting FragmentCImpl shares this
      // ActivityCImpl as its parent.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    Map keySetMapOfClassOfAndBooleanBuilder() {
      // Lists the 56 view-model class names alphabetically, in the same order and count as the
      // provider map in ViewModelCImpl. The capacity of 56 matches the number of put calls. A view
      // model added to this map but not the provider map would be recognised as a Hilt view model
      // yet have no provider; the reverse would leave it unrecognised.
      return MapBuilder.<String, Boolean>newMapBuilder(56).put(AsycudaViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AsycudaViewModel_HiltModules.KeyModule.provide()).put(AuctionDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AuctionDetailViewModel_HiltModules.KeyModule.provide()).put(AuctionsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AuctionsViewModel_HiltModules.KeyModule.provide()).put(AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AuthViewModel_HiltModules.KeyModule.provide()).put(ChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ChatViewModel_HiltModules.KeyModule.provide()).put(CommodityDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CommodityDetailViewModel_HiltModules.KeyModule.provide()).put(CommodityEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CommodityEditorViewModel_HiltModules.KeyModule.provide()).put(CommunityChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CommunityChatViewModel_HiltModules.KeyModule.provide()).put(CommunityHubViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CommunityHubViewModel_HiltModules.KeyModule.provide()).put(CompareViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CompareViewModel_HiltModules.KeyModule.provide()).put(ContentReportsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ContentReportsViewModel_HiltModules.KeyModule.provide()).put(CreateAuctionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CreateAuctionViewModel_HiltModules.KeyModule.provide()).put(CreateListingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CreateListingViewModel_HiltModules.KeyModule.provide()).put(DashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DashboardViewModel_HiltModules.KeyModule.provide()).put(DiscoverSellersViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DiscoverSellersViewModel_HiltModules.KeyModule.provide()).put(EditListingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EditListingViewModel_HiltModules.KeyModule.provide()).put(EmailManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, EmailManagementViewModel_HiltModules.KeyModule.provide()).put(FeedViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FeedViewModel_HiltModules.KeyModule.provide()).put(FollowingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, FollowingViewModel_HiltModules.KeyModule.provide()).put(InventoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InventoryViewModel_HiltModules.KeyModule.provide()).put(KYCApprovalsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, KYCApprovalsViewModel_HiltModules.KeyModule.provide()).put(KYCViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, KYCViewModel_HiltModules.KeyModule.provide()).put(ListingDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ListingDetailViewModel_HiltModules.KeyModule.provide()).put(LoadBoardViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoadBoardViewModel_HiltModules.KeyModule.provide()).put(LogisticsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LogisticsViewModel_HiltModules.KeyModule.provide()).put(MainShellViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MainShellViewModel_HiltModules.KeyModule.provide()).put(MarketplaceHubViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MarketplaceHubViewModel_HiltModules.KeyModule.provide()).put(MarketplaceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MarketplaceViewModel_HiltModules.KeyModule.provide()).put(MoMoPayViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MoMoPayViewModel_HiltModules.KeyModule.provide()).put(MoneyViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MoneyViewModel_HiltModules.KeyModule.provide()).put(NewMessageViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NewMessageViewModel_HiltModules.KeyModule.provide()).put(NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NotificationsViewModel_HiltModules.KeyModule.provide()).put(OffersViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OffersViewModel_HiltModules.KeyModule.provide()).put(OrderDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OrderDetailViewModel_HiltModules.KeyModule.provide()).put(OrdersViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OrdersViewModel_HiltModules.KeyModule.provide()).put(PermitsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PermitsViewModel_HiltModules.KeyModule.provide()).put(PopularListingsBannerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PopularListingsBannerViewModel_HiltModules.KeyModule.provide()).put(PredictiveAnalyticsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PredictiveAnalyticsViewModel_HiltModules.KeyModule.provide()).put(ProductAnalysisViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProductAnalysisViewModel_HiltModules.KeyModule.provide()).put(ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileViewModel_HiltModules.KeyModule.provide()).put(PurchaseSheetViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PurchaseSheetViewModel_HiltModules.KeyModule.provide()).put(RequestTransportViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RequestTransportViewModel_HiltModules.KeyModule.provide()).put(RequestsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RequestsViewModel_HiltModules.KeyModule.provide()).put(RevenueViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RevenueViewModel_HiltModules.KeyModule.provide()).put(SavedItemsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SavedItemsViewModel_HiltModules.KeyModule.provide()).put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide()).put(ShipmentTrackingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ShipmentTrackingViewModel_HiltModules.KeyModule.provide()).put(StorefrontSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, StorefrontSettingsViewModel_HiltModules.KeyModule.provide()).put(StorefrontViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, StorefrontViewModel_HiltModules.KeyModule.provide()).put(SupportChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SupportChatViewModel_HiltModules.KeyModule.provide()).put(TrackTraceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TrackTraceViewModel_HiltModules.KeyModule.provide()).put(TranslationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TranslationViewModel_HiltModules.KeyModule.provide()).put(TransportRequestDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TransportRequestDetailViewModel_HiltModules.KeyModule.provide()).put(TransportRequestsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TransportRequestsViewModel_HiltModules.KeyModule.provide()).put(UsersViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, UsersViewModel_HiltModules.KeyModule.provide()).put(ZRADashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ZRADashboardViewModel_HiltModules.KeyModule.provide()).build();
    }
  }

  /**
   * One instance per created view model. Its provider fields are plain SwitchingProviders with no
   * DoubleCheck, so every get() constructs a new view model. The helper methods below also build
   * new repositories on each call, while singleton repositories come from SingletonCImpl.
   */
  private static final class ViewModelCImpl extends DorneDorApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Read by the switch cases for view models that take a SavedStateHandle, such as
     * AuctionDetailViewModel, ListingDetailViewModel, StorefrontViewModel and
     * TransportRequestDetailViewModel.
     */
    private final SavedStateHandle savedStateHandle;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * The 56 provider fields from here to zRADashboardViewModelProvider are assigned once by the
     * three initialize methods. They are read by the provider-map builder, and they stay null
     * until the constructor's initialize calls finish.
     */
    Provider<AsycudaViewModel> asycudaViewModelProvider;

    Provider<AuctionDetailViewModel> auctionDetailViewModelProvider;

    Provider<AuctionsViewModel> auctionsViewModelProvider;

    Provider<AuthViewModel> authViewModelProvider;

    Provider<ChatViewModel> chatViewModelProvider;

    Provider<CommodityDetailViewModel> commodityDetailViewModelProvider;

    Provider<CommodityEditorViewModel> commodityEditorViewModelProvider;

    Provider<CommunityChatViewModel> communityChatViewModelProvider;

    Provider<CommunityHubViewModel> communityHubViewModelProvider;

    Provider<CompareViewModel> compareViewModelProvider;

    Provider<ContentReportsViewModel> contentReportsViewModelProvider;

    Provider<CreateAuctionViewModel> createAuctionViewModelProvider;

    Provider<CreateListingViewModel> createListingViewModelProvider;

    Provider<DashboardViewModel> dashboardViewModelProvider;

    Provider<DiscoverSellersViewModel> discoverSellersViewModelProvider;

    Provider<EditListingViewModel> editListingViewModelProvider;

    Provider<EmailManagementViewModel> emailManagementViewModelProvider;

    Provider<FeedViewModel> feedViewModelProvider;

    Provider<FollowingViewModel> followingViewModelProvider;

    Provider<InventoryViewModel> inventoryViewModelProvider;

    Provider<KYCApprovalsViewModel> kYCApprovalsViewModelProvider;

    Provider<KYCViewModel> kYCViewModelProvider;

    Provider<ListingDetailViewModel> listingDetailViewModelProvider;

    Provider<LoadBoardViewModel> loadBoardViewModelProvider;

    Provider<LogisticsViewModel> logisticsViewModelProvider;

    Provider<MainShellViewModel> mainShellViewModelProvider;

    Provider<MarketplaceHubViewModel> marketplaceHubViewModelProvider;

    Provider<MarketplaceViewModel> marketplaceViewModelProvider;

    Provider<MoMoPayViewModel> moMoPayViewModelProvider;

    Provider<MoneyViewModel> moneyViewModelProvider;

    Provider<NewMessageViewModel> newMessageViewModelProvider;

    Provider<NotificationsViewModel> notificationsViewModelProvider;

    Provider<OffersViewModel> offersViewModelProvider;

    Provider<OrderDetailViewModel> orderDetailViewModelProvider;

    Provider<OrdersViewModel> ordersViewModelProvider;

    Provider<PermitsViewModel> permitsViewModelProvider;

    Provider<PopularListingsBannerViewModel> popularListingsBannerViewModelProvider;

    Provider<PredictiveAnalyticsViewModel> predictiveAnalyticsViewModelProvider;

    Provider<ProductAnalysisViewModel> productAnalysisViewModelProvider;

    Provider<ProfileViewModel> profileViewModelProvider;

    Provider<PurchaseSheetViewModel> purchaseSheetViewModelProvider;

    Provider<RequestTransportViewModel> requestTransportViewModelProvider;

    Provider<RequestsViewModel> requestsViewModelProvider;

    Provider<RevenueViewModel> revenueViewModelProvider;

    Provider<SavedItemsViewModel> savedItemsViewModelProvider;

    Provider<SettingsViewModel> settingsViewModelProvider;

    Provider<ShipmentTrackingViewModel> shipmentTrackingViewModelProvider;

    Provider<StorefrontSettingsViewModel> storefrontSettingsViewModelProvider;

    Provider<StorefrontViewModel> storefrontViewModelProvider;

    Provider<SupportChatViewModel> supportChatViewModelProvider;

    Provider<TrackTraceViewModel> trackTraceViewModelProvider;

    Provider<TranslationViewModel> translationViewModelProvider;

    Provider<TransportRequestDetailViewModel> transportRequestDetailViewModelProvider;

    Provider<TransportRequestsViewModel> transportRequestsViewModelProvider;

    Provider<UsersViewModel> usersViewModelProvider;

    Provider<ZRADashboardViewModel> zRADashboardViewModelProvider;

    ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // All three initialize calls run inside the constructor, before any caller can reach
      // getHiltViewModelMap. The map builder copies these fields as they are, so a skipped call
      // would leave null providers in the map.
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);
      initialize3(savedStateHandleParam, viewModelLifecycleParam);
    }

    /**
     * Not cached: each call wraps the shared FirebaseDbDataSource in a new LikesRepository.
     * AuctionDetailViewModel, ListingDetailViewModel, MarketplaceViewModel and SavedItemsViewModel
     * therefore each hold their own instance.
     */
    LikesRepository likesRepository() {
      return new LikesRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get());
    }

    ChatRepository chatRepository() {
      // Takes FirebaseAuth itself, not the FirebaseAuthDataSource wrapper that most view models
      // get. A new instance is made for each of ChatViewModel, DashboardViewModel,
      // MainShellViewModel, NewMessageViewModel and OrderDetailViewModel.
      return new ChatRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get());
    }

    OfferRepository offerRepository() {
      // The OfferRepository is new on every call, but it wraps the singleton PurchaseRepository.
      // Offers made through any of these instances therefore act on the same purchase repository
      // object.
      return new OfferRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.purchaseRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get());
    }

    CommunityChatRepository communityChatRepository() {
      // Called only by the CommunityChatViewModel case, so each community chat view model owns one
      // repository over the shared database and auth clients.
      return new CommunityChatRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get());
    }

    StorefrontPostRepository storefrontPostRepository() {
      // New per call. The community hub, feed and storefront view models each get their own
      // StorefrontPostRepository over the one shared FirebaseDbDataSource.
      return new StorefrontPostRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get());
    }

    FollowRepository followRepository() {
      // New per call. It is used by the CommunityHub, Following, ListingDetail and Storefront view
      // models.
      return new FollowRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get());
    }

    ProductAnalysisRepository productAnalysisRepository() {
      // Backed by the singleton SupabaseClient rather than Firebase. The CreateAuction,
      // CreateListing and ProductAnalysis view models each get a fresh instance.
      return new ProductAnalysisRepository(singletonCImpl.supabaseClientProvider.get());
    }

    LogisticsRepository logisticsRepository() {
      // New per call. The Logistics, ShipmentTracking and TrackTrace view models, and the
      // dashboard activity repository below, each build a separate LogisticsRepository.
      return new LogisticsRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get());
    }

    NotificationsRepository notificationsRepository() {
      // New per call. MainShellViewModel and NotificationsViewModel each get their own, and
      // rtdbDashboardActivityRepository() builds a third.
      return new NotificationsRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get());
    }

    RtdbDashboardActivityRepository rtdbDashboardActivityRepository() {
      // Only DashboardViewModel uses this. It combines the shared FirebaseDbDataSource and the
      // singleton AuctionRepository with a new LogisticsRepository and a new
      // NotificationsRepository, so one call creates three objects.
      return new RtdbDashboardActivityRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.auctionRepositoryProvider.get(), logisticsRepository(), notificationsRepository());
    }

    StorefrontActivityRepository storefrontActivityRepository() {
      // New per call. It is used by FeedViewModel and StorefrontViewModel, alongside their
      // separate StorefrontPostRepository.
      return new StorefrontActivityRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get());
    }

    MoMoRepository moMoRepository() {
      // The only per-view-model repository here that takes both the Firebase data source and the
      // Supabase client. Only MoMoPayViewModel uses it.
      return new MoMoRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.supabaseClientProvider.get());
    }

    SellerReviewRepository sellerReviewRepository() {
      // New per call. It is shared by no one: OrderDetailViewModel, OrdersViewModel and
      // StorefrontViewModel each build their own.
      return new SellerReviewRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get());
    }

    PredictiveAnalyticsRepository predictiveAnalyticsRepository() {
      // Backed only by the singleton SupabaseClient. Its sole caller is the
      // PredictiveAnalyticsViewModel case.
      return new PredictiveAnalyticsRepository(singletonCImpl.supabaseClientProvider.get());
    }

    SupportChatRepository supportChatRepository() {
      // Backed only by the SupabaseClient. Case 49 pairs it with the singleton
      // SupportSnapshotRepository, so each support chat view model gets a new chat repository but
      // a shared snapshot source.
      return new SupportChatRepository(singletonCImpl.supabaseClientProvider.get());
    }

    /**
     * Assigns ids 0 to 24. Each id must equal the switch case that builds the field's type. The
     * cast in get() is unchecked, so a wrong id is not caught there: the wrong object is returned,
     * and a ClassCastException appears only where the caller uses it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.asycudaViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.auctionDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.auctionsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.authViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.chatViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.commodityDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.commodityEditorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.communityChatViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.communityHubViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.compareViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.contentReportsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.createAuctionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.createListingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.dashboardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.discoverSellersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.editListingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.emailManagementViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.feedViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.followingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.inventoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.kYCApprovalsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.kYCViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.listingDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.loadBoardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.logisticsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    /**
     * Continues the numbering with ids 25 to 49. These assignments only store providers and build
     * nothing, so splitting them across three methods has no effect at run time as long as all
     * three run.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.mainShellViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.marketplaceHubViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.marketplaceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.moMoPayViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.moneyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.newMessageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.notificationsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.offersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.orderDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.ordersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
      this.permitsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
      this.popularListingsBannerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
      this.predictiveAnalyticsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 37);
      this.productAnalysisViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 38);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 39);
      this.purchaseSheetViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 40);
      this.requestTransportViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 41);
      this.requestsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 42);
      this.revenueViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 43);
      this.savedItemsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 44);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 45);
      this.shipmentTrackingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 46);
      this.storefrontSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 47);
      this.storefrontViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 48);
      this.supportChatViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 49);
    }

    /**
     * Assigns the last six ids, 50 to 55. 55 is also the highest case in SwitchingProvider.get(),
     * so a new view model would need the next id, a new case, and entries in both maps.
     */
    @SuppressWarnings("unchecked")
    private void initialize3(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.trackTraceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 50);
      this.translationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 51);
      this.transportRequestDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 52);
      this.transportRequestsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 53);
      this.usersViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 54);
      this.zRADashboardViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 55);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Returns a fresh class-keyed view. The Hilt factory looks up the requested ViewModel class
      // and calls get() on its provider, which builds a new instance every time because these
      // providers are not DoubleCheck-wrapped.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // None of the 56 view models is registered for assisted injection, so this map is always
      // empty.
      return Collections.<Class<?>, Object>emptyMap();
    }

    Map hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder() {
      // Keys use the BindsModule names, while getViewModelKeys uses the KeyModule names; both
      // cover the same 56 classes in the same order. Each value is the provider field itself, read
      // at call time.
      return MapBuilder.<String, Object>newMapBuilder(56).put(AsycudaViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, asycudaViewModelProvider).put(AuctionDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, auctionDetailViewModelProvider).put(AuctionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, auctionsViewModelProvider).put(AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, authViewModelProvider).put(ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, chatViewModelProvider).put(CommodityDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, commodityDetailViewModelProvider).put(CommodityEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, commodityEditorViewModelProvider).put(CommunityChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, communityChatViewModelProvider).put(CommunityHubViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, communityHubViewModelProvider).put(CompareViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, compareViewModelProvider).put(ContentReportsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, contentReportsViewModelProvider).put(CreateAuctionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, createAuctionViewModelProvider).put(CreateListingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, createListingViewModelProvider).put(DashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, dashboardViewModelProvider).put(DiscoverSellersViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, discoverSellersViewModelProvider).put(EditListingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, editListingViewModelProvider).put(EmailManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, emailManagementViewModelProvider).put(FeedViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, feedViewModelProvider).put(FollowingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, followingViewModelProvider).put(InventoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, inventoryViewModelProvider).put(KYCApprovalsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, kYCApprovalsViewModelProvider).put(KYCViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, kYCViewModelProvider).put(ListingDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, listingDetailViewModelProvider).put(LoadBoardViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, loadBoardViewModelProvider).put(LogisticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, logisticsViewModelProvider).put(MainShellViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, mainShellViewModelProvider).put(MarketplaceHubViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, marketplaceHubViewModelProvider).put(MarketplaceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, marketplaceViewModelProvider).put(MoMoPayViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, moMoPayViewModelProvider).put(MoneyViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, moneyViewModelProvider).put(NewMessageViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, newMessageViewModelProvider).put(NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, notificationsViewModelProvider).put(OffersViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, offersViewModelProvider).put(OrderDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, orderDetailViewModelProvider).put(OrdersViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ordersViewModelProvider).put(PermitsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, permitsViewModelProvider).put(PopularListingsBannerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, popularListingsBannerViewModelProvider).put(PredictiveAnalyticsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, predictiveAnalyticsViewModelProvider).put(ProductAnalysisViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, productAnalysisViewModelProvider).put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, profileViewModelProvider).put(PurchaseSheetViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, purchaseSheetViewModelProvider).put(RequestTransportViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, requestTransportViewModelProvider).put(RequestsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, requestsViewModelProvider).put(RevenueViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, revenueViewModelProvider).put(SavedItemsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, savedItemsViewModelProvider).put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsViewModelProvider).put(ShipmentTrackingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, shipmentTrackingViewModelProvider).put(StorefrontSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, storefrontSettingsViewModelProvider).put(StorefrontViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, storefrontViewModelProvider).put(SupportChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, supportChatViewModelProvider).put(TrackTraceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, trackTraceViewModelProvider).put(TranslationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, translationViewModelProvider).put(TransportRequestDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, transportRequestDetailViewModelProvider).put(TransportRequestsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, transportRequestsViewModelProvider).put(UsersViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, usersViewModelProvider).put(ZRADashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, zRADashboardViewModelProvider).build();
    }

    /**
     * One class that stands in for all 56 view-model providers: the id chosen at construction
     * decides which constructor get() calls. It holds all three component levels so a case can mix
     * singleton, per-view-model and application-context dependencies.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed per instance. Valid values run from 0 to 55, and anything else reaches the default
       * branch.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Dependencies are read when get() runs. Singleton providers return their cached instance,
        // creating it on first use, while viewModelCImpl helper methods build new repositories.
        // Constructing the same view model twice therefore yields two objects that share
        // singletons but not helper-built repositories.
        switch (id) {
          case 0: // com.dornedor.app.ui.government.AsycudaViewModel 
          // AsycudaViewModel, EmailManagementViewModel (case 16), PermitsViewModel (case 35) and
          // ZRADashboardViewModel (case 55) take no constructor arguments. Creating them touches
          // nothing else in the graph.
          return (T) new AsycudaViewModel();

          case 1: // com.dornedor.app.ui.auctions.AuctionDetailViewModel 
          // Arguments follow the constructor's parameter order. The handle comes first here but
          // last for CommodityDetailViewModel, so reordering a constructor's parameters means
          // editing its matching case.
          return (T) new AuctionDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.auctionRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), viewModelCImpl.likesRepository());

          case 2: // com.dornedor.app.ui.auctions.AuctionsViewModel 
          return (T) new AuctionsViewModel(singletonCImpl.auctionRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 3: // com.dornedor.app.ui.auth.AuthViewModel 
          return (T) new AuthViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.dataStorePrefsProvider.get());

          case 4: // com.dornedor.app.ui.chat.ChatViewModel 
          // Gets two fresh repositories, ChatRepository and OfferRepository, per instance. The
          // OfferRepository still wraps the singleton PurchaseRepository, and the user and listing
          // repositories are the shared singletons.
          return (T) new ChatViewModel(viewModelCImpl.chatRepository(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.listingRepositoryProvider.get(), viewModelCImpl.offerRepository(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 5: // com.dornedor.app.ui.inventory.CommodityDetailViewModel 
          return (T) new CommodityDetailViewModel(singletonCImpl.commodityRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), viewModelCImpl.savedStateHandle);

          case 6: // com.dornedor.app.ui.inventory.CommodityEditorViewModel 
          return (T) new CommodityEditorViewModel(singletonCImpl.commodityRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.provideFirebaseStorageDataSourceProvider.get(), viewModelCImpl.savedStateHandle);

          case 7: // com.dornedor.app.ui.community.CommunityChatViewModel 
          // storefrontRepository() lives on SingletonCImpl but is not cached. This view model
          // therefore gets its own StorefrontRepository, built over the shared data source and
          // UserRepository.
          return (T) new CommunityChatViewModel(viewModelCImpl.communityChatRepository(), singletonCImpl.storefrontRepository(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.moderationRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 8: // com.dornedor.app.ui.community.CommunityHubViewModel 
          return (T) new CommunityHubViewModel(viewModelCImpl.storefrontPostRepository(), viewModelCImpl.followRepository(), singletonCImpl.storefrontRepository(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.moderationRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 9: // com.dornedor.app.ui.marketplace.CompareViewModel 
          return (T) new CompareViewModel(singletonCImpl.compareRepositoryProvider.get(), singletonCImpl.listingRepositoryProvider.get());

          case 10: // com.dornedor.app.ui.admin.ContentReportsViewModel 
          return (T) new ContentReportsViewModel(singletonCImpl.moderationRepositoryProvider.get(), singletonCImpl.listingRepositoryProvider.get());

          case 11: // com.dornedor.app.ui.auctions.CreateAuctionViewModel 
          // The Context is taken from ApplicationContextModule on each call rather than through a
          // cached provider. Since the module supplies the application context, holding it does
          // not tie the view model to an activity.
          return (T) new CreateAuctionViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.auctionRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.provideFirebaseStorageDataSourceProvider.get(), viewModelCImpl.productAnalysisRepository());

          case 12: // com.dornedor.app.ui.marketplace.CreateListingViewModel 
          // Needs eight arguments. Two of them, StorefrontRepository and
          // ProductAnalysisRepository, are built fresh; the other six are singletons or the
          // application Context.
          return (T) new CreateListingViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.listingRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.storefrontRepository(), singletonCImpl.provideFirebaseStorageDataSourceProvider.get(), viewModelCImpl.productAnalysisRepository(), singletonCImpl.dataStorePrefsProvider.get());

          case 13: // com.dornedor.app.ui.dashboard.DashboardViewModel 
          // The widest constructor here, with 13 arguments. On first use, for example,
          // commodityPricesRepositoryProvider runs singleton case 18, which needs the
          // SupabaseClient (case 17), which needs FirebaseAuth (case 4). Each is then cached for
          // later view models.
          return (T) new DashboardViewModel(singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.listingRepositoryProvider.get(), singletonCImpl.purchaseRepositoryProvider.get(), singletonCImpl.commodityRepositoryProvider.get(), singletonCImpl.auctionRepositoryProvider.get(), singletonCImpl.commodityPricesRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), viewModelCImpl.rtdbDashboardActivityRepository(), singletonCImpl.dataStorePrefsProvider.get(), singletonCImpl.transportRequestRepositoryProvider.get(), singletonCImpl.transportBidRepositoryProvider.get(), singletonCImpl.transportTripRepositoryProvider.get(), viewModelCImpl.chatRepository());

          case 14: // com.dornedor.app.ui.discovery.DiscoverSellersViewModel 
          // Receives the raw FirebaseDbDataSource next to two repositories that also wrap it, so
          // every database access goes through the one shared data source.
          return (T) new DiscoverSellersViewModel(singletonCImpl.storefrontRepository(), singletonCImpl.listingRepositoryProvider.get(), singletonCImpl.provideFirebaseDbDataSourceProvider.get());

          case 15: // com.dornedor.app.ui.marketplace.EditListingViewModel 
          // The handle is passed last. A SavedStateHandle supplied to ViewModelCBuilder is the
          // only per-instance input; everything else is a singleton.
          return (T) new EditListingViewModel(singletonCImpl.listingRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.provideFirebaseStorageDataSourceProvider.get(), viewModelCImpl.savedStateHandle);

          case 16: // com.dornedor.app.ui.admin.EmailManagementViewModel 
          return (T) new EmailManagementViewModel();

          case 17: // com.dornedor.app.ui.feed.FeedViewModel 
          // Builds two fresh repositories, for storefront posts and storefront activity, and also
          // receives both Firebase data sources directly.
          return (T) new FeedViewModel(singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.provideFirebaseDbDataSourceProvider.get(), viewModelCImpl.storefrontPostRepository(), viewModelCImpl.storefrontActivityRepository());

          case 18: // com.dornedor.app.ui.saved.FollowingViewModel 
          return (T) new FollowingViewModel(singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.provideFirebaseDbDataSourceProvider.get(), viewModelCImpl.followRepository());

          case 19: // com.dornedor.app.ui.inventory.InventoryViewModel 
          // Uses four singletons and no per-call repositories, so every InventoryViewModel
          // instance works on the same repository objects.
          return (T) new InventoryViewModel(singletonCImpl.commodityRepositoryProvider.get(), singletonCImpl.listingRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 20: // com.dornedor.app.ui.admin.KYCApprovalsViewModel 
          // Takes only the singleton UserRepository. KYCViewModel in case 21 gets the same
          // repository, plus the auth data source.
          return (T) new KYCApprovalsViewModel(singletonCImpl.userRepositoryProvider.get());

          case 21: // com.dornedor.app.ui.kyc.KYCViewModel 
          return (T) new KYCViewModel(singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 22: // com.dornedor.app.ui.marketplace.ListingDetailViewModel 
          // Ten arguments. Four of them are created fresh for this instance: StorefrontRepository,
          // OfferRepository, FollowRepository and LikesRepository. The rest, including
          // ModerationRepository and UserRepository, are shared.
          return (T) new ListingDetailViewModel(singletonCImpl.listingRepositoryProvider.get(), singletonCImpl.storefrontRepository(), viewModelCImpl.offerRepository(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.provideFirebaseDbDataSourceProvider.get(), viewModelCImpl.followRepository(), viewModelCImpl.likesRepository(), singletonCImpl.moderationRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

          case 23: // com.dornedor.app.ui.transporter.LoadBoardViewModel 
          // Uses the singleton transport request and bid repositories. TransportBidRepository
          // itself depends on TransportRequestRepository, so both refer to the same request
          // repository object.
          return (T) new LoadBoardViewModel(singletonCImpl.transportRequestRepositoryProvider.get(), singletonCImpl.transportBidRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 24: // com.dornedor.app.ui.logistics.LogisticsViewModel 
          // Gets a new LogisticsRepository. ShipmentTracking (case 46) and TrackTrace (case 50)
          // build their own, so these three view models never share one.
          return (T) new LogisticsViewModel(viewModelCImpl.logisticsRepository(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 25: // com.dornedor.app.ui.navigation.MainShellViewModel 
          // Builds a new NotificationsRepository and a new ChatRepository for each shell view
          // model. DataStorePrefs and UserRepository are the shared instances.
          return (T) new MainShellViewModel(viewModelCImpl.notificationsRepository(), viewModelCImpl.chatRepository(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.dataStorePrefsProvider.get(), singletonCImpl.userRepositoryProvider.get());

          case 26: // com.dornedor.app.ui.marketplace.MarketplaceHubViewModel 
          return (T) new MarketplaceHubViewModel(singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.userRepositoryProvider.get());

          case 27: // com.dornedor.app.ui.marketplace.MarketplaceViewModel 
          // For example, each MarketplaceViewModel gets a new LikesRepository and a new
          // OfferRepository, but reuses the one ListingRepository, ModerationRepository,
          // UserRepository, PurchaseRepository, DataStorePrefs and FirebaseAuthDataSource.
          return (T) new MarketplaceViewModel(singletonCImpl.listingRepositoryProvider.get(), singletonCImpl.moderationRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), viewModelCImpl.likesRepository(), singletonCImpl.purchaseRepositoryProvider.get(), viewModelCImpl.offerRepository(), singletonCImpl.dataStorePrefsProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 28: // com.dornedor.app.ui.payments.MoMoPayViewModel 
          // The MoMo repository is per instance, so each payment view model has its own repository
          // over the shared Firebase data source and Supabase client.
          return (T) new MoMoPayViewModel(viewModelCImpl.moMoRepository(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 29: // com.dornedor.app.ui.money.MoneyViewModel 
          return (T) new MoneyViewModel(singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.purchaseRepositoryProvider.get());

          case 30: // com.dornedor.app.ui.chat.NewMessageViewModel 
          return (T) new NewMessageViewModel(viewModelCImpl.chatRepository(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 31: // com.dornedor.app.ui.notifications.NotificationsViewModel 
          // Gets its own NotificationsRepository, separate from the one MainShellViewModel builds
          // in case 25.
          return (T) new NotificationsViewModel(viewModelCImpl.notificationsRepository(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 32: // com.dornedor.app.ui.offers.OffersViewModel 
          return (T) new OffersViewModel(viewModelCImpl.offerRepository(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 33: // com.dornedor.app.ui.orders.OrderDetailViewModel 
          // Seven arguments: two fresh repositories (ChatRepository and SellerReviewRepository),
          // four singletons, and the SavedStateHandle last.
          return (T) new OrderDetailViewModel(singletonCImpl.purchaseRepositoryProvider.get(), viewModelCImpl.chatRepository(), viewModelCImpl.sellerReviewRepository(), singletonCImpl.transportRequestRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), viewModelCImpl.savedStateHandle);

          case 34: // com.dornedor.app.ui.orders.OrdersViewModel 
          return (T) new OrdersViewModel(singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.purchaseRepositoryProvider.get(), viewModelCImpl.sellerReviewRepository(), singletonCImpl.userRepositoryProvider.get());

          case 35: // com.dornedor.app.ui.government.PermitsViewModel 
          return (T) new PermitsViewModel();

          case 36: // com.dornedor.app.ui.dashboard.PopularListingsBannerViewModel 
          return (T) new PopularListingsBannerViewModel(singletonCImpl.listingRepositoryProvider.get(), singletonCImpl.purchaseRepositoryProvider.get());

          case 37: // com.dornedor.app.ui.analytics.PredictiveAnalyticsViewModel 
          // The only argument is a fresh PredictiveAnalyticsRepository, which reaches the
          // singleton SupabaseClient, creating it on first use.
          return (T) new PredictiveAnalyticsViewModel(viewModelCImpl.predictiveAnalyticsRepository());

          case 38: // com.dornedor.app.ui.analytics.ProductAnalysisViewModel 
          // Receives the application Context and a new ProductAnalysisRepository. The Context is
          // again taken from the module at call time.
          return (T) new ProductAnalysisViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.productAnalysisRepository());

          case 39: // com.dornedor.app.ui.profile.ProfileViewModel 
          return (T) new ProfileViewModel(singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseStorageDataSourceProvider.get());

          case 40: // com.dornedor.app.ui.payments.PurchaseSheetViewModel 
          return (T) new PurchaseSheetViewModel(singletonCImpl.purchaseRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 41: // com.dornedor.app.ui.logistics.RequestTransportViewModel 
          // Uses four singleton repositories plus the auth data source. The handle is passed last,
          // as in the other handle-taking cases except AuctionDetail and Storefront.
          return (T) new RequestTransportViewModel(singletonCImpl.transportRequestRepositoryProvider.get(), singletonCImpl.listingRepositoryProvider.get(), singletonCImpl.purchaseRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), viewModelCImpl.savedStateHandle);

          case 42: // com.dornedor.app.ui.requests.RequestsViewModel 
          // Takes AuthRepository instead of the FirebaseAuthDataSource most cases pass, as
          // UsersViewModel does in case 54. Creating SupplierResponseRepository first makes sure
          // BuyerRequestRepository and the SupabaseClient exist.
          return (T) new RequestsViewModel(singletonCImpl.buyerRequestRepositoryProvider.get(), singletonCImpl.supplierResponseRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get());

          case 43: // com.dornedor.app.ui.admin.RevenueViewModel 
          // Depends only on the singleton PurchaseRepository, the same one that every
          // OfferRepository wraps.
          return (T) new RevenueViewModel(singletonCImpl.purchaseRepositoryProvider.get());

          case 44: // com.dornedor.app.ui.saved.SavedItemsViewModel 
          return (T) new SavedItemsViewModel(singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.provideFirebaseDbDataSourceProvider.get(), viewModelCImpl.likesRepository(), singletonCImpl.listingRepositoryProvider.get(), singletonCImpl.auctionRepositoryProvider.get());

          case 45: // com.dornedor.app.ui.settings.SettingsViewModel 
          // Receives the raw DataStore rather than DataStorePrefs. Both lead to the same cached
          // DataStore, because DataStorePrefs is built from provideDataStoreProvider.
          return (T) new SettingsViewModel(singletonCImpl.provideDataStoreProvider.get());

          case 46: // com.dornedor.app.ui.logistics.ShipmentTrackingViewModel 
          return (T) new ShipmentTrackingViewModel(viewModelCImpl.logisticsRepository(), viewModelCImpl.savedStateHandle);

          case 47: // com.dornedor.app.ui.storefront.StorefrontSettingsViewModel 
          return (T) new StorefrontSettingsViewModel(singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.storefrontRepository(), singletonCImpl.provideFirebaseStorageDataSourceProvider.get(), singletonCImpl.provideFirebaseDbDataSourceProvider.get());

          case 48: // com.dornedor.app.ui.storefront.StorefrontViewModel 
          // Twelve arguments, five of them new for this instance: StorefrontRepository,
          // FollowRepository, SellerReviewRepository, StorefrontPostRepository and
          // StorefrontActivityRepository. The handle comes first, unlike in most cases.
          return (T) new StorefrontViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.listingRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.storefrontRepository(), singletonCImpl.auctionRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.provideFirebaseDbDataSourceProvider.get(), viewModelCImpl.followRepository(), viewModelCImpl.sellerReviewRepository(), viewModelCImpl.storefrontPostRepository(), viewModelCImpl.storefrontActivityRepository(), singletonCImpl.moderationRepositoryProvider.get());

          case 49: // com.dornedor.app.ui.support.SupportChatViewModel 
          // The Context is the last argument here, not the first as in cases 11, 12 and 38.
          // Argument order must follow the SupportChatViewModel constructor exactly.
          return (T) new SupportChatViewModel(viewModelCImpl.supportChatRepository(), singletonCImpl.supportSnapshotRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.userRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 50: // com.dornedor.app.ui.logistics.TrackTraceViewModel 
          return (T) new TrackTraceViewModel(viewModelCImpl.logisticsRepository(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 51: // com.dornedor.app.ui.i18n.TranslationViewModel 
          // Shares the cached DataStore with TranslationRepository, which receives the same
          // provider's instance in singleton case 25.
          return (T) new TranslationViewModel(singletonCImpl.translationRepositoryProvider.get(), singletonCImpl.provideDataStoreProvider.get());

          case 52: // com.dornedor.app.ui.transporter.TransportRequestDetailViewModel 
          // Eight arguments. This is the only view model that receives
          // TransportConfirmationRepository, so that singleton is created the first time a
          // transport request detail view model is built.
          return (T) new TransportRequestDetailViewModel(singletonCImpl.transportRequestRepositoryProvider.get(), singletonCImpl.transportBidRepositoryProvider.get(), singletonCImpl.transportTripRepositoryProvider.get(), singletonCImpl.transportConfirmationRepositoryProvider.get(), singletonCImpl.purchaseRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), viewModelCImpl.savedStateHandle);

          case 53: // com.dornedor.app.ui.logistics.TransportRequestsViewModel 
          // Uses the same singleton TransportRequestRepository as LoadBoard, RequestTransport and
          // TransportRequestDetail, so all of them act on one repository object.
          return (T) new TransportRequestsViewModel(singletonCImpl.transportRequestRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthDataSourceProvider.get());

          case 54: // com.dornedor.app.ui.admin.UsersViewModel 
          return (T) new UsersViewModel(singletonCImpl.userRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get());

          case 55: // com.dornedor.app.ui.government.ZRADashboardViewModel 
          return (T) new ZRADashboardViewModel();

          // Reached only by an id outside 0 to 55, which none of the initialize methods assigns.
          // The AssertionError carries the bad id as its message.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Retained-scope component, made through SingletonCImpl.retainedComponentBuilder(). It is the
   * parent handed to both ActivityCBuilder and ViewModelCBuilder, so view-model components attach
   * to this scope rather than to an ActivityCImpl.
   */
  private static final class ActivityRetainedCImpl extends DorneDorApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Assigned in initialize and wrapped in DoubleCheck, so within one retained component every
     * read returns the same lifecycle object.
     */
    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      initialize(savedStateHandleHolderParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck caches the first result, so getActivityRetainedLifecycle() keeps returning
      // that one object for the life of this component.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call returns a new builder. Every activity component built from it shares this
      // retained component as its parent.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch scheme as the other switching providers, with a single case for the retained
     * lifecycle.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Delegates creation to the Hilt lifecycle module factory. The DoubleCheck wrapper in
          // initialize ensures this runs once per retained component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Reached only by an id other than 0, which initialize never passes.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service component. It injects TripLocationService fields directly from singleton providers,
   * since services have no view-model path.
   */
  private static final class ServiceCImpl extends DorneDorApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public void injectTripLocationService(TripLocationService tripLocationService) {
      // The public injection hook delegates to the private helper, which sets the fields and
      // returns the same instance.
      injectTripLocationService2(tripLocationService);
    }

    private TripLocationService injectTripLocationService2(TripLocationService instance) {
      // Sets the service's trip repository to the singleton TransportTripRepository, the same
      // object DashboardViewModel and TransportRequestDetailViewModel receive. If no view model
      // has needed it yet, it is created here.
      TripLocationService_MembersInjector.injectTripRepository(instance, singletonCImpl.transportTripRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Application-wide component. Every provider field is wrapped in DoubleCheck, so each binding is
   * created at most once per SingletonCImpl, on its first get(), and that instance is returned
   * afterwards. storefrontRepository() is the one method here that builds a new object on each
   * call.
   */
  private static final class SingletonCImpl extends DorneDorApp_HiltComponents.SingletonC {
    /**
     * Kept so singleton case 10 and the view-model cases that need a Context can obtain the
     * application context through ApplicationContextModule_ProvideContextFactory.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * The provider fields are package-private so that ViewModelCImpl, ServiceCImpl and the
     * switching providers can read them directly. All of them are null until initialize runs in
     * the constructor.
     */
    Provider<FirebaseDatabase> provideFirebaseDatabaseProvider;

    /**
     * The one Firebase database data source, shared by most repositories here and by several view
     * models that take it directly.
     */
    Provider<FirebaseDbDataSource> provideFirebaseDbDataSourceProvider;

    /**
     * Shared FirebaseAuth. It is passed straight into many repositories and into the
     * SupabaseClient, and is wrapped by FirebaseAuthDataSource in case 7.
     */
    Provider<FirebaseAuth> provideFirebaseAuthProvider;

    /**
     * A single application scope shared by nine repositories: User, Purchase, Auction, Listing,
     * Commodity, TransportRequest, TransportBid, BuyerRequest and SupplierResponse.
     */
    Provider<CoroutineScope> provideApplicationScopeProvider;

    Provider<UserRepository> userRepositoryProvider;

    Provider<PurchaseRepository> purchaseRepositoryProvider;

    Provider<AuctionRepository> auctionRepositoryProvider;

    Provider<FirebaseAuthDataSource> provideFirebaseAuthDataSourceProvider;

    Provider<AuthRepository> authRepositoryProvider;

    /**
     * One DataStore for the whole component. DataStorePrefs, CompareRepository and
     * TranslationRepository wrap it, and the Settings and Translation view models receive it
     * directly.
     */
    Provider<DataStore<Preferences>> provideDataStoreProvider;

    Provider<DataStorePrefs> dataStorePrefsProvider;

    Provider<ListingRepository> listingRepositoryProvider;

    Provider<CommodityRepository> commodityRepositoryProvider;

    Provider<FirebaseStorage> provideFirebaseStorageProvider;

    Provider<FirebaseStorageDataSource> provideFirebaseStorageDataSourceProvider;

    Provider<ModerationRepository> moderationRepositoryProvider;

    Provider<CompareRepository> compareRepositoryProvider;

    /**
     * A single Supabase client built from FirebaseAuth. It serves three singleton repositories and
     * four repositories built per view model.
     */
    Provider<SupabaseClient> supabaseClientProvider;

    Provider<CommodityPricesRepository> commodityPricesRepositoryProvider;

    Provider<TransportRequestRepository> transportRequestRepositoryProvider;

    Provider<TransportBidRepository> transportBidRepositoryProvider;

    Provider<TransportTripRepository> transportTripRepositoryProvider;

    Provider<BuyerRequestRepository> buyerRequestRepositoryProvider;

    Provider<SupplierResponseRepository> supplierResponseRepositoryProvider;

    Provider<SupportSnapshotRepository> supportSnapshotRepositoryProvider;

    Provider<TranslationRepository> translationRepositoryProvider;

    Provider<TransportConfirmationRepository> transportConfirmationRepositoryProvider;

    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // initialize must finish before anything calls get(). The switching providers read sibling
      // fields at call time, and a field still null at that point would raise a
      // NullPointerException.
      initialize(applicationContextModuleParam);
    }

    StorefrontRepository storefrontRepository() {
      // Not cached: every call builds a new StorefrontRepository over the shared
      // FirebaseDbDataSource and UserRepository. AuctionRepository and ListingRepository each call
      // it once when first created, and view models call it once per instance, so no two holders
      // share one.
      return new StorefrontRepository(provideFirebaseDbDataSourceProvider.get(), userRepositoryProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // The ids (2, 1, 4, 5, 3, ...) do not follow field order. That is harmless because nothing
      // is built until the first get(). For example, the first auctionRepositoryProvider.get()
      // runs case 0, which needs case 1, which needs case 2; later calls return cached objects
      // without entering the switch.
      this.provideFirebaseDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseDatabase>(singletonCImpl, 2));
      this.provideFirebaseDbDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseDbDataSource>(singletonCImpl, 1));
      this.provideFirebaseAuthProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseAuth>(singletonCImpl, 4));
      this.provideApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 5));
      this.userRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UserRepository>(singletonCImpl, 3));
      this.purchaseRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PurchaseRepository>(singletonCImpl, 6));
      // AuctionRepository needs PurchaseRepository, FirebaseAuth, the scope and a new
      // StorefrontRepository. The order of these assignment lines does not decide construction
      // order; the order of get() calls does.
      this.auctionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AuctionRepository>(singletonCImpl, 0));
      this.provideFirebaseAuthDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseAuthDataSource>(singletonCImpl, 7));
      this.authRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AuthRepository>(singletonCImpl, 8));
      // DataStore gets id 10 and DataStorePrefs id 9. DataStorePrefs asks for the DataStore on
      // first use, so the DataStore is created first, whichever provider is requested first.
      this.provideDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<DataStore<Preferences>>(singletonCImpl, 10));
      this.dataStorePrefsProvider = DoubleCheck.provider(new SwitchingProvider<DataStorePrefs>(singletonCImpl, 9));
      this.listingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ListingRepository>(singletonCImpl, 11));
      this.commodityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CommodityRepository>(singletonCImpl, 12));
      this.provideFirebaseStorageProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseStorage>(singletonCImpl, 14));
      this.provideFirebaseStorageDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseStorageDataSource>(singletonCImpl, 13));
      this.moderationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ModerationRepository>(singletonCImpl, 15));
      this.compareRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CompareRepository>(singletonCImpl, 16));
      // Registered with id 17 and later read by ids 18, 23 and 25, as well as by ViewModelCImpl
      // helper methods. The order of these lines does not affect which object any of them
      // receives.
      this.supabaseClientProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseClient>(singletonCImpl, 17));
      this.commodityPricesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CommodityPricesRepository>(singletonCImpl, 18));
      this.transportRequestRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TransportRequestRepository>(singletonCImpl, 19));
      this.transportBidRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TransportBidRepository>(singletonCImpl, 20));
      this.transportTripRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TransportTripRepository>(singletonCImpl, 21));
      this.buyerRequestRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BuyerRequestRepository>(singletonCImpl, 22));
      this.supplierResponseRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SupplierResponseRepository>(singletonCImpl, 23));
      this.supportSnapshotRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SupportSnapshotRepository>(singletonCImpl, 24));
      this.translationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TranslationRepository>(singletonCImpl, 25));
      // The last singleton id is 26, matching the highest case in the switch below; a new
      // singleton binding would take 27.
      this.transportConfirmationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TransportConfirmationRepository>(singletonCImpl, 26));
    }

    /**
     * MainActivity and DorneDorApp have no injected members, so these bodies stay empty. A new
     * injected field would need a matching assignment here.
     */
    @Override
    public void injectDorneDorApp(DorneDorApp dorneDorApp) {
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // No module contributes a value to this set, so it is returned empty.
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call starts a new retained-scope builder tied to this singleton, so the retained
      // components it produces share all the providers above.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Each service gets its own builder and component, but they all read the same singleton
      // providers.
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * One class standing in for the 27 singleton providers, ids 0 to 26. Each instance is wrapped
     * in DoubleCheck by initialize, so its get() runs at most once per binding.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case pulls its dependencies through other providers, so the first request for one
        // binding can construct a whole chain. For example, SupportSnapshotRepository (case 24)
        // may in turn trigger cases 7, 1, 6, 12, 0 and 3.
        switch (id) {
          case 0: // com.dornedor.app.data.repository.AuctionRepository 
          // Also calls storefrontRepository(), so the StorefrontRepository this AuctionRepository
          // holds is private to it. PurchaseRepository is the shared singleton.
          return (T) new AuctionRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.storefrontRepository(), singletonCImpl.purchaseRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 1: // com.dornedor.app.data.remote.firebase.FirebaseDbDataSource 
          // Built from the cached FirebaseDatabase. Every repository that receives
          // FirebaseDbDataSource shares this one data source and, through it, one database handle.
          return (T) AppModule_ProvideFirebaseDbDataSourceFactory.provideFirebaseDbDataSource(singletonCImpl.provideFirebaseDatabaseProvider.get());

          case 2: // com.google.firebase.database.FirebaseDatabase 
          return (T) AppModule_ProvideFirebaseDatabaseFactory.provideFirebaseDatabase();

          case 3: // com.dornedor.app.data.repository.UserRepository 
          // UserRepository takes the raw database source, FirebaseAuth and the shared scope. It is
          // also a dependency of StorefrontRepository, ListingRepository, ModerationRepository and
          // SupportSnapshotRepository.
          return (T) new UserRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 4: // com.google.firebase.auth.FirebaseAuth 
          // Fetched once and then cached. Cases 3, 6, 7, 11, 15, 17, 20, 22 and 23, plus
          // ChatRepository, CommunityChatRepository and OfferRepository, all receive this same
          // FirebaseAuth instance.
          return (T) AppModule_ProvideFirebaseAuthFactory.provideFirebaseAuth();

          case 5: // kotlinx.coroutines.CoroutineScope 
          // The one CoroutineScope for the component. Because it is cached, all nine repositories
          // that take a scope run their work in the same scope.
          return (T) AppModule_ProvideApplicationScopeFactory.provideApplicationScope();

          case 6: // com.dornedor.app.data.repository.PurchaseRepository 
          return (T) new PurchaseRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 7: // com.dornedor.app.data.remote.firebase.FirebaseAuthDataSource 
          // Wraps the cached FirebaseAuth. Most view models receive this wrapper, while
          // repositories get FirebaseAuth directly.
          return (T) AppModule_ProvideFirebaseAuthDataSourceFactory.provideFirebaseAuthDataSource(singletonCImpl.provideFirebaseAuthProvider.get());

          case 8: // com.dornedor.app.data.repository.AuthRepository 
          // Combines the auth wrapper with the database source. RequestsViewModel and
          // UsersViewModel receive this repository instead of the auth data source.
          return (T) new AuthRepository(singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.provideFirebaseDbDataSourceProvider.get());

          case 9: // com.dornedor.app.data.local.DataStorePrefs 
          // Wraps the cached DataStore from case 10, so preferences written through DataStorePrefs
          // and through the raw DataStore land in one store.
          return (T) new DataStorePrefs(singletonCImpl.provideDataStoreProvider.get());

          case 10: // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> 
          // The Context comes from ApplicationContextModule. The DoubleCheck wrapper on id 10
          // ensures a single DataStore per component.
          return (T) AppModule_ProvideDataStoreFactory.provideDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // com.dornedor.app.data.repository.ListingRepository 
          // Five dependencies, including a StorefrontRepository made just for this
          // ListingRepository and the singleton UserRepository.
          return (T) new ListingRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.storefrontRepository(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 12: // com.dornedor.app.data.repository.CommodityRepository 
          return (T) new CommodityRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 13: // com.dornedor.app.data.remote.firebase.FirebaseStorageDataSource 
          // Wraps the cached FirebaseStorage from case 14. It is passed to the CommodityEditor,
          // CreateAuction, CreateListing, EditListing, Profile and StorefrontSettings view models.
          return (T) AppModule_ProvideFirebaseStorageDataSourceFactory.provideFirebaseStorageDataSource(singletonCImpl.provideFirebaseStorageProvider.get());

          case 14: // com.google.firebase.storage.FirebaseStorage 
          return (T) AppModule_ProvideFirebaseStorageFactory.provideFirebaseStorage();

          case 15: // com.dornedor.app.data.repository.ModerationRepository 
          // Needs UserRepository as well as the database source and auth, so the first request for
          // it also creates UserRepository if it does not exist yet.
          return (T) new ModerationRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.userRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get());

          case 16: // com.dornedor.app.data.repository.CompareRepository 
          // Depends only on the shared DataStore, not on Firebase.
          return (T) new CompareRepository(singletonCImpl.provideDataStoreProvider.get());

          case 17: // com.dornedor.app.data.remote.supabase.SupabaseClient 
          // Built from FirebaseAuth, so creating the Supabase client first ensures case 4 has run.
          return (T) new SupabaseClient(singletonCImpl.provideFirebaseAuthProvider.get());

          case 18: // com.dornedor.app.data.repository.CommodityPricesRepository 
          // Needs only the SupabaseClient. The first DashboardViewModel creation is what normally
          // triggers it.
          return (T) new CommodityPricesRepository(singletonCImpl.supabaseClientProvider.get());

          case 19: // com.dornedor.app.data.repository.TransportRequestRepository 
          return (T) new TransportRequestRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 20: // com.dornedor.app.data.repository.TransportBidRepository 
          // Takes the singleton TransportRequestRepository from case 19, so bids and requests
          // refer to the same request repository object.
          return (T) new TransportBidRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.transportRequestRepositoryProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 21: // com.dornedor.app.data.repository.TransportTripRepository 
          // Needs only the database source. The same instance is injected into TripLocationService
          // by ServiceCImpl.
          return (T) new TransportTripRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get());

          case 22: // com.dornedor.app.data.repository.BuyerRequestRepository 
          return (T) new BuyerRequestRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 23: // com.dornedor.app.data.repository.SupplierResponseRepository 
          // Builds on the singleton BuyerRequestRepository (case 22) and also needs the
          // SupabaseClient, FirebaseAuth and the shared scope.
          return (T) new SupplierResponseRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.buyerRequestRepositoryProvider.get(), singletonCImpl.supabaseClientProvider.get(), singletonCImpl.provideFirebaseAuthProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 24: // com.dornedor.app.data.repository.SupportSnapshotRepository 
          // The singleton with the most dependencies, six in all. It reuses the same
          // PurchaseRepository, CommodityRepository, AuctionRepository and UserRepository that the
          // view models get.
          return (T) new SupportSnapshotRepository(singletonCImpl.provideFirebaseAuthDataSourceProvider.get(), singletonCImpl.provideFirebaseDbDataSourceProvider.get(), singletonCImpl.purchaseRepositoryProvider.get(), singletonCImpl.commodityRepositoryProvider.get(), singletonCImpl.auctionRepositoryProvider.get(), singletonCImpl.userRepositoryProvider.get());

          case 25: // com.dornedor.app.data.repository.TranslationRepository 
          // Combines the SupabaseClient with the shared DataStore. TranslationViewModel receives
          // this repository and the same DataStore.
          return (T) new TranslationRepository(singletonCImpl.supabaseClientProvider.get(), singletonCImpl.provideDataStoreProvider.get());

          case 26: // com.dornedor.app.data.repository.TransportConfirmationRepository 
          // Needs only the database source. The TransportRequestDetailViewModel case is its only
          // consumer.
          return (T) new TransportConfirmationRepository(singletonCImpl.provideFirebaseDbDataSourceProvider.get());

          // Reached only by an id outside 0 to 26, which initialize never assigns. The
          // AssertionError message is the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
