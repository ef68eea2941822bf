/*
 * Unit-checks the two update guards without a screen. authorizeAdminUserUpdates must throw
 * SecurityException when an admin grants super_admin or a seller sets kycStatus.
 * sanitizeSelfUserUpdates must throw when a user's own update sets kycStatus.
 */
package com.dornedor.app.admin

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dornedor.app.data.repository.authorizeAdminUserUpdates
import com.dornedor.app.data.repository.sanitizeSelfUserUpdates
import com.dornedor.app.domain.model.User
import com.dornedor.app.domain.model.UserRole
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

/** The rules under the Users and KYC approval screens: who may grant roles and decide KYC. */
@RunWith(AndroidJUnit4::class)
class UserWriteGuardsTest {
    /**
     * Builds the acting user with role and roles in agreement, so only the role varies between
     * tests.
     */
    private fun actor(role: UserRole) = User(uid = "a", email = null, displayName = "A", role = role, roles = listOf(role))

    @Test
    fun anAdminCannotMakeSomeoneSuperAdmin() {
        assertThrows(SecurityException::class.java) {
            authorizeAdminUserUpdates(actor(UserRole.ADMIN), mapOf("role" to "super_admin", "roles" to mapOf("super_admin" to true)))
        }
    }

    @Test
    fun aSellerCannotDecideAnotherUsersKyc() {
        assertThrows(SecurityException::class.java) {
            authorizeAdminUserUpdates(actor(UserRole.SELLER), mapOf("kycStatus" to "verified"))
        }
    }

    @Test
    fun usersCannotApproveTheirOwnKyc() {
        assertThrows(SecurityException::class.java) { sanitizeSelfUserUpdates(mapOf("kycStatus" to "verified")) }
    }
}
