/*
 * Serves the home screen by joining Firebase Realtime Database listeners with the home and
 * order-details repositories. setNavigator must be called before anything else that touches the
 * database: it stores the context and navigator, builds three references under the service
 * provider's node, and starts listening to the driver node and the driver's active orders. Listed
 * orders are listened to only between showListedOrder and hideListedOrders. Each listener turns
 * snapshots into model lists or a status string and pushes them to HomeNavigator. Most other
 * methods pass through to a repository, adding the stored authorization or the current language,
 * and hand back the repository's MutableLiveData.
 */
package com.alvilor.handydelivery.ui.screens.home

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.alvilor.handydelivery.common.MyApp
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.common.work.LocationTracker
import com.alvilor.handydelivery.data.model.ActiveOrderModel
import com.alvilor.handydelivery.data.model.ChangeLanguageResponse
import com.alvilor.handydelivery.data.model.ListedOrderModel
import com.alvilor.handydelivery.data.model.LogoutResponse
import com.alvilor.handydelivery.data.model.approval_status.ApprovalStatusResponseApprovalStatusDTO
import com.alvilor.handydelivery.data.model.driver_balance.DriverBalanceResponseDriverBalanceDTO
import com.alvilor.handydelivery.data.model.locationData.LocationData
import com.alvilor.handydelivery.data.model.order_details.OrderDetailsModel
import com.alvilor.handydelivery.data.model.profile.GetProfileResponseGetProfileDTO
import com.alvilor.handydelivery.data.repository.home.DaggerHomeActivityRepositoryComponent
import com.alvilor.handydelivery.data.repository.home.HomeActivityRepository
import com.alvilor.handydelivery.data.repository.order_details.DaggerOrderDetailsRepositoryComponent
import com.alvilor.handydelivery.data.repository.order_details.OrderDetailsRepository

import javax.inject.Inject

class HomeActivityViewModel : ViewModel() {

    @Inject
    lateinit var mRepository: HomeActivityRepository

    @Inject
    lateinit var mOrderDetailsRepository: OrderDetailsRepository

    /**
     * Both repository fields are filled here from freshly created Dagger components, so they are
     * set before any other method can read them; without this, reading them would throw
     * UninitializedPropertyAccessException.
     */
    init {
        mRepository = DaggerHomeActivityRepositoryComponent.create().getHomeActivityRepository()
        mOrderDetailsRepository = DaggerOrderDetailsRepositoryComponent.create().getOrderDetailsRepository()
    }

    val activeOrdersList: MutableList<ListedOrderModel> = mutableListOf()
    /**
     * The same list instance is cleared and refilled on every update and then handed to the
     * navigator, so a list the screen keeps changes its contents on the next update.
     */
    val listedOrdersList: MutableList<ListedOrderModel> = mutableListOf()
    private var context: Context? = null

    private lateinit var driverRef: DatabaseReference
    private lateinit var driverActiveOrdersRef: DatabaseReference
    private lateinit var listedOrdersRef: DatabaseReference
    /**
     * The listeners call the navigator, and they are attached only in setNavigator after this
     * field is assigned, so callbacks never see it uninitialized.
     */
    private lateinit var homeNavigator: HomeNavigator


