/*
 * Drives MoreActivity under Robolectric against a WebCrm server started for each test, covering
 * sign-out, the menu's navigation, the caller-ID preview dialog and the post-call banner settings.
 * The three sign-out tests share a setup, signOutWithAnUnsyncedCall. It signs the phone in,
 * creates a lead on the CRM, mirrors that lead into the local database, queues one call event and
 * presses sign-out. They also share assertDisconnected, which waits for the screen to finish and
 * then checks the session, the local tables and the CRM's device link. The server is shut down
 * after every test.
 */
package com.lanravo.companion.jobs

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lanravo.companion.R
import com.lanravo.companion.data.local.BannerPreferences
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.model.CallDirection
import com.lanravo.companion.data.model.CallEventPayload
import com.lanravo.companion.data.model.CallStatus
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.ui.CallHistoryActivity
import com.lanravo.companion.ui.CustomersActivity
import com.lanravo.companion.ui.GlobalSearchActivity
import com.lanravo.companion.ui.LoginActivity
import com.lanravo.companion.ui.MoreActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 12: the More screen's menu, caller-ID preview, post-call banner settings and sign-out. */
@RunWith(RobolectricTestRunner::class)
class MoreJobTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Constructing WebCrm starts the server and points the app's server-URL setting at it, so this
     * field must be built before any screen or client that reads that setting.
     */
    private val crm = WebCrm()
    /**
     * The tests seed leads and queued call events through this helper and then expect the screens
     * under test to see them.
     */
    private val db = CrmDatabaseHelper(app)

    @After
    fun stop() = crm.shutdown()

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist before a test taps them; each call builds a fresh screen.
     */
    private fun more() = Robolectric.buildActivity(MoreActivity::class.java).setup().get()

    /**
     * Signed in, with one call to a CRM lead still waiting in the offline queue, and sign-out
     * pressed: the dialog offering to sync first, and the screen.
     */
    private fun signOutWithAnUnsyncedCall(): Pair<AlertDialog, MoreActivity> {
        crm.signInPhone()
        // The lead is created on the CRM first, so the id stored locally is the one the CRM
        // assigned.
        val lead = crm.call("POST", "/api/leads", """{"name":"Asha Verma","phone":"+919840012345"}""").getAsJsonObject("lead")
        db.upsertLead(LeadEntity(id = lead.get("id").asString, name = "Asha Verma", phone = "+919840012345"))
        // One pending event with callId C-1 and 42 seconds, the two values the sync-first test
        // later looks for on the CRM; the device id is taken from SessionManager so it matches the
        // device signInPhone registered.
        db.queueCallEvent(CallEventPayload(callId = "C-1", deviceId = SessionManager(app).getDeviceId(), phoneNumber = "+919840012345",
            direction = CallDirection.OUTGOING, status = CallStatus.COMPLETED, startedAt = System.currentTimeMillis(), durationSeconds = 42))
        val more = more()
        more.findViewById<View>(R.id.btnLogout)!!.performClick()
        // The latest dialog is cast because pressing sign-out with a pending call is expected to
        // open an AlertDialog.
        return ShadowDialog.getLatestDialog() as AlertDialog to more
    }

    /** Ends at the login screen with the session, the local data and the CRM's link gone. */
    private fun assertDisconnected(more: MoreActivity) {
        // Disconnecting is not finished when the click returns, so the checks wait until the
        // activity is finishing before reading the intent it started.
        awaitMain { more.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(more).nextStartedActivity.component!!.className)
        assertFalse(SessionManager(app).isLoggedIn())
        // Compares the lead count and the pending-event count together; both must be zero.
        assertEquals(0 to 0, db.getAllLeads().size to db.getPendingCount())
        // The CRM is asked directly with the same device id, so the answer proves the link was
        // removed on the server and not only in the local session.
        val heartbeat = crm.call("POST", "/api/devices/heartbeat", """{"deviceId":"${SessionManager(app).getDeviceId()}"}""")
        assertEquals("This device is not linked to your account.", heartbeat.get("message").asString)
    }

    @Test
    fun signOutWithUnsyncedCallsSyncsThemThenDisconnects() {
        val (dialog, more) = signOutWithAnUnsyncedCall()
        val syncFirst = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // The label is checked so that a change in which button carries the sync choice fails
        // here, not in the later assertions.
        assertEquals("Sync Now & Disconnect", syncFirst.text)
        syncFirst.performClick()
        assertDisconnected(more)
        // single() fails unless exactly one call reached the CRM, so a duplicate upload also fails
        // the test.
        val call = crm.call("GET", "/api/calls").getAsJsonArray("calls").single().asJsonObject
        assertEquals("C-1" to 42, call.get("callId").asString to call.get("durationSeconds").asInt)
    }

    @Test
    fun syncFirstWithTheCrmUnreachableKeepsThePhoneLinkedAndTheCalls() {
        val (dialog, more) = signOutWithAnUnsyncedCall()
        // The server stops after the dialog is already shown, so it is the sync attempt itself
        // that finds the CRM unreachable.
        crm.shutdown()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "Sync failed: 1 call log(s) not uploaded." }
        // The screen stays open, the phone stays signed in and the one event stays queued.
        assertEquals(Triple(false, true, 1), Triple(more.isFinishing, SessionManager(app).isLoggedIn(), db.getPendingCount()))
    }

    @Test
    fun disconnectAnywayLeavesTheUnsyncedCallsOut() {
        val (dialog, more) = signOutWithAnUnsyncedCall()
        // BUTTON_NEUTRAL is the choice that disconnects without syncing.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertDisconnected(more)
        // An empty call list on the CRM shows the queued event was discarded rather than uploaded;
        // assertDisconnected has already checked that it is gone locally.
        assertEquals(0, crm.call("GET", "/api/calls").getAsJsonArray("calls").size())
    }

    @Test
    fun menuOpensItsScreensAndTheSheetsPreviewTheFirstLeadAndKeepBannerChoices() {
        val more = more()
        for ((id, screen) in listOf(R.id.cardMenuCustomers to CustomersActivity::class, R.id.cardMenuCallHistory to CallHistoryActivity::class,
            R.id.cardMenuGlobalSearch to GlobalSearchActivity::class)) {
            // Each tap's intent is consumed by nextStartedActivity, so each pass of the loop
            // checks only the screen that its own card started.
            more.findViewById<View>(id)!!.performClick()
            assertEquals(screen.java.name, shadowOf(more).nextStartedActivity.component!!.className)
        }
        // With no leads in the database, the caller-ID card shows a toast and opens no dialog.
        more.findViewById<View>(R.id.cardMenuCallerIdTest)!!.performClick()
        assertEquals("No CRM leads available to preview Caller ID. Please sync leads first.", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())

        // The expected company line joins the company, a bullet and New, even though this lead is
        // given no status.
        db.upsertLead(LeadEntity(id = "L-1", name = "Asha Verma", phone = "9840012345", company = "Verma Textiles"))
        more.findViewById<View>(R.id.cardMenuCallerIdTest)!!.performClick()
        val preview = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Asha Verma", "Verma Textiles • New", "No pending notes."),
            listOf(R.id.tvOverlayCallerName, R.id.tvOverlayCompany, R.id.tvOverlayNotes).map { preview.findViewById<TextView>(it)!!.text.toString() })

        preview.findViewById<View>(R.id.btnOverlayPostCallSettings)!!.performClick()
        // Unchecking the switch must be stored at once, since BannerPreferences is read straight
        // afterwards with no save step.
        ShadowDialog.getLatestDialog().findViewById<CompoundButton>(R.id.switchActionAddNote)!!.isChecked = false
        assertFalse(BannerPreferences(app).isAddNoteEnabled())
        // Opening the settings from the menu instead of the preview must show the stored choice,
        // so both ways in read the same preferences.
        more.findViewById<View>(R.id.cardMenuPostCallBannerSettings)!!.performClick()
        val settings = ShadowDialog.getLatestDialog()
        assertFalse(settings.findViewById<CompoundButton>(R.id.switchActionAddNote)!!.isChecked)
        // Reset turns the add-note action back on.
        settings.findViewById<View>(R.id.btnResetBannerDefaults)!!.performClick()
        assertTrue(BannerPreferences(app).isAddNoteEnabled())
    }
}
