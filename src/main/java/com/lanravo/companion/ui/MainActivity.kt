/*
 * Drives the signed-in dashboard. It checks for a stored session, mirrors server records into the
 * local database, and renders summary counts, up to four follow-ups and up to three recent calls
 * from that database. On create it loads local data, starts a background sync, wires the buttons,
 * checks permissions, and starts and binds the foreground service. The service's connection and
 * call-event callbacks update the status chip and reload the dashboard. While the activity is
 * resumed, a coroutine loop polls device authorization every three seconds and sends heartbeats. A
 * successful "not authorized" answer from any of three checks goes through handleDeviceRevocation,
 * which clears the session and returns to login.
 */
package com.lanravo.companion.ui

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lanravo.companion.R
import com.lanravo.companion.caller.CallerIdentificationManager
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.model.CallEventPayload
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.databinding.ActivityMainBinding
import com.lanravo.companion.service.LanraVoForegroundService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {
    /**
     * These lateinit fields are assigned in onCreate only after the login check passes. Any method
     * that touches binding or the helpers must therefore run after that point.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var dbHelper: CrmDatabaseHelper
    private lateinit var apiClient: ApiClient
    private lateinit var callerIdManager: CallerIdentificationManager
    private lateinit var sessionManager: SessionManager
    
    // Online/Ready status tracking
    private var isUserAvailableToCall: Boolean = true
    /**
     * Set only by updateConnectionUI from the service's connection callback. While it is false,
     * the ready button shows an offline toast and leaves availability unchanged.
     */
    private var isConnectedToCrm: Boolean = false
    /**
     * Once the user closes the alert card, this stays true for the life of this activity instance,
     * and updatePermissionAlertCard returns early without showing the card again. The value is not
     * saved, so a recreated activity starts at false.
     */
    private var isPermissionAlertDismissed: Boolean = false
    /**
     * Holds the polling loop from startPeriodicDeviceCheck so that onPause and revocation can
     * cancel it, and so a restart can cancel the old loop before launching a new one.
     */
    private var deviceCheckJob: Job? = null

    /**
     * Registered as a property initializer, so the launcher exists before the activity is started,
     * as the Activity Result API requires. The callback receives a map from permission to granted
     * flag. An empty map also counts as all granted, because all on an empty collection is true.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.values.all { it }
        if (allGranted) {
            Toast.makeText(this, "Telephony permissions granted", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Some telephony permissions were denied", Toast.LENGTH_SHORT).show()
        }
        // The grant set may have changed while the system dialog was open, so the card is
        // re-evaluated here.
        updatePermissionAlertCard()
        
        // After runtime permissions are requested, check if overlay is still needed
        if (!Settings.canDrawOverlays(this)) {
            // Overlay access is not a runtime permission, so it is prompted here after the runtime
            // dialog has closed. This keeps the two prompts from appearing at the same time.
            promptOverlayPermissionDialog()
        }
    }

    // Foreground service binding
    private var service: LanraVoForegroundService? = null
    private var isBound = false
    /**
     * Bound in startAndBindService and unbound in onDestroy. Its two callbacks are delivered on
     * the main thread.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // This is a safe cast. If the binder is not the service's LocalBinder, service stays
            // null and no listeners are registered, but isBound still becomes true.
            val localBinder = binder as? LanraVoForegroundService.LocalBinder
            service = localBinder?.getService()
            isBound = true
            // runOnUiThread runs the body at once when already on the UI thread and posts it
            // otherwise, so views are only touched from the UI thread whichever thread the service
            // calls from. The second argument of the connection callback is ignored here.
            service?.registerListeners(
                { connected, _ ->
                    runOnUiThread { updateConnectionUI(connected) }
                },
                { payload ->
                    runOnUiThread { handleCallEvent(payload) }
                }
            )
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // With service null, initiateCall stops dialing through the safe call. The binding
            // stays until onDestroy unbinds it.
            service = null
        }
    }

    /**
     * The order matters. The login check comes first and returns before the layout is inflated, so
     * a signed-out user never builds the dashboard. The helpers must exist before
     * refreshDashboardData reads dbHelper, and the binding must exist before the listener setup
     * methods wire views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Setup local session
        sessionManager = SessionManager(this)
        if (!sessionManager.isLoggedIn()) {
            redirectToLogin()
            return
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Init helpers
        dbHelper = CrmDatabaseHelper(this)
        apiClient = ApiClient(this)
        callerIdManager = CallerIdentificationManager(this)

        // Clear mocked data and purge ugly raw call history on start
        dbHelper.clearAllMockData()
        // This runs after clearAllMockData and before the first refresh, so the first rendered
        // dashboard already excludes those rows. syncWithWebCrm runs the same purge again after
        // its upserts.
        dbHelper.purgeNonLeadCallHistory()

        // Load dashboard data from DB
        refreshDashboardData()
        
        // Perform a real-time sync fetch from the live API
        syncWithWebCrm()

        // Initialize buttons and controls
        initClickListeners()
        
        // Setup permission alert card controls
        setupPermissionAlertListeners()

        // Check and request telephony & overlay permissions
        checkPermissions()

        // Start Foreground Service & CRM API Connection
        startAndBindService()
    }

    /**
     * This also runs right after onCreate on first launch, so refresh and sync are issued again at
     * that point. On later returns it picks up grants made in system settings and records changed
     * by other screens.
     */
    override fun onResume() {
        super.onResume()
        
        // Ensure user is still logged in
        if (!::sessionManager.isInitialized || !sessionManager.isLoggedIn()) {
            redirectToLogin()
            return
        }
        
        // Rescan permissions to see if user granted "Display over other apps" in settings
        updatePermissionAlertCard()
        refreshDashboardData()
        syncWithWebCrm()
        // Secondary check to enforce device authorization
        verifyDeviceAuthorization()
        startPeriodicDeviceCheck()
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while the activity is paused and restarts on the next onResume.
        stopPeriodicDeviceCheck()
    }

    /**
     * Actively query the CRM API to check if this device is still authorized.
     * If not, immediately lock down the app.
     */
    private fun verifyDeviceAuthorization() {
        // Runs on the IO dispatcher inside lifecycleScope, so the work is cancelled if the
        // activity is destroyed. Only a successful result carrying false revokes the session. A
        // failed request, such as one made with no network, leaves the session untouched.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = apiClient.checkDeviceAuthorization()
            if (result.isSuccess && !result.getOrThrow()) {
                withContext(Dispatchers.Main) {
                    // Revocation touches views, the session and activity navigation, so it
                    // switches back to the main thread.
                    revokeFromDeviceAuthorization()
                }
            }
        }
    }

    private fun revokeFromDeviceAuthorization() {
        // All three revoke wrappers pass the same message into handleDeviceRevocation; only their
        // callers differ.
        handleDeviceRevocation("This device was disconnected from Acme CRM.")
    }

    /**
     * Periodically verify device authorization while user is on dashboard.
     * Requeries server every 3 seconds to catch revocations quickly.
     */
    private fun startPeriodicDeviceCheck() {
        // Cancelling first keeps at most one loop alive, even if this method is called twice in a
        // row.
        deviceCheckJob?.cancel()
        deviceCheckJob = lifecycleScope.launch(Dispatchers.IO) {
            // One heartbeat goes out as soon as the loop starts, before any delay.
            apiClient.sendHeartbeat()
            
            // Heartbeat counter for periodic sending
            var heartbeatCounter = 0
            
            // isActive turns false once the job is cancelled by onPause, by revocation or by
            // lifecycleScope. delay also throws on cancellation, so the loop ends within one
            // cycle.
            while (isActive) {
                delay(3000) // 3 seconds
                
                // The counter reaches 8 after eight 3-second delays. After the first immediate
                // heartbeat, the next one is sent about 24 seconds later and then every 24
                // seconds, not counting request time.
                heartbeatCounter++
                
                // Send heartbeat every 8 cycles of 3s
                // This handles the "heartbeat" side of the check.
                if (heartbeatCounter >= 8) {
                    heartbeatCounter = 0
                    apiClient.sendHeartbeat()
                }
                
                // Quick status check
                val result = apiClient.checkDeviceAuthorization()
                if (result.isSuccess && !result.getOrThrow()) {
                    withContext(Dispatchers.Main) {
                        // handleDeviceRevocation cancels this same job through
                        // stopPeriodicDeviceCheck, so the loop ends at its next suspension point.
                        revokeFromPeriodicDeviceCheck()
                    }
                }
            }
        }
    }

    private fun revokeFromPeriodicDeviceCheck() {
        handleDeviceRevocation("This device was disconnected from Acme CRM.")
    }

    /**
     * Stop the periodic device check when activity pauses
     */
    private fun stopPeriodicDeviceCheck() {
        deviceCheckJob?.cancel()
        deviceCheckJob = null
    }

    /**
     * Centralized handler for device revocation/logout.
     * Stops the service, clears the session, and shows a message.
     */
    private fun handleDeviceRevocation(reason: String) {
        // Several paths can report revocation close together: the one-shot check, the loop and the
        // sync. After the first one calls redirectToLogin, finish sets isFinishing, so later calls
        // return here without repeating the work.
        if (isFinishing || isDestroyed) return
        
        // The loop is stopped first so that no further checks run after the session is cleared.
        stopPeriodicDeviceCheck()
        // 1. Wipe local session
        sessionManager.clearSession()
        
        // 2. Stop the foreground service
        try {
            // The service is stopped by sending it an intent with ACTION_STOP rather than by
            // calling stopService. Any exception from startService is swallowed so the session
            // wipe and the redirect still happen.
            val stopIntent = Intent(this, LanraVoForegroundService::class.java).apply {
                action = LanraVoForegroundService.ACTION_STOP
            }
            startService(stopIntent)
        } catch (e: Exception) {
        }
        
        // 3. Show message and redirect to login
        Toast.makeText(this, reason, Toast.LENGTH_LONG).show()
        
        redirectToLogin()
    }

    private fun redirectToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK replaces the whole task with the login screen, so Back
        // from login cannot return to this dashboard.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    private fun syncWithWebCrm() {
        // Every step runs on the IO dispatcher inside one try block. A thrown exception is logged
        // and ends the sync; rows already written stay in place and the dashboard refresh is
        // skipped.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Pre-check while IO
                val authResult = apiClient.checkDeviceAuthorization()
                // Unlike the other checks, an unauthorized answer here first triggers a
                // re-registration attempt. Only when that attempt fails or returns false is the
                // device revoked. If the authorization request itself fails, this branch is
                // skipped and the sync continues.
                if (authResult.isSuccess && !authResult.getOrThrow()) {
                    // Try re-registering in background first
                    val reRegResult = apiClient.registerDevice()
                    if (!(reRegResult.isSuccess && reRegResult.getOrThrow())) {
                        withContext(Dispatchers.Main) {
                            revokeFromWebCrmSync()
                        }
                        // Leaves the coroutine so that no server data is written after revocation.
                        return@launch
                    }
                }

                // Fetch Leads
                val leadsResult = apiClient.fetchLeads()
                // Each category is independent, so a failed fetch skips only that category and the
                // others still run. Rows are upserted one at a time, and none of these loops
                // removes a row.
                if (leadsResult.isSuccess) {
                    for (lead in leadsResult.getOrThrow()) {
                        dbHelper.upsertLead(lead)
                    }
                }

                // Fetch Customers
                val custResult = apiClient.fetchCustomers()
                if (custResult.isSuccess) {
                    for (cust in custResult.getOrThrow()) {
                        dbHelper.upsertCustomer(cust)
                    }
                }

                // Fetch Follow ups
                val fuResult = apiClient.fetchFollowUps()
                if (fuResult.isSuccess) {
                    for (fu in fuResult.getOrThrow()) {
                        dbHelper.upsertFollowUp(fu)
                    }
                }

                // Fetch Call History
                val callsResult = apiClient.fetchCallHistory()
                if (callsResult.isSuccess) {
                    for (call in callsResult.getOrThrow()) {
                        dbHelper.upsertCallHistory(call)
                    }
                }
                
                // Purge any raw local entries that aren't lead records
                dbHelper.purgeNonLeadCallHistory()

                // Refresh local views
                withContext(Dispatchers.Main) {
                    // The refresh reads the database and writes views, so it runs on Main once all
                    // upserts have finished.
                    refreshAfterWebCrmSync()
                }
            } catch (e: Exception) {
                Log.w("MainActivity", "Live sync error: ${e.message}")
            }
        }
    }

    private fun revokeFromWebCrmSync() {
        handleDeviceRevocation("This device was disconnected from Acme CRM.")
    }

    private fun refreshAfterWebCrmSync() {
        refreshDashboardData()
    }

    /**
     * Reads everything synchronously from dbHelper on the calling thread, which is the main thread
     * for every caller here, then rebinds the whole dashboard. It needs binding, so it can only
     * run after onCreate has passed the login check. The calls summary comes from
     * getTodayCallCount, not from the size of the history list.
     */
    private fun refreshDashboardData() {
        val leads = dbHelper.getAllLeads()
        val customers = dbHelper.getAllCustomers()
        val followUps = dbHelper.getAllFollowUps()
        val recentCalls = dbHelper.getAllCallHistory()
        val todayCallsCount = dbHelper.getTodayCallCount()

        // Bind Counts
        binding.tvSummaryLeadsCount.text = leads.size.toString()
        binding.tvSummaryCustomersCount.text = customers.size.toString()
        binding.tvSummaryCallsCount.text = todayCallsCount.toString()
        binding.tvSummaryFollowUpsCount.text = followUps.size.toString()

        // Update Greeting Statement
        updateGreeting(followUps.size)

        // Bind Follow Ups
        if (followUps.isEmpty()) {
            binding.tvEmptyFollowUps.visibility = View.VISIBLE
            binding.rowFollowUp1.visibility = View.GONE
            binding.dividerFollowUp1.visibility = View.GONE
            binding.rowFollowUp2.visibility = View.GONE
            binding.dividerFollowUp2.visibility = View.GONE
            binding.rowFollowUp3.visibility = View.GONE
            binding.dividerFollowUp3.visibility = View.GONE
            binding.rowFollowUp4.visibility = View.GONE
        } else {
            binding.tvEmptyFollowUps.visibility = View.GONE

            // Slot 1
            if (followUps.isNotEmpty()) {
                val fu = followUps[0]
                binding.rowFollowUp1.visibility = View.VISIBLE
                binding.tvFollowUp1Name.text = fu.contactName
                // A blank title falls back to the company name for the topic line.
                binding.tvFollowUp1Topic.text = fu.title.ifBlank { fu.company } // Topic
                binding.tvFollowUp1Time.text = fu.dueTime
                // take(1) returns an empty string for an empty name, so the avatar is blank in
                // that case instead of throwing.
                binding.tvFollowUp1Avatar.text = fu.contactName.take(1).uppercase()

                // Listeners are reassigned on every refresh and capture this slot's current item,
                // so a tap dials the contact currently shown in the slot.
                binding.btnCallFollowUp1.setOnClickListener {
                    initiateCall(fu.phone, fu.contactName)
                }
            } else {
                binding.rowFollowUp1.visibility = View.GONE
            }
            // A divider follows a slot only when the next slot is filled. With two follow-ups,
            // rows 1 and 2 and divider 1 are shown, while divider 2, divider 3 and rows 3 and 4
            // are hidden.
            binding.dividerFollowUp1.visibility = if (followUps.size > 1) View.VISIBLE else View.GONE

            // Slot 2
            if (followUps.size > 1) {
                val fu = followUps[1]
                binding.rowFollowUp2.visibility = View.VISIBLE
                binding.tvFollowUp2Name.text = fu.contactName
                binding.tvFollowUp2Topic.text = fu.title.ifBlank { fu.company }
                binding.tvFollowUp2Time.text = fu.dueTime
                binding.tvFollowUp2Avatar.text = fu.contactName.take(1).uppercase()

                binding.btnCallFollowUp2.setOnClickListener {
                    initiateCall(fu.phone, fu.contactName)
                }
            } else {
                binding.rowFollowUp2.visibility = View.GONE
            }
            binding.dividerFollowUp2.visibility = if (followUps.size > 2) View.VISIBLE else View.GONE

            // Slot 3
            if (followUps.size > 2) {
                val fu = followUps[2]
                binding.rowFollowUp3.visibility = View.VISIBLE
                binding.tvFollowUp3Name.text = fu.contactName
                binding.tvFollowUp3Topic.text = fu.title.ifBlank { fu.company }
                binding.tvFollowUp3Time.text = fu.dueTime
                binding.tvFollowUp3Avatar.text = fu.contactName.take(1).uppercase()

                binding.btnCallFollowUp3.setOnClickListener {
                    initiateCall(fu.phone, fu.contactName)
                }
            } else {
                binding.rowFollowUp3.visibility = View.GONE
            }
            binding.dividerFollowUp3.visibility = if (followUps.size > 3) View.VISIBLE else View.GONE

            // Slot 4
            if (followUps.size > 3) {
                val fu = followUps[3]
                binding.rowFollowUp4.visibility = View.VISIBLE
                binding.tvFollowUp4Name.text = fu.contactName
                binding.tvFollowUp4Topic.text = fu.title.ifBlank { fu.company }
                binding.tvFollowUp4Time.text = fu.dueTime
                binding.tvFollowUp4Avatar.text = fu.contactName.take(1).uppercase()

                binding.btnCallFollowUp4.setOnClickListener {
                    initiateCall(fu.phone, fu.contactName)
                }
            } else {
                binding.rowFollowUp4.visibility = View.GONE
            }
        }

        // Bind Recent Call History
        if (recentCalls.isEmpty()) {
            binding.tvEmptyRecentCalls.visibility = View.VISIBLE
            binding.rowRecentCall1.visibility = View.GONE
            binding.dividerCall1.visibility = View.GONE
            binding.rowRecentCall2.visibility = View.GONE
            binding.dividerCall2.visibility = View.GONE
            binding.rowRecentCall3.visibility = View.GONE
        } else {
            binding.tvEmptyRecentCalls.visibility = View.GONE

            // Recent Call 1
            if (recentCalls.isNotEmpty()) {
                val call = recentCalls[0]
                binding.rowRecentCall1.visibility = View.VISIBLE
                binding.tvRecentCall1Name.text = call.contactName
                binding.tvRecentCall1Time.text = call.timeFormatted
                binding.tvRecentCall1Avatar.text = call.contactName.take(1).uppercase()
                
                // Example: direction OUTGOING, status COMPLETED, 45 seconds and no note produce
                // the details line "Outgoing • COMPLETED • 45s". A zero duration and blank or null
                // notes drop their segments.
                val durStr = if (call.durationSeconds > 0) " • ${call.durationSeconds}s" else ""
                val noteStr = if (!call.notes.isNullOrBlank()) " • Note: ${call.notes}" else ""
                binding.tvRecentCall1Details.text = "${call.direction.lowercase().replaceFirstChar { it.uppercase() }} • ${call.status}$durStr$noteStr"

                // The direction is compared ignoring case. Any value other than INCOMING gets the
                // outgoing arrow and the blue tint.
                if (call.direction.equals("INCOMING", ignoreCase = true)) {
                    binding.ivRecentCall1Direction.setImageResource(R.drawable.ic_arrow_incoming)
                    binding.ivRecentCall1Direction.setColorFilter(ContextCompat.getColor(this@MainActivity, R.color.online_green))
                } else {
                    binding.ivRecentCall1Direction.setImageResource(R.drawable.ic_arrow_outgoing)
                    binding.ivRecentCall1Direction.setColorFilter(ContextCompat.getColor(this@MainActivity, R.color.brand_blue))
                }

                binding.btnRedialCall1.setOnClickListener {
                    initiateCall(call.phoneNumber, call.contactName)
                }
            } else {
                binding.rowRecentCall1.visibility = View.GONE
            }
            binding.dividerCall1.visibility = if (recentCalls.size > 1) View.VISIBLE else View.GONE

            // Recent Call 2
            if (recentCalls.size > 1) {
                val call = recentCalls[1]
                binding.rowRecentCall2.visibility = View.VISIBLE
                binding.tvRecentCall2Name.text = call.contactName
                binding.tvRecentCall2Time.text = call.timeFormatted
                binding.tvRecentCall2Avatar.text = call.contactName.take(1).uppercase()
                
                val durStr = if (call.durationSeconds > 0) " • ${call.durationSeconds}s" else ""
                val noteStr = if (!call.notes.isNullOrBlank()) " • Note: ${call.notes}" else ""
                binding.tvRecentCall2Details.text = "${call.direction.lowercase().replaceFirstChar { it.uppercase() }} • ${call.status}$durStr$noteStr"

                if (call.direction.equals("INCOMING", ignoreCase = true)) {
                    binding.ivRecentCall2Direction.setImageResource(R.drawable.ic_arrow_incoming)
                    binding.ivRecentCall2Direction.setColorFilter(ContextCompat.getColor(this@MainActivity, R.color.online_green))
                } else {
                    binding.ivRecentCall2Direction.setImageResource(R.drawable.ic_arrow_outgoing)
                    binding.ivRecentCall2Direction.setColorFilter(ContextCompat.getColor(this@MainActivity, R.color.brand_blue))
                }

                binding.btnRedialCall2.setOnClickListener {
                    initiateCall(call.phoneNumber, call.contactName)
                }
            } else {
                binding.rowRecentCall2.visibility = View.GONE
            }
            binding.dividerCall2.visibility = if (recentCalls.size > 2) View.VISIBLE else View.GONE

            // Recent Call 3
            if (recentCalls.size > 2) {
                val call = recentCalls[2]
                binding.rowRecentCall3.visibility = View.VISIBLE
                binding.tvRecentCall3Name.text = call.contactName
                binding.tvRecentCall3Time.text = call.timeFormatted
                binding.tvRecentCall3Avatar.text = call.contactName.take(1).uppercase()
                
                val durStr = if (call.durationSeconds > 0) " • ${call.durationSeconds}s" else ""
                val noteStr = if (!call.notes.isNullOrBlank()) " • Note: ${call.notes}" else ""
                binding.tvRecentCall3Details.text = "${call.direction.lowercase().replaceFirstChar { it.uppercase() }} • ${call.status}$durStr$noteStr"

                if (call.direction.equals("INCOMING", ignoreCase = true)) {
                    binding.ivRecentCall3Direction.setImageResource(R.drawable.ic_arrow_incoming)
                    binding.ivRecentCall3Direction.setColorFilter(ContextCompat.getColor(this@MainActivity, R.color.online_green))
                } else {
                    binding.ivRecentCall3Direction.setImageResource(R.drawable.ic_arrow_outgoing)
                    binding.ivRecentCall3Direction.setColorFilter(ContextCompat.getColor(this@MainActivity, R.color.brand_blue))
                }

                binding.btnRedialCall3.setOnClickListener {
                    initiateCall(call.phoneNumber, call.contactName)
                }
            } else {
                binding.rowRecentCall3.visibility = View.GONE
            }
        }
    }

    /**
     * Example: with 3 follow-ups the text is "You have 3 follow-ups today", and the target "3
     * follow-ups" starts at index 9, so the blue bold spans cover 9 to 21. With 0, the whole
     * phrase "0 pending follow-ups" is styled instead.
     */
    private fun updateGreeting(followUpCount: Int) {
        val fullText = if (followUpCount > 0) {
            "You have $followUpCount follow-ups today"
        } else {
            "You're all caught up today! 0 pending follow-ups"
        }

        val spannable = SpannableStringBuilder(fullText)

        val targetStr = if (followUpCount > 0) {
            "$followUpCount follow-ups"
        } else {
            "0 pending follow-ups"
        }
        // indexOf returns -1 when the target is absent, and the text is then shown unstyled. Here
        // the target is built from the same count as the full text.
        val idx = fullText.indexOf(targetStr)
        if (idx != -1) {
            val brandBlueColor = ContextCompat.getColor(this@MainActivity, R.color.brand_blue)
            spannable.setSpan(
                ForegroundColorSpan(brandBlueColor),
                idx,
                idx + targetStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                idx,
                idx + targetStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Passing the SpannableStringBuilder to setText keeps the color and bold spans on the
        // displayed text.
        binding.tvFollowUpsGreeting.setText(spannable)
    }

    private fun initClickListeners() {
        // Top Navbar Controls
        binding.btnMenu.setOnClickListener {
            startActivity(Intent(this, MoreActivity::class.java))
        }

        binding.btnNotifications.setOnClickListener {
            // Clear unread dot, and route to Follow-Ups pending list to review notifications
            binding.viewUnreadDot.visibility = View.GONE
            startActivity(Intent(this, FollowUpsActivity::class.java))
        }

        binding.btnUserProfile.setOnClickListener {
            startActivity(Intent(this, MoreActivity::class.java))
        }

        // Ready to Call Status Toggle
        binding.btnReadyToCall.setOnClickListener {
            if (!isConnectedToCrm) {
                Toast.makeText(
                    this@MainActivity,
                    "Companion is offline. Connecting to LanraVo CRM...",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The flag and UI change before the request is sent. The result of
                // toggleUserAvailability is not checked.
                isUserAvailableToCall = !isUserAvailableToCall
                updateAvailabilityUI(isUserAvailableToCall)

                // CRM Sync Availability Update
                lifecycleScope.launch(Dispatchers.IO) {
                    // toggleUserAvailability reads the field when the coroutine runs, rather than
                    // taking the value as an argument.
                    toggleUserAvailability()
                }

                Toast.makeText(
                    this@MainActivity,
                    if (isUserAvailableToCall) "Calling Status: Ready to Call" else "Calling Status: On Break (Paused)",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Search Layout Controls
        binding.etSearchDashboard.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the search action triggers navigation. Other editor actions return false so
                // default handling continues. The trimmed text, which may be empty, is passed
                // under the query extra.
                val q = v.text.toString().trim()
                val intent = Intent(this, GlobalSearchActivity::class.java)
                intent.putExtra("query", q)
                startActivity(intent)
                true
            } else false
        }

        // Opens the same search screen with no query extra.
        binding.btnQrScanner.setOnClickListener {
            startActivity(Intent(this, GlobalSearchActivity::class.java))
        }

        // Quick Actions
        binding.btnActionMakeCall.setOnClickListener {
            startActivity(Intent(this, DialerActivity::class.java))
        }

        binding.btnActionAddLead.setOnClickListener {
            startActivity(Intent(this, AddEditLeadActivity::class.java))
        }

        binding.btnActionAddFollowUp.setOnClickListener {
            startActivity(Intent(this, AddEditFollowUpActivity::class.java))
        }

        binding.btnActionViewCustomers.setOnClickListener {
            startActivity(Intent(this, CustomersActivity::class.java))
        }

        // Summary Details View
        binding.btnSummaryDetails.setOnClickListener {
            startActivity(Intent(this, LeadsActivity::class.java))
        }

        // View All Buttons
        binding.btnFollowUpsViewAll.setOnClickListener {
            startActivity(Intent(this, FollowUpsActivity::class.java))
        }

        binding.btnRecentCallsViewAll.setOnClickListener {
            startActivity(Intent(this, CallHistoryActivity::class.java))
        }

        // Bottom Navigation Logic
        binding.navHome.setOnClickListener {
            // Home reloads local data at once and then starts a server sync, which refreshes the
            // dashboard again when it finishes.
            refreshDashboardData()
            syncWithWebCrm()
            Toast.makeText(this, "Refreshed Home Dashboard", Toast.LENGTH_SHORT).show()
        }

        binding.navLeads.setOnClickListener {
            startActivity(Intent(this, LeadsActivity::class.java))
        }

        binding.btnFloatingCall.setOnClickListener {
            startActivity(Intent(this, DialerActivity::class.java))
        }

        binding.navFollowUps.setOnClickListener {
            startActivity(Intent(this, FollowUpsActivity::class.java))
        }

        binding.navMore.setOnClickListener {
            startActivity(Intent(this, MoreActivity::class.java))
        }
    }

    /**
     * A suspend wrapper, called from the IO coroutine launched by the ready toggle.
     */
    private suspend fun toggleUserAvailability() {
        apiClient.toggleAvailability(isUserAvailableToCall)
    }

    private fun initiateCall(phoneNumber: String, contactName: String) {
        // Only CALL_PHONE is checked here. Without it, the full runtime set is requested and no
        // call is placed, so the user must tap again after granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Initiating call to $contactName ($phoneNumber)...", Toast.LENGTH_SHORT).show()
            service?.callManager?.initiateSimCall(null, phoneNumber, contactName)
        } else {
            Toast.makeText(this, "CALL_PHONE permission required. Requesting permission...", Toast.LENGTH_LONG).show()
            requestRequiredPermissions()
        }
    }

    /**
     * Called on the UI thread from the service callback. On reconnect it restores the Ready or On
     * Break look from the remembered flag instead of resetting availability.
     */
    private fun updateConnectionUI(isConnected: Boolean) {
        isConnectedToCrm = isConnected
        if (isConnected) {
            updateAvailabilityUI(isUserAvailableToCall)
        } else {
            binding.tvReadyText.text = "Offline"
            binding.tvReadyText.setTextColor(ContextCompat.getColor(this@MainActivity, R.color.unread_red))
            binding.ivReadyIcon.setColorFilter(ContextCompat.getColor(this@MainActivity, R.color.unread_red))
            
        }
    }

    private fun updateAvailabilityUI(isReady: Boolean) {
        if (isReady) {
            binding.tvReadyText.text = "Ready to call"
            binding.tvReadyText.setTextColor(Color.parseColor("#065F46")) // dark green
            binding.ivReadyIcon.setColorFilter(ContextCompat.getColor(this@MainActivity, R.color.online_green))
            binding.viewOnlineDot.setBackgroundResource(R.drawable.bg_badge_online_dot)
            // Both branches set the same dot drawable. Clearing the tint here is what removes the
            // amber tint that the break branch applies.
            binding.viewOnlineDot.backgroundTintList = null
        } else {
            binding.tvReadyText.text = "On Break"
            binding.tvReadyText.setTextColor(Color.parseColor("#B45309")) // amber orange
            binding.ivReadyIcon.setColorFilter(Color.parseColor("#F59E0B"))
            binding.viewOnlineDot.setBackgroundResource(R.drawable.bg_badge_online_dot)
            binding.viewOnlineDot.backgroundTintList = android.content.res.ColorStateList.valueOf(Color.parseColor("#F59E0B"))
        }
    }

    private fun handleCallEvent(payload: CallEventPayload) {
        // Run lookup via identifyCaller
        val callerIdInfo = callerIdManager.identifyCaller(payload.phoneNumber)
        // The lookup runs for every event, but its name is used only when the payload carries
        // none.
        val identifiedContact = payload.contactName ?: callerIdInfo.contactName

        Toast.makeText(this, "Call Event: ${payload.direction} ${payload.status} with $identifiedContact (${payload.phoneNumber})", Toast.LENGTH_SHORT).show()

        // Always refresh UI to reflect the newest call details in CRM storage
        refreshDashboardData()
    }

    private fun startAndBindService() {
        // The session's server URL travels to the service as an extra.
        val intent = Intent(this, LanraVoForegroundService::class.java)
            .putExtra(LanraVoForegroundService.EXTRA_SERVER_URL, sessionManager.serverUrl)
        try {
            // Starting the service before binding keeps it running after this activity unbinds. A
            // start failure is logged, and binding is still attempted.
            ContextCompat.startForegroundService(this, intent)
        } catch (e: Exception) {
            Log.e("MainActivity", "Failed starting foreground service: ${e.message}")
        }
        // isBound records bindService's return value, so onDestroy unbinds only when the bind
        // request was accepted.
        isBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    // Permissions Registration Hub
    private fun setupPermissionAlertListeners() {
        binding.btnDismissPermissionAlert.setOnClickListener {
            isPermissionAlertDismissed = true
            binding.cardPermissionAlert.visibility = View.GONE
        }

        binding.btnPermissionAction.setOnClickListener {
            handlePermissionCardAction()
        }
    }

    /**
     * Checks run in priority order: overlay, then the three telephony permissions, then
     * notifications. Only the first missing item is shown, and the card hides when everything is
     * present. Below API 33, notifications count as granted because POST_NOTIFICATIONS is not a
     * runtime permission there.
     */
    private fun updatePermissionAlertCard() {
        if (isPermissionAlertDismissed) return

        val hasOverlay = Settings.canDrawOverlays(this)
        val hasCallPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
        val hasReadPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        val hasCallLog = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
        val hasPermissions = hasCallPhone && hasReadPhoneState && hasCallLog

        val hasNotifications = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }

        if (!hasOverlay) {
            binding.cardPermissionAlert.visibility = View.VISIBLE
            binding.tvPermissionAlertTitle.text = "Floating Caller ID Disabled"
            binding.tvPermissionAlertDesc.text = "Enable 'Display over other apps' so LanraVo CRM can identify incoming callers with client name, company, and deal status on your screen."
            binding.btnPermissionAction.text = "Enable Overlay"
        } else if (!hasPermissions) {
            binding.cardPermissionAlert.visibility = View.VISIBLE
            binding.tvPermissionAlertTitle.text = "Telephony Permissions Needed"
            binding.tvPermissionAlertDesc.text = "Grant phone & call log permissions so LanraVo Companion can detect cellular calls and automatically record durations."
            binding.btnPermissionAction.text = "Grant Permissions"
        } else if (!hasNotifications) {
            binding.cardPermissionAlert.visibility = View.VISIBLE
            binding.tvPermissionAlertTitle.text = "Notification Permission Needed"
            binding.tvPermissionAlertDesc.text = "Enable notifications so LanraVo CRM background sync remains active in your notification bar."
            binding.btnPermissionAction.text = "Allow Notifications"
        } else {
            binding.cardPermissionAlert.visibility = View.GONE
        }
    }

    /**
     * Matches the card's priority. Every state other than a missing overlay, whether telephony or
     * notifications, leads to the same runtime request.
     */
    private fun handlePermissionCardAction() {
        val hasOverlay = Settings.canDrawOverlays(this)
        if (!hasOverlay) {
            openOverlaySettings()
        } else {
            requestRequiredPermissions()
        }
    }

    /**
     * First tries the app-specific settings page through a package URI. If that start throws, the
     * generic overlay settings screen is opened instead, and the failure toast appears only when
     * both attempts throw.
     */
    private fun openOverlaySettings() {
        try {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
            startActivity(intent)
            Toast.makeText(this, "Turn ON 'Allow display over other apps' for LanraVo", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            // Fallback
            try {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                startActivity(intent)
            } catch (ex: Exception) {
                Toast.makeText(this, "Could not open overlay settings", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun promptOverlayPermissionDialog() {
        if (!Settings.canDrawOverlays(this)) {
            AlertDialog.Builder(this)
                .setTitle("Enable CRM Caller ID Banners")
                .setMessage("LanraVo Companion displays real-time CRM caller identification directly over incoming phone calls.\n\nTo enable this, turn ON 'Allow display over other apps' in Settings.")
                .setPositiveButton("Open Settings") { _, _ ->
                    openOverlaySettings()
                }
                .setNegativeButton("Maybe Later") { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Telephony permissions are requested first. The overlay dialog then comes either from here,
     * when they are already granted, or from the launcher callback once the system dialog closes.
     */
    private fun checkPermissions() {
        val hasCallPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
        val hasReadPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        val hasCallLog = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED

        if (!hasCallPhone || !hasReadPhoneState || !hasCallLog) {
            requestRequiredPermissions()
        } else {
            if (!Settings.canDrawOverlays(this)) {
                promptOverlayPermissionDialog()
            }
        }
    }

    private fun requestRequiredPermissions() {
        val permissions = mutableListOf(
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG
        )
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so it is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        permissionLauncher.launch(permissions.toTypedArray())
    }

    override fun onDestroy() {
        // Listeners are unregistered while the service reference is still set, before unbinding.
        // When onCreate returned early for a signed-out user, service is null and isBound is
        // false, so nothing is unregistered or unbound.
        service?.unregisterListeners()
        if (isBound) {
            unbindService(serviceConnection)
            isBound = false
        }
        super.onDestroy()
    }
}
