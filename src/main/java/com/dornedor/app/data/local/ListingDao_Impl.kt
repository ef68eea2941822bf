/*
 * Implements ListingDao on a Room database by mapping ListingEntity objects to and from the 26
 * columns of the `listings` table. All writes go through one insert adapter, built in init, which
 * binds each entity field to a numbered placeholder and turns the two string lists into text with
 * Converters. Reads prepare a SELECT, look up each column index by name, and rebuild entities one
 * field at a time. getAll returns a Flow that Room re-runs when the listings table changes, while
 * insertAll, getById and deleteAll each run once as suspend calls through performSuspending. The
 * converter instance and the insert adapter are created once per DAO and shared by every call.
 */
package com.dornedor.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
class ListingDao_Impl(
  __db: RoomDatabase,
) : ListingDao {
  /**
   * Every method opens its connection on this database; init sets it from the constructor
   * parameter of the same name before the insert adapter is built.
   */
  private val __db: RoomDatabase

  /**
   * This one instance both encodes lists when binding (toStringList) and decodes them when reading
   * (fromStringList), so stored text always round-trips through the same pair of functions.
   */
  private val __converters: Converters = Converters()

  /**
   * Created once in init and reused for every insertAll call, so its SQL text and bind logic are
   * fixed for the life of the DAO.
   */
  private val __insertAdapterOfListingEntity: EntityInsertAdapter<ListingEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfListingEntity = object : EntityInsertAdapter<ListingEntity>() {
      // If a row breaks a primary-key or uniqueness constraint, OR REPLACE makes SQLite delete the
      // old row and insert the new one instead of failing. Placeholders are positional, so the
      // column order here decides which bind index feeds which column: 26 columns and 26 question
      // marks.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `listings` (`id`,`title`,`description`,`price`,`currency`,`quantity`,`unit`,`category`,`subcategory`,`images`,`sellerId`,`sellerName`,`sellerCompany`,`location`,`status`,`condition`,`createdAt`,`updatedAt`,`commodityId`,`minimumOrder`,`shippingWeight`,`shippingDimensions`,`shippingFrom`,`shippingMethods`,`estimatedDelivery`,`views`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind indices start at 1 and must follow the column list above, e.g. price is the fourth
      // column, so it is bound at index 4.
      protected override fun bind(statement: SQLiteStatement, entity: ListingEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindDouble(4, entity.price)
        statement.bindText(5, entity.currency)
        // Int fields are widened to Long for SQLite integer binding, and the read paths narrow
        // them back with toInt.
        statement.bindLong(6, entity.quantity.toLong())
        statement.bindText(7, entity.unit)
        statement.bindText(8, entity.category)
        statement.bindText(9, entity.subcategory)
        // The image list is stored as a single text value, and getAll and getById turn it back
        // into a list with fromStringList.
        val _tmp: String = __converters.toStringList(entity.images)
        statement.bindText(10, _tmp)
        statement.bindText(11, entity.sellerId)
        statement.bindText(12, entity.sellerName)
        statement.bindText(13, entity.sellerCompany)
        statement.bindText(14, entity.location)
        statement.bindText(15, entity.status)
        statement.bindText(16, entity.condition)
        statement.bindText(17, entity.createdAt)
        statement.bindText(18, entity.updatedAt)
        // commodityId is the only column this code treats as nullable, so a null field is written
        // as SQL NULL with bindNull rather than passed to bindText.
        val _tmpCommodityId: String? = entity.commodityId
        if (_tmpCommodityId == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpCommodityId)
        }
        statement.bindLong(20, entity.minimumOrder.toLong())
        statement.bindDouble(21, entity.shippingWeight)
        statement.bindText(22, entity.shippingDimensions)
        statement.bindText(23, entity.shippingFrom)
        // Shipping methods use the same list-to-text conversion as images, bound at index 24.
        val _tmp_1: String = __converters.toStringList(entity.shippingMethods)
        statement.bindText(24, _tmp_1)
        statement.bindText(25, entity.estimatedDelivery)
        statement.bindLong(26, entity.views.toLong())
      }
    }
  }

  /**
   * The flags mark this as a write that runs inside a transaction, so the whole list is inserted
   * as one unit. An empty list inserts nothing.
   */
  public override suspend fun insertAll(listings: List<ListingEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfListingEntity.insert(_connection, listings)
  }

  /**
   * updatedAt is stored as text, so DESC compares strings character by character: "9" sorts above
   * "10". Rows come out newest-first only if the stored format sorts lexically in time order.
   */
  public override fun getAll(): Flow<List<ListingEntity>> {
    val _sql: String = "SELECT * FROM listings ORDER BY updatedAt DESC"
    // Registering "listings" makes the flow re-run this block and emit a fresh, complete list
    // after any change to that table. The block holds no state between runs.
    return createFlow(__db, false, arrayOf("listings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a column lookup, a getter or a converter
      // throws.
      try {
        // Indices are resolved by name once per query instead of once per row.
        // getColumnIndexOrThrow fails fast if the result set lacks a column the entity expects.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategory")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfSellerId: Int = getColumnIndexOrThrow(_stmt, "sellerId")
        val _columnIndexOfSellerName: Int = getColumnIndexOrThrow(_stmt, "sellerName")
        val _columnIndexOfSellerCompany: Int = getColumnIndexOrThrow(_stmt, "sellerCompany")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfCommodityId: Int = getColumnIndexOrThrow(_stmt, "commodityId")
        val _columnIndexOfMinimumOrder: Int = getColumnIndexOrThrow(_stmt, "minimumOrder")
        val _columnIndexOfShippingWeight: Int = getColumnIndexOrThrow(_stmt, "shippingWeight")
        val _columnIndexOfShippingDimensions: Int = getColumnIndexOrThrow(_stmt, "shippingDimensions")
        val _columnIndexOfShippingFrom: Int = getColumnIndexOrThrow(_stmt, "shippingFrom")
        val _columnIndexOfShippingMethods: Int = getColumnIndexOrThrow(_stmt, "shippingMethods")
        val _columnIndexOfEstimatedDelivery: Int = getColumnIndexOrThrow(_stmt, "estimatedDelivery")
        val _columnIndexOfViews: Int = getColumnIndexOrThrow(_stmt, "views")
        // An empty table gives an empty list, never null.
        val _result: MutableList<ListingEntity> = mutableListOf()
        // Each step moves to the next row and returns false once every row has been read.
        while (_stmt.step()) {
          val _item: ListingEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpQuantity: Int
          // toInt keeps only the low 32 bits, so a stored 2147483648 would come back as
          // -2147483648.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSubcategory: String
          _tmpSubcategory = _stmt.getText(_columnIndexOfSubcategory)
          val _tmpImages: List<String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfImages)
          _tmpImages = __converters.fromStringList(_tmp)
          val _tmpSellerId: String
          _tmpSellerId = _stmt.getText(_columnIndexOfSellerId)
          val _tmpSellerName: String
          _tmpSellerName = _stmt.getText(_columnIndexOfSellerName)
          val _tmpSellerCompany: String
          _tmpSellerCompany = _stmt.getText(_columnIndexOfSellerCompany)
          val _tmpLocation: String
          _tmpLocation = _stmt.getText(_columnIndexOfLocation)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCondition: String
          _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          // The column is checked with isNull before getText, so SQL NULL becomes Kotlin null
          // instead of being read as text.
          val _tmpCommodityId: String?
          if (_stmt.isNull(_columnIndexOfCommodityId)) {
            _tmpCommodityId = null
          } else {
            _tmpCommodityId = _stmt.getText(_columnIndexOfCommodityId)
          }
          val _tmpMinimumOrder: Int
          _tmpMinimumOrder = _stmt.getLong(_columnIndexOfMinimumOrder).toInt()
          val _tmpShippingWeight: Double
          _tmpShippingWeight = _stmt.getDouble(_columnIndexOfShippingWeight)
          val _tmpShippingDimensions: String
          _tmpShippingDimensions = _stmt.getText(_columnIndexOfShippingDimensions)
          val _tmpShippingFrom: String
          _tmpShippingFrom = _stmt.getText(_columnIndexOfShippingFrom)
          val _tmpShippingMethods: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfShippingMethods)
          _tmpShippingMethods = __converters.fromStringList(_tmp_1)
          val _tmpEstimatedDelivery: String
          _tmpEstimatedDelivery = _stmt.getText(_columnIndexOfEstimatedDelivery)
          val _tmpViews: Int
          _tmpViews = _stmt.getLong(_columnIndexOfViews).toInt()
          // Arguments are passed by position in the same order as the reads above, so adding or
          // reordering a column means editing the bind, both read paths and this call together.
          _item = ListingEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpPrice,_tmpCurrency,_tmpQuantity,_tmpUnit,_tmpCategory,_tmpSubcategory,_tmpImages,_tmpSellerId,_tmpSellerName,_tmpSellerCompany,_tmpLocation,_tmpStatus,_tmpCondition,_tmpCreatedAt,_tmpUpdatedAt,_tmpCommodityId,_tmpMinimumOrder,_tmpShippingWeight,_tmpShippingDimensions,_tmpShippingFrom,_tmpShippingMethods,_tmpEstimatedDelivery,_tmpViews)
          _result.add(_item)
        }
        // This list is the value the flow emits for this run of the query.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The flags mark this as a read-only call that needs no transaction. LIMIT 1 stops the scan at
   * the first matching row.
   */
  public override suspend fun getById(id: String): ListingEntity? {
    val _sql: String = "SELECT * FROM listings WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // There is a single placeholder, so the index stays at 1.
      var _argIndex: Int = 1
      try {
        // The id has to be bound before the first step, or the query runs with an unbound
        // parameter.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSubcategory: Int = getColumnIndexOrThrow(_stmt, "subcategory")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfSellerId: Int = getColumnIndexOrThrow(_stmt, "sellerId")
        val _columnIndexOfSellerName: Int = getColumnIndexOrThrow(_stmt, "sellerName")
        val _columnIndexOfSellerCompany: Int = getColumnIndexOrThrow(_stmt, "sellerCompany")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfCommodityId: Int = getColumnIndexOrThrow(_stmt, "commodityId")
        val _columnIndexOfMinimumOrder: Int = getColumnIndexOrThrow(_stmt, "minimumOrder")
        val _columnIndexOfShippingWeight: Int = getColumnIndexOrThrow(_stmt, "shippingWeight")
        val _columnIndexOfShippingDimensions: Int = getColumnIndexOrThrow(_stmt, "shippingDimensions")
        val _columnIndexOfShippingFrom: Int = getColumnIndexOrThrow(_stmt, "shippingFrom")
        val _columnIndexOfShippingMethods: Int = getColumnIndexOrThrow(_stmt, "shippingMethods")
        val _columnIndexOfEstimatedDelivery: Int = getColumnIndexOrThrow(_stmt, "estimatedDelivery")
        val _columnIndexOfViews: Int = getColumnIndexOrThrow(_stmt, "views")
        val _result: ListingEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSubcategory: String
          _tmpSubcategory = _stmt.getText(_columnIndexOfSubcategory)
          val _tmpImages: List<String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfImages)
          _tmpImages = __converters.fromStringList(_tmp)
          val _tmpSellerId: String
          _tmpSellerId = _stmt.getText(_columnIndexOfSellerId)
          val _tmpSellerName: String
          _tmpSellerName = _stmt.getText(_columnIndexOfSellerName)
          val _tmpSellerCompany: String
          _tmpSellerCompany = _stmt.getText(_columnIndexOfSellerCompany)
          val _tmpLocation: String
          _tmpLocation = _stmt.getText(_columnIndexOfLocation)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCondition: String
          _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpCommodityId: String?
          if (_stmt.isNull(_columnIndexOfCommodityId)) {
            _tmpCommodityId = null
          } else {
            _tmpCommodityId = _stmt.getText(_columnIndexOfCommodityId)
          }
          val _tmpMinimumOrder: Int
          _tmpMinimumOrder = _stmt.getLong(_columnIndexOfMinimumOrder).toInt()
          val _tmpShippingWeight: Double
          _tmpShippingWeight = _stmt.getDouble(_columnIndexOfShippingWeight)
          val _tmpShippingDimensions: String
          _tmpShippingDimensions = _stmt.getText(_columnIndexOfShippingDimensions)
          val _tmpShippingFrom: String
          _tmpShippingFrom = _stmt.getText(_columnIndexOfShippingFrom)
          val _tmpShippingMethods: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfShippingMethods)
          _tmpShippingMethods = __converters.fromStringList(_tmp_1)
          val _tmpEstimatedDelivery: String
          _tmpEstimatedDelivery = _stmt.getText(_columnIndexOfEstimatedDelivery)
          val _tmpViews: Int
          _tmpViews = _stmt.getLong(_columnIndexOfViews).toInt()
          _result = ListingEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpPrice,_tmpCurrency,_tmpQuantity,_tmpUnit,_tmpCategory,_tmpSubcategory,_tmpImages,_tmpSellerId,_tmpSellerName,_tmpSellerCompany,_tmpLocation,_tmpStatus,_tmpCondition,_tmpCreatedAt,_tmpUpdatedAt,_tmpCommodityId,_tmpMinimumOrder,_tmpShippingWeight,_tmpShippingDimensions,_tmpShippingFrom,_tmpShippingMethods,_tmpEstimatedDelivery,_tmpViews)
        } else {
          // A missing id gives null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a write inside a transaction and removes every row in the table. Active getAll
   * collectors are then notified and emit an empty list.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM listings"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE, and its boolean result is ignored because the statement
        // returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list. The Converters this DAO uses is the instance built in the field
     * above, not one taken from this list.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
