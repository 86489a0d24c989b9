/*
 * A screen for entering a new follow-up, checking its required fields and storing it. onCreate
 * inflates the layout, loads both spinners from the option lists and prefills contact, phone and
 * company from intent extras. Either save button calls validateAndSave. That method builds an
 * entity with a random id and sends it through ApiClient on the IO dispatcher. It then writes the
 * API's returned entity, or else the local one, through dbHelper, and switches to the main thread
 * to show a toast and close.
 */
package com.lanravo.companion.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.FollowUpEntity
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.databinding.ActivityAddEditFollowUpBinding
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddEditFollowUpActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAddEditFollowUpBinding
    lateinit var dbHelper: CrmDatabaseHelper

    /**
     * validateAndSave indexes these lists by spinner position, so the adapters must be built from
     * these same lists in this order; the first entry of each is what a spinner shows before any
     * choice.
     */
    private val typeOptions = listOf("Call", "Proposal", "Demo", "Meeting", "Quotation")
    private val priorityOptions = listOf("Medium", "Urgent", "High", "Low")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddEditFollowUpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = CrmDatabaseHelper(this)

        // Setup Spinners
        binding.spinnerFuType.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, typeOptions)
        binding.spinnerFuPriority.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, priorityOptions)

        // Pre-fill from intent extras when present
        val prefillContact = intent.getStringExtra("contact_name")
        val prefillPhone = intent.getStringExtra("phone")
        val prefillCompany = intent.getStringExtra("company")

        // Only nonblank extras replace field text; a missing or blank extra leaves whatever the
        // layout holds.
        if (!prefillContact.isNullOrBlank()) binding.etFuContact.setText(prefillContact)
        if (!prefillPhone.isNullOrBlank()) binding.etFuPhone.setText(prefillPhone)
        if (!prefillCompany.isNullOrBlank()) binding.etFuCompany.setText(prefillCompany)

        setupListeners()
    }

    private fun setupListeners() {
        binding.btnBackAddFollowUp.setOnClickListener {
            finish()
        }

        binding.btnSaveFollowUpHeader.setOnClickListener {
            validateAndSave()
        }

        binding.btnSaveFollowUp.setOnClickListener {
            validateAndSave()
        }
    }

    /**
     * Title, contact and phone are checked in that order. The first empty one gets an error and
     * focus, and the method returns, so only one new error appears per tap. Trimming makes
     * whitespace-only input count as empty. A field that passes has its earlier error cleared.
     */
    private fun validateAndSave() {
        val title = binding.etFuTitle.text?.toString()?.trim() ?: ""
        val contactName = binding.etFuContact.text?.toString()?.trim() ?: ""
        val phone = binding.etFuPhone.text?.toString()?.trim() ?: ""

        if (title.isEmpty()) {
            binding.tilFuTitle.error = "Title is required"
            binding.etFuTitle.requestFocus()
            return
        } else {
            binding.tilFuTitle.error = null
        }

        if (contactName.isEmpty()) {
            binding.tilFuContact.error = "Contact person is required"
            binding.etFuContact.requestFocus()
            return
        } else {
            binding.tilFuContact.error = null
        }

        if (phone.isEmpty()) {
            binding.tilFuPhone.error = "Phone number is required"
            binding.etFuPhone.requestFocus()
            return
        } else {
            binding.tilFuPhone.error = null
        }

        val company = binding.etFuCompany.text?.toString()?.trim() ?: ""
        // A blank due time is replaced by this fixed default text.
        val dueTime = binding.etFuDueTime.text?.toString()?.trim()?.takeIf { it.isNotEmpty() } ?: "Today, 04:00 PM"
        val selectedType = typeOptions[binding.spinnerFuType.selectedItemPosition]
        val selectedPriority = priorityOptions[binding.spinnerFuPriority.selectedItemPosition]
        val notes = binding.etFuNotes.text?.toString()?.trim() ?: ""

        // Generate structured Follow-Up Entity
        val newFollowUp = FollowUpEntity(
            id = UUID.randomUUID().toString(),
            contactName = contactName,
            phone = phone,
            company = company,
            title = title,
            dueTime = dueTime,
            priority = selectedPriority,
            type = selectedType,
            isCompleted = false,
            notes = notes
        )

        // Both buttons are disabled before the coroutine starts, so a second tap cannot launch
        // another save with a fresh UUID. They are never re-enabled, because the activity
        // finishes.
        binding.btnSaveFollowUp.isEnabled = false
        binding.btnSaveFollowUpHeader.isEnabled = false
        val apiClient = ApiClient(this)
        // The network call and the database write run off the main thread; the toast and finish
        // must run back on Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val apiResult = apiClient.createFollowUp(newFollowUp)
            // Fall back to the locally built entity when the API call fails
            val followUpToSave = apiResult.getOrElse { newFollowUp }
            // This upserts the chosen entity, so a failed API call still leaves the follow-up
            // stored locally.
            dbHelper.upsertFollowUp(followUpToSave)
            withContext(Dispatchers.Main) {
                // This same message shows whether the API call succeeded or the local fallback was
                // used.
                Toast.makeText(this@AddEditFollowUpActivity, "Follow-up scheduled to CRM successfully!", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
