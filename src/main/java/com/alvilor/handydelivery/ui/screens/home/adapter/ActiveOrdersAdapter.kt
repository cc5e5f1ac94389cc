/*
 * Binds each active order to a row with its number and package number, and forwards row taps, with
 * the tapped view and order, to the shared companion listener. addItems swaps the whole list and
 * redraws every row.
 */
package com.alvilor.handydelivery.ui.screens.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.data.model.ActiveOrderModel

/**
 * The driver's active orders on Home; addItems replaces the rows with the latest list.
 */
class ActiveOrdersAdapter(var context: Context) : RecyclerView.Adapter<ActiveOrdersAdapter.MyViewHolder>() {

    var ordersList = ArrayList<ActiveOrderModel>()

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var orderNumber = itemView.findViewById<TextView>(R.id.tv_order_number)
        var packageNumber = itemView.findViewById<TextView>(R.id.tv_package_number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.order_row, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val order = ordersList[position]
        holder.orderNumber.text = "#" + order.order_number
        // A package_number of 3 gives the package_number label, a space and "3" in quotes; a
        // missing weight puts null between the quotes.
        holder.packageNumber.text = context.getString(R.string.package_number) + " \"" + order.weight?.package_number + "\""
        // The listener is looked up at tap time, so one set after binding still applies; while it
        // is null, taps do nothing.
        holder.itemView.setOnClickListener { view -> listener?.invoke(view, order) }
    }

    override fun getItemCount(): Int {
        return ordersList.size
    }

    fun addItems(itemsList: List<ActiveOrderModel>) {
        ordersList.clear()
        ordersList.addAll(itemsList)
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Shared by every instance; Home assigns it when it shows the list.
         */
        var listener: ((View, ActiveOrderModel) -> Unit)? = null
    }
}
