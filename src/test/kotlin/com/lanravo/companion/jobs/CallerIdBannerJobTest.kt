/*
 * Runs the foreground service with two saved leads and the overlay permission. It plays an
 * outgoing call to one lead and an unanswered incoming call from the other, checking overlay texts
 * at each phone state. For the second call it opens Add Note from the post-call banner and saves a
 * note in the quick-note window. The note is expected on the local call-history row and on the CRM
 * call record, and appended to the lead's notes both locally and in the CRM. The first lead is
 * created on the CRM first so the local copy shares its server id.
 */
package com.lanravo.companion.jobs

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.service.LanraVoForegroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/** Job 15: caller-ID banners for leads during a call, and the post-call banner's note kept locally and in the CRM. */
@RunWith(RobolectricTestRunner::class)
class CallerIdBannerJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val crm = WebCrm()
    private val wm = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
    /**
     * The service is built with the CRM's URL, created inside the test, and destroyed after the
     * CRM shuts down.
     */
    private val service = Robolectric.buildService(LanraVoForegroundService::class.java, Intent().putExtra(LanraVoForegroundService.EXTRA_SERVER_URL, crm.url))

    @After
    fun stop() = crm.shutdown().also { service.destroy() }

    /** The overlay window whose [id] shows [text], once there is one. */
    private fun banner(id: Int, text: String): View {
        // Banners are posted asynchronously and several windows can be up at once, so this waits
        // for a match and returns the first.
        awaitMain { wm.views.any { it.findViewById<TextView>(id)?.text?.toString() == text } }
        return wm.views.first { it.findViewById<TextView>(id)?.text?.toString() == text }
    }

    @Test
    fun leadCallsShowBannersAndTheNoteReachesCallHistoryAndTheCrm() {
        crm.signInPhone()
        val db = CrmDatabaseHelper(app)
        // Creating the lead on the CRM gives the id the local copy must reuse.
        val ashaId = crm.call("POST", "/api/leads", """{"name":"Asha Verma","phone":"+919840012345","notes":"Asked for a quote"}""")
            .getAsJsonObject("lead").get("id").asString
        db.upsertLead(LeadEntity(id = ashaId, name = "Asha Verma", phone = "+919840012345", notes = "Asked for a quote"))
        // This lead is local only, which is why the CRM's lead list holds a single lead at the
        // end.
        db.upsertLead(LeadEntity(id = "LEAD-9", name = "Ravi Kumar", phone = "+919000011111"))
        ShadowSettings.setCanDrawOverlays(true)
        service.create().startCommand(0, 1)

        // The outgoing-call broadcast alone brings up the calling banner, before any phone state.
        app.sendBroadcast(Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+919000011111"))
        banner(R.id.tvIncomingCallStatus, "Calling...")
        // Off-hook turns the banner into the in-call view with the lead's name.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)
        banner(R.id.tvIncomingCallerName, "Ravi Kumar")
        banner(R.id.tvIncomingCallStatus, "In call • CRM Active")
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        banner(R.id.tvPostCallContactName, "Ravi Kumar")

        // Ringing goes straight to idle, so this call is never answered.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+91 98400 12345")
        banner(R.id.tvIncomingCallerName, "Asha Verma")
        banner(R.id.tvIncomingCallStatus, "Incoming call")
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        banner(R.id.tvPostCallContactName, "Asha Verma").findViewById<View>(R.id.btnPostCallAddNote)!!.performClick()
        // The quick note opens as its own overlay window, found by its text field.
        val note = wm.views.single { it.findViewById<View>(R.id.etQuickNoteContent) != null }
        note.findViewById<EditText>(R.id.etQuickNoteContent)!!.setText("Wants a quote")
        note.findViewById<View>(R.id.btnSaveQuickNote)!!.performClick()
        // The toast is awaited because saving to the CRM completes asynchronously.
        awaitMain { ShadowToast.getTextOfLatestToast() == "Note saved to LanraVo CRM & Lead" }

        // The history row stores the display-formatted number.
        val call = db.getAllCallHistory().single { it.phoneNumber == "+91 98400 12345" }
        val record = crm.call("GET", "/api/calls").getAsJsonArray("calls").map { it.asJsonObject }.single { it.get("callId").asString == call.callId }
        // The same note is on both sides, and the CRM records the call as MISSED because it never
        // went off-hook.
        assertEquals(listOf("Wants a quote", "Wants a quote", "MISSED"), listOf(call.notes, record.get("notes").asString, record.get("status").asString))
        val crmLead = crm.call("GET", "/api/leads").getAsJsonArray("leads").single().asJsonObject
        // The new note is appended after the existing one with a newline.
        val notes = "Asked for a quote\nWants a quote"
        assertEquals(notes to notes, db.getLeadById(ashaId)!!.notes to crmLead.get("notes").asString)
    }
}
