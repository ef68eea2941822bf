/*
 * Declares Room access to the auctions table: observe all rows, look one up by id, bulk insert
 * with replacement, and clear the table.
 */
package com.dornedor.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AuctionDao {
    /**
     * endTime is text, so the ordering is lexical.
     */
    @Query("SELECT * FROM auctions ORDER BY endTime DESC")
    fun getAll(): Flow<List<AuctionEntity>>

    @Query("SELECT * FROM auctions WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): AuctionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(auctions: List<AuctionEntity>)

    @Query("DELETE FROM auctions")
    suspend fun deleteAll()
}
