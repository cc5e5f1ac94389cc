/*
 * Shows a list of OrderData trips in a RecyclerView, one trip_row per order, with the order number
 * prefixed by "#", currency, amount, creation time and a localized status label whose color
 * depends on that label. Rows live in tripsList, which addItems appends to and clear empties, and
 * both refresh the whole list afterwards. Row taps go to one listener kept in the companion
 * object, so every adapter instance shares it, and it must be set before taps have any effect.
 */
package com.alvilor.handydelivery.ui.screens.my_trips

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.data.model.my_trips.OrderData

/**
 * activity is the context used for the status label lookup and the color lookups in
 * onBindViewHolder.
 */
class MyTripsAdapter(var activity:Activity) :RecyclerView.Adapter<MyTripsAdapter.MyViewHolder>() {

    /**
     * getItemCount and every bind read this list directly, so changing it anywhere but addItems or
     * clear also needs a notify call.
     */
    var tripsList= ArrayList<OrderData>()

    inner class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
       var orderNumber= itemView.findViewById<TextView>(R.id.oder_number)
        var currency= itemView.findViewById<TextView>(R.id.textView43)
        var amount= itemView.findViewById<TextView>(R.id.textView42)
        var date= itemView.findViewById<TextView>(R.id.textView44)
        var status= itemView.findViewById<TextView>(R.id.order_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trip_row,parent,false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Each field goes through toString, so a null orderNumber shows as "#null" and other null
        // fields show the text "null".
        holder.orderNumber.text = "#"+tripsList[position].orderNumber.toString()
        holder.currency.text = tripsList[position].currency.toString()
        holder.amount.text= tripsList[position].amount.toString()
        holder.date.text= tripsList[position].createdAt.toString()

        // A missing status becomes the string "null" through status?.key.toString() before
        // Utils.getTripStatus looks it up.
        holder.status.text= Utils.getTripStatus(activity,tripsList[position].status?.key.toString())

        // Compares the label returned by Utils.getTripStatus, not the raw status, so a label that
        // differs from these exact strings gets the row's own status color.
        when (holder.status.text)
        {
            "Canceled"-> holder.status.setTextColor(ContextCompat.getColor(activity, R.color.orangeColor))
            "Delivered"->holder.status.setTextColor(ContextCompat.getColor(activity, R.color.custom_grey))
            "Completed"->holder.status.setTextColor(ContextCompat.getColor(activity, R.color.custom_grey))
            else->holder.status.setTextColor(ContextCompat.getColor(activity, R.color.order_status))
        }

        // The callback gets the position passed to this bind and the order at that index; nothing
        // happens while listener is null.
        holder.itemView.setOnClickListener {
            listener?.invoke(position, tripsList[position])

        }
    }

    override fun getItemCount(): Int {
        return tripsList.size
    }

    /**
     * This appends and does not replace, so loading two pages of 10 gives 20 rows; call clear
     * first to reload from scratch.
     */
    fun addItems(itemsList: List<OrderData>) {
        tripsList.addAll(itemsList)
        notifyDataSetChanged()
    }

    fun clear() {
        tripsList.clear()
        notifyDataSetChanged()
    }

    companion object{

        /**
         * Held in the companion object, so it is one callback shared by all adapters and it
         * outlives any single adapter.
         */
        var listener:((Int,OrderData)->Unit)?=null

    }



}
