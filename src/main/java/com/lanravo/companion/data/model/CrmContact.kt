/*
 * Value holder for one contact; only the follow-up note may be null, and it is not Serializable.
 */
package com.lanravo.companion.data.model

data class CrmContact(
    val contactId: String,
    val phoneNumber: String,
    val name: String,
    val company: String,
    val leadStatus: String,
    val assignedExecutive: String,
    val followUpNote: String? = null
)
