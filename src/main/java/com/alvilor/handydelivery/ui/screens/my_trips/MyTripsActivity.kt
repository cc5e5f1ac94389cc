/*
 * Shows the driver's completed trips as a paged list and, when a row is tapped, one order's
 * details as text in a dialog. onCreate wires the list and asks for page 1. Page requests and
 * detail requests both go through observeResponse, so one processResponse and validateResponse
 * pair handles both and tells them apart by the type of the payload. The scroll listener and the
 * response handler share currentPage, lastPage and isLoading. isLoading is set before a page
 * request and cleared only by a page answer or an error, so the listener cannot ask for the next
 * page again while one is pending.
 */
package com.alvilor.handydelivery.ui.screens.my_trips

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.common.BaseActivity
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.api.Status
import com.alvilor.handydelivery.common.utils.handleErrorState
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.common.utils.connection.ConnectionCheck
import com.alvilor.handydelivery.common.utils.connection.DaggerConnectionCheckComponent
import com.alvilor.handydelivery.common.utils.ui_operations.DaggerUiOperationsComponent
import com.alvilor.handydelivery.common.utils.ui_operations.UiOperations
import com.alvilor.handydelivery.data.model.my_trips.OrdersResponseOrdersDTO
import com.alvilor.handydelivery.data.model.order_details.OrderDetailsModel
import com.alvilor.handydelivery.data.repository.completed_order_details.CompletedOrderDetailsRepository

/**
 * The driver's delivered orders, a page at a time: the next page loads when the list is scrolled
 * (or laid out) to its end while meta.currentPage < meta.lastPage. A row shows that completed
 * order read-only in a dialog.
 */
class MyTripsActivity : BaseActivity() {
    /**
     * Filled by setUpDagger, which onCreate calls first, because getTrips later in the same
     * onCreate already uses them.
     */
    lateinit var connection: ConnectionCheck
    lateinit var uiOperations: UiOperations

    private lateinit var viewModel: MyTripsViewModel
    private lateinit var adapter: MyTripsAdapter
    private val completedOrderDetailsRepository = CompletedOrderDetailsRepository()
    /**
     * Starting at 0 and 1 makes currentPage < lastPage true before any answer arrives. If page 1
     * was never sent because there was no connection, the listener's next call therefore asks for
     * page 0 + 1 = 1.
     */
    private var currentPage = 0
    private var lastPage = 1
    /**
     * Guards the scroll listener against sending a second page request while one is still waiting
     * for its answer.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpDagger()
        setContentView(R.layout.my_trips_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setUpStatusBar()
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.toolbarTittle).text = getString(R.string.my_trips)
        viewModel = ViewModelProvider(this).get(MyTripsViewModel::class.java)
        setUpTripsList()
        // Runs after setUpTripsList so that the adapter exists before any answer reaches
        // adapter.addItems in validateResponse.
        getTrips(1)
    }

    private fun setUpDagger() {
        connection = DaggerConnectionCheckComponent.create().connection
        uiOperations = DaggerUiOperationsComponent.create().uiOperations
    }

    private fun setUpStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.WHITE
        }
    }

    private fun setUpTripsList() {
        adapter = MyTripsAdapter(this)
        val tripsList = findViewById<RecyclerView>(R.id.rv_trips)
        tripsList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        tripsList.adapter = adapter
        // onScrolled also runs after a layout, so a page that does not fill the list pulls the next.
        tripsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false when the list cannot move further down. For
                // example, once page 2 of 3 has landed (currentPage 2, lastPage 3) and the list is
                // at its bottom, page 3 is requested. After page 3, 3 < 3 is false and paging
                // stops.
                if (!isLoading && currentPage < lastPage && !recyclerView.canScrollVertically(1)) {
                    getTrips(currentPage + 1)
                }
            }
        })
        // Set through the class rather than through the adapter instance; a tapped trip becomes a
        // details request keyed by its id as text.
        MyTripsAdapter.listener = { _, trip -> getCompletedOrder(trip.id.toString()) }
    }

    private fun getTrips(page: Int) {
        if (connection.isInternetAvailable(this)) {
            // Set before the request is observed so that a layout or scroll during the wait does
            // not request the same page again.
            isLoading = true
            observeResponse(viewModel.getOrdersListResponse(viewModel.getAuthorizationFromRepo(this), this, page.toString()))
        } else {
            // isLoading stays false here, so the next scroll or layout at the end of the list
            // tries the page again.
            Utils.hideLoadingDialog()
            uiOperations.renderToast(this, R.string.No_Internet_Connection)
        }
    }

    private fun getCompletedOrder(id: String) {
        if (connection.isInternetAvailable(this)) {
            // Uses the same observeResponse path as the pages, so the answer reaches
            // validateResponse as an OrderDetailsModel.
            observeResponse(
                completedOrderDetailsRepository.getOrderDetails(
                    viewModel.getAuthorizationFromRepo(this), id, Utils.getCurrentLangUtil(this)
                )!!
            )
        } else {
            Utils.hideLoadingDialog()
            uiOperations.renderToast(this, R.string.No_Internet_Connection)
        }
    }

    /**
     * A repository hands back the same LiveData on every call, so earlier observers are removed
     * first and each answer is handled once.
     */
    private fun <T> observeResponse(liveData: LiveData<Resource<T>>) {
        liveData.removeObservers(this)
        liveData.observe(this, Observer { processResponse(it) })
    }

