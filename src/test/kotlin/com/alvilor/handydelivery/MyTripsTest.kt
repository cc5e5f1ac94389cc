/*
 * Opens My Trips from the first entry of Home's drawer and checks three things: the list fills
 * from two pages, it stops asking for more after the last page, and each row shows its number,
 * amount, currency, date and status. Tapping a row must open a dialog that summarises the order.
 * Rows exist only once RecyclerView has laid them out after the asynchronous load, so the row
 * helper polls for a bound view holder at a position.
 */
package com.alvilor.handydelivery

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alvilor.handydelivery.ui.screens.my_trips.MyTripsActivity
import com.alvilor.handydelivery.ui.screens.my_trips.MyTripsAdapter
import com.alvilor.handydelivery.ui.screens.my_trips.MyTripsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MyTripsTest : AppTest() {

    @Test
    fun tripsLoadPageByPageAndRowShowsCompletedOrder() {
        val home = loginToHome()
        home.click(R.id.openSideMenu)
        row(home.findViewById<RecyclerView>(R.id.nav_drawer_body_list), 0).performClick()
        val trips = launch(MyTripsActivity::class.java, started(home, MyTripsActivity::class.java))
        val list = trips.findViewById<RecyclerView>(R.id.rv_trips)
        val adapter = list.adapter as MyTripsAdapter
        // Four rows means both pages have arrived; with only the first page the count would stay
        // lower.
        until { adapter.itemCount == 4 }
        // Page 2 of 2 was the last: scrolled to its end, the list asks for no further page.
        list.scrollBy(0, 10_000)
        // The real sleep gives any background request started by the scroll time to finish before
        // the main looper is drained.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the repository's last list answer through the activity's ViewModel; a current page
        // of 2 shows that the scroll fetched no third page.
        val repository = ViewModelProvider(trips).get(MyTripsViewModel::class.java).mRepository
        assertEquals(2, repository.GetOrdersListResponseLiveData!!.value!!.data!!.data!!.meta!!.currentPage)
        // Orders are listed newest number first across both pages.
        assertEquals(listOf("ORD-093", "ORD-092", "ORD-091", "ORD-090"), adapter.tripsList.map { it.orderNumber })
        // Scrolling back lays out position 0 again so its view holder can be found.
        list.scrollToPosition(0)

        val first = row(list, 0)
        fun text(id: Int) = first.findViewById<TextView>(id)
        // The order number is shown with a "#" prefix and the amount with two decimals, separate
        // from the currency label.
        assertEquals(listOf("#ORD-093", "55.00", "SAR", "2026-11-30 14:10:00", "Delivered"),
            listOf(R.id.oder_number, R.id.textView42, R.id.textView43, R.id.textView44, R.id.order_status).map { text(it).text.toString() })
        // A delivered order's status is drawn in custom_grey.
        assertEquals(trips.getColor(R.color.custom_grey), text(R.id.order_status).currentTextColor)

        first.performClick()
        var dialog: AlertDialog? = null
        // The dialog appears asynchronously, so the latest dialog is polled until it is a showing
        // AlertDialog.
        until { dialog = ShadowDialog.getLatestDialog() as? AlertDialog; dialog?.isShowing == true }
        val message = dialog!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // Items appear as "quantity X name", and the total appears with its currency.
        for (part in listOf("Delivered", "Green Basket", "Sara Ali", "1 X Fruit box", "2 X Juice", "55.00 SAR")) {
            assertTrue(message, part in message)
        }
    }

    private fun row(list: RecyclerView?, position: Int): View {
        var row: View? = null
        // findViewHolderForAdapterPosition gives null until the row is laid out, so this polls.
        until { row = list!!.findViewHolderForAdapterPosition(position)?.itemView; row != null }
        return row!!
    }
}
