/*
 * Implements AuctionDao on a RoomDatabase by preparing SQLite statements directly and mapping each
 * row of the auctions table to and from AuctionEntity field by field. Writes go through one insert
 * adapter whose bind order must match its column list. Both readers look columns up by name and
 * rebuild entities in constructor order. The images list is the only field routed through
 * Converters: it is turned into one text value on insert and parsed back on read. Each method
 * prepares its own statement inside a Room connection block and closes it in finally. getAll
 * returns a Flow that Room re-runs when the auctions table changes, while the suspend methods run
 * once per call.
 */
package com.dornedor.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Bridges AuctionDao to the database and holds no mutable state beyond the database handle, one
 * Converters instance and the insert adapter, all set once at construction.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "RemoveRedundantQualifierName")
public class AuctionDao_Impl(
  __db: RoomDatabase,
) : AuctionDao {
  /**
   * Database handle that every method passes to Room's connection helpers; it is assigned in init
   * because the constructor parameter has the same name.
   */
  private val __db: RoomDatabase

  /**
   * Converters instance shared by the insert binder and both readers for the images column.
   */
  private val __converters: Converters = Converters()

  private val __insertAdapterOfAuctionEntity: EntityInsertAdapter<AuctionEntity>

  /**
   * Builds the insert adapter once, so each insertAll call reuses the same SQL and binding logic.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfAuctionEntity = object : EntityInsertAdapter<AuctionEntity>() {
      // INSERT OR REPLACE realises OnConflictStrategy.REPLACE: a row that collides on a unique or
      // primary key is deleted and the new one is written in its place. The 19 columns listed here
      // fix the placeholder positions used by bind.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `auctions` (`id`,`title`,`description`,`startingPrice`,`currentBid`,`currency`,`images`,`sellerId`,`sellerName`,`category`,`status`,`startTime`,`endTime`,`bidCount`,`highestBidderId`,`highestBidderName`,`commodityId`,`minimumBidIncrement`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds placeholders 1 to 19 in exactly the column order of createQuery; adding or
      // reordering a column means editing both together, or values land in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: AuctionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindDouble(4, entity.startingPrice)
        statement.bindDouble(5, entity.currentBid)
        statement.bindText(6, entity.currency)
        // The list becomes a single text value so it fits one column; getAll and getById reverse
        // it with fromStringList.
        val _tmp: String = __converters.toStringList(entity.images)
        statement.bindText(7, _tmp)
        statement.bindText(8, entity.sellerId)
        statement.bindText(9, entity.sellerName)
        statement.bindText(10, entity.category)
        statement.bindText(11, entity.status)
        statement.bindText(12, entity.startTime)
        statement.bindText(13, entity.endTime)
        // SQLite integers are 64-bit, so the Int is widened here and narrowed with toInt when
        // read.
        statement.bindLong(14, entity.bidCount.toLong())
        // Only highestBidderId, highestBidderName and commodityId are nullable; each one is
        // checked and bound as SQL NULL rather than text when absent.
        val _tmpHighestBidderId: String? = entity.highestBidderId
        if (_tmpHighestBidderId == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpHighestBidderId)
        }
        val _tmpHighestBidderName: String? = entity.highestBidderName
        if (_tmpHighestBidderName == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpHighestBidderName)
        }
        val _tmpCommodityId: String? = entity.commodityId
        if (_tmpCommodityId == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpCommodityId)
        }
        statement.bindDouble(18, entity.minimumBidIncrement)
        statement.bindText(19, entity.createdAt)
      }
    }
  }

  /**
   * Runs as a writable transaction (read-only false, in-transaction true), so a list of ten
   * entities is either written completely or, if any insert throws, not at all; an empty list
   * writes nothing.
   */
  public override suspend fun insertAll(auctions: List<AuctionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAuctionEntity.insert(_connection, auctions)
  }

  /**
   * Emits the full table as a list, latest endTime first by text comparison. It emits again
   * whenever Room sees the auctions table invalidated, for example after insertAll or deleteAll.
   */
  public override fun getAll(): Flow<List<AuctionEntity>> {
    val _sql: String = "SELECT * FROM auctions ORDER BY endTime DESC"
    // The array names the tables this query observes; false means the read runs without a
    // transaction.
    return createFlow(__db, false, arrayOf("auctions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name, so the column order of SELECT * does not matter; a missing
        // column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfStartingPrice: Int = getColumnIndexOrThrow(_stmt, "startingPrice")
        val _columnIndexOfCurrentBid: Int = getColumnIndexOrThrow(_stmt, "currentBid")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfSellerId: Int = getColumnIndexOrThrow(_stmt, "sellerId")
        val _columnIndexOfSellerName: Int = getColumnIndexOrThrow(_stmt, "sellerName")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfBidCount: Int = getColumnIndexOrThrow(_stmt, "bidCount")
        val _columnIndexOfHighestBidderId: Int = getColumnIndexOrThrow(_stmt, "highestBidderId")
        val _columnIndexOfHighestBidderName: Int = getColumnIndexOrThrow(_stmt, "highestBidderName")
        val _columnIndexOfCommodityId: Int = getColumnIndexOrThrow(_stmt, "commodityId")
        val _columnIndexOfMinimumBidIncrement: Int = getColumnIndexOrThrow(_stmt, "minimumBidIncrement")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // Stays empty when the table has no rows, so the flow then emits an empty list rather than
        // null.
        val _result: MutableList<AuctionEntity> = mutableListOf()
        // Each step call advances one row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: AuctionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpStartingPrice: Double
          _tmpStartingPrice = _stmt.getDouble(_columnIndexOfStartingPrice)
          val _tmpCurrentBid: Double
          _tmpCurrentBid = _stmt.getDouble(_columnIndexOfCurrentBid)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfImages)
          val _tmpImages: List<String>
          // Reverses the text encoding that toStringList produces in the insert binder.
          _tmpImages = __converters.fromStringList(_tmp)
          val _tmpSellerId: String
          _tmpSellerId = _stmt.getText(_columnIndexOfSellerId)
          val _tmpSellerName: String
          _tmpSellerName = _stmt.getText(_columnIndexOfSellerName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartTime: String
          _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
          val _tmpEndTime: String
          _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
          val _tmpBidCount: Int
          _tmpBidCount = _stmt.getLong(_columnIndexOfBidCount).toInt()
          // Nullable columns are checked with isNull first, so a SQL NULL becomes Kotlin null
          // instead of being read as text.
          val _tmpHighestBidderId: String?
          if (_stmt.isNull(_columnIndexOfHighestBidderId)) {
            _tmpHighestBidderId = null
          } else {
            _tmpHighestBidderId = _stmt.getText(_columnIndexOfHighestBidderId)
          }
          val _tmpHighestBidderName: String?
          if (_stmt.isNull(_columnIndexOfHighestBidderName)) {
            _tmpHighestBidderName = null
          } else {
            _tmpHighestBidderName = _stmt.getText(_columnIndexOfHighestBidderName)
          }
          val _tmpCommodityId: String?
          if (_stmt.isNull(_columnIndexOfCommodityId)) {
            _tmpCommodityId = null
          } else {
            _tmpCommodityId = _stmt.getText(_columnIndexOfCommodityId)
          }
          val _tmpMinimumBidIncrement: Double
          _tmpMinimumBidIncrement = _stmt.getDouble(_columnIndexOfMinimumBidIncrement)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          // Arguments are positional, so they must follow AuctionEntity's constructor order; a
          // field added to the entity needs its read added here and in getById.
          _item = AuctionEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpStartingPrice,_tmpCurrentBid,_tmpCurrency,_tmpImages,_tmpSellerId,_tmpSellerName,_tmpCategory,_tmpStatus,_tmpStartTime,_tmpEndTime,_tmpBidCount,_tmpHighestBidderId,_tmpHighestBidderName,_tmpCommodityId,_tmpMinimumBidIncrement,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the first row whose id equals the argument, or null when none matches; with LIMIT 1
   * and a single step, at most one row is ever read.
   */
  public override suspend fun getById(id: String): AuctionEntity? {
    val _sql: String = "SELECT * FROM auctions WHERE id = ? LIMIT 1"
    // Read-only and outside a transaction, since it only queries one row.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binds the id to the single placeholder, which SQLite numbers from 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfStartingPrice: Int = getColumnIndexOrThrow(_stmt, "startingPrice")
        val _columnIndexOfCurrentBid: Int = getColumnIndexOrThrow(_stmt, "currentBid")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfSellerId: Int = getColumnIndexOrThrow(_stmt, "sellerId")
        val _columnIndexOfSellerName: Int = getColumnIndexOrThrow(_stmt, "sellerName")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfBidCount: Int = getColumnIndexOrThrow(_stmt, "bidCount")
        val _columnIndexOfHighestBidderId: Int = getColumnIndexOrThrow(_stmt, "highestBidderId")
        val _columnIndexOfHighestBidderName: Int = getColumnIndexOrThrow(_stmt, "highestBidderName")
        val _columnIndexOfCommodityId: Int = getColumnIndexOrThrow(_stmt, "commodityId")
        val _columnIndexOfMinimumBidIncrement: Int = getColumnIndexOrThrow(_stmt, "minimumBidIncrement")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: AuctionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpStartingPrice: Double
          _tmpStartingPrice = _stmt.getDouble(_columnIndexOfStartingPrice)
          val _tmpCurrentBid: Double
          _tmpCurrentBid = _stmt.getDouble(_columnIndexOfCurrentBid)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfImages)
          val _tmpImages: List<String>
          _tmpImages = __converters.fromStringList(_tmp)
          val _tmpSellerId: String
          _tmpSellerId = _stmt.getText(_columnIndexOfSellerId)
          val _tmpSellerName: String
          _tmpSellerName = _stmt.getText(_columnIndexOfSellerName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartTime: String
          _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
          val _tmpEndTime: String
          _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
          val _tmpBidCount: Int
          _tmpBidCount = _stmt.getLong(_columnIndexOfBidCount).toInt()
          val _tmpHighestBidderId: String?
          if (_stmt.isNull(_columnIndexOfHighestBidderId)) {
            _tmpHighestBidderId = null
          } else {
            _tmpHighestBidderId = _stmt.getText(_columnIndexOfHighestBidderId)
          }
          val _tmpHighestBidderName: String?
          if (_stmt.isNull(_columnIndexOfHighestBidderName)) {
            _tmpHighestBidderName = null
          } else {
            _tmpHighestBidderName = _stmt.getText(_columnIndexOfHighestBidderName)
          }
          val _tmpCommodityId: String?
          if (_stmt.isNull(_columnIndexOfCommodityId)) {
            _tmpCommodityId = null
          } else {
            _tmpCommodityId = _stmt.getText(_columnIndexOfCommodityId)
          }
          val _tmpMinimumBidIncrement: Double
          _tmpMinimumBidIncrement = _stmt.getDouble(_columnIndexOfMinimumBidIncrement)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _result = AuctionEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpStartingPrice,_tmpCurrentBid,_tmpCurrency,_tmpImages,_tmpSellerId,_tmpSellerName,_tmpCategory,_tmpStatus,_tmpStartTime,_tmpEndTime,_tmpBidCount,_tmpHighestBidderId,_tmpHighestBidderName,_tmpCommodityId,_tmpMinimumBidIncrement,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one statement; observers of getAll then receive an empty list.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM auctions"
    // Writable and transactional like insertAll, so the delete is atomic.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE; it yields no rows, so its return value is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Reports no converter classes for the database to supply, because this class constructs
     * Converters itself.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
