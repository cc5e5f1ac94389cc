/*
 * Binds each completed order to a row showing its number, creation date, amount and delivery fees,
 * using the constructor's context for the labels and the currency text. addItems swaps the whole
 * list and redraws every row.
 */
package com.alvilor.handydelivery.ui.screens.balance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.data.model.balance.BalanceOrderModel

/**
 * The completed orders under the balance: number, date, amount and delivery fees.
 */
class BalanceOrdersAdapter(var context: Context) : RecyclerView.Adapter<BalanceOrdersAdapter.MyViewHolder>() {

    var ordersList = ArrayList<BalanceOrderModel.Order>()

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var orderNumber = itemView.findViewById<TextView>(R.id.tv_order_number)
        var date = itemView.findViewById<TextView>(R.id.tv_order_date)
        var amount = itemView.findViewById<TextView>(R.id.tv_order_amount)
        var deliveryFees = itemView.findViewById<TextView>(R.id.tv_order_delivery_fees)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.balance_order_row, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val order = ordersList[position]
        val sar = context.getString(R.string.sar)
        // An order_number of 1024 displays as #1024.
        holder.orderNumber.text = "#" + order.order_number
        holder.date.text = order.created_at
        // Each money line is a label, a colon, the value and the sar text: for an amount of 40,
        // the balance_amount label, then ": 40 ", then the currency.
        holder.amount.text = context.getString(R.string.balance_amount) + ": " + order.amount + " " + sar
        holder.deliveryFees.text = context.getString(R.string.balance_delivery_fees) + ": " + order.delivery_fees + " " + sar
    }

    override fun getItemCount(): Int {
        return ordersList.size
    }

    /**
     * Replaces the rows rather than appending; an empty list leaves no rows.
     */
    fun addItems(itemsList: List<BalanceOrderModel.Order>) {
        ordersList.clear()
        ordersList.addAll(itemsList)
        notifyDataSetChanged()
    }
}
