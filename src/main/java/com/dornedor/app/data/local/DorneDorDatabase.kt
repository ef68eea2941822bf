/*
 * Room database holding listing, purchase and auction tables, reached through one process-wide
 * instance that is created lazily on first use. Each table is read and written through the DAO
 * returned by its abstract getter.
 */
package com.dornedor.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration

@Database(
    entities = [
        ListingEntity::class,
        PurchaseEntity::class,
        AuctionEntity::class,
    ],
    version = 2,
    exportSchema = true,
)
abstract class DorneDorDatabase : RoomDatabase() {
    abstract fun listingDao(): ListingDao
    abstract fun purchaseDao(): PurchaseDao
    abstract fun auctionDao(): AuctionDao

    companion object {
        const val DATABASE_NAME = "zambia_trade.db"
        /**
         * No migrations are registered, so with the destructive fallbacks below any schema version
         * change, up or down, drops and recreates every table and loses stored rows.
         */
        val MIGRATIONS: Array<out Migration> = emptyArray()
        @Volatile private var instance: DorneDorDatabase? = null

        fun getInstance(context: Context): DorneDorDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from both
                // building a database. The application context keeps the instance from holding on
                // to an Activity.
                instance ?: buildDatabase(context.applicationContext).also { instance = it }
            }

        private fun buildDatabase(appContext: Context): DorneDorDatabase =
            Room.databaseBuilder(
                appContext,
                DorneDorDatabase::class.java,
                DATABASE_NAME,
            )
                .addMigrations(*MIGRATIONS)
                .fallbackToDestructiveMigration()
                .fallbackToDestructiveMigrationOnDowngrade()
                .build()
    }
}
