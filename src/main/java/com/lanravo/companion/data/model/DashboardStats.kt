/*
 * Four dashboard counts in a Serializable value object, each zero unless given.
 */
package com.lanravo.companion.data.model

import java.io.Serializable

data class DashboardStats(
    val totalLeads: Int = 0,
    val totalCustomers: Int = 0,
    val callsToday: Int = 0,
    val followUpsToday: Int = 0
) : Serializable
