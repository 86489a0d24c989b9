/*
 * Exercises CrmDatabaseHelper's local store on Robolectric's application context. It covers phone
 * matching across formatted variants, leads taking precedence over customers, the lead, customer,
 * contact and unknown chain in CallerIdentificationManager, the call-event queue and its tie to
 * call history, history deduplication and notes, follow-up filters, and the full wipe. Each test
 * writes through the upsert methods and reads back through the query methods, so the assertions
 * fix both row order and the matching rules.
 */
package com.lanravo.companion.data

import com.lanravo.companion.caller.CallerIdentificationManager
import com.lanravo.companion.data.local.CrmDatabaseHelper
import com.lanravo.companion.data.model.CallDirection
import com.lanravo.companion.data.model.CallEventPayload
import com.lanravo.companion.data.model.CallHistoryItem
import com.lanravo.companion.data.model.CallStatus
import com.lanravo.companion.data.model.CrmContact
import com.lanravo.companion.data.model.CustomerEntity
import com.lanravo.companion.data.model.FollowUpEntity
import com.lanravo.companion.data.model.LeadEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CrmDatabaseHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = CrmDatabaseHelper(app)

    /**
     * Every queued event is an incoming MISSED call. Only the call id, phone and start time vary
     * between events.
     */
    private fun event(callId: String, phone: String, startedAt: Long = 1_000L) = CallEventPayload(
        callId = callId, deviceId = "DEV-1", phoneNumber = phone, direction = CallDirection.INCOMING,
        status = CallStatus.MISSED, startedAt = startedAt
    )

    @Test
    fun leadMatchingRanksPrimaryPhoneThenActiveStageThenDealValue() {
        // L1 matches the later query only through its alternate phone, and it has by far the
        // largest deal value. This shows that a primary-phone match outranks the alternate
        // regardless of value.
        db.upsertLead(LeadEntity(id = "L1", name = "Alt Only", phone = "9000000001", alternatePhone = "+91 98765 43210", status = "Hot", dealValue = 9e6))
        // The trunk-0 form is the same subscriber as the query, but a Lost stage ranks below
        // active stages despite its higher deal value.
        db.upsertLead(LeadEntity(id = "L2", name = "Lost", phone = "09876543210", status = "Lost", dealValue = 5e5))
        db.upsertLead(LeadEntity(id = "L3", name = "Active Small", phone = "919876543210", status = "Contacted", dealValue = 10.0))
        // L3 and L4 are both active primary matches, so the larger deal value decides: 20.0 beats
        // 10.0.
        db.upsertLead(LeadEntity(id = "L4", name = "Active Big", phone = "9876543210", status = "New", dealValue = 20.0))
        // "+91 98765 43210" normalizes to the same subscriber as the primary phones of L2, L3 and
        // L4 and the alternate of L1. The expected winner is L4: primary phone, active stage,
        // highest value.
        assertEquals("L4", db.findLeadByPhone("+91 98765 43210")!!.id)
        // This number belongs only to L1's primary phone, so the alternate-phone lead still wins
        // when nothing else matches.
        assertEquals("L1", db.findLeadByPhone("9000000001")!!.id)
        db.upsertLead(LeadEntity(id = "L5", name = "Spaced", phone = "+91 98111 22233"))
        // A stored number with +91 and spaces still matches a query written with a leading 0.
        assertEquals("L5", db.findLeadByPhone("09811122233")!!.id)
        assertNull(db.findLeadByPhone("9123456789"))
        // A blank query returns null rather than matching every row.
        assertNull(db.findLeadByPhone("  "))
    }

    @Test
    fun leadWinsOverCustomerAndCallerIdFallsBackToCustomerContactUnknown() {
        db.upsertCustomer(CustomerEntity(id = "C1", name = "Cust", phone = "9876543210", city = "Pune"))
        // Found by its trunk-0 form. The match's source is expected to carry the customer's city.
        val customerOnly = db.findMatchingCrmRecord("09876543210")!!
        assertEquals("Customer", customerOnly.recordType)
        assertEquals("C1", customerOnly.customer!!.id)
        assertEquals("Pune", customerOnly.source)
        db.upsertCustomer(CustomerEntity(id = "C2", name = "Spaced", phone = "98400-55555"))
        // A dash inside the stored number does not stop the match.
        assertEquals("C2", db.findMatchingCrmRecord("+919840055555")!!.customer!!.id)

        val ids = CallerIdentificationManager(app)
        assertEquals("Customer", ids.identifyCaller("9876543210").contactType)
        // A lead on the customer's number with a blank name. From here on it wins over customer
        // C1.
        db.upsertLead(LeadEntity(id = "L1", name = " ", phone = "+919876543210"))
        assertEquals("Lead", db.findMatchingCrmRecord("9876543210")!!.recordType)
        val lead = ids.identifyCaller("9876543210")
        // A blank lead name falls back to the "Saved Lead" label, and the phone comes back
        // display-formatted.
        assertEquals("Lead" to "Saved Lead", lead.contactType to lead.contactName)
        assertEquals("+91 98765 43210", lead.phoneNumber)

        db.upsertContact(CrmContact("X1", "8888888888", "Card", "Co", "Warm", "Exec"))
        // A number held only by a contact falls through to the Contact type.
        assertEquals("Contact", ids.identifyCaller("08888888888").contactType)
        val unknown = ids.identifyCaller("7777777777")
        assertFalse(unknown.isKnownContact)
        // With no record, the caller is unknown and the name shown is the formatted number itself.
        assertEquals("+91 77777 77777", unknown.contactName)
    }

    @Test
    fun callQueueKeepsHistoryForLeadsOnlyAndSyncMarksBoth() {
        db.upsertLead(LeadEntity(id = "L1", name = "Asha", phone = "9876543210"))
        db.queueCallEvent(event("CALL-1", "+919876543210"))
        // This number matches no lead, but it is still queued.
        db.queueCallEvent(event("CALL-2", "9123456789", startedAt = 500_000L))
        // The queue keeps both events in the order they were queued.
        assertEquals(listOf("CALL-1", "CALL-2"), db.getUnsyncedEvents().map { it.callId })
        val history = db.getAllCallHistory()
        // History gets a row only for the lead's call; the row takes the lead's name and starts
        // unsynced.
        assertEquals(listOf("CALL-1"), history.map { it.callId })
        assertEquals("Asha" to false, history[0].contactName to history[0].isSynced)

        // Marking CALL-1 synced takes it out of the pending count (2 to 1) and flips the flag on
        // its history row.
        db.markEventsSynced(listOf("CALL-1"))
        assertEquals(1, db.getPendingCount())
        assertTrue(db.getAllCallHistory().single().isSynced)
        // Queuing an already synced call id again makes it pending once more, so the count is 2.
        db.queueCallEvent(event("CALL-1", "+919876543210"))
        assertEquals(2, db.getPendingCount())
        // Returns true because a row was removed; pending is now only CALL-1.
        assertTrue(db.removeEventFromQueue("CALL-2"))

        // Nothing is purged while the history row's number still matches L1.
        assertEquals(0, db.purgeNonLeadCallHistory())
        db.deleteLead("L1")
        db.upsertLead(LeadEntity(id = "L9", name = "Other", phone = "9000000009"))
        // After L1 is deleted, the CALL-1 row matches no lead and is purged. Pending drops to 0,
        // so its queued event goes with it.
        assertEquals(1, db.purgeNonLeadCallHistory())
        assertEquals(0, db.getPendingCount())
    }

    @Test
    fun historyDedupNotesAndFilters() {
        db.upsertLead(LeadEntity(id = "L1", name = "Asha", company = "Acme", phone = "9876543210"))
        // The contact name "x" is expected to be replaced by the lead's name on read.
        val item = CallHistoryItem(id = "H1", callId = "C-A", contactName = "x", phoneNumber = "9876543210",
            direction = "OUTGOING", status = "COMPLETED", timestamp = 1_000_000L)
        db.upsertCallHistory(item)
        // H2 has the same number, direction and status 20 s after H1, and it is hidden from the
        // list. H4's number has no lead, so it is left out too.
        db.upsertCallHistory(item.copy(id = "H2", callId = "C-B", timestamp = 1_020_000L))
        db.upsertCallHistory(item.copy(id = "H3", callId = "C-C", direction = "INCOMING", status = "MISSED", timestamp = 2_000_000L))
        db.upsertCallHistory(item.copy(id = "H4", callId = "C-D", phoneNumber = "9123456789"))
        // Newest first: H3 at 2,000,000 ms, then H1 standing for the H1/H2 pair.
        assertEquals(listOf("H3", "H1"), db.getAllCallHistory().map { it.id })
        assertEquals("Asha" to "Acme", db.getAllCallHistory()[1].let { it.contactName to it.company })
        // "OUTGOING" filters by direction and "MISSED" filters by status.
        assertEquals(listOf("H1"), db.getAllCallHistory("OUTGOING").map { it.id })
        assertEquals(listOf("H3"), db.getAllCallHistory("MISSED").map { it.id })

        // Matched by phone, the note goes to the most recent call for that number, H3.
        assertTrue(db.updateRecentCallNote("+91 98765 43210", "latest"))
        // Matched by call id, the phone argument plays no part. C-B is H2, yet the final map shows
        // this note on H1, the row that stands for the pair.
        assertTrue(db.updateRecentCallNote("0000", "by id", callId = "C-B"))
        // No call matches this number, so the update reports false.
        assertFalse(db.updateRecentCallNote("12", "none"))
        // H5 reuses H1's call id with a time between H1 and H2. The listing still holds only H3
        // and H1, with notes unchanged.
        db.upsertCallHistory(item.copy(id = "H5", timestamp = 1_010_000L))
        assertEquals(mapOf("H3" to "latest", "H1" to "by id"), db.getAllCallHistory().associate { it.id to it.notes })
    }

    @Test
    fun followUpFiltersAndUserDataWipe() {
        // Every follow-up shares the same phone, and the small dueTimestamp values set their
        // order.
        fun fu(id: String, due: String, priority: String = "Medium", done: Boolean = false, at: Long) =
            FollowUpEntity(id = id, contactName = "N$id", phone = "98765", title = "T", dueTime = due,
                dueTimestamp = at, priority = priority, isCompleted = done)
        db.upsertFollowUp(fu("1", "Today, 10:00 AM", at = 3))
        db.upsertFollowUp(fu("2", "Tomorrow", "Urgent", at = 2))
        db.upsertFollowUp(fu("3", "Today, 9:00 AM", done = true, at = 1))
        // With no filter, follow-ups sort by dueTimestamp ascending, completed ones included: 3
        // (1), 2 (2), 1 (3).
        assertEquals(listOf("3", "2", "1"), db.getAllFollowUps().map { it.id })
        // Only open follow-ups labelled Today count, so completed follow-up 3 is left out.
        assertEquals(listOf("1"), db.getAllFollowUps("TODAY").map { it.id })
        // Both open follow-ups have timestamps long past, yet only 2, the one not labelled Today,
        // counts as overdue.
        assertEquals(listOf("2"), db.getAllFollowUps("OVERDUE").map { it.id })
        // UPCOMING lists every open follow-up in timestamp order.
        assertEquals(listOf("2", "1"), db.getAllFollowUps("UPCOMING").map { it.id })
        db.markFollowUpCompleted("1", true)
        // After 1 is marked done, the completed filter lists it after 3, again by timestamp.
        assertEquals(listOf("3", "1"), db.getAllFollowUps("COMPLETED").map { it.id })

        db.upsertLead(LeadEntity(id = "L1", name = "Asha", phone = "9876543210"))
        assertEquals(1, db.searchAllEntities("asha").leads.size)
        // The returned count covers at least the three follow-ups, the lead and the rows written
        // earlier in this test.
        assertTrue(db.clearAllUserData() >= 5)
        assertEquals(0, db.getAllFollowUps().size + db.getAllLeads().size + db.getAllContacts().size)
    }
}
