package com.alvilor.handydelivery.data.model.vehicle_data

/**
 * Named only by ApiService's signatures; nothing reads its fields.
 */
class ResponseVehicleDataDTO