    private val listedOrdersListener = object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // Clearing first makes each snapshot replace the previous set instead of appending to
            // it.
            listedOrdersList.clear()
            if (dataSnapshot.exists()) {
                for (snapshot in dataSnapshot.children) {
                    Log.e("data1", "${snapshot.key}")
                    Log.e("data2", "${snapshot.value}")
                    val order: ListedOrderModel? = snapshot.getValue(ListedOrderModel::class.java)
                    Log.e("fullDataScreen", "${order!!.order_number}")
                    // The database key is not part of the child's value, so it is copied into id
                    // by hand, letting later calls refer to the order by its key.
                    order.id = snapshot.key
                    listedOrdersList.add(order)
                }
                homeNavigator.showListedOrders(listedOrdersList)
            } else {
                // When the node is missing, a new empty list is sent rather than the cleared
                // shared one.
                homeNavigator.showListedOrders(ArrayList())
            }
        }

        override fun onCancelled(databaseError: DatabaseError) {

        }
    }

    private val activeOrdersListener = object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // A new list is built per update, so the active orders the navigator received earlier
            // are not changed afterwards.
            val activeOrders = mutableListOf<ActiveOrderModel>()
            if (dataSnapshot.exists()) {
                for (snapshot in dataSnapshot.children) {
                    val order: ActiveOrderModel? = snapshot.getValue(ActiveOrderModel::class.java)
                    order!!.id = snapshot.key
                    activeOrders.add(order)
                }
                homeNavigator.showActiveOrders(activeOrders)
            } else {
                homeNavigator.showActiveOrders(ArrayList())
            }
        }

        override fun onCancelled(databaseError: DatabaseError) {
        }
    }

    private val driverListener = object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // If the driver node does not exist, no layout change is sent and the screen keeps its
            // current status.
            if (dataSnapshot.exists()) {
                val status = dataSnapshot.child("status").getValue(String::class.java)
                if (status != null) {
                    // Only the exact value "offline" shows the offline layout; any other value,
                    // for example "busy", and a missing status both fall back to "online".
                    when (status) {
                        "online" -> {
                            homeNavigator.changeDriverStatusLayout("online")
                        }
                        "offline" -> {
                            homeNavigator.changeDriverStatusLayout("offline")
                        }
                        else -> {
                            homeNavigator.changeDriverStatusLayout("online")
                        }
                    }
                } else {
                    homeNavigator.changeDriverStatusLayout("online")
                }
            }
        }

        override fun onCancelled(databaseError: DatabaseError) {

        }
    }

    /**
     * Each id is converted with toString(), so an id the repository does not have becomes the path
     * segment "null" instead of failing.
     */
    fun setNavigator(context: Context, navigator: HomeNavigator) {
        this.context = context
        this.homeNavigator = navigator
        initializeFirebaseReferences(
            getUserServiceProviderIdFromRepo(context).toString(),
            getUserCityIdFromRepo(context).toString(),
            getUserIdFromRepo(context).toString()
        )
    }

    /**
     * The references built are {serviceProviderId}/Drivers/{district}/{driverId},
     * {serviceProviderId}/Active-Orders/{driverId} and
     * {serviceProviderId}/Listed-Orders/{district}; the third gets no listener here.
     */
    private fun initializeFirebaseReferences(
        serviceProviderId: String,
        driverDistrictId: String,
        driverId: String
    ) {
        driverRef = MyApp.handyRealtimeDatabase.child(serviceProviderId)
            .child("Drivers").child(driverDistrictId).child(driverId)

        driverActiveOrdersRef = MyApp.handyRealtimeDatabase.child(serviceProviderId)
            .child("Active-Orders").child(driverId)

        listedOrdersRef = MyApp.handyRealtimeDatabase.child(serviceProviderId)
            .child("Listed-Orders").child(driverDistrictId)
        driverRef.addValueEventListener(driverListener)
        driverActiveOrdersRef.addValueEventListener(activeOrdersListener)
    }

    /**
     * listedOrdersRef is set only by setNavigator, so calling this earlier throws
     * UninitializedPropertyAccessException.
     */
    fun showListedOrder() {
        listedOrdersRef.addValueEventListener(listedOrdersListener)
    }

    /**
     * Detaching stops listedOrdersListener from receiving updates; setNavigator must have run
     * first, as for showListedOrder.
     */
    fun hideListedOrders() {
        listedOrdersRef.removeEventListener(listedOrdersListener)
    }

    /**
     * Writes the status to the driver's database node and also stores it through the repository;
     * the database write in turn fires driverListener, which updates the layout.
     */
    fun updateDriverStatus(driverStatus: String, context: Context) {
        driverRef.child("status").setValue(driverStatus)
        mRepository.setDriverStatus(context, driverStatus)
    }

    fun getFullName(context: Context): String? {
        return mRepository.getFullName(context)
    }

    fun getCompanyName(context: Context): String {
        return mRepository.getCompanyName(context)
    }

    fun getFirstRun(context: Context): Boolean? {
        return mRepository.getFirstRun(context)
    }

    fun setFirstRun(context: Context, value: Boolean) {
        mRepository.setFirstRun(context, value)
    }

    fun getProfileChangeStatus(context: Context): Boolean {
        return mRepository.getProfileChangeStatus(context)
    }

    fun getCountryCode(context: Context): String {
        return mRepository.getCountryCode(context)
    }

    fun getPhoneNumber(context: Context): String {
        return mRepository.getPhoneNumber(context)
    }

    fun getUserImage(context: Context): String? {
        return mRepository.getPictureThumb(context)
    }

    fun logout(context: Context) {
        mRepository.logout(context)
    }

    /**
     * The current language from Utils is passed along with the authorization; the caller observes
     * the returned LiveData for the result.
     */
    fun logoutFromServer(
        context: Context,
        authorization: String
    ): MutableLiveData<Resource<LogoutResponse>> {
        return mRepository.logoutFromServer(
            authorization,
            Utils.getCurrentLangUtil(context)
        )
    }

    fun getUserId(context: Context): String? {
        return mRepository.getUserId(context)
    }

    fun getChatLoginStatus(context: Context): String {
        return mRepository.getChatLoginStatus(context)
    }

    /**
     * Each value is forced with !!, so a missing user id, full name or picture thumbnail throws
     * NullPointerException before the repository is called.
     */
    fun setUpChat(context: Context) {
        val userId = getUserId(context)!!
        val userName = getFullName(context)!!
        val userImage = getUserImage(context)!!
        mRepository.setUpChat(userId, userName, userImage, context)
    }

    /**
     * Forwards straight to the navigator, which must already be set through setNavigator.
     */
    fun openChatWith(with: String) {
        homeNavigator.openChat(with)
    }

    /**
     * The authorization comes from the repository's stored value; if none is stored, the !! throws
     * NullPointerException.
     */
    fun acceptOrder(
        orderId: Int, context: Context
    ): MutableLiveData<Resource<OrderDetailsModel>> {
        val authorization = getAuthorizationFromRepo(context)!!
        return mRepository.acceptOrder(authorization, orderId, Utils.getCurrentLangUtil(context))
    }

    fun getProfileResponseFromRepo(
        authorization: String,
        context: Context
    ): MutableLiveData<Resource<GetProfileResponseGetProfileDTO>> {
        return mRepository.getProfileResponse(authorization, Utils.getCurrentLangUtil(context))
    }

    fun getDriverStatus(context: Context): String? {
        return mRepository.getDriverStatus(context)
    }

    fun getApprovalStatusResponseFromRepo(
        authorization: String,
        context: Context
    ): MutableLiveData<Resource<ApprovalStatusResponseApprovalStatusDTO>> {
        return mRepository.getApprovalStatusResponse(authorization, Utils.getCurrentLangUtil(context))
    }

    /**
     * Implemented by the screen; the three database listeners call the first three methods, and
     * openChatWith calls openChat.
     */
    interface HomeNavigator {
        fun showListedOrders(listedOrdersList: List<ListedOrderModel>)
        fun showActiveOrders(activeOrdersList: List<ActiveOrderModel>)
        fun changeDriverStatusLayout(status: String)
        fun openChat(with: String)
    }

    /**
     * Both the stored authorization and the repository's result are forced with !!, so a missing
     * token or a null LiveData throws instead of returning.
     */
    fun getOrderDetails(
        orderId: String,
        context: Context
    ): MutableLiveData<Resource<OrderDetailsModel>> {
        val authorization = getAuthorizationFromRepo(context)!!
        return mOrderDetailsRepository.getOrderDetails(
            authorization,
            orderId, Utils.getCurrentLangUtil(context)
        )!!
    }

    /**
     * The current language and the requested languageCode are both sent, together with the stored
     * authorization.
     */
    fun changeLanguage(
        languageCode: String,
        context: Context
    ): MutableLiveData<Resource<ChangeLanguageResponse>> {
        val authorization = getAuthorizationFromRepo(context)!!
        return mRepository.changeLanguage(
            authorization,
            Utils.getCurrentLangUtil(context),
            languageCode
        )
    }

    /**
     * Despite its name, this requests the driver balance response and passes
     * Utils.getCurrentSubUrl rather than the language code used by the other calls.
     */
    fun getDriverStatusResponseFromRepo(
        authorization: String,
        context: Context
    ): MutableLiveData<Resource<DriverBalanceResponseDriverBalanceDTO>> {
        return mRepository.getDriverBalanceResponse(authorization, Utils.getCurrentSubUrl(context))
    }

    fun getAuthorizationFromRepo(context: Context): String? {
        return mRepository.getAuthorization(context)
    }

    fun getCurrentLanguage(context: Context): String {
        return Utils.getCurrentLangUtil(context)
    }

    private fun getUserIdFromRepo(context: Context): String? {
        return mRepository.getUserId(context)
    }


    /**
     * Supplies the top path segment that all three database references are built under.
     */
    private fun getUserServiceProviderIdFromRepo(context: Context): String? {
        return mRepository.getServiceProviderId(context)
    }

    /**
     * The city id is used as the district segment for both the driver node and the listed-orders
     * node.
     */
    private fun getUserCityIdFromRepo(context: Context): String? {
        return mRepository.getUserCityId(context)
    }

    fun saveLocationData(
        context: Context, locationData: LocationData
    ) {
        mRepository.saveLocationData(context, locationData)
    }

    fun trackLocation() {
        // Scheduling is left entirely to LocationTracker; this ViewModel keeps no handle to cancel
        // it.
        LocationTracker.schedule()
    }

    /**
     * Removes the database listeners that setNavigator and showListedOrder added, and runs
     * repository cleanup, when the ViewModel is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        // setNavigator may never have run; all three references are assigned together in
        // initializeFirebaseReferences, so checking driverRef covers the other two.
        if (::driverRef.isInitialized) {
            driverRef.removeEventListener(driverListener)
            driverActiveOrdersRef.removeEventListener(activeOrdersListener)
            // listedOrdersListener is detached here too, whether or not showListedOrder was ever
            // called.
            listedOrdersRef.removeEventListener(listedOrdersListener)
        }
        mRepository.clean()
    }

}
