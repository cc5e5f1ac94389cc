/*
 * Shows the driver's balance and the list of completed orders, fetched as two separate requests
 * that both report through processResponse. onCreate sets up the Dagger helpers, the toolbar, the
 * ViewModel and a vertical RecyclerView with BalanceOrdersAdapter before getBalanceData runs,
 * because the replies write into those views. validateData tells the two replies apart by payload
 * type: a BalanceModel fills the balance text, and a BalanceOrderModel replaces the adapter's rows
 * and toggles the empty-list message.
 */
package com.alvilor.handydelivery.ui.screens.balance

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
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
import com.alvilor.handydelivery.data.model.balance.BalanceModel
import com.alvilor.handydelivery.data.model.balance.BalanceOrderModel

/**
 * The driver's balance and completed orders, opened from Home's balance layout.
 */
class BalanceActivity : BaseActivity() {
    lateinit var connection: ConnectionCheck
    lateinit var uiOperations: UiOperations

    private lateinit var viewModel: BalanceViewModel
    /**
     * Created in onCreate before any request, since order replies call addItems on it.
     */
    private lateinit var adapter: BalanceOrdersAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpDagger()
        setContentView(R.layout.balance_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setUpStatusBar()
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.toolbarTittle).text = getString(R.string.balance_title)
        viewModel = ViewModelProvider(this).get(BalanceViewModel::class.java)
        adapter = BalanceOrdersAdapter(this)
        val ordersList = findViewById<RecyclerView>(R.id.rv_balance_orders)
        ordersList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ordersList.adapter = adapter
        getBalanceData()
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

    private fun getBalanceData() {
        if (connection.isInternetAvailable(this)) {
            // Both requests start together and share the one loading dialog, so whichever succeeds
            // first hides it while the other may still be loading.
            viewModel.getBalance(this).observe(this, Observer { processResponse(it) })
            viewModel.getBalanceOrders(this).observe(this, Observer { processResponse(it) })
        } else {
            // Offline: neither request is sent, and the screen keeps its empty views.
            Utils.hideLoadingDialog()
            uiOperations.renderToast(this, R.string.No_Internet_Connection)
        }
    }

    private fun processResponse(response: Resource<out Any>?) {
        // The !! requires a non-null resource from both LiveData sources.
        when (response!!.status) {
            Status.LOADING -> Utils.showLoadingDialog(this)
            Status.SUCCESS -> validateData(response.data)
            Status.ERROR -> {
                Utils.hideLoadingDialog()
                handleErrorState(this, uiOperations, response.error!!)
            }
        }
    }

    private fun validateData(data: Any?) {
        Utils.hideLoadingDialog()
        // Payloads of any other type are ignored.
        when (data) {
            is BalanceModel -> {
                if (data.status == "success") {
                    // For a balance of 150.5 the text becomes 150.5, a space and the sar string; a
                    // missing data block prints null.
                    findViewById<TextView>(R.id.tv_balance).text =
                        data.data?.balance.toString() + " " + getString(R.string.sar)
                }
            }
            is BalanceOrderModel -> {
                if (data.status == "success") {
                    // A null list is treated as empty, which clears any rows shown before.
                    adapter.addItems(data.data ?: emptyList())
                    // Checked after addItems, so the message follows the new row count: zero rows
                    // shows it, and any rows hide it.
                    findViewById<TextView>(R.id.no_orders_tv).visibility =
                        if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
