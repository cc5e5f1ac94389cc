package com.alvilor.handydelivery.data.model.bank_account

/**
 * Named only by ApiService's signatures; nothing reads its fields.
 */
class BankAccountDataDTO
