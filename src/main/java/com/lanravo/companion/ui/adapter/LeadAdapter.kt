/*
 * Lists LeadEntity records in a RecyclerView, with each row showing an initials avatar, contact
 * details, a formatted deal value, and status and priority labels coloured by their text. The list
 * and two callbacks come in at construction, updateList replaces the list wholesale, and bind
 * wires taps to the lead in that row.
 */
package com.lanravo.companion.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanravo.companion.data.model.LeadEntity
import com.lanravo.companion.databinding.ItemLeadBinding

class LeadAdapter(
    private var leads: List<LeadEntity>,
    private val onItemClick: (LeadEntity) -> Unit,
    private val onCallClick: (LeadEntity) -> Unit
) : RecyclerView.Adapter<LeadAdapter.LeadViewHolder>() {

    /**
     * Triggers a full rebind of the visible rows; no per-item change is reported.
     */
    fun updateList(newList: List<LeadEntity>) {
        leads = newList
        notifyDataSetChanged()
    }

    inner class LeadViewHolder(private val binding: ItemLeadBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(lead: LeadEntity) {
            // Setup avatar initials
            val nameParts = lead.name.split(" ").filter { it.isNotEmpty() }
            // Keeps at most the first two word initials, so "ravi k menon" becomes "RK".
            val initials = nameParts.map { it.first().toString().uppercase() }.take(2).joinToString("")
            binding.tvAvatarInitials.text = if (initials.isEmpty()) "L" else initials

            binding.tvLeadName.text = lead.name
            binding.tvLeadCompany.text = "${lead.company} • ${lead.source}"
            binding.tvLeadPhone.text = lead.phone
            binding.tvLeadStatus.text = lead.status
            binding.tvLeadPriority.text = lead.priority

            // Zero and negative values show as ₹0. Other values are rounded to whole units with
            // grouping separators from the default locale, so 125000.4 becomes ₹125,000 in an
            // English locale.
            val formattedValue = if (lead.dealValue > 0.0) "₹${String.format("%,.0f", lead.dealValue)}" else "₹0"
            // The status and priority colours below are matched case-insensitively, and each falls
            // back to grey, so every bind sets both colours and a recycled row keeps none from an
            // earlier lead.
            binding.tvDealValue.text = formattedValue

            // Customize status style color
            when (lead.status.lowercase()) {
                "new" -> binding.tvLeadStatus.setTextColor(Color.parseColor("#1D68BD"))
                "contacted" -> binding.tvLeadStatus.setTextColor(Color.parseColor("#0284C7"))
                "qualified" -> binding.tvLeadStatus.setTextColor(Color.parseColor("#D97706"))
                "proposal" -> binding.tvLeadStatus.setTextColor(Color.parseColor("#7C3AED"))
                "won" -> binding.tvLeadStatus.setTextColor(Color.parseColor("#059669"))
                "lost" -> binding.tvLeadStatus.setTextColor(Color.parseColor("#DC2626"))
                else -> binding.tvLeadStatus.setTextColor(Color.parseColor("#475569"))
            }

            // Customize priority style color
            when (lead.priority.lowercase()) {
                "urgent" -> binding.tvLeadPriority.setTextColor(Color.parseColor("#DC2626"))
                "high" -> binding.tvLeadPriority.setTextColor(Color.parseColor("#EA580C"))
                "medium" -> binding.tvLeadPriority.setTextColor(Color.parseColor("#D97706"))
                else -> binding.tvLeadPriority.setTextColor(Color.parseColor("#475569"))
            }

            // Click Listeners
            binding.root.setOnClickListener {
                // Captures this bind's lead, so a tap on a recycled row reports the lead now
                // shown.
                onItemClick(lead)
            }

            binding.btnCallLead.setOnClickListener {
                onCallClick(lead)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeadViewHolder {
        val binding = ItemLeadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LeadViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LeadViewHolder, position: Int) {
        holder.bind(leads[position])
    }

    override fun getItemCount(): Int = leads.size
}
