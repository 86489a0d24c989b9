/*
 * Resolves an incoming phone number to a CallerDisplayInfo by querying the CRM database helper for
 * leads, then customers, then contacts, and returns on the first hit. Each match is mapped with a
 * fixed contactType and classification, and its stored phone is formatted for display. When
 * nothing matches, an unknown-caller result is built from the formatted incoming number.
 */
package com.lanravo.companion.caller

import android.content.Context
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.util.PhoneNormalizationUtils

/**
 * Manager for local phone lookup against the CRM database.
 */
class CallerIdentificationManager(private val context: Context) {
    
    /**
     * One helper is created per manager and reused by every identifyCaller call; it is built from
     * the constructor's context.
     */
    private val dbHelper = CrmDatabaseHelper(context)
    
    /**
     * Identifies a caller phone number against priority CRM repositories:
     * 1. LEADS table
     * 2. CUSTOMERS table
     * 3. CONTACTS table
     */
    fun identifyCaller(phoneNumber: String): CallerDisplayInfo {
        // Only surrounding whitespace is removed; this trimmed string, not the formatted one, is
        // what every database lookup receives.
        val cleanIncomingNumber = phoneNumber.trim()
        // Used only by the unknown-caller fallback; a blank formatting result falls back to the
        // trimmed input, so an unformattable number still shows as typed.
        val formattedIncomingNumber = PhoneNormalizationUtils.formatDisplayPhone(cleanIncomingNumber).ifBlank { cleanIncomingNumber }
        
        // Priority 1: Check local LEADS table first
        val leadMatch = dbHelper.findLeadByPhone(cleanIncomingNumber)
        // A lead wins even if the same number also exists as a customer or contact, because the
        // method returns here before the later lookups run.
        if (leadMatch != null) {
            // A name that is blank after trimming, e.g. "  ", is shown as "Saved Lead" rather than
            // empty.
            val contactName = leadMatch.name.trim().ifEmpty { "Saved Lead" }
            return CallerDisplayInfo(
                phoneNumber = PhoneNormalizationUtils.formatDisplayPhone(leadMatch.phone).ifBlank { leadMatch.phone },
                isKnownContact = true,
                contactName = contactName,
                company = leadMatch.company,
                leadStatus = leadMatch.status,
                assignedExecutive = leadMatch.assignedTo,
                followUpNote = leadMatch.notes,
                contactId = leadMatch.id,
                contactType = "Lead",
                contactPerson = contactName,
                source = leadMatch.source.ifEmpty { "Website" },
                classification = "India • Existing Lead"
            )
        }

        // Priority 2: Check local CUSTOMERS table
        val customerMatch = dbHelper.findCustomerByPhone(cleanIncomingNumber)
        // Customer records fill the source field from the city, falling back to "Customer" when
        // the city is empty.
        if (customerMatch != null) {
            val contactName = customerMatch.name.trim().ifEmpty { "Saved Customer" }
            return CallerDisplayInfo(
                phoneNumber = PhoneNormalizationUtils.formatDisplayPhone(customerMatch.phone).ifBlank { customerMatch.phone },
                isKnownContact = true,
                contactName = contactName,
                company = customerMatch.company,
                leadStatus = customerMatch.status,
                assignedExecutive = customerMatch.assignedTo,
                followUpNote = customerMatch.notes,
                contactId = customerMatch.id,
                contactType = "Customer",
                contactPerson = contactName,
                source = customerMatch.city.ifEmpty { "Customer" },
                classification = "India • Existing Customer"
            )
        }

        // Priority 3: Check local CONTACTS table
        val contactMatch = dbHelper.lookupContact(cleanIncomingNumber)
        // Contacts get a fixed source of "CRM Contact" regardless of the record's contents.
        if (contactMatch != null) {
            val contactName = contactMatch.name.trim().ifEmpty { "Saved Contact" }
            return CallerDisplayInfo(
                phoneNumber = PhoneNormalizationUtils.formatDisplayPhone(contactMatch.phoneNumber).ifBlank { contactMatch.phoneNumber },
                isKnownContact = true,
                contactName = contactName,
                company = contactMatch.company,
                leadStatus = contactMatch.leadStatus,
                assignedExecutive = contactMatch.assignedExecutive,
                followUpNote = contactMatch.followUpNote,
                contactId = contactMatch.contactId,
                contactType = "Contact",
                contactPerson = contactName,
                source = "CRM Contact",
                classification = "India • Existing Contact"
            )
        }
        
        // Fallback for Unknown Number
        return CallerDisplayInfo(
            phoneNumber = formattedIncomingNumber,
            isKnownContact = false,
            contactName = formattedIncomingNumber,
            company = "",
            leadStatus = "Unassigned",
            assignedExecutive = "",
            followUpNote = null,
            contactId = null,
            contactType = "Unknown",
            contactPerson = null,
            source = null,
            classification = "Not in your CRM"
        )
    }

    // Intentionally does nothing.
    fun preloadSampleContactsIfEmpty() {
    }
}
