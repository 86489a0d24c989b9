/*
 * Drives the foreground service end to end. WebCrm provides a signed-in phone, and the test saves
 * a lead and grants the overlay permission. A ringing, off-hook, idle sequence of phone-state
 * broadcasts for the lead's number is expected to end with a post-call banner naming the lead, one
 * local call-history row and one CRM call record tied to the lead as inbound.
 */
package com.lanravo.companion.jobs

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.telephony.TelephonyManager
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
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow

/** Job 14: call capture from phone-state broadcasts, for calls with saved leads. */
@RunWith(RobolectricTestRunner::class)
class CallCaptureJobTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A fresh WebCrm per test instance, shut down after each test.
     */
    private val crm = WebCrm()

    @After
    fun stop() = crm.shutdown()

    @Test
    fun leadCallEndsInACrmCallRecordAndAPostCallBanner() {
        crm.signInPhone()
        // Stored with +91 and spaces, while the ringing number uses a trunk 0, so capture relies
        // on phone normalization.
        CrmDatabaseHelper(app).upsertLead(LeadEntity(id = "LEAD-1", name = "Asha Verma", phone = "+91 98400 12345"))
        ShadowSettings.setCanDrawOverlays(true)
        // The service learns the CRM's URL from EXTRA_SERVER_URL and is created and started once.
        Robolectric.buildService(LanraVoForegroundService::class.java,
            Intent().putExtra(LanraVoForegroundService.EXTRA_SERVER_URL, crm.url)).create().startCommand(0, 1)

        // Only the ringing state carries the number; off-hook and idle come without one, so the
        // service must keep it from the ringing state.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "09840012345")
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null)
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null)

        val wm = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
        // Other windows may still be up, so the post-call banner is found with any/first and
        // waited for on the main thread.
        awaitMain { wm.views.any { it.findViewById<TextView>(R.id.tvPostCallContactName) != null } }
        val banner = wm.views.first { it.findViewById<TextView>(R.id.tvPostCallContactName) != null }
        assertEquals("Asha Verma", banner.findViewById<TextView>(R.id.tvPostCallContactName)!!.text)
        assertEquals("Asha Verma", CrmDatabaseHelper(app).getAllCallHistory().single().contactName)
        val record = crm.call("GET", "/api/calls").getAsJsonArray("calls").single().asJsonObject
        // The app's incoming call is expected on the server as INBOUND, tied to the lead's id.
        assertEquals("LEAD-1" to "INBOUND", record.get("contactId").asString to record.get("direction").asString)
    }
}
