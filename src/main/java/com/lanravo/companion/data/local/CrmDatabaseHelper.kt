/*
 * Keeps CRM records and a call-event upload queue in one SQLite database on the device, and
 * answers phone-number lookups against them. A call enters through queueCallEvent, which writes an
 * unsynced queue row and then a history row through upsertCallHistory. getUnsyncedEvents and
 * markEventsSynced drive the upload side, raising the synced flag in both tables by call_id. Lead
 * and customer writes also upsert a crm_contacts row keyed by the number, which lookupContact
 * searches. findLeadByPhone decides which numbers count: upsertCallHistory, getAllCallHistory and
 * purgeNonLeadCallHistory keep only rows whose number matches a saved lead.
 */
package com.lanravo.companion.data.local

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lanravo.companion.data.model.CallEventPayload
import com.lanravo.companion.data.model.CallHistoryItem
import com.lanravo.companion.data.model.CrmContact
import com.lanravo.companion.data.model.CustomerEntity
import com.lanravo.companion.data.model.FollowUpEntity
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.data.util.PhoneNormalizationUtils

/**
 * The database is opened lazily through readableDatabase and writableDatabase. No method here
 * opens a transaction, so each statement commits on its own. A multi-step method such as
 * queueCallEvent, upsertLead or clearAllUserData can therefore stop part way if a later statement
 * throws, keeping the earlier writes.
 */
class CrmDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_NAME = "lanravo_companion.db"
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, while
         * onCreate runs only for a new database file. Any new table or column has to be added in
         * both places.
         */
        private const val DATABASE_VERSION = 2 // Version 2 adds the CRM tables

        // Tables
        const val TABLE_CONTACTS = "crm_contacts"
        /**
         * call_id is UNIQUE in this table, so queueing an event whose callId is already present
         * replaces the old row through CONFLICT_REPLACE. synced defaults to 0 here and means
         * pending upload; the four CRM tables instead default synced to 1.
         */
        const val TABLE_CALL_EVENTS = "call_event_queue"
        const val TABLE_LEADS = "crm_leads"
        const val TABLE_CUSTOMERS = "crm_customers"
        const val TABLE_FOLLOW_UPS = "crm_follow_ups"
        const val TABLE_CALL_HISTORY = "crm_call_history"
    }

    /**
     * Runs once, when no database file exists, and builds all six tables at the current schema.
     * The four CRM table definitions are repeated in onUpgrade. The two copies must stay
     * identical, or new installs and upgraded installs end up with different columns.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Create Contacts table
        db.execSQL("""
            CREATE TABLE $TABLE_CONTACTS (
                phone_number TEXT PRIMARY KEY,
                contact_id TEXT NOT NULL,
                name TEXT NOT NULL,
                company TEXT NOT NULL,
                lead_status TEXT NOT NULL,
                assigned_executive TEXT NOT NULL,
                follow_up_note TEXT
            )
        """.trimIndent())

        // Create Call Event Queue table for offline buffering
        db.execSQL("""
            CREATE TABLE $TABLE_CALL_EVENTS (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                call_id TEXT UNIQUE NOT NULL,
                device_id TEXT NOT NULL,
                tenant_id TEXT,
                user_id TEXT,
                lead_id TEXT,
                phone_number TEXT NOT NULL,
                contact_name TEXT,
                direction TEXT NOT NULL,
                status TEXT NOT NULL,
                started_at INTEGER NOT NULL,
                answered_at INTEGER,
                ended_at INTEGER,
                duration_seconds INTEGER NOT NULL DEFAULT 0,
                recording_status TEXT NOT NULL DEFAULT 'UNAVAILABLE',
                synced INTEGER NOT NULL DEFAULT 0
            )
        """.trimIndent())

        // Create CRM tables
        db.execSQL("""
            CREATE TABLE $TABLE_LEADS (
                id TEXT PRIMARY KEY,
                name TEXT NOT NULL,
                phone TEXT NOT NULL,
                alternate_phone TEXT,
                email TEXT,
                company TEXT NOT NULL,
                source TEXT NOT NULL,
                status TEXT NOT NULL,
                priority TEXT NOT NULL,
                assigned_to TEXT NOT NULL,
                deal_value REAL NOT NULL DEFAULT 0.0,
                notes TEXT,
                created_date TEXT,
                synced INTEGER NOT NULL DEFAULT 1
            )
        """.trimIndent())

        // city, status and deals_count have defaults, but these apply only when an insert omits
        // the column. upsertCustomer puts every column, so its values always win.
        db.execSQL("""
            CREATE TABLE $TABLE_CUSTOMERS (
                id TEXT PRIMARY KEY,
                name TEXT NOT NULL,
                phone TEXT NOT NULL,
                alternate_phone TEXT,
                email TEXT,
                company TEXT NOT NULL,
                city TEXT NOT NULL DEFAULT 'Chennai',
                status TEXT NOT NULL DEFAULT 'Active',
                assigned_to TEXT NOT NULL,
                lifetime_value REAL NOT NULL DEFAULT 0.0,
                deals_count INTEGER NOT NULL DEFAULT 1,
                notes TEXT,
                joined_date TEXT,
                synced INTEGER NOT NULL DEFAULT 1
            )
        """.trimIndent())

        // due_time is free text that the TODAY filter matches with LIKE, while due_timestamp is
        // the number getAllFollowUps sorts on. upsertFollowUp writes each as given, with no link
        // between them.
        db.execSQL("""
            CREATE TABLE $TABLE_FOLLOW_UPS (
                id TEXT PRIMARY KEY,
                contact_name TEXT NOT NULL,
                phone TEXT NOT NULL,
                company TEXT,
                title TEXT NOT NULL,
                due_time TEXT NOT NULL,
                due_timestamp INTEGER NOT NULL,
                priority TEXT NOT NULL DEFAULT 'Medium',
                type TEXT NOT NULL DEFAULT 'Call',
                is_completed INTEGER NOT NULL DEFAULT 0,
                notes TEXT,
                synced INTEGER NOT NULL DEFAULT 1
            )
        """.trimIndent())

        // id is the row key and call_id is not unique. upsertCallHistory matches on either, plus a
        // 30-second window, to choose the row it replaces. markEventsSynced updates every row
        // carrying a given call_id.
        db.execSQL("""
            CREATE TABLE $TABLE_CALL_HISTORY (
                id TEXT PRIMARY KEY,
                call_id TEXT NOT NULL,
                contact_name TEXT NOT NULL,
                phone_number TEXT NOT NULL,
                company TEXT,
                direction TEXT NOT NULL,
                status TEXT NOT NULL,
                duration_seconds INTEGER NOT NULL DEFAULT 0,
                timestamp INTEGER NOT NULL,
                time_formatted TEXT NOT NULL,
                notes TEXT,
                synced INTEGER NOT NULL DEFAULT 1
            )
        """.trimIndent())

        // No CRM records are pre-seeded; the database starts empty.
    }

    /**
     * Only the step from a version below 2 is handled. It creates the four CRM tables with IF NOT
     * EXISTS, which leaves any table that already exists as it is. crm_contacts and
     * call_event_queue are not touched. A later schema version needs its own branch.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The test is on oldVersion, so an install that skips several versions still runs this
        // step once.
        if (oldVersion < 2) {
            db.execSQL("""
                CREATE TABLE IF NOT EXISTS $TABLE_LEADS (
                    id TEXT PRIMARY KEY,
                    name TEXT NOT NULL,
                    phone TEXT NOT NULL,
                    alternate_phone TEXT,
                    email TEXT,
                    company TEXT NOT NULL,
                    source TEXT NOT NULL,
                    status TEXT NOT NULL,
                    priority TEXT NOT NULL,
                    assigned_to TEXT NOT NULL,
                    deal_value REAL NOT NULL DEFAULT 0.0,
                    notes TEXT,
                    created_date TEXT,
                    synced INTEGER NOT NULL DEFAULT 1
                )
            """.trimIndent())

            db.execSQL("""
                CREATE TABLE IF NOT EXISTS $TABLE_CUSTOMERS (
                    id TEXT PRIMARY KEY,
                    name TEXT NOT NULL,
                    phone TEXT NOT NULL,
                    alternate_phone TEXT,
                    email TEXT,
                    company TEXT NOT NULL,
                    city TEXT NOT NULL DEFAULT 'Chennai',
                    status TEXT NOT NULL DEFAULT 'Active',
                    assigned_to TEXT NOT NULL,
                    lifetime_value REAL NOT NULL DEFAULT 0.0,
                    deals_count INTEGER NOT NULL DEFAULT 1,
                    notes TEXT,
                    joined_date TEXT,
                    synced INTEGER NOT NULL DEFAULT 1
                )
            """.trimIndent())

            db.execSQL("""
                CREATE TABLE IF NOT EXISTS $TABLE_FOLLOW_UPS (
                    id TEXT PRIMARY KEY,
                    contact_name TEXT NOT NULL,
                    phone TEXT NOT NULL,
                    company TEXT,
                    title TEXT NOT NULL,
                    due_time TEXT NOT NULL,
                    due_timestamp INTEGER NOT NULL,
                    priority TEXT NOT NULL DEFAULT 'Medium',
                    type TEXT NOT NULL DEFAULT 'Call',
                    is_completed INTEGER NOT NULL DEFAULT 0,
                    notes TEXT,
                    synced INTEGER NOT NULL DEFAULT 1
                )
            """.trimIndent())

            db.execSQL("""
                CREATE TABLE IF NOT EXISTS $TABLE_CALL_HISTORY (
                    id TEXT PRIMARY KEY,
                    call_id TEXT NOT NULL,
                    contact_name TEXT NOT NULL,
                    phone_number TEXT NOT NULL,
                    company TEXT,
                    direction TEXT NOT NULL,
                    status TEXT NOT NULL,
                    duration_seconds INTEGER NOT NULL DEFAULT 0,
                    timestamp INTEGER NOT NULL,
                    time_formatted TEXT NOT NULL,
                    notes TEXT,
                    synced INTEGER NOT NULL DEFAULT 1
                )
            """.trimIndent())
        }
    }

    // --- Seeder ---

    fun seedInitialCrmDataIfEmpty() {
        // Clean empty state: we do not populate any synthetic records
    }

    // --- CRM Contact Operations ---

    fun upsertContact(contact: CrmContact) {
        // The key column holds normalizePhoneNumber's output, so different spellings collapse to
        // one row. For example, "+1 555-010-2345" and "+1 (555) 0102345" both become
        // "+15550102345".
        val db = writableDatabase
        val values = ContentValues().apply {
            put("phone_number", normalizePhoneNumber(contact.phoneNumber))
            put("contact_id", contact.contactId)
            put("name", contact.name)
            put("company", contact.company)
            put("lead_status", contact.leadStatus)
            put("assigned_executive", contact.assignedExecutive)
            put("follow_up_note", contact.followUpNote)
        }
        // With CONFLICT_REPLACE on the phone_number key, whichever lead or customer with this
        // number was saved last owns the row, and its contact_id overwrites the earlier one.
        db.insertWithOnConflict(TABLE_CONTACTS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Matching is done in memory. Every contact row is loaded and compared with areEquivalent, so
     * cost grows with the table. When several rows are equivalent, the one that sorts first by
     * name wins.
     */
    fun lookupContact(phoneNumber: String): CrmContact? {
        val clean = PhoneNormalizationUtils.cleanPhone(phoneNumber)
        // An input that cleanPhone reduces to blank text returns null without reading the table.
        if (clean.isBlank()) return null

        val allContacts = getAllContacts()
        for (contact in allContacts) {
            if (PhoneNormalizationUtils.areEquivalent(clean, contact.phoneNumber)) {
                return contact
            }
        }
        return null
    }

    fun getAllContacts(): List<CrmContact> {
        val db = readableDatabase
        val list = mutableListOf<CrmContact>()
        // Sorting by name ascending fixes the scan order in lookupContact, which decides ties
        // between equivalent numbers.
        val cursor: Cursor = db.query(TABLE_CONTACTS, null, null, null, null, null, "name ASC")
        cursor.use {
            while (it.moveToNext()) {
                // follow_up_note is the only nullable column here, so followUpNote may be null
                // while the other fields come from NOT NULL columns.
                val contact = CrmContact(
                    contactId = it.getString(it.getColumnIndexOrThrow("contact_id")),
                    phoneNumber = it.getString(it.getColumnIndexOrThrow("phone_number")),
                    name = it.getString(it.getColumnIndexOrThrow("name")),
                    company = it.getString(it.getColumnIndexOrThrow("company")),
                    leadStatus = it.getString(it.getColumnIndexOrThrow("lead_status")),
                    assignedExecutive = it.getString(it.getColumnIndexOrThrow("assigned_executive")),
                    followUpNote = it.getString(it.getColumnIndexOrThrow("follow_up_note"))
                )
                list.add(contact)
            }
        }
        return list
    }

    // --- Call Events Queue Operations (Offline Buffer & Sync) ---

    fun queueCallEvent(event: CallEventPayload) {
        // The queue write comes before the history write as a separate statement. If the history
        // step fails, the event still stays queued.
        val db = writableDatabase
        
        // 1. Queue the event for backend sync
        val values = ContentValues().apply {
            // call_id is the conflict key. Queueing the same callId again replaces the earlier
            // row, which assigns a new autoincrement id and resets synced to 0. A call that was
            // already uploaded therefore becomes pending again.
            put("call_id", event.callId)
            put("device_id", event.deviceId)
            put("tenant_id", event.tenantId)
            put("user_id", event.userId)
            put("lead_id", event.leadId)
            put("phone_number", event.phoneNumber)
            put("contact_name", event.contactName)
            // Direction and status are stored by enum name, so getUnsyncedEvents can rebuild them
            // with valueOf.
            put("direction", event.direction.name)
            put("status", event.status.name)
            put("started_at", event.startedAt)
            put("answered_at", event.answeredAt)
            put("ended_at", event.endedAt)
            put("duration_seconds", event.durationSeconds)
            put("recording_status", event.recordingStatus)
            // Every newly queued event starts pending; only markEventsSynced sets this to 1.
            put("synced", 0)
        }
        db.insertWithOnConflict(TABLE_CALL_EVENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE)

        // 2. Automatically insert/update the call into our local CRM timeline/history
        val internalId = java.util.UUID.randomUUID().toString()
        // The name comes from the event first, then the contact table, then a fixed placeholder.
        // The company lookup below calls lookupContact again, so crm_contacts is scanned a second
        // time.
        val nameToUse = event.contactName ?: lookupContact(event.phoneNumber)?.name ?: "Unknown Contact"
        // addCallHistory writes nothing when no lead matches the number. Calls from numbers saved
        // only as customers, or from unknown numbers, are queued but get no history row. The
        // random id is used only when upsertCallHistory finds no row with this call_id, so a
        // repeated event keeps the existing id. "hh:mm a" is 12-hour: a 14:05 start gives "02:05
        // PM" in an English locale.
        addCallHistory(CallHistoryItem(
            id = internalId,
            callId = event.callId,
            contactName = nameToUse,
            phoneNumber = event.phoneNumber,
            company = lookupContact(event.phoneNumber)?.company ?: "Direct Inbound",
            direction = event.direction.name,
            status = event.status.name,
            durationSeconds = event.durationSeconds,
            timestamp = event.startedAt,
            timeFormatted = java.text.SimpleDateFormat("hh:mm a", java.util.Locale.getDefault()).format(java.util.Date(event.startedAt)),
            notes = null,
            isSynced = false
        ))
    }

    /**
     * Returns every pending event, oldest start first. Nothing is marked here. The caller must
     * pass the accepted call ids to markEventsSynced afterwards, or the same rows come back on the
     * next call.
     */
    fun getUnsyncedEvents(): List<CallEventPayload> {
        val db = readableDatabase
        val list = mutableListOf<CallEventPayload>()
        val cursor: Cursor = db.query(
            TABLE_CALL_EVENTS,
            null,
            "synced = 0",
            null,
            null,
            null,
            "started_at ASC"
        )
        cursor.use {
            while (it.moveToNext()) {
                // valueOf throws IllegalArgumentException when a stored direction or status is not
                // a constant of the current enum, which aborts the whole read. answered_at and
                // ended_at are checked with isNull first because getLong reads NULL as 0.
                val payload = CallEventPayload(
                    callId = it.getString(it.getColumnIndexOrThrow("call_id")),
                    deviceId = it.getString(it.getColumnIndexOrThrow("device_id")),
                    tenantId = it.getString(it.getColumnIndexOrThrow("tenant_id")),
                    userId = it.getString(it.getColumnIndexOrThrow("user_id")),
                    leadId = it.getString(it.getColumnIndexOrThrow("lead_id")),
                    phoneNumber = it.getString(it.getColumnIndexOrThrow("phone_number")),
                    contactName = it.getString(it.getColumnIndexOrThrow("contact_name")),
                    direction = com.lanravo.companion.data.model.CallDirection.valueOf(
                        it.getString(it.getColumnIndexOrThrow("direction"))
                    ),
                    status = com.lanravo.companion.data.model.CallStatus.valueOf(
                        it.getString(it.getColumnIndexOrThrow("status"))
                    ),
                    startedAt = it.getLong(it.getColumnIndexOrThrow("started_at")),
                    answeredAt = if (it.isNull(it.getColumnIndexOrThrow("answered_at"))) null else it.getLong(it.getColumnIndexOrThrow("answered_at")),
                    endedAt = if (it.isNull(it.getColumnIndexOrThrow("ended_at"))) null else it.getLong(it.getColumnIndexOrThrow("ended_at")),
                    durationSeconds = it.getInt(it.getColumnIndexOrThrow("duration_seconds")),
                    recordingStatus = it.getString(it.getColumnIndexOrThrow("recording_status"))
                )
                list.add(payload)
            }
        }
        return list
    }

    /**
     * Builds one placeholder per id: ["a", "b"] becomes "call_id IN (?,?)", with the ids bound as
     * arguments. An empty list returns at once, which also avoids building an empty "IN ()".
     */
    fun markEventsSynced(callIds: List<String>) {
        if (callIds.isEmpty()) return
        val db = writableDatabase
        val values = ContentValues().apply {
            put("synced", 1)
        }
        val placeholders = callIds.joinToString(",") { "?" }
        db.update(TABLE_CALL_EVENTS, values, "call_id IN ($placeholders)", callIds.toTypedArray())
        // History rows share the queue's call_id, so their synced flag is raised in the same call.
        // History rows with other call_ids are untouched.
        db.update(TABLE_CALL_HISTORY, values, "call_id IN ($placeholders)", callIds.toTypedArray())
    }

    fun removeEventFromQueue(callId: String): Boolean {
        val db = writableDatabase
        // call_id is unique in the queue, so at most one row is deleted, and the result is true
        // only when that row existed.
        return db.delete(TABLE_CALL_EVENTS, "call_id = ?", arrayOf(callId)) > 0
    }

    /**
     * COUNT(*) always yields one row, so the final return 0 is reached only if moveToFirst fails.
     * The finally block closes the cursor even on the early return.
     */
    fun getPendingCount(): Int {
        val db = readableDatabase
        val cursor: Cursor = db.rawQuery("SELECT COUNT(*) FROM $TABLE_CALL_EVENTS WHERE synced = 0", null)
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0)
            }
        } finally {
            cursor.close()
        }
        return 0
    }

    // --- CRM Leads ---

    fun getAllLeads(query: String? = null, statusFilter: String? = null): List<LeadEntity> {
        // Both filters are optional and are joined with AND. For example, query "ac" and
        // statusFilter "hot" give "(name LIKE ? OR phone LIKE ? OR company LIKE ?) AND
        // LOWER(status) = LOWER(?)", bound to "%ac%" three times and then "hot". With neither
        // filter, every lead is returned.
        val db = readableDatabase
        val list = mutableListOf<LeadEntity>()
        var selection: String? = null
        val selectionArgs = mutableListOf<String>()

        if (!query.isNullOrBlank()) {
            selection = "(name LIKE ? OR phone LIKE ? OR company LIKE ?)"
            // The text goes between % signs as typed, so any % or _ in the query also acts as a
            // LIKE wildcard.
            val q = "%$query%"
            selectionArgs.add(q)
            selectionArgs.add(q)
            selectionArgs.add(q)
        }
        // "ALL" is compared case-sensitively. Any other non-blank value, including "all", is used
        // as a status to match.
        if (!statusFilter.isNullOrBlank() && statusFilter != "ALL") {
            val statusClause = "LOWER(status) = LOWER(?)"
            selection = if (selection == null) statusClause else "$selection AND $statusClause"
            selectionArgs.add(statusFilter)
        }

        // rowid DESC lists the most recently inserted rows first. CONFLICT_REPLACE deletes and
        // reinserts, so an edited lead also moves to the front.
        val cursor: Cursor = db.query(
            TABLE_LEADS,
            null,
            selection,
            if (selectionArgs.isEmpty()) null else selectionArgs.toTypedArray(),
            null, null, "rowid DESC"
        )
        cursor.use {
            while (it.moveToNext()) {
                // notes and created_date are nullable columns and become "" here. alternate_phone
                // and email are passed through as read and may be null.
                list.add(LeadEntity(
                    id = it.getString(it.getColumnIndexOrThrow("id")),
                    name = it.getString(it.getColumnIndexOrThrow("name")),
                    phone = it.getString(it.getColumnIndexOrThrow("phone")),
                    alternatePhone = it.getString(it.getColumnIndexOrThrow("alternate_phone")),
                    email = it.getString(it.getColumnIndexOrThrow("email")),
                    company = it.getString(it.getColumnIndexOrThrow("company")),
                    source = it.getString(it.getColumnIndexOrThrow("source")),
                    status = it.getString(it.getColumnIndexOrThrow("status")),
                    priority = it.getString(it.getColumnIndexOrThrow("priority")),
                    assignedTo = it.getString(it.getColumnIndexOrThrow("assigned_to")),
                    dealValue = it.getDouble(it.getColumnIndexOrThrow("deal_value")),
                    notes = it.getString(it.getColumnIndexOrThrow("notes")) ?: "",
                    createdDate = it.getString(it.getColumnIndexOrThrow("created_date")) ?: "",
                    isSynced = it.getInt(it.getColumnIndexOrThrow("synced")) == 1
                ))
            }
        }
        return list
    }

    fun getLeadById(id: String): LeadEntity? {
        val db = readableDatabase
        // id is the primary key, so at most one row comes back; an unknown id returns null.
        val cursor: Cursor = db.query(TABLE_LEADS, null, "id = ?", arrayOf(id), null, null, null)
        cursor.use {
            if (it.moveToFirst()) {
                return LeadEntity(
                    id = it.getString(it.getColumnIndexOrThrow("id")),
                    name = it.getString(it.getColumnIndexOrThrow("name")),
                    phone = it.getString(it.getColumnIndexOrThrow("phone")),
                    alternatePhone = it.getString(it.getColumnIndexOrThrow("alternate_phone")),
                    email = it.getString(it.getColumnIndexOrThrow("email")),
                    company = it.getString(it.getColumnIndexOrThrow("company")),
                    source = it.getString(it.getColumnIndexOrThrow("source")),
                    status = it.getString(it.getColumnIndexOrThrow("status")),
                    priority = it.getString(it.getColumnIndexOrThrow("priority")),
                    assignedTo = it.getString(it.getColumnIndexOrThrow("assigned_to")),
                    dealValue = it.getDouble(it.getColumnIndexOrThrow("deal_value")),
                    notes = it.getString(it.getColumnIndexOrThrow("notes")) ?: "",
                    createdDate = it.getString(it.getColumnIndexOrThrow("created_date")) ?: "",
                    isSynced = it.getInt(it.getColumnIndexOrThrow("synced")) == 1
                )
            }
        }
        return null
    }

    /**
     * Returns one lead or null. getAllCallHistory, upsertCallHistory and purgeNonLeadCallHistory
     * call it for each row, so its one or two queries repeat per row.
     */
    fun findLeadByPhone(phoneNumber: String): LeadEntity? {
        val cleanInput = PhoneNormalizationUtils.cleanPhone(phoneNumber)
        if (cleanInput.isBlank()) return null

        val db = readableDatabase
        val corpus = mutableListOf<LeadEntity>()
        val inputNational = PhoneNormalizationUtils.extractIndianNationalNumber(cleanInput)

        // The SQL LIKE only narrows the candidate rows, and areEquivalent below makes the final
        // decision. The pattern anchors on the end of the stored value, so '%X' matches only when
        // phone or alternate_phone ends in exactly those ten characters; where none does (a number
        // stored with spaces or dashes), every lead is loaded and compared in memory.
        val narrowed: Cursor = if (inputNational != null && inputNational.length == 10) {
            val pattern = "%$inputNational"
            db.rawQuery(
                "SELECT * FROM $TABLE_LEADS WHERE phone LIKE ? OR alternate_phone LIKE ?",
                arrayOf(pattern, pattern)
            )
        } else {
            // When no ten-character national number comes back, the last ten digits are used as
            // the suffix instead. For example, digits "15550102345" give "%5550102345". Input with
            // fewer than ten digits skips LIKE and loads all leads.
            val digits = PhoneNormalizationUtils.extractDigits(cleanInput)
            if (digits.length >= 10) {
                val suffixPattern = "%${digits.takeLast(10)}"
                db.rawQuery(
                    "SELECT * FROM $TABLE_LEADS WHERE phone LIKE ? OR alternate_phone LIKE ?",
                    arrayOf(suffixPattern, suffixPattern)
                )
            } else {
                db.query(TABLE_LEADS, null, null, null, null, null, null)
            }
        }
        // An empty narrowed result is closed by use and replaced with a full-table cursor, so a
        // match can still be found when the stored formatting defeats the suffix pattern. If
        // narrowed was already the full-table query, an empty table is simply read a second time.
        val cursor = if (narrowed.count > 0) narrowed else narrowed.use { db.query(TABLE_LEADS, null, null, null, null, null, null) }

        cursor.use {
            while (it.moveToNext()) {
                corpus.add(LeadEntity(
                    id = it.getString(it.getColumnIndexOrThrow("id")),
                    name = it.getString(it.getColumnIndexOrThrow("name")),
                    phone = it.getString(it.getColumnIndexOrThrow("phone")),
                    alternatePhone = it.getString(it.getColumnIndexOrThrow("alternate_phone")),
                    email = it.getString(it.getColumnIndexOrThrow("email")),
                    company = it.getString(it.getColumnIndexOrThrow("company")),
                    source = it.getString(it.getColumnIndexOrThrow("source")),
                    status = it.getString(it.getColumnIndexOrThrow("status")),
                    priority = it.getString(it.getColumnIndexOrThrow("priority")),
                    assignedTo = it.getString(it.getColumnIndexOrThrow("assigned_to")),
                    dealValue = it.getDouble(it.getColumnIndexOrThrow("deal_value")),
                    notes = it.getString(it.getColumnIndexOrThrow("notes")) ?: "",
                    createdDate = it.getString(it.getColumnIndexOrThrow("created_date")) ?: "",
                    isSynced = it.getInt(it.getColumnIndexOrThrow("synced")) == 1
                ))
            }
        }

        // The raw phoneNumber, not cleanInput, goes to areEquivalent. alternatePhone may be null
        // and is passed as is.
        val matches = corpus.filter { lead ->
            PhoneNormalizationUtils.areEquivalent(phoneNumber, lead.phone) ||
            PhoneNormalizationUtils.areEquivalent(phoneNumber, lead.alternatePhone)
        }

        if (matches.isEmpty()) return null
        // With a single match, the ranking step is skipped.
        if (matches.size == 1) return matches.first()

        // Rank matches by primary phone, status priority, deal value and latest ID
        val activeStages = setOf("HOT", "IN_PROGRESS", "CONTACTED", "NEW", "QUALIFIED", "PROPOSAL", "NEGOTIATION")
        // Example: lead A matches on alternate phone with status HOT, and lead B matches on
        // primary phone with status Lost. B wins because the primary-phone match is compared
        // first. After that, an active status (uppercased, so "in_progress" counts) beats the
        // rest, then the higher dealValue. Last comes the id that is greater as a string, so "L-9"
        // outranks "L-10".
        val sorted = matches.sortedWith(
            compareByDescending<LeadEntity> { PhoneNormalizationUtils.areEquivalent(phoneNumber, it.phone) }
            .thenByDescending { l -> activeStages.contains(l.status.uppercase()) }
            .thenByDescending { l -> l.dealValue }
            .thenByDescending { l -> l.id }
        )
        return sorted.firstOrNull()
    }

    /**
     * Applies the same blank check, suffix narrowing, full-table fallback and equivalence filter
     * as findLeadByPhone to crm_customers. Only the ranking fields differ.
     */
    fun findCustomerByPhone(phoneNumber: String): CustomerEntity? {
        val cleanInput = PhoneNormalizationUtils.cleanPhone(phoneNumber)
        if (cleanInput.isBlank()) return null

        val db = readableDatabase
        val corpus = mutableListOf<CustomerEntity>()
        val inputNational = PhoneNormalizationUtils.extractIndianNationalNumber(cleanInput)

        val narrowed: Cursor = if (inputNational != null && inputNational.length == 10) {
            val pattern = "%$inputNational"
            db.rawQuery(
                "SELECT * FROM $TABLE_CUSTOMERS WHERE phone LIKE ? OR alternate_phone LIKE ?",
                arrayOf(pattern, pattern)
            )
        } else {
            val digits = PhoneNormalizationUtils.extractDigits(cleanInput)
            if (digits.length >= 10) {
                val suffixPattern = "%${digits.takeLast(10)}"
                db.rawQuery(
                    "SELECT * FROM $TABLE_CUSTOMERS WHERE phone LIKE ? OR alternate_phone LIKE ?",
                    arrayOf(suffixPattern, suffixPattern)
                )
            } else {
                db.query(TABLE_CUSTOMERS, null, null, null, null, null, null)
            }
        }
        // As in findLeadByPhone, an empty narrowed cursor is closed and every customer is loaded
        // instead.
        val cursor = if (narrowed.count > 0) narrowed else narrowed.use { db.query(TABLE_CUSTOMERS, null, null, null, null, null, null) }

        cursor.use {
            while (it.moveToNext()) {
                corpus.add(CustomerEntity(
                    id = it.getString(it.getColumnIndexOrThrow("id")),
                    name = it.getString(it.getColumnIndexOrThrow("name")),
                    phone = it.getString(it.getColumnIndexOrThrow("phone")),
                    alternatePhone = it.getString(it.getColumnIndexOrThrow("alternate_phone")),
                    email = it.getString(it.getColumnIndexOrThrow("email")),
                    company = it.getString(it.getColumnIndexOrThrow("company")),
                    city = it.getString(it.getColumnIndexOrThrow("city")),
                    status = it.getString(it.getColumnIndexOrThrow("status")),
                    assignedTo = it.getString(it.getColumnIndexOrThrow("assigned_to")),
                    lifetimeValue = it.getDouble(it.getColumnIndexOrThrow("lifetime_value")),
                    dealsCount = it.getInt(it.getColumnIndexOrThrow("deals_count")),
                    notes = it.getString(it.getColumnIndexOrThrow("notes")) ?: "",
                    joinedDate = it.getString(it.getColumnIndexOrThrow("joined_date")) ?: "",
                    isSynced = it.getInt(it.getColumnIndexOrThrow("synced")) == 1
                ))
            }
        }

        val matches = corpus.filter { cust ->
            PhoneNormalizationUtils.areEquivalent(phoneNumber, cust.phone) ||
            PhoneNormalizationUtils.areEquivalent(phoneNumber, cust.alternatePhone)
        }

        if (matches.isEmpty()) return null
        if (matches.size == 1) return matches.first()

        // Rank matches by primary phone, status priority, lifetime value and latest ID
        val activeStatuses = setOf("ACTIVE", "VIP", "REPEAT BUYER", "ONBOARDING")
        // Ranks by primary-phone match first, then by status in the active set after uppercasing
        // (so "Repeat Buyer" counts), then by higher lifetimeValue, then by the string-greater id.
        val sorted = matches.sortedWith(
            compareByDescending<CustomerEntity> { PhoneNormalizationUtils.areEquivalent(phoneNumber, it.phone) }
            .thenByDescending { c -> activeStatuses.contains(c.status.uppercase()) }
            .thenByDescending { c -> c.lifetimeValue }
            .thenByDescending { c -> c.id }
        )
        return sorted.firstOrNull()
    }

    /**
     * A lead always takes precedence. Customers are searched only when no lead matches, so a
     * number saved as both yields the lead. Blank names are replaced with a fixed label.
     */
    fun findMatchingCrmRecord(phoneNumber: String): CrmRecordMatch? {
        // 1. Try finding a matching lead first
        val lead = findLeadByPhone(phoneNumber)
        if (lead != null) {
            return CrmRecordMatch(
                lead.id,
                "Lead",
                lead.name.ifBlank { "Saved Lead" },
                lead.company,
                lead.status,
                lead.priority,
                lead.source,
                lead.notes,
                lead
            )
        }

        // 2. Fallback to finding a matching customer
        val customer = findCustomerByPhone(phoneNumber)
        if (customer != null) {
            // In the customer branch, the priority argument is null and city sits in the position
            // the lead branch uses for source. The customer is passed by name, while the lead
            // branch passes the lead positionally as the last argument.
            return CrmRecordMatch(
                customer.id,
                "Customer",
                customer.name.ifBlank { "Saved Customer" },
                customer.company,
                customer.status,
                null,
                customer.city,
                customer.notes,
                customer = customer
            )
        }

        return null
    }

    /**
     * Helper function to check if a number/record is saved as either a Lead or a Customer.
     */
    fun isEligibleForCrmSync(phoneNumber: String): Boolean {
        // Runs the full lookup, so a number that is not a lead costs the lead queries and then the
        // customer queries.
        return findMatchingCrmRecord(phoneNumber) != null
    }

    /**
     * Writes the lead row and then its contact row. If the contact write fails, the lead stays
     * saved.
     */
    fun upsertLead(lead: LeadEntity) {
        val db = writableDatabase
        val values = ContentValues().apply {
            put("id", lead.id)
            put("name", lead.name)
            put("phone", lead.phone)
            put("alternate_phone", lead.alternatePhone)
            put("email", lead.email)
            put("company", lead.company)
            put("source", lead.source)
            put("status", lead.status)
            put("priority", lead.priority)
            put("assigned_to", lead.assignedTo)
            put("deal_value", lead.dealValue)
            put("notes", lead.notes)
            val dateStr = lead.createdDate
            // An empty createdDate is filled with today's date as "dd MMM yyyy" in the device
            // locale, so month names follow the language setting. A non-empty value is kept
            // unchanged.
            put("created_date", if (dateStr.isEmpty()) java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault()).format(java.util.Date()) else dateStr)
            put("synced", if (lead.isSynced) 1 else 0)
        }
        // CONFLICT_REPLACE replaces the whole row for an existing id. Every column is taken from
        // the entity, so any field the caller leaves at a default overwrites the stored value.
        db.insertWithOnConflict(TABLE_LEADS, null, values, SQLiteDatabase.CONFLICT_REPLACE)

        // Synchronize the lead details with the CrmContact table for rapid incoming phone lookup
        upsertContact(CrmContact(
            contactId = lead.id,
            phoneNumber = lead.phone,
            name = lead.name,
            company = lead.company,
            leadStatus = lead.status,
            assignedExecutive = lead.assignedTo,
            followUpNote = lead.notes
        ))
    }

    /**
     * The leads row and its caller-ID contact are deleted. Call history is filtered by lead match
     * when read, so that lead's calls stop appearing in lists.
     */
    fun deleteLead(id: String): Boolean {
        // The contact row is removed by contact_id. If a customer with the same number has since
        // replaced it, the contact_id no longer matches and that row stays. Only the leads delete
        // decides the result.
        val db = writableDatabase
        db.delete(TABLE_CONTACTS, "contact_id = ?", arrayOf(id))
        return db.delete(TABLE_LEADS, "id = ?", arrayOf(id)) > 0
    }

    // Customers
    fun getAllCustomers(query: String? = null, statusFilter: String? = null): List<CustomerEntity> {
        // Filters and ordering work exactly as in getAllLeads: LIKE on name, phone and company, a
        // case-insensitive status match unless the filter is "ALL", and newest rowid first.
        val db = readableDatabase
        val list = mutableListOf<CustomerEntity>()
        var selection: String? = null
        val selectionArgs = mutableListOf<String>()

        if (!query.isNullOrBlank()) {
            selection = "(name LIKE ? OR phone LIKE ? OR company LIKE ?)"
            val q = "%$query%"
            selectionArgs.add(q)
            selectionArgs.add(q)
            selectionArgs.add(q)
        }
        if (!statusFilter.isNullOrBlank() && statusFilter != "ALL") {
            val statusClause = "LOWER(status) = LOWER(?)"
            selection = if (selection == null) statusClause else "$selection AND $statusClause"
            selectionArgs.add(statusFilter)
        }

        val cursor: Cursor = db.query(
            TABLE_CUSTOMERS,
            null,
            selection,
            if (selectionArgs.isEmpty()) null else selectionArgs.toTypedArray(),
            null, null, "rowid DESC"
        )
        cursor.use {
            while (it.moveToNext()) {
                list.add(CustomerEntity(
                    id = it.getString(it.getColumnIndexOrThrow("id")),
                    name = it.getString(it.getColumnIndexOrThrow("name")),
                    phone = it.getString(it.getColumnIndexOrThrow("phone")),
                    alternatePhone = it.getString(it.getColumnIndexOrThrow("alternate_phone")),
                    email = it.getString(it.getColumnIndexOrThrow("email")),
                    company = it.getString(it.getColumnIndexOrThrow("company")),
                    city = it.getString(it.getColumnIndexOrThrow("city")),
                    status = it.getString(it.getColumnIndexOrThrow("status")),
                    assignedTo = it.getString(it.getColumnIndexOrThrow("assigned_to")),
                    lifetimeValue = it.getDouble(it.getColumnIndexOrThrow("lifetime_value")),
                    dealsCount = it.getInt(it.getColumnIndexOrThrow("deals_count")),
                    notes = it.getString(it.getColumnIndexOrThrow("notes")) ?: "",
                    joinedDate = it.getString(it.getColumnIndexOrThrow("joined_date")) ?: "",
                    isSynced = it.getInt(it.getColumnIndexOrThrow("synced")) == 1
                ))
            }
        }
        return list
    }

    fun getCustomerById(id: String): CustomerEntity? {
        val db = readableDatabase
        val cursor: Cursor = db.query(TABLE_CUSTOMERS, null, "id = ?", arrayOf(id), null, null, null)
        cursor.use {
            if (it.moveToFirst()) {
                return CustomerEntity(
                    id = it.getString(it.getColumnIndexOrThrow("id")),
                    name = it.getString(it.getColumnIndexOrThrow("name")),
                    phone = it.getString(it.getColumnIndexOrThrow("phone")),
                    alternatePhone = it.getString(it.getColumnIndexOrThrow("alternate_phone")),
                    email = it.getString(it.getColumnIndexOrThrow("email")),
                    company = it.getString(it.getColumnIndexOrThrow("company")),
                    city = it.getString(it.getColumnIndexOrThrow("city")),
                    status = it.getString(it.getColumnIndexOrThrow("status")),
                    assignedTo = it.getString(it.getColumnIndexOrThrow("assigned_to")),
                    lifetimeValue = it.getDouble(it.getColumnIndexOrThrow("lifetime_value")),
                    dealsCount = it.getInt(it.getColumnIndexOrThrow("deals_count")),
                    notes = it.getString(it.getColumnIndexOrThrow("notes")) ?: "",
                    joinedDate = it.getString(it.getColumnIndexOrThrow("joined_date")) ?: "",
                    isSynced = it.getInt(it.getColumnIndexOrThrow("synced")) == 1
                )
            }
        }
        return null
    }

    fun upsertCustomer(customer: CustomerEntity) {
        val db = writableDatabase
        val values = ContentValues().apply {
            put("id", customer.id)
            put("name", customer.name)
            put("phone", customer.phone)
            put("alternate_phone", customer.alternatePhone)
            put("email", customer.email)
            put("company", customer.company)
            put("city", customer.city)
            put("status", customer.status)
            put("assigned_to", customer.assignedTo)
            put("lifetime_value", customer.lifetimeValue)
            put("deals_count", customer.dealsCount)
            put("notes", customer.notes)
            val joinedStr = customer.joinedDate
            // An empty joinedDate is filled with today's date in the same locale-dependent "dd MMM
            // yyyy" form; a non-empty value is kept.
            put("joined_date", if (joinedStr.isEmpty()) java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault()).format(java.util.Date()) else joinedStr)
            put("synced", if (customer.isSynced) 1 else 0)
        }
        db.insertWithOnConflict(TABLE_CUSTOMERS, null, values, SQLiteDatabase.CONFLICT_REPLACE)

        // The contact's lead_status is built from the customer status, so status VIP gives
        // "Customer (VIP)". A lead with the same phone shares this contact row, and whichever is
        // saved later replaces it.
        upsertContact(CrmContact(
            contactId = customer.id,
            phoneNumber = customer.phone,
            name = customer.name,
            company = customer.company,
            leadStatus = "Customer (${customer.status})",
            assignedExecutive = customer.assignedTo,
            followUpNote = customer.notes
        ))
    }

    // Follow-ups
    fun getAllFollowUps(filter: String? = null): List<FollowUpEntity> {
        // A null or unrecognised filter leaves the selection null, and every follow-up is
        // returned.
        val db = readableDatabase
        val list = mutableListOf<FollowUpEntity>()
        var selection: String? = null
        
        // TODAY matches due_time text containing "Today". OVERDUE selects open items whose
        // priority is exactly 'Urgent'. UPCOMING is every open item. due_timestamp is used only
        // for ordering.
        when (filter) {
            "TODAY" -> selection = "is_completed = 0 AND due_time LIKE '%Today%'"
            "OVERDUE" -> selection = "is_completed = 0 AND priority = 'Urgent'"
            "COMPLETED" -> selection = "is_completed = 1"
            "UPCOMING" -> selection = "is_completed = 0"
        }

        // Results always run earliest due_timestamp first, whatever the filter.
        val cursor: Cursor = db.query(
            TABLE_FOLLOW_UPS,
            null,
            selection,
            null, null, null, "due_timestamp ASC"
        )
        cursor.use {
            while (it.moveToNext()) {
                list.add(FollowUpEntity(
                    id = it.getString(it.getColumnIndexOrThrow("id")),
                    contactName = it.getString(it.getColumnIndexOrThrow("contact_name")),
                    phone = it.getString(it.getColumnIndexOrThrow("phone")),
                    company = it.getString(it.getColumnIndexOrThrow("company")) ?: "",
                    title = it.getString(it.getColumnIndexOrThrow("title")),
                    dueTime = it.getString(it.getColumnIndexOrThrow("due_time")),
                    dueTimestamp = it.getLong(it.getColumnIndexOrThrow("due_timestamp")),
                    priority = it.getString(it.getColumnIndexOrThrow("priority")),
                    type = it.getString(it.getColumnIndexOrThrow("type")),
                    isCompleted = it.getInt(it.getColumnIndexOrThrow("is_completed")) == 1,
                    notes = it.getString(it.getColumnIndexOrThrow("notes")) ?: "",
                    isSynced = it.getInt(it.getColumnIndexOrThrow("synced")) == 1
                ))
            }
        }
        return list
    }

    /**
     * Replaces the whole row by id, so a partial entity overwrites stored values with whatever it
     * carries.
     */
    fun upsertFollowUp(item: FollowUpEntity) {
        val db = writableDatabase
        val values = ContentValues().apply {
            put("id", item.id)
            put("contact_name", item.contactName)
            put("phone", item.phone)
            put("company", item.company)
            put("title", item.title)
            put("due_time", item.dueTime)
            put("due_timestamp", item.dueTimestamp)
            put("priority", item.priority)
            put("type", item.type)
            put("is_completed", if (item.isCompleted) 1 else 0)
            put("notes", item.notes)
            put("synced", if (item.isSynced) 1 else 0)
        }
        db.insertWithOnConflict(TABLE_FOLLOW_UPS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Changes only is_completed, and synced keeps its previous value. An unknown id updates no
     * rows and raises no error.
     */
    fun markFollowUpCompleted(id: String, completed: Boolean) {
        val db = writableDatabase
        val values = ContentValues().apply {
            put("is_completed", if (completed) 1 else 0)
        }
        db.update(TABLE_FOLLOW_UPS, values, "id = ?", arrayOf(id))
    }

    // Call History
    fun getAllCallHistory(directionFilter: String? = null): List<CallHistoryItem> {
        // MISSED filters on status rather than direction, so missed calls of either direction
        // appear. A null or other value applies no filter.
        val db = readableDatabase
        val list = mutableListOf<CallHistoryItem>()
        var selection: String? = null

        when (directionFilter) {
            "INCOMING" -> selection = "direction = 'INCOMING'"
            "OUTGOING" -> selection = "direction = 'OUTGOING'"
            "MISSED" -> selection = "status = 'MISSED'"
        }

        val cursor: Cursor = db.query(
            TABLE_CALL_HISTORY,
            null,
            selection,
            null, null, null, "timestamp DESC"
        )
        cursor.use {
            while (it.moveToNext()) {
                // Each row calls findLeadByPhone, so reading history costs at least one leads
                // query per row. Rows whose number no longer matches a lead, for example after
                // deleteLead, are skipped but stay in the table.
                val phoneStr = it.getString(it.getColumnIndexOrThrow("phone_number"))
                
                // Isolate call log entry strictly to saved CRM Leads
                val lead = findLeadByPhone(phoneStr) ?: continue

                // Override name and company with CRM Lead details for high-fidelity UI display
                val displayContactName = lead.name.ifBlank {
                    // The stored contact_name is used only when the lead's name is blank.
                    // Otherwise the lead's current name replaces the name saved with the call.
                    it.getString(it.getColumnIndexOrThrow("contact_name"))
                }
                val displayCompany = lead.company.ifBlank {
                    it.getString(it.getColumnIndexOrThrow("company")) ?: ""
                }

                list.add(CallHistoryItem(
                    id = it.getString(it.getColumnIndexOrThrow("id")),
                    callId = it.getString(it.getColumnIndexOrThrow("call_id")),
                    contactName = displayContactName,
                    phoneNumber = phoneStr,
                    company = displayCompany,
                    direction = it.getString(it.getColumnIndexOrThrow("direction")),
                    status = it.getString(it.getColumnIndexOrThrow("status")),
                    durationSeconds = it.getInt(it.getColumnIndexOrThrow("duration_seconds")),
                    timestamp = it.getLong(it.getColumnIndexOrThrow("timestamp")),
                    timeFormatted = it.getString(it.getColumnIndexOrThrow("time_formatted")),
                    notes = it.getString(it.getColumnIndexOrThrow("notes")),
                    isSynced = it.getInt(it.getColumnIndexOrThrow("synced")) == 1
                ))
            }
        }
        return list
    }

    /**
     * Returns without writing when no lead matches, including for numbers saved only as customers.
     */
    fun upsertCallHistory(item: CallHistoryItem) {
        // Only calls to or from saved CRM leads are recorded
        val lead = findLeadByPhone(item.phoneNumber) ?: return
        
        val db = writableDatabase
        
        // Match against ID, CallID, or same number and within 30 seconds to prevent duplicates
        val cursor = db.query(
            TABLE_CALL_HISTORY,
            arrayOf("id", "notes"),
            "id = ? OR call_id = ? OR (phone_number = ? AND abs(timestamp - ?) < 30000)",
            arrayOf(item.id, item.callId, item.phoneNumber, item.timestamp.toString()),
            null, null, null
        )
        
        // A row matches on id, on call_id, or on the same phone text with a timestamp less than
        // 30000 ms away. An existing row at 1000000 and a new item at 1020000 differ by 20000, so
        // they merge. The phone comparison is exact text, so differently formatted numbers never
        // merge this way. With no ORDER BY, only the first row returned is used.
        var matchedId: String? = null
        var matchedNotes: String? = null
        cursor.use {
            if (it.moveToFirst()) {
                matchedId = it.getString(0)
                matchedNotes = it.getString(1)
            }
        }

        // If matched, update using that exact ID. Otherwise use item ID.
        val finalId = matchedId ?: item.id

        // Override name and company with CRM Lead details for high-fidelity UI display
        val displayContactName = lead.name.ifBlank { item.contactName }
        // The lead's company overrides the item's; the item's company is used only when the lead's
        // is blank.
        val displayCompany = lead.company.ifBlank { item.company }

        val values = ContentValues().apply {
            // Reusing the matched id makes CONFLICT_REPLACE overwrite that row instead of adding a
            // second one for the same call.
            put("id", finalId)
            put("call_id", item.callId)
            put("contact_name", displayContactName)
            put("phone_number", item.phoneNumber)
            put("company", displayCompany)
            put("direction", item.direction)
            put("status", item.status)
            put("duration_seconds", item.durationSeconds)
            put("timestamp", item.timestamp)
            put("time_formatted", item.timeFormatted)
            // Notes are put only when non-blank, so a blank note on the item is never written as
            // an empty string; the matched row's note is carried over instead.
            if (!item.notes.isNullOrBlank()) {
                put("notes", item.notes)
            } else matchedNotes?.let { put("notes", it) }
            // synced comes from the item. Rewriting a row with isSynced false marks it pending
            // again, even after markEventsSynced set it.
            put("synced", if (item.isSynced) 1 else 0)
        }
        // Replaces any existing row with the same id with the latest details.
        db.insertWithOnConflict(TABLE_CALL_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    // Alias for upsertCallHistory
    fun addCallHistory(item: CallHistoryItem) {
        upsertCallHistory(item)
    }

    /**
     * Keeps the last ten digits, so "+1 (555) 010-2345" gives "5550102345". Shorter inputs keep
     * all their digits, and an input with no digits skips the phone fallback. Returns true only
     * when a row's notes were updated.
     */
    fun updateRecentCallNote(phoneNumber: String, note: String, callId: String? = null): Boolean {
        val db = writableDatabase
        val cleanPhone = phoneNumber.replace("[^0-9]".toRegex(), "").takeLast(10)
        
        var resolvedId: String? = null

        // 1. Try by call_id or id for exact match
        if (!callId.isNullOrBlank()) {
            // callId is compared with both call_id and id, so either key finds the row. When
            // several rows match, the first returned is used.
            val cursor = db.query(
                TABLE_CALL_HISTORY,
                arrayOf("id"),
                "call_id = ? OR id = ?",
                arrayOf(callId, callId),
                null, null, null
            )
            cursor.use {
                if (it.moveToFirst()) {
                    resolvedId = it.getString(0)
                }
            }
        }

        // 2. If not found by call_id, fall back to latest by phone_number
        if (resolvedId == null && cleanPhone.isNotBlank()) {
            // The fallback takes the newest row whose phone_number contains these digits as one
            // unbroken run, limited to one row. A number stored with separators between those
            // digits is not found.
            val cursor = db.query(
                TABLE_CALL_HISTORY,
                arrayOf("id"),
                "phone_number LIKE ?",
                arrayOf("%$cleanPhone%"),
                null, null, "timestamp DESC", "1"
            )
            cursor.use {
                if (it.moveToFirst()) {
                    resolvedId = it.getString(0)
                }
            }
        }

        if (resolvedId != null) {
            val values = ContentValues().apply {
                put("notes", note)
            }
            // The new note replaces any earlier note on that row.
            val updatedRows = db.update(TABLE_CALL_HISTORY, values, "id = ?", arrayOf(resolvedId))
            return updatedRows > 0
        }
        return false
    }

    /**
     * Scrubs any historical call logs or pending sync events that do not have a matching
     * Lead profile saved in the CRM DB. Returns the number of deleted call history rows.
     */
    fun purgeNonLeadCallHistory(): Int {
        // With no leads at all the method returns 0 and deletes nothing, so an empty leads table
        // never wipes history. The result counts only history deletions; queue rows removed below
        // are not added.
        val db = writableDatabase
        var deletedCount = 0
        
        // Only run cleanup if we actually have leads saved in DB
        val leadCount = db.compileStatement("SELECT COUNT(*) FROM $TABLE_LEADS").use { it.simpleQueryForLong() }
        // simpleQueryForLong reads the single COUNT value, and use closes the compiled statement.
        if (leadCount == 0L) return 0

        // 1. Clean up call history
        val historyCursor = db.query(TABLE_CALL_HISTORY, arrayOf("id", "phone_number"), null, null, null, null, null)
        val historyIdsToDelete = mutableListOf<String>()
        historyCursor.use {
            while (it.moveToNext()) {
                val id = it.getString(0)
                val phone = it.getString(1)
                // findLeadByPhone runs once per history row, so cost grows with history size. Ids
                // are collected while reading and deleted only after the cursor closes.
                if (findLeadByPhone(phone) == null) {
                    historyIdsToDelete.add(id)
                }
            }
        }
        
        for (id in historyIdsToDelete) {
            deletedCount += db.delete(TABLE_CALL_HISTORY, "id = ?", arrayOf(id))
        }

        // 2. Clean up call event queue
        val queueCursor = db.query(TABLE_CALL_EVENTS, arrayOf("id", "phone_number"), null, null, null, null, null)
        // Queue rows are removed by their integer id, which is unique per row, rather than by
        // call_id.
        val queueIdsToDelete = mutableListOf<Long>()
        queueCursor.use {
            while (it.moveToNext()) {
                val id = it.getLong(0)
                val phone = it.getString(1)
                if (findLeadByPhone(phone) == null) {
                    queueIdsToDelete.add(id)
                }
            }
        }

        for (id in queueIdsToDelete) {
            db.delete(TABLE_CALL_EVENTS, "id = ?", arrayOf(id.toString()))
        }

        return deletedCount
    }

    // Unified Global Search
    data class UnifiedSearchResults(
        val leads: List<LeadEntity>,
        val customers: List<CustomerEntity>,
        val followUps: List<FollowUpEntity>,
        val calls: List<CallHistoryItem>
    )

    /**
     * Leads and customers are filtered in SQL with LIKE. Follow-ups and calls are loaded in full
     * and filtered in memory with case-insensitive contains. A blank query matches everything in
     * all four lists, since the SQL filter is dropped and contains("") is true. Calls include only
     * lead-matched rows, and their contactName is the lead's current name.
     */
    fun searchAllEntities(query: String): UnifiedSearchResults {
        val leads = getAllLeads(query, null)
        val customers = getAllCustomers(query, null)
        
        val followUps = getAllFollowUps().filter { 
            it.contactName.contains(query, true) || it.phone.contains(query, true) || it.title.contains(query, true) 
        }
        val calls = getAllCallHistory().filter {
            it.contactName.contains(query, true) || it.phoneNumber.contains(query, true)
        }

        return UnifiedSearchResults(leads, customers, followUps, calls)
    }

    // --- Settings / Data Clear Operations ---

    fun clearAllLeads(): Int {
        // Deletes only crm_leads. The contact rows written by upsertLead stay, and history rows
        // stay but drop out of getAllCallHistory.
        val db = writableDatabase
        return db.delete(TABLE_LEADS, null, null)
    }

    /**
     * Deletes by id prefix in each of five tables and returns the sum of the deletes. Rows with
     * other ids and the event queue are left alone.
     */
    fun clearAllMockData(): Int {
        val db = writableDatabase
        var count = 0
        // Delete entries whose ids carry the mock data prefixes
        count += db.delete(TABLE_LEADS, "id LIKE 'LEAD-%'", null)
        count += db.delete(TABLE_CUSTOMERS, "id LIKE 'CUST-%'", null)
        count += db.delete(TABLE_FOLLOW_UPS, "id LIKE 'FU-%'", null)
        count += db.delete(TABLE_CALL_HISTORY, "id LIKE 'CH-%'", null)
        count += db.delete(TABLE_CONTACTS, "contact_id LIKE 'LEAD-%' OR contact_id LIKE 'CUST-%'", null)
        return count
    }

    /**
     * Empties all six tables, queue included, and returns the total number of rows deleted.
     */
    fun clearAllUserData(): Int {
        val db = writableDatabase
        var count = 0
        // Wipe all manual CRM & logged entries
        count += db.delete(TABLE_LEADS, null, null)
        count += db.delete(TABLE_CUSTOMERS, null, null)
        count += db.delete(TABLE_FOLLOW_UPS, null, null)
        count += db.delete(TABLE_CALL_HISTORY, null, null)
        count += db.delete(TABLE_CALL_EVENTS, null, null)
        count += db.delete(TABLE_CONTACTS, null, null)
        return count
    }

    /**
     * Deletes only crm_customers; the matching crm_contacts rows written by upsertCustomer remain.
     */
    fun clearAllCustomers(): Int {
        val db = writableDatabase
        return db.delete(TABLE_CUSTOMERS, null, null)
    }

    /**
     * Deletes every follow-up and returns how many rows were removed.
     */
    fun clearAllFollowUps(): Int {
        val db = writableDatabase
        return db.delete(TABLE_FOLLOW_UPS, null, null)
    }

    /**
     * Clears history only. Queued events stay and are still returned by getUnsyncedEvents.
     */
    fun clearAllCallHistory(): Int {
        val db = writableDatabase
        return db.delete(TABLE_CALL_HISTORY, null, null)
    }

    /**
     * Returns the count of CRM call logs with a timestamp at or after midnight
     * of the current calendar day.
     */
    fun getTodayCallCount(): Int {
        // Midnight is computed in the default time zone. Counting through getAllCallHistory means
        // only lead-matched calls count, and each history row costs a lead lookup.
        val calendar = java.util.Calendar.getInstance()
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0)
        calendar.set(java.util.Calendar.MINUTE, 0)
        calendar.set(java.util.Calendar.SECOND, 0)
        calendar.set(java.util.Calendar.MILLISECOND, 0)
        val startOfDay = calendar.timeInMillis

        val calls = getAllCallHistory().filter { it.timestamp >= startOfDay }
        return calls.size
    }

    // Utility mapping
    private fun normalizePhoneNumber(phone: String): String {
        // Keeps digits and every '+', not only a leading one, so "+1 (555) 010-2345" becomes
        // "+15550102345".
        return phone.replace(Regex("[^0-9+]"), "")
    }
}
