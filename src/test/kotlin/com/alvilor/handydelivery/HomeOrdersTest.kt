/*
 * Robolectric tests of Home after a real login. They cover the greeting and the drawer header,
 * changing the driver's status through the status sheet, the listed-orders and active-orders lists
 * fed by writes to the realtime database, the content of the order sheet, and a recreated or
 * destroyed Home. Each test writes nodes with db, then polls with until, because list rows, sheets
 * and database callbacks appear only after the main looper runs. The row, sheet and changeStatus
 * helpers wait for their view to exist before returning it, and text and vis read views for the
 * asserts.
 */
package com.alvilor.handydelivery

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alvilor.handydelivery.ui.screens.home.HomeActivity
import com.alvilor.handydelivery.ui.screens.order_details.OrderDetailActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import java.util.Calendar

class HomeOrdersTest : AppTest() {
    /**
     * Database node of the driver that loginToHome's default phone logs in. The tests write its
     * status and read it back.
     */
    private val driverNode = "2/Drivers/3/7"
    private val listed = "2/Listed-Orders/3"

    @Test
    fun homeShowsDriverAndSheetSwitchesStatus() {
        val home = loginToHome()
        // The expected greeting uses the same rule as the assertion: hours before 12 count as
        // morning.
        val morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12
        assertEquals(home.getString(if (morning) R.string.morning else R.string.evening), home.text(R.id.home_bar_greeting))
        assertEquals("Omar Haddad", home.text(R.id.home_bar_user_name))
        val header = home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        // Reads the drawer header's two fields in order and compares them with the two expected
        // strings.
        assertEquals(listOf("Omar Haddad", "North Star Couriers"), listOf(R.id.user_name_side, R.id.user_phone_side).map { header.text(it) })

        // An order listed while the driver is online must appear as the first row.
        db("$listed/101").setValue(mapOf("order_number" to "ORD-101"))
        db("$driverNode/status").setValue("online")
        until { home.text(R.id.tv_status) == home.getString(R.string.active) }
        row(home, R.id.rv_listed_orders, 0)
        changeStatus(home, R.string.change_to_offline)
        // Waits until both the database and the label show offline, so the next write happens
        // after the switch.
        until { read("$driverNode/status") == "offline" && home.text(R.id.tv_status) == home.getString(R.string.offline) }
        db("$listed/102").setValue(mapOf("order_number" to "ORD-102"))
        until { true } // delivers the change to any listener left on the listed orders
        // The order added while offline must not be shown: the list is hidden and the empty layout
        // appears.
        assertEquals(View.GONE, home.vis(R.id.rv_listed_orders))
        assertEquals(View.VISIBLE, home.vis(R.id.no_listed_layout))
        changeStatus(home, R.string.change_to_active)
        // Going back online goes through the server's check of the driver before the status is
        // written.
        until { read("$driverNode/status") == "online" && home.text(R.id.tv_status) == home.getString(R.string.active) }
    }

    @Test
    fun inactiveDriverCannotGoOnline() {
        // Logs in a second driver whose node is 2/Drivers/3/8. For this driver the server's answer
        // is expected to make Home refuse going online.
        val home = loginToHome("551112233", "secret456")
        db("2/Drivers/3/8/status").setValue("offline")
        until { home.text(R.id.tv_status) == home.getString(R.string.offline) }
        changeStatus(home, R.string.change_to_active)
        assertEquals(home.getString(R.string.cant_go_online), waitToast())
        // Neither the database nor the label changes after the refusal.
        assertEquals("offline", read("2/Drivers/3/8/status"))
        assertEquals(home.getString(R.string.offline), home.text(R.id.tv_status))
    }

    @Test
    fun listedCodOrderOpensSheetAndAcceptOpensDetails() {
        val home = onlineHome()
        // The names, addresses, items and amounts checked below are not part of this write.
        db("$listed/101").setValue(mapOf("order_number" to "ORD-101", "status" to "pending", "weight" to mapOf("package_number" to "1")))
        val row = row(home, R.id.rv_listed_orders, 0)
        assertEquals("#ORD-101", row.findViewById<TextView>(R.id.tv_order_number).text.toString())
        row.performClick()
        val sheet = sheet(home)
        assertEquals(listOf("Green Basket", "King Fahd Rd 12, Al Olaya", "Al Tahlia St 40, Al Sulimaniyah"),
            listOf(R.id.client_name, R.id.tv_vendor_location, R.id.tv_user_location).map { sheet.text(it) })
        assertEquals("1 X Fruit box\n2 X Juice\n", sheet.text(R.id.tv_order_details))
        assertEquals(home.getString(R.string.dimensions) + " \"30x20x15\"", sheet.text(R.id.tv_dimentions))
        assertEquals(home.getString(R.string.weight) + " \"2 kg\" ", sheet.text(R.id.tv_weight))
        assertEquals(home.getString(R.string.total_distance) + ": 6.4" + home.getString(R.string.km), sheet.text(R.id.tv_distance))
        // The subtotal and delivery fee show two decimals, while the total is expected as "55.0".
        assertEquals(listOf("40.00", "15.00", "55.0"), listOf(R.id.tv_subtotal, R.id.tv_delivery, R.id.tv_total).map { sheet.text(it) })
        // For this order all three money rows are visible; compare the online order below, where
        // only the delivery row shows.
        assertEquals(List(3) { View.VISIBLE }, sheet.vis(R.id.cl_subTotal, R.id.cl_delivery, R.id.cl_total))
        sheet.findViewById<View>(R.id.btn_change_status).performClick()
        // Accepting from the sheet opens the details screen with the order id as a string extra.
        assertEquals("101", started(home, OrderDetailActivity::class.java).getStringExtra("id"))
    }

