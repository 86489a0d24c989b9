/*
 * Drives DialerActivity with the phone signed in and one lead stored only locally. Dialing that
 * lead's number must show the matched-contact panel and place a SIM call. An unknown number must
 * instead show the create actions, which open the lead and customer forms with the number filled
 * in. Keys are found by the resource name "key" plus each character, so dial works only for
 * characters that have such an id.
 */
package com.lanravo.companion.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.telephony.LanraVoCallManager
import com.lanravo.companion.ui.AddEditCustomerActivity
import com.lanravo.companion.ui.AddEditLeadActivity
import com.lanravo.companion.ui.DialerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 10: dialer keypad, saved-contact match, SIM call, and a lead or customer created from the
 * number.
 */
@RunWith(RobolectricTestRunner::class)
class DialerJobTest {
    private val crm = WebCrm()

    @After
    fun stop() = crm.shutdown()

    @Test
    fun keypadMatchesASavedLeadCallsItAndHandsAnUnknownNumberToTheForms() {
        crm.signInPhone()
        // A fresh app process: no call manager from an earlier screen.
        LanraVoCallManager.activeInstance = null
        CrmDatabaseHelper(RuntimeEnvironment.getApplication())
            .upsertLead(LeadEntity(id = "LEAD-1", name = "Asha Verma", phone = "+91 98400 12345", company = "Verma Textiles"))
        val dialer = Robolectric.buildActivity(DialerActivity::class.java).setup().get()
        // For example, the character '9' taps the view whose id name is "key9".
        fun dial(number: String) = number.forEach { dialer.tap(dialer.resources.getIdentifier("key$it", "id", dialer.packageName)) }
        fun shown(id: Int) = dialer.findViewById<View>(id)!!.visibility == View.VISIBLE

        // Eleven digits are entered and the backspace drops the last one, leaving 9840012345.
        dial("98400123456")
        dialer.tap(R.id.btnBackspace)
        assertEquals("9840012345", dialer.findViewById<TextView>(R.id.tvDialerDigits)!!.text)
        assertEquals(true to false, shown(R.id.layoutMatchedContact) to shown(R.id.layoutUnknownActions))
        assertEquals("Asha Verma", dialer.findViewById<TextView>(R.id.tvMatchedName)!!.text)
        // The company line also shows the lead's status in brackets. It reads "New" although the
        // test set no status.
        assertEquals("• Verma Textiles (New)", dialer.findViewById<TextView>(R.id.tvMatchedCompany)!!.text)
        dialer.tap(R.id.btnDialerExecuteCall)
        assertSimCallTo("9840012345")

        // The next number is dialed on an empty display, so a long press is expected to clear
        // every digit.
        dialer.findViewById<View>(R.id.btnBackspace)!!.performLongClick()
        dial("9123456789")
        assertEquals(false to true, shown(R.id.layoutMatchedContact) to shown(R.id.layoutUnknownActions))
        dialer.tap(R.id.btnDialerCreateLead)
        val lead = dialer.openNext(AddEditLeadActivity::class.java)
        assertEquals("9123456789", lead.findViewById<EditText>(R.id.etLeadPhone)!!.text.toString())
        // The dialer stays open after the lead form starts, so the customer button is tapped on
        // the same screen.
        dialer.tap(R.id.btnDialerCreateCustomer)
        val customer = dialer.openNext(AddEditCustomerActivity::class.java)
        assertEquals("9123456789", customer.findViewById<EditText>(R.id.etCustPhone)!!.text.toString())
    }
}
