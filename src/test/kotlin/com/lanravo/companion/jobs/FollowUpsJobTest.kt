/*
 * Tests FollowUpsActivity against a WebCrm server. A follow-up posted to the CRM must sync into
 * the list, and its checkbox moves it between completed and pending in the CRM. The completed chip
 * must show it, and unchecking it there removes it from that view. The header add button opens a
 * form whose save must reach both the CRM and the local database under one id. crmFollowUps reads
 * the CRM's follow-ups for one status.
 */
package com.lanravo.companion.jobs

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.ui.AddEditFollowUpActivity
import com.lanravo.companion.ui.FollowUpsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 8: follow-ups list with filter chips, mark complete in the CRM and locally, add a follow-up.
 */
@RunWith(RobolectricTestRunner::class)
class FollowUpsJobTest {
    private val crm = WebCrm()

    @After
    fun stop() = crm.shutdown()

    /**
     * Returns the "followUps" array for the given status, for example "COMPLETED" or "PENDING".
     */
    private fun crmFollowUps(status: String) = crm.call("GET", "/api/follow-ups?status=$status").getAsJsonArray("followUps")

    @Test
    fun completingAFollowUpReachesTheCrmAndLeavesTheCompletedViewWhenUndone() {
        crm.call("POST", "/api/follow-ups", """{"contactName":"Asha Verma","phone":"9840012345","title":"Send quotation","dueTime":"Tomorrow, 11:00 AM"}""")
        crm.signInPhone()
        val list = Robolectric.buildActivity(FollowUpsActivity::class.java).setup().get()
        val count = list.findViewById<TextView>(R.id.tvFollowUpsCount)!!
        val rows = list.findViewById<RecyclerView>(R.id.rvFollowUps)!!
        awaitMain { count.text == "Showing 1 follow-ups" }
        rows.row(0).findViewById<CheckBox>(R.id.cbFollowUpComplete)!!.performClick()
        // Completion is checked on the CRM side, which gets it only after the tap.
        awaitMain { crmFollowUps("COMPLETED").size() == 1 }
        list.tap(R.id.chipFuCompleted)
        assertEquals("Send quotation", rows.row(0).findViewById<TextView>(R.id.tvFollowUpTitle)!!.text)
        // Unchecking on the completed view drops the row at once, so the count reads "No
        // follow-ups found" before the CRM shows it pending again.
        rows.row(0).findViewById<CheckBox>(R.id.cbFollowUpComplete)!!.performClick()
        assertEquals("No follow-ups found", count.text)
        awaitMain { crmFollowUps("PENDING").size() == 1 }

        list.tap(R.id.btnAddFollowUpHeader)
        val form = list.openNext(AddEditFollowUpActivity::class.java)
        form.type(R.id.etFuTitle, "Product demo")
        form.type(R.id.etFuContact, "Ravi Kumar")
        form.type(R.id.etFuPhone, "9840055555")
        form.tap(R.id.btnSaveFollowUp)
        // This is checked before the form finishes, while the save is still pending.
        assertFalse(form.findViewById<View>(R.id.btnSaveFollowUpHeader)!!.isEnabled)
        awaitMain { form.isFinishing }
        // single fails on zero or on duplicate matches, so exactly one "Product demo" must exist
        // in the CRM and one locally.
        val remote = crmFollowUps("PENDING").single { it.asJsonObject.get("title").asString == "Product demo" }
        val local = CrmDatabaseHelper(RuntimeEnvironment.getApplication()).getAllFollowUps().single { it.title == "Product demo" }
        assertEquals(remote.asJsonObject.get("id").asString, local.id)
    }
}
