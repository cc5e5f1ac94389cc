package com.alvilor.handydelivery.data.model

/**
 * Named only by ApiService's signatures; nothing reads its fields.
 */
class UploadVehicleDocsResponseDTO