    private fun processResponse(response: Resource<*>?) {
        when (response!!.status) {
            Status.LOADING -> Utils.showLoadingDialog(this)
            Status.SUCCESS -> validateResponse(response.data)
            Status.ERROR -> {
                Utils.hideLoadingDialog()
                // Clearing the flag after any error lets the next scroll to the end retry the
                // page.
                isLoading = false
                handleErrorState(this, uiOperations, response.error!!)
            }
        }
    }

    private fun validateResponse(data: Any?) {
        Utils.hideLoadingDialog()
        // Answers of any other type are ignored once the loading dialog is hidden.
        when (data) {
            is OrdersResponseOrdersDTO -> {
                isLoading = false
                val meta = data.data?.meta
                // With meta {currentPage 2, lastPage 5} the fields become 2 and 5. Without meta,
                // currentPage keeps its value and lastPage copies it, so after page 1 both are 1
                // and no further page is requested.
                currentPage = meta?.currentPage ?: currentPage
                lastPage = meta?.lastPage ?: currentPage
                // Items are appended rather than replaced, so the list grows page by page in the
                // order the answers arrive.
                adapter.addItems(data.data?.data ?: emptyList())
                // The empty label is shown only when no page so far has brought any item.
                findViewById<TextView>(R.id.no_trips_tv).visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
            is OrderDetailsModel -> {
                // A server "error" shows its message. Otherwise the dialog opens only when the
                // order data is present.
                if (data.status == "error") uiOperations.renderToastGivenString(this, data.message!!)
                else if (data.data != null) showCompletedOrder(data)
            }
        }
    }

    private fun showCompletedOrder(order: OrderDetailsModel) {
        val data = order.data!!
        var details = "${data.status?.label}\n\n" +
                "${getString(R.string.vendor_details)}: ${data.storeInfo?.name}\n${data.sourceAddress}\n\n" +
                "${getString(R.string.user_details)}: ${data.shippingAddress?.customerName}\n${data.destinationAddress}\n\n"
        // The line order flips for Arabic: "Juice X 2" instead of "2 X Juice".
        data.orderItems?.forEach { item ->
            details += if (Utils.getCurrentLangUtil(this) == "ar") "${item.description} X ${item.quantity}\n"
            else "${item.quantity} X ${item.description}\n"
        }
        details += "\n${getString(R.string.my_trips_amount)}: ${data.amount} ${data.currency}"
        // The close button has a null listener, so tapping it only dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle("${getString(R.string.order_number)} ${data.orderNumber}")
            .setMessage(details)
            .setPositiveButton(R.string.my_trips_close, null)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the details repository together with the screen.
        completedOrderDetailsRepository.clean()
    }
}