    @Test
    fun onlineOrderHidesCashAndEmptyDimensionsAndAcceptedOrderOpensDetails() {
        val home = onlineHome()
        assertEquals(View.VISIBLE, home.vis(R.id.no_listed_layout))
        db("$listed/102").setValue(mapOf("order_number" to "ORD-102", "status" to "pending"))
        db("$listed/103").setValue(mapOf("order_number" to "ORD-103", "status" to "accepted"))
        // Row 0 is the pending order 102, which opens the sheet rather than the details screen.
        row(home, R.id.rv_listed_orders, 0).performClick()
        val sheet = sheet(home)
        // Order 102 was written without dimensions, so the dimension text, its icon and its
        // divider are all hidden.
        assertEquals(List(3) { View.GONE }, sheet.vis(R.id.tv_dimentions, R.id.iv_dimention, R.id.view13))
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), sheet.vis(R.id.cl_subTotal, R.id.cl_delivery, R.id.cl_total))
        assertEquals(home.getString(R.string.pay_online), sheet.text(R.id.tv_payment_type))
        sheet.findViewById<View>(R.id.iv_back).performClick()
        // Waits until the sheet's fragment is gone, so the next tap does not land on a sheet that
        // is still closing.
        until { home.supportFragmentManager.findFragmentByTag("ShowOrderDetailsSheet") == null }
        row(home, R.id.rv_listed_orders, 1).performClick()
        assertEquals("103", started(home, OrderDetailActivity::class.java).getStringExtra("id"))
        // The accepted order in row 1 goes straight to the details screen without opening the
        // sheet.
        assertNull(home.supportFragmentManager.findFragmentByTag("ShowOrderDetailsSheet"))
        // Removing the whole listed node empties the list and brings back the empty layout.
        db(listed).setValue(null)
        until { home.vis(R.id.no_listed_layout) == View.VISIBLE }
        assertEquals(View.GONE, home.vis(R.id.rv_listed_orders))
    }

    @Test
    fun activeOrdersListedAndOpenDetails() {
        val home = loginToHome()
        db("2/Active-Orders/7/103").setValue(mapOf("order_number" to "ORD-103", "status" to "accepted", "weight" to mapOf("package_number" to "1")))
        row(home, R.id.rv_active_orders, 0).performClick()
        assertEquals("103", started(home, OrderDetailActivity::class.java).getStringExtra("id"))
        assertEquals(View.GONE, home.vis(R.id.no_active_layout))
        db("2/Active-Orders/7").setValue(null)
        until { home.vis(R.id.no_active_layout) == View.VISIBLE }
        assertEquals(View.GONE, home.vis(R.id.rv_active_orders))
    }

    @Test
    fun statusSheetSurvivesRotationAndClosedHomeStopsListening() {
        loginToHome()
        db("$driverNode/status").setValue("offline")
        // A second Home built without an intent, using the session that loginToHome stored.
        val rotated = Robolectric.buildActivity(HomeActivity::class.java).setup()
        rotated.get().click(R.id.cl_status)
        until { rotated.get().supportFragmentManager.fragments.isNotEmpty() }
        // Recreating the activity while the status sheet is open must still bring back the offline
        // label.
        rotated.recreate()
        until { rotated.get().text(R.id.tv_status) == app.getString(R.string.offline) }

        val closed = Robolectric.buildActivity(HomeActivity::class.java).setup()
        until { closed.get().text(R.id.tv_status) == app.getString(R.string.offline) }
        // This Home is destroyed before the status changes. Its label stays offline while the
        // living one turns active, showing that a destroyed Home receives no further updates.
        closed.pause().stop().destroy()
        db("$driverNode/status").setValue("online")
        until { rotated.get().text(R.id.tv_status) == app.getString(R.string.active) }
        assertEquals(app.getString(R.string.offline), closed.get().text(R.id.tv_status))
    }

    private fun onlineHome(): HomeActivity = loginToHome().also { home ->
        db("$driverNode/status").setValue("online")
        until { home.text(R.id.tv_status) == home.getString(R.string.active) }
    }

    /** Opens the status sheet from cl_status, checks its button label and clicks it. */
    private fun changeStatus(home: HomeActivity, label: Int) {
        home.click(R.id.cl_status)
        var button: TextView? = null
        until {
            // Finds the status sheet among the fragments and returns null until its button view
            // exists.
            button = home.supportFragmentManager.fragments.filterIsInstance<HomeActivity.DriverStatusBottomSheet>()
                .firstOrNull()?.view?.findViewById(R.id.btn_change_status)
            button != null
        }
        // The label shows which way the sheet offers to switch, which depends on the current
        // status.
        assertEquals(home.getString(label), button!!.text.toString())
        button!!.performClick()
    }

    private fun sheet(home: HomeActivity): View {
        var view: View? = null
        // The cast yields null until the sheet is added, and view stays null until it is created.
        until { view = (home.supportFragmentManager.findFragmentByTag("ShowOrderDetailsSheet") as DialogFragment?)?.view; view != null }
        return view!!
    }

    private fun row(home: HomeActivity, list: Int, position: Int): View {
        var row: View? = null
        // findViewHolderForAdapterPosition returns null until the list has laid out that row.
        until { row = home.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)?.itemView; row != null }
        return row!!
    }

    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun HomeActivity.vis(id: Int) = findViewById<View>(id).visibility
    private fun View.vis(vararg ids: Int) = ids.map { findViewById<View>(it).visibility }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
