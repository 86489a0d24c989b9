/*
 * Turns outgoing-call and phone-state broadcasts into call-state updates and CRM banners. An
 * outgoing broadcast only records the dialled number and shows a banner. A phone-state broadcast
 * takes its number from the intent or, failing that, from numbers remembered earlier in the call.
 * It maps the state string to a TelephonyManager constant and passes both to LanraVoCallManager's
 * active instance. With no active instance, the receiver shows banners itself and starts the
 * foreground service on ringing. Remembered numbers live both here and in LanraVoCallManager, and
 * both are cleared when the state returns to idle.
 */
package com.lanravo.companion.telephony

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.lanravo.companion.caller.CrmBannerOverlayManager
import com.lanravo.companion.data.model.CallStatus
import com.lanravo.companion.service.LanraVoForegroundService

class PhoneStateReceiver : BroadcastReceiver() {
    /**
     * Companion fields are shared by every receiver instance for the life of the process, which is
     * how a number seen in one broadcast survives to the next.
     */
    companion object {
        private const val TAG = "PhoneStateReceiver"
        private var lastState: String = TelephonyManager.EXTRA_STATE_IDLE
        // In-memory cache of the numbers seen during the current call
        private var cachedIncomingNumber: String? = null
        private var cachedOutgoingNumber: String? = null
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // Handled apart from phone state and returns early, so dialling neither updates lastState
        // nor clears any cache.
        if (intent?.action == Intent.ACTION_NEW_OUTGOING_CALL) {
            val number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)
            if (!number.isNullOrBlank()) {
                cachedOutgoingNumber = number
                LanraVoCallManager.latestOutgoingNumber = number
                CrmBannerOverlayManager.showOutgoingCallBanner(context, number)
            }
            return
        }

        if (intent?.action != "android.intent.action.PHONE_STATE") return

        // A broadcast without a state string stops here, before any cache is touched.
        val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE) ?: return
        var rawNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
        Log.d(TAG, "PhoneState broadcast: state=$state, rawNumber=$rawNumber")

        // Only a non-blank number refreshes the caches. For example, RINGING carries the number,
        // and a following OFFHOOK without the extra falls back to that cached value.
        if (!rawNumber.isNullOrBlank()) {
            cachedIncomingNumber = rawNumber
            LanraVoCallManager.latestIncomingNumber = rawNumber
        }

        // The fallback runs only for a null extra; an empty string from the intent passes through
        // unchanged and counts as blank below.
        if (rawNumber == null) {
            // Priority: 1. Cached incoming number, 2. Cached outgoing number, 3. Static manager fallback values
            rawNumber = cachedIncomingNumber 
                ?: cachedOutgoingNumber 
                ?: LanraVoCallManager.latestIncomingNumber 
                ?: LanraVoCallManager.latestOutgoingNumber 
                ?: ""
        }

        val number = rawNumber
        // Any unrecognised state string is reported to the manager as idle.
        val callState = when (state) {
            TelephonyManager.EXTRA_STATE_RINGING -> TelephonyManager.CALL_STATE_RINGING
            TelephonyManager.EXTRA_STATE_OFFHOOK -> TelephonyManager.CALL_STATE_OFFHOOK
            TelephonyManager.EXTRA_STATE_IDLE -> TelephonyManager.CALL_STATE_IDLE
            else -> TelephonyManager.CALL_STATE_IDLE
        }

        val activeManager = LanraVoCallManager.activeInstance
        if (activeManager != null) {
            activeManager.onBroadcastStateChanged(callState, number)
        } else {
            // Without an active manager, an unrecognised state matches no branch, so no banner
            // changes.
            when (state) {
                TelephonyManager.EXTRA_STATE_RINGING -> {
                    if (number.isNotBlank()) {
                        CrmBannerOverlayManager.showIncomingCallBanner(context, number)
                    }
                    // Starting the service can throw; the failure is logged and the receiver
                    // carries on to its cleanup.
                    try {
                        val serviceIntent = Intent(context, LanraVoForegroundService::class.java)
                        ContextCompat.startForegroundService(context, serviceIntent)
                    } catch (e: Exception) {
                        Log.e(TAG, "Failed starting foreground service from receiver: ${e.message}")
                    }
                }
                TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                    if (number.isNotBlank()) {
                        CrmBannerOverlayManager.showInCallBanner(context, number)
                    }
                }
                TelephonyManager.EXTRA_STATE_IDLE -> {
                    // The live banner is dismissed before the post-call one is shown; duration 0
                    // and status COMPLETED are passed because this path tracks neither.
                    CrmBannerOverlayManager.dismissCallBanner(context)
                    if (number.isNotBlank()) {
                        CrmBannerOverlayManager.showPostCallBanner(
                            context = context,
                            phoneNumber = number,
                            durationSeconds = 0,
                            status = CallStatus.COMPLETED
                        )
                    }
                }
            }
        }

        // This receiver's caches and LanraVoCallManager's latest numbers are cleared, so no number
        // of this call feeds the fallback on the next one.
        if (state == TelephonyManager.EXTRA_STATE_IDLE) {
            // Reset cached numbers at the very end of the call cycle
            cachedIncomingNumber = null
            cachedOutgoingNumber = null
            LanraVoCallManager.latestIncomingNumber = null
            LanraVoCallManager.latestOutgoingNumber = null
        }

        lastState = state
    }
}
