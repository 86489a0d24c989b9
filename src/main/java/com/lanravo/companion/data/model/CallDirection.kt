package com.lanravo.companion.data.model

/**
 * Stored by name in the call-event queue and read back with valueOf.
 */
enum class CallDirection {
    INCOMING, OUTGOING
}
