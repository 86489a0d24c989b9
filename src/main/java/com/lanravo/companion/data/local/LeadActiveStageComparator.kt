package com.lanravo.companion.data.local

import com.lanravo.companion.data.model.LeadEntity

/**
 * Comparator that prioritizes active lead stages.
 *
 * Active stages take precedence over inactive stages.
 * Applied only when the base comparator ties.
 *
 * @property baseComparator The previous comparator in the chain to fall back to (if this one ties)
 * @property activeStages Set of stage values considered "active" for prioritization
 */
class LeadActiveStageComparator(
    private val baseComparator: Comparator<LeadEntity>,
    private val activeStages: Set<String>
) : Comparator<LeadEntity> {

    override fun compare(a: LeadEntity, b: LeadEntity): Int {
        // Earlier criteria always win. This check only separates leads the base comparator calls
        // equal.
        val previousResult = baseComparator.compare(a, b)
        if (previousResult != 0) return previousResult  // Already decided by earlier comparator

        // Status is uppercased with a locale-independent rule before lookup, so activeStages needs
        // uppercase entries. "new" only matches "NEW".
        val aStatus = a.status.uppercase()
        val bStatus = b.status.uppercase()
        val aIsActive = activeStages.contains(aStatus)
        val bIsActive = activeStages.contains(bStatus)

        return compareValues(bIsActive, aIsActive)  // Active leads (true) come first
    }
}
