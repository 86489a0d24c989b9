// The start command (README): does the host's part and no more. It starts the web CRM stand-in
// from stubs/, points the app's server-URL setting at it, launches the manifest's launcher
// activity under Robolectric as Android would, and prints the texts the screen shows.
// Run: mvn -q test -Dtest=StartApp
package com.lanravo.example

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.crmstub.CrmStubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val crm = CrmStubServer()
        val url = crm.start()
        SessionManager(app).serverUrl = url
        println("Web CRM stand-in at $url")

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<android.app.Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        println("${launcher.simpleName} shows:")
        printTexts(activity.window.decorView)
        crm.shutdown()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && (view.text.isNotBlank() || !view.hint.isNullOrBlank())) {
            println("  " + view.text.toString().ifBlank { "[${view.hint}]" }.replace("\n", " "))
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
