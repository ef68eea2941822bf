/*
 * Room access to the listings table: observe all rows, fetch one by id, bulk upsert and clear.
 */
package com.dornedor.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ListingDao {
    /**
     * Emits again on each table change.
     */
    @Query("SELECT * FROM listings")
    fun getAll(): Flow<List<ListingEntity>>

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM listings WHERE id = :id")
    suspend fun getById(id: String): ListingEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(listings: List<ListingEntity>)

    @Query("DELETE FROM listings")
    suspend fun deleteAll()
}
