/*
 * Opens CallHistoryActivity against WebCrm, where two calls already exist on the server, only one
 * of them for a saved lead. It checks the queue status text through the first sync, a
 * button-triggered flush of a queued call, and the direction chips that filter the list.
 */
package com.lanravo.companion.jobs

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.CallDirection
import com.lanravo.companion.data.model.CallEventPayload
import com.lanravo.companion.data.model.CallStatus
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.ui.CallHistoryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 9: call history with direction filters, CRM sync, and the offline queue's status and flush.
 */
@RunWith(RobolectricTestRunner::class)
class CallHistoryJobTest {
    private val crm = WebCrm()

    @After
    fun stop() = crm.shutdown()

    @Test
    fun syncFlushesTheQueuedCallThenListsLeadCallsByDirection() {
        crm.signInPhone()
        // This call's number matches the lead saved below. The next call's number matches no lead.
        crm.call("POST", "/api/calls/sync", """{"callId":"CALL-W1","phone":"9840012345","direction":"INBOUND","callStatus":"MISSED"}""")
        crm.call("POST", "/api/calls/sync", """{"callId":"CALL-W2","phone":"9123456789","direction":"OUTBOUND","callStatus":"ANSWERED"}""")
        val db = CrmDatabaseHelper(RuntimeEnvironment.getApplication())
        // The lead is saved locally after the server calls exist but before the screen opens, so
        // the first sync can link W1.
        db.upsertLead(LeadEntity(id = "LEAD-1", name = "Asha Verma", phone = "9840012345"))
        val screen = Robolectric.buildActivity(CallHistoryActivity::class.java).setup().get()
        val status = screen.findViewById<TextView>(R.id.tvHistoryQueueStatus)!!
        val count = screen.findViewById<TextView>(R.id.tvHistoryCount)!!
        // The status counts every call on the server, 2 here, including the one with no lead.
        awaitMain { status.text == "✓ Live Synced (2 calls)" }
        // Queued offline in the +91 form with a fixed start time.
        db.queueCallEvent(CallEventPayload(callId = "CALL-Q1", deviceId = "DEV-1", phoneNumber = "+919840012345",
            direction = CallDirection.OUTGOING, status = CallStatus.COMPLETED, startedAt = 1_000_000L, durationSeconds = 30))
        screen.tap(R.id.btnSyncCallHistory)
        // The status changes at once on the tap, before the flush finishes.
        assertEquals("Syncing with Web CRM...", status.text)
        // After the flush the server holds three calls.
        awaitMain { status.text == "✓ Live Synced (3 calls)" }
        val flushed = crm.call("GET", "/api/calls").getAsJsonArray("calls").single { it.asJsonObject.get("callId").asString == "CALL-Q1" }
        // The server linked the flushed call to LEAD-1 by its number.
        assertEquals("LEAD-1", flushed.asJsonObject.get("contactId").asString)
        // The list shows only the lead's calls, W1 and Q1; W2 is left out.
        assertEquals("Total 2 calls logged", count.text)

        val rows = screen.findViewById<RecyclerView>(R.id.rvCallHistory)!!
        // Each chip leaves one row. The Missed chip expects "Incoming" in the subtitle because the
        // only missed call, W1, was inbound.
        for ((chip, direction) in listOf(R.id.chipHistoryIncoming to "Incoming", R.id.chipHistoryOutgoing to "Outgoing", R.id.chipHistoryMissed to "Incoming")) {
            screen.tap(chip)
            assertEquals("Total 1 calls logged", count.text)
            assertEquals(true, rows.row(0).findViewById<TextView>(R.id.tvCallDetailsSubtitle)!!.text.contains(direction))
        }
    }
}
