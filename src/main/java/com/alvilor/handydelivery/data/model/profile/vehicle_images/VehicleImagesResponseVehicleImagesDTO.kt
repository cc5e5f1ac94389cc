package com.alvilor.handydelivery.data.model.profile.vehicle_images

/**
 * Named only by ApiService's signatures; nothing reads its fields.
 */
class VehicleImagesResponseVehicleImagesDTO
