/*
 * Carries one search hit; its type text also sets the badge colour.
 */
package com.lanravo.companion.ui.adapter

data class SearchResultRow(
    val type: String,
    val id: String,
    val title: String,
    val subtitle: String,
    val phone: String
)
