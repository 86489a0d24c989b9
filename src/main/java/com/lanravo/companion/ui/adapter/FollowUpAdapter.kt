/*
 * Shows follow-up tasks with title, contact and company, phone, due time, type and priority, plus
 * a completion checkbox and a call button. Checking or unchecking the box reports the item and its
 * new state through onCompleteToggle, but the adapter never changes the item itself. The
 * strikethrough and title colour therefore change only when a new list arrives through updateList
 * and the rows are bound again.
 */
package com.lanravo.companion.ui.adapter

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanravo.companion.data.model.FollowUpEntity
import com.lanravo.companion.databinding.ItemFollowUpBinding

class FollowUpAdapter(
    private var followUps: List<FollowUpEntity>,
    private val onCompleteToggle: (FollowUpEntity, Boolean) -> Unit,
    private val onCallClick: (FollowUpEntity) -> Unit
) : RecyclerView.Adapter<FollowUpAdapter.FollowUpViewHolder>() {

    /**
     * Replaces the backing list and rebinds all rows, which is how completion changes reported
     * through onCompleteToggle become visible.
     */
    fun updateList(newList: List<FollowUpEntity>) {
        followUps = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowUpViewHolder {
        val binding = ItemFollowUpBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FollowUpViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FollowUpViewHolder, position: Int) {
        val item = followUps[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = followUps.size

    inner class FollowUpViewHolder(private val binding: ItemFollowUpBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: FollowUpEntity) {
            binding.tvFollowUpTitle.text = item.title
            binding.tvFollowUpContact.text = "${item.contactName} • ${item.company}"
            binding.tvFollowUpPhone.text = item.phone
            binding.tvFollowUpTime.text = item.dueTime
            binding.tvFollowUpType.text = item.type
            binding.tvFollowUpPriority.text = item.priority

            // Detach the listener so restoring the checked state doesn't fire the toggle callback
            binding.cbFollowUpComplete.setOnCheckedChangeListener(null)
            binding.cbFollowUpComplete.isChecked = item.isCompleted

            // Toggle strikethrough style if completed
            if (item.isCompleted) {
                // The OR adds only the strikethrough bit and keeps the other paint flags already
                // set on the title.
                binding.tvFollowUpTitle.paintFlags = binding.tvFollowUpTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.tvFollowUpTitle.setTextColor(Color.parseColor("#94A3B8"))
            } else {
                // The AND with the inverted flag clears only the strikethrough bit. This branch is
                // needed because a recycled holder may still carry the strikethrough from a
                // completed item.
                binding.tvFollowUpTitle.paintFlags = binding.tvFollowUpTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                binding.tvFollowUpTitle.setTextColor(Color.parseColor("#0F172A"))
            }

            // Color priority coding
            val priColor = when (item.priority.lowercase()) {
                "urgent" -> Color.parseColor("#DC2626")
                "high" -> Color.parseColor("#EA580C")
                else -> Color.parseColor("#1D68BD")
            }
            // Priority is matched after lowercasing, and any value other than urgent or high,
            // including an empty string, gets the default colour.
            binding.tvFollowUpPriority.setTextColor(priColor)

            // This listener is attached only after isChecked has been restored above, so it fires
            // for later changes to the box, passing this bind's item and the new state.
            binding.cbFollowUpComplete.setOnCheckedChangeListener { _, isChecked ->
                onCompleteToggle(item, isChecked)
            }

            // Reattached on every bind so a recycled row calls the follow-up it currently shows.
            binding.btnCallFollowUp.setOnClickListener {
                onCallClick(item)
            }
        }
    }
}
