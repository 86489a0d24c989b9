/*
 * Shows stored call records from a local SQLite helper, filtered by direction, and refreshes them
 * from the remote CRM. onCreate and onResume each render the cache first, then start a coroutine
 * sync. The sync flushes queued offline actions, fetches calls from the server, upserts them into
 * the database and re-renders. Both rendering and syncing write the shared status text view, and
 * both read currentFilter, which only the chip listeners change.
 */
package com.lanravo.companion.ui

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
import com.lanravo.companion.databinding.ActivityCallHistoryBinding
import com.lanravo.companion.sync.OfflineSyncManager
import com.lanravo.companion.telephony.LanraVoCallManager
import com.lanravo.companion.ui.adapter.CallHistoryAdapter
import com.lanravo.companion.websocket.TelephonyWebSocketClient
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

class CallHistoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCallHistoryBinding
    private lateinit var dbHelper: CrmDatabaseHelper
    private lateinit var apiClient: ApiClient
    private lateinit var adapter: CallHistoryAdapter
    /**
     * Query key for the database; "ALL" is turned into null before querying, and any other value
     * is passed through unchanged.
     */
    private var currentFilter = "ALL" // ALL, INCOMING, OUTGOING, MISSED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCallHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = CrmDatabaseHelper(this)
        apiClient = ApiClient(this)

        setupRecyclerView()
        setupListeners()
        
        // 1. Load local offline cache first (instant UI)
        loadCallHistory()
        
        // 2. Perform live sync with remote Web CRM
        syncRemoteCallHistory(false)
    }

    /**
     * On first start this runs right after onCreate, so the load and the sync are each requested
     * from both callbacks.
     */
    override fun onResume() {
        super.onResume()
        loadCallHistory()
        // Trigger a live sync from the server when user opens or resumes the Call History screen
        syncRemoteCallHistory(false)
    }

    /**
     * Pulls the latest call history from Web CRM, caches it into SQLite,
     * and syncs any offline pending actions back to server.
     */
    private fun syncRemoteCallHistory(showSyncingStatus: Boolean = false) {
        // The coroutine is tied to the activity lifecycle and runs on the main dispatcher, so the
        // binding can be written directly inside it.
        lifecycleScope.launch {
            // Check if local database is empty, so we show loading sync UI
            val localCount = dbHelper.getAllCallHistory(if (currentFilter == "ALL") null else currentFilter).size
            // showSyncingStatus is true only from the manual sync button, which always shows the
            // syncing message.
            if (localCount == 0 || showSyncingStatus) {
                // The cache is counted only for the current filter. For example, with MISSED
                // selected and no missed rows, this message appears even if other calls are
                // cached.
                binding.tvHistoryQueueStatus.text = "Syncing with Web CRM..."
                binding.tvHistoryQueueStatus.setTextColor(Color.parseColor("#3B82F6")) // blue color
            }

            // First flush any queued offline actions
            val wsClient = TelephonyWebSocketClient("DEVICE-LOCAL", { _, _ -> }, { _, _, _ -> })
            // The socket client above gets no-op callbacks, so only the sync manager's queue
            // flushing is used here.
            val syncManager = OfflineSyncManager(this@CallHistoryActivity, wsClient)
            if (syncManager.getPendingCount() > 0) {
                // Bridges the callback-style flush into this coroutine. The fetch below waits
                // until the callback completes the deferred, and it waits indefinitely if the
                // callback is never invoked.
                val flushed = CompletableDeferred<Int>()
                syncManager.flushQueue(apiClient.getBaseUrl()) { flushed.complete(it) }
                flushed.await()
            }

            // Live fetch from server
            val result = apiClient.fetchCallHistory()
            // A failed fetch falls through to the offline branch, which keeps whatever is already
            // cached.
            if (result.isSuccess) {
                // A successful but null payload becomes an empty list, so the badge would read
                // "Live Synced (0 calls)".
                val callsFromServer = result.getOrNull() ?: emptyList()
                // Cache into local SQLite database
                callsFromServer.forEach { dbHelper.upsertCallHistory(it) }
                // loadCallHistory writes its own queue status. The badge lines below must run
                // after it so the sync outcome is what stays on screen.
                loadCallHistory() // Refresh list
                
                // Update status badge
                val pendingOffline = dbHelper.getPendingCount()
                // Read after the flush, so it shows only actions that are still unsent.
                if (pendingOffline > 0) {
                    binding.tvHistoryQueueStatus.text = "Queue: $pendingOffline pending"
                    binding.tvHistoryQueueStatus.setTextColor(Color.parseColor("#F59E0B"))
                } else {
                    binding.tvHistoryQueueStatus.text = "✓ Live Synced (${callsFromServer.size} calls)"
                    binding.tvHistoryQueueStatus.setTextColor(Color.parseColor("#10B981"))
                }
            } else {
                // Fallback to offline
                loadCallHistory()
                // The count comes from the database helper, not the sync manager that was checked
                // before the flush.
                val pending = dbHelper.getPendingCount()
                if (pending > 0) {
                    binding.tvHistoryQueueStatus.text = "Queue: $pending pending"
                    binding.tvHistoryQueueStatus.setTextColor(Color.parseColor("#F59E0B"))
                } else {
                    binding.tvHistoryQueueStatus.text = "Offline Cached"
                    binding.tvHistoryQueueStatus.setTextColor(Color.parseColor("#64748B"))
                }
            }
        }
    }

    private fun setupRecyclerView() {
        // The adapter starts empty and is filled by loadCallHistory. The lambda receives the
        // tapped row.
        adapter = CallHistoryAdapter(emptyList()) { callItem ->
            // Redial logic handler
            Toast.makeText(this, "Redialing ${callItem.contactName} (${callItem.phoneNumber})...", Toast.LENGTH_SHORT).show()
            // Instantiate call manager directly to dial SIM call
            val callManager = LanraVoCallManager(this, "DEVICE-LOCAL") {}
            // A new call manager is created on every tap.
            callManager.initiateSimCall(null, callItem.phoneNumber, callItem.contactName)
        }
        binding.rvCallHistory.layoutManager = LinearLayoutManager(this)
        binding.rvCallHistory.adapter = adapter
    }

    private fun setupListeners() {
        binding.btnBackHistory.setOnClickListener { finish() }

        binding.btnSyncCallHistory.setOnClickListener {
            Toast.makeText(this, "Syncing call history with Web CRM...", Toast.LENGTH_SHORT).show()
            // Passing true forces the "Syncing" message even when the cache already has rows.
            syncRemoteCallHistory(true)
        }

        // Filter tab chips listeners
        val chips = listOf(
            binding.chipHistoryAll to "ALL",
            binding.chipHistoryIncoming to "INCOMING",
            binding.chipHistoryOutgoing to "OUTGOING",
            binding.chipHistoryMissed to "MISSED"
        )

        // Each pair links a chip view to the filter key it selects.
        chips.forEach { (chipView, filterKey) ->
            chipView.setOnClickListener {
                // This must be set before loadCallHistory, which reads it. Changing the filter
                // only re-queries the cache and does not start a sync.
                currentFilter = filterKey
                // Update chip colors
                chips.forEach { (v, _) ->
                    if (v == chipView) {
                        // Every chip is restyled on each click, so only the clicked chip shows the
                        // active look.
                        v.setBackgroundResource(R.drawable.bg_chip_filter_active)
                        v.setTextColor(Color.WHITE)
                    } else {
                        v.setBackgroundResource(R.drawable.bg_chip_filter_inactive)
                        v.setTextColor(Color.parseColor("#475569"))
                    }
                }
                loadCallHistory()
            }
        }
    }

    /**
     * Re-reads the cache for the current filter, pushes it to the adapter, then sets the queue
     * badge and the empty state.
     */
    private fun loadCallHistory() {
        val calls = dbHelper.getAllCallHistory(if (currentFilter == "ALL") null else currentFilter)
        adapter.updateList(calls)

        // Update Queue status
        val pendingCount = dbHelper.getPendingCount()
        // For example, 3 pending actions give "Queue: 3 pending" in amber, while 0 gives "Queue:
        // All synced" in green.
        binding.tvHistoryQueueStatus.text = if (pendingCount > 0) "Queue: $pendingCount pending" else "Queue: All synced"
        binding.tvHistoryQueueStatus.setTextColor(Color.parseColor(if (pendingCount > 0) "#F59E0B" else "#10B981"))

        // An empty result hides the list and shows the empty layout. The count text switches
        // between the two messages to match.
        if (calls.isEmpty()) {
            binding.rvCallHistory.visibility = View.GONE
            binding.layoutHistoryEmpty.visibility = View.VISIBLE
            binding.tvHistoryCount.text = "No call logs found"
        } else {
            binding.rvCallHistory.visibility = View.VISIBLE
            binding.layoutHistoryEmpty.visibility = View.GONE
            binding.tvHistoryCount.text = "Total ${calls.size} calls logged"
        }
    }
}
