/*
 * Builds a new HomeActivityRepository on each call to read the saved fix and session ids, then
 * writes them to the realtime database; nothing is kept between calls.
 */
package com.alvilor.handydelivery.common.work

import com.alvilor.handydelivery.common.MyApp
import com.alvilor.handydelivery.data.repository.home.DaggerHomeActivityRepositoryComponent

/**
 * Sends the last saved location fix to the driver's node.
 */
object LocationTracker {

    /**
     * Writes lat, lng and bearing under <serviceProviderId>/Drivers/<cityId>/<userId>.
     */
    fun schedule() {
        val context = MyApp.context
        val repository = DaggerHomeActivityRepositoryComponent.create().homeActivityRepository
        val locationData = repository.getLocationData(context)
        // Missing ids read as empty strings, not null, so these !! checks do not throw.
        val driverNode = MyApp.handyRealtimeDatabase.child(repository.getServiceProviderId(context)!!)
            .child("Drivers")
            .child(repository.getUserCityId(context)!!)
            .child(repository.getUserId(context)!!)
        driverNode.child("lat").setValue(locationData.lat)
        driverNode.child("lng").setValue(locationData.lng)
        driverNode.child("bearing").setValue(locationData.bearing)
    }
}
