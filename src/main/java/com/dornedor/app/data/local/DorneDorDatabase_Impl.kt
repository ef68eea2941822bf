/*
 * Backs DorneDorDatabase with three SQLite tables (listings, purchases and auctions), each keyed
 * by a TEXT id, with no foreign keys or indices. The open delegate built here creates the tables
 * and stamps the schema hash on a fresh file, drops them when asked, and on each open compares the
 * live schema column by column with the expected layout. The invalidation tracker and
 * clearAllTables name the same three tables. A table added to the schema must therefore appear in
 * createAllTables, dropAllTables, onValidateSchema, the tracker and clearAllTables alike. The DAO
 * accessors hand out one lazily built implementation per DAO, each holding this database.
 */
package com.dornedor.app.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

class DorneDorDatabase_Impl : DorneDorDatabase() {
  /**
   * Each DAO is built on first request rather than at construction and kept for the life of this
   * database; with Kotlin's default lazy mode, concurrent first calls still end with a single
   * instance. The DAO receives this database to run its queries.
   */
  private val listingDaoLazy: Lazy<ListingDao> = lazy {
    ListingDao_Impl(this)
  }

  /**
   * Same single cached instance pattern as listingDaoLazy, for purchases.
   */
  private val purchaseDaoLazy: Lazy<PurchaseDao> = lazy {
    PurchaseDao_Impl(this)
  }

  /**
   * Same single cached instance pattern as listingDaoLazy, for auctions.
   */
  private val auctionDaoLazy: Lazy<AuctionDao> = lazy {
    AuctionDao_Impl(this)
  }

