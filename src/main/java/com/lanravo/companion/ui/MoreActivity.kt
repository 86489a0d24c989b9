/*
 * Shows a menu screen that opens the customer, call history and search screens, previews caller ID
 * with a stored lead, edits the post-call banner quick-action toggles, and signs the phone out.
 * onCreate binds the layout and builds the caller ID manager before any listener is wired. On
 * logout, the number of unsynced events picks a confirmation dialog. The sync path flushes the
 * offline queue first and goes on to performDisconnect only when nothing is left pending.
 * performDisconnect notifies the server and stops the service on an IO coroutine, then switches to
 * the main thread to wipe the session, database and settings and restart at login.
 */
package com.lanravo.companion.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanravo.companion.caller.CallerIdentificationManager
import com.lanravo.companion.data.local.BannerPreferences
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.databinding.ActivityMoreBinding
import com.lanravo.companion.databinding.DialogCallerIdOverlayBinding
import com.lanravo.companion.databinding.DialogPostCallBannerSettingsBinding
import com.lanravo.companion.service.LanraVoForegroundService
import com.lanravo.companion.sync.OfflineSyncManager
import com.lanravo.companion.websocket.TelephonyWebSocketClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MoreActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMoreBinding
    private lateinit var callerIdManager: CallerIdentificationManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Built before setupListeners, because the caller ID sheet opened from a listener uses it
        // and reading a lateinit field before assignment throws.
        callerIdManager = CallerIdentificationManager(this)
        setupListeners()
    }

    private fun setupListeners() {
        binding.btnBackMore.setOnClickListener { finish() }

        binding.cardMenuCustomers.setOnClickListener {
            startActivity(Intent(this, CustomersActivity::class.java))
        }

        binding.cardMenuCallHistory.setOnClickListener {
            startActivity(Intent(this, CallHistoryActivity::class.java))
        }

        binding.cardMenuGlobalSearch.setOnClickListener {
            startActivity(Intent(this, GlobalSearchActivity::class.java))
        }

        binding.cardMenuCallerIdTest.setOnClickListener {
            showCallerIdSimulationDialog()
        }

        binding.cardMenuPostCallBannerSettings.setOnClickListener {
            showPostCallBannerSettingsDialog()
        }

        binding.btnLogout.setOnClickListener {
            // The unsynced list is read on the main thread at the moment of the tap, so the count
            // reflects the queue at that instant.
            val dbHelper = CrmDatabaseHelper(this)
            val unsynced = dbHelper.getUnsyncedEvents()
            val count = unsynced.size

            // Only the unsynced count picks the dialog. Disconnect Anyway, and Sync Now once every
            // call is uploaded, end in performDisconnect; the warning text says disconnecting
            // deletes those logs.
            if (count > 0) {
                // Cancel has a null listener, so it only closes the dialog; of the other two
                // buttons, only the positive one uploads before disconnecting.
                AlertDialog.Builder(this)
                    .setTitle("Unsynced Calls Detected ($count)")
                    .setMessage("You have $count offline call log(s) on this phone that haven't been uploaded to LanraVo CRM yet.\n\nDisconnecting now will delete them permanently. Please sync them first to protect your call logs.")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Sync Now & Disconnect") { _, _ ->
                        performSyncAndDisconnect(count)
                    }
                    .setNeutralButton("Disconnect Anyway") { _, _ ->
                        performDisconnect()
                    }
                    .setNegativeButton("Cancel", null)
                    .show()
            } else {
                AlertDialog.Builder(this)
                    .setTitle("Disconnect Companion Phone?")
                    .setMessage("All call logs are fully synced with LanraVo CRM. Are you sure you want to disconnect this phone and return to the login screen?")
                    .setPositiveButton("Disconnect") { _, _ ->
                        performDisconnect()
                    }
                    .setNegativeButton("Cancel", null)
                    .show()
            }
        }
    }

    /**
     * count only feeds the progress text; whether to disconnect is decided afterwards from a fresh
     * getPendingCount. For example, count 3 with two uploads succeeding leaves 1, which shows "1
     * call log(s) not uploaded" and keeps the session.
     */
    private fun performSyncAndDisconnect(count: Int) {
        val progress = android.app.ProgressDialog(this)
        progress.setMessage("Syncing $count call log(s) to LanraVo CRM...")
        // Not cancelable, so the dialog stays up until the completion callback or the catch block
        // dismisses it.
        progress.setCancelable(false)
        progress.show()

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val sessionManager = SessionManager(this@MoreActivity)
                val serverUrl = sessionManager.serverUrl
                
                // The WebSocket client exists only to satisfy the OfflineSyncManager constructor;
                // both of its callbacks ignore whatever they receive.
                val emptyWsClient = TelephonyWebSocketClient(sessionManager.getDeviceId(), { _, _ -> }, { _, _, _ -> })
                val syncManager = OfflineSyncManager(this@MoreActivity, emptyWsClient)
                
                // The completion callback may run off the main thread. Dismissing the dialog has
                // to happen on the UI thread, so it is posted there. Calls still unsynced keep the
                // phone linked, so that disconnecting does not delete them.
                syncManager.flushQueue(serverUrl) {
                    // The pending count is taken on the callback's thread before posting, so the
                    // UI block works with a fixed number.
                    val left = syncManager.getPendingCount()
                    runOnUiThread {
                        // The isShowing check keeps dismiss from running on a dialog that is
                        // already closed.
                        if (progress.isShowing) progress.dismiss()
                        if (left == 0) performDisconnect()
                        else Toast.makeText(this@MoreActivity, "Sync failed: $left call log(s) not uploaded.", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                // Only exceptions thrown inside the try block reach here; the dialog is closed,
                // and the phone stays linked with nothing deleted.
                runOnUiThread {
                    if (progress.isShowing) progress.dismiss()
                    Toast.makeText(this@MoreActivity, "Sync failed: ${e.message}.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Steps run in a fixed order: notify the server, stop the service, then clear local state on
     * the main thread and restart at login.
     */
    private fun performDisconnect() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val apiClient = ApiClient(this@MoreActivity)
                apiClient.disconnectDevice()
            } catch (e: Exception) {
                // A failed server call is only logged, so sign-out still goes ahead locally when
                // the server cannot be reached.
                Log.e("MoreActivity", "Failed to notify server of disconnect: ${e.message}")
            }

            // Stop the background foreground service
            val stopIntent = Intent(this@MoreActivity, LanraVoForegroundService::class.java).apply {
                action = LanraVoForegroundService.ACTION_STOP
            }
            // Sends the ACTION_STOP intent to the service rather than calling stopService.
            startService(stopIntent)

            // Clearing state, the toast and starting an activity happen on the main thread, after
            // the IO steps above have finished.
            withContext(Dispatchers.Main) {
                // Clear device pairing and local session
                val sessionManager = SessionManager(this@MoreActivity)
                sessionManager.clearSession()
                
                // Clear locally stored user data
                val dbHelper = CrmDatabaseHelper(this@MoreActivity)
                dbHelper.clearAllUserData()

                // Clear local settings preferences
                val prefs = getSharedPreferences("lanravo_settings", Context.MODE_PRIVATE)
                // clear() removes every key in the lanravo_settings file, and apply() writes the
                // change asynchronously.
                prefs.edit().clear().apply()

                Toast.makeText(this@MoreActivity, "Signed out successfully", Toast.LENGTH_SHORT).show()

                // Restart back to Login Screen clearing activity backstack
                val intent = Intent(this@MoreActivity, LoginActivity::class.java)
                // CLEAR_TASK together with NEW_TASK empties the task, so Back from login cannot
                // return to signed-in screens.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
        }
    }

    // Caller ID preview using the first stored lead
    private fun showCallerIdSimulationDialog() {
        val dbHelper = CrmDatabaseHelper(this)
        // An empty lead list gives null, which shows a toast and returns without building a sheet.
        val sampleLead = dbHelper.getAllLeads().firstOrNull()

        if (sampleLead == null) {
            Toast.makeText(this, "No CRM leads available to preview Caller ID. Please sync leads first.", Toast.LENGTH_SHORT).show()
            return
        }

        val bottomSheet = BottomSheetDialog(this)
        val overlayBinding = DialogCallerIdOverlayBinding.inflate(LayoutInflater.from(this))
        bottomSheet.setContentView(overlayBinding.root)

        // Simulate lookup details inside the Sheet
        val phone = sampleLead.phone
        callerIdManager.identifyCaller(phone)

        overlayBinding.tvOverlayCallerName.text = sampleLead.name
        overlayBinding.tvOverlayPhone.text = phone
        // Company and status are joined by a bullet; a null value would show as the text "null".
        overlayBinding.tvOverlayCompany.text = "${sampleLead.company} • ${sampleLead.status}"
        overlayBinding.tvOverlayExecutive.text = "Assigned: ${sampleLead.assignedTo}"
        // Null notes and empty notes both fall back to the placeholder; whitespace-only notes are
        // shown as they are.
        overlayBinding.tvOverlayNotes.text = sampleLead.notes?.takeIf { it.isNotEmpty() } ?: "No pending notes."

        // Button listeners inside overlay simulation
        overlayBinding.btnOverlayPostCallSettings.setOnClickListener {
            bottomSheet.dismiss()
            // The preview is closed before the settings sheet opens, so only one sheet is visible
            // at a time.
            showPostCallBannerSettingsDialog()
        }

        overlayBinding.btnOverlayCreateLead.setOnClickListener {
            bottomSheet.dismiss()
            val intent = Intent(this, LeadDetailsActivity::class.java).apply {
                // The lead_id extra is the only way LeadDetailsActivity learns which lead to show,
                // so the key must match what that screen reads.
                putExtra("lead_id", sampleLead.id)
            }
            startActivity(intent)
        }

        overlayBinding.btnOverlayDismiss.setOnClickListener {
            bottomSheet.dismiss()
        }

        bottomSheet.show()
    }

    // Post-Call Banner Quick Actions configuration settings sheet
    private fun showPostCallBannerSettingsDialog() {
        // Preferences are read fresh each time the sheet opens, so the switches show the values
        // currently stored.
        val bannerPrefs = BannerPreferences(this)
        val sheet = BottomSheetDialog(this)
        val settingsBinding = DialogPostCallBannerSettingsBinding.inflate(LayoutInflater.from(this))
        sheet.setContentView(settingsBinding.root)

        // Sync UI Switches with preferences
        settingsBinding.switchActionAddNote.isChecked = bannerPrefs.isAddNoteEnabled()
        // Checked states are set before any listener is attached, so filling the switches does not
        // write back to preferences.
        settingsBinding.switchActionAddFollowUp.isChecked = bannerPrefs.isAddFollowUpEnabled()
        settingsBinding.switchActionViewDetails.isChecked = bannerPrefs.isViewDetailsEnabled()
        settingsBinding.switchActionMoreActions.isChecked = bannerPrefs.isMoreActionsEnabled()

        // Listener changes applied instantly to banner preferences
        settingsBinding.switchActionAddNote.setOnCheckedChangeListener { _, isChecked ->
            bannerPrefs.setAddNoteEnabled(isChecked)
        }
        // Each toggle is saved the moment it changes; the Done button stores nothing.
        settingsBinding.switchActionAddFollowUp.setOnCheckedChangeListener { _, isChecked ->
            bannerPrefs.setAddFollowUpEnabled(isChecked)
        }
        settingsBinding.switchActionViewDetails.setOnCheckedChangeListener { _, isChecked ->
            bannerPrefs.setViewDetailsEnabled(isChecked)
        }
        settingsBinding.switchActionMoreActions.setOnCheckedChangeListener { _, isChecked ->
            bannerPrefs.setMoreActionsEnabled(isChecked)
        }

        // Reset defaults button
        settingsBinding.btnResetBannerDefaults.setOnClickListener {
            // The switches are then forced to true, whatever resetToDefaults stored. Setting
            // isChecked fires the listeners for any switch that changes, which writes true again
            // through the matching setter.
            bannerPrefs.resetToDefaults()
            // Sync switches visual check state again
            settingsBinding.switchActionAddNote.isChecked = true
            settingsBinding.switchActionAddFollowUp.isChecked = true
            settingsBinding.switchActionViewDetails.isChecked = true
            settingsBinding.switchActionMoreActions.isChecked = true
            Toast.makeText(this, "Quick actions reset to default.", Toast.LENGTH_SHORT).show()
        }

        // Done button
        settingsBinding.btnSaveBannerSettings.setOnClickListener {
            // Only closes the sheet, because every change was already saved by the switch
            // listeners.
            sheet.dismiss()
        }

        // A new sheet and binding are created on each call, so listeners never carry over between
        // openings.
        sheet.show()
    }
}
