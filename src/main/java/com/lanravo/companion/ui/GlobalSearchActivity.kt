/*
 * Runs a text query against the local CRM database and shows the matching leads, customers,
 * follow-ups and calls as one scrolling list. Every text change in the query box calls
 * performSearch, which turns the four result groups into SearchResultRow entries and caches them
 * in allFoundRows. filterCurrentResults then narrows that cache to the selected tab without
 * querying again. Tapping a row opens a screen chosen by its type, and the call button starts a
 * SIM call to the row's phone.
 */
package com.lanravo.companion.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.databinding.ActivityGlobalSearchBinding
import com.lanravo.companion.telephony.LanraVoCallManager
import com.lanravo.companion.ui.adapter.GlobalSearchResultAdapter
import com.lanravo.companion.ui.adapter.SearchResultRow

/**
 * Searches leads, customers, follow-ups and calls at once and shows them as one list, filterable by type.
 */
class GlobalSearchActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGlobalSearchBinding
    private lateinit var dbHelper: CrmDatabaseHelper
    private lateinit var adapter: GlobalSearchResultAdapter

    /**
     * Unfiltered rows of the latest query, used by tab switches instead of a new database query;
     * it is emptied when the query is under two characters.
     */
    private var allFoundRows = mutableListOf<SearchResultRow>()
    /**
     * Matched against SearchResultRow.type, with "ALL" skipping the filter; no tab sets "CALL", so
     * call rows appear only under ALL.
     */
    private var currentFilter = "ALL"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGlobalSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = CrmDatabaseHelper(this)
        // The adapter must exist before the listeners and the prefill search below, since all of
        // them push lists into it.
        setupRecyclerView()
        setupListeners()

        // Prefill query passed via Intent
        val prefillQuery = intent.getStringExtra("query")
        // Setting the text also fires the TextWatcher, which shows the clear button and searches
        // the trimmed text.
        if (!prefillQuery.isNullOrBlank()) {
            binding.etGlobalSearchQuery.setText(prefillQuery)
            performSearch(prefillQuery)
        }
    }

    /**
     * Leads and customers open their detail screens with row.id under separate extra keys, while
     * follow-up and call rows open list screens with no id; an unknown type does nothing. Each
     * call tap builds a new LanraVoCallManager whose callback is empty, so nothing it reports back
     * is handled here.
     */
    private fun setupRecyclerView() {
        adapter = GlobalSearchResultAdapter(
            emptyList(),
            onItemClick = { row ->
                // Open the screen for the row type
                when (row.type) {
                    "LEAD" -> {
                        val intent = Intent(this, LeadDetailsActivity::class.java).apply {
                            putExtra("lead_id", row.id)
                        }
                        startActivity(intent)
                    }
                    "CUSTOMER" -> {
                        val intent = Intent(this, CustomerDetailsActivity::class.java).apply {
                            putExtra("customer_id", row.id)
                        }
                        startActivity(intent)
                    }
                    "FOLLOW_UP" -> {
                        startActivity(Intent(this, FollowUpsActivity::class.java))
                    }
                    "CALL" -> startActivity(Intent(this, CallHistoryActivity::class.java))
                }
            },
            onCallClick = { row ->
                Toast.makeText(this, "Calling ${row.title} (${row.phone})...", Toast.LENGTH_SHORT).show()
                val callManager = LanraVoCallManager(this, "DEVICE-LOCAL") { _ -> }
                callManager.initiateSimCall(null, row.phone, row.title)
            }
        )
        binding.rvGlobalSearchResults.layoutManager = LinearLayoutManager(this)
        binding.rvGlobalSearchResults.adapter = adapter
    }

    private fun setupListeners() {
        binding.btnBackGlobalSearch.setOnClickListener { finish() }

        binding.etGlobalSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming means whitespace-only input counts as empty, which hides the clear
                // button and takes the short-query branch of performSearch.
                val q = s?.toString()?.trim() ?: ""
                binding.btnGlobalClear.visibility = if (q.isNotEmpty()) View.VISIBLE else View.GONE
                performSearch(q)
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.btnGlobalClear.setOnClickListener {
            // Goes through the TextWatcher, which hides this button and resets the list and hint.
            binding.etGlobalSearchQuery.setText("")
        }

        // Filter tab clicking
        val tabs = listOf(
            binding.tabSearchAll to "ALL",
            binding.tabSearchLeads to "LEAD",
            binding.tabSearchCustomers to "CUSTOMER",
            binding.tabSearchFollowUps to "FOLLOW_UP"
        )

        // Each click restyles all four tabs so only the clicked one looks active, then refilters
        // the cached rows.
        for ((tabView, typeKey) in tabs) {
            tabView.setOnClickListener {
                currentFilter = typeKey
                for ((v, _) in tabs) {
                    if (v == tabView) {
                        v.setBackgroundResource(R.drawable.bg_chip_filter_active)
                        v.setTextColor(android.graphics.Color.WHITE)
                    } else {
                        v.setBackgroundResource(R.drawable.bg_chip_filter_inactive)
                        v.setTextColor(android.graphics.Color.parseColor("#475569"))
                    }
                }
                filterCurrentResults()
            }
        }
    }

    private fun performSearch(query: String) {
        // For example, "a" clears the cache and shows the hint, while "ab" queries the database.
        // After clearing, a tab click overwrites the hint with "Found 0 matching items".
        if (query.length < 2) {
            allFoundRows.clear()
            adapter.updateList(emptyList())
            binding.tvGlobalResultsCount.text = "Type 2 or more characters to search across CRM"
            return
        }

        // Rows are appended as leads, then customers, follow-ups and calls, so the ALL view keeps
        // the groups in that order.
        val result = dbHelper.searchAllEntities(query)
        val combined = mutableListOf<SearchResultRow>()

        // Map Leads
        result.leads.forEach { lead ->
            combined.add(
                SearchResultRow(
                    "LEAD",
                    lead.id,
                    lead.name,
                    "${lead.company} • ${lead.phone}",
                    lead.phone
                )
            )
        }

        // Map Customers
        result.customers.forEach { cust ->
            combined.add(
                SearchResultRow(
                    "CUSTOMER",
                    cust.id,
                    cust.name,
                    "${cust.company} (${cust.city}) • ${cust.phone}",
                    cust.phone
                )
            )
        }

        // Map Follow Ups
        result.followUps.forEach { fu ->
            combined.add(
                SearchResultRow(
                    "FOLLOW_UP",
                    fu.id,
                    fu.title,
                    "${fu.contactName} • ${fu.dueTime}",
                    fu.phone
                )
            )
        }

        // Map Calls
        result.calls.forEach { call ->
            combined.add(
                SearchResultRow(
                    "CALL",
                    call.id,
                    call.contactName,
                    "${call.direction} • ${call.status} • ${call.timeFormatted}",
                    call.phoneNumber
                )
            )
        }

        // Replaces the cached list with the new one, so rows from the previous query are dropped
        // before the current filter is applied.
        allFoundRows = combined
        filterCurrentResults()
    }

    private fun filterCurrentResults() {
        // For example, with 3 leads, 2 customers and 1 call cached, filter "LEAD" shows 3 rows and
        // "Found 3 matching items", and "ALL" shows all 6.
        val filtered = if (currentFilter == "ALL") {
            allFoundRows
        } else {
            allFoundRows.filter { it.type == currentFilter }
        }
        adapter.updateList(filtered)
        binding.tvGlobalResultsCount.text = "Found ${filtered.size} matching items"
    }
}
