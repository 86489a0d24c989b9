/*
 * Tests MainActivity against a WebCrm server: synced counts, fixed follow-up and call slots, empty
 * texts, the buttons that start other screens, sign-out when the phone is replaced, staying signed
 * in when the CRM can't be reached, and the ready-to-call toggle that goes through
 * LanraVoForegroundService. Each screen is built by dashboard(), which grants permissions and
 * overlay access before setup and keeps the controller so stop can pause it. Tests sign the phone
 * in before building the screen, then wait on the main looper for sync results.
 */
package com.lanravo.companion.jobs

import android.Manifest
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.model.FollowUpEntity
import com.lanravo.companion.service.LanraVoForegroundService
import com.lanravo.companion.ui.AddEditFollowUpActivity
import com.lanravo.companion.ui.AddEditLeadActivity
import com.lanravo.companion.ui.CallHistoryActivity
import com.lanravo.companion.ui.CustomersActivity
import com.lanravo.companion.ui.DialerActivity
import com.lanravo.companion.ui.FollowUpsActivity
import com.lanravo.companion.ui.GlobalSearchActivity
import com.lanravo.companion.ui.LeadsActivity
import com.lanravo.companion.ui.LoginActivity
import com.lanravo.companion.ui.MainActivity
import com.lanravo.companion.ui.MoreActivity
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.ConcurrentLinkedQueue
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

