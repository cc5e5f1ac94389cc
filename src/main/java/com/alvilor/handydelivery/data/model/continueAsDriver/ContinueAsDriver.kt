package com.alvilor.handydelivery.data.model.continueAsDriver

/**
 * Named only by ApiService's signatures; nothing reads its fields.
 */
class ContinueAsDriver
