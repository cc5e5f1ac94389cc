/*
 * Runs a delivery driver's home screen. It shows whether the driver is online, the active and
 * listed orders, the balance and a side drawer, and it also starts the location tracking service
 * and checks for in-app updates. Each network call goes through the view model and returns
 * LiveData, which is observed with processResponse; that method handles the loading and error
 * states and hands any successful payload to validateResponse, which branches on the payload's
 * runtime type. The two bottom sheets report back through lambdas, and these share the
 * currentShownOrderId field and the file-level navigateToDetails flag with the activity. init must
 * run in onCreate before onResume, because later steps use fields that it sets, such as
 * appUpdateManager, connection and uiOperations, without null checks.
 */
package com.alvilor.handydelivery.ui.screens.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment
import com.bumptech.glide.Glide
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.User
import com.cometchat.pro.uikit.ui_components.messages.message_list.CometChatMessageListActivity
import com.dev.handy.utils.googleMapIntent
import com.dev.handy.utils.phoneIntent
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task
import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.common.BaseActivity
import com.alvilor.handydelivery.common.MyApp
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.api.Status
import com.alvilor.handydelivery.common.utils.handleErrorState
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.common.utils.connection.ConnectionCheck
import com.alvilor.handydelivery.common.utils.connection.DaggerConnectionCheckComponent
import com.alvilor.handydelivery.common.utils.ui_operations.DaggerUiOperationsComponent
import com.alvilor.handydelivery.common.utils.ui_operations.UiOperations
import com.alvilor.handydelivery.common.work.TrackLocationService
import com.alvilor.handydelivery.data.model.ActiveOrderModel
import com.alvilor.handydelivery.data.model.ListedOrderModel
import com.alvilor.handydelivery.data.model.LogoutResponse
import com.alvilor.handydelivery.data.model.approval_status.ApprovalStatusResponseApprovalStatusDTO
import com.alvilor.handydelivery.data.model.driver_balance.DriverBalanceResponseDriverBalanceDTO
import com.alvilor.handydelivery.data.model.locationData.LocationData
import com.alvilor.handydelivery.data.model.order_details.OrderDetailsModel
import com.alvilor.handydelivery.data.model.order_status.OrderStatusModel
import com.alvilor.handydelivery.data.model.profile.GetProfileResponseGetProfileDTO
import com.alvilor.handydelivery.data.model.side_menu.DrawerItem
import com.alvilor.handydelivery.ui.screens.authentication.login.LoginActivity
import com.alvilor.handydelivery.ui.screens.authentication.terms.TermsActivity
import com.alvilor.handydelivery.ui.screens.balance.BalanceActivity
import com.alvilor.handydelivery.ui.screens.home.adapter.ActiveOrdersAdapter
import com.alvilor.handydelivery.ui.screens.home.adapter.DrawerBodyAdapter
import com.alvilor.handydelivery.ui.screens.home.adapter.ListedOrdersAdapter
import com.alvilor.handydelivery.ui.screens.my_trips.MyTripsActivity
import com.alvilor.handydelivery.ui.screens.order_details.OrderDetailActivity
import com.alvilor.handydelivery.ui.screens.profile.ProfileActivity
import com.alvilor.handydelivery.ui.screens.settings.SettingsActivity
import com.mikhaellopez.circularimageview.CircularImageView
import kotlinx.android.synthetic.main.new_home_activity.*

import java.util.Calendar

// set when a listed order is opened, so an accepted order navigates to its details
private var navigateToDetails = false

/**
 * Implements the view model's HomeNavigator contract and hands itself to the view model as
 * navigator in onCreate. The override methods below are the navigator's entry points for changing
 * the screen, and all private helpers run on the main thread.
 */
class HomeActivity : BaseActivity(), HomeActivityViewModel.HomeNavigator {

    private lateinit var viewModel: HomeActivityViewModel
    private lateinit var listedOrdersAdapter: ListedOrdersAdapter
    private lateinit var activeOrdersAdapter: ActiveOrdersAdapter
    /**
     * Both are set in setUpDagger from init. Every helper that starts a network request checks
     * connection first and shows its no-internet toast through uiOperations, so neither field may
     * be read before init runs.
     */
    lateinit var uiOperations: UiOperations
    lateinit var connection: ConnectionCheck
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private val drawerItems = ArrayList<DrawerItem>()
    /**
     * Id of the pending order whose details sheet is open. 0 means no sheet is showing. A details
     * response for the same id does not open a second sheet, and handleOrderAction(0) clears the
     * field when the sheet is dismissed.
     */
    private var currentShownOrderId: Int = 0
    /**
     * Set to this in init. The location paths dereference it with !!, and the network helpers pass
     * it on, so it must not be read before init.
     */
    private var mContext: Context? = null

    /**
     * True on Android 10 (API 29) and above, where background location is a separate permission.
     */
    private val runningQOrLater =
        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
    //positive button click
    private val positiveButtonClick = { dialog: DialogInterface, _: Int ->
        dialog.dismiss()
        checkPermissions()
    }

    /**
     * Both lambdas are wired into showLocationAlert. The positive one dismisses the dialog and
     * then runs checkPermissions. The negative one only dismisses, so no permission request is
     * made on that start.
     */
    private val negativeButtonClick = { dialog: DialogInterface, _: Int ->
        dialog.dismiss()
    }

