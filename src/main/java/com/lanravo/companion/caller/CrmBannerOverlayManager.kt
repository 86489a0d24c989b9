/*
 * Shows floating caller-ID cards over other apps during and after phone calls, for numbers that
 * the caller lookup resolves to a lead with an ID. When the overlay permission is missing, or
 * adding the window fails, a high-priority notification is posted instead. Each public show method
 * trims the number, posts to the main thread, identifies the caller, then chooses between an
 * overlay and a notification. Two nullable view fields track the single in-call card and the
 * single post-call card, and the dismiss methods remove them and cancel the matching
 * notifications. The post-call card offers note, follow-up, details and dial actions gated by
 * banner preferences, and quick notes are written locally and synced on an IO coroutine.
 */
package com.lanravo.companion.caller

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.app.NotificationCompat

import com.lanravo.companion.R
import com.lanravo.companion.data.local.BannerPreferences
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.CallStatus
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.ui.AddEditFollowUpActivity
import com.lanravo.companion.ui.AddEditLeadActivity
import com.lanravo.companion.ui.CustomerDetailsActivity
import com.lanravo.companion.ui.LeadDetailsActivity
import com.lanravo.companion.ui.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A singleton, so the view references, the dismissal flag and the pending runnable below are
 * shared process-wide by every caller. Most reads and writes of them happen on the main thread,
 * through mainHandler posts or view listener callbacks.
 */
object CrmBannerOverlayManager {

    private const val TAG = "CrmBannerOverlay"
    /**
     * The one channel used by both notification fallbacks. ensureNotificationChannel creates it
     * before every notify call.
     */
    private const val CHANNEL_CALLER_ID = "lanravo_caller_id_channel"
    /**
     * Incoming and post-call notifications use separate IDs. Each kind then replaces only its own
     * earlier notification and can be cancelled without touching the other.
     */
    private const val NOTIFICATION_INCOMING_ID = 4001
    private const val NOTIFICATION_POST_CALL_ID = 4002

    /**
     * Fetched lazily from the application context by getWindowManager, so the same manager adds,
     * updates and removes every overlay window.
     */
    private var windowManager: WindowManager? = null
    /**
     * Non-null while an in-call card is attached. renderCallOverlay uses it to update the status
     * text instead of stacking a second card, and dismissCallBannerInternal clears it.
     */
    private var activeIncomingView: View? = null
    /**
     * Non-null while the post-call card is attached. Only dismissPostCallBannerInternal clears it.
     */
    private var activePostCallView: View? = null

    /**
     * The pending 45-second auto-close for the post-call card. It is kept so it can be cancelled
     * when the card is closed early or replaced, and so a stale timer cannot close a newer card.
     */
    private var autoDismissRunnable: Runnable? = null
    /**
     * Set when the user taps X on the in-call card. It suppresses later IN_CALL requests until the
     * next incoming or outgoing banner resets it.
     */
    private var userDismissedCurrentCall = false

