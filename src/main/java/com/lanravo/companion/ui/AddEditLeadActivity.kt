/*
 * Collects a lead's details in a form. The form starts blank, or with a phone number pre-filled,
 * or filled from the local database when a lead id comes in the intent. onCreate sets up the
 * spinners and listeners before loading, so the spinner selections made while loading land on
 * filled adapters. Both save buttons run validateAndSave, which checks the name and phone and
 * builds a LeadEntity from the fields and spinners. On an IO coroutine it sends that lead to the
 * remote API, writes the result to the local database and then finishes the activity.
 */
package com.lanravo.companion.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.databinding.ActivityAddEditLeadBinding
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddEditLeadActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAddEditLeadBinding
    private lateinit var dbHelper: CrmDatabaseHelper
    private lateinit var apiClient: ApiClient
    /**
     * Null means a new lead is being created. A non-null value switches the form to edit mode and
     * becomes the saved lead's id, so an edit overwrites the same record.
     */
    private var editingLeadId: String? = null

    /**
     * Each list's order is its spinner's order, and validateAndSave maps selected positions back
     * into these same lists, so the adapters and the lookups must keep using them.
     */
    private val statusOptions = listOf("New", "Contacted", "Qualified", "Proposal", "Negotiation", "Won", "Lost")
    /**
     * "Medium" is first, so a new lead defaults to Medium priority.
     */
    private val priorityOptions = listOf("Medium", "Urgent", "High", "Low")
    private val sourceOptions = listOf("Direct", "Website", "Meta Ads", "Referral", "Social Media", "Campaign")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddEditLeadBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = CrmDatabaseHelper(this)
        apiClient = ApiClient(this)

        editingLeadId = intent.getStringExtra("lead_id")

        // The adapters must exist before loadLeadForEditing calls setSelection on the spinners.
        setupSpinners()
        setupListeners()

        if (editingLeadId != null) {
            binding.tvFormTitle.text = "Edit Lead"
            loadLeadForEditing(editingLeadId!!)
        } else {
            // New Lead: pre-fill with phone number if passed
            val prefillPhone = intent.getStringExtra("phone")
            if (!prefillPhone.isNullOrBlank()) {
                binding.etLeadPhone.setText(prefillPhone)
            }
        }
    }

    private fun setupSpinners() {
        // Status Spinner
        val statusAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, statusOptions)
        binding.spinnerLeadStatus.adapter = statusAdapter

        // Priority Spinner
        val priorityAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, priorityOptions)
        binding.spinnerLeadPriority.adapter = priorityAdapter

        // Source Spinner
        val sourceAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, sourceOptions)
        binding.spinnerLeadSource.adapter = sourceAdapter
    }

    private fun loadLeadForEditing(id: String) {
        // If no row matches the id, the form stays blank but editingLeadId stays set, so saving
        // still takes the update path with that id.
        val lead = dbHelper.getLeadById(id) ?: return
        binding.etLeadName.setText(lead.name)
        binding.etLeadPhone.setText(lead.phone)
        binding.etLeadAltPhone.setText(lead.alternatePhone ?: "")
        binding.etLeadEmail.setText(lead.email ?: "")
        binding.etLeadCompany.setText(lead.company)
        // A zero deal value leaves the field empty instead of showing "0.0". Saving an empty field
        // yields 0.0 again.
        if (lead.dealValue > 0.0) {
            binding.etLeadDealValue.setText(lead.dealValue.toString())
        }
        binding.etLeadNotes.setText(lead.notes)

        // Set Spinners selection
        val statusIdx = statusOptions.indexOfFirst { it.equals(lead.status, ignoreCase = true) }
        if (statusIdx >= 0) binding.spinnerLeadStatus.setSelection(statusIdx)

        val prioIdx = priorityOptions.indexOfFirst { it.equals(lead.priority, ignoreCase = true) }
        if (prioIdx >= 0) binding.spinnerLeadPriority.setSelection(prioIdx)

        val srcIdx = sourceOptions.indexOfFirst { it.equals(lead.source, ignoreCase = true) }
        if (srcIdx >= 0) binding.spinnerLeadSource.setSelection(srcIdx)
    }

    private fun setupListeners() {
        binding.btnBackAddEdit.setOnClickListener { finish() }
        binding.btnSaveHeader.setOnClickListener { validateAndSave() }
        binding.btnSaveLead.setOnClickListener { validateAndSave() }
    }

    private fun validateAndSave() {
        val name = binding.etLeadName.text?.toString()?.trim() ?: ""
        val phone = binding.etLeadPhone.text?.toString()?.trim() ?: ""
        
        if (name.isEmpty()) {
            binding.tilLeadName.error = "Name is required"
            binding.etLeadName.requestFocus()
            return
        } else {
            binding.tilLeadName.error = null
        }

        // Only the trimmed length is checked: "1234" fails and "12345" passes, whatever the
        // characters are.
        if (phone.length < 5) {
            binding.tilLeadPhone.error = "Valid phone number is required"
            binding.etLeadPhone.requestFocus()
            return
        } else {
            binding.tilLeadPhone.error = null
        }

        // Blank optional fields are stored as null rather than empty strings. Company is the
        // exception: it falls back to a fixed label.
        val altPhone = binding.etLeadAltPhone.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        val email = binding.etLeadEmail.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        val company = binding.etLeadCompany.text?.toString()?.trim()?.takeIf { it.isNotEmpty() } ?: "Individual / Retail"
        // Text that does not parse, such as "1,500" or "abc", becomes 0.0, while "1500" gives
        // 1500.0.
        val dealValue = binding.etLeadDealValue.text?.toString()?.trim()?.toDoubleOrNull() ?: 0.0
        val notes = binding.etLeadNotes.text?.toString()?.trim() ?: ""

        val selectedStatus = statusOptions[binding.spinnerLeadStatus.selectedItemPosition]
        val selectedPriority = priorityOptions[binding.spinnerLeadPriority.selectedItemPosition]
        val selectedSource = sourceOptions[binding.spinnerLeadSource.selectedItemPosition]

        // A new lead gets a random UUID here, before any remote call.
        val id = editingLeadId ?: UUID.randomUUID().toString()

        val lead = LeadEntity(
            id = id,
            name = name,
            phone = phone,
            alternatePhone = altPhone,
            email = email,
            company = company,
            source = selectedSource,
            status = selectedStatus,
            priority = selectedPriority,
            assignedTo = "Alex Morgan",
            dealValue = dealValue,
            notes = notes,
            isSynced = false
        )

        // Disable both save buttons while processing
        binding.btnSaveLead.isEnabled = false
        // The buttons are never re-enabled because the activity finishes once saving completes.
        binding.btnSaveHeader.isEnabled = false

        lifecycleScope.launch(Dispatchers.IO) {
            // If we are editing a lead already present in backend, update it there
            val finalLead = if (editingLeadId != null) {
                // Only a successful result holding true marks the copy as synced. A failure or a
                // false result keeps isSynced false in the local row.
                val apiRes = apiClient.updateLead(lead)
                if (apiRes.getOrDefault(false)) {
                    lead.copy(isSynced = true)
                } else {
                    lead
                }
            } else {
                // Create new lead remotely
                val creationRes = apiClient.createLead(lead)
                // On success, the lead carried in the result is stored. On failure, the locally
                // built lead with isSynced false is kept.
                creationRes.getOrElse { lead }
            }

            // Save/Update locally
            dbHelper.upsertLead(finalLead)

            // The local write has already happened whatever the remote outcome. UI work switches
            // back to the main thread, and the same toast shows whether or not the remote call
            // succeeded.
            withContext(Dispatchers.Main) {
                Toast.makeText(this@AddEditLeadActivity, "Lead saved to CRM successfully!", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
