/*
 * Lists customers with an initials avatar, company and city, phone, a status label coloured by
 * status, and either lifetime value or deal count. Tapping the row sends the customer to
 * onItemClick, and tapping the call button sends it to onCallClick. updateList swaps the backing
 * list and forces every row to rebind, and each bind rewrites all views and listeners for the new
 * customer.
 */
package com.lanravo.companion.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanravo.companion.data.model.CustomerEntity
import com.lanravo.companion.databinding.ItemCustomerBinding

class CustomerAdapter(
    private var customers: List<CustomerEntity>,
    private val onItemClick: (CustomerEntity) -> Unit,
    private val onCallClick: (CustomerEntity) -> Unit
) : RecyclerView.Adapter<CustomerAdapter.CustomerViewHolder>() {

    fun updateList(newList: List<CustomerEntity>) {
        customers = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerViewHolder {
        val binding = ItemCustomerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CustomerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CustomerViewHolder, position: Int) {
        val item = customers[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = customers.size

    inner class CustomerViewHolder(private val binding: ItemCustomerBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(cust: CustomerEntity) {
            // Setup Avatar Initials
            val names = cust.name.split(" ").filter { it.isNotEmpty() }
            // Runs of spaces produce empty pieces that are filtered out first. For "alpha  beta
            // gamma", the pieces are alpha, beta and gamma, their first letters are A, B and G,
            // and take(2) keeps "AB".
            val initials = names.map { it.first().uppercase() }.take(2).joinToString("")
            // A name that is empty or only spaces yields no initials, so the placeholder "C" is
            // shown instead.
            binding.tvCustAvatar.text = initials.ifEmpty { "C" }

            binding.tvCustName.text = cust.name
            binding.tvCustCompany.text = "${cust.company} • ${cust.city}"
            binding.tvCustPhone.text = cust.phone
            binding.tvCustStatus.text = cust.status

            // LTV Display
            val ltvStr = if (cust.lifetimeValue > 0) "LTV: ₹${String.format("%,.0f", cust.lifetimeValue)}" else "Deals: ${cust.dealsCount}"
            // A positive lifetime value is shown with grouping separators from the default locale
            // and no decimals, so 1234567.8 becomes "1,234,568". A value of zero or below shows
            // the deal count instead.
            binding.tvCustLtv.text = ltvStr

            // Status badge coloring
            val statusColor = when (cust.status.lowercase()) {
                "active" -> Color.parseColor("#059669")
                "onboarding" -> Color.parseColor("#EA580C")
                "vip" -> Color.parseColor("#7C3AED")
                "repeat buyer" -> Color.parseColor("#1D68BD")
                else -> Color.parseColor("#475569")
            }
            // The status is lowercased before matching, so "VIP" and "vip" get the same colour,
            // and any unlisted status gets the fallback colour.
            binding.tvCustStatus.setTextColor(statusColor)

            // Row taps and call-button taps are kept apart, each going to its own callback with
            // the same customer.
            binding.root.setOnClickListener {
                onItemClick(cust)
            }

            binding.btnCallCustomer.setOnClickListener {
                onCallClick(cust)
            }
        }
    }
}
