/*
 * Shows a searchable, status-filtered list of locally stored customers and keeps that store in
 * step with a remote customer list. Any change of search text or filter chip, and every create or
 * resume, re-runs loadCustomers. That method queries the local database with the current query and
 * filter, then swaps the adapter's list and the empty-state views. syncRemoteCustomers upserts
 * fetched customers into the same database off the main thread and then reloads on the main
 * thread. Row taps open a details screen by customer id, and call taps start a SIM call.
 */
package com.lanravo.companion.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.databinding.ActivityCustomersBinding
import com.lanravo.companion.telephony.LanraVoCallManager
import com.lanravo.companion.ui.adapter.CustomerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomersActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCustomersBinding
    private lateinit var dbHelper: CrmDatabaseHelper
    private lateinit var apiClient: ApiClient
    private lateinit var adapter: CustomerAdapter
    /**
     * Together with currentFilter, this is the only input to getAllCustomers; "ALL" matches the
     * value paired with chipCustAll below.
     */
    private var currentQuery = ""
    private var currentFilter = "ALL"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = CrmDatabaseHelper(this)
        apiClient = ApiClient(this)
        // The adapter must be built before loadCustomers runs, because loadCustomers reads the
        // lateinit adapter and would throw if it were still unset.
        setupRecyclerView()
        setupListeners()
        loadCustomers()
        syncRemoteCustomers()
    }

    /**
     * onResume also runs right after onCreate, so a fresh start loads and syncs twice; later
     * resumes re-read the database each time the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        loadCustomers()
        syncRemoteCustomers()
    }

    private fun syncRemoteCustomers() {
        // lifecycleScope cancels this coroutine when the activity is destroyed, and the IO
        // dispatcher keeps the network call and database writes off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val result = apiClient.fetchCustomers()
                // A failed Result is dropped silently, just like a thrown exception, so the reload
                // only happens after a successful fetch.
                if (result.isSuccess) {
                    val remoteCustomers = result.getOrThrow()
                    remoteCustomers.forEach { cust ->
                        dbHelper.upsertCustomer(cust)
                    }
                    // loadCustomers changes views, so it has to run back on the main thread.
                    withContext(Dispatchers.Main) {
                        loadCustomers()
                    }
                }
            } catch (e: Exception) {
                // Sync failures are ignored; local data stays as is
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = CustomerAdapter(
            customers = emptyList(),
            onItemClick = { customer ->
                // Open Customer Details
                val intent = Intent(this, CustomerDetailsActivity::class.java)
                intent.putExtra("customer_id", customer.id)
                startActivity(intent)
            },
            onCallClick = { customer ->
                Toast.makeText(this, "Calling ${customer.name} (${customer.phone})...", Toast.LENGTH_SHORT).show()
                val callManager = LanraVoCallManager(this, "DEVICE-LOCAL") { }
                callManager.initiateSimCall(callId = null, phoneNumber = customer.phone, contactName = customer.name)
            }
        )
        binding.rvCustomers.layoutManager = LinearLayoutManager(this)
        binding.rvCustomers.adapter = adapter
    }

    private fun setupListeners() {
        binding.btnBackCustomers.setOnClickListener { finish() }

        // The header button and the FAB share one lambda, so both open the same add screen.
        val onAddCustomerClick = { openAddCustomer() }
        binding.btnAddCustomerHeader.setOnClickListener { onAddCustomerClick() }
        binding.fabAddCustomer.setOnClickListener { onAddCustomerClick() }

        binding.etSearchCustomers.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming stops leading or trailing spaces from changing the query, and null text
                // becomes an empty query; each keystroke runs a database query.
                currentQuery = s?.toString()?.trim() ?: ""
                loadCustomers()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Each chip is paired with the status string that becomes currentFilter.
        val chips = listOf(
            binding.chipCustAll to "ALL",
            binding.chipCustVip to "VIP",
            binding.chipCustActive to "ACTIVE",
            binding.chipCustRepeat to "REPEAT BUYER",
            binding.chipCustOnboarding to "ONBOARDING"
        )

        chips.forEach { (chip, status) ->
            chip.setOnClickListener {
                currentFilter = status
                // Reset visual active state
                chips.forEach { (c, _) ->
                    if (c == chip) {
                        c.setBackgroundResource(R.drawable.bg_chip_filter_active)
                        c.setTextColor(android.graphics.Color.WHITE)
                    } else {
                        c.setBackgroundResource(R.drawable.bg_chip_filter_inactive)
                        c.setTextColor(android.graphics.Color.parseColor("#475569"))
                    }
                }
                loadCustomers()
            }
        }
    }

    private fun openAddCustomer() {
        val intent = Intent(this, AddEditCustomerActivity::class.java)
        startActivity(intent)
    }

    private fun loadCustomers() {
        val customers = dbHelper.getAllCustomers(currentQuery, currentFilter)
        adapter.updateList(customers)

        // With no matches under the current query and filter, the list is hidden and the empty
        // layout is shown; otherwise three results read "Showing 3 customers".
        if (customers.isEmpty()) {
            binding.rvCustomers.visibility = View.GONE
            binding.layoutCustomersEmpty.visibility = View.VISIBLE
            binding.tvCustomersCount.text = "No customers found"
        } else {
            binding.rvCustomers.visibility = View.VISIBLE
            binding.layoutCustomersEmpty.visibility = View.GONE
            binding.tvCustomersCount.text = "Showing ${customers.size} customers"
        }
    }
}
