package com.alvilor.handydelivery.data.model.profile.verify_phone

/**
 * Named only by ApiService's signatures; nothing reads its fields.
 */
class VerifyPhoneResponseVerifyPhoneDTO
