package com.lanravo.companion.data.local

import com.lanravo.companion.data.model.CustomerEntity
import com.lanravo.companion.data.model.LeadEntity

/**
 * Represents a minimal matched CRM record for a phone number lookup.
 *
 * @property recordId Unique identifier for the CRM record
 * @property recordType Type of the matched record (lead or customer)
 * @property contactName Name of the contact associated with the record
 * @property company Company name associated with the record
 * @property status Current status of the record
 * @property priority Optional priority level
 * @property source Optional record source
 * @property notes Optional notes from the record
 * @property lead Optional full LeadEntity
 * @property customer Optional full CustomerEntity
 */
data class CrmRecordMatch(
    val recordId: String,
    val recordType: String,
    val contactName: String,
    val company: String,
    val status: String,
    val priority: String?,
    val source: String?,
    val notes: String?,
    val lead: LeadEntity? = null,
    val customer: CustomerEntity? = null
)
