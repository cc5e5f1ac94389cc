/*
 * Binds each DrawerItem's icon resource and title into a row, and reports taps by position through
 * the shared companion listener; the item list is set at construction.
 */
package com.alvilor.handydelivery.ui.screens.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.data.model.side_menu.DrawerItem

/**
 * The side menu rows; a tap reports the row's position.
 */
class DrawerBodyAdapter(var items: List<DrawerItem>, var context: Context) :
    RecyclerView.Adapter<DrawerBodyAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon = itemView.findViewById<ImageView>(R.id.iv_drawer_icon)
        var title = itemView.findViewById<TextView>(R.id.tv_drawer_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Inflates with the constructor's context, not the parent's.
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.drawer_body_row, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.icon.setImageResource(items[position].icon)
        holder.title.text = items[position].title
        // The position is captured at bind time and matches the tapped item as long as items is
        // not reassigned without a rebind; with no listener set, taps are ignored.
        holder.itemView.setOnClickListener { listener?.invoke(position) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {
        /**
         * Shared by every instance; Home assigns it after building the menu.
         */
        var listener: ((Int) -> Unit)? = null
    }
}
