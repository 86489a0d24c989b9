/*
 * Signs a user into the companion app in one of two ways: with work email and password, or by
 * pairing the device with a token read from a QR code or typed into a dialog. onCreate skips the
 * screen when the session manager already reports a login; otherwise it inflates the views and
 * wires the listeners. Both sign-in paths check their input, turn on the shared loading state,
 * call ApiClient inside lifecycleScope, and on success clear local CRM data when the user id
 * changed, save the session and replace the task with MainActivity. A scanned code may also store
 * a server URL in the session, but only if it passes isAcceptedServerUrl.
 */
package com.lanravo.companion.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonParser
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.lanravo.companion.R
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.local.SessionManager
import com.lanravo.companion.data.model.DeviceAlreadyLinkedException
import com.lanravo.companion.data.remote.ApiClient
import com.lanravo.companion.databinding.ActivityLoginBinding
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var sessionManager: SessionManager
    private lateinit var apiClient: ApiClient

    /**
     * togglePasswordVisibility flips and then reads this flag, so it has to stay in step with the
     * password field's current transformation method.
     */
    private var isPasswordVisible = false
    private var isScanTabActive = false // Default to false, which maps to Email tab

    // Permission registration launcher
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // Reached either after the user grants the prompt raised by checkCameraAndScan or
            // never at all; a denial only shows the toast and leaves the screen as it was.
            launchQrScanner()
        } else {
            Toast.makeText(this, "Camera permission is required to scan the Web CRM QR code", Toast.LENGTH_LONG).show()
        }
    }

    // Barcode Scanner launch registration
    private val qrScanLauncher = registerForActivityResult(ScanContract()) { result ->
        if (result.contents != null) {
            // The callback ignores a result with no contents, so closing the scanner without a
            // code does nothing; otherwise surrounding whitespace is trimmed before the token is
            // extracted.
            val scannedData = result.contents.trim()
            handleScannedPairingData(scannedData)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // sessionManager must exist before the isLoggedIn check just below, and apiClient is built
        // here so that both sign-in paths share one instance.
        sessionManager = SessionManager(this)
        apiClient = ApiClient(this)

        // If already logged in, navigate directly to MainActivity (Dashboard)
        if (sessionManager.isLoggedIn()) {
            navigateToDashboard()
            // Returning before inflation means binding is never set on this path, so no code that
            // reads binding may run after this point.
            return
        }

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initViews runs before initListeners, so restoring the checkbox from sessionManager does
        // not fire the listener that would write the same value back.
        initViews()
        initListeners()
    }

    private fun initViews() {
        // Pre-fill email if remembered from last device session
        val rememberedEmail = sessionManager.rememberedEmail
        if (rememberedEmail.isNotBlank()) {
            binding.etWorkEmail.setText(rememberedEmail)
        }
        
        binding.cbRememberDevice.isChecked = sessionManager.isRememberDevice
        // Every fresh creation starts on the email tab, and any error left from earlier is hidden.
        updateTabState(isScanTab = false)
    }

    private fun initListeners() {
        // Toggle between tabs
        binding.tabEmailLogin.setOnClickListener {
            updateTabState(isScanTab = false)
        }

        binding.tabScanLogin.setOnClickListener {
            updateTabState(isScanTab = true)
        }

        // Launch Scan action
        binding.btnLaunchQrScanner.setOnClickListener {
            checkCameraAndScan()
        }

        // Manual Pairing trigger
        binding.btnEnterPairingCodeManually.setOnClickListener {
            showManualPairingDialog()
        }

        // Toggle password visibility
        binding.btnTogglePasswordVisibility.setOnClickListener {
            togglePasswordVisibility()
        }

        // Save "Remember Device" choice
        binding.cbRememberDevice.setOnCheckedChangeListener { _, isChecked ->
            sessionManager.isRememberDevice = isChecked
        }

        // "Sign In" action trigger
        binding.etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Only the keyboard's Done action submits; returning true consumes it, while false
                // leaves other actions to the default handling.
                attemptEmailLogin()
                true
            } else {
                false
            }
        }
        binding.btnSignInCrm.setOnClickListener {
            attemptEmailLogin()
        }

        // Language selector
        binding.btnLanguageSelector.setOnClickListener {
            showLanguageDialog()
        }

        // Forgot Password
        binding.btnForgotPassword.setOnClickListener {
            showForgotPasswordDialog()
        }

        // Contact Support
        binding.btnContactSupport.setOnClickListener {
            openContactSupport()
        }
    }

    /**
     * Updates UI tab components dynamics:
     * - Tab 1: Email / Password Login (Default)
     * - Tab 2: QR Scan linking
     */
    private fun updateTabState(isScanTab: Boolean) {
        // Each branch below sets all six tab widgets and both containers, so the screen is fully
        // defined whichever tab was shown before.
        isScanTabActive = isScanTab
        
        if (isScanTab) {
            // Scan Tab Active
            binding.ivTabEmailIcon.setColorFilter(ContextCompat.getColor(this, R.color.text_dark_secondary))
            binding.tvTabEmailTitle.setTextColor(ContextCompat.getColor(this, R.color.text_dark_secondary))
            // INVISIBLE hides the underline but keeps its layout space, so the tab row does not
            // shift when the selection moves.
            binding.indicatorEmailTab.visibility = View.INVISIBLE

            binding.ivTabScanIcon.setColorFilter(ContextCompat.getColor(this, R.color.brand_blue))
            binding.tvTabScanTitle.setTextColor(ContextCompat.getColor(this, R.color.brand_blue))
            binding.indicatorScanTab.visibility = View.VISIBLE

            // GONE removes the inactive container from layout, so only the selected form takes
            // space.
            binding.containerEmailForm.visibility = View.GONE
            binding.containerScanTab.visibility = View.VISIBLE
        } else {
            // Email / Password Tab Active
            binding.ivTabEmailIcon.setColorFilter(ContextCompat.getColor(this, R.color.brand_blue))
            binding.tvTabEmailTitle.setTextColor(ContextCompat.getColor(this, R.color.brand_blue))
            binding.indicatorEmailTab.visibility = View.VISIBLE

            binding.ivTabScanIcon.setColorFilter(ContextCompat.getColor(this, R.color.text_dark_secondary))
            binding.tvTabScanTitle.setTextColor(ContextCompat.getColor(this, R.color.text_dark_secondary))
            binding.indicatorScanTab.visibility = View.INVISIBLE

            binding.containerEmailForm.visibility = View.VISIBLE
            binding.containerScanTab.visibility = View.GONE
        }

        // Reset errors
        binding.tvLoginErrorMessage.visibility = View.GONE
    }

    private fun togglePasswordVisibility() {
        // The flag is flipped first, so the branch below applies the new state: the first press
        // shows the password and swaps to the eye-off icon.
        isPasswordVisible = !isPasswordVisible
        if (isPasswordVisible) {
            // Show password
            binding.etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            binding.btnTogglePasswordVisibility.setImageResource(R.drawable.ic_eye_off)
        } else {
            // Hide password
            binding.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            binding.btnTogglePasswordVisibility.setImageResource(R.drawable.ic_eye)
        }
        // Move cursor to end of text
        binding.etPassword.setSelection(binding.etPassword.text.length)
    }

    private fun attemptEmailLogin() {
        // The keyboard is dismissed on every attempt, including ones that fail validation below.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.root.windowToken, 0)

        // Only the email is trimmed; the password is sent exactly as typed, though a
        // whitespace-only password is still rejected by isBlank below.
        val email = binding.etWorkEmail.text.toString().trim()
        val password = binding.etPassword.text.toString()

        // Basic field checks
        if (email.isBlank()) {
            showError("Please enter your work email address.")
            binding.etWorkEmail.requestFocus()
            return
        }

        // The checks run in order (blank email, email format, blank password) and stop at the
        // first failure, moving focus to that field; for example "ann@" fails here and the
        // password is never examined.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showError("Please enter a valid work email address.")
            binding.etWorkEmail.requestFocus()
            return
        }

        if (password.isBlank()) {
            showError("Please enter your account password.")
            binding.etPassword.requestFocus()
            return
        }

        hideError()
        // Disables the sign-in and scan buttons so a second request cannot start while this one is
        // pending; the loading state is cleared before the result is inspected, so it resets on
        // success and on failure alike.
        setLoadingState(isLoading = true)

        // Launch coroutine to perform login
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the call is cancelled if the activity is destroyed before
            // it completes.
            val result = apiClient.login(email, password)
            setLoadingState(isLoading = false)

            result.onSuccess { response ->
                // Wipe & reset local database if the user ID has changed (different user logs in on this device)
                val isAccountSwitch = sessionManager.isUserChanged(response.user.id)
                if (isAccountSwitch) {
                    val dbHelper = CrmDatabaseHelper(this@LoginActivity)
                    // Local CRM data is wiped only on an account switch; the same user signing in
                    // again keeps their stored records.
                    dbHelper.clearAllUserData()
                }

                // Check remember me preference
                val remember = binding.cbRememberDevice.isChecked

                // Save token and user info
                sessionManager.saveSession(response.token, response.user, remember)

                // Register this device with the backend
                apiClient.registerDevice()

                // navigateToDashboard clears the task, so pressing Back from the dashboard cannot
                // return to this screen.
                Toast.makeText(this@LoginActivity, "Welcome back, ${response.user.name}", Toast.LENGTH_SHORT).show()
                navigateToDashboard()
            }.onFailure { exception ->
                showError(exception.message ?: "Authentication failed. Please verify your credentials.")
            }
        }
    }

    private fun checkCameraAndScan() {
        // When the permission is already held, the scanner opens at once; otherwise the scanner
        // opens from the permission callback after the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launchQrScanner()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    private fun launchQrScanner() {
        // The scanner accepts only QR codes, uses camera id 0, stays silent, returns no captured
        // image and keeps the orientation locked.
        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            setPrompt("Align the QR code from Web CRM > Link Companion inside the frame")
            setCameraId(0)
            setBeepEnabled(false)
            setBarcodeImageEnabled(false)
            setOrientationLocked(true)
        }
        qrScanLauncher.launch(options)
    }

    private fun handleScannedPairingData(scannedData: String) {
        // We attempt to extract pairing token from QR contents.
        val token = extractPairingToken(scannedData)
        // A blank token covers two cases: an empty extraction, and a URL or JSON code whose server
        // was refused, since extractPairingToken returns "" for those.
        if (token.isBlank()) {
            showError("Invalid QR code format. Please scan a valid LanraVo Companion QR code.")
            return
        }
        // A first attempt never replaces an existing device; replacement happens only through the
        // dialog shown on DeviceAlreadyLinkedException.
        executeDevicePairing(token, replaceOldDevice = false)
    }

    /**
     * Reads three shapes of scan: an http(s) URL carrying the token as a query parameter, a JSON
     * object, or plain text taken as the token itself. The first two may also store the server URL
     * in the session as a side effect.
     */
    private fun extractPairingToken(rawData: String): String {
        return try {
            if (rawData.startsWith("http://") || rawData.startsWith("https://")) {
                // Parse as Uri, check query parameters
                val uri = Uri.parse(rawData)
                val serverUrl = "${uri.scheme}://${uri.host}${if (uri.port != -1 && uri.port != 80 && uri.port != 443) ":${uri.port}" else ""}"
                
                // Automatically inject and save scanned server URL
                val resolvedUrl = if (sessionManager.isEmulator && serverUrl.contains("localhost")) {
                    serverUrl.replace("localhost", "10.0.2.2")
                } else {
                    serverUrl
                }
                // The token query parameter is preferred, with pairingToken as the fallback; if
                // neither is present the token is blank.
                val token = uri.getQueryParameter("token") ?: uri.getQueryParameter("pairingToken") ?: ""
                // Returning here happens before serverUrl is written, so a rejected code leaves
                // the stored server URL unchanged.
                if (token.isBlank() || !isAcceptedServerUrl(resolvedUrl)) return ""
                sessionManager.serverUrl = resolvedUrl
                
                // Only the token is returned; the server URL reaches ApiClient solely through the
                // session value written just above.
                token
            } else if (rawData.trim().startsWith("{")) {
                // Text that starts with a brace but is not a JSON object throws here, and the
                // catch below then returns the whole trimmed text as the token.
                val json = JsonParser.parseString(rawData).asJsonObject
                
                // Automatically inject and save scanned server URL from JSON payload
                val sUrl = json.get("serverUrl")?.asString
                // A missing or blank serverUrl keeps the stored URL, and the token is still
                // returned; only a present but refused URL yields "".
                if (!sUrl.isNullOrBlank()) {
                    val resolvedUrl = if (sessionManager.isEmulator && sUrl.contains("localhost")) {
                        sUrl.replace("localhost", "10.0.2.2")
                    } else {
                        sUrl
                    }
                    if (!isAcceptedServerUrl(resolvedUrl)) return ""
                    sessionManager.serverUrl = resolvedUrl
                }
                
                // The pairingToken key is tried before token; if neither exists, the entire JSON
                // text is returned and used as the token.
                json.get("pairingToken")?.asString ?: json.get("token")?.asString ?: rawData
            } else {
                // Plain text token scanned
                rawData.trim()
            }
        } catch (e: Exception) {
            // fallback to raw string if parsing fails
            rawData.trim()
        }
    }

    /**
     * A server named by a scanned code is taken over https, or over plain http only on this phone
     * or the emulator's host, so that tokens and passwords go nowhere else in clear text.
     */
    private fun isAcceptedServerUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme == "https" || (uri.scheme == "http" && uri.host in listOf("localhost", "127.0.0.1", "10.0.2.2"))
    }

    /**
     * Shared by the scan path, the manual dialog and the replace dialog; with replaceOldDevice
     * true, the server is asked to unlink the account's existing device.
     */
    private fun executeDevicePairing(pairingToken: String, replaceOldDevice: Boolean) {
        hideError()
        setLoadingState(isLoading = true)

        lifecycleScope.launch {
            // As with email login, the loading state is cleared before the outcome is known, so
            // the buttons come back even when a replace dialog follows.
            val result = apiClient.pairDevice(pairingToken, replaceOldDevice)
            setLoadingState(isLoading = false)

            // Unlike email login, this path saves the returned device token directly and does not
            // call registerDevice.
            result.onSuccess { pairingResult ->
                // Wipe & reset local database if the user ID has changed
                val isAccountSwitch = sessionManager.isUserChanged(pairingResult.user.id)
                if (isAccountSwitch) {
                    val dbHelper = CrmDatabaseHelper(this@LoginActivity)
                    dbHelper.clearAllUserData()
                }

                // Check remember me preference
                val remember = binding.cbRememberDevice.isChecked

                // Save device token and mapped user profile
                sessionManager.saveSession(pairingResult.token, pairingResult.user, remember)
                
                Toast.makeText(this@LoginActivity, "Device linked to ${pairingResult.user.name}", Toast.LENGTH_LONG).show()
                navigateToDashboard()
            }.onFailure { err ->
                if (err is DeviceAlreadyLinkedException) {
                    // Show Replace Device Alert
                    showReplaceDeviceDialog(pairingToken, err.existingDeviceName)
                } else {
                    // General QR / pairing error
                    showError(err.message ?: "Failed to link device with this QR code.")
                }
            }
        }
    }

    private fun showReplaceDeviceDialog(pairingToken: String, existingDeviceName: String?) {
        // A null device name from the exception is shown with a generic label instead.
        val deviceDesc = existingDeviceName ?: "Another active device"
        
        // The positive button retries with the same token and replaceOldDevice true; Cancel only
        // dismisses, so no session is saved.
        AlertDialog.Builder(this)
            .setTitle("Active Device Limit Reached")
            .setMessage(
                "Your account already has an active companion device linked:\n\n" +
                "• $deviceDesc\n\n" +
                "Policy: Each user is permitted only one active companion device.\n\n" +
                "Would you like to disconnect the existing device and link this phone instead?"
            )
            .setPositiveButton("Replace & Link") { _, _ ->
                // Call backend again with replaceOldDevice = true
                executeDevicePairing(pairingToken, true)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showManualPairingDialog() {
        val input = EditText(this)
        input.hint = "Paste 64-char pairing token"
        input.setSingleLine()
        // These padding values are raw pixels, so the visible inset varies with screen density.
        input.setPadding(48, 32, 48, 32)

        AlertDialog.Builder(this)
            .setTitle("Enter Pairing Token")
            .setMessage("Copy the pairing token from Web CRM > Link Companion or enter below:")
            .setView(input)
            .setPositiveButton("Link Device") { _, _ ->
                val enteredToken = input.text.toString().trim()
                // Only the trimmed text is checked for blank; it goes straight to pairing without
                // passing through extractPairingToken, so no server URL is read from it.
                if (enteredToken.isNotBlank()) {
                    executeDevicePairing(enteredToken, replaceOldDevice = false)
                } else {
                    Toast.makeText(this, "Pairing token cannot be empty", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showLanguageDialog() {
        val languages = arrayOf("English", "Tamil (தமிழ்)", "Hindi (हिन्दी)")
        AlertDialog.Builder(this)
            .setTitle("Select Language")
            .setItems(languages) { _, which ->
                val selected = languages[which]
                // The label keeps the text before " (", so "Tamil (தமிழ்)" shows as "Tamil";
                // "English" has no parenthesis and is kept whole. Only the label and the toast
                // change here.
                binding.tvCurrentLanguage.text = selected.substringBefore(" (", selected)
                Toast.makeText(this, "Language set to $selected", Toast.LENGTH_SHORT).show()
            }
            .show()
    }

    private fun showForgotPasswordDialog() {
        AlertDialog.Builder(this)
            .setTitle("Reset Password")
            .setMessage(
                "To reset your account password, please contact your LanraVo administrator or email support@helpdesk.example."
            )
            .setPositiveButton("Contact Support") { _, _ ->
                openContactSupport()
            }
            .setNegativeButton("Close", null)
            .show()
    }

    private fun openContactSupport() {
        // Launch email client intent
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            // ACTION_SENDTO with a mailto URI is matched only by apps that handle email addresses.
            data = Uri.parse("mailto:support@helpdesk.example")
            putExtra(Intent.EXTRA_SUBJECT, "LanraVo CRM Mobile Support Request")
            putExtra(Intent.EXTRA_TEXT, "Hello LanraVo Support Team,\n\nI need assistance with my mobile login:")
        }
        try {
            // With no matching app installed, startActivity throws, and the catch shows the
            // address in a toast instead.
            startActivity(emailIntent)
        } catch (e: Exception) {
            Toast.makeText(this, "Email client not available. Contact support@helpdesk.example", Toast.LENGTH_LONG).show()
        }
    }

    private fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            // Setting isClickable to false blocks taps, while the lowered alpha shows the buttons
            // as inactive; the manual pairing button and the tabs stay usable.
            binding.btnSignInCrm.isClickable = false
            binding.btnSignInCrm.alpha = 0.7f
            binding.progressSignIn.visibility = View.VISIBLE
            
            binding.btnLaunchQrScanner.isClickable = false
            binding.btnLaunchQrScanner.alpha = 0.7f
        } else {
            binding.btnSignInCrm.isClickable = true
            binding.btnSignInCrm.alpha = 1f
            binding.progressSignIn.visibility = View.GONE

            binding.btnLaunchQrScanner.isClickable = true
            binding.btnLaunchQrScanner.alpha = 1f
        }
    }

    private fun showError(message: String) {
        binding.tvLoginErrorMessage.text = message
        // The message stays visible until hideError runs or a tab switch resets it.
        binding.tvLoginErrorMessage.visibility = View.VISIBLE
    }

    private fun hideError() {
        binding.tvLoginErrorMessage.visibility = View.GONE
    }

    private fun navigateToDashboard() {
        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TASK with NEW_TASK removes this screen and everything beneath it, so
            // MainActivity becomes the only activity in the task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        finish()
    }
}
