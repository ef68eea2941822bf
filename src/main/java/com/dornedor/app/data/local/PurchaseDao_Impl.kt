/*
 * Stores and reads purchase rows in the SQLite table `purchases` through Room, mapping each row to
 * and from a 23-field PurchaseEntity. Writes go through one insert adapter, built in init and
 * reused by insertAll, that binds entity fields to statement placeholders in a fixed column order.
 * getAll and getById run SELECT * queries and rebuild entities by looking up each column by name,
 * with an isNull check first for every nullable column. getAll returns a Flow that re-runs its
 * query whenever the purchases table changes, so insertAll and deleteAll both cause it to emit a
 * fresh list.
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
 * Every method runs its SQL against the RoomDatabase passed in here, either through
 * performSuspending for one-shot work or through createFlow for the observed query.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class PurchaseDao_Impl(
  __db: RoomDatabase,
) : PurchaseDao {
  /**
   * Shared by all four queries; createFlow also uses it to learn when the purchases table has been
   * written so it can re-run getAll's query.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused for every insertAll call, so the INSERT text and its binding logic live
   * in one place.
   */
  private val __insertAdapterOfPurchaseEntity: EntityInsertAdapter<PurchaseEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPurchaseEntity = object : EntityInsertAdapter<PurchaseEntity>() {
      // On a conflict with an existing row, OR REPLACE makes SQLite delete that row and insert the
      // new one, so inserting a purchase that is already stored overwrites it instead of failing.
      // The 23 placeholders are numbered from 1 in the order of the column list, and bind must use
      // that same numbering.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `purchases` (`id`,`listingId`,`listingTitle`,`buyerId`,`buyerName`,`sellerId`,`sellerName`,`quantity`,`totalAmount`,`currency`,`status`,`paymentMethod`,`paymentPhone`,`createdAt`,`updatedAt`,`deliveryMethod`,`trackingNumber`,`addressStreet`,`addressCity`,`addressState`,`addressZipCode`,`addressCountry`,`addressPhone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder N receives the field for the Nth column in createQuery, so a column added to
      // or moved in the query needs the same change here. Non-null fields are bound directly, and
      // nullable ones are branched on.
      protected override fun bind(statement: SQLiteStatement, entity: PurchaseEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.listingId)
        statement.bindText(3, entity.listingTitle)
        statement.bindText(4, entity.buyerId)
        statement.bindText(5, entity.buyerName)
        statement.bindText(6, entity.sellerId)
        statement.bindText(7, entity.sellerName)
        // The Int is widened to Long because SQLite integers are bound as 64-bit; reads narrow it
        // back with toInt.
        statement.bindLong(8, entity.quantity.toLong())
        statement.bindDouble(9, entity.totalAmount)
        statement.bindText(10, entity.currency)
        statement.bindText(11, entity.status)
        statement.bindText(12, entity.paymentMethod)
        // bindText takes a non-null String, so a null field has to go through bindNull. Copying
        // the field into a local first lets the compiler smart-cast it in the else branch. The
        // same pattern repeats for every nullable column below.
        val _tmpPaymentPhone: String? = entity.paymentPhone
        if (_tmpPaymentPhone == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpPaymentPhone)
        }
        statement.bindText(14, entity.createdAt)
        statement.bindText(15, entity.updatedAt)
        val _tmpDeliveryMethod: String? = entity.deliveryMethod
        if (_tmpDeliveryMethod == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpDeliveryMethod)
        }
        val _tmpTrackingNumber: String? = entity.trackingNumber
        if (_tmpTrackingNumber == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpTrackingNumber)
        }
        val _tmpAddressStreet: String? = entity.addressStreet
        if (_tmpAddressStreet == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpAddressStreet)
        }
        val _tmpAddressCity: String? = entity.addressCity
        if (_tmpAddressCity == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpAddressCity)
        }
        val _tmpAddressState: String? = entity.addressState
        if (_tmpAddressState == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpAddressState)
        }
        val _tmpAddressZipCode: String? = entity.addressZipCode
        if (_tmpAddressZipCode == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpAddressZipCode)
        }
        val _tmpAddressCountry: String? = entity.addressCountry
        if (_tmpAddressCountry == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpAddressCountry)
        }
        val _tmpAddressPhone: String? = entity.addressPhone
        if (_tmpAddressPhone == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpAddressPhone)
        }
      }
    }
  }

  /**
   * Runs as a write (isReadOnly false) inside a transaction (inTransaction true), so either the
   * whole list is stored or, if any row fails, none of it is. An empty list writes no rows.
   */
  public override suspend fun insertAll(purchases: List<PurchaseEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPurchaseEntity.insert(_connection, purchases)
  }

  public override fun getAll(): Flow<List<PurchaseEntity>> {
    // updatedAt is a text column, so DESC orders rows by string comparison: newest first only when
    // timestamps are stored in a fixed-width, year-first format, while a day-first format would
    // sort by day.
    val _sql: String = "SELECT * FROM purchases ORDER BY updatedAt DESC"
    // The block runs once when the flow is collected and again each time the purchases table is
    // invalidated by a write. Each run emits a newly built list.
    return createFlow(__db, false, arrayOf("purchases")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a column lookup or row read throws, so a
      // failed run does not leave the prepared statement open.
      try {
        // Columns are resolved by name once per run rather than by position, so the reads below do
        // not depend on the table's column order. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfListingId: Int = getColumnIndexOrThrow(_stmt, "listingId")
        val _columnIndexOfListingTitle: Int = getColumnIndexOrThrow(_stmt, "listingTitle")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBuyerName: Int = getColumnIndexOrThrow(_stmt, "buyerName")
        val _columnIndexOfSellerId: Int = getColumnIndexOrThrow(_stmt, "sellerId")
        val _columnIndexOfSellerName: Int = getColumnIndexOrThrow(_stmt, "sellerName")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPaymentPhone: Int = getColumnIndexOrThrow(_stmt, "paymentPhone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeliveryMethod: Int = getColumnIndexOrThrow(_stmt, "deliveryMethod")
        val _columnIndexOfTrackingNumber: Int = getColumnIndexOrThrow(_stmt, "trackingNumber")
        val _columnIndexOfAddressStreet: Int = getColumnIndexOrThrow(_stmt, "addressStreet")
        val _columnIndexOfAddressCity: Int = getColumnIndexOrThrow(_stmt, "addressCity")
        val _columnIndexOfAddressState: Int = getColumnIndexOrThrow(_stmt, "addressState")
        val _columnIndexOfAddressZipCode: Int = getColumnIndexOrThrow(_stmt, "addressZipCode")
        val _columnIndexOfAddressCountry: Int = getColumnIndexOrThrow(_stmt, "addressCountry")
        val _columnIndexOfAddressPhone: Int = getColumnIndexOrThrow(_stmt, "addressPhone")
        // An empty table yields an empty list, not null.
        val _result: MutableList<PurchaseEntity> = mutableListOf()
        // step returns true while a row is available and false after the last one, so the loop
        // reads each row exactly once.
        while (_stmt.step()) {
          val _item: PurchaseEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpListingId: String
          _tmpListingId = _stmt.getText(_columnIndexOfListingId)
          val _tmpListingTitle: String
          _tmpListingTitle = _stmt.getText(_columnIndexOfListingTitle)
          val _tmpBuyerId: String
          _tmpBuyerId = _stmt.getText(_columnIndexOfBuyerId)
          val _tmpBuyerName: String
          _tmpBuyerName = _stmt.getText(_columnIndexOfBuyerName)
          val _tmpSellerId: String
          _tmpSellerId = _stmt.getText(_columnIndexOfSellerId)
          val _tmpSellerName: String
          _tmpSellerName = _stmt.getText(_columnIndexOfSellerName)
          val _tmpQuantity: Int
          // Long.toInt keeps only the low 32 bits, so a stored 4294967297 comes back as 1; values
          // inside the Int range round-trip unchanged.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPaymentPhone: String?
          if (_stmt.isNull(_columnIndexOfPaymentPhone)) {
            _tmpPaymentPhone = null
          } else {
            _tmpPaymentPhone = _stmt.getText(_columnIndexOfPaymentPhone)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeliveryMethod: String?
          if (_stmt.isNull(_columnIndexOfDeliveryMethod)) {
            _tmpDeliveryMethod = null
          } else {
            _tmpDeliveryMethod = _stmt.getText(_columnIndexOfDeliveryMethod)
          }
          val _tmpTrackingNumber: String?
          if (_stmt.isNull(_columnIndexOfTrackingNumber)) {
            _tmpTrackingNumber = null
          } else {
            _tmpTrackingNumber = _stmt.getText(_columnIndexOfTrackingNumber)
          }
          val _tmpAddressStreet: String?
          if (_stmt.isNull(_columnIndexOfAddressStreet)) {
            _tmpAddressStreet = null
          } else {
            _tmpAddressStreet = _stmt.getText(_columnIndexOfAddressStreet)
          }
          val _tmpAddressCity: String?
          if (_stmt.isNull(_columnIndexOfAddressCity)) {
            _tmpAddressCity = null
          } else {
            _tmpAddressCity = _stmt.getText(_columnIndexOfAddressCity)
          }
          val _tmpAddressState: String?
          if (_stmt.isNull(_columnIndexOfAddressState)) {
            _tmpAddressState = null
          } else {
            _tmpAddressState = _stmt.getText(_columnIndexOfAddressState)
          }
          val _tmpAddressZipCode: String?
          if (_stmt.isNull(_columnIndexOfAddressZipCode)) {
            _tmpAddressZipCode = null
          } else {
            _tmpAddressZipCode = _stmt.getText(_columnIndexOfAddressZipCode)
          }
          val _tmpAddressCountry: String?
          if (_stmt.isNull(_columnIndexOfAddressCountry)) {
            _tmpAddressCountry = null
          } else {
            _tmpAddressCountry = _stmt.getText(_columnIndexOfAddressCountry)
          }
          val _tmpAddressPhone: String?
          if (_stmt.isNull(_columnIndexOfAddressPhone)) {
            _tmpAddressPhone = null
          } else {
            _tmpAddressPhone = _stmt.getText(_columnIndexOfAddressPhone)
          }
          // Arguments are positional and many share the String type, so swapping two of them would
          // still compile but would put values into the wrong fields. The order must match
          // PurchaseEntity's constructor.
          _item = PurchaseEntity(_tmpId,_tmpListingId,_tmpListingTitle,_tmpBuyerId,_tmpBuyerName,_tmpSellerId,_tmpSellerName,_tmpQuantity,_tmpTotalAmount,_tmpCurrency,_tmpStatus,_tmpPaymentMethod,_tmpPaymentPhone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeliveryMethod,_tmpTrackingNumber,_tmpAddressStreet,_tmpAddressCity,_tmpAddressState,_tmpAddressZipCode,_tmpAddressCountry,_tmpAddressPhone)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs read-only (isReadOnly true) and without a transaction. LIMIT 1 stops the scan after the
   * first match.
   */
  public override suspend fun getById(id: String): PurchaseEntity? {
    val _sql: String = "SELECT * FROM purchases WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the id to the query's only placeholder, index 1.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfListingId: Int = getColumnIndexOrThrow(_stmt, "listingId")
        val _columnIndexOfListingTitle: Int = getColumnIndexOrThrow(_stmt, "listingTitle")
        val _columnIndexOfBuyerId: Int = getColumnIndexOrThrow(_stmt, "buyerId")
        val _columnIndexOfBuyerName: Int = getColumnIndexOrThrow(_stmt, "buyerName")
        val _columnIndexOfSellerId: Int = getColumnIndexOrThrow(_stmt, "sellerId")
        val _columnIndexOfSellerName: Int = getColumnIndexOrThrow(_stmt, "sellerName")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPaymentPhone: Int = getColumnIndexOrThrow(_stmt, "paymentPhone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeliveryMethod: Int = getColumnIndexOrThrow(_stmt, "deliveryMethod")
        val _columnIndexOfTrackingNumber: Int = getColumnIndexOrThrow(_stmt, "trackingNumber")
        val _columnIndexOfAddressStreet: Int = getColumnIndexOrThrow(_stmt, "addressStreet")
        val _columnIndexOfAddressCity: Int = getColumnIndexOrThrow(_stmt, "addressCity")
        val _columnIndexOfAddressState: Int = getColumnIndexOrThrow(_stmt, "addressState")
        val _columnIndexOfAddressZipCode: Int = getColumnIndexOrThrow(_stmt, "addressZipCode")
        val _columnIndexOfAddressCountry: Int = getColumnIndexOrThrow(_stmt, "addressCountry")
        val _columnIndexOfAddressPhone: Int = getColumnIndexOrThrow(_stmt, "addressPhone")
        val _result: PurchaseEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpListingId: String
          _tmpListingId = _stmt.getText(_columnIndexOfListingId)
          val _tmpListingTitle: String
          _tmpListingTitle = _stmt.getText(_columnIndexOfListingTitle)
          val _tmpBuyerId: String
          _tmpBuyerId = _stmt.getText(_columnIndexOfBuyerId)
          val _tmpBuyerName: String
          _tmpBuyerName = _stmt.getText(_columnIndexOfBuyerName)
          val _tmpSellerId: String
          _tmpSellerId = _stmt.getText(_columnIndexOfSellerId)
          val _tmpSellerName: String
          _tmpSellerName = _stmt.getText(_columnIndexOfSellerName)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          val _tmpCurrency: String
          _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPaymentPhone: String?
          if (_stmt.isNull(_columnIndexOfPaymentPhone)) {
            _tmpPaymentPhone = null
          } else {
            _tmpPaymentPhone = _stmt.getText(_columnIndexOfPaymentPhone)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeliveryMethod: String?
          if (_stmt.isNull(_columnIndexOfDeliveryMethod)) {
            _tmpDeliveryMethod = null
          } else {
            _tmpDeliveryMethod = _stmt.getText(_columnIndexOfDeliveryMethod)
          }
          val _tmpTrackingNumber: String?
          if (_stmt.isNull(_columnIndexOfTrackingNumber)) {
            _tmpTrackingNumber = null
          } else {
            _tmpTrackingNumber = _stmt.getText(_columnIndexOfTrackingNumber)
          }
          val _tmpAddressStreet: String?
          if (_stmt.isNull(_columnIndexOfAddressStreet)) {
            _tmpAddressStreet = null
          } else {
            _tmpAddressStreet = _stmt.getText(_columnIndexOfAddressStreet)
          }
          val _tmpAddressCity: String?
          if (_stmt.isNull(_columnIndexOfAddressCity)) {
            _tmpAddressCity = null
          } else {
            _tmpAddressCity = _stmt.getText(_columnIndexOfAddressCity)
          }
          val _tmpAddressState: String?
          if (_stmt.isNull(_columnIndexOfAddressState)) {
            _tmpAddressState = null
          } else {
            _tmpAddressState = _stmt.getText(_columnIndexOfAddressState)
          }
          val _tmpAddressZipCode: String?
          if (_stmt.isNull(_columnIndexOfAddressZipCode)) {
            _tmpAddressZipCode = null
          } else {
            _tmpAddressZipCode = _stmt.getText(_columnIndexOfAddressZipCode)
          }
          val _tmpAddressCountry: String?
          if (_stmt.isNull(_columnIndexOfAddressCountry)) {
            _tmpAddressCountry = null
          } else {
            _tmpAddressCountry = _stmt.getText(_columnIndexOfAddressCountry)
          }
          val _tmpAddressPhone: String?
          if (_stmt.isNull(_columnIndexOfAddressPhone)) {
            _tmpAddressPhone = null
          } else {
            _tmpAddressPhone = _stmt.getText(_columnIndexOfAddressPhone)
          }
          // Same positional mapping as in getAll, so a change to the entity's constructor must be
          // made in both places.
          _result = PurchaseEntity(_tmpId,_tmpListingId,_tmpListingTitle,_tmpBuyerId,_tmpBuyerName,_tmpSellerId,_tmpSellerName,_tmpQuantity,_tmpTotalAmount,_tmpCurrency,_tmpStatus,_tmpPaymentMethod,_tmpPaymentPhone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeliveryMethod,_tmpTrackingNumber,_tmpAddressStreet,_tmpAddressCity,_tmpAddressState,_tmpAddressZipCode,_tmpAddressCountry,_tmpAddressPhone)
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
   * Runs as a write inside a transaction. Because it writes to purchases, active getAll collectors
   * re-run their query and emit an empty list.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM purchases"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE returns no rows, so a single step is enough to run it and its return value is
        // not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every PurchaseEntity field is a String, Int, Double or nullable String, all of
     * which bind to SQLite types directly, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
