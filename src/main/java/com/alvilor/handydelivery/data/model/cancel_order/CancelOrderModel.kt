package com.alvilor.handydelivery.data.model.cancel_order

/**
 * Named only by ApiService's signatures; nothing reads its fields.
 */
class CancelOrderModel
