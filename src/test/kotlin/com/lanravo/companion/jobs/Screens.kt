package com.lanravo.companion.jobs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lanravo.companion.R
import com.lanravo.companion.ui.AddEditFollowUpActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

fun Activity.tap(id: Int) = findViewById<View>(id)!!.performClick()

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

/**
 * Starts the screen this one asked Android to open next, as Android would, checking it is [screen].
 */
fun <T : Activity> Activity.openNext(screen: Class<T>): T {
    val intent = shadowOf(this).nextStartedActivity
    assertEquals(screen.name, intent.component!!.className)
    return Robolectric.buildActivity(screen, intent).setup().get()
}

/**
 * Row [i] of the list as shown, after a layout pass.
 */
fun RecyclerView.row(i: Int): View {
    val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
    measure(spec, spec)
    layout(0, 0, 2000, 2000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/**
 * Taps the positive button of the confirmation dialog on screen.
 */
fun confirmDialog() {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * The SIM call the phone placed last: ACTION_CALL with a tel: URI.
 */
fun assertSimCallTo(number: String) {
    val call = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(Intent.ACTION_CALL to "tel:$number", call.action to call.dataString)
}

/**
 * On a details screen: [call] places a SIM call to [phone] and [followUp] opens the follow-up form
 * filled in with that phone.
 */
fun Activity.assertCallAndFollowUp(call: Int, followUp: Int, phone: String) {
    tap(call)
    assertSimCallTo(phone)
    tap(followUp)
    val form = openNext(AddEditFollowUpActivity::class.java)
    assertEquals(phone, form.findViewById<EditText>(R.id.etFuPhone)!!.text.toString())
}

/**
 * A PHONE_STATE broadcast as the system sends it; the number is left out when null.
 */
fun phoneState(state: String, number: String? = null) = RuntimeEnvironment.getApplication().sendBroadcast(
    Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number)
)
