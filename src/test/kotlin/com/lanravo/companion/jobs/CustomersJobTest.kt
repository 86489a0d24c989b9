/*
 * Drives the customers screens end to end against a WebCrm server. Two customers are posted to the
 * CRM and the phone is signed in, and the list must then sync them before search and the status
 * chip are checked. A tapped row opens the details screen, whose call and follow-up buttons are
 * checked against that customer's number. The floating add button opens the form, and its save
 * must reach both the CRM and the local database under one shared id.
 */
package com.lanravo.companion.jobs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.ui.AddEditCustomerActivity
import com.lanravo.companion.ui.CustomerDetailsActivity
import com.lanravo.companion.ui.CustomersActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 7: customers list with search, status chips and CRM sync; add a customer; details with SIM
 * call and follow-up.
 */
@RunWith(RobolectricTestRunner::class)
class CustomersJobTest {
    /**
     * Each test gets its own CRM server, and stop shuts it down so none outlives the test.
     */
    private val crm = WebCrm()

    @After
    fun stop() = crm.shutdown()

    @Test
    fun customersSyncSearchRepeatBuyerChipDetailsAndAdd() {
        crm.call("POST", "/api/customers", """{"name":"Ravi Kumar","phone":"9840055555","company":"Kumar Steels","status":"Repeat Buyer"}""")
        crm.call("POST", "/api/customers", """{"name":"Latha Rao","phone":"9840066666","status":"VIP"}""")
        crm.signInPhone()
        val list = Robolectric.buildActivity(CustomersActivity::class.java).setup().get()
        val count = list.findViewById<TextView>(R.id.tvCustomersCount)!!
        // The count is read only after the wait, because the list fills from the CRM sync rather
        // than at setup.
        awaitMain { count.text == "Showing 2 customers" }
        list.type(R.id.etSearchCustomers, "Latha")
        assertEquals("Showing 1 customers", count.text)
        // The search is cleared first so that the Repeat Buyer chip alone decides the single shown
        // row, which is Ravi Kumar.
        list.type(R.id.etSearchCustomers, "")
        list.tap(R.id.chipCustRepeat)
        val row = list.findViewById<RecyclerView>(R.id.rvCustomers)!!.row(0)
        assertEquals("Showing 1 customers" to "Ravi Kumar", count.text to row.findViewById<TextView>(R.id.tvCustName)!!.text)

        row.performClick()
        val details = list.openNext(CustomerDetailsActivity::class.java)
        details.assertCallAndFollowUp(R.id.btnCustCallSim, R.id.btnCustAddFollowUp, "9840055555")

        list.tap(R.id.fabAddCustomer)
        val form = list.openNext(AddEditCustomerActivity::class.java)
        form.type(R.id.etCustName, "Kavya Nair")
        form.type(R.id.etCustPhone, "9840044444")
        form.tap(R.id.btnSaveCustomer)
        // This is checked before the form finishes, so the header save button is seen disabled
        // while the save is still pending.
        assertFalse(form.findViewById<View>(R.id.btnSaveCustomerHeader)!!.isEnabled)
        awaitMain { form.isFinishing }
        // The new customer is the last entry in the CRM list, after the two posted at the start.
        // Its CRM id must equal the id of the one local row matching "Kavya".
        val remote = crm.call("GET", "/api/customers").getAsJsonArray("customers").last().asJsonObject
        val local = CrmDatabaseHelper(RuntimeEnvironment.getApplication()).getAllCustomers("Kavya").single()
        assertEquals(remote.get("id").asString to "Kavya Nair", local.id to remote.get("name").asString)
    }
}
