/*
 * Shows a searchable, status-filtered list of leads, first from the local SQLite helper and then
 * refreshed from the remote API. Creating or resuming the screen, editing the search text, tapping
 * a filter chip or pressing sync all run loadLeads. loadLeads shows the cached rows at once, then
 * starts one fetch job that writes the reply into the cache and redraws from it. currentQuery and
 * currentFilter feed both the cache read and the remote fetch, so listeners must set them before
 * calling loadLeads. Tapping a row opens the details screen by id, and the call button starts a
 * SIM call to the lead's phone.
 */
package com.lanravo.companion.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.databinding.ActivityLeadsBinding
import com.lanravo.companion.telephony.LanraVoCallManager
import com.lanravo.companion.ui.adapter.LeadAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LeadsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLeadsBinding
    private lateinit var dbHelper: CrmDatabaseHelper
    private lateinit var apiClient: ApiClient
    private lateinit var adapter: LeadAdapter

    /**
     * Starts as "ALL", the only value for which a successful fetch may clear the cache; chip taps
     * replace it with one of the status keys.
     */
    private var currentFilter = "ALL"
    /**
     * Trimmed search text; when blank and the filter is "ALL", a load counts as unfiltered.
     */
    private var currentQuery = ""
    /**
     * Holds the latest fetch so the next loadLeads call can cancel it before launching another.
     */
    private var fetchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLeadsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = CrmDatabaseHelper(this)
        apiClient = ApiClient(this)

        setupRecyclerView()
        setupListeners()
        // onResume also calls loadLeads right after this, so the first open launches two fetches
        // and the second cancels the first.
        loadLeads()
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen comes back to the front, such as on return from the detail
        // or add screens.
        loadLeads()
    }

    private fun setupRecyclerView() {
        // The adapter starts empty; loadLeads fills it through updateList.
        adapter = LeadAdapter(
            leads = emptyList(),
            onItemClick = { lead ->
                val intent = Intent(this, LeadDetailsActivity::class.java).apply {
                    // The details screen receives only the lead id, under the key "lead_id".
                    putExtra("lead_id", lead.id)
                }
                startActivity(intent)
            },
            onCallClick = { lead ->
                Toast.makeText(this, "Calling ${lead.name} (${lead.phone})...", Toast.LENGTH_SHORT).show()
                // Initiate SIM call directly
                val callManager = LanraVoCallManager(this, "DEVICE-LOCAL") {}
                callManager.initiateSimCall(null, lead.phone, lead.name)
            }
        )
        binding.rvLeads.layoutManager = LinearLayoutManager(this)
        binding.rvLeads.adapter = adapter
    }

    private fun setupListeners() {
        binding.btnBackLeads.setOnClickListener { finish() }

        binding.btnAddLeadHeader.setOnClickListener { openAddLead() }
        binding.fabAddLead.setOnClickListener { openAddLead() }
        binding.btnEmptyAddLead.setOnClickListener { openAddLead() }

        binding.btnSyncLeads.setOnClickListener {
            Toast.makeText(this, "Syncing leads with CRM server...", Toast.LENGTH_SHORT).show()
            loadLeads(forceApi = true)
        }

        binding.etSearchLeads.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming makes whitespace-only input count as empty: "  " becomes "", which
                // hides the clear button and searches for nothing.
                currentQuery = s?.toString()?.trim() ?: ""
                binding.btnClearSearch.visibility = if (currentQuery.isNotEmpty()) View.VISIBLE else View.GONE
                // Runs on every keystroke; loadLeads cancels the fetch started by the previous
                // keystroke.
                loadLeads()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Setting empty text fires onTextChanged, which resets currentQuery, hides this button and
        // reloads.
        binding.btnClearSearch.setOnClickListener { binding.etSearchLeads.setText("") }

        // Status Filter Chips
        val chips = listOf(
            binding.chipAll to "ALL",
            binding.chipNew to "NEW",
            binding.chipContacted to "CONTACTED",
            binding.chipQualified to "QUALIFIED",
            binding.chipProposal to "PROPOSAL",
            binding.chipNegotiation to "NEGOTIATION",
            binding.chipWon to "WON",
            binding.chipLost to "LOST"
        )

        chips.forEach { (chipView, statusKey) ->
            chipView.setOnClickListener {
                currentFilter = statusKey
                // Passes the whole chip list so every other chip is reset to the inactive style.
                updateChipStyles(chips, chipView)
                loadLeads()
            }
        }
    }

    private fun updateChipStyles(allChips: List<Pair<TextView, String>>, selectedView: TextView) {
        allChips.forEach { (chipView, _) ->
            if (chipView == selectedView) {
                chipView.setBackgroundResource(R.drawable.bg_chip_filter_active)
                chipView.setTextColor(Color.WHITE)
            } else {
                chipView.setBackgroundResource(R.drawable.bg_chip_filter_inactive)
                chipView.setTextColor(Color.parseColor("#475569"))
            }
        }
    }

    private fun openAddLead() {
        startActivity(Intent(this, AddEditLeadActivity::class.java))
    }

    private fun loadLeads(forceApi: Boolean = false) {
        // Query local SQLite cache instantly
        val cachedLeads = dbHelper.getAllLeads(currentQuery, currentFilter)
        adapter.updateList(cachedLeads)
        updateEmptyAndCountState(cachedLeads)

        // Show loading indicator while syncing with active backend CRM
        binding.progressLeads.visibility = if (cachedLeads.isEmpty() || forceApi) View.VISIBLE else View.GONE

        // lifecycleScope cancels this fetch when the activity is destroyed, so the binding is not
        // touched after that.
        // A newer load cancels it too, so an older reply never replaces a newer one.
        fetchJob?.cancel()
        fetchJob = lifecycleScope.launch {
            val result = apiClient.fetchLeads(currentQuery, currentFilter)
            // Hidden on both success and failure, because the fetch has finished either way.
            binding.progressLeads.visibility = View.GONE

            if (result.isSuccess) {
                // A success without a value is treated as an empty list.
                val remoteLeads = result.getOrNull() ?: emptyList()
                // Synchronize local SQLite cache with active live leads
                if (currentQuery.isBlank() && currentFilter == "ALL" && remoteLeads.isNotEmpty()) {
                    dbHelper.clearAllLeads()
                }
                remoteLeads.forEach { lead ->
                    dbHelper.upsertLead(lead)
                }

                // Refresh view from SQLite
                val syncedLeads = dbHelper.getAllLeads(currentQuery, currentFilter)
                adapter.updateList(syncedLeads)
                updateEmptyAndCountState(syncedLeads)
                
                binding.tvSyncStatus.text = "✓ Live Synced (${syncedLeads.size} leads)"
                binding.tvSyncStatus.setTextColor(Color.parseColor("#10B981"))
            } else {
                // On failure, the cached rows already shown stay on screen.
                binding.tvSyncStatus.text = "Offline Cached"
                binding.tvSyncStatus.setTextColor(Color.parseColor("#F59E0B"))
            }
        }
    }

    /**
     * Serves both the immediate cached list and the list after sync, so the empty state and count
     * always match what the adapter holds.
     */
    private fun updateEmptyAndCountState(leads: List<LeadEntity>) {
        if (leads.isEmpty()) {
            binding.rvLeads.visibility = View.GONE
            binding.layoutEmptyState.visibility = View.VISIBLE
            binding.tvLeadsCount.text = "No leads found"
        } else {
            binding.rvLeads.visibility = View.VISIBLE
            binding.layoutEmptyState.visibility = View.GONE
            binding.tvLeadsCount.text = "Showing ${leads.size} leads"
        }
    }
}
