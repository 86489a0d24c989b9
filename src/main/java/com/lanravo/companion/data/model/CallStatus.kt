/*
 * Fixed set of seven states a call can be in.
 */
package com.lanravo.companion.data.model

enum class CallStatus {
    RINGING, ANSWERED, MISSED, REJECTED, FAILED, CANCELLED, COMPLETED
}