/** Jobs 3, 4 and 5: the dashboard, its device authorization checks and the ready-to-call toggle. */
@RunWith(RobolectricTestRunner::class)
class DashboardJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val crm = WebCrm()
    /**
     * Holds the controllers of every dashboard built in the test, so stop can pause each one.
     */
    private val screens = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun stop() {
        screens.forEach { it.pause() } // ends each dashboard's periodic check
        crm.shutdown()
    }

    private fun dashboard(): MainActivity {
        // Call, phone-state, call-log and notification permissions and overlay drawing are all
        // granted before setup, so the screen starts with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.POST_NOTIFICATIONS)
        ShadowSettings.setCanDrawOverlays(true)
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { screens += it }.get()
    }

    /**
     * Converts the CharSequence to String so it compares equal to string literals in assertEquals.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Gives one Boolean per id in the order passed, true only for VISIBLE. GONE and INVISIBLE both
     * give false.
     */
    private fun MainActivity.shown(vararg ids: Int) = ids.map { findViewById<View>(it)!!.visibility == View.VISIBLE }

    @Test
    fun dashboardSyncsTheCrmsRecordsIntoCountsAndFixedSlots() {
        crm.call("POST", "/api/leads", """{"name":"Asha Verma","phone":"+919840012345","company":"Verma Textiles"}""")
        crm.call("POST", "/api/customers", """{"name":"Ravi Kumar","phone":"+919840099999"}""")
        // Five follow-ups, Contact 1 to Contact 5 with dueTimestamp 1 to 5. That is enough to fill
        // the fourth slot checked below.
        for (i in 1..5) crm.call("POST", "/api/follow-ups", """{"contactName":"Contact $i","phone":"+91984001000$i","title":"Demo","dueTime":"Today","dueTimestamp":$i}""")
        // A single call to Asha's number. The recent-call row is expected to show her lead's name
        // for it.
        crm.call("POST", "/api/calls/sync", """{"callId":"C-1","phone":"+919840012345","durationInSeconds":42,"callStatus":"ANSWERED","direction":"OUTBOUND"}""")
        crm.signInPhone()
        val main = dashboard()
        // The wait ends once the call count reads 1; the other counts are read straight after
        // without waiting.
        awaitMain { main.text(R.id.tvSummaryCallsCount) == "1" }
        assertEquals(listOf("1", "1", "5"), listOf(R.id.tvSummaryLeadsCount, R.id.tvSummaryCustomersCount, R.id.tvSummaryFollowUpsCount).map { main.text(it) })
        assertEquals("You have 5 follow-ups today", main.text(R.id.tvFollowUpsGreeting))
        // The fourth slot shows Contact 4, and both its row and the divider above it are visible.
        assertEquals("Contact 4" to listOf(true, true), main.text(R.id.tvFollowUp4Name) to main.shown(R.id.dividerFollowUp3, R.id.rowFollowUp4))
        assertEquals("Asha Verma" to "Outgoing • ANSWERED • 42s", main.text(R.id.tvRecentCall1Name) to main.text(R.id.tvRecentCall1Details))
        // With only one call, the divider after row 1 and the second row stay hidden, and so does
        // the empty text.
        assertEquals(listOf(false, false, false), main.shown(R.id.dividerCall1, R.id.rowRecentCall2, R.id.tvEmptyRecentCalls))
    }

    @Test
    fun emptyListsShowTheirTextsAndDividersStandOnlyBetweenShownRows() {
        crm.signInPhone()
        val main = dashboard()
        assertEquals(listOf(true, true), main.shown(R.id.tvEmptyFollowUps, R.id.tvEmptyRecentCalls))
        assertEquals("You're all caught up today! 0 pending follow-ups", main.text(R.id.tvFollowUpsGreeting))

        val db = CrmDatabaseHelper(app)
        // Written straight to the local database. F1 has an empty title, and its topic slot is
        // expected to show the company "Verma Textiles" instead.
        db.upsertFollowUp(FollowUpEntity(id = "F1", contactName = "Asha Verma", phone = "9840012345", company = "Verma Textiles", title = "", dueTime = "Today", dueTimestamp = 1))
        db.upsertFollowUp(FollowUpEntity(id = "F2", contactName = "Ravi Kumar", phone = "9840099999", title = "Demo", dueTime = "Today", dueTimestamp = 2))
        // The two local rows are expected to show only after the home tab is tapped.
        main.findViewById<View>(R.id.navHome)!!.performClick()
        // Two rows fill slots 1 and 2, with divider 1 between them. Divider 2 and slot 3 stay
        // hidden because no third row follows.
        assertEquals(listOf(false, true, true, true, false, false),
            main.shown(R.id.tvEmptyFollowUps, R.id.rowFollowUp1, R.id.dividerFollowUp1, R.id.rowFollowUp2, R.id.dividerFollowUp2, R.id.rowFollowUp3))
        assertEquals("Verma Textiles", main.text(R.id.tvFollowUp1Topic))
    }

    @Test
    fun quickActionsNavigationAndSearchOpenTheirScreens() {
        crm.signInPhone()
        val main = dashboard()
        // Each pair is a button and the activity it must start. nextStartedActivity removes the
        // intent it returns, so each check sees only the start from its own tap.
        for ((id, screen) in listOf(
            R.id.btnActionMakeCall to DialerActivity::class, R.id.btnActionAddLead to AddEditLeadActivity::class,
            R.id.btnActionAddFollowUp to AddEditFollowUpActivity::class, R.id.btnActionViewCustomers to CustomersActivity::class,
            R.id.btnSummaryDetails to LeadsActivity::class, R.id.btnFollowUpsViewAll to FollowUpsActivity::class,
            R.id.btnRecentCallsViewAll to CallHistoryActivity::class, R.id.navLeads to LeadsActivity::class,
            R.id.btnFloatingCall to DialerActivity::class, R.id.navFollowUps to FollowUpsActivity::class,
            R.id.navMore to MoreActivity::class, R.id.btnMenu to MoreActivity::class,
            R.id.btnNotifications to FollowUpsActivity::class, R.id.btnQrScanner to GlobalSearchActivity::class
        )) {
            main.findViewById<View>(id)!!.performClick()
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        val search = main.findViewById<EditText>(R.id.etSearchDashboard)!!
        // The padded query must arrive trimmed to "Asha" in the "query" extra.
        search.setText("  Asha ")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(GlobalSearchActivity::class.java.name to "Asha", next.component!!.className to next.getStringExtra("query"))
    }

    @Test
    fun aReplacedPhoneIsSignedOutToTheLoginScreenWithTheRevocationMessage() {
        crm.call("POST", "/api/leads", """{"name":"Asha Verma","phone":"+919840012345"}""")
        crm.signInPhone()
        val main = dashboard()
        // Waiting for the synced lead count shows the first checks passed while the original
        // device was still paired.
        awaitMain { main.text(R.id.tvSummaryLeadsCount) == "1" }

        // The first checks have passed; the periodic check finds the phone replaced.
        val token = crm.call("POST", "/api/devices/pairing-token", "{}").get("pairingToken").asString
        // Pairing DEV-NEW with replaceOldDevice true replaces this phone's pairing in the CRM.
        crm.call("POST", "/api/devices/pair", """{"pairingToken":"$token","deviceId":"DEV-NEW","replaceOldDevice":true}""")
        awaitMain { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("This device was disconnected from Acme CRM.", ShadowToast.getTextOfLatestToast())
        // Leaving the screen is not enough: the session must be cleared too.
        assertFalse(SessionManager(app).isLoggedIn())
    }

    @Test
    fun anUnreachableCrmNeverSignsTheDashboardOut() {
        crm.signInPhone()
        // ServerSocket(0) takes a free port and use closes it right away. The URL therefore points
        // at a port with nothing listening, so every request fails to connect.
        SessionManager(app).serverUrl = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        val main = dashboard()
        // Long enough for the check on resume, both syncs and one periodic check (every 3 s) to fail.
        repeat(35) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        // Either the screen finishing or a lost session would count as a sign-out.
        assertFalse(main.isFinishing || !SessionManager(app).isLoggedIn())
    }

    @Test
    fun readyToggleSaysOfflineUntilTheCrmLinkIsUpThenFlipsAndTellsTheCrm() {
        // The stand-in keeps availability with no REST to read it: requests reach it through a
        // front server that notes the availability calls and the stand-in's answers.
        val sent = ConcurrentLinkedQueue<String>()
        val front = MockWebServer()
        front.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The body is read from a clone, which leaves the recorded request's own buffer
                // unread for crm.dispatcher.
                val body = request.body.clone().readUtf8()
                // Only availability calls are noted, each as the request body followed by the
                // reply's status line, such as "{...} HTTP/1.1 200 OK".
                return crm.dispatcher.dispatch(request).also { if (request.path == "/api/devices/availability") sent.add("$body ${it.status}") }
            }
        }
        front.start(InetAddress.getByName("127.0.0.1"), 0)
        // Pointing the session at the front server routes the app's requests through it.
        SessionManager(app).serverUrl = front.url("/").toString()
        crm.signInPhone()
        val service = Robolectric.buildService(LanraVoForegroundService::class.java).create()
        // The service is created but not started. A bindService for this component gets this
        // service's binder back.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, LanraVoForegroundService::class.java), service.get().onBind(null))
        val main = dashboard()
        val ready = main.findViewById<View>(R.id.btnReadyToCall)!!
        ready.performClick()
        // The first tap comes before the link is up. The final list holds a single entry, so this
        // tap sent no availability call.
        assertEquals("Companion is offline. Connecting to LanraVo CRM..." to "Ready to call", ShadowToast.getTextOfLatestToast() to main.text(R.id.tvReadyText))

        // The service starts with the intent the dashboard sent, and the CRM link comes up.
        service.get().onStartCommand(shadowOf(main).nextStartedService, 0, 1)
        // The click is repeated inside the wait because taps before the link is up only give the
        // offline toast; the first tap after it flips the label to "On Break".
        awaitMain { ready.performClick(); main.text(R.id.tvReadyText) == "On Break" }
        assertEquals("Calling Status: On Break (Paused)", ShadowToast.getTextOfLatestToast())
        awaitMain { sent.isNotEmpty() }
        // Exactly one availability call, carrying this device's id and isAvailable false, answered
        // with 200.
        assertEquals(listOf("""{"deviceId":"${SessionManager(app).getDeviceId()}","isAvailable":false} HTTP/1.1 200 OK"""), sent.toList())
        service.destroy()
        front.shutdown()
    }
}
