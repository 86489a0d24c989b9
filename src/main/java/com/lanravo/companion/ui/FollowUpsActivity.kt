/*
 * Shows a filterable list of follow-ups from the local database and keeps it in step with the
 * server. On create and on each resume, the list is reloaded from the local helper. A background
 * fetch then upserts the remote items and reloads again on the main thread. Filter chips set the
 * shared currentFilter, which every reload reads. Checking an item writes locally first, uploads
 * in the background, then reloads.
 */
package com.lanravo.companion.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.databinding.ActivityFollowUpsBinding
import com.lanravo.companion.telephony.LanraVoCallManager
import com.lanravo.companion.ui.adapter.FollowUpAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FollowUpsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFollowUpsBinding
    private lateinit var dbHelper: CrmDatabaseHelper
    private lateinit var apiClient: ApiClient
    private lateinit var adapter: FollowUpAdapter
    /**
     * Holds one of the chip keys; "ALL" reaches the database as null, and any other key is passed
     * through unchanged.
     */
    private var currentFilter: String = "ALL" // ALL, TODAY, OVERDUE, UPCOMING, COMPLETED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFollowUpsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = CrmDatabaseHelper(this)
        apiClient = ApiClient(this)

        setupRecyclerView()
        setupListeners()
        loadFollowUps()
        syncRemoteFollowUps()
    }

    override fun onResume() {
        super.onResume()
        // onResume also follows onCreate, so on first launch the load and the sync each run twice;
        // reloading here keeps the list current after returning from another screen.
        loadFollowUps()
        syncRemoteFollowUps()
    }

    private fun syncRemoteFollowUps() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val res = apiClient.fetchFollowUps()
                // A failed result is dropped just like a thrown exception, leaving the local rows
                // untouched and skipping the reload.
                if (res.isSuccess) {
                    val remoteItems = res.getOrNull() ?: emptyList()
                    // Items are upserted one at a time, so an exception partway through keeps the
                    // earlier writes but skips the reload below.
                    for (item in remoteItems) {
                        dbHelper.upsertFollowUp(item)
                    }
                    // Post to main to refresh UI
                    withContext(Dispatchers.Main) {
                        // loadFollowUps touches views, so it has to run on the main thread rather
                        // than the IO dispatcher.
                        loadFollowUps()
                    }
                }
            } catch (e: Exception) {
                // Sync failures are ignored; local data stays as is
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = FollowUpAdapter(
            emptyList(),
            { item, isChecked ->
                // Local update and background remote upload
                dbHelper.markFollowUpCompleted(item.id, isChecked)
                // The local row is already changed by this point, so the upload's outcome never
                // affects what the list shows.
                lifecycleScope.launch(Dispatchers.IO) {
                    apiClient.toggleFollowUpComplete(item.id, isChecked)
                }
                Toast.makeText(this, if (isChecked) "Marked as completed!" else "Marked as pending", Toast.LENGTH_SHORT).show()
                // Reloading right away lets a toggled item leave or enter filtered views such as
                // COMPLETED.
                loadFollowUps()
            },
            { item ->
                // Place a call through the device SIM
                Toast.makeText(this, "Calling ${item.contactName} (${item.phone})...", Toast.LENGTH_SHORT).show()
                // A fresh call manager with an empty callback is built on each tap, so nothing is
                // kept between calls.
                val callManager = LanraVoCallManager(this, "DEVICE-LOCAL") { }
                callManager.initiateSimCall(null, item.phone, item.contactName)
            }
        )
        binding.rvFollowUps.layoutManager = LinearLayoutManager(this)
        binding.rvFollowUps.adapter = adapter
    }

    private fun setupListeners() {
        binding.btnBackFollowUps.setOnClickListener {
            finish()
        }

        binding.btnAddFollowUpHeader.setOnClickListener {
            openAddFollowUp()
        }

        binding.fabAddFollowUp.setOnClickListener {
            openAddFollowUp()
        }

        // Filter Chips
        val chips = listOf(
            binding.chipFuAll to "ALL",
            binding.chipFuToday to "TODAY",
            binding.chipFuUpcoming to "UPCOMING",
            binding.chipFuOverdue to "OVERDUE",
            binding.chipFuCompleted to "COMPLETED"
        )

        // Each listener captures its own chip and key, so a tap sets the filter matching that
        // chip.
        for ((chipView, filterKey) in chips) {
            chipView.setOnClickListener {
                currentFilter = filterKey
                // UI chips styling update
                for ((v, _) in chips) {
                    if (v == chipView) {
                        v.setBackgroundResource(R.drawable.bg_chip_filter_active)
                        v.setTextColor(Color.WHITE)
                    } else {
                        v.setBackgroundResource(R.drawable.bg_chip_filter_inactive)
                        v.setTextColor(Color.parseColor("#475569"))
                    }
                }
                loadFollowUps()
            }
        }
    }

    private fun openAddFollowUp() {
        val intent = Intent(this, AddEditFollowUpActivity::class.java)
        startActivity(intent)
    }

    private fun loadFollowUps() {
        // Uses whatever filter the chips last set, so each reload path shows the same filtered
        // view.
        val list = dbHelper.getAllFollowUps(
            if (currentFilter == "ALL") null else currentFilter
        )
        adapter.updateList(list)

        // An empty result hides the list and shows the empty layout; otherwise the count is shown,
        // for example three rows give "Showing 3 follow-ups".
        if (list.isEmpty()) {
            binding.rvFollowUps.visibility = View.GONE
            binding.layoutFollowUpsEmpty.visibility = View.VISIBLE
            binding.tvFollowUpsCount.text = "No follow-ups found"
        } else {
            binding.rvFollowUps.visibility = View.VISIBLE
            binding.layoutFollowUpsEmpty.visibility = View.GONE
            binding.tvFollowUpsCount.text = "Showing ${list.size} follow-ups"
        }
    }
}
