/*
 * Shows one lead, looked up by the "lead_id" extra, and offers actions on it. onCreate and
 * onResume both call loadLeadDetails, which reads the local database first. If the row is missing,
 * it fetches the server's lead list in the lifecycle scope, caches the match and renders it.
 * currentLead is shared state: the copy, call, follow-up and convert handlers return early while
 * it is null, but back, edit and delete do not check it. Conversion creates a customer, marks the
 * lead Won locally and remotely, then reloads; delete removes the local row, starts a server
 * delete and closes the screen.
 */
package com.lanravo.companion.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.CustomerEntity
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.databinding.ActivityLeadDetailsBinding
import com.lanravo.companion.telephony.LanraVoCallManager
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LeadDetailsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLeadDetailsBinding
    private lateinit var dbHelper: CrmDatabaseHelper
    private lateinit var apiClient: ApiClient
    /**
     * Empty when the extra is absent; loading then renders nothing, and edit and delete still pass
     * this empty id on.
     */
    private var leadId = ""
    /**
     * Null until a lead is found locally or remotely; every lookup overwrites it, including with
     * null.
     */
    private var currentLead: LeadEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLeadDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        dbHelper = CrmDatabaseHelper(this)
        apiClient = ApiClient(this)

        leadId = intent.getStringExtra("lead_id") ?: ""

        setupListeners()
        loadLeadDetails()
    }

    /**
     * Reloads after returning from the edit or follow-up screens so saved changes appear; together
     * with onCreate, the first load runs twice.
     */
    override fun onResume() {
        super.onResume()
        loadLeadDetails()
    }

    private fun loadLeadDetails() {
        // 1. Fetch local lead
        currentLead = dbHelper.getLeadById(leadId)

        // The server is tried only for a non-blank id missing locally; a blank id returns with the
        // layout's default text left in place.
        if (currentLead == null && leadId.isNotBlank()) {
            // Attempt fetch from server in background
            lifecycleScope.launch {
                // Fetches the whole list and searches it by id; a failed fetch yields null, so
                // nothing is cached or rendered.
                val remoteLeads = apiClient.fetchLeads().getOrNull()
                val lead = remoteLeads?.find { it.id == leadId }
                if (lead != null) {
                    // Caching the row lets the next loadLeadDetails, such as the one from
                    // onResume, find it locally.
                    dbHelper.upsertLead(lead)
                    currentLead = lead
                    renderLeadUI(lead)
                }
            }
            // Returns before the coroutine finishes, so rendering for this path happens only
            // inside it.
            return
        } else if (currentLead == null) {
            return
        }

        renderLeadUI(currentLead!!)
    }

    private fun renderLeadUI(lead: LeadEntity) {
        // Takes the first letter of up to two words, so "asha rao kumar" gives "AR"; a blank name
        // gives an empty string and the avatar falls back to "L".
        val initials = lead.name.split(" ").filter { it.isNotEmpty() }
            .map { it.first().uppercase() }
            .take(2)
            .joinToString("")
        binding.tvDetailsAvatar.text = initials.ifEmpty { "L" }
        binding.tvDetailsName.text = lead.name
        binding.tvDetailsCompany.text = "${lead.company} • ${lead.source}"
        
        binding.tvDetailsStatus.text = lead.status
        binding.tvDetailsPriority.text = "${lead.priority} Priority"
        // "%,.0f" rounds to a whole number with the default locale's grouping, so 125000.4 shows
        // as 125,000 in a US locale; zero or negative values show ₹0.
        binding.tvDetailsDealValue.text = if (lead.dealValue > 0) "Deal Value: ₹${String.format("%,.0f", lead.dealValue)}" else "Deal Value: ₹0"

        binding.tvDetailsPhone.text = lead.phone
        // Null and empty email both display "Not provided".
        binding.tvDetailsEmail.text = lead.email?.ifEmpty { "Not provided" } ?: "Not provided"
        binding.tvDetailsSource.text = "Source: ${lead.source}"
        binding.tvDetailsAssigned.text = "Assigned: ${lead.assignedTo}"
        binding.tvDetailsNotes.text = lead.notes.ifEmpty { "No additional notes logged." }
    }

    private fun setupListeners() {
        binding.btnBackDetails.setOnClickListener { finish() }

        binding.btnCopyPhone.setOnClickListener {
            val phone = currentLead?.phone ?: return@setOnClickListener
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Phone Number", phone)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "Phone copied to clipboard", Toast.LENGTH_SHORT).show()
        }

        binding.btnDetailsCallSim.setOnClickListener {
            val lead = currentLead ?: return@setOnClickListener
            Toast.makeText(this, "Initiating SIM call to ${lead.name}...", Toast.LENGTH_SHORT).show()
            // A new call manager is built on each tap with an empty callback, and initiateSimCall
            // gets null as its first argument.
            val callManager = LanraVoCallManager(this, "DEVICE-LOCAL") { }
            callManager.initiateSimCall(null, lead.phone, lead.name)
        }

        binding.btnDetailsAddFollowUp.setOnClickListener {
            val lead = currentLead ?: return@setOnClickListener
            // Only name, phone and company are passed, not the lead id.
            val intent = Intent(this, AddEditFollowUpActivity::class.java)
            intent.putExtra("contact_name", lead.name)
            intent.putExtra("phone", lead.phone)
            intent.putExtra("company", lead.company)
            startActivity(intent)
        }

        binding.btnConvertToCustomer.setOnClickListener {
            val lead = currentLead ?: return@setOnClickListener
            AlertDialog.Builder(this)
                .setTitle("Convert Lead to Customer?")
                .setMessage("Convert ${lead.name} to an active CRM customer?")
                .setPositiveButton("Convert") { _, _ ->
                    // Convert to CustomerEntity
                    val newCustomer = CustomerEntity(
                        id = UUID.randomUUID().toString(),
                        name = lead.name,
                        phone = lead.phone,
                        alternatePhone = lead.alternatePhone,
                        email = lead.email,
                        company = lead.company,
                        status = "Active",
                        assignedTo = lead.assignedTo,
                        lifetimeValue = lead.dealValue,
                        notes = "Converted from Lead: ${lead.notes}"
                    )
                    // Each confirmation creates a new customer in the CRM, so converting again adds
                    // another customer; on failure the local entity, with its random UUID, is saved.
                    lifecycleScope.launch {
                        // getOrDefault keeps the customer returned by the server when the call
                        // succeeds.
                        dbHelper.upsertCustomer(apiClient.createCustomer(newCustomer).getOrDefault(newCustomer))

                        // Mark the lead as Won
                        val updatedLead = lead.copy(status = "Won")
                        dbHelper.upsertLead(updatedLead)
                        // The result is ignored, so the local row stays Won even if the server
                        // update fails.
                        apiClient.updateLead(updatedLead)

                        // This toast appears even when both server calls failed, because neither
                        // result is checked.
                        Toast.makeText(this@LeadDetailsActivity, "${lead.name} converted to Customer successfully!", Toast.LENGTH_LONG).show()
                        // Reloading reads the updated Won status back from the local database.
                        loadLeadDetails()
                    }
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

        binding.btnEditLead.setOnClickListener {
            val intent = Intent(this, AddEditLeadActivity::class.java)
            // Passes the same id, which may be empty if the extra was missing.
            intent.putExtra("lead_id", leadId)
            startActivity(intent)
        }

        binding.btnDeleteLead.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Delete Lead")
                .setMessage("Are you sure you want to delete this lead? This cannot be undone.")
                .setPositiveButton("Delete") { _, _ ->
                    dbHelper.deleteLead(leadId)
                    // The local row is removed whatever the server call returns, and its result is
                    // ignored. The call runs outside this screen's scope, so finish() cannot cancel
                    // it.
                    CoroutineScope(Dispatchers.IO).launch { apiClient.deleteLead(leadId) }
                    // The toast shows and the screen closes before the server delete completes.
                    Toast.makeText(this, "Lead deleted", Toast.LENGTH_SHORT).show()
                    finish()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }
}
