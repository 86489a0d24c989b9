/*
 * Checks SessionManager on Robolectric's shared preferences. A saved session is visible to fresh
 * instances. clearSession signs out yet keeps the last user id, so isUserChanged can still spot a
 * different account. The device id and server URL outlive sign-out.
 */
package com.lanravo.companion.data

import android.content.Context
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.model.UserProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun sessionSurvivesOnlyUntilSignOutWhileAccountSwitchIsStillSeen() {
        val session = SessionManager(app)
        assertFalse(session.isLoggedIn())
        // With no user ever saved, no id counts as a change.
        assertFalse(session.isUserChanged("U1"))
        session.saveSession("tok-1", UserProfile("U1", "Asha", "asha@work.example"), remember = true)
        // A new instance reads the same preferences, so the login persists beyond this object.
        assertTrue(SessionManager(app).isLoggedIn())
        assertEquals("asha@work.example", session.rememberedEmail)

        session.clearSession()
        assertFalse(session.isLoggedIn())
        // After sign-out the previous user id is still known: the same user is not a change, while
        // another user is.
        assertFalse(session.isUserChanged("U1"))
        assertTrue(session.isUserChanged("U2"))
        session.saveSession("tok-2", UserProfile("U2", "Ravi", "ravi@work.example"), remember = false)
        // Saving with remember = false blanks the remembered email and turns off remember-device.
        assertEquals("", session.rememberedEmail)
        assertFalse(session.isRememberDevice)
    }

    @Test
    fun deviceIdAndServerUrlAreSharedSettings() {
        val session = SessionManager(app)
        val id = session.getDeviceId()
        // The id is DEV- followed by eight uppercase hex digits.
        assertTrue(id.matches(Regex("DEV-[0-9A-F]{8}")))
        // It is stored under device_id in lanravo_prefs, the key that WebCrmClientTest's useDevice
        // overwrites.
        assertEquals(id, app.getSharedPreferences("lanravo_prefs", Context.MODE_PRIVATE).getString("device_id", null))
        // The trailing slash and space are expected to be stripped on read.
        session.serverUrl = "http://127.0.0.1:8080/ "
        session.clearSession()
        assertEquals(id, SessionManager(app).getDeviceId())
        assertEquals("http://127.0.0.1:8080", SessionManager(app).serverUrl)
    }
}
