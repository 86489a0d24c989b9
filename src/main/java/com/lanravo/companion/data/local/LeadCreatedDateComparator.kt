package com.lanravo.companion.data.local

import com.lanravo.companion.data.model.LeadEntity

/**
 * Comparator that prioritizes more recently created leads.
 *
 * Applied only when the base comparator ties. Later created dates
 * (descending order) take precedence.
 *
 * @property baseComparator The previous comparator in the chain to fall back to (if this one ties)
 */
class LeadCreatedDateComparator(
    private val baseComparator: Comparator<LeadEntity>
) : Comparator<LeadEntity> {

    override fun compare(a: LeadEntity, b: LeadEntity): Int {
        val previousResult = baseComparator.compare(a, b)
        if (previousResult != 0) return previousResult  // Already decided by earlier comparator

        // Passing b before a gives newest-first order. With compareValues, a null date would sort
        // after any set date.
        return compareValues(b.createdDate, a.createdDate)
    }
}
