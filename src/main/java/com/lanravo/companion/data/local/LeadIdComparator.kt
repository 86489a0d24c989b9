package com.lanravo.companion.data.local

import com.lanravo.companion.data.model.LeadEntity

/**
 * Comparator that uses lead ID as final tie-breaker.
 *
 * Guarantees deterministic ordering when all other criteria are identical.
 * Higher IDs are prioritized.
 *
 * @property baseComparator The previous comparator in the chain to fall back to (if this one ties)
 */
class LeadIdComparator(
    private val baseComparator: Comparator<LeadEntity>
) : Comparator<LeadEntity> {

    override fun compare(a: LeadEntity, b: LeadEntity): Int {
        val previousResult = baseComparator.compare(a, b)
        if (previousResult != 0) return previousResult  // Already decided by earlier comparator

        // Passing b before a puts the higher id first. Equal ids still compare as 0.
        return compareValues(b.id, a.id)
    }
}