    /**
     * Receives every fix from requestNewLocationData. It stores latitude, longitude and bearing as
     * strings through the view model and then asks the view model to track the location. The
     * mContext!! needs init to have run first.
     */
    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {

            val mLastLocation: Location = locationResult.lastLocation
            viewModel.saveLocationData(
                mContext!!,
                LocationData(
                    mLastLocation.latitude.toString(),
                    mLastLocation.longitude.toString(),
                    mLastLocation.bearing.toString()
                )
            )
            viewModel.trackLocation()
        }
    }
    /**
     * Shared by the drawer-open button and the drawer header. A header tap within 500 ms of the
     * last recorded click is ignored. For example, if the drawer opens at 10000 ms, a tap at 10300
     * is dropped (300 < 500) and a tap at 10600 opens the profile.
     */
    private var mLastClickTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The sheets take their data in constructors and can't be re-created, so no fragment
        // state is restored.
        super.onCreate(null)
        setContentView(R.layout.new_home_activity)
        viewModel = ViewModelProvider(this).get(HomeActivityViewModel::class.java)
        // The view model and navigator are set before init, because init starts the balance
        // request and wires click handlers that use viewModel. The adapters are also built before
        // any navigator callback can fill them.
        viewModel.setNavigator(this, this)
        activeOrdersAdapter = ActiveOrdersAdapter(this)
        listedOrdersAdapter = ListedOrdersAdapter(this)
        init()
    }

    /**
     * Only check == true does anything, and false is ignored. The chain reads the stored token and
     * requests the approval status. The trailing !! throws if mContext is null or if either
     * view-model call returns null. The approval branch of validateResponse then decides whether
     * the driver goes online.
     */
    internal fun checkIfDriverNotBlocked(check: Boolean) {
        if (check) {//go online
            if (connection.isInternetAvailable(mContext)) {
                mContext?.let { context ->
                    viewModel.getAuthorizationFromRepo(context)
                }?.let { token ->
                    mContext?.let { context ->
                        viewModel.getApprovalStatusResponseFromRepo(
                            token,
                            context
                        )
                    }
                }!!.observe(this, Observer { processResponse(it) })
            } else {
                // The loading dialog is hidden in case an earlier request left one showing.
                Utils.hideLoadingDialog()
                uiOperations.renderToast(mContext, R.string.No_Internet_Connection)
            }
        }
    }

    private fun handleStatusLayoutClick() {
        // A new status sheet is built on each tap. Its callback forwards the sheet's boolean into
        // checkIfDriverNotBlocked, so going online always passes through the approval check.
        cl_status.setOnClickListener {
            // The sheet is built from the status label shown, which follows the database node.
            val currentDriverStatus = tv_status.text.toString()
            val sheet =
                DriverStatusBottomSheet(viewModel, currentDriverStatus) { check ->
                    checkIfDriverNotBlocked(check)
                }
            sheet.show(supportFragmentManager, sheet.tag)
        }
    }

    /**
     * Only the exact strings "online" and "offline" change the layout, and any other value leaves
     * the screen as it is. Online shows the listed-orders list and asks the view model to show
     * listed orders. Offline asks it to hide them and shows the empty placeholder.
     */
    override fun changeDriverStatusLayout(status: String) {
        when (status) {
            "online" -> {
                tv_status.text = getString(R.string.active)
                iv_status_icon.setImageDrawable(getDrawable(R.drawable.green_oval_background))
                rv_listed_orders.visibility = View.VISIBLE
                no_listed_layout.visibility = View.GONE
                viewModel.showListedOrder()
            }
            "offline" -> {
                tv_status.text = getString(R.string.offline)
                iv_status_icon.setImageDrawable(getDrawable(R.drawable.red_oval_background))
                viewModel.hideListedOrders()
                rv_listed_orders.visibility = View.GONE
                no_listed_layout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * An empty list shows the placeholder. Otherwise the items are added, the adapter is attached
     * again and the click listener is assigned.
     */
    override fun showActiveOrders(activeOrdersList: List<ActiveOrderModel>) {
        if (activeOrdersList.isEmpty()) {
            no_active_layout.visibility = View.VISIBLE
            rv_active_orders.visibility = View.GONE
        } else {
            no_active_layout.visibility = View.GONE
            rv_active_orders.visibility = View.VISIBLE
            activeOrdersAdapter.addItems(activeOrdersList)
            rv_active_orders.adapter = activeOrdersAdapter
            // The listener belongs to the ActiveOrdersAdapter class, not to the instance, so the
            // last assignment wins. A tap opens OrderDetailActivity with the order id as a string
            // extra under "id".
            ActiveOrdersAdapter.listener = { view, order ->
                startActivity(
                    Intent(this, OrderDetailActivity::class.java).putExtra(
                        "id",
                        order.id.toString()
                    )
                )
            }
        }
    }


    /**
     * The animator and layout manager are set again on every non-empty call. The click listener is
     * assigned on the ListedOrdersAdapter class and is therefore shared by every instance.
     */
    override fun showListedOrders(listedOrdersList: List<ListedOrderModel>) {
        if (listedOrdersList.isEmpty()) {
            no_listed_layout.visibility = View.VISIBLE
            rv_listed_orders.visibility = View.GONE
        } else {
            no_listed_layout.visibility = View.GONE
            rv_listed_orders.visibility = View.VISIBLE
            rv_listed_orders.itemAnimator = DefaultItemAnimator()
            rv_listed_orders.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            listedOrdersAdapter.addItems(listedOrdersList)
            rv_listed_orders.adapter = listedOrdersAdapter
            // Example: a tap on order 42 sets the flag and fetches its details. If 42 is still
            // pending and its sheet is not already open, the sheet opens and the flag stays set.
            // If the status is "accepted", validateResponse clears the flag and opens the details
            // screen.
            ListedOrdersAdapter.listener = { view, order ->
                navigateToDetails = true
                getOrderDetails(order.id!!)
            }
        }
    }

    /**
     * Created in checkForAppUpdate during init. checkNewAppVersionState in onResume dereferences
     * it with !!, which works because onCreate always runs before onResume.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Request code passed to both update flows and matched in onActivityResult.
     */
    private val REQ_CODE_VERSION_UPDATE = 530

    /**
     * mContext is assigned first because later steps use it. setUpDagger must come before
     * getDriverBalance, which reads connection and uiOperations.
     */
    private fun init() {
        mContext = this
        // The balance arrow is mirrored for Arabic by turning it 180 degrees. Languages other than
        // "en" and "ar" keep the layout's rotation.
        when (Utils.getCurrentLangUtil(this)) {
            "en" -> arrow_balance.rotation = 0F
            "ar" -> arrow_balance.rotation = 180F
        }

        // requestNewLocationData replaces this client with a new one before it requests updates.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        setUpDagger()

        handleStatusLayoutClick()

        setUpStatusBar()

        setUpDrawerItems()
        showUserData()
        getDriverBalance()
        checkForAppUpdate()
    }

    /**
     * id!! throws if the id is null. The details response is handled in the OrderDetailsModel
     * branch of validateResponse.
     */
    private fun getOrderDetails(id: String?) {
        if (connection.isInternetAvailable(this)) {
            viewModel.getOrderDetails(id!!, this)!!.observe(this, Observer { processResponse(it) })
        } else {
            Utils.hideLoadingDialog()
            uiOperations.renderToast(this, R.string.No_Internet_Connection)
        }
    }


    /**
     * Applies only from API 23. The light flag draws dark status-bar icons so they stay visible on
     * the white background.
     */
    private fun setUpStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.WHITE
        }
    }

    /**
     * Runs every time the screen becomes visible. The firstRun flag is cleared only when the
     * permission is granted in onRequestPermissionsResult, so the explanatory alert appears again
     * on each start until then. firstRun!! throws if the view model returns null.
     */
    override fun onStart() {
        super.onStart()
        val firstRun = viewModel.getFirstRun(this)

        if (firstRun!!) {
            showLocationAlert()
        } else {
            checkPermissions()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Chat opens only when the stored chat login status is exactly "CHAT_LOGIN_SUCCESS"; otherwise
     * a toast appears. The user is looked up by the uid in `with`. On success, the uid, avatar,
     * status and name are passed with type "user" to the message list. Both callbacks hide the
     * loading dialog, and an error is only logged.
     */
    override fun openChat(with: String) {
        if (viewModel.getChatLoginStatus(this) == "CHAT_LOGIN_SUCCESS") {
            Utils.showLoadingDialog(this)

            val intent = Intent(this, CometChatMessageListActivity::class.java);
            CometChat.getUser(with, object : CometChat.CallbackListener<User>() {
                override fun onSuccess(user: User?) {
                    Log.d("comet chat", "User details fetched for user: " + user?.toString());
                    Utils.hideLoadingDialog()

                    intent.putExtra("uid", user?.uid)
                    intent.putExtra("avatar", user?.avatar)
                    intent.putExtra("status", user?.status)
                    intent.putExtra("name", user?.name)
                    intent.putExtra("type", "user")

                    startActivity(intent)
                }

                override fun onError(e: CometChatException?) {
                    Log.d(
                        "comet Chat",
                        "User details fetching failed with exception: " + e?.message
                    );
                    Utils.hideLoadingDialog()
                }
            })
        } else {
            Toast.makeText(
                this,
                getString(R.string.we_are_offline),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setUpChat() {
        if (viewModel.getChatLoginStatus(this) != "CHAT_LOGIN_SUCCESS")
            viewModel.setUpChat(this)
    }

    /**
     * The order of these additions sets positions 0 to 3 in the listener below, so reordering the
     * items means updating the `when` to match. The list is not cleared first, and it is filled
     * once, from init.
     */
    private fun setUpDrawerItems() {
        drawerItems.add(
            DrawerItem(
                resources.getString(R.string.my_trips),
                R.drawable.ic_my_trips_icon
            )
        )
        drawerItems.add(
            DrawerItem(
                resources.getString(R.string.settings),
                R.drawable.ic_settings_icon
            )
        )
        drawerItems.add(
            DrawerItem(
                resources.getString(R.string.terms_conditions),
                R.drawable.ic_terms_icon
            )
        )
        drawerItems.add(
            DrawerItem(
                resources.getString(R.string.log_out),
                R.drawable.ic_log_out_icon
            )
        )

        nav_drawer_body_list.layoutManager = LinearLayoutManager(this)

        nav_drawer_body_list.adapter = DrawerBodyAdapter(drawerItems, this)

        // Opening the drawer records the click time, so a header tap within 500 ms afterwards is
        // ignored by the check in showUserData.
        openSideMenu.setOnClickListener {
            mLastClickTime = SystemClock.elapsedRealtime();
            drawer_layout.openDrawer(Gravity.START)
        }
        // The listener is assigned on the DrawerBodyAdapter class. The first three positions open
        // a screen and close the drawer. Position 3 starts logout and leaves the drawer open,
        // because a successful logout finishes this activity.
        DrawerBodyAdapter.listener = { position ->
            when (position) {
                0 -> {
                    startActivity(Intent(this, MyTripsActivity::class.java))
                    drawer_layout.closeDrawer(Gravity.START)
                }
                1 -> {
                    startActivity(Intent(this, SettingsActivity::class.java))
                    drawer_layout.closeDrawer(Gravity.START)
                }

                2 -> {
                    startActivity(Intent(this, TermsActivity::class.java))
                    drawer_layout.closeDrawer(Gravity.START)
                }
                3 -> {
                    logout()
                }
            }
        }


    }

    /**
     * The stored token is read with !!, so a missing token throws. The result is handled in the
     * LogoutResponse branch of validateResponse.
     */
    private fun logout() {
        if (connection.isInternetAvailable(this)) {
            viewModel.logoutFromServer(this, viewModel.getAuthorizationFromRepo(this)!!)!!
                .observe(this, Observer { processResponse(it) })
        } else {
            Utils.hideLoadingDialog()
            uiOperations.renderToast(this, R.string.No_Internet_Connection)
        }
    }


    /**
     * The header is the navigation view's first header view. The name and image come from the view
     * model's stored profile values, and Glide loads the image into the circular view.
     */
    private fun showUserData() {

        nav_view.getHeaderView(0)
            .findViewById<TextView>(R.id.user_name_side).text = viewModel.getFullName(this)
        nav_view.getHeaderView(0)
            .findViewById<TextView>(R.id.user_phone_side).text = viewModel.getCompanyName(this)
        Glide.with(this).load(viewModel.getUserImage(this))
            .into(nav_view.getHeaderView(0).findViewById<CircularImageView>(R.id.user_image_side))

        home_bar_greeting.text = checkTimeOfDay()
        home_bar_user_name.text = viewModel.getFullName(this)
        nav_view.getHeaderView(0).setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) return@setOnClickListener
            mLastClickTime = SystemClock.elapsedRealtime();
            val intent =
                Intent(this, ProfileActivity::class.java)
            startActivity(intent)
            drawer_layout.closeDrawer(Gravity.START)
        }

    }

    /**
     * Hours 0 to 11 give the morning greeting and hours 12 to 23 the evening one. For example,
     * 14:30 gives HOUR_OF_DAY 14, so the result is evening.
     */
    private fun checkTimeOfDay(): String {

        val c = Calendar.getInstance()
        val timeOfDay = c.get(Calendar.HOUR_OF_DAY)
        return when (timeOfDay) {
            in 0..11 -> {
                return getString(R.string.morning)
            }
            in 12..23 -> {
                return getString(R.string.evening)
            }
            else -> {
                getString(R.string.morning)
            }
        }

    }

    /**
     * The balance screen click is wired before the connection check, so it works offline too. The
     * response is shown by the DriverBalanceResponseDriverBalanceDTO branch of validateResponse.
     * The trailing !! throws if the token or the request is null.
     */
    private fun getDriverBalance() {
        balance_layout.setOnClickListener { startActivity(Intent(mContext, BalanceActivity::class.java)) }
        if (connection.isInternetAvailable(mContext)) {
            mContext?.let { context ->
                viewModel.getAuthorizationFromRepo(context)
            }?.let { token ->
                mContext?.let { context ->
                    viewModel.getDriverStatusResponseFromRepo(
                        token,
                        context
                    )
                }
            }!!.observe(this, Observer { processResponse(it) })
        } else {
            Utils.hideLoadingDialog()
            uiOperations.renderToast(mContext, R.string.No_Internet_Connection)
        }
    }

    private fun getProfile() {
        if (connection.isInternetAvailable(this)) {
            viewModel.getAuthorizationFromRepo(this).toString()?.let {
                viewModel.getProfileResponseFromRepo(it, this)
                    ?.observe(this, Observer { processResponse(it) })
            }
        } else {
            Utils.hideLoadingDialog()
            uiOperations.renderToast(this, R.string.No_Internet_Connection)
        }
    }

    /**
     * All requests end here. response!! throws on null. LOADING shows the shared loading dialog,
     * SUCCESS hides it inside validateResponse, and ERROR hides it and passes error!! to
     * handleErrorState.
     */
    private fun processResponse(response: Resource<*>?) {
        when (response!!.status) {
            Status.LOADING -> Utils.showLoadingDialog(this)
            Status.SUCCESS -> validateResponse(response.data)
            Status.ERROR -> {
                Utils.hideLoadingDialog()
                handleErrorState(this, uiOperations, response.error!!)
            }
        }
    }

    /**
     * The dialog is hidden first, so a payload of a type not listed here still ends the loading
     * state.
     */
    private fun validateResponse(data: Any?) {
        Utils.hideLoadingDialog()
        when (data) {
            is LogoutResponse -> {
                // On success, the local session is cleared and the status set to offline. Then the
                // login screen opens and this activity finishes, so Back cannot return to it. On
                // any other status the server message is shown, and getMessage()!! throws if it is
                // null.
                if (data.getStatus().equals("success")) {
                    viewModel.logout(this)
                    viewModel.updateDriverStatus("offline",this)
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                } else {
                    uiOperations.renderToastGivenString(this, data.getMessage()!!)
                }
            }
            is ApprovalStatusResponseApprovalStatusDTO -> {
                // A payload whose status is not "success" is ignored. is_active true sets the
                // driver online and updates the layout. false shows a toast and keeps the driver
                // offline. A null value changes nothing.
                if (data.getStatus().equals("success")) {
                    val isActive = data.getData()?.is_active
                    if (isActive == true) {
                        viewModel.updateDriverStatus("online",this)
                        changeDriverStatusLayout("online")
                    } else if (isActive == false) {
                        Toast.makeText(
                            this,
                            this.getText(R.string.cant_go_online),
                            Toast.LENGTH_LONG
                        ).show()

                        viewModel.updateDriverStatus("offline",this)
                    }
                }
            }
            is DriverBalanceResponseDriverBalanceDTO -> {
                // A null or empty balance leaves the current text. For example, "120.5" is shown
                // as "120.5" followed by a space and the currency string.
                if (data.getBalance().isNullOrEmpty() == false) {
                    your_balance_txt.text =
                        data.getBalance().toString() + " " + getString(R.string.sar)
                }
            }
            is OrderDetailsModel -> {
                // A pending order opens a sheet only if its id differs from currentShownOrderId.
                // For example, with 0 stored, pending order 42 opens a sheet and stores 42. A
                // second pending response for 42 is ignored until the sheet's dismiss resets the
                // id to 0. Accepted orders navigate only while navigateToDetails is set.
                // data.data!!, the status and the id are all dereferenced with !!.
                val oldOrderId = currentShownOrderId
                if (oldOrderId != data.data!!.id
                    && data.data!!.status!!.key == "pending"
                ) {
                    currentShownOrderId = data.data!!.id!!
                    val sheet = ShowOrderDetailsSheet(
                        data, viewModel,
                        handleAction = { orderId ->
                            handleOrderAction(orderId)
                        })
                    // Back and outside taps cannot close the sheet, so it closes only through its
                    // own close and accept buttons, and both run dismiss().
                    sheet.setCancelable(false)
                    sheet.show(supportFragmentManager, "ShowOrderDetailsSheet")
                } else if (data.data!!.status!!.key == "accepted" && navigateToDetails
                ) {
                    navigateToDetails = false
                    startActivity(
                        Intent(this, OrderDetailActivity::class.java).putExtra(
                            "id",
                            data.data!!.id!!.toString()
                        )
                    )
                }
            }
            is GetProfileResponseGetProfileDTO -> {

                data.status.equals("success")

            }
            is OrderStatusModel -> {
                if (data.getStatus() == "error") {
                    uiOperations.renderToastGivenString(this, data.getMessage()!!)
                   }

            }
        }
    }

    /**
     * A non-zero id sends the accept request. Zero comes from the sheet's dismiss and only clears
     * currentShownOrderId, so the same order can open a sheet again later.
     */
    private fun handleOrderAction(orderId: Int) {
        if (orderId != 0) {
            if (connection.isInternetAvailable(mContext)) {
                viewModel.acceptOrder(orderId, this)!!
                    .observe(this, Observer { processResponse(it) })
            } else {
                Utils.hideLoadingDialog()
                uiOperations.renderToast(mContext, R.string.No_Internet_Connection)
            }
        } else {
            currentShownOrderId = 0
        }
    }


    /**
     * Code 1 is the request made in checkPermissions, which asks only for fine location, so only
     * the first result is checked. An empty array means the request was cancelled. On a grant,
     * firstRun is cleared and the tracking service starts. A denial leaves firstRun set.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                // When request is cancelled, the results array are empty
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    viewModel.setFirstRun(this, false)
                    runLocationService()
                }
            }
        }
    }


    /**
     * With fine location already granted, the service starts at once. Otherwise it starts later
     * from onRequestPermissionsResult, and only if the user grants the permission.
     */
    private fun checkPermissions() {

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) { // Permission is not granted
            val permissionsToRequest = ArrayList<String>()
            permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION)
            if (permissionsToRequest.isNotEmpty()) {
                requestPermissions(permissionsToRequest.toTypedArray(), 1)
            }
        } else {
            // Permission has already been granted
            runLocationService()
        }
    }

    /**
     * Matches by the fully qualified class name. From Android 8 this list holds only the caller's
     * own services, which is enough for looking up the app's own tracking service.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * If the service is not running, it is started. If it is running and the view model reports a
     * profile change, it is stopped and started again. Otherwise nothing happens.
     */
    private fun runLocationService() {
        if (!isMyServiceRunning(TrackLocationService::class.java)) {
            startTrackingService()
        } else if (viewModel.getProfileChangeStatus(this@HomeActivity)) {
            this@HomeActivity.stopService(
                Intent(
                    this@HomeActivity,
                    TrackLocationService::class.java
                )
            )
            startTrackingService()
        }

    }

    /**
     * The service's static settings are assigned before the start call, so they are already in
     * place when it is created. The content intent reopens HomeActivity, and FLAG_UPDATE_CURRENT
     * replaces the extras of an existing PendingIntent with request code 0.
     */
    private fun startTrackingService() {
        TrackLocationService.LocationInterval = 50000
        TrackLocationService.LocationFastestInterval = 15000
        TrackLocationService.contentIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, HomeActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        TrackLocationService.NotificationTitle = getString(R.string.app_name)
        TrackLocationService.NotificationTxt = ""
        TrackLocationService.drawable_small =
            R.mipmap.ic_launcher


        // From Android 8, a background start must use startForegroundService, and the service then
        // has to call startForeground soon after. The "Tracking Started.." toast appears only on
        // the older startService path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(Intent(this, TrackLocationService::class.java))
        } else {
            this.startService(Intent(this, TrackLocationService::class.java))
            Toast.makeText(this, "Tracking Started..", Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * Checks whether the device location settings meet a high-accuracy request at a 3000 ms
     * interval. When they do, it reads the last location. A resolvable failure shows the system
     * dialog only if resolve is true, and any other failure is dropped.
     */
    private fun checkDeviceLocationSettings(resolve: Boolean = true) {
        val locationRequest = LocationRequest()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 3000
        locationRequest.fastestInterval = 3000
        val locationSettingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest).build()
        val settingsClient = LocationServices.getSettingsClient(this)
        val locationSettingsResponseTask =
            settingsClient?.checkLocationSettings(locationSettingsRequest)
        locationSettingsResponseTask?.addOnFailureListener { exception ->

            if (exception is ResolvableApiException && resolve) {

                // Location settings are not satisfied, but this can be fixed by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult().
                    val REQUEST_TURN_DEVICE_LOCATION_ON = 29
                    exception.startResolutionForResult(
                        this,
                        REQUEST_TURN_DEVICE_LOCATION_ON
                    )


                } catch (sendEx: IntentSender.SendIntentException) {
                    // the resolution dialog could not be shown
                }

            }
        }
        locationSettingsResponseTask?.addOnCompleteListener {
            if (it.isSuccessful) {
                getLastLocation()
            }
        }
    }

    private fun foregroundAndBackgroundLocationPermissionApproved(): Boolean {
        val foregroundLocationApproved = (
                PackageManager.PERMISSION_GRANTED ==
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ))

        val backgroundPermissionApproved =
            if (runningQOrLater) {
                PackageManager.PERMISSION_GRANTED ==
                        ContextCompat.checkSelfPermission(
                            this, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        )
            } else {
                true
            }

        return foregroundLocationApproved && backgroundPermissionApproved
    }


    private fun requestForegroundAndBackgroundLocationPermissions() {
        if (foregroundAndBackgroundLocationPermissionApproved())
            return

        // Else request the permission
        var permissionsArray = arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)

        val resultCode = when {
            runningQOrLater -> {
                permissionsArray += Manifest.permission.ACCESS_BACKGROUND_LOCATION
                33
            }
            else -> 34
        }

        Log.d("TAG", "Request foreground only location permission")
        requestPermissions(permissionsArray, resultCode)
    }

    /**
     * Continues if either fine or coarse location is granted. A null last location falls back to
     * requesting new updates. Otherwise one fix is saved and tracked, in the same way as
     * mLocationCallback.
     */
    @SuppressLint("MissingPermission", "LongLogTag")
    private fun getLastLocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        mFusedLocationClient.lastLocation.addOnCompleteListener { task ->
            var location: Location? = task.result
            if (location == null) {
                requestNewLocationData()
            } else {
                viewModel.saveLocationData(
                    mContext!!,
                    LocationData(
                        location.latitude.toString(),
                        location.longitude.toString(),
                        location.bearing.toString()
                    )
                )
                viewModel.trackLocation()
            }
        }
    }

    /**
     * Requests high-accuracy updates every 3000 ms, delivered to mLocationCallback on the calling
     * thread's looper.
     */
    @SuppressLint("MissingPermission")
    private fun requestNewLocationData() {
        val mLocationRequest = LocationRequest()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = 3000
        mLocationRequest.fastestInterval = 3000

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        mFusedLocationClient!!.requestLocationUpdates(
            mLocationRequest, mLocationCallback,
            Looper.myLooper()
        )
    }


    /**
     * Runs after every return to the screen and depends on appUpdateManager having been created in
     * init.
     */
    override fun onResume() {
        super.onResume()
        checkNewAppVersionState()
    }

    /**
     * Any result other than RESULT_OK from the update flow unregisters the install listener, so a
     * cancelled flexible download does not leave it registered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQ_CODE_VERSION_UPDATE) {
            if (resultCode != RESULT_OK) { //RESULT_OK / RESULT_CANCELED / RESULT_IN_APP_UPDATE_FAILED
                Log.d(
                    "SPLASH ACTIVITY",
                    "Update flow failed! Result code: $resultCode"
                )
                unregisterInstallStateUpdListener()
            }
        }
    }

    private var installStateUpdatedListener: InstallStateUpdatedListener? = null

    /**
     * The listener is removed before super so the update manager keeps no callback into a
     * destroyed activity.
     */
    override fun onDestroy() {
        unregisterInstallStateUpdListener()
        super.onDestroy()
    }

    /**
     * An immediate update is preferred when it is allowed. For a flexible update, the listener is
     * registered before the flow starts so the DOWNLOADED state is caught, and it then shows the
     * restart snackbar.
     */
    private fun checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(MyApp.context)
        val appUpdateInfoTask: Task<AppUpdateInfo> = appUpdateManager!!.appUpdateInfo

        // Create a listener to track request state updates.
        installStateUpdatedListener = InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.

                popupSnackbarForCompleteUpdateAndUnregister()
            }
        }
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(appUpdateInfo)
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager!!.registerListener(installStateUpdatedListener)

                    startAppUpdateFlexible(appUpdateInfo)
                }
            }
        }
    }

    /**
     * A SendIntentException is only printed, and the screen stays usable.
     */
    private fun startAppUpdateImmediate(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager!!.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                this,
                REQ_CODE_VERSION_UPDATE
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    /**
     * If the flow cannot start, the listener registered just before is removed.
     */
    private fun startAppUpdateFlexible(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager!!.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.FLEXIBLE,
                this,
                REQ_CODE_VERSION_UPDATE
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
            unregisterInstallStateUpdListener()
        }
    }

    /**
     * The snackbar stays until the user acts. Its action installs the downloaded update through
     * completeUpdate. The listener is removed once the snackbar is shown, so it does not produce a
     * second one.
     */
    private fun popupSnackbarForCompleteUpdateAndUnregister() {
        val snackbar =
            Snackbar.make(
                findViewById<ConstraintLayout>(R.id.splash_layout),
                getString(R.string.update_downloaded),
                Snackbar.LENGTH_INDEFINITE
            )
        snackbar.setAction(R.string.restart) { appUpdateManager!!.completeUpdate() }
        snackbar.setActionTextColor(resources.getColor(R.color.order_status))
        snackbar.show()
        unregisterInstallStateUpdListener()
    }

    /**
     * On each resume, a flexible update that has already downloaded brings the snackbar back. An
     * immediate update left in progress is started again, so leaving the screen does not skip it.
     */
    private fun checkNewAppVersionState() {
        appUpdateManager!!
            .appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                //FlexibleUpdate is ready to be installed
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    // After the update is downloaded, show a notification
                    // and request user confirmation to restart the app.
                    popupSnackbarForCompleteUpdateAndUnregister()
                }

                //ImmediateUpdate is available
                if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                ) {
                    startAppUpdateImmediate(appUpdateInfo)
                }
            }
    }

    /**
     * Both values can still be null if init has not reached checkForAppUpdate or if no listener
     * was created.
     */
    private fun unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager!!.unregisterListener(installStateUpdatedListener)
    }

    private fun checkIfPhoneVerified(data: GetProfileResponseGetProfileDTO) {
    }

    /*
    * this dialog shows only if the first time the user opens the app
    * - it make sure that if the user denies the location permission then it shows this dialog.
    * */
    private fun showLocationAlert() {
        // The positive button runs checkPermissions. The negative button only closes the dialog,
        // and because firstRun stays set, the dialog appears again on the next start.
        AlertDialog.Builder(this)
            .apply {
                setTitle(getString(R.string.location_permission))
                setMessage(getString(R.string.location_hint))
                setPositiveButton(getString(R.string.turn_on), positiveButtonClick)
                    .setOnDismissListener {
                    }
                setNegativeButton(getString(R.string.no_thanks), negativeButtonClick)
                    .setOnDismissListener {
                    }
                show()
            }
    }

    /**
     * Each call builds new component instances. Only init calls this, once, before any network
     * helper runs.
     */
    private fun setUpDagger() {
        connection = DaggerConnectionCheckComponent.create().getConnection()
        uiOperations = DaggerUiOperationsComponent.create().getUiOperations()
    }

    /**
     * currentStatus is the status label text from the activity. Going online does not change
     * status here but calls the checkIfDriverBlocked callback, so the activity runs the approval
     * check. Going offline updates the status through the view model directly.
     */
    class DriverStatusBottomSheet(
        var viewModel: HomeActivityViewModel,
        var currentStatus: String,
        var checkIfDriverBlocked: (check: Boolean) -> Unit
    ) : SuperBottomSheetFragment() {

        companion object {
            /**
             * Holds the most recently created sheet. Both buttons dismiss through this reference
             * rather than `this`.
             */
            var sheet: SuperBottomSheetFragment? = null
        }

        lateinit var rootView: View

        override fun getPeekHeight(): Int {
            return requireContext().resources.getDimension(R.dimen._140sdp).toInt()
        }

        override fun getCornerRadius(): Float {
            return requireContext().resources.getDimension(R.dimen._8sdp)
        }

        override fun getStatusBarColor(): Int {
            return Color.WHITE
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            super.onCreateView(inflater, container, savedInstanceState)
            rootView = inflater.inflate(R.layout.driver_status_bottom_sheet, container, false)
            sheet = this
            val changeStatusBtn = rootView.findViewById<AppCompatButton>(R.id.btn_change_status)
            val cancelBtn = rootView.findViewById<AppCompatButton>(R.id.btn_cancel)
            // The label is compared with the same string resources the activity uses. For example,
            // a label equal to R.string.active gives the red "change to offline" button. A label
            // matching neither keeps the layout's button, and a tap on it only dismisses.
            if (currentStatus == resources.getText(R.string.active)) {
                changeStatusBtn.text = resources.getText(R.string.change_to_offline)
                changeStatusBtn.background =
                    resources.getDrawable(R.drawable.big_red_button)
            } else if (currentStatus == resources.getText(R.string.offline)) {
                changeStatusBtn.text = resources.getText(R.string.change_to_active)
                changeStatusBtn.background =
                    resources.getDrawable(R.drawable.big_yellow_button)
            }

            //dismiss the bottom sheet
            cancelBtn.setOnClickListener {
                sheet?.dismiss()
            }

            //change driver status
            changeStatusBtn.setOnClickListener {
                if (currentStatus == resources.getText(R.string.active)) {
                    // activity!! throws if the sheet is detached from the activity when tapped.
                    viewModel.updateDriverStatus("offline",activity!!)
                } else if (currentStatus == resources.getText(R.string.offline)) {
                    //checking if driver not blocked
                    checkIfDriverBlocked(true)
                }
                sheet!!.dismiss()
            }

            return rootView
        }
    }

    /**
     * Shows one order's details and reports through handleAction. A positive id means accept, and
     * 0 means the sheet closed.
     */
    class ShowOrderDetailsSheet(
        var data: OrderDetailsModel,
        var viewModel: HomeActivityViewModel,
        var handleAction: (orderId: Int) -> Unit
    ) : SuperBottomSheetFragment() {

        lateinit var rootView: View

        override fun getPeekHeight(): Int {
            return requireContext().resources.getDimension(R.dimen._380sdp).toInt()
        }

        override fun getBackgroundColor(): Int {
            return 0
        }

        override fun getStatusBarColor(): Int {
            return 0
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            super.onCreateView(inflater, container, savedInstanceState)

            rootView = inflater.inflate(R.layout.order_details_bottomsheet, container, false)
            showOrderDetails(rootView, data)
            return rootView
        }

        /**
         * data, storeInfo, weight, dimensions and gateway are dereferenced with !!, so any of them
         * being null throws while the sheet is built.
         */
        private fun showOrderDetails(view: View, orderDetails: OrderDetailsModel) {
            val data = orderDetails.data
            val currentStatus = data!!.status

            var close_bottom_sheet = view.findViewById<ImageView>(R.id.iv_back)
            val pickupAddress = view.findViewById<ImageView>(R.id.iv_location)
            var call_client = view.findViewById<ImageView>(R.id.iv_call)
            val client_name = view.findViewById<TextView>(R.id.client_name)
            val orderNumber = view.findViewById<TextView>(R.id.tv_order_number)
            val tv_vendor_location = view.findViewById<TextView>(R.id.tv_vendor_location)
            val tv_user_location = view.findViewById<TextView>(R.id.tv_user_location)
            val order_details = view.findViewById<TextView>(R.id.tv_order_details)
            val package_number = view.findViewById<TextView>(R.id.tv_package_number)
            val dimensions = view.findViewById<TextView>(R.id.tv_dimentions)
            val iv_dimention = view.findViewById<ImageView>(R.id.iv_dimention)
            val view_13 = view.findViewById<View>(R.id.view13)
            val weight = view.findViewById<TextView>(R.id.tv_weight)
            val cl_total = view.findViewById<ConstraintLayout>(R.id.cl_total)
            val cl_subTotal = view.findViewById<ConstraintLayout>(R.id.cl_subTotal)
            val cl_delivery = view.findViewById<ConstraintLayout>(R.id.cl_delivery)
            val total_amount = view.findViewById<TextView>(R.id.tv_total)
            val subtotal_amount = view.findViewById<TextView>(R.id.tv_subtotal)
            val delivery_amount = view.findViewById<TextView>(R.id.tv_delivery)
            val distance = view.findViewById<TextView>(R.id.tv_distance)
            val payment_type = view.findViewById<TextView>(R.id.tv_payment_type)
            val accept = view.findViewById<AppCompatButton>(R.id.btn_change_status)

            close_bottom_sheet.setOnClickListener {
                dismiss()
            }

            // The source coordinates are split on commas, latitude first. For example, "24.7,46.6"
            // gives "24.7" and "46.6". A value with no comma throws when index 1 is read, and a
            // space after the comma stays in the longitude.
            pickupAddress.setOnClickListener {
                val sourceCoordinates =
                    data.sourceLocationCoordinates!!.split(",")
                val sourceLatitude = sourceCoordinates[0]
                val sourceLongitude = sourceCoordinates[1]
                googleMapIntent(
                    sourceLatitude,
                    sourceLongitude,
                    activity!!
                )
            }

            call_client.setOnClickListener {
                phoneIntent(data.storeInfo!!.phoneNumber!!, activity!!)
            }

            client_name.setText(data.storeInfo!!.name!!)
            orderNumber.setText(getString(R.string.order_number) + " " + data.orderNumber)
            tv_vendor_location.setText(data.sourceAddress)
            tv_user_location.setText(data.destinationAddress)
            distance.setText(
                getString(R.string.total_distance) + ": " + data.distance + getString(R.string.km)
            )

            // Each item becomes one line, with the quantity placed for the language. For example,
            // quantity 2 and description Box give "2 X Box" in English and "Box X 2" in Arabic. A
            // null or empty list leaves the layout's text.
            val orderItems = data.orderItems
            if (orderItems?.isNotEmpty() == true) {
                var items = ""
                orderItems.forEach { item ->
                    items += "${if (viewModel.getCurrentLanguage(activity!!) == "ar") "${item.description} X ${item.quantity}" else "${item.quantity} X ${item.description}"}\n"
                }
                order_details.setText(items)
            }
            var packageNumber =
                getString(R.string.package_number) + " \"" + data.weight!!.packageNumber + "\" "
            package_number.setText(packageNumber)
            var dim =
                getString(R.string.dimensions) + " \"" + data.dimensions!!.length + "x" + data.dimensions!!.width + "x" + data.dimensions!!.height + "\""

            // Dimensions are shown as length x width x height in quotes only when all three are
            // non-empty. Otherwise the text, its icon and the divider are hidden together.
            if (data.dimensions!!.length!!.isNotEmpty() && data.dimensions!!.width!!.isNotEmpty() && data.dimensions!!.height!!.isNotEmpty()) {
                dimensions.setText(dim)
            } else {
                dimensions.visibility = View.GONE
                iv_dimention.visibility = View.GONE
                view_13.visibility = View.GONE
            }
            var weightNumber =
                getString(R.string.weight) + " \"" + data.weight!!.packageWeight + "\" "
            weight.setText(weightNumber)

            subtotal_amount.setText(data.amount.toString())
            delivery_amount.setText(data.deliveryFeesWithVat.toString())
            // The total is amount plus delivery fee with VAT, added as decimals and shown as a
            // double. For example, "40" and "15" show as "55.0".
            total_amount.setText("${(data.amount!!.toBigDecimal() + data.deliveryFeesWithVat!!.toBigDecimal()).toDouble()}")

            // Cash on delivery shows the subtotal, delivery fee and total. Any other gateway shows
            // only the delivery fee.
            when (data.gateway!!.key) {
                "cod" -> {
                    cl_total.visibility = View.VISIBLE
                    cl_delivery.visibility = View.VISIBLE
                    cl_subTotal.visibility = View.VISIBLE
                }
                else -> {
                    cl_total.visibility = View.GONE
                    cl_delivery.visibility = View.VISIBLE
                    cl_subTotal.visibility = View.GONE
                }
            }

            var myString: CharSequence =
                if (data.gateway!!.key == "cod") getString(R.string.cash_on_delivery) else getString(
                    R.string.pay_online
                )
            var paymentType = SpannableString(myString)
            // The underline spans the whole payment label.
            paymentType.setSpan(
                UnderlineSpan(),
                0,
                paymentType.length,
                0
            )

            payment_type.text = paymentType

            // The accept action runs handleAction with the order id, and dismiss() then runs
            // handleAction(0). The activity therefore sends the accept request first and then
            // clears currentShownOrderId.
            accept.setOnClickListener {
                handleAction(data.id!!)
                dismiss()
            }
        }


        /**
         * Every close through dismiss(), from the close button or from accept, reports 0 so the
         * activity can show the same order again later.
         */
        override fun dismiss() {
            super.dismiss()
            handleAction(0)
        }

    }


}
