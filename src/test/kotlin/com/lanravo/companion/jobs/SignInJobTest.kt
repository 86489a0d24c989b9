/*
 * Tests email and password sign-in on LoginActivity under Robolectric, against a WebCrm server
 * started for each test that accepts EMAIL with PASSWORD. submit fills the email, the password and
 * the remember-device box and then taps sign-in; signIn does the same and waits until the screen
 * finishes. The tests cover three cases: the dashboard's count after sign-in, the field checks and
 * a wrong password, and whether local data and the prefilled email survive signing back in to the
 * same account or to another one.
 */
package com.lanravo.companion.jobs

import android.view.View
import android.widget.CheckBox
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.ui.LoginActivity
import com.lanravo.companion.ui.MainActivity
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 1: sign in with work email and password, from the launcher's login screen. */
@RunWith(RobolectricTestRunner::class)
class SignInJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val crm = WebCrm()

    @After
    fun stop() = crm.shutdown()

    private fun loginScreen() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun LoginActivity.submit(email: String, password: String, remember: Boolean = true) {
        findViewById<EditText>(R.id.etWorkEmail)!!.setText(email)
        findViewById<EditText>(R.id.etPassword)!!.setText(password)
        findViewById<CheckBox>(R.id.cbRememberDevice)!!.isChecked = remember
        findViewById<View>(R.id.btnSignInCrm)!!.performClick()
    }

    private fun LoginActivity.signIn(email: String, password: String, remember: Boolean = true) {
        submit(email, password, remember)
        // isFinishing turns true once the login screen hands over to the next one; awaitMain keeps
        // the main looper running in the meantime.
        awaitMain { isFinishing }
    }

    @Test
    fun signInReachesTheDashboardWithTheCrmsData() {
        // One lead exists on the CRM before sign-in, so a dashboard lead count of 1 shows that the
        // data was fetched.
        crm.call("POST", "/api/leads", """{"name":"Asha Verma","phone":"+919840012345","company":"Verma Textiles","status":"New"}""")
        val login = loginScreen()
        login.signIn(EMAIL, PASSWORD)
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The dashboard is built from the intent the login screen started, as Android would build
        // it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        awaitMain { main.findViewById<TextView>(R.id.tvSummaryLeadsCount)!!.text == "1" }
    }

    @Test
    fun fieldChecksStopBeforeTheCrmAndAWrongPasswordShowsTheCrmsMessage() {
        val login = loginScreen()
        val error = login.findViewById<TextView>(R.id.tvLoginErrorMessage)!!
        val progress = login.findViewById<View>(R.id.progressSignIn)!!
        // The rows cover a blank email, an email with no domain and a blank password, each paired
        // with the message expected.
        for ((email, password, message) in listOf(
            Triple(" ", PASSWORD, "Please enter your work email address."),
            Triple("priya.raman", PASSWORD, "Please enter a valid work email address."),
            Triple(EMAIL, " ", "Please enter your account password.")
        )) {
            login.submit(email, password)
            // The progress shown while the CRM is asked never appears: no request went out.
            assertEquals(listOf(message, View.VISIBLE, View.GONE), listOf(error.text.toString(), error.visibility, progress.visibility))
        }
        // This password differs from PASSWORD only in its last digit, so it passes the field
        // checks and reaches the CRM, whose refusal is then shown.
        login.submit(EMAIL, "Companion#2023")
        awaitMain { error.text == "Invalid email or password." }
        // The screen stays open and nothing is signed in.
        assertFalse(login.isFinishing || SessionManager(app).isLoggedIn())
    }

    @Test
    fun anotherAccountWipesLocalDataTheSameOneKeepsItAndRememberPrefillsTheEmail() {
        val db = CrmDatabaseHelper(app)
        loginScreen().signIn(EMAIL, PASSWORD)
        // A lead is stored after the first sign-in as the local data to watch.
        db.upsertLead(LeadEntity(id = "L-1", name = "Asha Verma", phone = "9840012345"))
        // The session is cleared directly rather than through the app's sign-out; the lead count
        // of 1 below shows the lead is still stored afterwards.
        SessionManager(app).clearSession()

        val again = loginScreen()
        // The first sign-in had remember on, so the email is filled in.
        assertEquals(EMAIL, again.findViewById<EditText>(R.id.etWorkEmail)!!.text.toString())
        // Signing back in to the same account keeps the one lead; remember is turned off this
        // time.
        again.signIn(EMAIL, PASSWORD, remember = false)
        assertEquals(1, db.getAllLeads().size)
        SessionManager(app).clearSession()

        val other = loginScreen()
        // Because remember was off at the last sign-in, the field is empty and the box unchecked.
        assertEquals("" to false, other.findViewById<EditText>(R.id.etWorkEmail)!!.text.toString() to
            other.findViewById<CheckBox>(R.id.cbRememberDevice)!!.isChecked)
        other.signIn("arjun.mehta@lanravo.example", "Dialer!Pass9")
        // Signing in to a different account leaves no local leads.
        assertEquals(0, db.getAllLeads().size)
    }
}
