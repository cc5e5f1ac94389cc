package com.alvilor.handydelivery.ui.screens.order_details

import android.content.DialogInterface

/**
 * "No" of the start/finish dialog: closes it and leaves the order as it is.
 */
object ChangeOrderStatusCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
