/*
 * Drives the order detail screen through its status steps and display rules. An accepted order
 * shows the vendor as client with a start button; confirming switches to the customer with a
 * finish button, and confirming again closes the screen. Map and call icons start ACTION_VIEW and
 * ACTION_DIAL intents whose targets change with the stage. Other tests check which money rows and
 * dimension fields appear for each payment gateway, that an unaccepted order offers no navigation,
 * and that a change sent from an outdated copy of the screen is refused with the server's message.
 */
package com.alvilor.handydelivery

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alvilor.handydelivery.ui.screens.order_details.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class OrderDetailTest : AppTest() {

    @Test
    fun activeOrderIsPickedUpAndDelivered() {
        val home = loginToHome()
        db("2/Active-Orders/7/103")
            .setValue(mapOf("status" to "accepted", "order_number" to "ORD-103"))
        var row: View? = null
        // The row only appears once the record written above reaches Home's active-orders list, so
        // its view holder is polled for.
        until { row = home.findViewById<RecyclerView>(R.id.rv_active_orders).findViewHolderForAdapterPosition(0)?.itemView; row != null }
        row!!.performClick()
        val details = launch(OrderDetailActivity::class.java, started(home, OrderDetailActivity::class.java))
        // The client name changing from empty means the details answer has arrived; in the
        // accepted stage the client is the vendor.
        until { details.text(R.id.client_name) == "Green Basket" }
        assertEquals(app.getString(R.string.vendor_details), details.text(R.id.tv_client_type))
        assertEquals(app.getString(R.string.start_order), details.text(R.id.btn_change_status))
        // At this stage both icons target the vendor's coordinates and phone.
        assertEquals(listOf(Intent.ACTION_VIEW to "24.695,46.685", Intent.ACTION_DIAL to "tel:112345601"), details.mapAndCall())

        details.click(R.id.btn_change_status)
        // Declining leaves the order as it was; the same button is then pressed again and
        // confirmed.
        assertEquals(app.getString(R.string.order_started), answer(DialogInterface.BUTTON_NEGATIVE))
        details.click(R.id.btn_change_status)
        answer(DialogInterface.BUTTON_POSITIVE)
        // After the start step, the details reload with the customer as client, so the labels and
        // targets switch.
        until { details.text(R.id.client_name) == "Mona Fahd" }
        assertEquals(app.getString(R.string.user_details), details.text(R.id.tv_client_type))
        assertEquals(app.getString(R.string.finish_order), details.text(R.id.btn_change_status))
        assertEquals(listOf(Intent.ACTION_VIEW to "24.715,46.67", Intent.ACTION_DIAL to "tel:966512340003"), details.mapAndCall())

        details.click(R.id.btn_change_status)
        // The finish dialog has its own message, and confirming it closes the activity.
        assertEquals(app.getString(R.string.order_finished), answer(DialogInterface.BUTTON_POSITIVE))
        until { details.isFinishing }
        // No toast at all means no error was reported during the whole flow.
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun amountsByGatewayAndDimensionsOnlyWhenGiven() {
        loginToHome()
        val cod = details("103")
        // The total is shown with one decimal here while the subtotal and delivery use two, so the
        // fields are formatted differently.
        until { cod.text(R.id.tv_total) == "75.0" }
        assertEquals("60.00", cod.text(R.id.tv_subtotal))
        // For cash on delivery, all three money rows and the dimensions line are visible.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE), cod.shown(R.id.cl_subTotal, R.id.cl_delivery, R.id.cl_total, R.id.tv_dimentions))
        assertEquals(app.getString(R.string.cash_on_delivery), cod.text(R.id.tv_payment_type))
        assertEquals("${app.getString(R.string.dimensions)} \"30x20x15\"", cod.text(R.id.tv_dimentions))
        // Each item line ends with a newline, the last one included.
        assertEquals("2 X Vitamins\n", cod.text(R.id.tv_order_details))

        val online = details("102")
        // For an online payment the delivery amount still shows.
        until { online.text(R.id.tv_delivery) == "20.00" }
        assertEquals(app.getString(R.string.pay_online), online.text(R.id.tv_payment_type))
        // Subtotal and total rows are hidden, and the dimensions text, its icon and divider are
        // gone for an order without dimensions.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE),
            online.shown(R.id.cl_subTotal, R.id.cl_delivery, R.id.cl_total, R.id.tv_dimentions, R.id.iv_dimention, R.id.view13))

        val pending = details("101")
        until { pending.text(R.id.tv_order_number).endsWith("ORD-101") }
        pending.click(R.id.iv_location) // not yet accepted: no place to go
        // No intent was started by the location tap.
        assertNull(shadowOf(pending).nextStartedActivity)
    }

    @Test
    fun refusedStatusChangeShowsServerMessage() {
        loginToHome()
        val first = details("103")
        // Two screens load the same order; once the first confirms, the second still holds the
        // earlier stage.
        val stale = details("103")
        until { first.text(R.id.client_name) == "Green Basket" && stale.text(R.id.client_name) == "Green Basket" }
        first.click(R.id.btn_change_status)
        answer(DialogInterface.BUTTON_POSITIVE)
        until { first.text(R.id.client_name) == "Mona Fahd" }
        // The outdated screen asks for the start step again, which the server refuses.
        stale.click(R.id.btn_change_status)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("The order cannot move to this status now.", waitToast())
        // After the refusal, the screen keeps its old data and stays open.
        assertEquals("Green Basket", stale.text(R.id.client_name))
        assertFalse(stale.isFinishing)
    }

    /**
     * Opens the detail screen directly with the order id as the "id" string extra, without going
     * through Home.
     */
    private fun details(id: String) =
        launch(OrderDetailActivity::class.java, Intent(app, OrderDetailActivity::class.java).putExtra("id", id))

    /** Presses [button] of the yes/no dialog on screen and gives its message. */
    private fun answer(button: Int): String {
        // The cast fails if the most recent dialog is not an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The message is read before the press because pressing a dialog button dismisses it.
        dialog.getButton(button).performClick()
        return message
    }

    /**
     * nextStartedActivity consumes one intent per tap, so the list holds the location result and
     * then the call result.
     */
    private fun Activity.mapAndCall() = listOf(R.id.iv_location, R.id.iv_call).map {
        click(it)
        val intent = shadowOf(this).nextStartedActivity
        // substringAfter returns the whole string when the marker is absent, so the "tel:" Uri
        // passes unchanged while the map Uri is cut down to its coordinates.
        intent.action to intent.data.toString().substringAfter("daddr=&daddr=")
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Gives the View visibility constants in the order the ids are passed.
     */
    private fun Activity.shown(vararg ids: Int) = ids.map { findViewById<View>(it).visibility }
}
