package com.alvilor.handydelivery.data.model.rate

/**
 * Named only by ApiService's signatures; nothing reads its fields.
 */
class RateUserDTO
