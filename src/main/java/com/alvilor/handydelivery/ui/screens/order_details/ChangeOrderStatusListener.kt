package com.alvilor.handydelivery.ui.screens.order_details

import android.content.DialogInterface

import androidx.lifecycle.ViewModelProvider

import com.alvilor.handydelivery.R

/**
 * "Yes" of the start/finish dialog: an accepted order is picked up, a picked-up one delivered. The
 * answer lands in the order details LiveData that the activity already observes, which redraws
 * the screen (or closes it once delivered).
 */
class ChangeOrderStatusListener(
    private val activity: OrderDetailActivity,
    private val key: String,
    private val id: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (activity.connection.isInternetAvailable(activity)) {
            val viewModel = ViewModelProvider(activity).get(OrderDetailsViewModel::class.java)
            when (key) {
                "accepted" -> viewModel.pickupOrder(id, activity)
                "picked_up" -> viewModel.deliverOrder(id, activity)
            }
        } else {
            activity.uiOperations.renderToast(activity, R.string.No_Internet_Connection)
        }
    }
}
