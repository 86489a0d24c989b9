package com.lanravo.companion.jobs

import android.view.View
import com.lanravo.companion.R
import com.lanravo.companion.ui.LoginActivity
import com.lanravo.companion.ui.MainActivity
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInJobTest {
    private val crm = WebCrm()

    @After
    fun stop() = crm.shutdown()

    @Test
    fun signInReachesTheDashboardWithTheCrmsData() {
        crm.call("POST", "/api/leads", """{"name":"Asha Verma","phone":"+919840012345","company":"Verma Textiles","status":"New"}""")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etWorkEmail)!!.setText(EMAIL)
        login.findViewById<EditText>(R.id.etPassword)!!.setText(PASSWORD)
        login.findViewById<View>(R.id.btnSignInCrm)!!.performClick()
        awaitMain { login.isFinishing }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        awaitMain { main.findViewById<TextView>(R.id.tvSummaryLeadsCount)!!.text == "1" }
    }
}
