/*
 * Tests GlobalSearchActivity on local data only. One lead, customer, follow-up and call record are
 * written to the database, and the screen opens with "verma" as its "query" extra. All four must
 * be hits, including the call record, whose contact name is empty. Hits open their details screens
 * with the record's id as an extra, or call by SIM, and the type tabs narrow the list. A new query
 * " v " with the All tab must show no hits.
 */
package com.lanravo.companion.jobs

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.CallHistoryItem
import com.lanravo.companion.data.model.CustomerEntity
import com.lanravo.companion.data.model.FollowUpEntity
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.ui.CallHistoryActivity
import com.lanravo.companion.ui.CustomerDetailsActivity
import com.lanravo.companion.ui.GlobalSearchActivity
import com.lanravo.companion.ui.LeadDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 11: global search over leads, customers, follow-ups and calls, with type tabs; open or call a
 * hit.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchJobTest {
    private val crm = WebCrm()

    @After
    fun stop() = crm.shutdown()

    @Test
    fun searchFindsEveryKindTabsFilterAndHitsOpenOrCall() {
        crm.signInPhone()
        val app = RuntimeEnvironment.getApplication()
        val db = CrmDatabaseHelper(app)
        db.upsertLead(LeadEntity(id = "LEAD-1", name = "Asha Verma", phone = "9840012345"))
        db.upsertCustomer(CustomerEntity(id = "CUST-2", name = "Ravi Verma", phone = "9840055555"))
        db.upsertFollowUp(FollowUpEntity(id = "FU-3", contactName = "Asha Verma", phone = "9840012345", title = "Quotation", dueTime = "Today"))
        // The contact name is empty and the number has a leading 0, unlike the lead's 9840012345.
        db.upsertCallHistory(CallHistoryItem(id = "CR-4", callId = "CALL-4", contactName = "", phoneNumber = "09840012345", direction = "INCOMING", status = "ANSWERED"))
        val search = Robolectric.buildActivity(GlobalSearchActivity::class.java,
            Intent(app, GlobalSearchActivity::class.java).putExtra("query", "verma")).setup().get()
        val count = search.findViewById<TextView>(R.id.tvGlobalResultsCount)!!
        val rows = search.findViewById<RecyclerView>(R.id.rvGlobalSearchResults)!!

        // The lower-case "verma" matches all four records, including the "Verma" names.
        assertEquals("Found 4 matching items", count.text)
        // The fourth row is the call record. Its call button dials the number exactly as stored,
        // leading 0 included.
        rows.row(3).findViewById<View>(R.id.btnSearchCall)!!.performClick()
        assertSimCallTo("09840012345")
        rows.row(3).performClick()
        search.openNext(CallHistoryActivity::class.java)
        search.tap(R.id.tabSearchLeads)
        rows.row(0).performClick()
        // After the leads tab, the only row is Asha's lead, and its id travels as "lead_id".
        assertEquals("LEAD-1", search.openNext(LeadDetailsActivity::class.java).intent.getStringExtra("lead_id"))
        search.tap(R.id.tabSearchCustomers)
        rows.row(0).performClick()
        assertEquals("CUST-2", search.openNext(CustomerDetailsActivity::class.java).intent.getStringExtra("customer_id"))
        search.tap(R.id.tabSearchFollowUps)
        // The follow-ups tab leaves just FU-3, shown by its title rather than the contact name.
        assertEquals("Found 1 matching items", count.text)
        assertEquals("Quotation", rows.row(0).findViewById<TextView>(R.id.tvSearchItemName)!!.text)

        search.type(R.id.etGlobalSearchQuery, " v ")
        search.tap(R.id.tabSearchAll)
        // The adapter must also be empty, not just the count text.
        assertEquals("Found 0 matching items" to 0, count.text to rows.adapter!!.itemCount)
    }
}
