/*
 * Shows a mixed list of search hits in a RecyclerView, one row per SearchResultRow. The caller
 * supplies the list and two callbacks at construction, and updateList swaps the whole list later.
 * Each bind fills the row's views and wires row taps and the call button back to those callbacks
 * with that row's item.
 */
package com.lanravo.companion.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanravo.companion.databinding.ItemSearchResultBinding

class GlobalSearchResultAdapter(
    private var results: List<SearchResultRow>,
    private val onItemClick: (SearchResultRow) -> Unit,
    private val onCallClick: (SearchResultRow) -> Unit
) : RecyclerView.Adapter<GlobalSearchResultAdapter.ViewHolder>() {

    /**
     * Redraws every visible row instead of computing a diff.
     */
    fun updateList(newList: List<SearchResultRow>) {
        results = newList
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: ItemSearchResultBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SearchResultRow) {
            // Setup avatar initials
            val nameParts = item.title.split(" ").filter { it.isNotEmpty() }
            // Blank parts from repeated spaces are dropped first, because first() throws on an
            // empty string; for example "ana  de silva" gives "AD".
            val initials = nameParts.map { it.first().toString().uppercase() }.take(2).joinToString("")
            // A title with no non-space characters falls back to a fixed letter.
            binding.tvSearchAvatar.text = if (initials.isEmpty()) "S" else initials

            binding.tvSearchItemName.text = item.title
            binding.tvSearchCategoryBadge.text = item.type
            binding.tvSearchItemSubtitle.text = item.subtitle

            // Customize category label color
            when (item.type) {
                "LEAD" -> binding.tvSearchCategoryBadge.setTextColor(Color.parseColor("#1D68BD"))
                "CUSTOMER" -> binding.tvSearchCategoryBadge.setTextColor(Color.parseColor("#059669"))
                "FOLLOW_UP" -> binding.tvSearchCategoryBadge.setTextColor(Color.parseColor("#EA580C"))
            }

            // Listeners are set again on each bind so that a recycled row reports the item it now
            // shows.
            binding.root.setOnClickListener { onItemClick(item) }
            binding.btnSearchCall.setOnClickListener { onCallClick(item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSearchResultBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(results[position])
    }

    override fun getItemCount(): Int = results.size
}
