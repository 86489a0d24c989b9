/*
 * A dialing keypad that builds a phone number, matches it against the local CRM database as it is
 * typed, and from it places a SIM call or opens lead or customer creation. onCreate sets up the
 * binding and database helper before the prefill step or any listener can call
 * updateDigitsDisplay, which reads both. The single currentDigits buffer is shared by every key,
 * the backspace and each action button, and each edit is followed by updateDigitsDisplay to keep
 * the screen in sync.
 */
package com.lanravo.companion.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.databinding.ActivityDialerBinding
import com.lanravo.companion.telephony.LanraVoCallManager

class DialerActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDialerBinding
    private lateinit var dbHelper: CrmDatabaseHelper
    /**
     * Holds the number exactly as entered, including '*', '#' and '+'; the display and all three
     * action buttons read their number from here.
     */
    private val currentDigits = StringBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDialerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must exist before the prefill below, because updateDigitsDisplay queries it.
        dbHelper = CrmDatabaseHelper(this)

        // Handle pre-filled phone number from Intent
        val prefillPhone = intent.getStringExtra("prefill_phone")
        if (!prefillPhone.isNullOrBlank()) {
            currentDigits.append(prefillPhone)
            updateDigitsDisplay()
        }

        setupKeypadListeners()
        setupActionListeners()
    }

    private fun setupKeypadListeners() {
        binding.btnBackDialer.setOnClickListener { finish() }

        val keyMapping = mapOf(
            binding.key1 to "1",
            binding.key2 to "2",
            binding.key3 to "3",
            binding.key4 to "4",
            binding.key5 to "5",
            binding.key6 to "6",
            binding.key7 to "7",
            binding.key8 to "8",
            binding.key9 to "9",
            binding.key0 to "0",
            binding.keyStar to "*",
            binding.keyHash to "#"
        )

        for ((button, digit) in keyMapping) {
            button.setOnClickListener {
                currentDigits.append(digit)
                updateDigitsDisplay()
            }
        }

        // Special long-click on '0' yields '+' for international dialing codes
        binding.key0.setOnLongClickListener {
            currentDigits.append("+")
            updateDigitsDisplay()
            // Returning true consumes the long press, so the ordinary click on key0 does not also
            // append "0".
            true
        }

        binding.btnBackspace.setOnClickListener {
            if (currentDigits.isNotEmpty()) {
                // The emptiness check avoids deleteCharAt(-1), which would throw on an empty
                // buffer.
                currentDigits.deleteCharAt(currentDigits.length - 1)
                updateDigitsDisplay()
            }
        }

        binding.btnBackspace.setOnLongClickListener {
            currentDigits.clear()
            updateDigitsDisplay()
            // Consumes the long press so the single-character delete does not also run after the
            // buffer is cleared.
            true
        }
    }

    private fun setupActionListeners() {
        // Place call button listener
        binding.btnDialerExecuteCall.setOnClickListener {
            // trim only strips leading or trailing whitespace, which the keypad never adds; it can
            // only arrive with the prefill extra.
            val phone = currentDigits.toString().trim()
            if (phone.isEmpty()) {
                Toast.makeText(this, "Please enter a phone number to call", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Check CRM synchronous matching
            val contact = dbHelper.lookupContact(phone)
            // The lookup uses the whole entered number; with no match the toast and call use the
            // fallback label.
            val displayName = contact?.name ?: "Direct SIM Dial"

            Toast.makeText(this, "Calling $displayName ($phone)...", Toast.LENGTH_SHORT).show()

            // Reuse the active call manager, or create a local one with a no-op callback
            val callManager = LanraVoCallManager.activeInstance ?: LanraVoCallManager(this, "DEVICE-LOCAL") {}
            // An existing activeInstance is reused; otherwise a new manager is built here with
            // "DEVICE-LOCAL" and an empty callback.
            callManager.initiateSimCall(null, phone, displayName)
        }

        // Create Lead button
        binding.btnDialerCreateLead.setOnClickListener {
            val phone = currentDigits.toString().trim()
            val intent = Intent(this, AddEditLeadActivity::class.java).apply {
                // No emptiness check here, so an empty string is passed when nothing was typed;
                // note this button uses the "phone" key while the customer button uses
                // "prefill_phone".
                putExtra("phone", phone)
            }
            startActivity(intent)
        }

        // Create Customer button
        binding.btnDialerCreateCustomer.setOnClickListener {
            val phone = currentDigits.toString().trim()
            val intent = Intent(this, AddEditCustomerActivity::class.java).apply {
                putExtra("prefill_phone", phone)
            }
            startActivity(intent)
        }
    }

    private fun updateDigitsDisplay() {
        val digits = currentDigits.toString()
        binding.tvDialerDigits.text = digits

        // Lookups start at three characters: "55" hides both panels, while "555" runs a query on
        // every further key press.
        if (digits.length >= 3) {
            val contact = dbHelper.lookupContact(digits)
            if (contact != null) {
                // Show contact matches
                binding.layoutMatchedContact.visibility = View.VISIBLE
                binding.tvMatchedName.text = contact.name
                binding.tvMatchedCompany.text = "\u2022 ${contact.company} (${contact.leadStatus})"
                binding.layoutUnknownActions.visibility = View.GONE
            } else {
                // Hide contact, show quick creation buttons for unknown lead
                binding.layoutMatchedContact.visibility = View.INVISIBLE
                binding.layoutUnknownActions.visibility = View.VISIBLE
            }
        } else {
            binding.layoutMatchedContact.visibility = View.INVISIBLE
            binding.layoutUnknownActions.visibility = View.GONE
        }
    }
}
