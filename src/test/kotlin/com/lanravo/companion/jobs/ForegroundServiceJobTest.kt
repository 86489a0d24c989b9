/*
 * Tests LanraVoForegroundService against a WebCrm server whose URL goes in through
 * EXTRA_SERVER_URL on the start intent. Once started, the service must post its foreground
 * notification and report the link as up to a listener registered through its LocalBinder. It must
 * also turn a dial request posted to the CRM into an ACTION_CALL intent. A second test queues a
 * missed call locally before the start and expects it sent once the link is up, carrying the id of
 * the local lead with the same number.
 */
package com.lanravo.companion.jobs

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.CallDirection
import com.lanravo.companion.data.model.CallEventPayload
import com.lanravo.companion.data.model.CallStatus
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.service.LanraVoForegroundService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 13 and 16: the foreground service's CRM link, the CRM's dial requests, and the offline queue flushed when the link comes up. */
@RunWith(RobolectricTestRunner::class)
class ForegroundServiceJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val crm = WebCrm()
    /**
     * The controller is built once per test, and each test runs create and startCommand itself.
     * stop destroys it after shutting the server down.
     */
    private val service = Robolectric.buildService(LanraVoForegroundService::class.java, Intent().putExtra(LanraVoForegroundService.EXTRA_SERVER_URL, crm.url))

    @After
    fun stop() = crm.shutdown().also { service.destroy() }

    @Test
    fun serviceLinksToTheCrmAndDialsTheCrmsClickToCall() {
        crm.signInPhone()
        val running = service.create().get()
        val states = LinkedBlockingQueue<Boolean>()
        (running.onBind(Intent()) as LanraVoForegroundService.LocalBinder).getService()
            .registerListeners({ up, _ -> states.add(up) }, {})
        service.startCommand(0, 1)
        assertEquals(LanraVoForegroundService.NOTIFICATION_ID, shadowOf(running).lastForegroundNotificationId)
        // poll gives null after 10 seconds without a state, which fails the comparison with true.
        assertEquals(true, states.poll(10, TimeUnit.SECONDS))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(LanraVoForegroundService.NOTIFICATION_ID)
        assertEquals("Connected to LanraVo CRM", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        crm.call("POST", "/api/telephony/dial", """{"phoneNumber":"+919840012345","contactName":"Asha Verma"}""")
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val dial = shadowOf(app).nextStartedActivity
        // The "+" of the number is percent-encoded as %2B in the tel: URI.
        assertEquals(Intent.ACTION_CALL to "tel:%2B919840012345", dial.action to dial.dataString)
    }

    @Test
    fun callQueuedWhileOfflineReachesTheCrmWhenTheServiceLinks() {
        crm.signInPhone()
        val db = CrmDatabaseHelper(app)
        db.upsertLead(LeadEntity(id = "LEAD-1", name = "Asha Verma", phone = "9840012345"))
        // The queued number carries +91 while the lead's phone does not, yet the synced record
        // must still name LEAD-1.
        db.queueCallEvent(CallEventPayload(callId = "CALL-OFFLINE", deviceId = "DEV-1", phoneNumber = "+919840012345",
            direction = CallDirection.INCOMING, status = CallStatus.MISSED, startedAt = 1_700_000_000_000))
        service.create().startCommand(0, 1)
        // The wait ends once the local queue is empty.
        awaitMain { db.getPendingCount() == 0 }
        val record = crm.call("GET", "/api/calls").getAsJsonArray("calls").single().asJsonObject
        // single proves the queued event reached the CRM exactly once.
        assertEquals(listOf("CALL-OFFLINE", "LEAD-1", "MISSED"), listOf("callId", "contactId", "status").map { record.get(it).asString })
    }
}
