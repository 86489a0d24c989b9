/*
 * Collects a new customer's details from a form, checks that name and phone are filled, and builds
 * a customer entity with defaults for blank optional fields. An optional "prefill_phone" extra
 * seeds the phone field. Saving runs in an IO coroutine: the entity goes to
 * ApiClient.createCustomer, then the result is upserted into the SQLite helper, and finally the
 * main thread shows a toast and closes the screen.
 */
package com.lanravo.companion.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.CustomerEntity
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.databinding.ActivityAddEditCustomerBinding
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddEditCustomerActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAddEditCustomerBinding
    /**
     * Assigned in onCreate and used later from a background coroutine, so it must be set before
     * any save click.
     */
    lateinit var dbHelper: CrmDatabaseHelper

    /**
     * validateAndSave reads the status by the spinner's selected position, so the adapter and that
     * lookup must both use this same list.
     */
    private val statusOptions = listOf("Active", "VIP", "Repeat Buyer", "Onboarding")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddEditCustomerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = CrmDatabaseHelper(this)

        // Setup Spinner
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, statusOptions)
        binding.spinnerCustStatus.adapter = adapter

        val prefillPhone = intent.getStringExtra("prefill_phone")
        if (!prefillPhone.isNullOrBlank()) {
            binding.etCustPhone.setText(prefillPhone)
        }

        setupListeners()
    }

    private fun setupListeners() {
        binding.btnBackAddCustomer.setOnClickListener { finish() }

        // The header button and the bottom button both run the same validation and save path.
        binding.btnSaveCustomerHeader.setOnClickListener {
            validateAndSave()
        }

        binding.btnSaveCustomer.setOnClickListener {
            validateAndSave()
        }
    }

    private fun validateAndSave() {
        val name = binding.etCustName.text?.toString()?.trim() ?: ""
        val phone = binding.etCustPhone.text?.toString()?.trim() ?: ""

        // Validation stops at the first missing field, so if both are empty only the name error
        // shows. Clearing the error on success removes a stale message from an earlier attempt.
        if (name.isEmpty()) {
            binding.tilCustName.error = "Name is required"
            binding.etCustName.requestFocus()
            return
        } else {
            binding.tilCustName.error = null
        }

        if (phone.isEmpty()) {
            binding.tilCustPhone.error = "Phone is required"
            binding.etCustPhone.requestFocus()
            return
        } else {
            binding.tilCustPhone.error = null
        }

        val company = binding.etCustCompany.text?.toString()?.trim()?.takeIf { it.isNotEmpty() } ?: "Individual"
        val city = binding.etCustCity.text?.toString()?.trim()?.takeIf { it.isNotEmpty() } ?: "Chennai"
        // Input that does not parse, such as "12,000", gives null and falls back to 0.0 instead of
        // throwing.
        val ltv = binding.etCustLtv.text?.toString()?.trim()?.toDoubleOrNull() ?: 0.0
        val selectedStatus = statusOptions[binding.spinnerCustStatus.selectedItemPosition]
        val notes = binding.etCustNotes.text?.toString()?.trim() ?: ""

        val newCustomer = CustomerEntity(
            id = UUID.randomUUID().toString(),
            name = name,
            phone = phone,
            company = company,
            city = city,
            status = selectedStatus,
            assignedTo = "Jordan Ellery",
            lifetimeValue = ltv,
            notes = notes
        )

        // Disable both save buttons while saving
        binding.btnSaveCustomer.isEnabled = false
        // A second tap would start another coroutine and insert a duplicate under a new random id.
        // The buttons are never re-enabled because the activity finishes.
        binding.btnSaveCustomerHeader.isEnabled = false

        // 1) Send customer to backend API; fall back to the local entity on failure
        val apiClient = ApiClient(this)
        lifecycleScope.launch(Dispatchers.IO) {
            val apiResult = apiClient.createCustomer(newCustomer)
            // Uses the server's customer on success, otherwise the locally built entity, so the
            // local save happens even when the request fails.
            val finalCustomer = apiResult.getOrDefault(newCustomer)

            // 2) Save locally in SQLite
            dbHelper.upsertCustomer(finalCustomer)

            // The toast and finish touch the UI, so they switch back to the main dispatcher.
            withContext(Dispatchers.Main) {
                Toast.makeText(this@AddEditCustomerActivity, "Customer saved to CRM successfully!", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