    /**
     * Handler on the main looper. It moves window and view work onto the UI thread and runs the
     * auto-dismiss timer.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Creates the manager from the application context on first use and returns the cached one
     * afterwards. The context passed in later calls is therefore ignored once the cache is filled.
     */
    private fun getWindowManager(context: Context): WindowManager {
        if (windowManager == null) {
            windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        return windowManager!!
    }

    /**
     * Status-line text for each call phase. The same card is reused across phases and only this
     * text changes.
     */
    enum class CallBannerMode(val statusText: String) {
        INCOMING("Incoming call"),
        OUTGOING("Calling..."),
        IN_CALL("In call • CRM Active")
    }

    /**
     * Displays incoming call banner overlay
     */
    fun showIncomingCallBanner(context: Context, phoneNumber: String) {
        // A new incoming call clears any X dismissal left from the previous call, so the card can
        // appear again.
        userDismissedCurrentCall = false
        showCallBanner(context, phoneNumber, CallBannerMode.INCOMING)
    }

    /**
     * Displays outgoing call banner overlay
     */
    fun showOutgoingCallBanner(context: Context, phoneNumber: String) {
        // Same reset as for incoming calls, because an outgoing call also starts a new call.
        userDismissedCurrentCall = false
        showCallBanner(context, phoneNumber, CallBannerMode.OUTGOING)
    }

    /**
     * Displays active in-call CRM banner overlay
     */
    fun showInCallBanner(context: Context, phoneNumber: String) {
        // Does not reset the dismissal flag. An X tap while ringing therefore keeps the card
        // hidden after the call connects.
        showCallBanner(context, phoneNumber, CallBannerMode.IN_CALL)
    }

    /**
     * CRM lookup & display router
     */
    fun showCallBanner(context: Context, phoneNumber: String, mode: CallBannerMode) {
        val appContext = context.applicationContext
        // Trimmed so that a whitespace-only number is rejected here, before any lookup or thread
        // hop.
        val cleanPhone = phoneNumber.trim()
        if (cleanPhone.isBlank()) return
        
        // Checked on the calling thread before posting. An IN_CALL request after the user closed
        // the card returns without a lookup, while INCOMING and OUTGOING requests still go
        // through.
        if (userDismissedCurrentCall && mode == CallBannerMode.IN_CALL) {
            return
        }

        // Lookup and rendering run as one posted block on the main thread, so every WindowManager
        // call happens on the UI thread. identifyCaller also runs on the main thread here.
        mainHandler.post {
            val callerIdManager = CallerIdentificationManager(appContext)
            val callerInfo = callerIdManager.identifyCaller(cleanPhone)

            // Only a result whose type is "Lead" and whose ID is non-blank gets a card or a
            // notification. Every other result, including unknown numbers, shows nothing.
            if (callerInfo.contactType == "Lead" && !callerInfo.contactId.isNullOrBlank()) {
                // Without the draw-over-apps permission, the same caller information is shown as a
                // notification instead.
                if (Settings.canDrawOverlays(appContext)) {
                    renderCallOverlay(appContext, callerInfo, mode)
                } else {
                    renderCallNotificationFallback(appContext, callerInfo, mode)
                }
            }
        }
    }

    /**
     * Suppresses the lint warning for the drag touch listener below, which consumes touches
     * without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun renderCallOverlay(context: Context, callerInfo: CallerDisplayInfo, mode: CallBannerMode) {
        try {
            val wm = getWindowManager(context)

            // If a card is already attached, for example from INCOMING, only its status text
            // switches to the new mode, such as "In call • CRM Active". The caller fields are not
            // refreshed and no new window is added.
            if (activeIncomingView != null) {
                val view = activeIncomingView!!
                val tvStatus = view.findViewById<TextView>(R.id.tvIncomingCallStatus)
                tvStatus?.text = mode.statusText
                return
            }

            // Any post-call card left from an earlier call is removed first, so the two cards
            // never overlap.
            dismissPostCallBannerInternal(context)

            // Wraps the application context in the app theme so that theme attributes in the
            // inflated layout resolve outside an activity.
            val themedContext = ContextThemeWrapper(context, R.style.Theme_LanraVoCompanion)
            val inflater = LayoutInflater.from(themedContext)
            // Inflated with no parent because the window manager becomes the view's parent when
            // addView runs.
            val view = inflater.inflate(R.layout.view_incoming_call_banner, null)

            val tvStatus = view.findViewById<TextView>(R.id.tvIncomingCallStatus)
            val tvAvatar = view.findViewById<TextView>(R.id.tvIncomingAvatarText)
            val tvName = view.findViewById<TextView>(R.id.tvIncomingCallerName)
            val tvPhone = view.findViewById<TextView>(R.id.tvIncomingCallerPhone)
            val tvClassification = view.findViewById<TextView>(R.id.tvIncomingClassification)
            val btnDismiss = view.findViewById<ImageButton>(R.id.btnDismissIncoming)
            val layoutChips = view.findViewById<LinearLayout>(R.id.layoutIncomingChips)
            val tvCompany = view.findViewById<TextView>(R.id.tvIncomingChipCompany)
            val tvPerson = view.findViewById<TextView>(R.id.tvIncomingChipPerson)
            val tvSource = view.findViewById<TextView>(R.id.tvIncomingChipSource)
            val layoutCallerRow = view.findViewById<LinearLayout>(R.id.layoutIncomingCallerRow)
            val layoutTop = view.findViewById<LinearLayout>(R.id.layoutIncomingTop)

            tvStatus.text = mode.statusText

            if (callerInfo.isKnownContact) {
                // Takes the first character of the trimmed name, uppercased; for example "maria"
                // gives "M". A blank name falls back to "S".
                val initial = callerInfo.contactName.trim().firstOrNull()?.toString()?.uppercase() ?: "S"
                tvAvatar.text = initial
                tvName.text = callerInfo.contactName
                tvPhone.text = callerInfo.phoneNumber
                tvClassification.text = callerInfo.classification

                layoutChips.visibility = View.VISIBLE
                // A null or blank company shows "Direct Client". A missing person falls back to
                // the contact name, and a missing source falls back to "Website".
                tvCompany.text = if (callerInfo.company.isNullOrBlank()) "Direct Client" else callerInfo.company
                tvPerson.text = callerInfo.contactPerson ?: callerInfo.contactName
                tvSource.text = callerInfo.source ?: "Website"
            } else {
                // Unknown callers show the number in the name slot, hide the separate phone line
                // and hide the chip row.
                tvAvatar.text = "?"
                tvName.text = callerInfo.phoneNumber
                tvPhone.visibility = View.GONE
                tvClassification.text = "Not in your CRM"
                layoutChips.visibility = View.GONE
            }

            // Marks the call as user-dismissed before removing the card, so showCallBanner skips
            // the IN_CALL update for this call.
            btnDismiss.setOnClickListener {
                Log.i(TAG, "Incoming banner dismissed by user via X")
                userDismissedCurrentCall = true
                dismissCallBanner(context)
            }

            // Tapping the caller row opens the matching CRM screen and leaves the card on screen.
            layoutCallerRow.setOnClickListener {
                openCrmDetails(context, callerInfo)
            }

            // This overlay window type needs the permission checked in showCallBanner. If addView
            // throws, the catch below falls back to a notification.
            val layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY

            // Not focusable and not touch-modal, so key input and touches outside the card still
            // reach the app behind it, such as the dialer.
            val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN

            val params = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                layoutType,
                flags,
                PixelFormat.TRANSLUCENT
            ).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                // Starts 165 dp below the top edge. For example, at density 2.75 that is 453.75,
                // truncated to 453 px.
                y = dpToPx(context, 165)
            }

            // Captured by the touch listener: the window's y and the finger's raw y at
            // ACTION_DOWN. Each move offset is computed from these.
            var initialY = 0
            var initialTouchY = 0f

            // Drag the banner vertically; touches on the dismiss button pass through
            layoutTop.setOnTouchListener { _, event ->
                val hitRect = Rect()
                // Touches inside the X button's hit rect return false, so the drag logic does not
                // swallow the button's own click.
                btnDismiss.getHitRect(hitRect)
                if (hitRect.contains(event.x.toInt(), event.y.toInt())) {
                    return@setOnTouchListener false
                }

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Records the starting point and consumes the DOWN, so that later MOVE
                        // events are delivered to this listener.
                        initialY = params.y
                        initialTouchY = event.rawY
                        true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val deltaY = (event.rawY - initialTouchY).toInt()
                        // Moves the window by the finger's vertical travel. For example, a start y
                        // of 453 and a finger moved up 500 px gives -47, which is clamped to 0 so
                        // the card stops at the top edge.
                        params.y = (initialY + deltaY).coerceAtLeast(0)
                        try {
                            // Any failure while moving the window is ignored, and the move is
                            // still reported as consumed.
                            wm.updateViewLayout(view, params)
                        } catch (e: Exception) {}
                        true
                    }
                    else -> false
                }
            }

            // The reference is stored only after addView succeeds. A failed add leaves
            // activeIncomingView null, so the next request tries a fresh card.
            wm.addView(view, params)
            activeIncomingView = view
            // After the card is shown, any earlier incoming-call notification for this call is
            // cancelled, so the caller is not shown twice.
            Log.i(TAG, "Call banner overlay displayed in mode $mode for ${callerInfo.phoneNumber}")

            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .cancel(NOTIFICATION_INCOMING_ID)
        } catch (e: Exception) {
            // Any failure during inflation or addView, including a revoked permission, falls back
            // to a notification for the same mode.
            Log.e(TAG, "Failed to display call overlay: ${e.message}", e)
            renderCallNotificationFallback(context, callerInfo, mode)
        }
    }

    /**
     * Displays post-call CRM interactive summary overlay
     */
    fun showPostCallBanner(context: Context, phoneNumber: String, durationSeconds: Int, status: CallStatus, callId: String? = null) {
        val appContext = context.applicationContext
        val cleanPhone = phoneNumber.trim()
        // Blank or whitespace-only numbers are dropped here, before anything is removed or looked
        // up.
        if (cleanPhone.isBlank()) return

        // Runs on the main thread. Any in-call card and any older post-call card are removed
        // first, so at most one card is visible after a call ends.
        mainHandler.post {
            dismissIncomingBannerInternal(appContext)
            dismissPostCallBannerInternal(appContext)

            val callerIdManager = CallerIdentificationManager(appContext)
            val callerInfo = callerIdManager.identifyCaller(cleanPhone)

            // Uses the same Lead-with-ID filter as showCallBanner, so other callers get neither a
            // card nor a notification.
            if (callerInfo.contactType == "Lead" && !callerInfo.contactId.isNullOrBlank()) {
                if (Settings.canDrawOverlays(appContext)) {
                    renderPostCallOverlay(appContext, callerInfo, durationSeconds, status, callId)
                } else {
                    renderPostCallNotificationFallback(appContext, callerInfo, durationSeconds, status)
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun renderPostCallOverlay(context: Context, callerInfo: CallerDisplayInfo, durationSeconds: Int, status: CallStatus, callId: String? = null) {
        try {
            val wm = getWindowManager(context)
            val themedContext = ContextThemeWrapper(context, R.style.Theme_LanraVoCompanion)
            val inflater = LayoutInflater.from(themedContext)
            val view = inflater.inflate(R.layout.view_post_call_banner, null)

            val tvSummary = view.findViewById<TextView>(R.id.tvPostCallSummary)
            val tvAvatar = view.findViewById<TextView>(R.id.tvPostCallAvatarText)
            val tvName = view.findViewById<TextView>(R.id.tvPostCallContactName)
            val tvPhone = view.findViewById<TextView>(R.id.tvPostCallPhone)
            val tvClassification = view.findViewById<TextView>(R.id.tvPostCallClassification)
            val tvDurationValue = view.findViewById<TextView>(R.id.tvPostCallDurationValue)

            val btnDismiss = view.findViewById<ImageButton>(R.id.btnDismissPostCall)

            val btnAddNote = view.findViewById<LinearLayout>(R.id.btnPostCallAddNote)
            val btnAddFollowUp = view.findViewById<LinearLayout>(R.id.btnPostCallAddFollowUp)
            val btnViewDetails = view.findViewById<LinearLayout>(R.id.btnPostCallViewDetails)
            val btnMore = view.findViewById<LinearLayout>(R.id.btnPostCallMore)

            // For example, 125 seconds formats as "2m 5s"; zero or negative durations format as
            // "0s".
            val durationFormatted = formatDuration(durationSeconds)
            // A completed or answered call of zero seconds is reported as not connected. Statuses
            // not listed here use the ended text with the duration.
            val statusText = when (status) {
                CallStatus.COMPLETED, CallStatus.ANSWERED -> {
                    if (durationSeconds > 0) "Call ended • $durationFormatted • Just now" else "Call not connected • Just now"
                }
                CallStatus.MISSED -> "Missed call • Just now"
                CallStatus.REJECTED -> "Call declined • Just now"
                else -> "Call ended • $durationFormatted • Just now"
            }

            tvSummary.text = statusText
            tvDurationValue.text = durationFormatted

            val tvViewDetailsText = view.findViewById<TextView>(R.id.tvPostCallViewDetailsText)
            val layoutActionsRow = view.findViewById<LinearLayout>(R.id.layoutPostCallActionsRow)

            if (callerInfo.isKnownContact) {
                val initial = callerInfo.contactName.trim().firstOrNull()?.toString()?.uppercase() ?: "S"
                tvAvatar.text = initial
                tvName.text = callerInfo.contactName
                tvPhone.text = callerInfo.phoneNumber
                tvClassification.text = callerInfo.classification
                // Known callers see "View Details" and unknown callers see "Create Lead".
                // openCrmDetails sends the same button to the details screen or to lead creation.
                tvViewDetailsText?.text = "View Details"
            } else {
                tvAvatar.text = "?"
                tvName.text = callerInfo.phoneNumber
                tvPhone.visibility = View.GONE
                tvClassification.text = "Not in your CRM"
                tvViewDetailsText?.text = "Create Lead"
            }

            // X removes only this card. Unlike the in-call X, it does not touch
            // userDismissedCurrentCall.
            btnDismiss.setOnClickListener {
                Log.i(TAG, "Post-call banner dismissed by user via X")
                dismissPostCallBanner(context)
            }

            btnAddNote.setOnClickListener {
                Log.i(TAG, "Post-call Add Note clicked")
                // Opens the note editor as a separate overlay window on top. The card stays until
                // the note is saved.
                showInlineNoteInput(context, view, callerInfo, durationSeconds, status, callId)
            }

            btnAddFollowUp.setOnClickListener {
                Log.i(TAG, "Post-call Add Follow-up clicked")
                // The card is removed before the follow-up editor starts, so it does not cover the
                // editor.
                dismissPostCallBanner(context)
                val launch = Intent(context, AddEditFollowUpActivity::class.java).apply {
                    // The contact name and the ID and type extras are filled only for known
                    // contacts; phone and company are always sent.
                    putExtra("contact_name", if (callerInfo.isKnownContact) callerInfo.contactName else "")
                    putExtra("phone", callerInfo.phoneNumber)
                    putExtra("company", callerInfo.company)
                    if (callerInfo.isKnownContact) {
                        putExtra("contact_id", callerInfo.contactId)
                        putExtra("contact_type", callerInfo.contactType)
                    }
                    // NEW_TASK is needed because the activity is started from a non-activity
                    // context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                context.startActivity(launch)
            }

            btnViewDetails.setOnClickListener {
                Log.i(TAG, "Post-call View Details clicked")
                dismissPostCallBanner(context)
                openCrmDetails(context, callerInfo)
            }

            btnMore.setOnClickListener {
                Log.i(TAG, "Post-call More clicked")
                dismissPostCallBanner(context)
                val dialIntent = Intent(Intent.ACTION_DIAL).apply {
                    // Opens the dialer with the number prefilled. Uri.encode escapes characters
                    // such as '#' that would otherwise break the tel URI.
                    data = Uri.parse("tel:" + Uri.encode(callerInfo.phoneNumber))
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                try {
                    context.startActivity(dialIntent)
                } catch (e: Exception) {}
            }

            // Each action's visibility comes from the stored banner preferences. Unknown callers
            // can see only the More action.
            val prefs = BannerPreferences(context)
            val settings = prefs.getSettings()

            if (callerInfo.isKnownContact) {
                btnAddNote.visibility = if (settings.isAddNoteEnabled) View.VISIBLE else View.GONE
                btnAddFollowUp.visibility = if (settings.isAddFollowUpEnabled) View.VISIBLE else View.GONE
                btnViewDetails.visibility = if (settings.isViewDetailsEnabled) View.VISIBLE else View.GONE
                btnMore.visibility = if (settings.isMoreActionsEnabled) View.VISIBLE else View.GONE
            } else {
                btnAddNote.visibility = View.GONE
                btnAddFollowUp.visibility = View.GONE
                btnViewDetails.visibility = View.GONE
                btnMore.visibility = if (settings.isMoreActionsEnabled) View.VISIBLE else View.GONE
            }

            // Spacing is recomputed among the visible buttons only. Each gets a 4 dp end margin
            // except the last; for example, with Add Note and More visible, Add Note gets 4 dp and
            // More gets 0. If nothing is visible, the whole row is hidden.
            val visibleButtons = listOf(btnAddNote, btnAddFollowUp, btnViewDetails, btnMore).filter { it.visibility == View.VISIBLE }
            if (visibleButtons.isEmpty()) {
                layoutActionsRow?.visibility = View.GONE
            } else {
                layoutActionsRow?.visibility = View.VISIBLE
                for ((index, btn) in visibleButtons.withIndex()) {
                    val lp = btn.layoutParams as? LinearLayout.LayoutParams
                    if (lp != null) {
                        lp.marginEnd = if (index == visibleButtons.lastIndex) 0 else dpToPx(context, 4)
                        btn.layoutParams = lp
                    }
                }
            }

            val layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY

            val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN

            val params = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                layoutType,
                flags,
                PixelFormat.TRANSLUCENT
            ).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                // Placed 54 dp from the top, higher than the in-call card's 165 dp offset.
                y = dpToPx(context, 54)
            }

            wm.addView(view, params)
            // Stored only after a successful add, so dismissPostCallBannerInternal removes exactly
            // this window.
            activePostCallView = view
            Log.i(TAG, "Post-call banner overlay displayed for ${callerInfo.phoneNumber}")

            // Both fallback notifications are cancelled, because the overlay now shows this call's
            // outcome.
            val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mgr.cancel(NOTIFICATION_INCOMING_ID)
            mgr.cancel(NOTIFICATION_POST_CALL_ID)

            // Any earlier timer is cancelled before a new one is posted, so only one auto-dismiss
            // is ever pending. After 45000 ms, that is 45 seconds, the card closes itself.
            autoDismissRunnable?.let { mainHandler.removeCallbacks(it) }
            autoDismissRunnable = Runnable { dismissPostCallBanner(context) }
            mainHandler.postDelayed(autoDismissRunnable!!, 45000)

        } catch (e: Exception) {
            // Any failure while building or adding the card falls back to the post-call
            // notification.
            Log.e(TAG, "Failed to display post-call overlay: ${e.message}", e)
            renderPostCallNotificationFallback(context, callerInfo, durationSeconds, status)
        }
    }

    /**
     * Shows a second overlay with a text field and, on Save, stores the note locally, syncs the
     * call record and appends the note to the lead or customer record on an IO coroutine.
     */
    private fun showInlineNoteInput(context: Context, bannerRoot: View, callerInfo: CallerDisplayInfo, durationSeconds: Int, status: CallStatus, callId: String? = null) {
        val wm = getWindowManager(context)
        val themedContext = ContextThemeWrapper(context, R.style.Theme_LanraVoCompanion)
        val inflater = LayoutInflater.from(themedContext)
        val noteDialogView = inflater.inflate(R.layout.dialog_quick_note, null)

        val tvTarget = noteDialogView.findViewById<TextView>(R.id.tvQuickNoteTarget)
        val etNote = noteDialogView.findViewById<EditText>(R.id.etQuickNoteContent)
        val btnCancel = noteDialogView.findViewById<View>(R.id.btnCancelQuickNote)
        val btnClose = noteDialogView.findViewById<ImageButton>(R.id.btnCloseQuickNote)
        val btnSave = noteDialogView.findViewById<View>(R.id.btnSaveQuickNote)

        tvTarget.text = if (callerInfo.isKnownContact) {
            "${callerInfo.contactName} (${callerInfo.phoneNumber})"
        } else {
            callerInfo.phoneNumber
        }

        val layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY

        // Unlike the cards, this window leaves out FLAG_NOT_FOCUSABLE so the EditText can take
        // focus and receive keyboard input. STATE_VISIBLE requests the keyboard, and ADJUST_RESIZE
        // fits the window around it.
        val noteParams = WindowManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            layoutType,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            y = dpToPx(context, 75)
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        }

        try {
            // If the window cannot be added, the listeners below are never attached and the
            // post-call card stays as it was.
            wm.addView(noteDialogView, noteParams)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to show note overlay: ${e.message}")
            return
        }

        // Removal errors are ignored, so Cancel or Close after the window is already gone has no
        // visible effect.
        fun dismissNote() {
            try {
                wm.removeView(noteDialogView)
            } catch (e: Exception) {}
        }

        btnCancel.setOnClickListener { dismissNote() }
        btnClose.setOnClickListener { dismissNote() }
        btnSave.setOnClickListener {
            // A null, empty or whitespace-only note shows a toast and keeps the editor open.
            val noteText = etNote.text?.toString()?.trim() ?: ""
            if (noteText.isBlank()) {
                Toast.makeText(context, "Please enter a note", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Disabled to block repeat submits while the coroutine runs. It is re-enabled only on
            // failure, because success closes the window.
            btnSave.isEnabled = false
            // Starts a new scope on the IO dispatcher that is not tied to either window. The save
            // continues even if the windows are removed in the meantime.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val dbHelper = CrmDatabaseHelper(context)
                    val apiClient = ApiClient(context)

                    // The contact ID goes into exactly one of the two sync fields, chosen by
                    // contactType. Any other type sends both as null.
                    val leadIdForSync = if (callerInfo.contactType == "Lead") callerInfo.contactId else null
                    val customerIdForSync = if (callerInfo.contactType == "Customer") callerInfo.contactId else null

                    // 1. Always save note to the local call log and sync the call record
                    dbHelper.updateRecentCallNote(callerInfo.phoneNumber, noteText, callId)
                    // The call record is sent with the note, the duration, the call's status mapped
                    // as the offline queue maps it, and the fixed direction string shown. An
                    // exception from the database or the network skips all later steps and reaches
                    // the catch below.
                    apiClient.syncCallRecord(
                        callId,
                        callerInfo.phoneNumber,
                        callerInfo.contactName,
                        durationSeconds,
                        when (status) {
                            CallStatus.COMPLETED, CallStatus.ANSWERED -> "ANSWERED"
                            CallStatus.MISSED -> "MISSED"
                            CallStatus.REJECTED -> "BUSY"
                            else -> "NOT_CONNECTED"
                        },
                        "OUTBOUND",
                        noteText,
                        leadIdForSync,
                        customerIdForSync
                    )

                    // 2. If it is registered as a Lead or Customer, update its record notes too
                    if (callerInfo.contactId != null) {
                        // The new note is appended on a new line to the stored notes; for example,
                        // "Called back" plus "Wants quote" gives "Called back\nWants quote". Blank
                        // or missing notes are replaced by the new text alone.
                        if (callerInfo.contactType == "Lead") {
                            val lead = dbHelper.getLeadById(callerInfo.contactId)
                            val existingNotes = lead?.notes
                            val newNotes = if (existingNotes.isNullOrBlank()) {
                                noteText
                            } else {
                                "$existingNotes\n$noteText".trim()
                            }
                            // The server receives the combined text even when no local lead row
                            // was found. The local row is updated only when it exists.
                            apiClient.updateLeadNotes(callerInfo.contactId, newNotes)
                            
                            // Update the local copy so the details screens show the new notes
                            if (lead != null) {
                                dbHelper.upsertLead(lead.copy(notes = newNotes))
                            }
                        } else if (callerInfo.contactType == "Customer") {
                            // Customers use the same append rule as leads.
                            val cust = dbHelper.getCustomerById(callerInfo.contactId)
                            val existingNotes = cust?.notes
                            val newNotes = if (existingNotes.isNullOrBlank()) {
                                noteText
                            } else {
                                "$existingNotes\n$noteText".trim()
                            }
                            apiClient.updateCustomerNotes(callerInfo.contactId, newNotes)
                            
                            // Update the local copy so the details screens show the new notes
                            if (cust != null) {
                                dbHelper.upsertCustomer(cust.copy(notes = newNotes))
                            }
                        }
                    }

                    // On success, work moves back to the main thread: the toast is shown, then
                    // both the note editor and the post-call card are removed.
                    mainHandler.post {
                        Toast.makeText(context, "Note saved to LanraVo CRM & Lead", Toast.LENGTH_SHORT).show()
                        dismissNote()
                        dismissPostCallBanner(context)
                    }
                } catch (e: Exception) {
                    // On failure, both windows stay open and Save is re-enabled so the user can
                    // retry. The exception message appears in a long toast.
                    mainHandler.post {
                        Toast.makeText(context, "Failed to save note: ${e.message}", Toast.LENGTH_LONG).show()
                        btnSave.isEnabled = true
                    }
                }
            }
        }
    }

    /**
     * Picks the screen by contact type: lead details, customer details, or the lead editor
     * prefilled with the number when no type-and-ID pair matches.
     */
    private fun openCrmDetails(context: Context, callerInfo: CallerDisplayInfo) {
        val intent = when {
            callerInfo.contactType == "Lead" && !callerInfo.contactId.isNullOrBlank() -> {
                Intent(context, LeadDetailsActivity::class.java).apply {
                    putExtra("lead_id", callerInfo.contactId)
                }
            }
            callerInfo.contactType == "Customer" && !callerInfo.contactId.isNullOrBlank() -> {
                Intent(context, CustomerDetailsActivity::class.java).apply {
                    putExtra("customer_id", callerInfo.contactId)
                }
            }
            else -> {
                Intent(context, AddEditLeadActivity::class.java).apply {
                    putExtra("phone", callerInfo.phoneNumber)
                }
            }
        }
        // NEW_TASK is needed because callers pass the application context, not an activity.
        // CLEAR_TOP reuses an existing instance of the target in the task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to open CRM details: ${e.message}")
        }
    }

    /**
     * Can be called from any thread. On the main thread the card is removed at once; otherwise the
     * removal is posted.
     */
    fun dismissCallBanner(context: Context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissCallBannerInternal(context)
        } else {
            mainHandler.post { dismissCallBannerInternal(context) }
        }
    }

    /**
     * Removal errors are ignored and the reference is cleared regardless, so a view that is
     * already detached cannot block the next card.
     */
    private fun dismissCallBannerInternal(context: Context) {
        activeIncomingView?.let { view ->
            try {
                getWindowManager(context).removeView(view)
            } catch (e: Exception) {}
            activeIncomingView = null
        }
        try {
            val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mgr.cancel(NOTIFICATION_INCOMING_ID)
        } catch (e: Exception) {}
    }

    /**
     * Both aliases behave exactly like the methods they forward to.
     */
    fun dismissIncomingBanner(context: Context) = dismissCallBanner(context)
    private fun dismissIncomingBannerInternal(context: Context) = dismissCallBannerInternal(context)

    fun dismissPostCallBanner(context: Context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissPostCallBannerInternal(context)
        } else {
            mainHandler.post { dismissPostCallBannerInternal(context) }
        }
    }

    private fun dismissPostCallBannerInternal(context: Context) {
        // The timer is cancelled first, so it cannot fire later and close a card shown after this
        // one.
        autoDismissRunnable?.let {
            mainHandler.removeCallbacks(it)
            autoDismissRunnable = null
        }
        activePostCallView?.let { view ->
            try {
                getWindowManager(context).removeView(view)
            } catch (e: Exception) {}
            activePostCallView = null
        }
        try {
            val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mgr.cancel(NOTIFICATION_POST_CALL_ID)
        } catch (e: Exception) {}
    }

    /**
     * Off the main thread, each half posts its own removal separately.
     */
    fun dismissAllBanners(context: Context) {
        dismissCallBanner(context)
        dismissPostCallBanner(context)
    }

    /**
     * Creating a channel that already exists does not reset the importance or vibration the user
     * has chosen, which is why this runs before every notification.
     */
    private fun ensureNotificationChannel(context: Context) {
        val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            CHANNEL_CALLER_ID,
            "LanraVo CRM Caller ID",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Incoming & Post-Call CRM Identification"
            enableVibration(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        mgr.createNotificationChannel(channel)
    }

    private fun renderCallNotificationFallback(context: Context, callerInfo: CallerDisplayInfo, mode: CallBannerMode) {
        ensureNotificationChannel(context)
        val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Title prefix for each mode. The when covers all three enum values, so no else branch is
        // needed.
        val prefix = when (mode) {
            CallBannerMode.INCOMING -> "Incoming: "
            CallBannerMode.OUTGOING -> "Calling: "
            CallBannerMode.IN_CALL -> "In Call: "
        }

        val title = if (callerInfo.isKnownContact) {
            "📞 $prefix${callerInfo.contactName} (${callerInfo.classification})"
        } else {
            "📞 $prefix${callerInfo.phoneNumber}"
        }

        // Known callers show the company (or "Client" when blank), the person (or the name) and
        // the source (or "CRM"). Unknown callers show the mode's status text.
        val body = if (callerInfo.isKnownContact) {
            "${if (callerInfo.company.isBlank()) "Client" else callerInfo.company} • ${callerInfo.contactPerson ?: callerInfo.contactName} • ${callerInfo.source ?: "CRM"}"
        } else {
            "${mode.statusText} • Not in LanraVo CRM"
        }

        // Tapping opens the same screen openCrmDetails would, except that a missing type-and-ID
        // pair opens the main screen instead of the lead editor.
        val intentToLaunch = when {
            callerInfo.contactType == "Lead" && !callerInfo.contactId.isNullOrBlank() -> {
                Intent(context, LeadDetailsActivity::class.java).apply {
                    putExtra("lead_id", callerInfo.contactId)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            }
            callerInfo.contactType == "Customer" && !callerInfo.contactId.isNullOrBlank() -> {
                Intent(context, CustomerDetailsActivity::class.java).apply {
                    putExtra("customer_id", callerInfo.contactId)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            }
            else -> {
                Intent(context, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            }
        }

        // Request codes 101, 102 and 103 keep the three PendingIntents separate.
        // FLAG_UPDATE_CURRENT refreshes the extras, such as lead_id, of an existing one with the
        // same code, and FLAG_IMMUTABLE stops senders from altering the intent.
        val pendingIntent = PendingIntent.getActivity(
            context, 101, intentToLaunch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The second action opens the system overlay-permission screen for this package, where the
        // user can allow the cards.
        val overlaySettingsIntent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}")).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val overlaySettingsPendingIntent = PendingIntent.getActivity(
            context, 102, overlaySettingsIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Call category, maximum priority and the full-screen intent let the system show this
        // prominently. Auto-cancel removes it once tapped.
        val builder = NotificationCompat.Builder(context, CHANNEL_CALLER_ID)
            .setSmallIcon(R.drawable.ic_phone)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText("$body\n\nLanraVo CRM • Caller Identification"))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setContentIntent(pendingIntent)
            .setFullScreenIntent(pendingIntent, false)
            .addAction(R.drawable.ic_eye, "View in CRM", pendingIntent)
            .addAction(R.drawable.ic_chevron_right, "Enable Popup Card", overlaySettingsPendingIntent)
            .setAutoCancel(true)

        try {
            // Posted under the incoming ID, so a later mode for the same call replaces this
            // notification. renderCallOverlay and dismissCallBannerInternal cancel the same ID.
            mgr.notify(NOTIFICATION_INCOMING_ID, builder.build())
        } catch (e: Exception) {
            Log.e(TAG, "Notification fallback failed: ${e.message}")
        }
    }

    private fun renderPostCallNotificationFallback(context: Context, callerInfo: CallerDisplayInfo, durationSeconds: Int, status: CallStatus) {
        ensureNotificationChannel(context)
        val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The same duration text as on the overlay card, for example "2m 5s".
        val durStr = formatDuration(durationSeconds)
        val title = if (callerInfo.isKnownContact) {
            "Call Ended ($durStr): ${callerInfo.contactName}"
        } else {
            "Call Ended ($durStr): ${callerInfo.phoneNumber}"
        }

        // Tapping opens only the main screen, whatever the caller type.
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        val pendingIntent = PendingIntent.getActivity(context, 103, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // The content text uses the company and classification directly, without the fallbacks
        // used in the incoming notification.
        val builder = NotificationCompat.Builder(context, CHANNEL_CALLER_ID)
            .setSmallIcon(R.drawable.ic_phone)
            .setContentTitle(title)
            .setContentText("${callerInfo.company} • ${callerInfo.classification}")
            .setStyle(NotificationCompat.BigTextStyle().bigText("${callerInfo.company} • ${callerInfo.classification}\nStatus: ${status.name} • Duration: $durStr"))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        try {
            // Posted under the post-call ID, so a newer call's summary replaces this one, and the
            // post-call dismiss path cancels it.
            mgr.notify(NOTIFICATION_POST_CALL_ID, builder.build())
        } catch (e: Exception) {
            Log.e(TAG, "Post-call notification fallback failed: ${e.message}")
        }
    }

    /**
     * Non-positive input gives "0s". Minutes appear only from 60 seconds up; for example 125 gives
     * "2m 5s", 59 gives "59s" and 60 gives "1m 0s".
     */
    private fun formatDuration(totalSecs: Int): String {
        if (totalSecs <= 0) return "0s"
        val mins = totalSecs / 60
        val secs = totalSecs % 60
        return (if (mins > 0) "${mins}m " else "") + "${secs}s"
    }

    /**
     * Multiplies by the display density and truncates. For example, 4 dp at density 2.625 is 10.5,
     * giving 10 px.
     */
    private fun dpToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }
}
