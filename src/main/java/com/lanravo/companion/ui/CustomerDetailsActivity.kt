/*
 * Shows one customer's record, looked up by an id taken from the launching intent, and offers
 * back, SIM-call and add-follow-up actions. onCreate wires the listeners before loading, but each
 * click reads currentCustomer only when tapped, so it sees the loaded record. If the lookup
 * returns null, the views keep their layout defaults and the call and follow-up buttons do
 * nothing.
 */
package com.lanravo.companion.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.CustomerEntity
import com.lanravo.companion.databinding.ActivityCustomerDetailsBinding
import com.lanravo.companion.telephony.LanraVoCallManager

class CustomerDetailsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCustomerDetailsBinding
    private lateinit var dbHelper: CrmDatabaseHelper
    private var currentCustomer: CustomerEntity? = null
    private var customerId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomerDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = CrmDatabaseHelper(this)
        // A missing extra becomes an empty id, which is still passed to the lookup.
        customerId = intent.getStringExtra("customer_id") ?: ""

        setupListeners()
        loadCustomerDetails()
    }

    private fun loadCustomerDetails() {
        currentCustomer = dbHelper.getCustomerById(customerId)
        val cust = currentCustomer ?: return

        // Setup initials
        val initialsText = cust.name.split(" ").filter { it.isNotEmpty() }.take(2).map { it.first().uppercase() }.joinToString("")
        // The initials use the first letter of up to two non-blank words, so "ravi kumar singh"
        // gives "RK". A name made only of spaces yields an empty string, so "C" is shown instead.
        binding.tvCustDetailsAvatar.text = initialsText.ifEmpty { "C" }
        binding.tvCustDetailsName.text = cust.name
        binding.tvCustDetailsCompany.text = "${cust.company} • ${cust.city}"
        binding.tvCustDetailsStatus.text = "${cust.status} Customer"

        // A zero or negative value hides the amount and shows only the deal count.
        if (cust.lifetimeValue > 0) {
            // "%,.0f" groups thousands in the default locale and rounds to whole units, so
            // 1234567.8 becomes "1,234,568".
            binding.tvCustDetailsLtv.text = "Lifetime Value: ₹${String.format("%,.0f", cust.lifetimeValue)} (${cust.dealsCount} Deals)"
        } else {
            binding.tvCustDetailsLtv.text = "Deals: ${cust.dealsCount}"
        }

        binding.tvCustDetailsPhone.text = cust.phone
        binding.tvCustDetailsEmail.text = cust.email ?: "Not provided"
        binding.tvCustDetailsNotes.text = cust.notes.ifEmpty { "No account notes recorded." }
    }

    private fun setupListeners() {
        binding.btnBackCustDetails.setOnClickListener {
            finish()
        }

        binding.btnCustCallSim.setOnClickListener {
            val cust = currentCustomer ?: return@setOnClickListener
            Toast.makeText(this, "Calling ${cust.name} via SIM...", Toast.LENGTH_SHORT).show()
            // Each tap builds a fresh call manager with an empty callback.
            val callManager = LanraVoCallManager(this, "DEVICE-LOCAL") { }
            callManager.initiateSimCall(null, cust.phone, cust.name)
        }

        binding.btnCustAddFollowUp.setOnClickListener {
            val cust = currentCustomer ?: return@setOnClickListener
            // The follow-up screen gets the name, phone and company, but not the customer id.
            val intent = Intent(this, AddEditFollowUpActivity::class.java)
            intent.putExtra("contact_name", cust.name)
            intent.putExtra("phone", cust.phone)
            intent.putExtra("company", cust.company)
            startActivity(intent)
        }
    }
}
