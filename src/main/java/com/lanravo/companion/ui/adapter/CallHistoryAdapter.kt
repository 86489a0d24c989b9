/*
 * Shows call records in a RecyclerView, one row per item, with contact name, number, direction,
 * duration, sync state, an optional note and an icon chosen from status and direction. A redial
 * button on each row passes that row's item to onRedialClick. updateList replaces the whole
 * backing list and triggers a full rebind. For each row, onBindViewHolder looks up the item by
 * position and hands it to the holder's bind, which rewrites every view.
 */
package com.lanravo.companion.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanravo.companion.R
import com.lanravo.companion.data.model.CallHistoryItem
import com.lanravo.companion.databinding.ItemCallHistoryBinding

class CallHistoryAdapter(
    private var calls: List<CallHistoryItem>,
    private val onRedialClick: (CallHistoryItem) -> Unit
) : RecyclerView.Adapter<CallHistoryAdapter.CallHistoryViewHolder>() {

    /**
     * Swaps the list reference and tells RecyclerView that every row may have changed, so all
     * visible rows are bound again from the new list.
     */
    fun updateList(newList: List<CallHistoryItem>) {
        calls = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallHistoryViewHolder {
        val binding = ItemCallHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CallHistoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CallHistoryViewHolder, position: Int) {
        // RecyclerView passes positions from 0 up to getItemCount() minus one, and both read the
        // same calls list.
        val item = calls[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = calls.size

    /**
     * Declared inner so that bind can reach the adapter's onRedialClick callback.
     */
    inner class CallHistoryViewHolder(private val binding: ItemCallHistoryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CallHistoryItem) {
            val ctx = binding.root.context

            binding.tvCallContactName.text = item.contactName

            // Integer division splits the total. For 125 seconds, minutes is 2 and seconds is 5,
            // giving "2m 5s". For 45 seconds, minutes is 0, so only "45s" is shown.
            val minutes = item.durationSeconds / 60
            val seconds = item.durationSeconds % 60
            val durationLabel = if (minutes > 0) "${minutes}m ${seconds}s" else "${seconds}s"
            
            // The comparison ignores case, and any other value, including an empty string, is
            // labelled Outgoing.
            val directionLabel = if (item.direction.equals("INCOMING", ignoreCase = true)) "Incoming" else "Outgoing"
            binding.tvCallDetailsSubtitle.text = "${item.phoneNumber} • $directionLabel ($durationLabel)"
            
            val syncLabel = if (item.isSynced) "✓ Synced" else "⏳ Pending Sync"
            binding.tvCallTimestamp.text = "${item.timeFormatted} • $syncLabel"
            // The text colour follows the same isSynced flag as the label, so text and colour
            // always agree.
            binding.tvCallTimestamp.setTextColor(if (item.isSynced) Color.parseColor("#10B981") else Color.parseColor("#F59E0B"))

            // Null, empty or whitespace-only notes hide the view. The else branch is needed
            // because a recycled holder may still show the previous item's note.
            if (!item.notes.isNullOrBlank()) {
                binding.tvCallNotes.visibility = View.VISIBLE
                binding.tvCallNotes.text = "Note: ${item.notes}"
            } else {
                binding.tvCallNotes.visibility = View.GONE
            }

            // Setup Visual Indicators based on Direction or Status
            if (item.status.equals("MISSED", ignoreCase = true)) {
                binding.ivCallDirection.setImageResource(R.drawable.ic_call_missed)
                // Every branch sets the icon, the background, its tint and the icon filter, so
                // nothing from a recycled row's earlier item carries over.
                binding.layoutCallDirection.background = ContextCompat.getDrawable(ctx, R.drawable.bg_avatar_circle)
                binding.layoutCallDirection.background.setTint(Color.parseColor("#FEE2E2"))
                binding.ivCallDirection.setColorFilter(Color.parseColor("#EF4444"))
            } else if (item.direction.equals("INCOMING", ignoreCase = true)) {
                binding.ivCallDirection.setImageResource(R.drawable.ic_arrow_incoming)
                binding.layoutCallDirection.background = ContextCompat.getDrawable(ctx, R.drawable.bg_avatar_circle)
                binding.layoutCallDirection.background.setTint(Color.parseColor("#E8F8F0"))
                binding.ivCallDirection.setColorFilter(Color.parseColor("#10B981"))
            } else {
                binding.ivCallDirection.setImageResource(R.drawable.ic_arrow_outgoing)
                binding.layoutCallDirection.background = ContextCompat.getDrawable(ctx, R.drawable.bg_avatar_circle)
                binding.layoutCallDirection.background.setTint(Color.parseColor("#EFF6FF"))
                binding.ivCallDirection.setColorFilter(Color.parseColor("#1D68BD"))
            }

            // The listener is replaced on every bind and captures this item, so a recycled row
            // always redials the call it currently shows.
            binding.btnRedialSim.setOnClickListener {
                onRedialClick(item)
            }
        }
    }
}
