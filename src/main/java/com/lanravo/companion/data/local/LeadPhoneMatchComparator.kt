package com.lanravo.companion.data.local

import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.data.util.PhoneNormalizationUtils

/**
 * Comparator that prioritizes phone matches.
 *
 * Places leads whose phone numbers are equivalent to the target
 * phone number first in the sorted results.
 *
 * @property phoneNumber The target phone number to match against
 */
class LeadPhoneMatchComparator(
    private val phoneNumber: String
) : Comparator<LeadEntity> {

    /**
     * This comparator starts the chain.
     */
    override fun compare(a: LeadEntity, b: LeadEntity): Int {
        // Whether each phone is equivalent to the target phone
        val aMatches = PhoneNormalizationUtils.areEquivalent(phoneNumber, a.phone)
        val bMatches = PhoneNormalizationUtils.areEquivalent(phoneNumber, b.phone)

        // Arguments are swapped so a match sorts first. A match against a non-match gives
        // compareValues(false, true) = -1.
        return compareValues(bMatches, aMatches)  // Matches (true) come first
    }
}
