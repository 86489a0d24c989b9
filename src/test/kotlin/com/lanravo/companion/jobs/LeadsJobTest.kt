/*
 * Tests LeadsActivity and its screens against a WebCrm server, with db reading the local database
 * directly. The first test syncs two posted leads, filters them by chip and search, and picks up a
 * lead added later through the sync button. It then adds, edits, converts and deletes a lead,
 * checking the CRM and the local copy after each step. The second test shuts the CRM down and
 * checks that the add form rejects a blank name and a bad phone, then keeps a valid lead locally
 * as unsynced. save fills both fields and taps save, so each call is one validation attempt.
 */
package com.lanravo.companion.jobs

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.ui.AddEditLeadActivity
import com.lanravo.companion.ui.LeadDetailsActivity
import com.lanravo.companion.ui.LeadsActivity
import com.lanravo.companion.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 6: leads list with search, status chips and CRM sync; add, edit, details actions, delete.
 */
@RunWith(RobolectricTestRunner::class)
class LeadsJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val crm = WebCrm()
    private val db = CrmDatabaseHelper(app)

    @After
    fun stop() = crm.shutdown()

    /**
     * Posts a lead and returns the id the CRM assigned to it under "lead".
     */
    private fun addLead(json: String) = crm.call("POST", "/api/leads", json).getAsJsonObject("lead").get("id").asString

    private fun crmLeads() = crm.call("GET", "/api/leads").getAsJsonArray("leads").map { it.asJsonObject }

    private fun AddEditLeadActivity.save(name: String, phone: String) {
        type(R.id.etLeadName, name)
        type(R.id.etLeadPhone, phone)
        tap(R.id.btnSaveLead)
    }

    @Test
    fun leadsSyncSearchFilterAddAndEveryDetailsAction() {
        val ashaId = addLead("""{"name":"Asha Verma","phone":"9840012345","company":"Verma Textiles","status":"New"}""")
        addLead("""{"name":"Ravi Kumar","phone":"9840099999","status":"Qualified"}""")
        crm.signInPhone()
        val list = Robolectric.buildActivity(LeadsActivity::class.java).setup().get()
        val count = list.findViewById<TextView>(R.id.tvLeadsCount)!!
        val rows = list.findViewById<RecyclerView>(R.id.rvLeads)!!
        // The wait also needs the sync status to start with "✓", so the sync has finished and not
        // only filled the list.
        awaitMain { count.text == "Showing 2 leads" && list.findViewById<TextView>(R.id.tvSyncStatus)!!.text.startsWith("✓") }
        list.tap(R.id.chipQualified)
        assertEquals("Ravi Kumar", rows.row(0).findViewById<TextView>(R.id.tvLeadName)!!.text)
        list.tap(R.id.chipAll)
        // Added on the CRM side after the first sync, so it shows only after the sync button is
        // tapped.
        addLead("""{"name":"Meena Iyer","phone":"9840077777"}""")
        list.tap(R.id.btnSyncLeads)
        awaitMain { count.text == "Showing 3 leads" }

        list.tap(R.id.fabAddLead)
        val form = list.openNext(AddEditLeadActivity::class.java)
        // The phone is entered with a space, and the save must still succeed.
        form.save("Kavya Nair", "98400 55555")
        assertFalse(form.findViewById<View>(R.id.btnSaveHeader)!!.isEnabled)
        awaitMain { form.isFinishing }
        val created = db.getAllLeads("Kavya").single()
        // The local lead must carry the id the CRM gave "Kavya Nair".
        assertEquals(crmLeads().single { it.get("name").asString == "Kavya Nair" }.get("id").asString, created.id)

        list.type(R.id.etSearchLeads, "Verma")
        // The search text must filter down to Asha's lead alone before its row is tapped.
        awaitMain { count.text == "Showing 1 leads" }
        rows.row(0).performClick()
        val details = list.openNext(LeadDetailsActivity::class.java)
        assertEquals(ashaId, details.intent.getStringExtra("lead_id"))
        details.tap(R.id.btnCopyPhone)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("9840012345", clip.getItemAt(0).text)
        details.assertCallAndFollowUp(R.id.btnDetailsCallSim, R.id.btnDetailsAddFollowUp, "9840012345")

        // Conversion goes through a confirmation dialog, and confirmDialog answers it.
        details.tap(R.id.btnConvertToCustomer)
        confirmDialog()
        // The CRM marks the lead Won, and exactly one customer then exists.
        awaitMain { crmLeads().single { it.get("id").asString == ashaId }.get("status").asString == "Won" }
        val customer = crm.call("GET", "/api/customers").getAsJsonArray("customers").single().asJsonObject
        list.tap(R.id.btnSyncLeads)
        awaitMain { list.findViewById<View>(R.id.progressLeads)!!.visibility == View.GONE }
        // The search for "Verma" is still active, so row 0 is Asha's lead, now showing Won after
        // the sync.
        assertEquals("Won", rows.row(0).findViewById<TextView>(R.id.tvLeadStatus)!!.text)
        // The local customer is checked only after a dashboard is built. It must carry the CRM
        // customer's id and Asha's name.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(customer.get("id").asString to "Asha Verma", db.getAllCustomers("Asha").single().let { it.id to it.name })

        details.tap(R.id.btnEditLead)
        val edit = details.openNext(AddEditLeadActivity::class.java)
        assertEquals("Asha Verma", edit.findViewById<EditText>(R.id.etLeadName)!!.text.toString())
        // The edit keeps the same phone and changes only the name.
        edit.save("Asha R. Verma", "9840012345")
        awaitMain { edit.isFinishing }
        val edited = crmLeads().single { it.get("id").asString == ashaId }
        // The status Won must survive the edit.
        assertEquals("Asha R. Verma" to "Won", edited.get("name").asString to edited.get("status").asString)
        assertEquals("Asha R. Verma", db.getLeadById(ashaId)!!.name)

        details.tap(R.id.btnDeleteLead)
        confirmDialog()
        // Deletion is local at once, while the CRM is waited on below.
        assertNull(db.getLeadById(ashaId))
        awaitMain { crmLeads().none { it.get("id").asString == ashaId } }
    }

    @Test
    fun addLeadChecksNameAndPhoneAndKeepsTheLeadUnsyncedWhenTheCrmFails() {
        crm.signInPhone()
        // Signed in first and then shut down, so the session points at a server that no longer
        // answers.
        crm.shutdown()
        val form = Robolectric.buildActivity(AddEditLeadActivity::class.java).setup().get()
        val nameBox = form.findViewById<TextInputLayout>(R.id.tilLeadName)!!
        val phoneBox = form.findViewById<TextInputLayout>(R.id.tilLeadPhone)!!
        // A name made only of spaces counts as empty.
        form.save("  ", "9840012345")
        assertEquals("Name is required", nameBox.error)
        // Four digits inside spaces are rejected, and the name error from the previous attempt is
        // cleared.
        form.save("Asha Verma", " 1234 ")
        assertEquals(null to "Valid phone number is required", nameBox.error to phoneBox.error)
        assertFalse(form.isFinishing)
        // Five digits pass the check. The save finishes even though the CRM cannot be reached.
        form.save("Asha Verma", "12345")
        awaitMain { form.isFinishing }
        val saved = db.getAllLeads().single()
        // The lead is stored with isSynced false and the phone error cleared.
        assertEquals(Triple("12345", false, null), Triple(saved.phone, saved.isSynced, phoneBox.error))
    }
}
