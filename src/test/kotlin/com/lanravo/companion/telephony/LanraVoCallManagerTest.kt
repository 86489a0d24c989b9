/*
 * Each test signs the phone into a fresh WebCrm server, allows overlays, seeds leads in the local
 * database and then sends PHONE_STATE and outgoing-call broadcasts. Results are read from two
 * places: the views Robolectric's window manager holds, for the incoming and post-call banners,
 * and the CRM's call list joined with the local call history. outcome first waits for a lead's
 * post-call banner and only then reads that data, so it depends on the banner coming after the
 * call is stored. callLog installs a one-row call log before a call so that the manager can read
 * the call's type and duration from it.
 */
package com.lanravo.companion.telephony

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.provider.CallLog
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.CustomerEntity
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.jobs.WebCrm
import com.lanravo.companion.jobs.phoneState
import com.lanravo.companion.jobs.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * LanraVoCallManager driven by phone-state broadcasts: the status a call ends with, locally and as
 * sent to the CRM; the lead-only rule; the 8 s window for a repeated call end. Durations come from
 * the call log: System.currentTimeMillis in app code is the real clock here, which idleFor does
 * not move.
 */
@RunWith(RobolectricTestRunner::class)
class LanraVoCallManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val crm = WebCrm()
    private val db = CrmDatabaseHelper(app)
    /**
     * Built with device id DEV-1 and a callback that does nothing; one test calls initiateSimCall
     * on it directly.
     */
    private val manager = LanraVoCallManager(app, "DEV-1") {}
    /**
     * The window manager's shadow lists the views the app has added as windows, which is where the
     * call banners are looked for.
     */
    private val wm = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))

    @Before
    fun signIn() {
        crm.signInPhone()
        // Overlay drawing is reported as allowed so that the banners can be added.
        ShadowSettings.setCanDrawOverlays(true)
    }

    @After
    fun stop() = crm.shutdown()

    private fun crmCalls() = crm.call("GET", "/api/calls").getAsJsonArray("calls").map { it.asJsonObject }

    /** Waits for the post-call banner of [name]'s call, which the manager shows last. */
    private fun awaitPostCall(name: String) =
        awaitMain { wm.views.any { it.findViewById<TextView>(R.id.tvPostCallContactName)?.text?.toString() == name } }

    /** "local status, CRM status, direction, seconds" of the lead's call once it has ended. */
    private fun outcome(lead: LeadEntity): String {
        awaitPostCall(lead.name)
        // single fails unless exactly one CRM call has this lead as contactId, so a duplicate
        // record of the call fails here.
        val record: JsonObject = crmCalls().single { it.get("contactId").asString == lead.id }
        // The local record is found by the callId the CRM holds.
        val local = db.getAllCallHistory().single { it.callId == record.get("callId").asString }.status
        return listOf(local, record.get("status").asString, record.get("direction").asString, record.get("durationSeconds").asString).joinToString(" ")
    }

    /** The device's call log with one row, readable by the app. */
    private fun callLog(number: String, seconds: Int, type: Int) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG)
        // The content resolver answers queries for CallLog.Calls.CONTENT_URI with one row: number,
        // duration in seconds, type and a fixed date. READ_CALL_LOG is granted just before so that
        // the app can read the row.
        shadowOf(app.contentResolver).setCursor(CallLog.Calls.CONTENT_URI, RoboCursor().apply {
            setColumnNames(listOf(CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.DATE))
            setResults(arrayOf(arrayOf(number, seconds, type, 1_700_000_000_000)))
        })
    }

    @Test
    fun callStatesAndTheCallLogGiveTheStatusKeptAndSentToTheCrm() {
        // Four leads with numbers ending 1 to 4; the broadcasts use the +91 form, for example
        // +919840011111 for LEAD-1's 9840011111.
        val (rung, dialled, logged, declined) = (1..4).map { LeadEntity(id = "LEAD-$it", name = "Lead $it", phone = "984001111$it") }
            .onEach { db.upsertLead(it) }
        // Ringing then idle, with no off-hook in between, gives a missed inbound call.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919840011111")
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        assertEquals("MISSED MISSED INBOUND 0", outcome(rung))
        // Dialled from the phone's own dialer, hung up before an answer.
        app.sendBroadcast(Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+919840011112"))
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        // The call is kept locally as CANCELLED and sent to the CRM as NOT_CONNECTED.
        assertEquals("CANCELLED NOT_CONNECTED OUTBOUND 0", outcome(dialled))
        // The call log's type and duration win over the states seen.
        callLog("+919840011113", 42, CallLog.Calls.OUTGOING_TYPE)
        // The call is placed through the manager with a null first argument, to the number of the
        // log row installed just before.
        manager.initiateSimCall(null, "+919840011113")
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        assertEquals("COMPLETED ANSWERED OUTBOUND 42", outcome(logged))
        // A rejected log row with zero seconds turns the same ring-then-idle that gave MISSED
        // above into REJECTED and BUSY.
        callLog("+919840011114", 0, CallLog.Calls.REJECTED_TYPE)
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919840011114")
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        assertEquals("REJECTED BUSY INBOUND 0", outcome(declined))
    }

    @Test
    fun aCallThatCouldNotBePlacedLeavesNoNumberForTheNextCall() {
        val (failed, dialled) = (1..2).map { LeadEntity(id = "LEAD-$it", name = "Lead $it", phone = "984001111$it") }.onEach { db.upsertLead(it) }
        // A context whose startActivity throws SecurityException, so placing the call fails.
        val refused = object : ContextWrapper(app) { override fun startActivity(intent: Intent?) = throw SecurityException() }
        // The failed attempt is for the first lead's number; the next call, dialled from the
        // phone's dialer, is for the second lead.
        LanraVoCallManager(refused, "DEV-1") {}.initiateSimCall(null, failed.phone)
        app.sendBroadcast(Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+91" + dialled.phone))
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        // The next call is recorded against the second lead, not against the number of the failed
        // attempt.
        assertEquals("CANCELLED NOT_CONNECTED OUTBOUND 0", outcome(dialled))
    }

    @Test
    fun withoutAManagerACallWithNoNumberShowsNoEarlierCaller() {
        // The shared instance is cleared, so these broadcasts are handled with no manager in
        // place.
        LanraVoCallManager.activeInstance = null
        db.upsertLead(LeadEntity(id = "LEAD-1", name = "Asha Verma", phone = "9840012345"))
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+919840012345")
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        awaitPostCall("Asha Verma")
        // A second ring with no number; after idling, no incoming banner may appear, so the
        // earlier caller's name is not reused.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(wm.views.none { it.findViewById<View>(R.id.tvIncomingCallerName) != null })
    }

    @Test
    fun onlyLeadCallsAreKeptAndAnEndRepeatedWithin8SecondsIsDropped() {
        db.upsertCustomer(CustomerEntity(id = "CUST-1", name = "Ravi Traders", phone = "9000011111"))
        db.upsertLead(LeadEntity(id = "LEAD-1", name = "Asha Verma", phone = "9840012345"))
        db.upsertLead(LeadEntity(id = "LEAD-2", name = "Kavya Iyer", phone = "9840067890"))
        // The numbers are an unknown one, the customer, LEAD-1 twice and LEAD-2; only the lead
        // numbers, all starting +91984, should raise an incoming banner.
        for (number in listOf("+919000022222", "+919000011111", "+919840012345", "+919840012345", "+919840067890")) {
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, number)
            shadowOf(Looper.getMainLooper()).idle()
            // The number serves as the assertion message, so a failure names the ring that went
            // wrong.
            assertEquals(number, number.startsWith("+91984"), wm.views.any { it.findViewById<View>(R.id.tvIncomingCallerName) != null })
            phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        }
        awaitPostCall("Kavya Iyer")
        // LEAD-1 appears once although it rang twice, because its second call end came within the
        // 8 s window and was dropped.
        assertEquals(listOf("LEAD-1", "LEAD-2"), crmCalls().map { it.get("contactId").asString }.sorted())
        // The customer's number and the unknown number, both starting +91900, leave no unsynced
        // events either.
        assertTrue(db.getUnsyncedEvents().none { it.phoneNumber.startsWith("+91900") })
    }
}
