package com.lanravo.companion.data.local

import com.lanravo.companion.data.model.CustomerEntity

/**
 * Comparator that uses customer ID as final tie-breaker.
 *
 * Guarantees deterministic ordering when all other criteria are identical.
 * Higher IDs are prioritized.
 *
 * @property baseComparator The previous comparator in the chain to fall back to (if this one ties)
 */
class CustomerIdComparator(
    private val baseComparator: Comparator<CustomerEntity>
) : Comparator<CustomerEntity> {

    override fun compare(a: CustomerEntity, b: CustomerEntity): Int {
        val previousResult = baseComparator.compare(a, b)
        if (previousResult != 0) return previousResult  // Already decided by earlier comparator

        // Passing b before a puts the higher id first. Two entries with equal ids still compare as
        // 0.
        return compareValues(b.id, a.id)
    }
}
