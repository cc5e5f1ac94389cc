/*
 * Loads one delivery order by id and shows it to the courier, with buttons to navigate, call, and
 * move the order to its next status. onCreate builds the view model and the two helper objects,
 * then setup reads the "id" extra and starts the request. Each Resource the observed live data
 * emits goes through processResponse and then validateData, which either toasts a server error,
 * closes the screen for a delivered order, or fills the views through showOrderDetails. In that
 * method the status key ("accepted" or "picked_up") decides whose name, phone and coordinates are
 * used and what the status button says.
 */
package com.alvilor.handydelivery.ui.screens.order_details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import com.cometchat.pro.models.User
import com.cometchat.pro.uikit.ui_components.messages.message_list.CometChatMessageListActivity
import com.dev.handy.utils.googleMapIntent
import com.dev.handy.utils.phoneIntent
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
import com.alvilor.handydelivery.data.model.order_details.OrderDetailsModel
import com.alvilor.handydelivery.data.model.order_details.OrderItem
import kotlinx.android.synthetic.main.order_details.*

class OrderDetailActivity : BaseActivity() {

    // Empty until setup copies the "id" extra into it; getOrderDetails then sends it to the view
    // model.
    private var orderId: String = ""

    private lateinit var viewModel: OrderDetailsViewModel
    // Assigned in setUpDagger; reading it before that throws UninitializedPropertyAccessException.
    lateinit var uiOperations: UiOperations
    lateinit var connection: ConnectionCheck

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_details)

        viewModel = ViewModelProvider(this).get(OrderDetailsViewModel::class.java)

        // Must run before setup, because setup calls getOrderDetails, which reads connection and
        // uiOperations.
        setUpDagger()
        setup()
    }

    private fun setUpDagger() {
        connection = DaggerConnectionCheckComponent.create().connection
        uiOperations = DaggerUiOperationsComponent.create().uiOperations
    }

    private fun setup() {
        // The launching intent must carry a String extra "id"; if it is missing, the !! throws and
        // onCreate fails.
        orderId = intent.getStringExtra("id")!!
        getOrderDetails(orderId)
        iv_back.setOnClickListener { finish() }
    }

    private fun getOrderDetails(id: String) {
        // With no connection only a toast appears and no request is made, so the views keep their
        // layout defaults.
        if (connection.isInternetAvailable(this)) {
            val repoResponse = viewModel.getOrderDetailsResponseFromRepo(id, this)
            // The observer is tied to this activity's lifecycle, and every emission (LOADING, then
            // SUCCESS or ERROR) goes through processResponse.
            repoResponse!!.observe(this, {
                processResponse(it)
            })
        } else {
            uiOperations.renderToast(this, R.string.No_Internet_Connection)
        }
    }

    // SUCCESS does not hide the loading dialog here, because validateData does that first. A null
    // response, or null data or error in the matching branch, throws on the !!.
    fun processResponse(response: Resource<Any>?) {
        when (response!!.status) {
            Status.LOADING -> {
                Utils.showLoadingDialog(this)
            }
            Status.SUCCESS -> {
                validateData(response.data!!)
            }
            Status.ERROR -> {
                Utils.hideLoadingDialog()
                handleErrorState(this, uiOperations, response.error!!)
            }
        }
    }

    private fun showOrderDetails(orderDetails: OrderDetailsModel) {

        // Read once, so the click listeners below act on this status and not on any later one.
        val currentOrderStatus = orderDetails.data!!.status

        // Navigate to the vendor while the order is accepted, to the client once it is picked up
        iv_location.setOnClickListener {
            var coordinates = emptyList<String>()
            when (currentOrderStatus!!.key) {
                "accepted" -> coordinates = orderDetails.data!!.sourceLocationCoordinates!!.split(",")
                "picked_up" -> coordinates = orderDetails.data!!.destinationLocationCoordinates!!.split(",")
            }
            // Coordinates are stored as "first,second" and split on the comma; for example
            // "24.7,46.6" passes "24.7" then "46.6". Any other status has none, and no map opens.
            if (coordinates.size > 1) googleMapIntent(coordinates[0], coordinates[1], this)
        }

        iv_call.setOnClickListener {
            // Any key other than the two listed passes an empty string to phoneIntent.
            val phone = when (currentOrderStatus!!.key) {
                "accepted" -> orderDetails.data!!.storeInfo!!.phoneNumber!!
                "picked_up" -> orderDetails.data!!.shippingAddress!!.customerPhone!!
                else -> ""
            }
            phoneIntent(phone, this)
        }

        // Only "accepted" shows the store's name. Every other key, "picked_up" included, shows the
        // customer's name.
        client_name.text =
            if (currentOrderStatus!!.key == "accepted")
                orderDetails.data!!.storeInfo!!.name
            else
                orderDetails.data!!.shippingAddress!!.customerName

        // Uses the same split: the vendor label for "accepted", the user label otherwise.
        tv_client_type.text = getString(
            if (currentOrderStatus.key == "accepted")
                R.string.vendor_details
            else
                R.string.user_details
        )


        tv_order_number.text = "${getString(R.string.order_number)} ${orderDetails.data!!.orderNumber}"

        tv_vendor_location.text = orderDetails.data!!.sourceAddress

        tv_user_location.text = orderDetails.data!!.destinationAddress

        tv_distance.text = "${getString(R.string.total_distance)}: ${orderDetails.data!!.distance}${getString(R.string.km)}"


        val orderItems: Collection<OrderItem>? = orderDetails.data!!.orderItems

        // For a null or empty item list, tv_order_details keeps its layout text.
        if (!orderItems.isNullOrEmpty()) {
            // Inside this block this local string hides the orderDetails parameter; the lines
            // after the block use the model again.
            var orderDetails = ""
            for (item in orderItems) {
                // The order of each line depends on the language; for example, 2 of "Rice" gives
                // "Rice X 2" in Arabic and "2 X Rice" otherwise. Every line ends with a newline,
                // including the last one.
                if (viewModel.getCurrentLanguage(this) == "ar") {
                    orderDetails += "${item.description} X ${item.quantity}" + '\n'
                } else {
                    orderDetails += "${item.quantity} X ${item.description}" + '\n'

                }
            }
            tv_order_details.text = orderDetails
        }

        // The package number is put in double quotes and followed by a space, e.g. P1 gives the
        // label, then "P1", then a space.
        val packageNumber = "${getString(R.string.package_number)} \"${orderDetails.data!!.weight!!.packageNumber}\" "
        tv_package_number.text = packageNumber

        // All three sizes must be non-empty strings to show the row; if any is empty, the text,
        // its icon and view13 are hidden. A null dimensions object or size throws.
        if (orderDetails.data!!.dimensions!!.length!!.isNotEmpty() &&
            orderDetails.data!!.dimensions!!.width!!.isNotEmpty() &&
            orderDetails.data!!.dimensions!!.height!!.isNotEmpty()) {
            // For example, length 10, width 20 and height 5 show as "10x20x5" in quotes.
            val dimensions = "${getString(R.string.dimensions)} \"${orderDetails.data!!.dimensions!!.length}x${orderDetails.data!!.dimensions!!.width}x${orderDetails.data!!.dimensions!!.height}\""
            tv_dimentions.text = dimensions
        } else {
            tv_dimentions.visibility = View.GONE
            iv_dimention.visibility = View.GONE
            view13.visibility = View.GONE
        }

        val weight = "${getString(R.string.weight)} \"${orderDetails.data!!.weight!!.packageWeight}\" "
        tv_weight.text = weight


        tv_subtotal.text = orderDetails.data!!.amount.toString()
        tv_delivery.text = orderDetails.data!!.deliveryFeesWithVat.toString()
        // The total is amount plus delivery fees with VAT, added as decimals and shown as a double;
        // for example 50 and 15.5 give "65.5", and 50 and 15 give "65.0".
        tv_total.text =
            (orderDetails.data!!.amount!!.toBigDecimal() + orderDetails.data!!.deliveryFeesWithVat!!.toBigDecimal()).toDouble().toString()



        // Cash on delivery shows the subtotal, delivery and total rows; any other gateway shows
        // only the delivery row.
        when (orderDetails.data!!.gateway!!.key) {
            "cod" -> {
                cl_subTotal.visibility = View.VISIBLE
                cl_delivery.visibility = View.VISIBLE
                cl_total.visibility = View.VISIBLE
            }
            else -> {
                cl_subTotal.visibility = View.GONE
                cl_delivery.visibility = View.VISIBLE
                cl_total.visibility = View.GONE
            }
        }

        val paymentType =
            getString(
                if (orderDetails.data!!.gateway!!.key == "cod") R.string.cash_on_delivery
                else R.string.pay_online
            )


        // The underline covers the whole label, from index 0 to its length.
        val content = SpannableString(paymentType)
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        tv_payment_type.text = content

        // Other keys leave the button's layout text and background unchanged, but the click
        // listener below is still attached.
        when (currentOrderStatus.key) {
            "accepted" -> {
                btn_change_status.text = resources.getText(R.string.start_order)
                btn_change_status.background = resources.getDrawable(R.drawable.big_red_button)
            }
            "picked_up" -> {
                btn_change_status.text = resources.getText(R.string.finish_order)
                btn_change_status.background = resources.getDrawable(R.drawable.big_red_button)
            }
        }

        // A click opens a confirmation dialog built from the status key and order id captured
        // here.
        btn_change_status.setOnClickListener { changeOrderStatus(currentOrderStatus.key!!, orderDetails.data!!.id!!) }
    }

    // "accepted" asks with the order_started message and any other key with order_finished. The
    // Yes button gets this activity, the key and the id through ChangeOrderStatusListener.
    private fun changeOrderStatus(key: String, id: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(if (key == "accepted") R.string.order_started else R.string.order_finished))
            .setPositiveButton(R.string.yes, ChangeOrderStatusListener(this, key, id))
            .setNegativeButton(R.string.no, ChangeOrderStatusCancelListener)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }


    private fun openChat(atuid: String) {
        // Chat opens only when the view model reports "CHAT_LOGIN_SUCCESS"; in any other state
        // only the offline toast shows.
        if (viewModel.getChatLoginStatus(this) == "CHAT_LOGIN_SUCCESS") {
            // The dialog stays up while getUser runs asynchronously, and both callbacks hide it.
            Utils.showLoadingDialog(this)
            val chatIntent = Intent(this, CometChatMessageListActivity::class.java)
            CometChat.getUser(atuid, object : CometChat.CallbackListener<User>() {
                override fun onSuccess(p0: User?) {
                    Log.d("comet chat", "User details fetched for user: $p0")
                    Utils.hideLoadingDialog()
                    // The fetched user's fields become extras with type "user"; a null user gives
                    // null values for these extras.
                    chatIntent.putExtra("uid", p0?.uid)
                    chatIntent.putExtra("avatar", p0?.avatar)
                    chatIntent.putExtra("status", p0?.status)
                    chatIntent.putExtra("name", p0?.name)
                    chatIntent.putExtra("type", "user")
                    startActivity(chatIntent)
                }

                override fun onError(p0: CometChatException?) {
                    Log.d("comet Chat", "User details fetching failed with exception: ${p0?.message}")
                    Utils.hideLoadingDialog()
                }
            })
        } else
            Toast.makeText(this, getString(R.string.we_are_offline), Toast.LENGTH_SHORT).show()
    }

    // Hides the dialog shown on LOADING. Only OrderDetailsModel data is handled; any other type
    // just closes the dialog.
    private fun validateData(data: Any) {
        Utils.hideLoadingDialog()
        when (data) {
            is OrderDetailsModel -> {
                // A status of "error" shows the server's message; the !! throws if that message is
                // null.
                when (data.status) {
                    "error" -> uiOperations.renderToastGivenString(this, data.message!!)
                    else -> {
                        // A delivered order closes the screen instead of showing details; every
                        // other status key is rendered.
                        when (data.data!!.status!!.key) {
                            "delivered" -> finish()
                            else -> {
                                showOrderDetails(data)
                            }
                        }
                    }
                }


            }

        }
    }
}
