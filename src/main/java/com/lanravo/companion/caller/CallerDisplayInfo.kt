/*
 * Carries the display data for one caller. Its defaults describe an unmatched number: no contact
 * id, type "Unknown" and classification "Not in your CRM".
 */
package com.lanravo.companion.caller

data class CallerDisplayInfo(
    val phoneNumber: String,
    val isKnownContact: Boolean,
    val contactName: String,
    val company: String,
    val leadStatus: String,
    val assignedExecutive: String,
    val followUpNote: String?,
    val contactId: String? = null,
    val contactType: String = "Unknown",
    val contactPerson: String? = null,
    val source: String? = null,
    val classification: String = "Not in your CRM"
)
