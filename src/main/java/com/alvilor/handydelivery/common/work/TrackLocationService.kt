/*
 * Keeps a foreground service that streams the device's location into a per-driver node of a
 * realtime database. onCreate builds the Google API client, promotes the service to the foreground
 * with a notification taken from the companion fields, and resolves the driver node from
 * repository ids. onStartCommand connects the client, onConnected starts fused location updates,
 * and each update writes lat, lng and bearing. onDestroy removes the updates and disconnects. The
 * companion fields must be assigned before the service starts, because onCreate and onConnected
 * read them.
 */
package com.alvilor.handydelivery.common.work

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.alvilor.handydelivery.common.MyApp
import com.alvilor.handydelivery.data.repository.home.DaggerHomeActivityRepositoryComponent
import com.alvilor.handydelivery.data.repository.home.HomeActivityRepository
import javax.inject.Inject

class TrackLocationService : Service(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Process-wide settings that callers assign before starting the service; the notification
     * fields are read in onCreate and the interval fields when updates are requested.
     */
    companion object {
        private const val LOGSERVICE = "#######"
        var LocationFastestInterval: Int = 0
        var LocationInterval: Int = 0
        var NotificationTitle: String? = null
        var NotificationTxt: String? = null
        var contentIntent: PendingIntent? = null
        var drawable_small: Int = 0
        var PacketSize: Int = 0
    }
    @Inject lateinit var mRepository: HomeActivityRepository
    /**
     * Runs during construction, before onCreate, so mRepository is already set when onCreate reads
     * the ids; it is assigned straight from a newly created component.
     */
    init {
        mRepository = DaggerHomeActivityRepositoryComponent.create().homeActivityRepository
    }
    /**
     * The service itself, used below to look up the NotificationManager.
     */
    var c: Context  = this
    var nc: NotificationClass = NotificationClass()

    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationRequest: LocationRequest? = null

    private lateinit var driverNode: DatabaseReference
    private lateinit var driverLatNode: DatabaseReference
    private lateinit var driverLngNode: DatabaseReference
    private lateinit var driverBearingNode: DatabaseReference

    override fun onCreate() {
        super.onCreate()

        buildGoogleApiClient()
        ForegroundServiceInitialize()

        // The path is serviceProviderId/Drivers/cityId/userId; each id is forced with !!, so any
        // null id throws NullPointerException and onCreate fails.
        driverNode = MyApp.handyRealtimeDatabase.child(mRepository.getServiceProviderId(applicationContext)!!)
            .child("Drivers")
            .child(mRepository.getUserCityId(applicationContext)!!)
            .child(mRepository.getUserId(applicationContext)!!)
        driverLatNode = driverNode.child("lat")
        driverLngNode = driverNode.child("lng")
        driverBearingNode = driverNode.child("bearing")

        // MARK THE DRIVER OFFLINE IF NO STATUS IS SET YET
        driverNode.addListenerForSingleValueEvent(object : ValueEventListener {
            // Fires once; status is set to "offline" only when the driver node already exists and
            // its status is null or empty, so a node that doesn't exist yet is left untouched.
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    if (dataSnapshot.child("status")
                            .getValue(String::class.java).isNullOrEmpty()) {
                        driverNode.child("status").setValue("offline")
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.e("ERROR", "CANCELED")
            }
        })
    }

    /**
     * Connecting only when not connected lets repeated start commands pass harmlessly;
     * START_NOT_STICKY means the system won't recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (!mGoogleApiClient!!.isConnected)
            mGoogleApiClient!!.connect()
        return Service.START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    // GOOGLE SERVICE
    override fun onConnected(bundle: Bundle?) {
        LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
        // Updates can be requested only on a connected client, which is why they start from this
        // callback rather than from onCreate.
        startLocationUpdate()
    }

    override fun onConnectionSuspended(i: Int) {
        Toast.makeText(this,"Connection Has been Suspended..",Toast.LENGTH_SHORT).show()

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Toast.makeText(this,""+connectionResult.errorMessage, Toast.LENGTH_SHORT).show()
    }

    // UPDATE LOCATION
    override fun onLocationChanged(location: Location) {
        // Coordinates are stored as strings, for example latitude 41.5 becomes "41.5", so readers
        // of these nodes must parse them.
        driverLatNode.setValue("${location.latitude}")
        driverLngNode.setValue("${location.longitude}")
        driverBearingNode.setValue("${location.bearing}")

        Log.e("NEW LOCATION", "${location.latitude}")
    }

    override fun onDestroy() {
        super.onDestroy()

        // STOP THE LOCATION UPDATES; they can be removed only while the client is connected
        if (mGoogleApiClient!!.isConnected) {
            stopLocationUpdate()
            mGoogleApiClient!!.disconnect()
        }
    }

    // LOCATION REQUEST
    private fun initLocationRequest() {
        // Built fresh on each connection, so it uses the companion intervals current at that
        // moment, in milliseconds; for example LocationInterval 5000 asks for an update about
        // every five seconds.
        mLocationRequest = LocationRequest()
        mLocationRequest!!.interval = LocationInterval.toLong()
        mLocationRequest!!.fastestInterval = LocationFastestInterval.toLong()
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    private fun startLocationUpdate() {
        initLocationRequest()
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
            mLocationRequest, this)
    }

    // BUILD GoogleApiClient
    @Synchronized protected fun buildGoogleApiClient() {
        // Only builds the client; the connection is made in onStartCommand, and the results come
        // back through this service's callbacks.
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addOnConnectionFailedListener(this)
            .addConnectionCallbacks(this)
            .addApi(LocationServices.API)
            .build()
    }

    private fun stopLocationUpdate() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
    }

    // NOTIFICATION SERVICE
    fun ForegroundServiceInitialize() {

        // api 26 and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On API 26 and up a notification must name an existing channel, so the channel is
            // created before the builder uses its id.
            nc.createMainNotificationChannel(this);
            val notification =
                Notification.Builder(applicationContext, nc.mainNotificationId)
            notification.setSmallIcon(drawable_small)
            notification.setContentTitle(NotificationTitle)
            notification.setContentText(NotificationTxt)
            notification.setContentIntent(contentIntent)

            //Build the notification
            val buildNotification = notification.build()


            val notificationManager = c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // notify and startForeground both use id 1, so the foreground call takes over the same
            // notification slot.
            notificationManager.notify(1, buildNotification);

            startForeground(1, buildNotification)
        }
        else {  // api < 26

            // Pre-26 builder with no channel; setOngoing keeps the user from swiping the
            // notification away.
            val notification =
                Notification.Builder(applicationContext)
                    .setContentTitle(NotificationTitle)
                    .setContentText(NotificationTxt)
                    .setSmallIcon(drawable_small)
                    .setContentIntent(contentIntent)
                    .setOngoing(true)
                    .build()


            startForeground(1, notification)

        }
    }

}
