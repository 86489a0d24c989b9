package com.lanravo.companion.data.local

import com.lanravo.companion.data.model.CustomerEntity

/**
 * Comparator that prioritizes more recently joined customers.
 *
 * Applied only when the base comparator ties. Later joined dates
 * (descending order) take precedence.
 *
 * @property baseComparator The previous comparator in the chain to fall back to (if this one ties)
 */
class CustomerJoinedDateComparator(
    private val baseComparator: Comparator<CustomerEntity>
) : Comparator<CustomerEntity> {

    override fun compare(a: CustomerEntity, b: CustomerEntity): Int {
        val previousResult = baseComparator.compare(a, b)
        if (previousResult != 0) return previousResult  // Already decided by earlier comparator

        // Passing b before a gives newest-first order. With compareValues, a null date would sort
        // after any set date.
        return compareValues(b.joinedDate, a.joinedDate)
    }
}
