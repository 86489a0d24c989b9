/*
 * Checks CrmBannerOverlayManager under Robolectric in two cases. With the overlay permission
 * granted, each post-call action button removes the banner window and starts its own screen, and
 * the switches in BannerPreferences hide single buttons or the whole action row. Without the
 * permission, the incoming and ended-call banners are expected as notifications instead of
 * windows. A lead saved before each test gives the called number a name and an id. postCall runs
 * the main looper until it is idle, so the banner posted there exists before the assertions read
 * the window manager's views.
 */
package com.lanravo.companion.caller

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.lanravo.companion.R
import com.lanravo.companion.data.local.BannerPreferences
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.CallStatus
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.ui.AddEditFollowUpActivity
import com.lanravo.companion.ui.LeadDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The post-call banner's actions and their banner settings, and notifications without the overlay permission. */
@RunWith(RobolectricTestRunner::class)
class CrmBannerOverlayManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the application's window manager. Its views list holds the overlay windows that
     * were added, and the tests expect it to be empty once a banner is dismissed.
     */
    private val wm = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
    /**
     * The order matters: the visibility assertion maps over this list. The click loop drops the
     * first entry, so the started activities line up with the last three buttons.
     */
    private val actions = listOf(R.id.btnPostCallAddNote, R.id.btnPostCallAddFollowUp, R.id.btnPostCallViewDetails, R.id.btnPostCallMore)

    @Before
    fun lead() = CrmDatabaseHelper(app).upsertLead(LeadEntity(id = "LEAD-1", name = "Asha Verma", phone = "9840012345"))

    private fun postCall(status: CallStatus = CallStatus.COMPLETED) {
        // The duration is 125 seconds, which comes back as "2m 5s" in the ended-call notification
        // (2 × 60 + 5).
        CrmBannerOverlayManager.showPostCallBanner(app, "+919840012345", 125, status, "CALL-1")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun postCallActionsOpenTheirScreensAndFollowTheBannerSettings() {
        ShadowSettings.setCanDrawOverlays(true)
        // A fresh banner is shown on each pass because each click is expected to close the
        // previous one. single() also checks that only one window is up at a time.
        val started = actions.drop(1).map { action ->
            postCall()
            wm.views.single().findViewById<View>(action)!!.performClick()
            assertTrue(wm.views.isEmpty())
            // nextStartedActivity removes and returns the oldest intent not yet read, so each pass
            // gets the activity its own click started.
            shadowOf(app).nextStartedActivity
        }
        // The intents are compared by component class, or by action when there is no component:
        // follow-up editor, lead details, then a dial intent from the More button.
        assertEquals(listOf(AddEditFollowUpActivity::class.java.name, LeadDetailsActivity::class.java.name, Intent.ACTION_DIAL),
            started.map { it.component?.className ?: it.action })
        // The follow-up screen gets the lead's name and the details screen gets its id. The dial
        // URI carries the display-formatted number with the country code and grouping spaces.
        assertEquals(listOf("Asha Verma", "LEAD-1", "+91 98400 12345"),
            listOf(started[0].getStringExtra("contact_name"), started[1].getStringExtra("lead_id"), started[2].data!!.schemeSpecificPart))

        val settings = BannerPreferences(app)
        settings.setAddNoteEnabled(false)
        settings.setMoreActionsEnabled(false)
        // A new post-call banner replaces the previous one, which is why single() still holds
        // after repeated showings.
        postCall()
        // With Add Note and More switched off, the visibilities follow the order of actions: GONE,
        // VISIBLE, VISIBLE, GONE.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE), actions.map { wm.views.single().findViewById<View>(it)!!.visibility })
        settings.setAddFollowUpEnabled(false)
        settings.setViewDetailsEnabled(false)
        postCall()
        // Once all four actions are off, the whole row is hidden, not only each button.
        assertEquals(View.GONE, wm.views.single().findViewById<View>(R.id.layoutPostCallActionsRow)!!.visibility)
        CrmBannerOverlayManager.dismissAllBanners(app)
    }

    @Test
    fun withoutTheOverlayPermissionTheCallerIsShownAsANotification() {
        // Nothing in this test grants the overlay permission, so both banners are expected to go
        // to the notification manager.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // single() means the ended-call notification must replace the incoming one rather than add
        // a second.
        fun title() = notifications.allNotifications.single().extras.getCharSequence(Notification.EXTRA_TITLE).toString()
        CrmBannerOverlayManager.showIncomingCallBanner(app, "+919840012345")
        shadowOf(Looper.getMainLooper()).idle()
        // The title joins the lead's name, the country taken from the +91 prefix and the record
        // type.
        assertEquals("📞 Incoming: Asha Verma (India • Existing Lead)", title())
        postCall(CallStatus.MISSED)
        // Even a MISSED call is titled "Call Ended", with the 125 seconds shown as 2m 5s.
        assertEquals("Call Ended (2m 5s): Asha Verma", title())
        assertTrue(wm.views.isEmpty())
    }
}
