/*
 * Tests linking the phone to a CRM account with a pairing token, under Robolectric and against a
 * WebCrm server started for each test. Tokens come from the CRM's pairing-token call, made as the
 * signed-in web user. scan() hands a code to LoginActivity by answering the scanner activity that
 * the screen starts for a result, and the typed-token test goes through the manual-entry dialog
 * instead. assertLinked then waits for the login screen to finish and checks three things: that
 * MainActivity was opened, that the stored server URL and signed-in state match, and that the
 * app's own ApiClient reports the device as authorized.
 */
package com.lanravo.companion.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.zxing.client.android.Intents
import com.lanravo.companion.R
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.ui.LoginActivity
import com.lanravo.companion.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 2: link the phone with a pairing token from the web CRM's "Link Companion", scanned or typed. */
@RunWith(RobolectricTestRunner::class)
class PairingJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val crm = WebCrm()

    @After
    fun stop() = crm.shutdown()

    /**
     * The reply carries pairingToken, serverUrl and qrPayload; each call issues a new token.
     */
    private fun linkCompanion() = crm.call("POST", "/api/devices/pairing-token", "{}")

    /**
     * The phone knows no server yet; the QR code is scanned from the login screen's scan tab and
     * the scanner's result handed back to the screen.
     */
    private fun scan(contents: String): LoginActivity {
        // An address on the reserved .invalid domain, so a successful link can only come from the
        // server URL carried in the code; the refusal test checks that this value is left
        // unchanged.
        SessionManager(app).serverUrl = "http://unset.invalid"
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tabScanLogin)!!.performClick()
        login.findViewById<View>(R.id.btnLaunchQrScanner)!!.performClick()
        // The scanner's intent is taken as the activity started for a result, then answered with
        // RESULT_OK and the code placed in the ZXing scanner's result extra.
        val scanner = shadowOf(login).nextStartedActivityForResult.intent
        shadowOf(login).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, contents))
        return login
    }

    private fun assertLinked(login: LoginActivity, serverUrl: String) {
        awaitMain { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // Read through fresh SessionManager instances, so the values are what was stored, not what
        // one object holds in memory.
        assertEquals(serverUrl to true, SessionManager(app).serverUrl to SessionManager(app).isLoggedIn())
        // runBlocking waits for the suspend call, and getOrThrow fails the test if the CRM could
        // not be asked.
        assertTrue(runBlocking { ApiClient(app).checkDeviceAuthorization().getOrThrow() })
    }

    @Test
    fun scanningTheCrmsQrCodeLinksThePhoneToTheServerItNames() {
        val link = linkCompanion()
        // The QR payload names its own server URL, and that URL must become the stored one.
        assertLinked(scan(link.get("qrPayload").asString), link.get("serverUrl").asString)
    }

    @Test
    fun aCodeWithoutATokenOrNamingAServerInClearTextIsRefusedAndTheServerKept() {
        val token = linkCompanion().get("pairingToken").asString
        // Two refused codes: a link URL with no token, and a JSON payload with a valid token that
        // names a plain http server.
        for (code in listOf("${crm.url}/companion/link", """{"serverUrl":"http://crm.example.net","pairingToken":"$token"}""")) {
            val error = scan(code).findViewById<TextView>(R.id.tvLoginErrorMessage)!!
            assertEquals("Invalid QR code format. Please scan a valid LanraVo Companion QR code.", error.text.toString())
            assertEquals("http://unset.invalid", SessionManager(app).serverUrl)
        }
    }

    @Test
    fun alreadyLinkedOffersReplaceAndLinkWhichRevokesTheOtherPhone() {
        val old = linkCompanion().get("pairingToken").asString
        // DEV-OLD is paired to the same account directly on the CRM, so the next pairing finds a
        // device already linked.
        crm.call("POST", "/api/devices/pair", """{"pairingToken":"$old","deviceId":"DEV-OLD","deviceName":"Old Phone"}""")
        // Here the code is a link URL with the token in its query, the same form the refusal test
        // rejects when the token is missing.
        val login = scan("${crm.url}/companion/link?token=" + linkCompanion().get("pairingToken").asString)

        // The already-linked dialog only appears after the CRM answers, so the test waits for it;
        // its message must list the old device by name.
        awaitMain { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("• Old Phone"))
        // Accepting replaces the old device, which the CRM afterwards answers as not linked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertLinked(login, crm.url)
        val oldHeartbeat = crm.call("POST", "/api/devices/heartbeat", """{"deviceId":"DEV-OLD"}""")
        assertEquals("This device is not linked to your account.", oldHeartbeat.get("message").asString)
    }

    @Test
    fun typedTokenLinksWhileABlankOrRejectedOneDoesNot() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Each call opens the manual-entry dialog afresh, fills its one custom EditText, confirms,
        // then idles the main looper to run the work the click posted.
        fun type(token: String) {
            login.findViewById<View>(R.id.btnEnterPairingCodeManually)!!.performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            (dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText(token)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Whitespace alone is refused as an empty token.
        type("  ")
        assertEquals("Pairing token cannot be empty", ShadowToast.getTextOfLatestToast())
        // An unknown token reaches the CRM, and the CRM's refusal message is shown on the login
        // screen.
        type("PAIR-UNKNOWN")
        val error = login.findViewById<TextView>(R.id.tvLoginErrorMessage)!!
        awaitMain { error.text == "This pairing token is invalid or has already been used." }
        // The same screen then links with a real token, so the earlier failures do not leave it
        // stuck.
        type(linkCompanion().get("pairingToken").asString)
        assertLinked(login, crm.url)
    }
}
