package com.lanravo.companion.data.local

import com.lanravo.companion.data.model.CustomerEntity

/**
 * Comparator that prioritizes active customer statuses.
 *
 * Active statuses take precedence over inactive statuses.
 * Applied only when the base comparator ties.
 *
 * @property baseComparator The previous comparator in the chain to fall back to (if this one ties)
 * @property activeStatuses Set of status values considered "active" for prioritization
 */
class CustomerActiveStatusComparator(
    private val baseComparator: Comparator<CustomerEntity>,
    private val activeStatuses: Set<String>
) : Comparator<CustomerEntity> {

    override fun compare(a: CustomerEntity, b: CustomerEntity): Int {
        // Earlier criteria always win. This check only separates customers the base comparator
        // calls equal.
        val previousResult = baseComparator.compare(a, b)
        if (previousResult != 0) return previousResult  // Already decided by earlier comparator

        // Statuses are uppercased with a locale-independent rule, so activeStatuses must hold
        // uppercase values. "active" becomes "ACTIVE", and a lowercase entry in the set never
        // matches.
        val aStatus = a.status.uppercase()
        val bStatus = b.status.uppercase()
        val aIsActive = activeStatuses.contains(aStatus)
        val bIsActive = activeStatuses.contains(bStatus)

        return compareValues(bIsActive, aIsActive)  // Active customers (true) come first
    }
}
