/*
 * Checks the date bounds of filterRevenueTransactions: each test places transactions at chosen
 * millisecond times, filters them over a start and end day, and compares the kept ids. The second
 * test changes the JVM-wide default time zone and restores it afterwards.
 */
package com.dornedor.app.admin

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.ui.admin.RevenueTransaction
import com.dornedor.app.ui.admin.RevenueTxnFilter
import com.dornedor.app.ui.admin.filterRevenueTransactions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.util.TimeZone

@RunWith(AndroidJUnit4::class)
class RevenueFilterTest {
    /**
     * Milliseconds in a day, so 20_000 * day falls on a UTC midnight.
     */
    private val day = 86_400_000L
    private fun txn(id: String, at: Long) = RevenueTransaction(id, id, 100.0, 2.0, RevenueTxnFilter.MoMo, at)

    @Test
    fun theEndDateKeepsItsWholeDay() {
        val end = 20_000 * day
        val all = listOf(txn("late-on-end-day", end + 23 * 3_600_000L), txn("next-day", end + day), txn("before", end - 5 * day))
        // The range runs from the day before end through end: 23 hours past end is kept, while a
        // full day past end and five days before end are dropped.
        val kept = filterRevenueTransactions(all, RevenueTxnFilter.All, end - day, end)
        assertEquals(listOf("late-on-end-day"), kept.map { it.id })
    }

    @Test
    fun pickedDatesAreDaysInTheLocalZone() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Lusaka"))
        try {
            // The picker gives UTC midnight; in Lusaka (UTC+2) 01:00 on that day is an hour before it.
            val picked = 20_000 * day
            val hour = 3_600_000L
            val all = listOf(txn("1am-on-the-day", picked - hour), txn("1am-next-day", picked + day - hour))
            // At UTC+2, picked - hour is 01:00 local on the picked day and picked + day - hour is
            // 01:00 local the next day, so a range of picked..picked keeps just one local day.
            val kept = filterRevenueTransactions(all, RevenueTxnFilter.All, picked, picked)
            assertEquals(listOf("1am-on-the-day"), kept.map { it.id })
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
