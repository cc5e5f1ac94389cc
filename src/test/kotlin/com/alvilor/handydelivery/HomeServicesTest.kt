/*
 * Robolectric tests of Home's device-side behaviour. They cover the location permission dialog and
 * request, TrackLocationService writing the driver's status and position, the balance screen,
 * drawer navigation, logout and the in-app update flow. Shadows stand in for the platform:
 * permission results are delivered by hand, started services and started-for-result activities are
 * read from queues, and shown dialogs are counted. alerts(n) checks the total number of alert
 * dialogs shown so far in the test, so its argument grows across a test. startedService builds the
 * service from the next service intent the app started.
 */
package com.alvilor.handydelivery

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alvilor.handydelivery.common.work.TrackLocationService
import com.alvilor.handydelivery.ui.screens.authentication.login.LoginActivity
import com.alvilor.handydelivery.ui.screens.authentication.terms.TermsActivity
import com.alvilor.handydelivery.ui.screens.balance.BalanceActivity
import com.alvilor.handydelivery.ui.screens.home.HomeActivity
import com.alvilor.handydelivery.ui.screens.my_trips.MyTripsActivity
import com.alvilor.handydelivery.ui.screens.settings.SettingsActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeServicesTest : AppTest() {
    private val driverNode = "2/Drivers/3/7"
    private val FINE = Manifest.permission.ACCESS_FINE_LOCATION

    @Test
    fun firstRunAsksForLocationThenServiceTracksDriver() {
        val home = loginToHome()
        // The first alert explains the location need; its positive button leads to the permission
        // request.
        alerts(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { shadowOf(home).lastRequestedPermission != null }
        val request = shadowOf(home).lastRequestedPermission
        // The request uses code 1 and asks only for fine location.
        assertEquals(1, request.requestCode)
        assertEquals(FINE, request.requestedPermissions.single())
        shadowOf(app).grantPermissions(FINE)
        // Robolectric does not answer permission requests, so the grant is set first and the
        // result is then delivered by hand.
        home.onRequestPermissionsResult(1, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The node exists but has no status, so the service is expected to fill in "offline".
        db(driverNode).setValue(mapOf("lat" to "1"))
        val service = startedService()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE))
        until { read("$driverNode/status") == "offline" }
        // The location goes straight to the listener and is stored as text: 90f becomes "90.0".
        service.onLocationChanged(Location("gps").apply { latitude = 24.7; longitude = 46.6; bearing = 90f })
        until { read("$driverNode/lat") == "24.7" }
        assertEquals("46.6", read("$driverNode/lng"))
        assertEquals("90.0", read("$driverNode/bearing"))
    }

    @Test
    fun declinedOrDeniedLocationAsksAgainAndOnceGrantedStartsTrackingWithoutDialog() {
        loginToHome()
        alerts(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // A new Home shows the dialog again after it was declined, bringing the count of alerts to
        // 2.
        alerts(2).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { shadowOf(home.get()).lastRequestedPermission != null }
        home.get().onRequestPermissionsResult(1, arrayOf(FINE), intArrayOf(PackageManager.PERMISSION_DENIED))
        // After a denial no tracking service is started.
        assertNull(shadowOf(app).nextStartedService)
        home.pause().stop().start()
        // Restarting the activity shows the dialog a third time.
        alerts(3)
        shadowOf(app).grantPermissions(FINE)
        home.get().onRequestPermissionsResult(1, arrayOf(FINE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        startedService()
        home.stop().start()
        // Once the permission is granted, a restart shows no new dialog (the count stays at 3) but
        // still starts the service.
        alerts(3)
        startedService()
    }

    @Test
    fun serviceKeepsASetStatusAndCreatesNoMissingDriverNode() {
        loginToHome()
        db("$driverNode/status").setValue("online")
        Robolectric.buildService(TrackLocationService::class.java).create()
        until { true }
        // An existing "online" status is not overwritten with "offline" when the service starts.
        assertEquals("online", read("$driverNode/status"))
        db(driverNode).setValue(null)
        Robolectric.buildService(TrackLocationService::class.java).create().destroy() // stopped before it connected
        until { true }
        // A service destroyed before it connects must not write anything that would recreate the
        // deleted node.
        assertNull(read(driverNode))
    }

    @Test
    fun homeShowsBalanceAndBalanceScreenListsCompletedOrders() {
        val home = loginToHome()
        val sar = app.getString(R.string.sar)
        until { home.findViewById<TextView>(R.id.your_balance_txt).text == "52.17 $sar" }
        home.click(R.id.balance_layout)
        val balance = launch(BalanceActivity::class.java, started(home, BalanceActivity::class.java))
        until { balance.findViewById<TextView>(R.id.tv_balance).text == "52.17 $sar" }
        // Waits until the balance list holds the four completed orders.
        until { balance.findViewById<RecyclerView>(R.id.rv_balance_orders).adapter!!.itemCount == 4 }
    }

    @Test
    fun drawerOpensTripsSettingsAndTerms() {
        val home = loginToHome()
        home.click(R.id.openSideMenu)
        // Drawer rows 0, 1 and 2 open Trips, Settings and Terms, in that order.
        for ((position, screen) in listOf(MyTripsActivity::class.java, SettingsActivity::class.java, TermsActivity::class.java).withIndex()) {
            drawerItem(home, position).performClick()
            started(home, screen)
        }
    }

    @Test
    fun logoutFromDrawerClearsSessionMarksDriverOfflineAndOpensLogin() {
        val home = loginToHome()
        db("$driverNode/status").setValue("online")
        drawerItem(home, 3).performClick()
        started(home, LoginActivity::class.java)
        assertTrue(home.isFinishing)
        val prefs = app.getSharedPreferences("handy_delivery_preferences", Context.MODE_PRIVATE)
        // An empty default makes both a removed key and an emptied key pass.
        assertEquals("", prefs.getString("authorization", ""))
        until { read("$driverNode/status") == "offline" }
    }

    @Test
    fun updateFlowStartsOnlyWhenStoreHasOneAndDownloadedUpdateOffersRestart() {
        // Without a store update, no activity is started with the update request code.
        assertTrue(updateFlows(loginToHome()).isEmpty())
        val available = AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, InstallStatus.UNKNOWN, setOf(AppUpdateType.FLEXIBLE))
        val text = app.getString(R.string.update_downloaded)
        AppUpdateManagerFactory.setStoreUpdate(available)
        try {
            val cancelled = launch(HomeActivity::class.java)
            // The user cancels the update flow, so the later DOWNLOADED report must not show the
            // restart message on this screen.
            shadowOf(cancelled).receiveResult(updateFlows(cancelled).single().intent, Activity.RESULT_CANCELED, null)
            AppUpdateManagerFactory.reportInstallStatus(InstallStatus.DOWNLOADED)
            until { true }
            assertTrue(!findText(cancelled.window.decorView, text))
            AppUpdateManagerFactory.setStoreUpdate(available)
            val updating = launch(HomeActivity::class.java)
            // updateFlows drains the shadow's queue of started-for-result intents, so this counts
            // only the flows this second Home started.
            assertEquals(1, updateFlows(updating).size)
            AppUpdateManagerFactory.reportInstallStatus(InstallStatus.DOWNLOADED)
            until { findText(updating.window.decorView, text) }
        } finally {
            // Reset in finally so that later tests see no store update, even if an assertion above
            // fails.
            AppUpdateManagerFactory.setStoreUpdate(null)
        }
    }

    private fun alerts(shown: Int): AlertDialog {
        // Idles the looper once so that dialogs still pending are shown before the count.
        until { true }
        val dialogs = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        assertEquals(shown, dialogs.size)
        return dialogs.last()
    }

    /** The activities [home] started for a result with the update flow's request code. */
    private fun updateFlows(home: Activity) =
        generateSequence { shadowOf(home).nextStartedActivityForResult }.filter { it.requestCode == 530 }.toList()

    private fun startedService(): TrackLocationService {
        // Takes the next service intent the app started, checks that it targets
        // TrackLocationService, then creates and starts the service with that intent.
        val intent = shadowOf(app).nextStartedService
        assertEquals(TrackLocationService::class.java.name, intent.component!!.className)
        return Robolectric.buildService(TrackLocationService::class.java, intent).create().startCommand(0, 1).get()
    }

    private fun drawerItem(home: Activity, position: Int): View {
        val list = home.findViewById<RecyclerView>(R.id.nav_drawer_body_list)
        var row: View? = null
        until { row = list.findViewHolderForAdapterPosition(position)?.itemView; row != null }
        return row!!
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given text exactly.
     */
    private fun findText(view: View, text: String): Boolean =
        (view is TextView && view.text.toString() == text) ||
            (view is ViewGroup && (0 until view.childCount).any { findText(view.getChildAt(it), text) })
}