  /**
   * Room asks for this delegate when opening the database and compares version 1 with the version
   * stored in the file to decide whether to create, migrate or simply open.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash literal is the same one createAllTables writes into room_master_table; if a
    // file's stored hash differs from it, Room treats that file as holding a different schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "e07cba2a1eef4634e0aa438fc7b210df", "3236398c56b3a1a82c2946a49fbf8051") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every listings column except commodityId is NOT NULL. The nullability declared here must
        // match the notNull flags in onValidateSchema, or a freshly created database would fail
        // its own validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `listings` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `price` REAL NOT NULL, `currency` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `unit` TEXT NOT NULL, `category` TEXT NOT NULL, `subcategory` TEXT NOT NULL, `images` TEXT NOT NULL, `sellerId` TEXT NOT NULL, `sellerName` TEXT NOT NULL, `sellerCompany` TEXT NOT NULL, `location` TEXT NOT NULL, `status` TEXT NOT NULL, `condition` TEXT NOT NULL, `createdAt` TEXT NOT NULL, `updatedAt` TEXT NOT NULL, `commodityId` TEXT, `minimumOrder` INTEGER NOT NULL, `shippingWeight` REAL NOT NULL, `shippingDimensions` TEXT NOT NULL, `shippingFrom` TEXT NOT NULL, `shippingMethods` TEXT NOT NULL, `estimatedDelivery` TEXT NOT NULL, `views` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // paymentPhone, deliveryMethod, trackingNumber and all six address columns are nullable,
        // so a purchase row can be stored with no shipping address at all.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `purchases` (`id` TEXT NOT NULL, `listingId` TEXT NOT NULL, `listingTitle` TEXT NOT NULL, `buyerId` TEXT NOT NULL, `buyerName` TEXT NOT NULL, `sellerId` TEXT NOT NULL, `sellerName` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `totalAmount` REAL NOT NULL, `currency` TEXT NOT NULL, `status` TEXT NOT NULL, `paymentMethod` TEXT NOT NULL, `paymentPhone` TEXT, `createdAt` TEXT NOT NULL, `updatedAt` TEXT NOT NULL, `deliveryMethod` TEXT, `trackingNumber` TEXT, `addressStreet` TEXT, `addressCity` TEXT, `addressState` TEXT, `addressZipCode` TEXT, `addressCountry` TEXT, `addressPhone` TEXT, PRIMARY KEY(`id`))")
        // highestBidderId, highestBidderName and commodityId are nullable, which lets an auction
        // with bidCount 0 be stored with no highest bidder.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `auctions` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `startingPrice` REAL NOT NULL, `currentBid` REAL NOT NULL, `currency` TEXT NOT NULL, `images` TEXT NOT NULL, `sellerId` TEXT NOT NULL, `sellerName` TEXT NOT NULL, `category` TEXT NOT NULL, `status` TEXT NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `bidCount` INTEGER NOT NULL, `highestBidderId` TEXT, `highestBidderName` TEXT, `commodityId` TEXT, `minimumBidIncrement` REAL NOT NULL, `createdAt` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // room_master_table is created in the same step as the data tables, so a new file carries
        // its schema hash from the start.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e07cba2a1eef4634e0aa438fc7b210df')")
      }

      // Only the three data tables are dropped; room_master_table stays, and the next
      // createAllTables overwrites its row through INSERT OR REPLACE.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `listings`")
        connection.execSQL("DROP TABLE IF EXISTS `purchases`")
        connection.execSQL("DROP TABLE IF EXISTS `auctions`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Attaches the invalidation tracker to this connection on every open, so writes to the
        // tracked tables can reach observers of DAO queries.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before migrations so FTS sync triggers are removed while tables are altered; none
        // of the three tables here is an FTS table.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables in the order listings, purchases, auctions and returns at the first
      // mismatch, so once an earlier table fails, later ones are not examined. Each expected
      // TableInfo built from the maps below is compared with what TableInfo.read finds in the
      // file.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsListings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments give the name, declared type, NOT NULL flag and primary-key position. id
        // has position 1 because it is the sole key column; every other column uses 0.
        _columnsListings.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsListings.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsListings.put("description", TableInfo.Column("description", "TEXT", true, 0, null, 1))
        _columnsListings.put("price", TableInfo.Column("price", "REAL", true, 0, null, 1))
        _columnsListings.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, 1))
        _columnsListings.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null, 1))
        _columnsListings.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null, 1))
        _columnsListings.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsListings.put("subcategory", TableInfo.Column("subcategory", "TEXT", true, 0, null, 1))
        _columnsListings.put("images", TableInfo.Column("images", "TEXT", true, 0, null, 1))
        _columnsListings.put("sellerId", TableInfo.Column("sellerId", "TEXT", true, 0, null, 1))
        _columnsListings.put("sellerName", TableInfo.Column("sellerName", "TEXT", true, 0, null, 1))
        _columnsListings.put("sellerCompany", TableInfo.Column("sellerCompany", "TEXT", true, 0, null, 1))
        _columnsListings.put("location", TableInfo.Column("location", "TEXT", true, 0, null, 1))
        _columnsListings.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsListings.put("condition", TableInfo.Column("condition", "TEXT", true, 0, null, 1))
        _columnsListings.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, 1))
        _columnsListings.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", true, 0, null, 1))
        // commodityId is the only listings column with notNull false, matching its CREATE TABLE
        // definition, which lacks NOT NULL.
        _columnsListings.put("commodityId", TableInfo.Column("commodityId", "TEXT", false, 0, null, 1))
        _columnsListings.put("minimumOrder", TableInfo.Column("minimumOrder", "INTEGER", true, 0, null, 1))
        _columnsListings.put("shippingWeight", TableInfo.Column("shippingWeight", "REAL", true, 0, null, 1))
        _columnsListings.put("shippingDimensions", TableInfo.Column("shippingDimensions", "TEXT", true, 0, null, 1))
        _columnsListings.put("shippingFrom", TableInfo.Column("shippingFrom", "TEXT", true, 0, null, 1))
        _columnsListings.put("shippingMethods", TableInfo.Column("shippingMethods", "TEXT", true, 0, null, 1))
        _columnsListings.put("estimatedDelivery", TableInfo.Column("estimatedDelivery", "TEXT", true, 0, null, 1))
        _columnsListings.put("views", TableInfo.Column("views", "INTEGER", true, 0, null, 1))
        // The sets are empty because the schema declares no foreign keys or indices; an index
        // added to the table outside this schema would make the comparison fail.
        val _foreignKeysListings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesListings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoListings: TableInfo = TableInfo("listings", _columnsListings, _foreignKeysListings, _indicesListings)
        val _existingListings: TableInfo = TableInfo.read(connection, "listings")
        // Example: a file whose listings table lacks the views column reads back 25 columns
        // against 26 expected. equals is then false, and the result carries the Expected and Found
        // layouts for the error message.
        if (!_infoListings.equals(_existingListings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |listings(com.dornedor.app.data.local.ListingEntity).
              | Expected:
              |""".trimMargin() + _infoListings + """
              |
              | Found:
              |""".trimMargin() + _existingListings)
        }
        // Purchases are checked with the same pattern; this point is reached only if listings
        // matched.
        val _columnsPurchases: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPurchases.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsPurchases.put("listingId", TableInfo.Column("listingId", "TEXT", true, 0, null, 1))
        _columnsPurchases.put("listingTitle", TableInfo.Column("listingTitle", "TEXT", true, 0, null, 1))
        _columnsPurchases.put("buyerId", TableInfo.Column("buyerId", "TEXT", true, 0, null, 1))
        _columnsPurchases.put("buyerName", TableInfo.Column("buyerName", "TEXT", true, 0, null, 1))
        _columnsPurchases.put("sellerId", TableInfo.Column("sellerId", "TEXT", true, 0, null, 1))
        _columnsPurchases.put("sellerName", TableInfo.Column("sellerName", "TEXT", true, 0, null, 1))
        _columnsPurchases.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null, 1))
        _columnsPurchases.put("totalAmount", TableInfo.Column("totalAmount", "REAL", true, 0, null, 1))
        _columnsPurchases.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, 1))
        _columnsPurchases.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsPurchases.put("paymentMethod", TableInfo.Column("paymentMethod", "TEXT", true, 0, null, 1))
        // paymentPhone is nullable, as are deliveryMethod, trackingNumber and every address column
        // below; createdAt and updatedAt between them stay NOT NULL.
        _columnsPurchases.put("paymentPhone", TableInfo.Column("paymentPhone", "TEXT", false, 0, null, 1))
        _columnsPurchases.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, 1))
        _columnsPurchases.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", true, 0, null, 1))
        _columnsPurchases.put("deliveryMethod", TableInfo.Column("deliveryMethod", "TEXT", false, 0, null, 1))
        _columnsPurchases.put("trackingNumber", TableInfo.Column("trackingNumber", "TEXT", false, 0, null, 1))
        _columnsPurchases.put("addressStreet", TableInfo.Column("addressStreet", "TEXT", false, 0, null, 1))
        _columnsPurchases.put("addressCity", TableInfo.Column("addressCity", "TEXT", false, 0, null, 1))
        _columnsPurchases.put("addressState", TableInfo.Column("addressState", "TEXT", false, 0, null, 1))
        _columnsPurchases.put("addressZipCode", TableInfo.Column("addressZipCode", "TEXT", false, 0, null, 1))
        _columnsPurchases.put("addressCountry", TableInfo.Column("addressCountry", "TEXT", false, 0, null, 1))
        _columnsPurchases.put("addressPhone", TableInfo.Column("addressPhone", "TEXT", false, 0, null, 1))
        val _foreignKeysPurchases: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPurchases: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPurchases: TableInfo = TableInfo("purchases", _columnsPurchases, _foreignKeysPurchases, _indicesPurchases)
        val _existingPurchases: TableInfo = TableInfo.read(connection, "purchases")
        if (!_infoPurchases.equals(_existingPurchases)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |purchases(com.dornedor.app.data.local.PurchaseEntity).
              | Expected:
              |""".trimMargin() + _infoPurchases + """
              |
              | Found:
              |""".trimMargin() + _existingPurchases)
        }
        // Auctions are checked last, only after both listings and purchases matched.
        val _columnsAuctions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAuctions.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsAuctions.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsAuctions.put("description", TableInfo.Column("description", "TEXT", true, 0, null, 1))
        _columnsAuctions.put("startingPrice", TableInfo.Column("startingPrice", "REAL", true, 0, null, 1))
        _columnsAuctions.put("currentBid", TableInfo.Column("currentBid", "REAL", true, 0, null, 1))
        _columnsAuctions.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, 1))
        _columnsAuctions.put("images", TableInfo.Column("images", "TEXT", true, 0, null, 1))
        _columnsAuctions.put("sellerId", TableInfo.Column("sellerId", "TEXT", true, 0, null, 1))
        _columnsAuctions.put("sellerName", TableInfo.Column("sellerName", "TEXT", true, 0, null, 1))
        _columnsAuctions.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsAuctions.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsAuctions.put("startTime", TableInfo.Column("startTime", "TEXT", true, 0, null, 1))
        _columnsAuctions.put("endTime", TableInfo.Column("endTime", "TEXT", true, 0, null, 1))
        _columnsAuctions.put("bidCount", TableInfo.Column("bidCount", "INTEGER", true, 0, null, 1))
        // The two bidder columns and commodityId are the only nullable columns in auctions,
        // mirroring the CREATE TABLE statement.
        _columnsAuctions.put("highestBidderId", TableInfo.Column("highestBidderId", "TEXT", false, 0, null, 1))
        _columnsAuctions.put("highestBidderName", TableInfo.Column("highestBidderName", "TEXT", false, 0, null, 1))
        _columnsAuctions.put("commodityId", TableInfo.Column("commodityId", "TEXT", false, 0, null, 1))
        _columnsAuctions.put("minimumBidIncrement", TableInfo.Column("minimumBidIncrement", "REAL", true, 0, null, 1))
        _columnsAuctions.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, 1))
        val _foreignKeysAuctions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAuctions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAuctions: TableInfo = TableInfo("auctions", _columnsAuctions, _foreignKeysAuctions, _indicesAuctions)
        val _existingAuctions: TableInfo = TableInfo.read(connection, "auctions")
        if (!_infoAuctions.equals(_existingAuctions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |auctions(com.dornedor.app.data.local.AuctionEntity).
              | Expected:
              |""".trimMargin() + _infoAuctions + """
              |
              | Found:
              |""".trimMargin() + _existingAuctions)
        }
        // A true result with no message lets Room finish opening the database.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow-table and view maps are empty because no FTS tables or views are declared, so the
   * tracker watches exactly the three named data tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this,
        _shadowTablesMap, _viewTables, "listings", "purchases", "auctions")
  }

  public override fun clearAllTables() {
    // Empties the three tables by name. false is passed for the foreign-key flag, which fits the
    // empty foreign-key sets expected during validation.
    super.performClear(false, "listings", "purchases", "auctions")
  }

  /**
   * Maps each DAO type to the converter classes its implementation reports needing, so Room can
   * match the DAOs with the type converters they require.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ListingDao::class, ListingDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PurchaseDao::class, PurchaseDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AuctionDao::class, AuctionDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration spec classes exist, so an empty set is returned.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // The empty list means this class supplies Room with no automatic migrations.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the single cached ListingDao; the first call constructs it.
   */
  public override fun listingDao(): ListingDao = listingDaoLazy.value

  /**
   * Returns the single cached PurchaseDao, built on first call.
   */
  public override fun purchaseDao(): PurchaseDao = purchaseDaoLazy.value

  /**
   * Returns the single cached AuctionDao, built on first call.
   */
  public override fun auctionDao(): AuctionDao = auctionDaoLazy.value
}
