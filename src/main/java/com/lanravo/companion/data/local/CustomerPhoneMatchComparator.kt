package com.lanravo.companion.data.local

import com.lanravo.companion.data.model.CustomerEntity
import com.lanravo.companion.data.util.PhoneNormalizationUtils

/**
 * Comparator that prioritizes phone matches.
 *
 * Places customers whose phone numbers are equivalent to the target
 * phone number first in the sorted results.
 *
 * @property phoneNumber The target phone number to match against
 */
class CustomerPhoneMatchComparator(
    private val phoneNumber: String
) : Comparator<CustomerEntity> {

    /**
     * This comparator has no base, so it starts the chain.
     */
    override fun compare(a: CustomerEntity, b: CustomerEntity): Int {
        // Whether each phone is equivalent to the target phone
        val aMatches = PhoneNormalizationUtils.areEquivalent(phoneNumber, a.phone)
        val bMatches = PhoneNormalizationUtils.areEquivalent(phoneNumber, b.phone)

        // Arguments are swapped so true sorts first. If a matches and b does not,
        // compareValues(false, true) is -1 and a goes first.
        return compareValues(bMatches, aMatches)  // Matches (true) come first
    }
}
