package com.alvilor.handydelivery.data.model.profile.vehicle_data_profile

/**
 * Named only by ApiService's signatures; nothing reads its fields.
 */
class VehicleDataProfileResponseVehicleDataProfileDTO
